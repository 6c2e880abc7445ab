/*
 * Computes golf handicaps from stored scores. buildHandicapHistory walks the play dates and, for
 * each date, loads the scores up to it. Those scores go through selectRecentRounds, pairRounds,
 * filterUsableRounds, computeDifferentials and markCountedRounds. computeHandicap then averages
 * the counted differentials, limited by the lowest qualifying handicap among entries already
 * built. The value 54.1 means "no handicap": it is the default result and is never stored in the
 * history.
 */
package com.rennoza.android.golfhandicap.handicap;

import android.content.Context;

import com.rennoza.android.golfhandicap.data.Score;
import com.rennoza.android.golfhandicap.data.ScoreDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HandicapCalculator {

	/**
	 * Counts scores played at or before calculationTime, an 18-hole score as 1.0 and any other as
	 * 0.5, so two nine-hole scores make one round.
	 */
	public static double countRoundsBefore(Date calculationTime, Context context) {
		ScoreDao datasource = new ScoreDao(context);
		datasource.open();
		
		List<Score> values = datasource.queryScores("playDate<=" + calculationTime.getTime(), "10000");
		datasource.close();
		
		double roundCount = 0.0;
		for(Score score:values) {
			roundCount = roundCount + (score.getHoleType().equalsIgnoreCase("18 Holes")?1.0:.5);
		}
		return roundCount;
	}
	
	/**
	 * Rebuilds the whole history on each call and returns the last entry's handicap, or 54.1 when
	 * there are no entries.
	 */
	public static float getLatestHandicap(Context context) {
		List<HandicapEntry> handicapHistory = buildHandicapHistory(context);
		float handicap = 54.1f;
			
		if ((null != handicapHistory) && (handicapHistory.size() > 0)) {
			handicap = handicapHistory.get(handicapHistory.size()-1).getHandicap();
		}
		
		return handicap;
	}
	
	public static float computeHandicap(
			List<HandicapRound> roundPairs, 
			float lowestRecentHandicap)
	{
		int countsForHandicap = 0;
		float differentialSum = 0;
		int totalCount = 0;

		// totalCount includes every round in the list, counted or not.
		for(HandicapRound roundPair:roundPairs) {
			if(roundPair.isCounted()) {
				countsForHandicap++;
				differentialSum = differentialSum + roundPair.getDifferential();
			}			
			totalCount++;
		}
		
		float handicap = 54.1f;
		if(countsForHandicap > 0) {
			// Averages the counted differentials to one decimal, e.g. 10.2 and 12.4 give 11.3. The
			// adjustments below are not rounded again.
			handicap = (float) (Math.round(differentialSum/countsForHandicap * 10.0)/10.0);
			
			if(totalCount == 3) {
				handicap = handicap - 2;
			}
			
			if(totalCount == 4 || totalCount == 6) {
				handicap = handicap - 1;
			}
			
			// Only half the excess above lowest+3 counts, and lowest+5 is the ceiling. For
			// example, with lowest 5.0 a handicap of 10.3 becomes (10.3-8.0)/2+8.0 = 9.15, which
			// is under the 10.0 ceiling.
			if(handicap >= lowestRecentHandicap+3.0f) {
				handicap = (handicap-lowestRecentHandicap-3.0f)/2.0f+lowestRecentHandicap+3.0f;
			}
			
			if(handicap >= lowestRecentHandicap+5.0f) {
				handicap = lowestRecentHandicap+5;
			}
		}
		
		return handicap;
		
	}
	
	
	
	
	/**
	 * @param handicapHistory
	 * @param calculationTime
	 * @return Lowest handicap from the past year before calculationTime among entries reached with at least 20 rounds
	 */
	public static float lowestRecentHandicap( 
			List<HandicapEntry> handicapHistory, 
			Date calculationTime)
	{
		float lowestRecentHandicap = 54.1f;
		
		for(HandicapEntry historicEntry:handicapHistory) {
			// The one-year cutoff is rebuilt from calculationTime on each pass. An entry dated
			// exactly one year earlier still qualifies.
			Calendar previousOneYear = Calendar.getInstance();
			previousOneYear.setTime(calculationTime);
			previousOneYear.add(Calendar.YEAR, -1);
			
			
			if((historicEntry.getRoundCount() >= 20) 
					&& (lowestRecentHandicap > historicEntry.getHandicap())
					&& (historicEntry.getDate().compareTo(previousOneYear.getTime())>=0)) {
				lowestRecentHandicap = historicEntry.getHandicap();
			}
		}
		
		return lowestRecentHandicap;
	}
	
	
	public static List<Score> loadRecentRounds(
			Context context, 
			Date calculationTime)
	{
		ScoreDao datasource = new ScoreDao(context);
		datasource.open();
		// Loads the scores played at or before calculationTime, and selectRecentRounds walks them
		// in the order they are returned here.
		List<Score> recentRounds = datasource.queryScores("playDate<=" + calculationTime.getTime(), "40");
		datasource.close();
		return recentRounds;
	}
	
	
	public static List<HandicapRound> computeDifferentials(List<HandicapRound> handicapRounds)
	{
		for(HandicapRound handicapRound:handicapRounds) {
			float rating;
			int slope;
			int score;
			
			if(handicapRound.getRound().getHoleType().equalsIgnoreCase("18 Holes")) {
				rating = handicapRound.getRound().getRating(); 
				slope = handicapRound.getRound().getSlope();
				score = handicapRound.getRound().getScore();
			} else {
				// A nine-hole pair sums its ratings and scores and averages its slopes with
				// integer division, e.g. slopes 125 and 130 give 127.
				rating = handicapRound.getRound().getRating()+handicapRound.getPartner().getRating();
				slope = (handicapRound.getRound().getSlope()+handicapRound.getPartner().getSlope())/2;
				score = handicapRound.getRound().getScore()+handicapRound.getPartner().getScore();
			}
			
			float difference = score-rating;
			// (score-rating)*113/slope, rounded to one decimal. For example, 90 on rating 72.0 and
			// slope 130 gives 18*113/130 = 15.646, stored as 15.6.
			handicapRound.setDifferential((float)(Math.round((difference*113)/slope * 10.0)/10.0));
		}
		
		return handicapRounds;
	}
	
	
	
	public static List<HandicapRound> buildRoundPairs(List<Score> roundList, Context context) {
		
		// The order matters because markCountedRounds sorts by differential, so the differentials
		// must be set first. The returned list ends up sorted by differential, not by date.
		List<HandicapRound> handicapRounds = filterUsableRounds(pairRounds(selectRecentRounds(roundList)));
		computeDifferentials(handicapRounds);
		markCountedRounds(handicapRounds, context);
		
		return handicapRounds;
	}
	
	/**
	 * @param context
	 * @return handicap history in ascending order of play date
	 */
	public static List<HandicapEntry> buildHandicapHistory(Context context) {
		ScoreDao datasource = new ScoreDao(context);
		datasource.open();
		
		List<Date> calculationTimes = datasource.listPlayDates(" ASC");
		datasource.close();
		List<HandicapEntry> handicapHistory = new ArrayList<HandicapEntry>();
		
		for(Date calculationTime:calculationTimes) { 
			List<Score> recentRounds = loadRecentRounds(context, calculationTime);
			List<HandicapRound> handicapRounds = buildRoundPairs(recentRounds, context);
			// handicapHistory grows inside this loop, so each date is limited only by the entries
			// for earlier dates.
			float handicap = computeHandicap(
					handicapRounds, 
					lowestRecentHandicap(handicapHistory, calculationTime));
			HandicapEntry handicapEntry = new HandicapEntry();
			// A result above 54.0 (the 54.1 default) is skipped, so the history can hold fewer
			// entries than there are play dates.
			if (handicap <= 54.0f) {
				handicapEntry.setDate(calculationTime);
				handicapEntry.setRoundCount(countRoundsBefore(calculationTime, context));
				handicapEntry.setHandicap(handicap);
				handicapHistory.add(handicapEntry);
			}
		}
		
		return handicapHistory;
	}
	
	/**
	 * Eighteen-hole rounds stand alone; nine-hole rounds are joined in pairs.
	 */
	public static List<HandicapRound> pairRounds(List<Score> roundList) {
		List<HandicapRound> handicapRounds = new ArrayList<HandicapRound>();
		// One holder is reused for nine-hole scores. It joins the list when its first score
		// arrives and gets its partner later, in place. An 18-hole score in between does not break
		// the pair.
		HandicapRound handicapRound = new HandicapRound();
		
		for(Score score:roundList) {
			if(score.getHoleType().equalsIgnoreCase("18 Holes")){
				HandicapRound fullRound = new HandicapRound();
				fullRound.setRound(score);
				handicapRounds.add(fullRound);
			} else {
				if(handicapRound.getRound() == null) {
					handicapRound.setRound(score);
					handicapRounds.add(handicapRound);
				} else {
					handicapRound.setPartner(score);
				}
			}
			
			// Once both halves are set, a fresh holder starts the next pair.
			if ((handicapRound.getRound() != null) && (handicapRound.getPartner() != null)) {
				handicapRound = new HandicapRound();
			}
		}
		
		return handicapRounds;
	}
	
	public static List<HandicapRound> markCountedRounds(List<HandicapRound> handicapRounds, Context context) {
		// The sort is in place and ascending, so the lowest differentials are the ones marked.
		Collections.sort(handicapRounds, new DifferentialComparator());
		int countsForHandicap = 0;
		
		// Fewer than 3 or more than 20 rounds leave the count at 0, which makes computeHandicap
		// return 54.1.
		switch(handicapRounds.size()) {
		case 3: 
		case 4:
		case 5:
			countsForHandicap = 1; break;
		case 6:
		case 7:
		case 8:	
			countsForHandicap = 2; break;
		case 9: 
		case 10: 
		case 11:
			countsForHandicap = 3; break;
		case 12: 
		case 13: 
		case 14:
			countsForHandicap = 4; break;
		case 15: 
		case 16:
			countsForHandicap = 5; break;
		case 17: 
		case 18:
			countsForHandicap = 6; break;
		case 19:
			countsForHandicap = 7; break;
		case 20:
			countsForHandicap = 8; break;
		}
		
		for(int i=0; i<countsForHandicap; i++) {
			handicapRounds.get(i).setCounted(true);
		}
		
		return handicapRounds;
	}
	
	/**
	 * Keeps the most recent rounds up to 40 nine-hole units, an 18-hole round counting as two
	 */
	public static List<Score> selectRecentRounds(List<Score> roundList) {
		List<Score> recentRoundList = new ArrayList<Score>();
		
		int roundCount = 0;
		
		for(Score score:roundList) {
			recentRoundList.add(score);
			if(score.getHoleType().equalsIgnoreCase("18 Holes")) {
				roundCount = roundCount + 2;
			} else {
				roundCount++;
			}
			
			// An 18-hole score adds 2 units, so twenty of them reach 40 and stop the walk.
			if (roundCount >= 40) break;
		}
		
		// Under 40 units, the input list itself is returned rather than the copy.
		if(roundCount < 40) {
			recentRoundList = roundList;
		}
		
		return recentRoundList;
	}
	
	
	/**
	 * Prune incomplete rounds and limit to 20
	 */
	public static List<HandicapRound> filterUsableRounds(List<HandicapRound> handicapRounds) {
		List<HandicapRound> processedRounds = new ArrayList<HandicapRound>();
		int processedSize = 0;
		
		for(HandicapRound handicapRound:handicapRounds) {
			// After 20 usable rounds the rest are skipped, so the first 20 in list order are kept.
			if(processedSize >= 20) {
				continue;
			}
			
			if(handicapRound.getRound().getHoleType()
					.equalsIgnoreCase("18 Holes")) {
				processedRounds.add(handicapRound);
				processedSize++;
			} else {
				// Nine-hole entries without a partner are dropped here.
				if((handicapRound.getRound() != null) 
						&& (handicapRound.getPartner() != null)) {
					processedRounds.add(handicapRound);
					processedSize++;
				}
			}
		}
		
		return processedRounds;
	}
}
