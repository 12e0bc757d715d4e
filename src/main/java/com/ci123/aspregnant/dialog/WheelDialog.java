/*
 * Offers a single-wheel picker over a string array supplied by the caller, and previews the
 * selection in a TextView as the wheel turns. Saving writes the selected text into shared
 * preferences under the given key. Cancelling, by back or by a tap outside, puts the original
 * entry strarray[current] back into the TextView.
 */
package com.ci123.aspregnant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;
import com.ci123.aspregnant.adapter.DateArrayAdapter;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class WheelDialog extends Dialog implements android.content.DialogInterface.OnCancelListener{
	private Context context;
	private WheelView mWheelView;
	private DateArrayAdapter viewAdapter;
	private String[] strarray;
	/**
	 * Index of the starting entry; it must be a valid index into strarray, since it both places
	 * the wheel and supplies the text restored on cancel.
	 */
	private int current;
	private TextView mTextView;
	private String datedialog_title;
	private String key;
	
	private SharedPreferences mSharedPreferences;
	/**
	 * Obtained once in the constructor and reused for every save.
	 */
	private SharedPreferences.Editor mEditor;

	public WheelDialog(Context context, int theme,String[] st,int cur,TextView tv,String key,String title) {
		super(context,theme);
		this.context = context;
		strarray = st;
		current = cur;
		mTextView = tv;
		this.key = key;
		datedialog_title = title;
		mSharedPreferences = Tools.getSharedPreferences(context);
		mEditor = mSharedPreferences.edit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheeldialog);
		setCanceledOnTouchOutside(true);
		setOnCancelListener(WheelDialog.this);
		mWheelView = (WheelView) findViewById(R.id.mWheelView);
		mWheelView.setBackgroundResource(R.drawable.actionbar_background);
		mWheelView.setVisibleItems(3);
		// The adapter receives the starting index as well as the entries.
		viewAdapter = new DateArrayAdapter(context, strarray, current);
		mWheelView.addChangingListener(listener);
		viewAdapter.setTextSize((int)context.getResources().getDimension(R.dimen.wheeltextsize));
		int color = Color.parseColor("#c64a79");
		viewAdapter.setTextColor(color);
		mWheelView.setViewAdapter(viewAdapter);
		mWheelView.setCurrentItem(current);
		
		Window mWindow = getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setWindowAnimations(R.style.dialoganim);
		mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		ImageView save = (ImageView)findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the displayed text itself, not its index. commit writes synchronously
				// before the dialog closes, and dismiss skips onCancel, so the preview keeps the
				// saved choice.
				mEditor.putString(key, viewAdapter.getItemText(mWheelView.getCurrentItem()).toString());
				mEditor.commit();
				dismiss();
			}
		});
		TextView title = (TextView) findViewById(R.id.datedialog_title);
		title.setText(datedialog_title);
	}
	
	OnWheelChangedListener listener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Mirrors the wheel's current entry into the caller's TextView; nothing is stored
			// until save is pressed.
			mTextView.setText(viewAdapter.getItemText(mWheelView.getCurrentItem()).toString());
		}
		
	};
	@Override
	public void onCancel(DialogInterface dialog) {
		// Reverts the preview to the entry the dialog opened on, discarding any wheel movement.
		mTextView.setText(strarray[current]);
	}
}
