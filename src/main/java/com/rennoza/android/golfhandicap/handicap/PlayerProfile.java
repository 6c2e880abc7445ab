package com.rennoza.android.golfhandicap.handicap;

/**
 * Plain holder for a player's details. Nothing is checked here; the strings stay null and the
 * handicap stays 0 until their setters run.
 */
public class PlayerProfile {
	private String nickname;
	private String homeCourse;
	private String club;
	private float handicap;
	
	
	public float getHandicap() {
		return handicap;
	}
	
	
	
	public void setHandicap(float handicap) {
		this.handicap = handicap;
	}
	
	public void setClub(String club) {
		this.club = club;
	}
	
	public String getClub() {
		return club;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getNickname() {
		return this.nickname;
	}
	
	public void setHomeCourse(String homeCourse) {
		this.homeCourse = homeCourse;
	}
	
	public String getHomeCourse() {
		return this.homeCourse;
	}
}
