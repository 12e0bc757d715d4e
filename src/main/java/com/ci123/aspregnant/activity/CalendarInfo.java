/*
 * Shows a static calendar information page whose back area closes it and whose nextpage view opens
 * the Thermometer screen. A gesture handled by the base class also closes the page.
 */
package com.ci123.aspregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;

public class CalendarInfo extends BaseActivity  
{	     
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendarinfo);		
		
		((RelativeLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener()
		{  
            @Override
			public void onClick(View v) 
            {  
            	CalendarInfo.this.finish();
            }
        }
		);	
		
		findViewById(R.id.nextpage).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unlike the back area, this leaves CalendarInfo on the back stack, so returning
				// from Thermometer comes back here.
				Intent	intent = new Intent(CalendarInfo.this, Thermometer.class);
				startActivity(intent);
			}
		});		
	}
   @Override
   public void doGesture()
   {
	   super.doGesture();
       finish();
   }
}
