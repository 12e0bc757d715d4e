/*
 * Lets the user pick a body temperature on three wheels at the bottom of the screen. The chosen
 * value shows live in a caller's TextView, and on save it is handed to the calling fragment. The
 * constructor derives the starting value, and onCreate builds the wheels from the location
 * indices. The change listener rebuilds mvalue and the preview text, and cancelling puts the
 * original text back.
 */
package com.ci123.aspregnant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.ci123.aspregnant.R;
import com.ci123.aspregnant.adapter.DateArrayAdapter;
import com.ci123.aspregnant.fragment.CalendarFragment;
import com.ci123.aspregnant.fragment.HomeFragment;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class TemperatureDialog extends Dialog implements android.content.DialogInterface.OnCancelListener {
	private Fragment mFragment;
	private TextView mTextView;
	private String value;
	private Context context;
	private WheelView hourWheelView;
	private WheelView minuteWheelView;
	private WheelView secondsWheelView;
	private DateArrayAdapter hourAdapter;
	private DateArrayAdapter minuteAdapter;
	private DateArrayAdapter secondsAdapter;
	/**
	 * Integer part with its decimal point; with seven entries, location[0] must lie in 0–6.
	 */
	private String[] temperatureInteger = new String[]{"35.","36.","37.","38.","39.","40.","41."};
	/**
	 * Reused for both decimal digits, so location[1] and location[2] must each lie in 0–9.
	 */
	private String[] temperatureDecimal = new String[]{
			"0","1","2","3","4","5",
			"6","7","8","9"
	};
	private String datedialog_title;
	/**
	 * Starting wheel indices for the integer part, the first decimal and the second decimal;
	 * onCreate reads all three, so the array needs at least three entries.
	 */
	private int[] location;
	/**
	 * Current temperature without the ℃ sign, such as "36.54"; the save button passes this to
	 * HomeFragment.
	 */
	private String mvalue;

	public TemperatureDialog(Context context, int theme, String value, TextView mTextView,
			String datedialog_title,int[] location, Fragment mFragment) {
		super(context, theme);
		this.context = context;
		this.value = value;
		this.mTextView = mTextView;
		this.datedialog_title = datedialog_title;
		this.location = location;
		this.mFragment = mFragment;
		// No reading yet: show a default temperature
		if("-℃".equals(value)){
			// The preview changes at once while value keeps "-℃", so a later cancel restores the
			// dash.
			mTextView.setText("36.54℃");
			mvalue = "36.54";
		} else mvalue = value.replace("℃", "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timedialog);
		setCanceledOnTouchOutside(true);
		setOnCancelListener(TemperatureDialog.this);
		Window mWindow = getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setWindowAnimations(R.style.dialoganim);
		mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		ImageView save = (ImageView)findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing rather than cancelling skips onCancel, so the preview keeps the
				// chosen temperature. CalendarFragment.save() gets no value, while HomeFragment
				// gets mvalue. mvalue changes only when a wheel moves, so an untouched dialog
				// passes the value set in the constructor.
				dismiss();
				if(mFragment instanceof CalendarFragment)
					((CalendarFragment)mFragment).save();
				else if(mFragment instanceof HomeFragment)
					((HomeFragment)mFragment).upDate(mvalue);
			}
		});
		TextView title = (TextView) findViewById(R.id.datedialog_title);
		title.setText(datedialog_title);
		
		hourWheelView = (WheelView) findViewById(R.id.hourWheelView);
		minuteWheelView = (WheelView) findViewById(R.id.timeWheelView);
		secondsWheelView = (WheelView) findViewById(R.id.secondsWheelView);
		// The third wheel is made visible explicitly, as it carries the second decimal digit.
		secondsWheelView.setVisibility(View.VISIBLE);
		hourWheelView.setBackgroundResource(R.drawable.actionbar_background);
		hourWheelView.setVisibleItems(3);
		hourAdapter = new DateArrayAdapter(context, temperatureInteger,location[0]);
		hourAdapter.setTextSize((int)context.getResources().getDimension(R.dimen.wheeltextsize));
		int color = Color.parseColor("#c64a79");
		hourAdapter.setTextColor(color);
		hourWheelView.setViewAdapter(hourAdapter);
		hourWheelView.setCurrentItem(location[0]);
		
		minuteWheelView.setBackgroundResource(R.drawable.actionbar_background);
		minuteWheelView.setVisibleItems(3);
		minuteAdapter = new DateArrayAdapter(context, temperatureDecimal,location[1]);
		minuteAdapter.setTextSize((int)context.getResources().getDimension(R.dimen.wheeltextsize));
		minuteAdapter.setTextColor(color);
		minuteWheelView.setViewAdapter(minuteAdapter);
		minuteWheelView.setCurrentItem(location[1]);
		
		secondsWheelView.setBackgroundResource(R.drawable.actionbar_background);
		secondsWheelView.setVisibleItems(3);
		secondsAdapter = new DateArrayAdapter(context, temperatureDecimal,location[2]);
		secondsAdapter.setTextSize((int)context.getResources().getDimension(R.dimen.wheeltextsize));
		secondsAdapter.setTextColor(color);
		secondsWheelView.setViewAdapter(secondsAdapter);
		secondsWheelView.setCurrentItem(location[2]);
		
		// Listeners are added only after setCurrentItem has placed each wheel, so the initial
		// positioning does not go through them and cannot rewrite mvalue or the preview.
		hourWheelView.addChangingListener(listener);
		minuteWheelView.addChangingListener(listener);
		secondsWheelView.addChangingListener(listener);
	}
	
	OnWheelChangedListener listener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Joins the three selected texts: indices 1, 5 and 4 give "36." + "5" + "4" = "36.54",
			// shown as "36.54℃".
			mvalue = hourAdapter.getItemText(hourWheelView.getCurrentItem()).toString() + 
			minuteAdapter.getItemText(minuteWheelView.getCurrentItem()).toString()+
			secondsAdapter.getItemText(secondsWheelView.getCurrentItem()).toString();
			mTextView.setText(mvalue+"℃");
		}
	};
	@Override
	public void onCancel(DialogInterface dialog) {
		// Restores the text the dialog opened with. For "-℃" that is the dash, even though the
		// constructor had shown "36.54℃".
		mTextView.setText(value);
	}

}
