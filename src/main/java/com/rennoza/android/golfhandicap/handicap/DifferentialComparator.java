/*
 * Orders HandicapRound objects by ascending differential, so a sort puts the lowest first.
 */
package com.rennoza.android.golfhandicap.handicap;

import java.util.Comparator;

final class DifferentialComparator implements Comparator<HandicapRound> {

	public int compare(HandicapRound o1, HandicapRound o2) {
		return Float.compare(o1.getDifferential(), o2.getDifferential());
	}
	
}
