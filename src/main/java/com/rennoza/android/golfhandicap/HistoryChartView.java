package com.rennoza.android.golfhandicap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.rennoza.android.golfhandicap.handicap.HandicapEntry;
import com.rennoza.android.golfhandicap.handicap.HandicapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A line chart of handicap history entries in the order given, with their handicaps and dates
 * written on it at points as far apart as a date label is wide, so the labels stay readable.
 */
class HistoryChartView extends View {
	final List<HandicapEntry> history;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	HistoryChartView(Context context, List<HandicapEntry> history) {
		super(context);
		this.history = history;
		setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float dp = getResources().getDisplayMetrics().density;
		float left = 40 * dp, top = 32 * dp, right = getWidth() - 40 * dp, bottom = getHeight() - 48 * dp;
		paint.setTextSize(12 * dp);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(2 * dp);
		paint.setColor(Color.GRAY);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		// half a stroke of room above and below, so no point sits on an axis
		float low = Float.MAX_VALUE, high = -Float.MAX_VALUE;
		for (HandicapEntry entry : history) {
			low = Math.min(low, entry.getHandicap() - 0.5f);
			high = Math.max(high, entry.getHandicap() + 0.5f);
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(getResources().getString(R.string.simple_date_format));
		int count = history.size();
		// label every labelStep-th point back from the newest, as far apart as a date is wide
		float labelWidth = paint.measureText(dateFormat.format(new Date())) + 8 * dp;
		int labelStep = count < 2 ? 1 : (int) Math.ceil(labelWidth / ((right - left) / (count - 1)));
		float lastX = 0, lastY = 0;
		for (int i = 0; i < count; i++) {
			HandicapEntry entry = history.get(i);
			float x = count == 1 ? (left + right) / 2 : left + (right - left) * i / (count - 1);
			float y = bottom - (bottom - top) * (entry.getHandicap() - low) / (high - low);
			paint.setColor(Color.BLUE);
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			canvas.drawCircle(x, y, 4 * dp, paint);
			if ((count - 1 - i) % labelStep == 0) {
				paint.setColor(Color.BLACK);
				canvas.drawText(HandicapUtils.formatHandicap(entry.getHandicap()), x, y - 8 * dp, paint);
				canvas.drawText(dateFormat.format(entry.getDate()), x, bottom + 20 * dp, paint);
			}
			lastX = x;
			lastY = y;
		}
	}
}
