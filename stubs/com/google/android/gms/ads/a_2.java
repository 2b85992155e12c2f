// Stand-in for Google Mobile Ads' AdListener (short name a_2): every callback is a no-op to override.
package com.google.android.gms.ads;

/**
 * Ad events. a() loaded, a(int) failed to load, b() opened, c() closed, d() left the app,
 * e() clicked.
 */
public abstract class a_2 {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
