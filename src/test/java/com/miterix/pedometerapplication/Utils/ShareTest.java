/*
 * Starts the Twitter share, then the Facebook share, from a bare Robolectric activity and reads
 * back the intents they fire, in that order, from the shadow's started-activity queue.
 */
package com.miterix.pedometerapplication.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sharing: the tweet intent carries each parameter under its own name; Facebook falls back to the web sharer. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void twitterCarriesEachParameterAndFacebookFallsBackToTheWebSharer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AppUtils.shareOnTwitter(activity, "Walked 5000 steps", "https://example.com/steps", "pedometer", "walk,fit");
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // Each value is form-encoded in the query: spaces become plus signs and the colon, slashes
        // and comma are percent-escaped. The order text, url, via, hashtags is part of what is
        // checked.
        assertEquals("text=Walked+5000+steps&url=https%3A%2F%2Fexample.com%2Fsteps&via=pedometer&hashtags=walk%2Cfit",
                tweet.getData().getEncodedQuery());

        AppUtils.shareOnFacebook(activity, "https://example.com/steps");
        Intent sharer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sharer.getAction());
        // The link goes into the sharer URL unescaped.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=https://example.com/steps", sharer.getDataString());
    }
}
