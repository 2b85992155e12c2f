// Stand-in for Play services' SignInButton: a button showing "Sign in".
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * "Sign in" button for layouts. It takes no taps itself, so a tap reaches the clickable layout
 * around it (the login row listens there).
 */
public class SignInButton extends Button {

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in");
        // The library's button takes taps itself.
        setClickable(false);
    }
}
