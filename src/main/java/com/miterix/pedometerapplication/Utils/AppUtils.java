/*
 * Static helpers for the pedometer app. They cover unit and duration conversions, date parsing and
 * formatting with fallbacks, small UI tasks (fonts, keyboard, progress dialog, status bar), share
 * intents for Facebook and Twitter, and starting and stopping background step counting. Several
 * date helpers share the pattern "EEE MMM dd HH:mm:ss zzz yyyy", so the output of
 * getCurrentDateTimeString can be passed to toShortDate. dayOffsetToDateString turns a chart's day
 * offset into a date with help from the private yearForDayOffset and daysInMonth.
 * scheduleStepAlarms chooses its path from hasStepSensors: it either starts a step service plus an
 * hourly persistence alarm, or sets only an hourly hardware-read alarm. stopStepServices undoes
 * both paths.
 */
package com.miterix.pedometerapplication.Utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.receivers.HardwareStepCountReceiver;
import com.miterix.pedometerapplication.receivers.StepCountPersistenceReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    private static final String LOG_TAG = "com.miterix.pedometerapplication.Utils.l";

    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;
    public static int TYPE_FOUR = 4;
    public static int TYPE_FIVE = 5;
    public static int TYPE_SIX = 6;

    public static int LEVEL_ONE = 1;
    public static int LEVEL_TWO = 2;
    public static int LEVEL_THREE = 3;
    public static int LEVEL_FOUR = 4;

    /**
     * Divides by the pounds-per-kilogram factor, then rounds to two decimals by formatting and
     * parsing back, so 150 lb gives 68.039… and then 68.04. Locale.ENGLISH keeps '.' as the
     * decimal mark, so Double.parseDouble can read the formatted text under any device locale.
     */
    public static double poundsToKilograms(double pounds) {
        return Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", (pounds / 2.20462)));
    }

    /**
     * Uses the same two-decimal rounding as poundsToKilograms in the other direction: 70 kg gives
     * 154.3234 and then 154.32.
     */
    public static double kilogramsToPounds(double kilograms) {
        return Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", (kilograms * 2.20462)));
    }

    /**
     * Returns 0 for any text that Integer.parseInt rejects, including null, blank, "12.5" or
     * values beyond int range, so callers cannot tell a real 0 from bad input.
     */
    public static int parseIntSafe(String value) {
        Logger.log("asdahsdasdds", " --- "+ value);
        int ans = 0;
        try {
            ans = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ans;
    }

    /**
     * A new Typeface is loaded from the asset on each call; the same applies to getBoldTypeface.
     */
    public static Typeface getRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/lato_regular.ttf");
    }

    public static Typeface getBoldTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/lato_bold.ttf");
    }

    /**
     * The pattern matches the input pattern of toShortDate, so the string produced here can be
     * read there. It uses the default time zone and English day and month names.
     */
    public static String getCurrentDateTimeString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
        Date date = Calendar.getInstance().getTime();
        return dateFormat.format(date);
    }

    /**
     * Returns null when the text does not match the pattern; parseDateOrNow is the variant that
     * falls back to the current time instead.
     */
    public static Date parseDateOrNull(String date, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The names are fixed English abbreviations whatever the device locale, and the day is taken
     * in the default time zone. getDayNameOrToday instead maps a given Calendar day number and
     * replaces today with "Today".
     */
    public static String getTodayShortName() {
        String day = "";
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (Calendar.MONDAY == dayOfWeek) {
            day = "Mon";
        } else if (Calendar.TUESDAY == dayOfWeek) {
            day = "Tue";
        } else if (Calendar.WEDNESDAY == dayOfWeek) {
            day = "Wed";
        } else if (Calendar.THURSDAY == dayOfWeek) {
            day = "Thu";
        } else if (Calendar.FRIDAY == dayOfWeek) {
            day = "Fri";
        } else if (Calendar.SATURDAY == dayOfWeek) {
            day = "Sat";
        } else if (Calendar.SUNDAY == dayOfWeek) {
            day = "Sun";
        }
        return day;
    }

    /**
     * The year that day offset 1 falls in. Both the year count in yearForDayOffset and the month
     * count in dayOffsetToDateString start from January of this year.
     */
    private static final int REFERENCE_YEAR = 2016;

    /**
     * Converts a day offset counted from 1 Jan 2016 into "day/month/year",
     * or an empty string when the day of month works out to 0.
     */
    public static String dayOffsetToDateString(float value) {
        // Fractional parts are dropped, so 32.9 is treated as 32.
        int day = (int) value;
        int year = yearForDayOffset(day);
        String yearStr = String.valueOf(year);

        int month = -1;
        int totalDays = 0;
        // Adds month lengths from January of the reference year until the running total reaches
        // day, wrapping month back to 0 every 12 steps; month then holds the 0-based month that
        // contains the offset. Each length uses the year of the days already counted. That year
        // only affects February, and January has 31 days in any year.
        while (totalDays < day) {
            month++;
            if (month >= 12)
                month = 0;
            totalDays += daysInMonth(month, yearForDayOffset(totalDays));
        }
        // month stays -1 when the day offset is not positive
        month = Math.max(month, 0);

        // Counts the months from January of the reference year up to the target month, then sums
        // their lengths to get the offset just before its first day. For 367, month is 0 and year
        // is 2017, so monthIndex is 12, days sums to 366 and dayOfMonth is 1, giving "1/1/2017".
        // For 32 the result is "1/2/2016".
        int monthIndex = (year - REFERENCE_YEAR) * 12 + month;
        int days = 0;
        for (int j = 0; j < monthIndex; j++) {
            days += daysInMonth(j % 12, yearForDayOffset(days));
        }
        int dayOfMonth = day - days;
        month++;

        // Reached for an offset of 0, where no month is walked and day equals days.
        if (dayOfMonth == 0)
            return "";
        // Day and month carry no leading zeros, so offset 366 gives "31/12/2016".
        return dayOfMonth+"/"+month+"/"+yearStr;
    }

    /**
     * Returns the year for a given day offset
     */
    private static int yearForDayOffset(int day) {
        // Takes whole years off the offset (337 days plus February's 28 or 29) until it falls
        // within one. Offsets up to 366, including 0 and negatives, give 2016; 367 gives 2017,
        // and 3289 (1 Jan 2025) gives 2025.
        int year = REFERENCE_YEAR;
        while (day > 337 + daysInMonth(Calendar.FEBRUARY, year)) {
            day -= 337 + daysInMonth(Calendar.FEBRUARY, year++);
        }
        return year;
    }

    /**
     * Returns the number of days in the given zero-based month of the given year
     */
    private static int daysInMonth(int month, int year) {
        // month is 0-based as in the Calendar constants, so Calendar.FEBRUARY is 1. Before 1582
        // every fourth year is a leap year, with years below 1 shifted up by one first. After 1582
        // the Gregorian rule applies, so 1900 gets 28 days and 2000 gets 29. The year 1582 matches
        // neither branch and gets 28.
        if(month == Calendar.FEBRUARY) {
            boolean is29Feb = false;
            if (year < 1582)
                is29Feb =  (year < 1 ? year + 1 : year) % 4 == 0;
            else if (year > 1582)
                is29Feb =  year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
            if (is29Feb)
                return 29;
            else
                return 28;
        }

        if(month == Calendar.APRIL || month == Calendar.JUNE
                || month == Calendar.SEPTEMBER || month == Calendar.NOVEMBER)
            return 30;
        else
            return 31;
    }

    /**
     * Returns diff between two dates when they are subtracted in days
     *
     * @param date1 - date to subtract from
     * @param date2 - date to subtract
     * @return - diff between dates when they are subtracted in days in days
     */
    public static long daysBetween(Date date1, Date date2) {
        long diff = 0;
        try {
            // Integer division truncates toward zero: 36 hours gives 1, minus 36 hours gives -1,
            // and a 23-hour span, such as one across a daylight-saving change, gives 0. Any
            // exception here, for example from a null date, is caught and 0 is returned.
            diff = (date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * day is a Calendar.DAY_OF_WEEK value, from 1 for Sunday to 7 for Saturday; any other number
     * yields an empty string. The comparison with today runs last, so it replaces the short name
     * with "Today".
     */
    public static String getDayNameOrToday(int day) {
        String dayName = "";
        Logger.log("sdasjdhasjdhasj"," ---- "+day);
        if (day == Calendar.SUNDAY) {
            dayName = "Sun";
        } else if (day == Calendar.MONDAY) {
            dayName = "Mon";
        } else if (day == Calendar.TUESDAY) {
            dayName = "Tue";
        } else if (day == Calendar.WEDNESDAY) {
            dayName = "Wed";
        } else if (day ==  Calendar.THURSDAY) {
            dayName = "Thu";
        } else if (day == Calendar.FRIDAY) {
            dayName = "Fri";
        } else if (day == Calendar.SATURDAY) {
            dayName = "Sat";
        }

        Calendar c = Calendar.getInstance();
        int currentDay = c.get(Calendar.DAY_OF_WEEK);

        Logger.log("sdasjdhasjdhasj"," current day---- "+currentDay);
        if (day == currentDay) {
            dayName = "Today";
        }
        return dayName;
    }

    public static String toShortDate(String date) {
        String shortDate = "";
        // Reads the format written by getCurrentDateTimeString and writes a zero-padded
        // day/month/year. Text that does not parse gives an empty string.
        SimpleDateFormat inputFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        try {
            shortDate = outputFormat.format(inputFormat.parse(date));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return shortDate;
    }

    public static String reformatDate(String date, String sourceFormat, String targetFormat) {
        String reformattedDate = "";
        // Both patterns use English names. A parse failure returns an empty string rather than the
        // input, so callers cannot tell bad input from an empty date.
        SimpleDateFormat inputFormat = new SimpleDateFormat(sourceFormat, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(targetFormat, Locale.ENGLISH);

        try {
            reformattedDate = outputFormat.format(inputFormat.parse(date));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return reformattedDate;
    }

    /**
     * Unlike parseDateOrNull, text that does not parse yields the current time, so a returned
     * value is never null.
     */
    public static Date parseDateOrNow(String date, String dateformat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateformat, Locale.ENGLISH);
        Date d = null;
        try {
            d = dateFormat.parse(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        if (d == null) {
            d = Calendar.getInstance().getTime();
        }
        return d;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void shareOnFacebook(Activity activity, String shareUrl) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareUrl));

        final String facebookPackageName = "com.facebook.katana";
        boolean facebookAppFound = false;
        PackageManager pm = activity.getPackageManager();
        // Looks for an installed activity that accepts a plain-text ACTION_SEND and whose package
        // name contains the Facebook app package. The first match is targeted directly, so no
        // chooser is shown.
        List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.contains(facebookPackageName)) {
                ActivityInfo activityInfo = info.activityInfo;
                ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                //Should launch share facebook screen
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setComponent(name);
                facebookAppFound = true;
                break;
            }
        }
        // Without the app, the web sharer URL is opened by whatever handles ACTION_VIEW, with
        // shareUrl appended as given.
        if (!facebookAppFound) {
            String rawUrl = "https://www.facebook.com/sharer/sharer.php?u=" + shareUrl;
            shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rawUrl));
        }
        activity.startActivity(shareIntent);
    }

    public static void shareOnTwitter(Activity activity, String tweetText, String url, String viaScreenName, String hashtags) {
        StringBuilder tweetUrl = new StringBuilder("https://twitter.com/intent/tweet?text=");
        // An empty tweet text is replaced by a single space, which URLEncoder turns into "+", so
        // the text parameter is never empty. Each part is form-encoded, so "10k steps!" becomes
        // "10k+steps%21".
        tweetUrl.append(urlEncode(TextUtils.isEmpty(tweetText) ? " " : tweetText));
        if (!TextUtils.isEmpty(url)) {
            tweetUrl.append("&url=").append(urlEncode(url));
        }
        if (!TextUtils.isEmpty(viaScreenName)) {
            tweetUrl.append("&via=").append(urlEncode(viaScreenName));
        }
        if (!TextUtils.isEmpty(hashtags)) {
            tweetUrl.append("&hashtags=").append(urlEncode(hashtags));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl.toString()));
        PackageManager packMan = activity.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packMan.queryIntentActivities(intent, 0);
        // Each package whose lowercased name starts with com.twitter overwrites the previous
        // choice, so the last match in the resolver's list is used. With no match, the intent
        // stays open to any browser or chooser.
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                intent.setPackage(resolveInfo.activityInfo.packageName);
            }
        }
        activity.startActivity(intent);
    }

    public static void dismissDialog(ProgressDialog progressDialog) {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Set the status bar color, only for Lollipop and above
     */
    public static void setStatusBarColor(Context context, int color) {
        // On older versions this does nothing. The context must be an Activity, or the cast
        // throws. Clearing the translucent-status flag and requesting system bar backgrounds let
        // the color set by setStatusBarColor show.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ((Activity) context).getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Shows a non-cancelable progress dialog with a transparent background.
     */
    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // show() runs before setContentView because the dialog builds its own layout when first
        // shown, which would replace a content view set earlier. If the window token is invalid,
        // the exception is only logged, and the unshown dialog is still configured and returned.
        try {
            Logger.log("openProgressDialogBar", "openProgressDialogBar");
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            Logger.log("BadTokenException", "BadTokenException --> " + e.getMessage());
        }
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return progressDialog;
    }

    /**
     * Url encode helper method.
     * @param url String to encoder
     * @return Encoded string
     */
    private static String urlEncode(String url) {
        try {
            // Form encoding: spaces become "+" and reserved characters are percent-escaped.
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException wtf) {
            // UTF-8 should always be supported
            Log.wtf("wtf", "UTF-8 should always be supported", wtf);
            throw new RuntimeException("URLEncoder.encode() failed for " + url);
        }
    }

    /**
     * Check if step sensors are available.
     * @param pm package manager which has reference to this application implementation
     * @return true, if step counter Sensor.TYPE_STEP_COUNTER and Sensor.TYPE_STEP_DETECTOR are available, else false
     */
    public static boolean hasStepSensors(PackageManager pm) {
        // Requires both the counter and the detector feature; a device with only one of them is
        // treated as having none.
        return pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER) && pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR);
    }

    /**
     * Formats a duration in seconds as hours and minutes, e.g. "02h 5m".
     */
    public static String formatDuration(int seconds) {
        // 3000 seconds gives "0h 50m" and 36000 gives "10h 0m". A zero hour count prints as "0h"
        // rather than "00h", and minutes are never padded.
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        String hoursStr = (hours < 10 ? "0" : "") + hours;
        String minutesStr = String.valueOf(minutes);
        if (!hoursStr.equalsIgnoreCase("00") && !hoursStr.equalsIgnoreCase("0")) {
            return hoursStr + "h " + minutesStr + "m";
        }
        return "0h " + minutesStr + "m";
    }

    /**
     * Convert feet/inches to cms
     */
    public static double feetInchesToCm(String feet, String inches) {
        // A blank or null part counts as 0; 5 and 7 give 152.4 + 17.78 = 170.18 cm. A non-numeric
        // feet value stops parsing before inches, so the result is 0. A non-numeric inches value
        // keeps the feet.
        double feetMult = 30.48;
        double inchMult = 2.54;
        double ft = 0d, in = 0d;
        try {
            if (feet != null && feet.trim().length() != 0) {
                ft = Double.parseDouble(feet);
            }
            if (inches != null && inches.trim().length() != 0) {
                in = Double.parseDouble(inches);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return feetMult * ft + inchMult * in;
    }

    /**
     * Convert cm to feet & inches
     */
    public static String cmToFeetInches(String input) {
        // The inches are rounded before the feet are taken, so 182 cm (71.65 in) gives "6' 0" and
        // 170.18 gives 67 in, "5' 7". Null or non-numeric input throws and is not caught.
        double cm = Double.parseDouble(input);
        long totalInches = Math.round(cm / 2.54);
        int feet = (int) (totalInches / 12);
        double inches = totalInches % 12;
        String result = feet + "'" +" "+ (int)inches;
        return result;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected. No active network gives false.
        return ni != null && ni.isConnectedOrConnecting();
    }

    public static void scheduleStepAlarms(Context context) {
        // Schedule alarm if this is a relevant device
        Calendar calendar;
        // Devices without both step features get the software step service plus an hourly
        // persistence alarm; devices with both get only the hourly hardware-read alarm.
        if (!hasStepSensors(context.getPackageManager())) {
            Log.i(LOG_TAG, "Started step detection service.");
            Intent intent = new Intent(context, StepServiceResolver.getServiceClass(context.getPackageManager()));
            context.getApplicationContext().startService(intent);

            Intent intentAlarm = new Intent(context, StepCountPersistenceReceiver.class);
            // Request code 2 is shared with the hardware alarm below, but the two PendingIntents
            // target different receivers, so they are separate alarms. Calling this method again
            // replaces an alarm with the same PendingIntent instead of adding a second one.
            PendingIntent recurringAlarm = PendingIntent.getBroadcast(context, 2, intentAlarm, 0);
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Rounds up to the next half hour strictly after now. At 10:17:42 the remainder is 17,
            // so seconds are cleared and 13 minutes added, giving 10:30:00. At exactly 10:30 the
            // remainder is 0 and the first run is 11:00. After that, setRepeating fires hourly.
            calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            int minutes = calendar.get(Calendar.MINUTE);
            int minuteInterval = minutes % 30;
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.MINUTE, 30 - minuteInterval);

            alarms.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTime().getTime(), DateUtils.HOUR_IN_MILLIS, recurringAlarm);
            Log.i(LOG_TAG, "Scheduled repeating persistence service at start time " + calendar.toString());
        } else {

            Intent intentAlarm = new Intent(context, HardwareStepCountReceiver.class);
            PendingIntent recurringAlarm = PendingIntent.getBroadcast(context, 2, intentAlarm, 0);
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // The first hardware read is about 5 minutes from now. setInexactRepeating lets the
            // system shift this run and later hourly runs to batch wakeups.
            calendar.add(Calendar.MINUTE, 5);

            alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTime().getTime(), DateUtils.HOUR_IN_MILLIS, recurringAlarm);
            Log.i(LOG_TAG, "Scheduled hardware step counter alert at start time " + calendar.toString());
        }
    }

    public static void stopStepServices(Context context) {
        Log.i(LOG_TAG, "Stopping all services");

        // Stop all relevant services
        Log.i(LOG_TAG, "Stopping step detection service.");
        // The service class must resolve the same way as in scheduleStepAlarms for stopService to
        // reach the running instance.
        Intent intent = new Intent(context, StepServiceResolver.getServiceClass(context.getPackageManager()));
        boolean isStopped = context.getApplicationContext().stopService(intent);
        if (!isStopped) {
            Log.w(LOG_TAG, "Stopping of service failed or it is not running.");
        }

        // Stop possibly running alarms for step count and step system read
        Intent intentAlarm = new Intent(context, HardwareStepCountReceiver.class);
        // Built with the same receiver, request code and flags as in scheduleStepAlarms, so it
        // matches the scheduled PendingIntent and cancel removes it. Cancelling an alarm that was
        // never set does nothing.
        PendingIntent recurringAlarm = PendingIntent.getBroadcast(context, 2, intentAlarm, 0);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarms.cancel(recurringAlarm);
        Log.i(LOG_TAG, "Canceling hardware step counter alert");
        // The accelerometer branch's hourly StepCountPersistenceReceiver alarm, also request code 2
        alarms.cancel(PendingIntent.getBroadcast(context, 2, new Intent(context, StepCountPersistenceReceiver.class), 0));
    }

    /**
     * Gives the same answer as hasStepSensors: both features must be present.
     */
    public static boolean isStepCounterAvailable(PackageManager packageManager) { return hasStepSensors(packageManager); }
}
