package com.rennoza.android.golfhandicap.handicap;

/**
 * Holds one played round as entered. No setter checks its input, so strokes, slope and rating may
 * be zero or negative and the strings may be null.
 */
public class RoundRecord {
	private String roundType;
	private String dateText;
	private String courseName;
	/**
	 * Kept as float so a fractional course rating such as 71.4 survives without rounding.
	 */
	private float rating;
	private int strokes;
	private int slope;
	
	
	/**
	* @return the courseName
	 */
	public String getCourseName() {
		return courseName;
	}
	/**
	* @param rating the rating to set
	 */
	public void setRating(float rating) {
		this.rating = rating;
	}
	/**
	* @param strokes the strokes to set
	 */
	public void setStrokes(int strokes) {
		this.strokes = strokes;
	}
	/**
	* @param courseName the courseName to set
	 */
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	/**
	* @return the roundType
	 */
	public String getRoundType() {
		return roundType;
	}
	/**
	* @param slope the slope to set
	 */
	public void setSlope(int slope) {
		this.slope = slope;
	}
	
	/**
	* @param roundType the roundType to set
	 */
	public void setRoundType(String roundType) {
		this.roundType = roundType;
	}
	/**
	* @return the dateText
	 */
	public String getDateText() {
		return dateText;
	}
	/**
	 * @param dateText the dateText to set
	 */
	public void setDateText(String dateText) {
		this.dateText = dateText;
	}
	/**
	* @return the rating
	 */
	public float getRating() {
		return rating;
	}
	
	/**
	* @return the strokes
	 */
	public int getStrokes() {
		return strokes;
	}
	
	/**
	* @return the slope
	 */
	public int getSlope() {
		return slope;
	}
}
