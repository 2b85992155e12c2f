// Stand-in for Google Mobile Ads' AdLoader (short name b_2) and its Builder (b_2.a_2): no native ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.d;
import com.google.android.gms.ads.formats.k;

/**
 * Native ad loader. a(request) posts a(3) (no fill) on the main Looper to the listener given to
 * the builder; the loaded callback is never called.
 */
public final class b_2 {

    private final com.google.android.gms.ads.a_2 listener;

    private b_2(com.google.android.gms.ads.a_2 listener) {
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
     * Loader builder: a(k.a_2) native ad callback, a(a_2) ad listener, a(d) options, a() build.
     */
    public static final class a_2 {

        private com.google.android.gms.ads.a_2 listener;

        public a_2(Context context, String adUnitId) {
        }

        public a_2 a(k.a_2 onLoaded) {
            return this;
        }

        public a_2 a(com.google.android.gms.ads.a_2 listener) {
            this.listener = listener;
            return this;
        }

        public a_2 a(d options) {
            return this;
        }

        public b_2 a() {
            return new b_2(listener);
        }
    }
}
