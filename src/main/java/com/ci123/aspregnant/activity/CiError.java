package com.ci123.aspregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.tool.GetDate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Opened by CiCalendar for a future day ("date" extra, a Date): GetDate.SetError says that day has
 * not come yet, how many days have no temperature, and which was the last of them.
 */
public class CiError extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cierror);
		Date date = (Date) getIntent().getSerializableExtra("date");
		String selectedTime = new SimpleDateFormat("yyyy年MM月dd日", Locale.SIMPLIFIED_CHINESE).format(date);
		GetDate.SetError((TextView) findViewById(R.id.errordate), this, selectedTime,
				(TextView) findViewById(R.id.norecorddate), (TextView) findViewById(R.id.norecordday));
		((ImageView) findViewById(R.id.backbtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
