package com.miterix.pedometerapplication.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.GenderActivity;
import com.miterix.pedometerapplication.HeightActivity;
import com.miterix.pedometerapplication.LoginActivity;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.WeightActivity;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.luckywheel.LuckyWheelView;
import com.miterix.pedometerapplication.model.UserModel;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Skip on the first screen, then the gender, weight and height setup screens down to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {

    private final UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void skipLeadsThroughSetupAndSavesProfile() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity = next(activity, R.id.txtSkip, GenderActivity.class);
        activity.findViewById(R.id.llfemale).performClick();
        assertEquals(1, prefs.getGender());
        activity = next(activity, R.id.llNext, WeightActivity.class);
        // 3 degrees per kg: turning the dial back 61 degrees from 50 Kg reads 70 Kg.
        turn(activity.findViewById(R.id.luckyWheel), -61);
        assertEquals("70 Kg", text(activity, R.id.txtWeight));
        activity = next(activity, R.id.llNext, HeightActivity.class);
        assertEquals(70f, prefs.getWeight(), 0);
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
        assertEquals(70f, new PedometerDatabase(activity).getLastDayWeight(today), 0);

        assertEquals("157 Cm", text(activity, R.id.txtHeight));
        drag(activity.findViewById(R.id.ruler), 23 * 20 + 5);
        assertEquals("180 Cm", text(activity, R.id.txtHeight));
        next(activity, R.id.llNext, MainActivity.class);
        assertEquals(180f, prefs.getHeight(), 0);
        assertEquals("CM", prefs.getHeightUnit());
        // 40% of the chosen height, in metres / 10.
        assertEquals(0.072f, prefs.getStepLength(), 0);
        UserModel user = new PedometerDatabase(activity).getUser();
        assertEquals(1, user.getGender());
        assertEquals(70f, user.getWeight(), 0);
        assertEquals("KG", user.getWeightParam());
        assertEquals(180f, user.getHeight(), 0);
        assertEquals(0.072f, user.getSteplength(), 0);
        assertEquals(6000, user.getStepGoal());
    }

    @Test
    public void genderRadiosStoreZeroOrOneAndShowStoredGender() {
        prefs.setGender(1);
        Activity activity = Robolectric.buildActivity(GenderActivity.class).setup().get();
        RadioButton male = activity.findViewById(R.id.radioMale);
        RadioButton female = activity.findViewById(R.id.radioFemale);
        assertTrue(female.isChecked());
        assertFalse(male.isChecked());
        male.performClick();
        assertEquals(0, prefs.getGender());
        assertFalse(female.isChecked());
        female.performClick();
        assertEquals(1, prefs.getGender());
        assertFalse(male.isChecked());
        activity.findViewById(R.id.llMale).performClick();
        assertEquals(0, prefs.getGender());
        assertTrue(male.isChecked());
    }

    @Test
    public void dialMapsStoredWeightToAngleAndBack() {
        // stored kg, unit, label on opening, label after turning 3.5 degrees back, slice under the top mark
        Object[][] cases = {
                {40f, "KG", "40 Kg", "41 Kg", "40"},
                {90f, "KG", "90 Kg", "91 Kg", "90"},
                {36.29f, "LBS", "80 Lbs", "82 Lbs", null},
                {70f, "LBS", "154 Lbs", "156 Lbs", null},
        };
        for (Object[] c : cases) {
            prefs.setWeight((Float) c[0]);
            prefs.setWeightUnit((String) c[1]);
            Activity activity = Robolectric.buildActivity(WeightActivity.class).setup().get();
            LuckyWheelView wheel = activity.findViewById(R.id.luckyWheel);
            assertEquals(c[2], text(activity, R.id.txtWeight));
            turn(wheel, -3.5f);
            assertEquals(c[3], text(activity, R.id.txtWeight));
            if (c[4] != null) {
                assertEquals(c[4], sliceUnderTopMark(wheel));
            }
        }
    }

    @Test
    public void unitButtonsSwitchUnitAndRestartDial() {
        prefs.setWeight(70);
        Activity activity = Robolectric.buildActivity(WeightActivity.class).setup().get();
        View wheel = activity.findViewById(R.id.luckyWheel);
        activity.findViewById(R.id.btnLbs).performClick();
        assertEquals("100 Lbs", text(activity, R.id.txtWeight));
        assertEquals("LBS", prefs.getWeightUnit());
        // 1.5 degrees per lb, from the reset 100 Lbs.
        turn(wheel, -3.5f);
        assertEquals("102 Lbs", text(activity, R.id.txtWeight));
        activity.findViewById(R.id.btnLbs).performClick();
        assertEquals("50 Kg", text(activity, R.id.txtWeight));
        assertEquals("KG", prefs.getWeightUnit());
        activity.findViewById(R.id.btnKg).performClick();
        assertEquals("100 Lbs", text(activity, R.id.txtWeight));
        turn(wheel, 6.75f);
        assertEquals("95 Lbs", text(activity, R.id.txtWeight));
        next(activity, R.id.llNext, HeightActivity.class);
        // 95 lb is 43.1 kg, stored as whole kilograms.
        assertEquals(43f, prefs.getWeight(), 0);
    }

    @Test
    public void heightFeetButtonFollowsRulerAndIsSaved() {
        Activity activity = Robolectric.buildActivity(HeightActivity.class).setup().get();
        activity.findViewById(R.id.btnFt).performClick();
        assertEquals("5' 2", text(activity, R.id.txtHeight));
        drag(activity.findViewById(R.id.ruler), 10 * 20 + 5);
        assertEquals("5' 6", text(activity, R.id.txtHeight));
        activity.findViewById(R.id.btnCm).performClick();
        assertEquals("167 Cm", text(activity, R.id.txtHeight));
        activity.findViewById(R.id.btnCm).performClick();
        assertEquals("5' 6", text(activity, R.id.txtHeight));
        next(activity, R.id.llNext, MainActivity.class);
        assertEquals("IN", prefs.getHeightUnit());
        assertEquals(167f, prefs.getHeight(), 0);
        activity = Robolectric.buildActivity(HeightActivity.class).setup().get();
        assertEquals("5' 6", text(activity, R.id.txtHeight));
        assertTrue(activity.findViewById(R.id.btnFt).isSelected());
    }

    /** Clicks the view and starts the screen the click opened, which must be of the given class. */
    private static Activity next(Activity from, int id, Class<? extends Activity> expected) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return expected == MainActivity.class ? null : Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Drags a finger around the centre of the dial; a positive angle is clockwise. */
    private static void turn(View wheel, float degrees) {
        float cx = wheel.getWidth() / 2f;
        float cy = wheel.getHeight() / 2f;
        for (int i = 0; i <= 11; i++) {
            double a = Math.toRadians(-90 + degrees * Math.min(i, 10) / 10);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                    (float) (cx + cx / 2 * Math.cos(a)), (float) (cy + cx / 2 * Math.sin(a)), 0));
        }
    }

    /** Drags a finger straight down the view by the given pixels. */
    private static void drag(View view, int pixels) {
        float x = view.getWidth() / 2f;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10 + pixels * Math.min(i, 10) / 10f, 0));
        }
    }

    /** The text of the slice the dial draws under its top mark, read from what it draws. */
    private static String sliceUnderTopMark(LuckyWheelView wheel) {
        Canvas canvas = new Canvas();
        wheel.getPielView().draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        float top = -90 - wheel.getPielView().getRotation();
        for (int i = 0; i < drawn.getArcPaintHistoryCount(); i++) {
            ShadowCanvas.ArcPaintHistoryEvent arc = drawn.getDrawnArc(i);
            if (((top - arc.startAngle) % 360 + 360) % 360 < arc.sweepAngle) {
                return drawn.getDrawnTextEvent(i).text;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
