// A small stand-in written for this project for the droidflakes view (com.jakewharton.nineoldandroids.droidflakes).
package com.jakewharton.nineoldandroids.droidflakes;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Flakes (plain six-armed stars) that fall and turn at their own speeds and start again at the
 * top once they leave the bottom. A size change spreads them over the new size and fills up to 8.
 */
public class FlakeView extends View {
	private static final int[] COLORS = { Color.rgb(0xc6, 0x4a, 0x79), Color.rgb(0xa4, 0xc6, 0x39),
			Color.rgb(0xef, 0xa6, 0x71) };

	private static class Flake {
		float x, y, rotation, speed, rotationSpeed, size;
		int color;
	}

	private final List<Flake> mFlakes = new ArrayList<Flake>();
	private final Random mRandom = new Random();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1);
	private long mLastTime;
	private boolean mPaused;

	public FlakeView(Context context) {
		super(context);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.setDuration(3000);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = System.currentTimeMillis();
				float secs = mLastTime == 0 ? 0 : Math.min(0.1f, (now - mLastTime) / 1000f);
				mLastTime = now;
				for (Flake flake : mFlakes) {
					flake.y += flake.speed * secs;
					flake.rotation += flake.rotationSpeed * secs;
					if (flake.y - flake.size > getHeight()) {
						flake.y = -flake.size;
						flake.x = mRandom.nextFloat() * getWidth();
					}
				}
				invalidate();
			}
		});
	}

	public void addFlakes(int quantity) {
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < quantity; i++) {
			Flake flake = new Flake();
			flake.size = (8 + mRandom.nextFloat() * 16) * density;
			flake.x = mRandom.nextFloat() * getWidth();
			flake.y = -flake.size - mRandom.nextFloat() * getHeight();
			flake.speed = (50 + mRandom.nextFloat() * 100) * density;
			flake.rotationSpeed = mRandom.nextFloat() * 180 - 90;
			flake.color = COLORS[mRandom.nextInt(COLORS.length)];
			mFlakes.add(flake);
		}
		invalidate();
	}

	public void pause() {
		mPaused = true;
		mAnimator.cancel();
	}

	public void resume() {
		mPaused = false;
		start();
	}

	private void start() {
		if (!mAnimator.isStarted() && getWindowToken() != null) {
			mLastTime = 0;
			mAnimator.start();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mPaused) {
			start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mAnimator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		for (Flake flake : mFlakes) {
			flake.x = mRandom.nextFloat() * w;
			flake.y = -flake.size - mRandom.nextFloat() * h;
		}
		if (mFlakes.size() < 8) {
			addFlakes(8 - mFlakes.size());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each flake is drawn as three crossed lines and a circle, whereas the droidflakes view
		// draws a droid bitmap for each flake.
		for (Flake flake : mFlakes) {
			mPaint.setColor(flake.color);
			mPaint.setStrokeWidth(flake.size / 6);
			int save = canvas.save();
			canvas.translate(flake.x, flake.y);
			canvas.rotate(flake.rotation);
			for (int arm = 0; arm < 3; arm++) {
				canvas.drawLine(-flake.size, 0, flake.size, 0, mPaint);
				canvas.rotate(60);
			}
			canvas.drawCircle(0, 0, flake.size / 4, mPaint);
			canvas.restoreToCount(save);
		}
	}
}
