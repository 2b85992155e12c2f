// Small replacement for the in-app alert banner library's builder (short name b_2): a banner on top of the screen.
package com.c.a;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert banner. a() adds it as the last child of the activity's android.R.id.content: a
 * LinearLayout at the top holding a title TextView and a text TextView. a(Typeface) styles the
 * line set just before it; c() makes a tap dismiss it; b() hides it after 3 seconds.
 */
public final class b_2 {

    private final Activity activity;
    private final LinearLayout banner;
    private TextView last;

    private b_2(Activity activity) {
        this.activity = activity;
        banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setBackgroundColor(Color.DKGRAY);
        banner.setPadding(32, 32, 32, 32);
    }

    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }

    public b_2 a(String title) {
        return line(title);
    }

    public b_2 b(String text) {
        return line(text);
    }

    public b_2 a(Typeface typeface) {
        last.setTypeface(typeface);
        return this;
    }

    public b_2 c() {
        banner.setOnClickListener(v -> hide());
        return this;
    }

    public b_2 b() {
        banner.postDelayed(this::hide, 3000);
        return this;
    }

    public void a() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private b_2 line(String value) {
        last = new TextView(activity);
        last.setText(value);
        last.setTextColor(Color.WHITE);
        banner.addView(last);
        return this;
    }

    private void hide() {
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
