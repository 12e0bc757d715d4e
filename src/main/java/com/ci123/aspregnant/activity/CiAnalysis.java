/*
 * Shows a fixed analysis layout whose back button finishes the activity. The add button starts
 * Home with a "from" extra so the other screen can tell where the request came from.
 */
package com.ci123.aspregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;

/**
 * Static analysis page. The add button opens the main screen (Home) with "from" set to "tab4_tempure".
 */
public class CiAnalysis extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cianalysis);
				
		((ImageView) findViewById(R.id.backbtn)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.editadd)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CiAnalysis.this, Home.class);
				intent.putExtra("from", "tab4_tempure");
				// This activity is not finished after the start.
				startActivity(intent);
			}
		});
			
	}

}
