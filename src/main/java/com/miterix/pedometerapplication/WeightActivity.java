/*
 * Lets the user pick a body weight in kilograms or pounds by turning a wheel, then stores it in
 * kilograms and moves on to HeightActivity. onCreate turns the clock image and the wheel to the
 * angle of the stored weight. The wheel's selection callback turns each new angle back into a
 * label, with 50 kg or 100 lb at 0 degrees and 3 degrees per kilogram or 1.5 per pound. The label
 * text is the only record of the chosen weight until onNextClicked parses it. The unit buttons
 * store the new unit at once and reset the label, image and wheel to 0 degrees.
 */
package com.miterix.pedometerapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.Utils.Logger;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.luckywheel.LuckyItem;
import com.miterix.pedometerapplication.luckywheel.LuckyWheelView;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class WeightActivity extends AppCompatActivity {

    private UserPreferences preferences;
    public Activity currentActivity;

    @Override
    public void onBackPressed() {
        // Leaves with the slide-to-right transition, the reverse of the one used when moving on.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);
        currentActivity = WeightActivity.this;
        preferences = new UserPreferences(WeightActivity.this);

        LuckyWheelView luckyWheelView = (LuckyWheelView) findViewById(R.id.luckyWheel);
        TextView txtWeight = (TextView) findViewById(R.id.txtWeight);
        ImageView imgClock = (ImageView) findViewById(R.id.imgClock);

        ImageView imgGender = (ImageView) findViewById(R.id.imgGender);

        Button btnKg = (Button) findViewById(R.id.btnKg);
        Button btnLbs = (Button) findViewById(R.id.btnLbs);

        LinearLayout llNextstep = (LinearLayout) findViewById(R.id.llNext);
        // The Next tap reads the unit from btnKg's selected state and the weight from txtWeight's
        // text.
        llNextstep.setOnClickListener(view -> onNextClicked(btnKg, txtWeight, view));

        // Gender 0 shows the male icon; any other value shows the female one.
        imgGender.setImageResource(preferences.getGender() == 0 ? R.drawable.ic_male : R.drawable.ic_female);

        float angle;
        if (preferences.getWeightUnit().equalsIgnoreCase("KG")) {
            btnKg.setSelected(true);
            btnLbs.setSelected(false);

            imgClock.setImageResource(R.drawable.circle);

            txtWeight.setText((int) preferences.getWeight() + " Kg");


            float newAngle;
            int weight = (int) preferences.getWeight();
            // Weights of 30 to 50 kg map to 300 to 360 degrees and all others to (weight - 50) *
            // 3: 40 kg gives 330 and 70 kg gives 60, and the rotation is the negative of that.
            if (weight >= 30 && weight <= 50) {
                newAngle = 300 + (Math.abs(weight - 30) * 3);
            } else {
                newAngle = (weight - 50) * 3;
            }
            angle = -newAngle;

        } else {
            btnKg.setSelected(false);
            btnLbs.setSelected(true);

            imgClock.setImageResource(R.drawable.circle_lbs);
            float newAngle;
            // The stored kilograms are converted for display and truncated to a whole pound.
            int weight = (int) AppUtils.kilogramsToPounds(preferences.getWeight());

            txtWeight.setText(weight + " Lbs");
            // Pounds use 1.5 degrees each around 100 lb, with 60 to 100 lb mapped to 300 to 360
            // degrees: 80 lb gives 330, and 154 lb gives (154 - 100) * 1.5 = 81.
            if (weight >= 60 && weight <= 100) {
                newAngle = 300 + Math.abs(weight - 60) * 1.5f;
            } else {
                newAngle = (weight - 100) * 1.5f;
            }

            angle = -newAngle;

        }

        // The image and the wheel start at the same angle, so they agree with the label before any
        // turn.
        imgClock.setRotation(angle);
        luckyWheelView.getPielView().rotateTo(angle);

        // The wheel goes back to 0 degrees with the clock image, so the next turn starts from the reset label.
        btnKg.setOnClickListener(view -> { switchUnit(btnKg, btnLbs, txtWeight, imgClock, view); luckyWheelView.getPielView().rotateTo(0); });
        btnLbs.setOnClickListener(view -> { toggleUnit(btnLbs, btnKg, txtWeight, imgClock, view); luckyWheelView.getPielView().rotateTo(0); });

        // Twelve labels go to the wheel in this order: 40 through 120 in tens, then 10, 20 and 30.
        List<LuckyItem> data = new ArrayList<>();

        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.text = "40";
        luckyItem1.color = 0xFFFFF3E0;
        data.add(luckyItem1);


        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.text = "50";
        luckyItem2.color = 0xFFFFE0B2;
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.text = "60";
        luckyItem3.color = 0xFFFFCC80;
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.text = "70";
        luckyItem4.color = 0xFFFFF3E0;
        data.add(luckyItem4);


        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.text = "80";
        luckyItem5.color = 0xFFFFE0B2;
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.text = "90";
        luckyItem6.color = 0xFFFFCC80;
        data.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.text = "100";
        luckyItem7.color = 0xFFFFF3E0;
        data.add(luckyItem7);


        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.text = "110";
        luckyItem8.color = 0xFFFFE0B2;
        data.add(luckyItem8);

        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.text = "120";
        luckyItem9.color = 0xFFFFCC80;
        data.add(luckyItem9);

        LuckyItem luckyItem10 = new LuckyItem();
        luckyItem10.text = "10";
        luckyItem10.color = 0xFFFFE0B2;
        data.add(luckyItem10);


        LuckyItem luckyItem11 = new LuckyItem();
        luckyItem11.text = "20";
        luckyItem11.color = 0xFFFFE0B2;
        data.add(luckyItem11);

        LuckyItem luckyItem12 = new LuckyItem();
        luckyItem12.text = "30";
        luckyItem12.color = 0xFFFFE0B2;
        data.add(luckyItem12);


        luckyWheelView.setData(data);
        luckyWheelView.setRound(1);
        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(float degree, float newAngle) {
                // The clock image follows the wheel with the same negative rotation used in
                // onCreate.
                imgClock.setRotation(-newAngle);
                Logger.log("sadsjdhasjdadaad", "--- > " + degree);

                // Bring the wheel degree back into a single turn
                int position;
                // Only one full turn is subtracted, so a degree of 400 becomes position 40.
                if (degree > 360) {
                    position = (int) (degree - 360);
                } else {
                    position = (int) degree;
                }

                // Reverses the onCreate mapping with integer division: position 330 gives 50 - 30
                // / 3 = 40 Kg, and position 60 gives 50 + 60 / 3 = 70 Kg.
                if (btnKg.isSelected()) {
                    if (position >= 300 && position <= 360) {
                        position = 50 - Math.abs(position - 360) / 3;
                    } else {
                        position = 50 + (position / 3);
                    }

                    txtWeight.setText(position + " Kg");
                } else {
                    // The same reversal at 1.5 degrees per pound: 330 gives 100 - 20 = 80 Lbs and
                    // 60 gives 100 + 40 = 140 Lbs, and the cast drops any fraction.
                    if (position >= 300 && position <= 360) {
                        position = (int) (100 - Math.abs(position - 360) / 1.5);
                    } else {
                        position = (int) (100 + (position / 1.5));
                    }

                    txtWeight.setText(position + " Lbs");
                }

            }
        });
    }

    private void onNextClicked(Button btnKg, TextView txtWeight, View view) {
        int weight;

        if (btnKg.isSelected()) {
            // The number comes from stripping the unit suffix off the label this screen sets, so
            // that label must stay in the form number, space, unit.
            weight = Integer.parseInt(txtWeight.getText().toString().replace("Kg", "").trim());
        } else {
            // Pounds are converted to kilograms and truncated, so the stored weight is always
            // whole kilograms.
            weight = (int) AppUtils.poundsToKilograms(Integer.parseInt(txtWeight.getText().toString().replace("Lbs", "").trim()));
        }

        preferences.setWeight(weight);
        PedometerDatabase db = new PedometerDatabase(WeightActivity.this);
        // The weight is also saved to the database against today's date, in dd/MM/yyyy form.
        db.saveWeight(weight, AppUtils.reformatDate(AppUtils.getCurrentDateTimeString(), getResources().getString(R.string.currentDateFormat), "dd/MM/yyyy"));

        // This screen is not finished, so back from HeightActivity returns here.
        startActivity(new Intent(WeightActivity.this, HeightActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Handles the Kg button by flipping to whichever unit is not selected, so tapping Kg while it
     * is already selected switches to pounds. The reset label, 50 Kg or 100 Lbs, is the value the
     * mapping puts at 0 degrees, which matches the zero rotation set below.
     */
    private void switchUnit(Button btnKg, Button btnLbs, TextView textView, ImageView imageView, View view) {
        if (btnKg.isSelected()) {
            btnKg.setSelected(false);
            btnLbs.setSelected(true);

            textView.setText("100 Lbs");

            imageView.setImageResource(R.drawable.circle_lbs);

            preferences.setWeightUnit("LBS");

        } else {
            btnKg.setSelected(true);
            btnLbs.setSelected(false);

            textView.setText("50 Kg");

            imageView.setImageResource(R.drawable.circle);

            preferences.setWeightUnit("KG");
        }

        imageView.setRotation(0);
    }

    /**
     * Mirrors switchUnit for the Lbs button and likewise flips the unit, so tapping an already
     * selected Lbs switches to kilograms. Only the unit is saved here; the weight is saved only
     * when Next is tapped.
     */
    private void toggleUnit(Button btnLbs, Button btnKg, TextView textView, ImageView imageView, View view) {
        if (btnLbs.isSelected()) {
            btnLbs.setSelected(false);
            btnKg.setSelected(true);

            textView.setText("50 Kg");
            imageView.setImageResource(R.drawable.circle);

            preferences.setWeightUnit("KG");
        } else {
            btnLbs.setSelected(true);
            btnKg.setSelected(false);

            textView.setText("100 Lbs");
            imageView.setImageResource(R.drawable.circle_lbs);

            preferences.setWeightUnit("LBS");

        }
        imageView.setRotation(0);

    }
}
