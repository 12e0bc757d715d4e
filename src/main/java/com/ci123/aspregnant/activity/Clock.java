/*
 * Sets up the reminder screen. onCreate builds zero-padded hour and minute labels, then binds each
 * of the three rows through parallel arrays: a time label, a row tap that opens showTimeDialog,
 * and a switch that stores only its boolean. The dialog parses the label's "HH:mm" text to place
 * its wheels. Save writes the picked time, updates the label and calls Tools.registerClock, so the
 * alarms follow the new time.
 */
package com.ci123.aspregnant.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;
import com.ci123.aspregnant.adapter.DateArrayAdapter;

import kankan.wheel.widget.WheelView;

import me.imid.view.SwitchButton;

/**
 * Reminder settings: period, temperature and ovulation rows, each with its "HH:mm" time and a
 * switch. The keys and defaults are the ones Tools.registerClock and the services read.
 */
public class Clock extends BaseActivity {
	/**
	 * Parallel arrays with one index per row: 0 is period, 1 is temperature, 2 is ovulation. Each
	 * array must keep this order and hold three entries, because the loop in onCreate reads
	 * indexes 0 to 2 from all of them.
	 */
	private String[] timeKeys = new String[] { "menstruationClockTime", "tempureClockTime", "OvipositPeriodClockTime" };
	private String[] defaultTimes = new String[] { "09:30", "07:30", "08:30" };
	private String[] switchKeys = new String[] { "menstrualSwitchBtn", "tempureSwitchBtn", "OvipositPeriodSwitchBtn" };
	private String[] titles = new String[] { "月经提醒", "体温提醒", "排卵期提醒" };
	private int[] rowIds = new int[] { R.id.menstrual, R.id.temputru, R.id.oviposit };
	private int[] timeIds = new int[] { R.id.menstrualtime, R.id.temputrutime, R.id.oviposittime };
	private int[] switchIds = new int[] { R.id.menstrualSwitchButton, R.id.temputruSwitchButton, R.id.ovipositSwitchButton };
	private String[] hours = new String[24];
	private String[] minutes = new String[60];
	private SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock);
		settings = Tools.getSharedPreferences(this);
		// minutes[i] is always two digits: 7 gives "07" and 15 gives "15". hours reuses the first
		// 24 entries, so both wheels show the same padded text that the stored "HH:mm" uses.
		for (int i = 0; i < 60; i++) {
			minutes[i] = (i < 10 ? "0" : "") + i;
			if (i < 24)
				hours[i] = minutes[i];
		}

		((RelativeLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Clock.this.finish();
					}
				});
		for (int i = 0; i < 3; i++) {
			// These are per-row final copies, so each listener keeps its own row and label instead
			// of the loop variable.
			final int index = i;
			final TextView time = (TextView) findViewById(timeIds[i]);
			// The label starts from the stored time or the row's default. showTimeDialog later
			// parses this text, so it must stay in "HH:mm" form.
			time.setText(settings.getString(timeKeys[i], defaultTimes[i]));
			findViewById(rowIds[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showTimeDialog(index, time);
				}
			});
			SwitchButton switchButton = (SwitchButton) findViewById(switchIds[i]);
			// A switch with no stored value shows as on.
			switchButton.setChecked(settings.getBoolean(switchKeys[i], true));
			// The services read the switch when they fire, so no alarm needs to change here.
			switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					settings.edit().putBoolean(switchKeys[index], isChecked).commit();
				}
			});
		}
	}

	/**
	 * Bottom wheel dialog (layout timedialog, hours and minutes). Save stores "HH:mm" and arms the
	 * alarms again at the new time.
	 */
	void showTimeDialog(final int index, final TextView time) {
		final Dialog dialog = new Dialog(this, R.style.wheeldialog);
		dialog.setContentView(R.layout.timedialog);
		dialog.setCanceledOnTouchOutside(true);
		Window mWindow = dialog.getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setWindowAnimations(R.style.dialoganim);
		mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		((TextView) dialog.findViewById(R.id.datedialog_title)).setText(titles[index]);

		// For example, "07:30" splits into "07" and "30", which parse to 7 and 30. Because the
		// labels come from the padded arrays, each number is also the wheel index. Text without a
		// colon or digits would make the parse throw.
		String[] current = time.getText().toString().split(":");
		final WheelView hourWheelView = (WheelView) dialog.findViewById(R.id.hourWheelView);
		final WheelView minuteWheelView = (WheelView) dialog.findViewById(R.id.timeWheelView);
		// The opening value is passed as current, so that item is drawn in bold.
		final DateArrayAdapter hourAdapter = new DateArrayAdapter(this, hours, Integer.parseInt(current[0]));
		final DateArrayAdapter minuteAdapter = new DateArrayAdapter(this, minutes, Integer.parseInt(current[1]));
		hourWheelView.setVisibleItems(3);
		hourWheelView.setViewAdapter(hourAdapter);
		hourWheelView.setCurrentItem(Integer.parseInt(current[0]));
		minuteWheelView.setVisibleItems(3);
		minuteWheelView.setViewAdapter(minuteAdapter);
		minuteWheelView.setCurrentItem(Integer.parseInt(current[1]));

		((ImageView) dialog.findViewById(R.id.save)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The value is built from the adapters' item texts, so it stays padded: hour index
				// 9 and minute index 5 give "09:05".
				String value = hourAdapter.getItemText(hourWheelView.getCurrentItem()) + ":"
						+ minuteAdapter.getItemText(minuteWheelView.getCurrentItem());
				// The time is committed before Tools.registerClock runs, and registerClock reads
				// these keys.
				settings.edit().putString(timeKeys[index], value).commit();
				time.setText(value);
				Tools.registerClock(Clock.this);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void doGesture() {
		super.doGesture();
		finish();
	}
}
