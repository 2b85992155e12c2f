/*
 * Collects the user's height on a ruler and completes the profile. The ruler value is always in
 * centimetres; the cm/ft buttons only change how txtHeight shows it and which unit string, "CM" or
 * "IN", is stored. On Next, saveHeight writes step length, unit and height to UserPreferences. It
 * then copies the stored settings into a UserModel, saves it in PedometerDatabase and opens
 * MainActivity.
 */
package com.miterix.pedometerapplication;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.model.UserModel;
import com.miterix.pedometerapplication.preferences.UserPreferences;
import com.miterix.pedometerapplication.verticalRuler.RulerView;

public class HeightActivity extends AppCompatActivity {

    private UserPreferences prefs;

    /**
     * Handles the ft button. Each tap flips the unit from whichever is selected, so tapping ft
     * while ft is already selected switches to centimetres.
     */
    private static void toggleUnit(Button btnFt, Button btnCm, TextView txtHeight, RulerView ruler, View v) {
        String unit;
        if (btnFt.isSelected()) {
            btnCm.setSelected(true);
            btnFt.setSelected(false);
            unit = ruler.getValue() + " Cm";
        } else {
            btnCm.setSelected(false);
            btnFt.setSelected(true);
            unit = AppUtils.cmToFeetInches((ruler.getValue() + ""));
        }

        txtHeight.setText(unit);
    }

    /**
     * Handles the cm button and mirrors toggleUnit: each tap flips the selected unit, then redraws
     * the label from the ruler's current value.
     */
    private static void toggleUnitAlt(Button btnCm, Button btnFt, TextView txtHeight, RulerView ruler, View v) {
        String unit;
        if (btnCm.isSelected()) {
            btnCm.setSelected(false);
            btnFt.setSelected(true);
            unit = AppUtils.cmToFeetInches((ruler.getValue() + ""));
        } else {
            btnCm.setSelected(true);
            btnFt.setSelected(false);
            unit = ruler.getValue() + " Cm";
        }

        txtHeight.setText(unit);
    }

    /**
     * Runs as the ruler listener. In cm mode it shows the listener's string plus " Cm". In feet
     * mode it converts ruler.getValue(), passed as text, through AppUtils.cmToFeetInches.
     */
    private static void updateHeightText(Button btnCms, TextView txtHeightVal, RulerView ruler, int val, String valStr) {
        String rulerVal;
        if (btnCms.isSelected()) {
            rulerVal = valStr + " Cm";
        } else {
            rulerVal = AppUtils.cmToFeetInches((ruler.getValue() + ""));
        }
        txtHeightVal.setText(rulerVal);
    }

    private void saveHeight(Button btnCms, RulerView ruler, View v) {
        // The step length is 40% of the chosen height. For example, 170 gives round(68.0) = 68, and
        // 68 / 1000 = 0.068.
        prefs.setStepLength(((int) Math.round(ruler.getValue() * 0.4)) / 1000f);
        // The unit is stored as "IN" whenever cm is not selected, and onCreate shows the ft
        // display for any value other than "CM".
        prefs.setHeightUnit(btnCms.isSelected() ? "CM" : "IN");
        prefs.setHeight(ruler.getValue());

        // Filled after the three writes above, so it carries the height, unit and step length just
        // chosen, along with the settings stored by earlier screens.
        UserModel userModel = new UserModel();
        userModel.setGender(prefs.getGender());
        userModel.setHeightParam(prefs.getHeightUnit());
        userModel.setWeightParam(prefs.getWeightUnit());
        userModel.setStepGoal(prefs.getGoalStepCount());
        userModel.setSensitivity(prefs.getSensitivity());
        userModel.setWeight(prefs.getWeightUnit().equalsIgnoreCase("KG") ? prefs.getWeight() : (float) AppUtils.kilogramsToPounds(prefs.getWeight()));
        userModel.setWeight(prefs.getWeight());
        userModel.setHeight(prefs.getHeight());
        userModel.setSteplength(prefs.getStepLength());
        new PedometerDatabase(this).saveUser(userModel);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, and
        // finish() removes this screen as well.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height);
        prefs = new UserPreferences(this);

        RulerView ruler = (RulerView)findViewById(R.id.ruler);

        Button btnCm = (Button)findViewById(R.id.btnCm);
        Button btnFt = (Button)findViewById(R.id.btnFt);

        TextView txtHeightVal = (TextView)findViewById(R.id.txtHeight);
        ImageView imgGender = (ImageView)findViewById(R.id.imgGender);

        int gender = prefs.getGender();
        imgGender.setImageResource(gender == 0 ? R.drawable.ic_male : R.drawable.ic_female);

        if (prefs.getHeightUnit().equalsIgnoreCase("CM")) {
            btnCm.setSelected(true);
            btnFt.setSelected(false);
        } else {
            btnCm.setSelected(false);
            btnFt.setSelected(true);
        }

        // In cm mode the stored height is cast to int, so 170.6 shows as "170 Cm". Feet mode
        // passes the value's text form to the converter.
        txtHeightVal.setText(btnCm.isSelected() ? ((int)prefs.getHeight()) + " Cm" :
                AppUtils.cmToFeetInches((prefs.getHeight() + "")));

        btnCm.setOnClickListener((v) -> toggleUnitAlt(btnCm, btnFt, txtHeightVal, ruler, v));
        btnFt.setOnClickListener((v) -> toggleUnit(btnFt, btnCm, txtHeightVal, ruler, v));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ruler.getLayoutParams();
        // A negative right margin lets the ruler extend past its parent's right edge. On a
        // 1080-pixel-wide display the margin is -960 px.
        layoutParams.rightMargin = -width+120;
        ruler.setLayoutParams(layoutParams);
        ruler.setStepWidth(20);
        ruler.setScaleMaxHeight(70);
        ruler.setTextColor(Color.WHITE);
        // The ruler starts at the stored height truncated to whole centimetres. The label was
        // already set above from the same stored value.
        ruler.setValue((int)prefs.getHeight());
        ruler.setOnRulerValueChangeListener((i, str) -> updateHeightText(btnCm, txtHeightVal, ruler, i, str));

        LinearLayout llNext = (LinearLayout) findViewById(R.id.llNext);
        llNext.setOnClickListener((v -> saveHeight(btnCm, ruler, v)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
