/*
 * Catches the Back key before the input method handles it, tells an optional listener on key
 * release, and then lets the normal handling continue.
 */
package com.miterix.pedometerapplication.Utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * An EditText that tells its listener when the Back key is released while the keyboard is up.
 */
public class BackAwareEditText extends AppCompatEditText {

    /**
     * Hears the keyboard's Back key.
     */
    public interface BackPressedListener {
        void onImeBack(BackAwareEditText ctrl);
    }

    private BackPressedListener backPressedListener;

    public BackAwareEditText(Context context) {
        super(context);
    }

    public BackAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackPressedListener(BackPressedListener listener) {
        backPressedListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is reported, so one Back press gives one call despite its down and up
        // events.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backPressedListener != null) {
            backPressedListener.onImeBack(this);
        }
        // The result of super is returned unchanged, so the default Back handling still runs after
        // the listener.
        return super.onKeyPreIme(keyCode, event);
    }
}
