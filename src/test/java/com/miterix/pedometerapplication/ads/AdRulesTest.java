/*
 * Drives AdController directly on a MainActivity whose install is 30 days old. The ads' loaded
 * flags are forced, and the listeners the ads are given are captured so that clicks and closes can
 * be fired by hand. Results are read from the shared UserPreferences, from text views added to the
 * activity's content, and from two counters: closes, fed by the dismiss listener, and actions, fed
 * by the action passed to showInterstitial. Each time rule is probed five seconds either side of
 * its boundary.
 */
package com.miterix.pedometerapplication.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * AdController's rules at their edges: pro users, time since install, the AdBlock and its expiry,
 * the show interval, the hint count and the country filter lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private static final long DAY = 24 * 3600;
    /**
     * Built on the application context, so it reads and writes the same stored preferences the
     * controller uses.
     */
    private final UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());
    private MainActivity activity;
    private int closes;
    private int actions;
    private AdListener bannerListener;
    private InterstitialAdListener fbListener;

    @Before
    public void start() {
        // The install time has to be set before the activity is built, so that startup already
        // sees an install past every time gate.
        installedAgo(30 * DAY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String ago(String pattern, long seconds) {
        // Formats the moment that many seconds before now. Locale.ENGLISH keeps day and month
        // names fixed whatever the default locale is.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(System.currentTimeMillis() - seconds * 1000));
    }

    private void installedAgo(long seconds) {
        prefs.setInstallTime(ago("EEE MMM dd HH:mm:ss zzz yyyy", seconds));
    }

    static boolean shows(Activity activity, String text) {
        return find(activity.findViewById(android.R.id.content), text);
    }

    private static boolean find(View view, String text) {
        // Depth-first search from the content root for a TextView whose whole text equals the
        // string. The instanceof test in the loop condition makes leaf views skip the loop.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (find(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A fresh controller after its load; its close and action listeners count. */
    private AdController controller() {
        AdController c = new AdController(activity);
        // The replacement is put in place before loadInterstitial, so the load attaches its
        // listener to it. The override keeps that listener so FB events can be fired by hand.
        c.fbInterstitial = new InterstitialAd(activity, "") {
            @Override
            public void setAdListener(InterstitialAdListener listener) {
                super.setAdListener(listener);
                fbListener = listener;
            }
        };
        c.loadInterstitial(true, true);
        c.dismissListener = () -> closes++;
        return c;
    }

    private void show(AdController c) {
        c.showInterstitial(true, () -> actions++);
    }

    /** True when loadInterstitial passed the gates: only then does its listener hear the close. */
    private boolean loads() {
        AdController c = controller();
        c.gmsInterstitial.loaded = true;
        int before = closes;
        show(c);
        return closes > before;
    }

    private void clickBanner() {
        AdView banner = new AdView(activity) {
            @Override
            public void setAdListener(AdListener listener) {
                super.setAdListener(listener);
                bannerListener = listener;
            }
        };
        // Cleared first so that a listener left from an earlier call cannot stand in for one this
        // load failed to set. A missing listener makes onAdClicked throw, which fails the test.
        bannerListener = null;
        new AdController(activity).loadBannerAd(banner);
        bannerListener.onAdClicked();
    }

    @Test
    public void aProUserGetsNoAds() {
        assertTrue(loads());
        prefs.editor.putBoolean(prefs.appUpgradedToProKey, true).commit();
        assertFalse(loads());
        FrameLayout frame = new FrameLayout(activity);
        new AdController(activity).showBannerAd(frame, null, null, 1);
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void interstitialsLoadOnlyAfterTheMinimumTimeSinceInstall() {
        // Five seconds short of two days the load is refused; five seconds past two days it goes
        // through.
        installedAgo(2 * DAY - 5);
        assertFalse(loads());
        installedAgo(2 * DAY + 5);
        assertTrue(loads());
    }

    @Test
    public void aClickBlocksAdsOnlyAfterTheMinimumBlockTimeAndTheBlockExpires() {
        // Under twenty days since install, a banner click writes no block and shows no AdBlock
        // message.
        installedAgo(20 * DAY - 5);
        clickBanner();
        assertEquals(0, prefs.getAdsDisable());
        assertFalse(shows(activity, "##AdBlock Activated##"));

        installedAgo(20 * DAY + 5);
        controller();
        fbListener.onAdClicked(null);
        assertEquals(1, prefs.getAdsDisable());
        // With the default block time the message reads 2 hours, and loads stay refused while the
        // block holds.
        assertTrue(shows(activity, "AdBlock is Active for 2 hours"));
        assertFalse(loads());

        // A block time of 5399 seconds, just under an hour and a half, is shown as 1 hour.
        prefs.editor.putInt(prefs.blockAdsTimeKey, 5399).commit();
        clickBanner();
        assertTrue(shows(activity, "AdBlock is Active for 1 hour"));

        String dateTime = "dd/MM/yyyy HH:mm:ss";
        // The block start is stored in a second date format. Five seconds inside the block time
        // nothing changes. Five seconds past it, the next load clears both the flag and the stored
        // date.
        prefs.setAdsDate(ago(dateTime, 5399 - 5));
        assertFalse(loads());
        assertEquals(1, prefs.getAdsDisable());
        prefs.setAdsDate(ago(dateTime, 5399 + 5));
        assertTrue(loads());
        assertEquals(0, prefs.getAdsDisable());
        assertEquals("", prefs.getAdsDate());
    }

    @Test
    public void aCloseStartsTheShowIntervalAndCountsTheHint() {
        prefs.editor.putInt(prefs.interCloseSkipPopUpKey, 1).commit();
        AdController c = controller();
        assertTrue(c.canRequestAd());
        c.fbInterstitial.loaded = true;
        prefs.editor.putString(prefs.userContinentKey, "asia").commit();
        show(c);
        assertEquals(1, closes);
        assertTrue(shows(activity, "##Best Hint##"));
        assertFalse(c.canRequestAd());
        // The show interval ends somewhere between 115 and 125 seconds after the last close.
        c.lastClosedTime = new Date(System.currentTimeMillis() - 115 * 1000);
        assertFalse(c.canRequestAd());
        c.lastClosedTime = new Date(System.currentTimeMillis() - 125 * 1000);
        assertTrue(c.canRequestAd());

        // With a skip of 1 the hint shows on closes 1 and 3, not 2.
        ViewGroup content = activity.findViewById(android.R.id.content);
        int hints = content.getChildCount();
        c.fbInterstitial.loaded = true;
        show(c);
        c.fbInterstitial.loaded = true;
        show(c);
        assertEquals(hints + 1, content.getChildCount());

        // No hint before getInterSkipLoadSec has passed since install.
        installedAgo(20 * DAY - 5);
        c.adClickCount = 0;
        c.fbInterstitial.loaded = true;
        // The fourth show still closes, but with the install under twenty days it adds no hint.
        show(c);
        assertEquals(4, closes);
        assertEquals(hints + 1, content.getChildCount());
    }

    @Test
    public void theCountryFiltersPickTheNetwork() {
        AdController c = controller();
        String[][] fbCases = {{"ASIA", "Asia", "1"}, {"ASIA", "Europe", "0"}, {"in,Europe", "Europe", "1"},
                {"US,IN", "Europe", "0"}, {"", "", "0"}};
        // Each case is a filter list, a user continent and whether the FB ad should show. The
        // filter doubles as the assertion message, so a failure names its case.
        for (String[] fb : fbCases) {
            prefs.editor.putString(prefs.fbFilterCountryKey, fb[0]).putString(prefs.userContinentKey, fb[1]).commit();
            c.fbInterstitial.loaded = true;
            show(c);
            // A shown ad is consumed, so loaded turning false means it was displayed. Matches
            // ignore case, any entry of a comma list counts, and an empty filter shows nothing.
            assertEquals(fb[0], fb[2].equals("1"), !c.fbInterstitial.loaded);
        }

        // FB goes first but has no ad loaded, so the AdMob ad is checked against its own filter:
        // US against the user's fr. The ad stays loaded and the action runs once instead.
        prefs.editor.putBoolean(prefs.fbPriorityKey, true).putString(prefs.googleFilterCountryKey, "US")
                .putString(prefs.userCountryCodeKey, "fr").commit();
        c.fbInterstitial.loaded = false;
        c.gmsInterstitial.loaded = true;
        int before = actions;
        show(c);
        assertTrue(c.gmsInterstitial.loaded);
        assertEquals(before + 1, actions);
        prefs.editor.putString(prefs.userCountryCodeKey, "us").commit();
        show(c);
        // The lowercase us matches the US filter, so this time the AdMob ad is shown.
        assertFalse(c.gmsInterstitial.loaded);
    }
}
