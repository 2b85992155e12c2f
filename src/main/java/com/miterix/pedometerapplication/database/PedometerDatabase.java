/*
 * Keeps the pedometer's local SQLite data in four tables: reminders, weight entries, hourly step
 * rows and a single user profile, and turns rows into model objects for callers. Weight rows are
 * keyed by their date text and reminders by their time text: saving either updates a matching row
 * or inserts a new one. The user table is emptied and rewritten on each save. Step rows store
 * dates as yyyy-MM-dd, while getStepsForDate and getHourlySteps take dd/MM/yyyy and
 * getStepsBetween returns dd/MM/yyyy. Connections come from getWritableDatabase; the reminder
 * methods close the database when they finish.
 */
package com.miterix.pedometerapplication.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.Utils.Logger;
import com.miterix.pedometerapplication.model.Graph;
import com.miterix.pedometerapplication.model.ReminderModel;
import com.miterix.pedometerapplication.model.Steps;
import com.miterix.pedometerapplication.model.UserModel;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Every SQL string is built from the table and column name fields below, so renaming a field
 * changes both the created schema and every query that uses it.
 */
public final class PedometerDatabase extends SQLiteOpenHelper {

    /**
     * Shared handle assigned by getGraphData, getLastDayWeight and the three reminder methods; the
     * other methods declare a local of the same name, which hides this field.
     */
    public SQLiteDatabase database;

    // log tag
    public String logTag = "statistics_Lib";

    // global table details
    public String reminderTable = "tbl_reminder";
    public String reminderIdColumn = "reminder_id";
    public String reminderTimeColumn = "reminder_time";
    public String reminderDayColumn = "reminder_day";

    private String weightTable = "weight_tbl";
    private String weightIdColumn = "weight_id";
    private String weightWeightColumn = "weight_weight";
    private String weightDateColumn = "weight_date";

    /**
     * Each saveSteps call adds one row. steps_time holds the hour as an integer, so one hour of
     * one day can have several rows, and the readers sum them or list them separately.
     */
    public String stepsTable = "steps_tbl";
    private String stepsIdColumn = "steps_id";
    public String stepsDateColumn = "steps_date";
    public String stepsTimeColumn = "steps_time";
    public String stepsStepCountColumn = "steps_step_count";
    public String stepsCalorieColumn = "steps_calorie";
    public String stepsDistanceColumn = "steps_distance";

    /**
     * The user table has no key column; saveUser keeps it to a single row by deleting everything
     * before each insert.
     */
    private String userTable = "user_tbl";
    private String userStepGoalColumn = "user_stepgoal";
    private String userSensitivityColumn = "user_sensitivity";
    private String userWeightColumn = "user_weight";
    private String userHeightColumn = "user_height";
    private String userWeightParamColumn = "user_weightparam";
    private String userHeightParamColumn = "user_heightparam";
    private String userGenderColumn = "user_gender";
    private String userStepLengthColumn = "user_steplength";

    /**
     * Rebuilt from appContext on every getGraphData call and read only there, for the weight unit.
     */
    private UserPreferences preferences;


    private Context appContext;

    public PedometerDatabase(Context context) {
        // The helper opens the "pedometer_app" database file at schema version 1; onCreate runs
        // only when that file has no schema yet.
        super(context, "pedometer_app", null, 1);
        appContext = context;
    }

    /**
     * Return a new helper bound to the application context
     *
     * @param context
     */
    public synchronized static PedometerDatabase getInstance(Context context) {
        //only pass the application context , use the getApplicationContext() method
        return new PedometerDatabase(context.getApplicationContext());
    }


    @Override
    public final void onCreate(SQLiteDatabase db) {

      /*
      *
      * Create All the Tables necessary for the application
      * */

        // Create Reminder table
        String createReminderTableQuery = "CREATE Table If NOT EXISTS " + reminderTable + " ( " +
                reminderIdColumn + " integer primary key AUTOINCREMENT, " +
                reminderTimeColumn + " varchar(10), " +
                reminderDayColumn + " varchar(100))";

        // Create Weight Table
        String createWeightTableQuery = "CREATE Table If NOT EXISTS " + weightTable + " ( " +
                weightIdColumn + " integer primary key AUTOINCREMENT, " +
                weightWeightColumn + " REAL(10), " +
                weightDateColumn + " varchar(100))";

        // create Steps table
        String createStepsTableQuery = "CREATE Table If NOT EXISTS " + stepsTable + " ( " +
                stepsIdColumn + " integer primary key AUTOINCREMENT, " +
                stepsDateColumn + " varchar(30), " +
                stepsTimeColumn + " int(5), " +
                stepsStepCountColumn + " int(10) , " +
                stepsCalorieColumn + " REAL(30), " +
                stepsDistanceColumn + " REAL(20))";

        // Create User table
        String createUserTableQuery = "CREATE Table If NOT EXISTS " + userTable + " ( " +
                userStepGoalColumn + " int(10), " +
                userSensitivityColumn + " REAL(10), " +
                userWeightColumn + " REAL(10)," +
                userWeightParamColumn + " varchar(5), " +
                userHeightParamColumn + " varchar(5), " +
                userHeightColumn + " REAL(5), " +
                userGenderColumn + " int(2), " +
                userStepLengthColumn + " REAL(5))";

        // The four tables do not reference each other, so the order of these statements does not
        // matter, and IF NOT EXISTS keeps a repeated run from failing.
        db.execSQL(createReminderTableQuery);
        db.execSQL(createWeightTableQuery);
        db.execSQL(createStepsTableQuery);
        db.execSQL(createUserTableQuery);

    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * fetch user information from the local database
     */

    public UserModel getUser() {

        // Reads use the writable handle too; on Android it gives the same access as a readable
        // one.
        SQLiteDatabase database = getWritableDatabase();

        String selectQuery = "SELECT * FROM " + userTable;

        Cursor cursor = database.rawQuery(selectQuery, null);

        Logger.log("djshdashdasksdsa", " ---> " + selectQuery);

        UserModel mUserModel = new UserModel();

        try {
            // Each row overwrites the same model, so the last row wins. Because saveUser leaves
            // one row, that is the saved profile. An empty table returns the model exactly as it
            // was constructed.
            if (cursor.moveToFirst()) {

                do {

                    mUserModel.setGender(cursor.getInt(cursor.getColumnIndex(userGenderColumn)));
                    mUserModel.setStepGoal(cursor.getInt(cursor.getColumnIndex(userStepGoalColumn)));
                    mUserModel.setSensitivity(cursor.getFloat(cursor.getColumnIndex(userSensitivityColumn)));
                    mUserModel.setWeight(cursor.getFloat(cursor.getColumnIndex(userWeightColumn)));
                    mUserModel.setHeight(cursor.getFloat(cursor.getColumnIndex(userHeightColumn)));
                    mUserModel.setHeightParam(cursor.getString(cursor.getColumnIndex(userHeightParamColumn)));
                    mUserModel.setWeightParam(cursor.getString(cursor.getColumnIndex(userWeightParamColumn)));
                    mUserModel.setSteplength(cursor.getFloat(cursor.getColumnIndex(userStepLengthColumn)));


                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On an exception the model is returned with only the fields set before the failure.
            e.printStackTrace();
        }

        cursor.close();

        return mUserModel;
    }

    /**
     * get the weights of the current month which are to be displayed on the graph
     */

    public ArrayList<Graph> getGraphData() {

        Calendar mCalendar = Calendar.getInstance();

        database = getWritableDatabase();

        preferences = new UserPreferences(appContext);

        // get current month and year
        int month = mCalendar.get(Calendar.MONTH);
        // The month and year come from the device's current calendar, so the graph always shows
        // the present month up to today.
        int year = mCalendar.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based, hence the +1. Stored dates are dd/MM/yyyy text, so the
        // month is matched on its "/MM/yyyy" tail; within one month the text order of the dates is
        // their day order, which the upper bound and group by rely on.
        String monthPattern = String.format(Locale.ENGLISH, "%%/%02d/%d", month + 1, year);
        String currentdate = AppUtils.getCurrentDateTimeString();
        // endDate is today's date in the form AppUtils.toShortDate produces. It is compared as
        // text against the stored weight dates.
        String endDate = AppUtils.toShortDate(currentdate);

        String selectQuery = "SELECT * FROM " + weightTable + " WHERE " +
                weightDateColumn + " LIKE ? AND " +
                weightDateColumn + " <= '" + endDate + "' group by " + weightDateColumn;

        Logger.log("getGraphdata", " -> " + selectQuery);

        // Only the month pattern is bound as a parameter; endDate is spliced into the SQL text.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{monthPattern});

        ArrayList<Graph> mGraphArrayList = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {

                do {

                    // A row whose date is null adds no point to the graph.
                    if (cursor.getString(cursor.getColumnIndex(weightDateColumn)) != null) {

                        // The unit is read once per row from preferences. Any value other than
                        // "kg", in any letter case, falls into the pound branch.
                        if (preferences.getWeightUnit().equalsIgnoreCase("kg")) {

                            // getInt reads the stored REAL as a whole number, so the graph gets
                            // whole kilograms.
                            mGraphArrayList.add(new Graph(cursor.getInt(cursor.getColumnIndex(weightWeightColumn)), cursor.getString(cursor.getColumnIndex(weightDateColumn))));

                        } else {

                            double weightinLbs = AppUtils.kilogramsToPounds(cursor.getInt(cursor.getColumnIndex(weightWeightColumn)));

                            // The (int) cast drops the fraction of the converted value, so the
                            // pound points are whole numbers too.
                            mGraphArrayList.add(new Graph((int) weightinLbs, cursor.getString(cursor.getColumnIndex(weightDateColumn))));


                        }

                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();


        return mGraphArrayList;

    }

    /**
     * Function to save the progress of weight
     *
     * @param weight
     * @param date
     */

    public void saveWeight(double weight, String date) {

        SQLiteDatabase database = getWritableDatabase();

        Logger.log("Sdsdajdaklsdja", " 0----- " + weight + " --- > " + date);

        String selectQuery = "SELECT * FROM " + weightTable + " WHERE " + weightDateColumn + " = ?";

        Logger.log("selectQueryyyyy", " --- " + selectQuery);

        // The date is bound exactly as the caller passes it. It must be in the same text form that
        // getGraphData and getLastDayWeight search for, or the row will not be found.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(date)});

        ContentValues values = new ContentValues();

        Logger.log("sdskdhakjdjd", " --- " + cursor.getCount());

        values.put(weightWeightColumn, weight);
        values.put(weightDateColumn, date);

        // Any existing row for this date, in whatever number, is overwritten by the update. This
        // update-or-insert keeps one weight per date text, which the group by in getGraphData
        // relies on.
        if (cursor.getCount() > 0) {
            // update the weight already saved for this date
            database.update(weightTable, values, weightDateColumn + " = ? ", new String[]{String.valueOf(date)});
        } else {
            // save the weight for a new date
            database.insert(weightTable, null, values);
        }

        cursor.close();

    }

    /**
     * get the weight saved for the given date
     *
     * @param date
     */

    public float getLastDayWeight(String date) {

        database = getWritableDatabase();

        // Returned as 0 when no weight is stored for the date or the read fails.
        float weight = 0;

        String selectQuery = "SELECT * FROM " + weightTable + " WHERE " + weightDateColumn + " = ?";

        Logger.log(logTag, "getLastDayWeight-- " + selectQuery);

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(date)});

        try {

            // If several rows share the date, the last one read decides the result.
            if (cursor.moveToFirst()) {
                do {
                    weight = cursor.getFloat(cursor.getColumnIndex(weightWeightColumn));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();

        return weight;
    }

    /**
     * check if the reminder is set on particular day
     * of the week
     *
     * @param time
     * @param date
     */

    public boolean isReminderSetOnDay(String time, String date) {

        // Stays false when no reminder row has this exact time text.
        boolean hasReminderSetForCurrentDate = false;

        database = getWritableDatabase();

        String selectQuery = "SELECT * FROM " + reminderTable + " WHERE " +
                reminderTimeColumn + " = ?";

        Logger.log("getReminderrrrrr", "time--- " + selectQuery);

        // The time is matched by exact string equality, so it must use the same form that
        // saveReminder stored.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(time)});

        try {
            if (cursor.moveToFirst()) {

                do {

                    // days holds all of the reminder's days as one string, and the check below is
                    // a substring match. Editing a reminder can give two rows the same time, so
                    // the result is true when any row with this time holds the day. A null days
                    // value throws, is caught, and leaves the previous result.
                    String days = cursor.getString(cursor.getColumnIndex(reminderDayColumn));

                    Logger.log("daysssss", "---- " + days);

                    // check if the reminder is set for the requested day of the week

                    hasReminderSetForCurrentDate |= days.contains(date);


                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        // Closing the helper's database means the next getWritableDatabase call reopens it. Other
        // methods that hold the shared field must call getWritableDatabase again before using it.
        database.close();

        return hasReminderSetForCurrentDate;
    }

    /**
     * get all the reminders
     */

    public ArrayList<ReminderModel> getReminders() {

        database = getWritableDatabase();

        // An empty table, or a failure before the first row, returns an empty list rather than
        // null.
        ArrayList<ReminderModel> remindersList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + reminderTable;

        Cursor cursor = database.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {

                do {

                    ReminderModel reminder = new ReminderModel();

                    // id comes from the AUTOINCREMENT key; saveReminder matches on time, not on
                    // this id.
                    reminder.setId(cursor.getInt(cursor.getColumnIndex(reminderIdColumn)));
                    reminder.setDays(cursor.getString(cursor.getColumnIndex(reminderDayColumn)));
                    reminder.setTime(cursor.getString(cursor.getColumnIndex(reminderTimeColumn)));

                    remindersList.add(reminder);


                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        database.close();

        return remindersList;

    }

    /**
     * Save user
     *
     * @param mUserModel
     */

    public void saveUser(UserModel mUserModel) {

        // Deleting all rows before the insert is what keeps the user table at the single row that
        // getUser reads.
        SQLiteDatabase database = getWritableDatabase();

        // clean the table,
        // as we have to keep only one record at a time

        database.delete(userTable, null, null);

        ContentValues values = new ContentValues();

        // Save the user's steps goal

        values.put(userStepGoalColumn, mUserModel.getStepGoal());
        values.put(userSensitivityColumn, mUserModel.getSensitivity());
        values.put(userWeightColumn, mUserModel.getWeight());
        values.put(userHeightColumn, mUserModel.getHeight());
        values.put(userWeightParamColumn, mUserModel.getWeightParam());
        values.put(userHeightParamColumn, mUserModel.getHeightParam());
        values.put(userGenderColumn, mUserModel.getGender());
        values.put(userStepLengthColumn, mUserModel.getSteplength());


        // Every field of the model is written on each save, so callers must pass a fully filled
        // UserModel; any field left at its default replaces the stored value.
        database.insert(userTable, null, values);

    }

    /**
     * Save reminder
     *
     * @param mReminder
     */

    public void saveReminder(ReminderModel mReminder) {

        // Time is the lookup key: a reminder with an existing time replaces that row's days, while
        // a new time adds a row.
        database = getWritableDatabase();

        ContentValues values = new ContentValues();

        String selectQuery = "SELECT * FROM " + reminderTable + " WHERE " +
                reminderTimeColumn + " = ?";

        Logger.log("selectQueryyyyy", " --- " + selectQuery);

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(mReminder.getTime())});

        // getCount runs the query, so this branch choice is made before the cursor is moved.
        if (cursor.getCount() > 0) {

            // update days if the reminder for the time is already set

            try {
                if (cursor.moveToFirst()) {

                    do {

                        Logger.log("iddddddddd", " ==== " + cursor.getInt(cursor.getColumnIndex(reminderIdColumn)));

                        values.put(reminderDayColumn, mReminder.getDays());
                        values.put(reminderTimeColumn, mReminder.getTime());
                        // The same values are written to every row with this time, matched by each
                        // row's id. Two rows sharing a time therefore end up with identical days.
                        database.update(reminderTable, values, reminderIdColumn + " = ? ", new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex(reminderIdColumn)))});
                    } while (cursor.moveToNext());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            values.put(reminderDayColumn, mReminder.getDays());

            values.put(reminderTimeColumn, mReminder.getTime());

            // The id is left out so that AUTOINCREMENT assigns it.
            database.insert(reminderTable, null, values);
        }

        cursor.close();
        database.close();
    }

    /**
     * Save the steps counted in one hour of a day given in db format (yyyy-MM-dd)
     */

    public void saveSteps(String date, int hour, int stepCount, double calories, double distance) {

        SQLiteDatabase database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(stepsDateColumn, date);
        values.put(stepsTimeColumn, hour);
        values.put(stepsStepCountColumn, stepCount);
        values.put(stepsCalorieColumn, calories);
        values.put(stepsDistanceColumn, distance);

        // Inserts always, even when a row for this date and hour already exists. Totals come from
        // summing rows, so calling this twice for one hour counts both amounts.
        database.insert(stepsTable, null, values);
    }

    /**
     * get the daily totals of steps, calories and distance between two dates
     * given in db format (yyyy-MM-dd)
     *
     * @param startDate
     * @param endDate
     */

    public ArrayList<Steps> getStepsBetween(String startDate, String endDate) {

        Logger.log("sadhasdjshdsjkaas", " ---> " + startDate + " ---> " + endDate);

        SQLiteDatabase database = getWritableDatabase();

        ArrayList<Steps> stepsArrayLists = new ArrayList<>();

        // BETWEEN is inclusive at both ends and compares text. yyyy-MM-dd text sorts in date
        // order, which makes the range correct. The group by yields one row per day that has data;
        // days without rows are absent from the result.
        String selectQuery = "SELECT * FROM " + stepsTable + " WHERE " +
                stepsDateColumn + " between ? AND  ? group by " + stepsDateColumn;

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        Logger.log("djshdashdasksdsa", " ---> " + selectQuery);

        try {
            if (cursor.moveToFirst()) {

                do {
                    Steps stepsObject = new Steps();

                    String date = cursor.getString(cursor.getColumnIndex(stepsDateColumn));

                    // The stored yyyy-MM-dd date is turned back into dd/MM/yyyy for callers.
                    String originalDate = AppUtils.reformatDate(date, "yyyy-MM-dd", "dd/MM/yyyy");

                    stepsObject.setDate(originalDate);

                    // The raw stored date, not the reformatted one, is bound to the sum queries,
                    // because stored rows only match the yyyy-MM-dd form.
                    String[] dateArgs = new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex(stepsDateColumn)))};

                    String selectSumQuery = "SELECT SUM(" + stepsStepCountColumn + ") FROM " + stepsTable +
                            " WHERE " + stepsDateColumn + " = ?";

                    String selectCalorieQuery = "SELECT SUM(" + stepsCalorieColumn + ") FROM " + stepsTable +
                            " WHERE " + stepsDateColumn + " = ?";


                    String selectDistQuery = "SELECT SUM(" + stepsDistanceColumn + ") FROM " + stepsTable +
                            " WHERE " + stepsDateColumn + " = ?";


                    Logger.log("sdasjkhaskjhasjkd", " --> " + selectQuery);

                    // Three separate SUM queries run per day. For example, rows of 120 and 80
                    // steps on one day give a stepCount of 200, and the calories and distance of
                    // those rows are summed the same way.
                    Cursor cursorSum = database.rawQuery(selectSumQuery, dateArgs);

                    Cursor cursorCalorie = database.rawQuery(selectCalorieQuery, dateArgs);

                    Cursor cursorDist = database.rawQuery(selectDistQuery, dateArgs);


                    // SUM returns one row even for no matches. Its null would read as 0 here,
                    // though a day from the group by always has rows.
                    if (cursorSum.moveToFirst()) {
                        //Move to position 0 to fetch result
                        stepsObject.setStepCount(cursorSum.getInt(0));
                    }
                    if (cursorCalorie.moveToFirst()) {
                        //Move to position 0 to fetch result
                        stepsObject.setCalories(cursorCalorie.getDouble(0));
                    }

                    if (cursorDist.moveToFirst()) {
                        //Move to position 0 to fetch result
                        stepsObject.setDistance(cursorDist.getDouble(0));
                    }
                    cursorSum.close();
                    cursorCalorie.close();
                    cursorDist.close();
                    // If any query throws, the loop stops and the days collected so far are
                    // returned. The sum cursors opened for the failing day are not closed on that
                    // path.
                    stepsArrayLists.add(stepsObject);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        Logger.log("asdasjdashjasd", " --- cursor count-- > " + stepsArrayLists.size());

        return stepsArrayLists;
    }

    /**
     * get steps data for particular date
     *
     * @param date
     */

    public Steps getStepsForDate(String date) {

        SQLiteDatabase database = getWritableDatabase();

        // Convert in db format
        String dbDate = AppUtils.reformatDate(date, "dd/MM/yyyy", "yyyy-MM-dd");

        String selectQuery = "SELECT * FROM " + stepsTable + " WHERE " +
                stepsDateColumn + " = ? ORDER by " + stepsTimeColumn;

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(dbDate)});

        Steps steps = new Steps();

        // The totals start at zero, so a date with no rows returns a Steps object with 0 steps, 0
        // calories and 0 distance.
        int stepCount = 0;
        double calorie = 0, distance = 0;

        try {
            // Every row for the date is added in, so repeated inserts for one hour all count. For
            // example, hours holding 300 and 450 steps total 750.
            if (cursor.moveToFirst()) {

                do {

                    stepCount = stepCount + cursor.getInt(cursor.getColumnIndex(stepsStepCountColumn));

                    distance = distance + cursor.getDouble(cursor.getColumnIndex(stepsDistanceColumn));

                    calorie = calorie + cursor.getDouble(cursor.getColumnIndex(stepsCalorieColumn));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();

        // Only the totals are set on this object; its date and hour stay as constructed.
        steps.setStepCount(stepCount);
        steps.setCalories(calorie);
        steps.setDistance(distance);

        return steps;

    }


    /**
     * fetch the hourly steps
     * for the given date
     *
     * @param date
     */

    public ArrayList<Steps> getHourlySteps(String date) {

        SQLiteDatabase database = getWritableDatabase();

        ArrayList<Steps> stepsArrayList = new ArrayList<>();

        // The same dd/MM/yyyy to yyyy-MM-dd conversion as getStepsForDate, so both methods take
        // the same input format.
        String dbDate = AppUtils.reformatDate(date, "dd/MM/yyyy", "yyyy-MM-dd");

        String selectQuery = "SELECT * FROM " + stepsTable + " WHERE " +
                stepsDateColumn + " = ? ORDER by " + stepsTimeColumn;

        Logger.log("sdashkjdhasjkdhsa", " select ---> " + selectQuery);

        // Rows come back sorted by hour. An hour saved more than once appears as several
        // consecutive entries, not one merged entry.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(dbDate)});

        try {
            if (cursor.moveToFirst()) {

                do {

                    Steps steps = new Steps();

                    steps.setStepCount(cursor.getInt(cursor.getColumnIndex(stepsStepCountColumn)));
                    steps.setCalories(cursor.getDouble(cursor.getColumnIndex(stepsCalorieColumn)));
                    steps.setDistance(cursor.getDouble(cursor.getColumnIndex(stepsDistanceColumn)));
                    steps.setCurrentHour(cursor.getInt(cursor.getColumnIndex(stepsTimeColumn)));
                    // Each entry carries the caller's dd/MM/yyyy date, not the stored yyyy-MM-dd
                    // form.
                    steps.setDate(date);


                    stepsArrayList.add(steps);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();

        return stepsArrayList;
    }

}
