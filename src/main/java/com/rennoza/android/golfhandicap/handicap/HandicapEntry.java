package com.rennoza.android.golfhandicap.handicap;

import java.util.Date;

/**
 * One point in the handicap history: the handicap as of a play date, and how many rounds had been
 * played by then.
 */
public class HandicapEntry {
	private Date date;
	private float handicap;
	/**
	 * Held as double because a nine-hole round counts as half.
	 */
	private double roundCount;
	
	
	/**
	* @return the handicap
	 */
	public float getHandicap() {
		return handicap;
	}
	/**
	 * @param roundCount the roundCount to set
	 */
	public void setRoundCount(double roundCount) {
		this.roundCount = roundCount;
	}
	/**
	* @param handicap the handicap to set
	 */
	public void setHandicap(float handicap) {
		this.handicap = handicap;
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}
	/**
	* @return the date
	 */
	public Date getDate() {
		return date;
	}
	/**
	* @return the roundCount
	 */
	public double getRoundCount() {
		return roundCount;
	}
}
