/*
 * Reads and writes Score rows in the SQLite table score through a database obtained from
 * HandicapDatabaseHelper. open must run before any query, insert, update or delete, since db stays
 * null until then, and close releases the helper afterwards. readScore maps one cursor row to a
 * Score, and findById, queryScores and listAll build on it. Inserts and updates store playDate as
 * epoch milliseconds, which readScore turns back into a Date.
 */
package com.rennoza.android.golfhandicap.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScoreDao {
    private SQLiteDatabase db;
    private HandicapDatabaseHelper helper;
    /**
     * Query projection. scoreId must stay first because readScore reads it by index 0, while every
     * other field is read by name.
     */
    private String[] columns = { 
            "scoreId", 
            "courseName",
            "gameType",
            "gender", 
            "holeType", 
            "playDate",
            "rating",
            "sameDayRound",
            "score",
            "slope",
            "teeName"
    };

    
    public ScoreDao( Context context ) {
        helper  = new HandicapDatabaseHelper(context);
    }
    
    private Score readScore( Cursor cursor ) {
        Score score = new Score();
        score.setScoreId( cursor.getLong(0) );
        score.setCourseName( cursor.getString( cursor.getColumnIndexOrThrow("courseName") ) );
        score.setGameType( cursor.getString( cursor.getColumnIndexOrThrow("gameType") ) );
        score.setGender( cursor.getString( cursor.getColumnIndexOrThrow("gender") ) );
        score.setHoleType( cursor.getString( cursor.getColumnIndexOrThrow("holeType") ) );
        score.setPlayDate( new Date( cursor.getLong( cursor.getColumnIndexOrThrow("playDate") ) ) );
        score.setRating( cursor.getFloat( cursor.getColumnIndexOrThrow("rating") ) );
        score.setSameDayRound( cursor.getInt( cursor.getColumnIndexOrThrow("sameDayRound") ) );
        score.setScore( cursor.getInt( cursor.getColumnIndexOrThrow("score") ) );
        score.setSlope( cursor.getInt( cursor.getColumnIndexOrThrow("slope") ) );
        score.setTeeName( cursor.getString( cursor.getColumnIndexOrThrow("teeName") ) );
        return score;
    }
    
	/**
	 * Expects a row with this id to exist, because the cursor is read after moveToFirst without
	 * checking its result.
	 */
	public Score findById(long id) {
		Cursor cursor = db.query("score",
				columns, "scoreId = " + id, null, null,
				null, null);
		cursor.moveToFirst();
        Score score = readScore( cursor );
		cursor.close();
        return score;
	}
	
    /**
     * sort is appended straight after the column name, so it needs a leading space, e.g. " DESC".
     * Distinct rows plus grouping give each stored timestamp once.
     */
    public List<Date> listPlayDates( String sort ) {
        List<Date> dates = new ArrayList<Date>();
        Cursor cursor = db.query(true, "score",
                new String[] { "playDate" }, null, null, "playDate", null,
                "playDate" + sort, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Date date = new Date( cursor.getLong( cursor.getColumnIndexOrThrow( "playDate" ) ) );
            dates.add( date );
            cursor.moveToNext();
        }
        cursor.close();
        return dates;
    }
    
    /**
     * query is a raw where clause, null for all rows, and limit is a row count as text, null for
     * no limit. Results come newest first, and for equal dates the higher sameDayRound comes
     * first.
     */
    public List<Score> queryScores( String query, String limit ) {
        List<Score> scores = new ArrayList<Score>();
        Cursor cursor = db.query("score", columns, query, null, null,
                null, "playDate DESC,sameDayRound DESC", limit );
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Score score = readScore( cursor );
            scores.add( score );
            cursor.moveToNext();
        }

        cursor.close();
        return scores;
    }

    public void close() {
        helper.close();
    }

    /**
     * Deletes by scoreId alone; the other fields of the given Score are ignored.
     */
    public void deleteScore( Score score ) {
        long id = score.getScoreId();
        db.delete("score", "scoreId"
                + " = " + id, null);
    }
    
    /**
     * playDate must be set, since its time is stored. Returns the new row id from
     * SQLiteDatabase.insert, which is -1 on failure.
     */
    public long insertScore(Score score) {
        ContentValues values = new ContentValues();
        values.put("courseName", score.getCourseName() );
        values.put("gameType", score.getGameType() );
        values.put("gender", score.getGender() );
        values.put("holeType", score.getHoleType() );
        values.put("playDate", score.getPlayDate().getTime() );
        values.put("rating", score.getRating() );
        values.put("sameDayRound", score.getSameDayRound() );
        values.put("score", score.getScore() );
        values.put("slope", score.getSlope() );
        values.put("teeName", score.getTeeName() );
        return db.insert("score", null, values);
    }
    
    /**
     * Caps the list at 5000 rows, newest first.
     */
    public List<Score> listAll() {
        return queryScores( null, "5000" );
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    /**
     * Overwrites every column except scoreId on the row matching the score's id; nothing changes
     * if no row matches.
     */
    public void updateScore( Score score ) {
        ContentValues values = new ContentValues();
        values.put("courseName", score.getCourseName() );
        values.put("gameType", score.getGameType() );
        values.put("gender", score.getGender() );
        values.put("holeType", score.getHoleType() );
        values.put("playDate", score.getPlayDate().getTime() );
        values.put("rating", score.getRating() );
        values.put("sameDayRound", score.getSameDayRound() );
        values.put("score", score.getScore() );
        values.put("slope", score.getSlope() );
        values.put("teeName", score.getTeeName() );
        db.update("score", values, "scoreId = " + score.getScoreId(), null);
    }
}
