/*
 * Wraps the app's private "USER_PREFS" SharedPreferences file with typed getters and setters for
 * profile, step-counting, rating, ad and version settings. Each getter reads one key and falls
 * back to a hard-coded default when the key is absent. Each setter writes one key through the
 * shared editor and commits it synchronously. Keys marked public let other code read or write the
 * same entries directly through prefs and editor.
 */
package com.miterix.pedometerapplication.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPreferences {

    /**
     * Public so callers can read keys that have no getter here, such as playStoreKey or
     * introAddedKey.
     */
    public SharedPreferences prefs;
    /**
     * One editor is created in the constructor and reused by every setter, so anything another
     * caller puts on it without committing is written by the next setter's commit.
     */
    public SharedPreferences.Editor editor;
    /**
     * These strings are the stored key names; renaming one orphans the value already saved under
     * the old name, and its getter then returns the default.
     */
    private String installTimeKey = "InstallTime";
    private String giveReviewKey = "is_GiveReview";
    private String userCountryKey = "UserCountry";
    public String userCountryCodeKey = "UserCountryCode";
    public String userContinentKey = "UserContinent";
    public String apiCallTodayKey = "KAPICallToday";
    public String keywordDefaultDataKey = "KeywordDefaultData";
    public String playStoreKey = "KAndroidPlayStore";
    public String interstitialAdKey = "KAdsInterstialApp";
    public String bottomBannerAdKey = "KAdsBottomBanner";
    public String interstitialShowIntervalKey = "KAdsInterstitialShowIntervalInSecond";
    public String currentVersionKey = "KAndroidCurrentVersion";
    public String skipVersionKey = "KAndroidSkipVersion";
    public String hardUpdateKey = "KAndroidHardUpdate";
    public String blockAdsTimeKey = "KBlockAdsTime";
    public String nativeAdIdKey = "KNativeAdId";
    public String minimumNativeShowKey = "KMinimumNativeShowInSec";

    private String showBestHintDateKey = "ShowBestHintDate";

    public String interSkipLoadKey = "KInterSkipLoadSec";
    public String interCloseSkipPopUpKey = "KInterCloseSkipPopUp";
    public String minimumInterstitialShowKey = "KMinimumInterstitialShowInSec";
    public String googleFilterCountryKey = "KGoogleFilterCountry";
    public String fbFilterCountryKey = "KFbFilterCountry";
    public String fbInterstitialIdKey = "KFbInterstrialId";
    public String fbTestingKey = "KIsFbTesting";
    public String fbPriorityKey = "KIsFbPriority";
    public String minimumAdBlockKey = "KMinimumAdBlockInSeconds";
    private String lastRatePopupDateKey = "LastRatePopupShowDate";
    public String rateCompulsoryTimeKey = "KRateCompulsoryTimeSec";
    private String adsDateKey = "Ads_Date";
    private String adsDisableKey = "ads_disable";
    public String playstoreAccountLinkKey = "KPlaystoreAccountLink";
    private String alarmOnKey = "isAlarmOn";
    private String loggedInKey = "isLoggedIn";
    private String backUpOnKey = "Is_BackUpOn";
    private String restoredKey = "Is_Restored";
    public String introAddedKey = "isIntroAdded";
    private String genderKey = "gender";
    private String weightUnitKey = "weightParam";
    private String weightKey = "weight";
    private String heightUnitKey = "heightParam";
    private String heightKey = "height";
    private String stepLengthKey = "stepLength";
    /**
     * stepLengthFtKey and stepLengthInKey hold a feet-and-inches pair stored apart from the float
     * under stepLengthKey, so writing one form does not update the other.
     */
    public String stepLengthFtKey = "stepLengthFt";
    public String stepLengthInKey = "stepLengthIn";
    private String stepLengthUnitKey = "stepLengthParam";
    private String stepCountKey = "stepCount";
    /**
     * Holds the raw sensor reading as a float, separate from the int count under stepCountKey.
     */
    private String stepCounterKey = "stepCounter";
    private String goalStepCountKey = "goalStepCount";
    private String sensitivityKey = "sensitivity";
    private String serviceStartedKey = "isServiceStarted";
    public String appUpgradedToProKey = "IsAppUpgradedToPro";

    public UserPreferences(Context context) {

        // Android returns one SharedPreferences instance per file name within a process, so every
        // UserPreferences object sees the same values, though each gets its own editor on the next
        // line.
        prefs = context.getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public final String getDefaultKeywordData() {
        // Built-in keyword configuration returned when none has been stored
        String defaultKeywordJson = "{\"status\":true,\"message\":\"Successfully Data Received.\",\"data\":[{\"keyword\":\"KAdsAlternative\",\"value\":\"true\",\"description\":\"\"},{\"keyword\":\"KFbInterstrialId\",\"value\":\"DEMO_AD_TYPE#YOUR_PLACEMENT_ID\",\"description\":\"\"},{\"keyword\":\"KIsFbTesting\",\"value\":\"false\",\"description\":\"\"},{\"keyword\":\"KIsFbPriority\",\"value\":\"false\",\"description\":\"\"},{\"keyword\":\"KAndroidCurrentVersion\",\"value\":\"6\",\"description\":\"\"},{\"keyword\":\"KAndroidHardUpdate\",\"value\":\"0\",\"description\":\"\"},{\"keyword\":\"KAdsBottomBanner\",\"value\":\"ca-app-pub-3940256099942544/6300978111\",\"description\":\"\"},{\"keyword\":\"KAdsInterstitialShowIntervalInSecond\",\"value\":\"120\",\"description\":\"\"},{\"keyword\":\"KAndroidPlayStore\",\"value\":\"Try this Awsome Pedometer app which provide walk planner, get in better shape and keep fit with walk planner, step counter. great app to help you \\\\n #tracksteps. Download app https://play.google.com/store/apps/details?id=com.example.pedometer\",\"description\":\"\"},{\"keyword\":\"KAdsInterstialApp\",\"value\":\"ca-app-pub-3940256099942544/1033173712\",\"description\":\"\"},{\"keyword\":\"KRateCompulsoryTimeSec\",\"value\":\"86400\",\"description\":\"\"},{\"keyword\":\"KBlockAdsTime\",\"value\":\"7200\",\"description\":\"\"},{\"keyword\":\"KInterCloseSkipPopUp\",\"value\":\"0\",\"description\":\"\"},{\"keyword\":\"KInterSkipLoadSec\",\"value\":\"1728000\",\"description\":\"\"},{\"keyword\":\"KMinimumNativeShowInSec\",\"value\":\"345600\",\"description\":\"\"},{\"keyword\":\"KMinimumInterstitialShowInSec\",\"value\":\"172800\",\"description\":\"\"},{\"keyword\":\"KMinimumAdBlockInSeconds\",\"value\":\"1728000\",\"description\":\"\"},{\"keyword\":\"CountryCode\",\"value\":\"{ \\\"Google\\\":\\\"\\\", \\\"Facebook\\\":\\\"ASIA\\\"}\",\"description\":\"\"},{\"keyword\":\"KNativeAdId\",\"value\":\"ca-app-pub-3940256099942544/2247696110\",\"description\":\"\"},{\"keyword\":\"KPlaystoreAccountLink\",\"value\":\"https://play.google.com/store/apps/developer?id=Example+Studio\",\"description\":\"\"}]}" ;
        // The built-in JSON is only the fallback; once any string is stored under
        // keywordDefaultDataKey, that string is returned and the built-in text is not merged in.
        // Its entries share names with the K-prefixed keys above, but nothing in this class copies
        // them into those keys.
        return prefs.getString(keywordDefaultDataKey, defaultKeywordJson);
    }

    public final String getGoogleFilterCountry() {
        // The empty default here and the "ASIA" default in getFbFilterCountry match the Google and
        // Facebook values in the CountryCode entry of the built-in keyword JSON.
        return prefs.getString(googleFilterCountryKey, "");
    }

    public final String getFbFilterCountry() {
        return prefs.getString(fbFilterCountryKey, "ASIA");
    }

    /**
     * Read with getInt, so the key must hold an int; a string stored under it makes
     * SharedPreferences throw ClassCastException. The default 120 matches this keyword's entry in
     * the built-in JSON.
     */
    public final int getInterstitialShowInterval() {
        return prefs.getInt(interstitialShowIntervalKey, 120);
    }

    /**
     * The key name says seconds: 345600 / 86400 = 4 days, while the 172800 default in
     * getMinimumInterstitialShowSec is 2 days.
     */
    public final int getMinimumNativeShowSec() {
        return prefs.getInt(minimumNativeShowKey, 345600);
    }

    public final String getNativeAdId() {
        return prefs.getString(nativeAdIdKey, "ca-app-pub-3940256099942544/2247696110");
    }

    public final String getBottomBannerAd() {
        return prefs.getString(bottomBannerAdKey, "ca-app-pub-3940256099942544/6300978111");
    }

    public final String getInterstitialAd() {
        return prefs.getString(interstitialAdKey, "ca-app-pub-3940256099942544/1033173712");
    }

    public final String getFbInterstitialId() {
        return prefs.getString(fbInterstitialIdKey, "YOUR_PLACEMENT_ID");
    }

    public final boolean isFbPriority() {
        return prefs.getBoolean(fbPriorityKey, false);
    }

    public final boolean isFbTesting() {
        return prefs.getBoolean(fbTestingKey, false);
    }

    public final int getBlockAdsTime() {
        return prefs.getInt(blockAdsTimeKey, 7200);
    }

    /**
     * 1728000 seconds is 20 days (1728000 / 86400), the same value the built-in JSON gives
     * KMinimumAdBlockInSeconds.
     */
    public final int getInterSkipLoadSec() {
        return prefs.getInt(interSkipLoadKey, 1728000);
    }

    public final int getInterCloseSkipPopUp() {
        return prefs.getInt(interCloseSkipPopUpKey, 0);
    }

    public final int getMinimumInterstitialShowSec() {
        return prefs.getInt(minimumInterstitialShowKey, 172800);
    }

    public final String getLastRatePopupDate() {
        return prefs.getString(lastRatePopupDateKey, "");
    }

    /**
     * Stored as an int flag rather than a boolean; 0 is returned until setAdsDisable writes
     * something.
     */
    public final int getAdsDisable() {
        return prefs.getInt(adsDisableKey, 0);
    }

    /**
     * Dates here (ads, rate popup, install time) are plain strings, with empty text meaning never
     * set; their format is whatever the caller wrote.
     */
    public final String getAdsDate() {
        return prefs.getString(adsDateKey, "");
    }

    public final String getUserCountry() {
        return prefs.getString(userCountryKey, "");
    }

    public final void setWeight(float str) {
        // commit writes to disk synchronously on the calling thread and its boolean result is
        // dropped, so a failed write goes unnoticed; every setter below follows the same pattern.
        editor.putFloat(weightKey, str).commit();
    }

    public final void setStepCount(int str) {
        editor.putInt(stepCountKey, str).commit();
    }

    public final void setUserCountry(String str) {
        editor.putString(userCountryKey, str).commit();
    }

    public final void setServiceStarted(boolean str) {
        editor.putBoolean(serviceStartedKey, str).commit();
    }

    public final String getUserCountryCode() {
        return prefs.getString(userCountryCodeKey, "");
    }

    public final void setHeight(float str) {
        editor.putFloat(heightKey, str).commit();
    }

    public final void setGoalStepCount(int str) {
        editor.putInt(goalStepCountKey, str).commit();
    }

    public final void setWeightUnit(String str) {
        editor.putString(weightUnitKey, str).commit();
    }

    public final void setLoggedIn(boolean str) {
        editor.putBoolean(loggedInKey, str).commit();
    }

    public final String getUserContinent() {
        return prefs.getString(userContinentKey, "");
    }

    public final void setStepLength(float str) {
        editor.putFloat(stepLengthKey, str).commit();
    }

    public final void setGender(int str) {
        editor.putInt(genderKey, str).commit();
    }

    public final void setHeightUnit(String str) {
        editor.putString(heightUnitKey, str).commit();
    }
    public final void setBackUpOn(boolean str) {
        editor.putBoolean(backUpOnKey, str).commit();
    }

    public final void setSensitivity(float str) {
        editor.putFloat(sensitivityKey, str).commit();
    }

    public final void setAdsDisable(int str) {
        editor.putInt(adsDisableKey, str).commit();
    }

    /**
     * Last value read from the step counter sensor, or -1 before the first reading.
     */
    public final float getStepCounter() {
        return prefs.getFloat(stepCounterKey, -1f);
    }

    public final void setStepCounter(float str) {
        // Stored as a float to match what getStepCounter reads; writing -1 here makes the value
        // look like no reading has happened yet.
        editor.putFloat(stepCounterKey, str).commit();
    }

    public final void setStepLengthFt(int str) {
        editor.putInt(stepLengthFtKey, str).commit();
    }

    public final void setStepLengthIn(int str) {
        editor.putInt(stepLengthInKey, str).commit();
    }

    public final void setStepLengthUnit(String str) {
        editor.putString(stepLengthUnitKey, str).commit();
    }

    public final void setAlarmOn(boolean str) {
        editor.putBoolean(alarmOnKey, str).commit();
    }

    public final boolean isAppUpgradedToPro() {
        // No setter in this class writes appUpgradedToProKey, so this stays false unless other
        // code writes the public key through editor.
        return prefs.getBoolean(appUpgradedToProKey, false);
    }

    public final float getWeight() {
        // The weight number and its unit are separate keys (defaults 50 and "KG"), so changing the
        // unit does not convert the stored number; height works the same way.
        return prefs.getFloat(weightKey, 50f);
    }

    public final void setInstallTime(String str) {
        editor.putString(installTimeKey, str).commit();
    }

    public final String getWeightUnit() {
        return prefs.getString(weightUnitKey, "KG");
    }

    public final void setLastRatePopupDate(String str) {
        editor.putString(lastRatePopupDateKey, str).commit();
    }

    public final float getHeight() {
        return prefs.getFloat(heightKey, 157f);
    }

    public final void setAdsDate(String str) {
        editor.putString(adsDateKey, str).commit();
    }

    public final String getHeightUnit() {
        // Units are returned exactly as stored, and defaults differ in case ("cm" here, "CM" for
        // step length), so callers comparing units must match the exact text.
        return prefs.getString(heightUnitKey, "cm");
    }

    public final int getStepLengthFt() {
        // The defaults of 1 ft and 2 in are independent of the 0.06 default in getStepLength.
        return prefs.getInt(stepLengthFtKey, 1);
    }

    public final int getStepLengthIn() {
        return prefs.getInt(stepLengthInKey, 2);
    }

    public final float getStepLength() {
        return prefs.getFloat(stepLengthKey, 0.06f);
    }

    public final String getStepLengthUnit() {
        return prefs.getString(stepLengthUnitKey, "CM");
    }

    public final float getSensitivity() {
        return prefs.getFloat(sensitivityKey, 0.75f);
    }

    public final int getStepCount() {
        return prefs.getInt(stepCountKey, 0);
    }

    public final int getGoalStepCount() {
        return prefs.getInt(goalStepCountKey, 6000);
    }

    public final boolean isServiceStarted() {
        return prefs.getBoolean(serviceStartedKey, false);
    }

    public final boolean isLoggedIn() {
        return prefs.getBoolean(loggedInKey, false);
    }

    public final boolean isBackUpOn() {
        return prefs.getBoolean(backUpOnKey, false);
    }

    public final boolean isAlarmOn() {
        return prefs.getBoolean(alarmOnKey, false);
    }

    public final int getGender() {
        return prefs.getInt(genderKey, 0);
    }

    public final boolean isGiveReview() {
        // Only markReviewGiven writes this key, and only with true, so once set it is never
        // cleared by this class.
        return prefs.getBoolean(giveReviewKey, false);
    }

    public final void markReviewGiven() {
        editor.putBoolean(giveReviewKey, true).commit();
    }

    public final String getInstallTime() {
        return prefs.getString(installTimeKey, "");
    }

    public final int getHardUpdate() {
        // Both fall back to 0 rather than to the "6" and "0" strings in the built-in JSON, so they
        // reflect only ints already stored under these keys.
        return prefs.getInt(hardUpdateKey, 0);
    }

    public final int getCurrentVersion() {
        return prefs.getInt(currentVersionKey, 0);
    }

    /**
     * Returns the stored string, or empty text when nothing has been written under
     * apiCallTodayKey.
     */
    public final String getApiCallToday() {
        return prefs.getString(apiCallTodayKey, "");
    }
}
