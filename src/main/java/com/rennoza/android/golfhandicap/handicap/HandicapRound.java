/*
 * Pairs a Score with an optional partner Score, a differential and a counted flag. ScoreAdapter
 * matches rows against both scores and reads the flag to mark rounds used in the handicap.
 */
package com.rennoza.android.golfhandicap.handicap;

import com.rennoza.android.golfhandicap.data.Score;

public class HandicapRound {
    private Score round;
    /**
     * May be null; readers check it before use.
     */
    private Score partner;
    private float differential;
    private boolean counted;
     
    public float getDifferential() {
        return differential;
    }
    public void setDifferential(float differential) {
        this.differential = differential;
    }
    public void setRound(Score round) {
        this.round = round;
    }
 	public void setCounted(boolean counted) {
        this.counted = counted;
    }
 	public Score getRound() {
		return round;
	}
	public void setPartner(Score partner) {
		this.partner = partner;
	}
	public Score getPartner() {
		return partner;
	}
	public boolean isCounted() {
        return counted;
    }
}
