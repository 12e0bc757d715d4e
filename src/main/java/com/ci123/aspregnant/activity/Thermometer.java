/*
 * Lets the user pull one of three thermometer icons down and release it to open its detail page.
 * onTouch records the icon's start position on press, moves the icon and stretches its line as the
 * finger drags down, then marks the icon selected on release and calls animation. animation snaps
 * both views back to their start and slides them up from the dragged offset. It opens
 * ThermometerCate with the chosen type once the line's slide ends.
 */
package com.ci123.aspregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.RotateAnimation;

public class Thermometer extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private ImageView mercury, electronic, infrared;
	private LinearLayout child1;
	private View line1, line2, line3;
	private int top, initTop;
	private int bottom, initbottom;
	private View lineView = null;
	private float preY;
	private int selectedDrawableID;
	private String thermometerType;
	private int line_bottom;
	private int init_line_bottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thermometer);
		child1 = (LinearLayout) findViewById(R.id.child1);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		mercury = (ImageView) findViewById(R.id.mercury);
		mercury.setOnTouchListener(this);

		electronic = (ImageView) findViewById(R.id.electronic);
		electronic.setOnTouchListener(this);

		infrared = (ImageView) findViewById(R.id.infrared);
		infrared.setOnTouchListener(this);
		// back
		((RelativeLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Thermometer.this.finish();
					}
				});
	}

	@Override
	public void doGesture() {
		super.doGesture();
		this.finish();
	}

	/**
	 * Maps the view id to the type string passed as the date extra, the same values onTouch stores
	 * in thermometerType.
	 */
	public void onClick(View v) {
		Intent intent = new Intent(this, ThermometerCate.class);
		switch (v.getId()) {
		case R.id.mercury:
			intent.putExtra("date", "mercury");
			startActivity(intent);
			break;

		case R.id.electronic:
			intent.putExtra("date", "electronic");
			startActivity(intent);
			break;

		case R.id.infrared:
			intent.putExtra("date", "infrared");
			startActivity(intent);
			break;

		default:
			break;
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取顶部距离
			top = initTop = v.getTop();
			bottom = initbottom = v.getBottom();
			switch (v.getId()) {
			case R.id.mercury:
				lineView = line1;
				selectedDrawableID = R.drawable.mercuryselected;
				thermometerType = "mercury";
				break;

			case R.id.electronic:
				lineView = line2;
				selectedDrawableID = R.drawable.electronicselected;
				thermometerType = "electronic";
				break;

			case R.id.infrared:
				lineView = line3;
				selectedDrawableID = R.drawable.infraredselected;
				thermometerType = "infrared";
				break;

			default:
				break;
			}
			line_bottom = init_line_bottom = lineView.getBottom();
			preY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// All three icons are reset so only the released one shows its selected image.
			mercury.setImageResource(R.drawable.mercury);
			electronic.setImageResource(R.drawable.electronic);
			infrared.setImageResource(R.drawable.infrared);
			((ImageView) v).setImageResource(selectedDrawableID);
			animation(v, lineView);
			break;
		case MotionEvent.ACTION_MOVE:

			float nowY = event.getRawY();
			int deltaY = (int) (nowY - preY);

			// Only drags at or below the start position move anything. The movement is scaled to
			// two thirds with integer division, so a one pixel move becomes zero.
			if (initbottom <= v.getBottom()) {
				deltaY = (deltaY * 2) / 3;
				// Not above the start, so the check above keeps holding.
				deltaY = Math.max(deltaY, initbottom - bottom);
				// Example: with initbottom 500 and bottom 520, a finger moving up 60 px gives -60,
				// which becomes -40 and is clamped to 500 - 520 = -20, so the icon returns exactly
				// to 500.
				line_bottom += deltaY;
				// The line keeps its top and only its bottom follows the drag, so it stretches by
				// the same amount the icon moves.
				lineView.layout(lineView.getLeft(), lineView.getTop(),
						lineView.getRight(), line_bottom);

				bottom += deltaY;
				top += deltaY;
				v.layout(v.getLeft(), top, v.getRight(), bottom);
			}
			// preY is taken on each move, so deltaY is the step since the last event, not since
			// the press.
			preY = event.getRawY();

			break;
		}
		return false;
	}

	public void animation(View v, View lineView) {
		RotateAnimation mRotateAnimation = new RotateAnimation();
		mRotateAnimation.setDuration(700);
		mRotateAnimation.setFillAfter(true);

		// Starts at the dragged offset, top - initTop, and slides to 0. Since the layout is reset
		// to the start edges just below, the icon appears to glide back from where it was
		// released.
		TranslateAnimation iconSlide = new TranslateAnimation(0, 0, top - initTop, 0);
		iconSlide.setDuration(700);

		AnimationSet set = new AnimationSet(true);
		set.addAnimation(mRotateAnimation);
		set.addAnimation(iconSlide);

		v.startAnimation(set);
		v.layout(v.getLeft(), initTop, v.getRight(), initbottom);

		TranslateAnimation lineSlide = new TranslateAnimation(0, 0, top - initTop, 0);
		lineSlide.setDuration(700);
		lineView.startAnimation(lineSlide);
		lineView.layout(lineView.getLeft(), lineView.getTop(),
				lineView.getRight(), init_line_bottom);

		// The detail screen opens only when the line's 700 ms slide ends.
		lineSlide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(Thermometer.this,
						ThermometerCate.class);
				intent.putExtra("date", thermometerType);
				startActivity(intent);
			}
		});

	}
}
