/*
 * Builds MainActivity and its screens with a chosen install age, then clicks links that ask the
 * shared MainActivity.adHelper for an interstitial before opening another screen. After each step
 * the main looper is drained, and started screens are read back from the activity's shadow queue.
 * A fresh install keeps interstitials gated off. A 30-day-old install lets a test mark an ad as
 * loaded and see it shown, closed and followed by the screen.
 */
package com.miterix.pedometerapplication.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.InstructionsActivity;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.ReportDetailActivity;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ads on the screens as MainActivity starts them: banners that never fill, and interstitials
 * that run the caller's action at once or, when a test has loaded one, show and close.
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    /**
     * Shares stored preferences with the activity, so values written here are seen when it starts.
     */
    private final UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());
    private MainActivity main;

    private static void idle() {
        // Runs every task queued on the main looper. Without it, fragment swaps and posted ad
        // callbacks would not yet have happened when the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startMain(long installedSecondsAgo) {
        // Written before the activity is built, so its ad controller reads this install age at
        // startup.
        prefs.setInstallTime(AdRulesTest.ago("EEE MMM dd HH:mm:ss zzz yyyy", installedSecondsAgo));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private Fragment show(int position) {
        // Switches the menu entry. The new fragment is in the container only after idling.
        main.onValueSet(position);
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    private Intent nextStarted(Class<?> screen) {
        // Pops the next started intent, so each call consumes one, and checks that it targets the
        // expected class.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The banner and its one fallback banner both fail; the frame is hidden. */
    private static void assertFrameGaveUp(View screen) {
        FrameLayout frame = screen.findViewById(R.id.frameAd);
        assertNotEquals(View.VISIBLE, frame.getVisibility());
        // The fallback AdView is the second child of the frame.
        assertEquals(2, frame.getChildCount());
        assertTrue(frame.getChildAt(1) instanceof AdView);
    }

    @Test
    public void everyFrameHidesAfterItsBannerAndFallbackFail() {
        startMain(0);
        for (int position = 1; position <= 4; position++) {
            Fragment fragment = show(position);
            assertFrameGaveUp(fragment.getView());
            // Giving up on the ad does not keep the fragment from reaching resumed.
            assertTrue(fragment.isResumed());
        }
        Activity instructions = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        idle();
        assertFrameGaveUp(instructions.getWindow().getDecorView());
        // Built with the type extra that the report links send.
        Intent report = new Intent().putExtra("type", AppUtils.TYPE_ONE);
        Activity detail = Robolectric.buildActivity(ReportDetailActivity.class, report).setup().get();
        idle();
        assertFrameGaveUp(detail.getWindow().getDecorView());
    }

    @Test
    public void withNothingLoadedEachAskRunsTheActionAtOnce() {
        startMain(0);
        // With a fresh install no interstitial is loaded, so the click starts the detail straight
        // away.
        click(show(3), R.id.txtWeekMore);
        Intent toDetail = nextStarted(ReportDetailActivity.class);
        assertEquals(AppUtils.TYPE_ONE, toDetail.getIntExtra("type", 0));
        Activity detail = Robolectric.buildActivity(ReportDetailActivity.class, toDetail).setup().get();
        detail.onBackPressed();
        assertTrue(detail.isFinishing());

        click(show(4), R.id.llInstruction);
        Activity instructions = Robolectric.buildActivity(InstructionsActivity.class,
                nextStarted(InstructionsActivity.class)).setup().get();
        instructions.onBackPressed();
        assertTrue(instructions.isFinishing());
    }

    @Test
    public void aLoadedInterstitialShowsAndItsCloseOpensTheScreen() {
        startMain(30L * 24 * 3600);
        Fragment report = show(3);
        // Marks the AdMob ad ready on the controller shared through the static field.
        MainActivity.adHelper.gmsInterstitial.loaded = true;
        click(report, R.id.txtWeekMore);
        // The click consumed the ad. The detail opens from its close, and only once, as the empty
        // queue after it shows.
        assertFalse(MainActivity.adHelper.gmsInterstitial.loaded);
        nextStarted(ReportDetailActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(AdRulesTest.shows(main, "##Best Hint##"));

        // The close started the shared show interval: a loaded FB ad is not shown now.
        prefs.editor.putString(prefs.userContinentKey, "Asia").commit();
        MainActivity.adHelper.fbInterstitial.loaded = true;
        click(report, R.id.txtMonthMore);
        // The FB ad stays loaded, yet the month detail still opens, with type TYPE_SIX.
        assertTrue(MainActivity.adHelper.fbInterstitial.loaded);
        assertEquals(AppUtils.TYPE_SIX, nextStarted(ReportDetailActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void settingsOpensInstructionsAfterAnAdAlsoOnItsSecondVisit() {
        startMain(30L * 24 * 3600);
        Fragment settings = show(4);
        // The first visit goes through with no ad marked ready.
        click(settings, R.id.llInstruction);
        Activity instructions = Robolectric.buildActivity(InstructionsActivity.class,
                nextStarted(InstructionsActivity.class)).setup().get();
        instructions.onBackPressed();

        MainActivity.adHelper.gmsInterstitial.loaded = true;
        click(settings, R.id.llInstruction);
        // On the second visit, after returning from instructions, the ready ad is shown and its
        // close opens instructions again.
        assertFalse(MainActivity.adHelper.gmsInterstitial.loaded);
        nextStarted(InstructionsActivity.class);
    }

    @Test
    public void anAdMobAdShownWithFbPriorityOpensTheScreenOnce() {
        // FB goes first but has no ad. The AdMob filter IN matches the user's in, so the AdMob ad
        // is shown.
        prefs.editor.putBoolean(prefs.fbPriorityKey, true).putString(prefs.googleFilterCountryKey, "IN")
                .putString(prefs.userCountryCodeKey, "in").commit();
        startMain(30L * 24 * 3600);
        Fragment report = show(3);
        MainActivity.adHelper.gmsInterstitial.loaded = true;
        click(report, R.id.txtWeekMore);
        assertFalse(MainActivity.adHelper.gmsInterstitial.loaded);
        nextStarted(ReportDetailActivity.class);
        // One started intent and no second, so the action does not run twice.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
