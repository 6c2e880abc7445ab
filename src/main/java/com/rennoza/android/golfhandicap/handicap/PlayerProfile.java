package com.rennoza.android.golfhandicap.handicap;

/**
 * Plain holder for a friend's details. Nothing is checked here; the strings stay null and the
 * handicap stays 0 until their setters run.
 */
public class PlayerProfile {
	private String name;
	private String scoresJson;
	private String handicapType;
	private float handicap;
	
	
	public float getHandicap() {
		return handicap;
	}
	
	
	
	public void setHandicap(float handicap) {
		this.handicap = handicap;
	}
	
	public void setHandicapType(String handicapType) {
		this.handicapType = handicapType;
	}
	
	public String getHandicapType() {
		return handicapType;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setScoresJson(String scoresJson) {
		this.scoresJson = scoresJson;
	}
	
	public String getScoresJson() {
		return this.scoresJson;
	}
}
