package com.rennoza.android.golfhandicap.handicap;

/**
 * Plain holder for one course and tee. Setters store values unchecked; the date stays free text
 * and is never parsed here.
 */
public class CourseInfo {
	private String courseName;
	private String teeName;
	private String dateText;
	/**
	 * Par starts at 0 until setPar is called.
	 */
	private int par =0;
	private String notes;
	
	
	public String getCourseName() {
		return courseName;
	}
	public void setPar(int par) {
		this.par = par;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public int getPar() {
		return par;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getNotes() {
		return notes;
	}
	public void setTeeName(String teeName) {
		this.teeName = teeName;
	}
	public String getTeeName() {
		return teeName;
	}
	public void setDateText(String dateText) {
		this.dateText = dateText;
	}
	public String getDateText() {
		return dateText;
	}
}
