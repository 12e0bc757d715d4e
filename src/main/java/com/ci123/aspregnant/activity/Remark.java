/*
 * Loads the note for the "date" extra by matching recordTime in pregant and puts it in the edit
 * box. Save puts the same recordTime and the box text back through the helper's insert, then
 * closes the screen. The read and the save each get the helper instance and close it after use.
 */
package com.ci123.aspregnant.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;

/**
 * Note for one calendar day (extra "date", yyyyMMdd), kept in pregant.extString1. Save writes it
 * through the recordTime upsert, so the day's row exists afterwards.
 */
public class Remark extends BaseActivity {
	private EditText remarktext;
	private String date;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remark);
		date = getIntent().getStringExtra("date");

		((RelativeLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Remark.this.finish();
					}
				});
		remarktext = (EditText) findViewById(R.id.remarktext);
		DBHelper_basalTemperature d = DBHelper_basalTemperature.getInstance(this);
		// The query uses a bound parameter. If the day has no row, the box stays empty.
		Cursor c = d.getLocalSQLiteDatabase().rawQuery("select extString1 from pregant where recordTime=?", new String[] { date });
		if (c.moveToFirst()) {
			remarktext.setText(c.getString(0));
			// This puts the cursor after the loaded text, ready for more typing.
			remarktext.setSelection(remarktext.length());
		}
		c.close();
		d.close();

		((Button) findViewById(R.id.save)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ContentValues cv = new ContentValues();
				// The key is the same date string the read matched on, so the saved note is the
				// one found next time.
				cv.put("recordTime", date);
				cv.put("extString1", remarktext.getText().toString());
				DBHelper_basalTemperature d = DBHelper_basalTemperature.getInstance(Remark.this);
				d.insert("pregant", cv);
				d.close();
				finish();
			}
		});
	}

	@Override
	public void doGesture() {
		super.doGesture();
		finish();
	}
}
