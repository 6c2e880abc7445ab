/*
 * Reads and writes Course objects in the course table of the SQLite database built by
 * HandicapDatabaseHelper. open must run before any query or write, because only open assigns the
 * database field; before that those methods throw NullPointerException. Inserts return a fresh
 * Course read back from the new row. Updates and deletes select the row by courseId. getAllCourses
 * lists courses sorted by name, and findCourse looks a course up by five text fields. Every read
 * goes through cursorToCourse, which maps the current cursor row into a Course.
 */
package com.rennoza.android.golfhandicap.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CourseRepository {

    // Database fields
    private SQLiteDatabase database;
    /**
     * Opens the connection in open and shuts it in close. The database field keeps its old
     * reference after close, so call open again before reuse.
     */
    private HandicapDatabaseHelper helper;
    /**
     * The order matters: cursorToCourse reads the id from index 0, so COLUMN_ID must stay first.
     * The other columns are looked up by name.
     */
    private String[] columns = {
        HandicapDatabaseHelper.COLUMN_ID,
        HandicapDatabaseHelper.COLUMN_NAME,
        HandicapDatabaseHelper.COLUMN_STATE,
        HandicapDatabaseHelper.COLUMN_CITY,
        HandicapDatabaseHelper.COLUMN_TEE_NAME,
        HandicapDatabaseHelper.COLUMN_GENDER,
        HandicapDatabaseHelper.COLUMN_RATING18,
        HandicapDatabaseHelper.COLUMN_RATING_BACK9,
        HandicapDatabaseHelper.COLUMN_RATING_FRONT9,
        HandicapDatabaseHelper.COLUMN_SLOPE18,
        HandicapDatabaseHelper.COLUMN_SLOPE_BACK9,
        HandicapDatabaseHelper.COLUMN_SLOPE_FRONT9,
    };

    /**
     * Only builds the helper; the database file is not opened or created until open.
     */
    public CourseRepository(Context context) {
        helper = new HandicapDatabaseHelper(context);
    }

    /**
     * On first use getWritableDatabase creates the file and runs the helper's onCreate. When the
     * version number rises, it runs onUpgrade instead.
     */
    public void open() {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * The argument's courseId is ignored, because SQLite assigns a new one. The argument is not
     * changed, and the returned Course carries the new id.
     */
    public Course insertCourse(Course course) {
        ContentValues values = new ContentValues();
        // The name is not mapped, so a null name is stored as NULL.
        values.put(HandicapDatabaseHelper.COLUMN_NAME, course.getCourseName());
        // A null state, city, tee name or gender is stored as empty text, because a "= ?"
        // comparison never matches NULL. findCourse maps null the same way, so such rows can
        // still be found.
        values.put(HandicapDatabaseHelper.COLUMN_STATE, course.getState()!=null?course.getState():"");
        values.put(HandicapDatabaseHelper.COLUMN_CITY, course.getCity()!=null?course.getCity():"");
        values.put(HandicapDatabaseHelper.COLUMN_TEE_NAME, course.getTeeName()!=null?course.getTeeName():"");
        values.put(HandicapDatabaseHelper.COLUMN_GENDER, course.getGender()!=null?course.getGender():"");
        values.put(HandicapDatabaseHelper.COLUMN_RATING18, course.getRating18());
        values.put(HandicapDatabaseHelper.COLUMN_RATING_FRONT9, course.getRatingFront9());
        values.put(HandicapDatabaseHelper.COLUMN_RATING_BACK9, course.getRatingBack9());
        values.put(HandicapDatabaseHelper.COLUMN_SLOPE18, course.getSlope18());
        values.put(HandicapDatabaseHelper.COLUMN_SLOPE_FRONT9, course.getSlopeFront9());
        values.put(HandicapDatabaseHelper.COLUMN_SLOPE_BACK9, course.getSlopeBack9());

        // insert returns -1 on failure. The query below then finds no row, moveToFirst returns
        // false, and cursorToCourse throws when it reads the empty cursor.
        long insertId = database.insert(HandicapDatabaseHelper.TABLE_COURSES, null, values);

        // The id is a long, so it is joined straight into the where text with no selection
        // arguments.
        Cursor cursor = database.query(HandicapDatabaseHelper.TABLE_COURSES, columns,
                HandicapDatabaseHelper.COLUMN_ID + " = " + insertId, null, null, null, null);

        cursor.moveToFirst();
        Course newCourse = cursorToCourse(cursor);
        cursor.close();

        return newCourse;
    }

    /**
     * Writes every field to the row whose id equals course.getCourseId(). An id of 0 or one with
     * no row updates nothing, and no error is raised.
     */
    public void updateCourse(Course course) {
        ContentValues values = new ContentValues();
        values.put(HandicapDatabaseHelper.COLUMN_NAME, course.getCourseName());
        values.put(HandicapDatabaseHelper.COLUMN_STATE, course.getState()!=null?course.getState():"");
        values.put(HandicapDatabaseHelper.COLUMN_CITY, course.getCity()!=null?course.getCity():"");
        // Tee name and gender are stored as given here, so null values are written as NULL, not as
        // empty text.
        values.put(HandicapDatabaseHelper.COLUMN_TEE_NAME, course.getTeeName());
        values.put(HandicapDatabaseHelper.COLUMN_GENDER, course.getGender());
        values.put(HandicapDatabaseHelper.COLUMN_RATING18, course.getRating18());
        values.put(HandicapDatabaseHelper.COLUMN_RATING_FRONT9, course.getRatingFront9());
        values.put(HandicapDatabaseHelper.COLUMN_RATING_BACK9, course.getRatingBack9());
        values.put(HandicapDatabaseHelper.COLUMN_SLOPE18, course.getSlope18());
        values.put(HandicapDatabaseHelper.COLUMN_SLOPE_FRONT9, course.getSlopeFront9());
        values.put(HandicapDatabaseHelper.COLUMN_SLOPE_BACK9, course.getSlopeBack9());

        database.update(HandicapDatabaseHelper.TABLE_COURSES, values, HandicapDatabaseHelper.COLUMN_ID + " = " + course.getCourseId(), null);
    }

    /**
     * Only the id is used; all other fields of the argument are ignored. Deleting a missing id
     * removes nothing.
     */
    public void deleteCourse(Course course) {
        long id = course.getCourseId();
        database.delete(HandicapDatabaseHelper.TABLE_COURSES, HandicapDatabaseHelper.COLUMN_ID + " = " + id, null);
    }

    public List<Course> getAllCourses() {
        List<Course> courses = new ArrayList<Course>();

        // No filter, sorted by course name. The arguments are table, columns, selection, args,
        // groupBy, having, orderBy and limit.
        Cursor cursor = database.query(HandicapDatabaseHelper.TABLE_COURSES, columns, null, null, null, null, HandicapDatabaseHelper.COLUMN_NAME, null);

        // With no rows, moveToFirst fails and isAfterLast is already true, so the loop is skipped
        // and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Course course = cursorToCourse(cursor);
            courses.add(course);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return courses;
    }

    /**
     * Returns a new Course for the first matching row, or null when none match; the argument's id
     * and ratings are not used. For example, a course with name "Oak", no city, state "WA", tee
     * "Blue" and no gender binds the arguments "Oak", "", "WA", "Blue", "".
     */
    public Course findCourse(Course course) {
        // All five values must match exactly. Null city, state, tee name or gender is mapped as
        // on insert, so stored empty text matches.
        String[] selectionArgs = {course.getCourseName(),
                (course.getCity()!=null?course.getCity():""),
                (course.getState()!=null?course.getState():""),
                (course.getTeeName()!=null?course.getTeeName():""),
                (course.getGender()!=null?course.getGender():"")};

        Cursor cursor = database.query(HandicapDatabaseHelper.TABLE_COURSES, columns,
                HandicapDatabaseHelper.COLUMN_NAME + " = ? and " +
                HandicapDatabaseHelper.COLUMN_CITY + " = ? and " +
                HandicapDatabaseHelper.COLUMN_STATE + " = ? and " +
                HandicapDatabaseHelper.COLUMN_TEE_NAME + " = ? and " +
                HandicapDatabaseHelper.COLUMN_GENDER + " = ?", selectionArgs, null, null, null);
        // With several matches, only the first row the cursor returns is used; no order is set.
        Course newCourse = null;
        if (cursor.moveToFirst()) {
            newCourse = cursorToCourse(cursor);
        }
        cursor.close();

        return newCourse;
    }

    /**
     * The caller must place the cursor on a row first. getColumnIndexOrThrow throws
     * IllegalArgumentException when a name is not in the projection.
     */
    private Course cursorToCourse(Cursor cursor) {
        Course course = new Course();
        course.setCourseId(cursor.getLong(0));
        course.setCourseName(cursor.getString(cursor.getColumnIndexOrThrow(HandicapDatabaseHelper.COLUMN_NAME)));
        course.setState(cursor.getString(cursor.getColumnIndexOrThrow(HandicapDatabaseHelper.COLUMN_STATE)));
        course.setCity(cursor.getString(cursor.getColumnIndexOrThrow(HandicapDatabaseHelper.COLUMN_CITY)));
        course.setTeeName(cursor.getString(cursor.getColumnIndexOrThrow(HandicapDatabaseHelper.COLUMN_TEE_NAME)));
        course.setGender(cursor.getString(cursor.getColumnIndexOrThrow(HandicapDatabaseHelper.COLUMN_GENDER)));
        course.setRating18(cursor.getFloat(cursor.getColumnIndexOrThrow(HandicapDatabaseHelper.COLUMN_RATING18)));
        course.setRatingFront9(cursor.getFloat(cursor.getColumnIndexOrThrow(HandicapDatabaseHelper.COLUMN_RATING_FRONT9)));
        course.setRatingBack9(cursor.getFloat(cursor.getColumnIndexOrThrow(HandicapDatabaseHelper.COLUMN_RATING_BACK9)));
        course.setSlope18(cursor.getInt(cursor.getColumnIndexOrThrow(HandicapDatabaseHelper.COLUMN_SLOPE18)));
        course.setSlopeFront9(cursor.getInt(cursor.getColumnIndexOrThrow(HandicapDatabaseHelper.COLUMN_SLOPE_FRONT9)));
        course.setSlopeBack9(cursor.getInt(cursor.getColumnIndexOrThrow(HandicapDatabaseHelper.COLUMN_SLOPE_BACK9)));

        return course;
    }
} // end of class CourseRepository
