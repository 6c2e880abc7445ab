/*
 * Defines handicap.db, version 1, holding a course table and a score table, and opens it through
 * SQLiteOpenHelper. The public column and table constants are shared with CourseRepository, so the
 * CREATE statements and the queries use the same names. onCreate builds both tables when the
 * database file does not yet exist. A higher version number triggers onUpgrade, which drops both
 * tables and builds them again empty.
 */
package com.rennoza.android.golfhandicap.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class HandicapDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Renaming a constant changes the CREATE text as well. Devices that already hold version 1
     * keep the old names until an upgrade rebuilds the tables.
     */
    public static final String TABLE_COURSES = "course";
    public static final String COLUMN_ID = "courseId";
    public static final String COLUMN_NAME = "courseName";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_TEE_NAME = "teeName";
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_RATING18 = "rating18";
    public static final String COLUMN_RATING_FRONT9 = "ratingFront9";
    public static final String COLUMN_RATING_BACK9 = "ratingBack9";
    public static final String COLUMN_SLOPE18 = "slope18";
    public static final String COLUMN_SLOPE_FRONT9 = "slopeFront9";
    public static final String COLUMN_SLOPE_BACK9 = "slopeBack9";

    private static final String DATABASE_NAME = "handicap.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which deletes all saved rows.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String TABLE_COURSE_CREATE = "create table "
            + TABLE_COURSES + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_NAME + " text, "
            + COLUMN_STATE + " text, "
            + COLUMN_CITY + " text, "
            + COLUMN_TEE_NAME + " text, "
            + COLUMN_GENDER + " text, "
            + COLUMN_RATING18 + " float, "
            + COLUMN_RATING_FRONT9 + " float, "
            + COLUMN_RATING_BACK9 + " float, "
            + COLUMN_SLOPE18 + " int, "
            + COLUMN_SLOPE_FRONT9 + " int, "
            + COLUMN_SLOPE_BACK9 + " int);";

    /**
     * The score table also reuses COLUMN_NAME, COLUMN_GENDER and COLUMN_TEE_NAME, so those names
     * appear in both tables.
     */
    public static final String TABLE_SCORE = "score";
    public static final String COLUMN_SCORE_ID = "scoreId";
    public static final String COLUMN_GAME_TYPE = "gameType";
    public static final String COLUMN_HOLE_TYPE = "holeType";
    /**
     * Declared as "date", which SQLite gives NUMERIC affinity. Stored text that does not look like
     * a number stays text.
     */
    public static final String COLUMN_PLAY_DATE = "playDate";
    public static final String COLUMN_RATING = "rating";
    public static final String COLUMN_SAME_DAY_ROUND = "sameDayRound";
    public static final String COLUMN_SCORE = "score";
    public static final String COLUMN_SLOPE = "slope";

    // Database creation sql statement
    private static final String TABLE_SCORE_CREATE = "create table "
            + TABLE_SCORE + "(" + COLUMN_SCORE_ID + " integer primary key autoincrement, "
            + COLUMN_NAME + " text, "
            + COLUMN_GAME_TYPE + " text, "
            + COLUMN_GENDER + " text, "
            + COLUMN_HOLE_TYPE + " text, "
            + COLUMN_PLAY_DATE + " date, "
            + COLUMN_RATING + " float, "
            + COLUMN_SAME_DAY_ROUND + " int, "
            + COLUMN_SCORE + " int, "
            + COLUMN_SLOPE + " int, "
            + COLUMN_TEE_NAME + " text);";

    /**
     * Passes a null cursor factory, so the default cursors are used. No file is opened until a
     * readable or writable database is requested.
     */
    public HandicapDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Both tables are created in the same onCreate call, so a fresh database always has both.
        database.execSQL(TABLE_COURSE_CREATE);
        database.execSQL(TABLE_SCORE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(HandicapDatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Dropping both tables loses all saved courses and scores. onCreate then builds the
        // tables again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COURSES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCORE);
        // Rebuilds the schema with the same statements used for a new database.
        onCreate(db);
    }
} // end of class HandicapDatabaseHelper
