/*
 * Shows the detail page for one thermometer type, chosen by the date string extra that Thermometer
 * sends: mercury, electronic or infrared each set a title and picture.
 */
package com.ci123.aspregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;

public class ThermometerCate extends BaseActivity {

	TextView title;
	ImageView image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thermometercate);
		image = (ImageView) findViewById(R.id.image);
		title = (TextView) findViewById(R.id.title);

		String name = getIntent().getStringExtra("date");

		// Calling equals on the literal means a missing extra matches no branch. Any unknown value
		// leaves the layout's default title and image.
		if ("mercury".equals(name)) {
			title.setText("水银体温计");
			image.setImageResource(R.drawable.mercurycontent);
		} else if ("electronic".equals(name)) {
			title.setText("电子体温计");
			image.setImageResource(R.drawable.electroniccontent);
		} else if ("infrared".equals(name)) {
			title.setText("红外线体温计");
			image.setImageResource(R.drawable.infraredcontent);
		}
		// back
		((RelativeLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ThermometerCate.this.finish();
					}
				});

	}

	@Override
	public void doGesture() {
		super.doGesture();
		this.finish();
	}

}
