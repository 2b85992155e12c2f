// Stand-in for Google Mobile Ads' UnifiedNativeAd (short name k): never created here, as no ad ever loads.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * A native ad's assets: a() headline, b() images, c() body, d() icon, e() call to action,
 * f() advertiser, g() star rating, h() store, i() price. Optional assets may be null.
 */
public abstract class k {

    public abstract String a();

    public abstract List<c.b_2> b();

    public abstract String c();

    public abstract c.b_2 d();

    public abstract String e();

    public abstract String f();

    public abstract Double g();

    public abstract String h();

    public abstract String i();

    /**
     * Called with each native ad that loads.
     */
    public interface a_2 {

        void a(k ad);
    }
}
