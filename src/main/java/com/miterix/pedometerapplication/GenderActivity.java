/*
 * Lets the user pick a gender on a setup screen and stores it through UserPreferences, as 0 for
 * male and 1 for female, on every tap. onCreate restores the radio buttons and image fading from
 * the stored value. It then wires the two row layouts and both radio buttons to handlers that keep
 * one button checked and the unselected image at 30% opacity. The Next row opens WeightActivity
 * without finishing this screen, so back navigation returns here.
 */
package com.miterix.pedometerapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.preferences.UserPreferences;

public class GenderActivity extends AppCompatActivity {
    /**
     * Points to the most recently created instance; it is assigned in onCreate and is not cleared
     * anywhere in this class.
     */
    public static Activity instance;

    private UserPreferences prefs;

    private void openWeight(View v) {
        startActivity(new Intent(this, WeightActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Handles a tap on the female row. Its setChecked calls also fire the radio listeners, which
     * repeat the same update, so the stored gender ends as 1 either way.
     */
    private void selectFemale(RadioButton radioMale, RadioButton rdFemale, ImageView imgMale, ImageView imgFemale, View v) {
        radioMale.setChecked(false);
        rdFemale.setChecked(true);
        imgMale.setAlpha(0.3f);
        imgFemale.setAlpha(1.0f);
        prefs.setGender(1);
    }

    /**
     * Runs when the male button changes state. Unchecking it checks the female button and checking
     * it unchecks the female one, so the pair is not left both unchecked. The nested setChecked
     * calls fire onFemaleChecked only on a real change, and that listener applies the same state,
     * so the calls settle after one round.
     */
    private void onMaleChecked(RadioButton radioMale, RadioButton rdFemale, ImageView imgFemale, ImageView imgMale, CompoundButton compoundButton, boolean b) {
        if (b) {
            radioMale.setChecked(true);
            rdFemale.setChecked(false);
            imgFemale.setAlpha(0.3f);
            imgMale.setAlpha(1.0f);
            prefs.setGender(0);
        } else {
            radioMale.setChecked(false);
            rdFemale.setChecked(true);
            imgFemale.setAlpha(1.0f);
            imgMale.setAlpha(0.3f);
            prefs.setGender(1);
        }
    }

    private void selectMale(RadioButton radioMale, RadioButton rdFemale, ImageView imgFemale, ImageView imgMale, View v) {
        radioMale.setChecked(true);
        rdFemale.setChecked(false);
        imgFemale.setAlpha(0.3f);
        imgMale.setAlpha(1.0f);
        prefs.setGender(0);
    }

    private void onFemaleChecked(RadioButton radioMale, RadioButton rdFemale, ImageView imgFemale, ImageView imgMale, CompoundButton compoundButton, boolean b) {
        if (b) {
            radioMale.setChecked(false);
            rdFemale.setChecked(true);
            imgFemale.setAlpha(1.0f);
            imgMale.setAlpha(0.3f);
            prefs.setGender(1);
        } else {
            radioMale.setChecked(true);
            rdFemale.setChecked(false);
            imgFemale.setAlpha(0.3f);
            imgMale.setAlpha(1.0f);
            prefs.setGender(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender);
        instance = this;
        prefs = new UserPreferences(this);

        LinearLayout llNext = (LinearLayout)findViewById(R.id.llNext);
        LinearLayout llMale = (LinearLayout)findViewById(R.id.llMale);
        LinearLayout llFemale = (LinearLayout)findViewById(R.id.llfemale);

        RadioButton radioMale = (RadioButton)findViewById(R.id.radioMale);
        RadioButton rdFemale = (RadioButton)findViewById(R.id.radioFemale);
        radioMale.setChecked(true);

        ImageView imgFemale = (ImageView) findViewById(R.id.imgfemale);
        ImageView imgMale = (ImageView) findViewById(R.id.imgMale);

        // Any stored value other than 0 is shown as female. No listeners are attached yet, so
        // these setChecked calls do not write the gender back to prefs.
        if (prefs.getGender() == 0) {
            radioMale.setChecked(true);
            rdFemale.setChecked(false);
            imgFemale.setAlpha(0.3f);
            imgMale.setAlpha(1.0f);
        } else {
            radioMale.setChecked(false);
            rdFemale.setChecked(true);
            imgFemale.setAlpha(1.0f);
            imgMale.setAlpha(0.3f);
        }

        llNext.setOnClickListener(view -> openWeight(view));

        llMale.setOnClickListener(v -> selectMale(radioMale, rdFemale, imgFemale, imgMale, v));
        llFemale.setOnClickListener(v -> selectFemale(radioMale, rdFemale, imgMale, imgFemale, v));

        rdFemale.setOnCheckedChangeListener((compoundButton, b) -> {
            onFemaleChecked(radioMale, rdFemale, imgFemale, imgMale, compoundButton, b);
        });

        radioMale.setOnCheckedChangeListener((compoundButton, b) -> {
            onMaleChecked(radioMale, rdFemale, imgFemale, imgMale, compoundButton, b);
        });

    }


    /**
     * Plays the reverse slide, so leaving this screen mirrors the forward transition in
     * openWeight.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
