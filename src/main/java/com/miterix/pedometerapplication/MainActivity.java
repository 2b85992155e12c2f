/*
 * Runs the main screen. It loads ads, schedules step alarms and builds a five-entry menu, then
 * shows either the home step counter or one of four fragments in the container. The menu list,
 * adapter, title, reset button and ad controller are static and overwritten by each onCreate. Step
 * figures come from UserPreferences. They refresh on resume, on a local broadcast, on any
 * preference change while resumed, and after a reset. onValueSet serves as both the menu adapter's
 * callback and the start-up choice of home.
 */
package com.miterix.pedometerapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.adapter.MenuAdapter;
import com.miterix.pedometerapplication.ads.AdController;
import com.miterix.pedometerapplication.health.HealthFragment;
import com.miterix.pedometerapplication.health.ReminderFragment;
import com.miterix.pedometerapplication.health.ReportFragment;
import com.miterix.pedometerapplication.health.SettingsFragment;
import com.miterix.pedometerapplication.model.Menu;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import java.util.ArrayList;

/**
 * Main screen: a title bar, the menu and a content area that shows today's steps (entry 0) or the
 * fragment of the chosen entry. The fragments mark their own menu entry and title through the
 * static fields.
 */
public class MainActivity extends AppCompatActivity implements ValueListener {

    /**
     * Order matters: onValueSet treats index 0 as home and maps 1 to 4 to fragments.
     */
    public static ArrayList<Menu> menuItems;
    public static MenuAdapter menuAdapter;
    public static TextView titleText;
    public static Button resetButton;
    public static AdController adHelper;

    /**
     * Created in onCreate and used by onResume and onPause, so it exists before either runs.
     */
    private UserPreferences preferences;
    private View home;
    private TextView stepCountText;
    private TextView stepGoalText;

    /**
     * Registered only between onResume and onPause, so no text updates happen while the screen is
     * paused.
     */
    private final BroadcastReceiver stepsSavedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSteps();
        }
    };

    /**
     * Held in a field, because SharedPreferences keeps its listeners only weakly.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener stepsCountedListener = (prefs, key) -> showSteps();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = new UserPreferences(this);
        // Setup is finished once this screen opens, so later launches skip the login screen.
        preferences.editor.putBoolean(preferences.introAddedKey, true).commit();

        adHelper = new AdController(this);
        adHelper.loadInterstitial(true, true);
        AppUtils.scheduleStepAlarms(this);

        titleText = findViewById(R.id.titleText);
        resetButton = findViewById(R.id.resetButton);
        home = findViewById(R.id.llHome);
        stepCountText = findViewById(R.id.txtStepCount);
        stepGoalText = findViewById(R.id.txtStepGoal);
        resetButton.setOnClickListener(v -> resetSteps());

        menuItems = new ArrayList<>();
        menuItems.add(new Menu(getString(R.string.menu_home), R.drawable.ic_menu_home, true));
        menuItems.add(new Menu(getString(R.string.menu_health), R.drawable.ic_menu_health, false));
        menuItems.add(new Menu(getString(R.string.menu_reminder), R.drawable.ic_menu_reminder, false));
        menuItems.add(new Menu(getString(R.string.menu_report), R.drawable.ic_menu_report, false));
        menuItems.add(new Menu(getString(R.string.menu_setting), R.drawable.ic_menu_setting, false));
        // The activity passes itself as the ValueListener, so menu taps arrive in onValueSet.
        menuAdapter = new MenuAdapter(this, menuItems, this);
        ((ListView) findViewById(R.id.listMenu)).setAdapter(menuAdapter);
        // Starting with position 0 selects the home entry and fills the step texts.
        onValueSet(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only local broadcasts with exactly this action reach the receiver; the sender must use
        // LocalBroadcastManager and the same string.
        LocalBroadcastManager.getInstance(this).registerReceiver(stepsSavedReceiver,
                new IntentFilter("com.miterix.pedometerapplication.STEPS_SAVED"));
        preferences.prefs.registerOnSharedPreferenceChangeListener(stepsCountedListener);
        // Covers changes made while paused, when neither listener was registered.
        showSteps();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stepsSavedReceiver);
        preferences.prefs.unregisterOnSharedPreferenceChangeListener(stepsCountedListener);
    }

    /**
     * A tap on menu entry position: 0 shows the home content, 1 to 4 their fragments.
     */
    @Override
    public void onValueSet(int position) {
        Fragment fragment;
        // Any position outside 1 to 4, including 0, takes the home branch.
        switch (position) {
            case 1:
                fragment = HealthFragment.newInstance();
                break;
            case 2:
                fragment = ReminderFragment.newInstance();
                break;
            case 3:
                fragment = ReportFragment.newInstance();
                break;
            case 4:
                fragment = SettingsFragment.newInstance();
                break;
            default:
                fragment = null;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // For a fragment only the home view is hidden; the menu selection, title and reset button
        // are not changed here.
        if (fragment != null) {
            home.setVisibility(View.GONE);
            transaction.replace(R.id.container, fragment);
        } else {
            // With an empty container nothing is removed, but the empty transaction is still
            // committed.
            Fragment current = fragmentManager.findFragmentById(R.id.container);
            if (current != null) {
                transaction.remove(current);
            }
            for (Menu menu : menuItems) {
                menu.setIs_select(false);
            }
            menuItems.get(0).setIs_select(true);
            menuAdapter.notifyDataSetChanged();
            titleText.setText(R.string.menu_home);
            resetButton.setVisibility(View.VISIBLE);
            home.setVisibility(View.VISIBLE);
            showSteps();
        }
        // commit() schedules the change; the fragment appears on a later pass of the main thread.
        transaction.commit();
    }

    private void resetSteps() {
        // Only the stored count is zeroed; the goal is kept.
        preferences.setStepCount(0);
        showSteps();
    }

    /**
     * Both texts are re-read from preferences; the goal is the format argument of txtStepGoal.
     */
    private void showSteps() {
        stepCountText.setText(String.valueOf(preferences.getStepCount()));
        stepGoalText.setText(getString(R.string.txtStepGoal, preferences.getGoalStepCount()));
    }
}
