/*
 * Shows the result of an update check, using the "str" intent extra. The values "0", "-1" and "-2"
 * mean no update: the message says the app is current and exitBtn1 is hidden. Any other value
 * offers an update, and exitbutton0 passes that value to Update. A touch outside the dialog's
 * views closes it, and a tap on the layout shows a hint toast.
 */
package com.ci123.aspregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.tool.Update;

public class CiUpdate extends BaseActivity {
	private RelativeLayout layout;
	TextView tv2;
	String str;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);
		tv2 = (TextView) findViewById(R.id.tv2);
		Intent i = getIntent();
		str = i.getStringExtra("str");
		// Comparing from the literal side means a missing extra (null) does not throw; it falls
		// into the update-available branch.
		if("0".equals(str) || "-1".equals(str) || "-2".equals(str)){
			tv2.setText("当前版本已是最新版本,无需更新。");
			Button bt2 = (Button)findViewById(R.id.exitBtn1);
			bt2.setVisibility(View.GONE);
		}else{
			tv2.setText("有最新版本,是否要更新?");
		}
		layout = (RelativeLayout) findViewById(R.id.exit_layout);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Only touches that no child view handled reach this method, so a touch outside the dialog
	 * closes it; returning true marks the event as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	// 点击按钮事件
	public void exitbutton1(View v) {
		finish();
		return;
	}

	public void exitbutton0(View v) {
		// Uses the same three no-update codes as onCreate, so both checks must change together.
		if("0".equals(str) || "-1".equals(str) || "-2".equals(str)){
			finish();
		}else{
			new Update(CiUpdate.this, str);
		}
		// Runs after either branch, so the dialog always closes once this button is pressed.
		finish();
	}
}
