// Stand-in for Google Mobile Ads' InterstitialAd (short name h): no ad ever loads; each load reports failure.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Interstitial ad. a(request) posts a(3) (no fill) on the main Looper to the listener set by then.
 * The public field a holds the loaded state: a.a() is isLoaded and a.c() is show.
 */
public final class h {

    public final Delegate a = new Delegate();
    private a_2 listener;

    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a(3);
            }
        });
    }

    /**
     * Loaded state and show. Only a test sets loaded; show then reports opened and closed at once
     * (the user closes the ad) and the ad is used up.
     */
    public final class Delegate {

        public boolean loaded;

        public boolean a() {
            return loaded;
        }

        public void c() {
            if (!loaded) {
                return;
            }
            loaded = false;
            if (listener != null) {
                listener.b();
                listener.c();
            }
        }
    }
}
