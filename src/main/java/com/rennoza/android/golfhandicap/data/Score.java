/*
 * Holds one recorded round as a serializable bean with no logic of its own beyond getters and
 * setters. ScoreDao builds it from a row of the score table and writes it back. ScoreAdapter and
 * HandicapUtils read it for display and upload, and HandicapRound wraps it for the handicap
 * calculation.
 */
package com.rennoza.android.golfhandicap.data;

import java.io.Serializable;
import java.util.Date;

public class Score implements Serializable {
	/**
	 * Row id in the score table. ScoreDao uses it for lookup, update and delete, and insertScore
	 * does not write it.
	 */
	private long scoreId;
	private String courseName;
    private String gameType;
    private String gender;
    private String holeType;
    private Date playDate;
    private float rating;
    /**
     * Order of this round among rounds on the same date. queryScores sorts by it descending after
     * playDate.
     */
    private int sameDayRound;
    private int score;
    private int slope;
    private String teeName;
    
	public String getCourseName() {
		return courseName;
	}
	public void setRating(float rating) {
		this.rating = rating;
	}
	public void setSameDayRound(int sameDayRound) {
		this.sameDayRound = sameDayRound;
	}
	public void setScoreId(long scoreId) {
		this.scoreId = scoreId;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public void setPlayDate(Date playDate) {
		this.playDate = playDate;
	}
	public String getGameType() {
		return gameType;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setGameType(String gameType) {
		this.gameType = gameType;
	}
	public String getGender() {
		return gender;
	}
	public void setSlope(int slope) {
		this.slope = slope;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getHoleType() {
		return holeType;
	}
	public void setHoleType(String holeType) {
		this.holeType = holeType;
	}
	public Date getPlayDate() {
		return playDate;
	}
	public void setTeeName(String teeName) {
		this.teeName = teeName;
	}
	public float getRating() {
		return rating;
	}
	public int getSameDayRound() {
		return sameDayRound;
	}
	public int getScore() {
		return score;
	}
	public long getScoreId() {
		return scoreId;
	}
	public int getSlope() {
		return slope;
	}
	public String getTeeName() {
		return teeName;
	}
}
