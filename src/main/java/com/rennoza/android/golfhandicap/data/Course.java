/*
 * Holds one course tee as plain fields: a name, state, city, tee name and gender, plus a course
 * rating (float) and slope (int) for 18 holes and for each nine. courseId is the row key. The
 * setters store any value without checks, including null text and zero ratings. CourseRepository
 * copies these fields to and from database rows one by one.
 */
package com.rennoza.android.golfhandicap.data;

import java.io.Serializable;

public class Course implements Serializable {
    /**
     * Key of the course table row. It is 0 until set, and CourseRepository uses it to pick the row
     * in update and delete.
     */
    private long courseId;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTeeName() {
        return teeName;
    }

    public void setTeeName(String teeName) {
        this.teeName = teeName;
    }

    /**
     * Ratings are float and slopes int, matching the float and int column types in
     * HandicapDatabaseHelper.
     */
    public float getRating18() {
        return rating18;
    }

    public void setRating18(float rating18) {
        this.rating18 = rating18;
    }

    private String courseName;

    private String state;

    private String city;

    private String teeName;

    private String gender;

    public float getRatingBack9() {
        return ratingBack9;
    }

    public void setRatingBack9(float ratingBack9) {
        this.ratingBack9 = ratingBack9;
    }

    public float getRatingFront9() {
        return ratingFront9;
    }

    public void setRatingFront9(float ratingFront9) {
        this.ratingFront9 = ratingFront9;
    }

    public int getSlope18() {
        return slope18;
    }

    public void setSlope18(int slope18) {
        this.slope18 = slope18;
    }

    public int getSlopeBack9() {
        return slopeBack9;
    }

    public void setSlopeBack9(int slopeBack9) {
        this.slopeBack9 = slopeBack9;
    }

    public int getSlopeFront9() {
        return slopeFront9;
    }

    public void setSlopeFront9(int slopeFront9) {
        this.slopeFront9 = slopeFront9;
    }

    private float rating18;

    private float ratingFront9;

    private float ratingBack9;

    private int slope18;

    private int slopeFront9;

    private int slopeBack9;

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    /**
     * Returns only the name, so two tees of one course print the same, and an unset name returns
     * null.
     */
    @Override
    public String toString() {
        return this.courseName;
    }
}
