package com.ci123.roundprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ci123.aspregnant.R;

/**
 * A ring with an arc for progress/max and, in the middle, the percentage (a small "%" raised
 * after the number) over the subtitle "怀孕几率". With style FILL the progress is a filled sector
 * instead of an arc.
 */
public class RoundProgressBar extends View {

	private static final int STROKE = 0;
	private static final int FILL = 1;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	/** Size of the "%"; the number is drawn twice as large. */
	private float textSizeOfExponent;
	private float textSizeOfSubTitle;
	private int max;
	private boolean textIsDisplayable;
	private int style;

	/** Set from a worker thread, read when drawing. */
	private volatile int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFE0E0E0);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFFFF6F91);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 6 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFFFF6F91);
		textSizeOfExponent = a.getDimension(R.styleable.RoundProgressBar_textSizeOfExponent, 14 * density);
		textSizeOfSubTitle = a.getDimension(R.styleable.RoundProgressBar_textSizeOfSubTitle, 12 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	/**
	 * Clamps to 0..max and redraws through postInvalidate, so it may be called from any thread.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - roundWidth / 2;
		int current = progress;

		// The whole ring.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);

		// The progress, clockwise from the top.
		paint.setColor(roundProgressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float sweep = max > 0 ? 360f * current / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		if (!textIsDisplayable) {
			return;
		}
		int percent = max > 0 ? (int) (current * 100f / max) : 0;
		String number = percent + "";
		float numberSize = textSizeOfExponent * 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(numberSize);
		float numberWidth = paint.measureText(number);
		paint.setTextSize(textSizeOfExponent);
		float percentWidth = paint.measureText("%");
		float left = cx - (numberWidth + percentWidth) / 2;
		// The number and the subtitle below it are centred as one block.
		float baseline = cy + numberSize * 0.35f - textSizeOfSubTitle * 0.7f;
		paint.setTextSize(numberSize);
		canvas.drawText(number, left, baseline, paint);
		paint.setTextSize(textSizeOfExponent);
		canvas.drawText("%", left + numberWidth, baseline - numberSize * 0.4f, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSizeOfSubTitle);
		canvas.drawText("怀孕几率", cx, baseline + textSizeOfSubTitle * 1.4f, paint);
	}
}
