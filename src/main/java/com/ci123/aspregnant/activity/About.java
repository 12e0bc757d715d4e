/*
 * Shows an about screen whose back area closes it and whose two buttons open About_PCGZS and
 * About_CI123. It also hides an effect on the icon: from the twentieth tap on, a FlakeView is
 * created once inside the container and each tap adds two flakes to it. The pause and resume hooks
 * pass the lifecycle on to that view only after it exists.
 */
package com.ci123.aspregnant.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.jakewharton.nineoldandroids.droidflakes.FlakeView;

public class About extends BaseActivity 
{  
	private RelativeLayout back;  
    private ImageView splash_icon;      
    private RelativeLayout container;   
    private FlakeView flakeView;    
    /**
     * Counts icon taps for the life of the activity and is never reset, so every tap from the
     * twentieth on adds flakes.
     */
    private int count;    
    @Override  
    public void onCreate(Bundle savedInstanceState) 
    {     
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        container =(RelativeLayout) findViewById(R.id.container); 
        back =(RelativeLayout) findViewById(R.id.back); 
		splash_icon =(ImageView) findViewById(R.id.splash_icon);  	
		
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				About.this.finish();		
			}
		});	
		  
		// Tapping the icon 20 times starts the falling flakes animation
		splash_icon.setOnClickListener(new View.OnClickListener()
		{
			@Override
		    public void onClick(View v)
			{
				count++;     
				if(count>=20)
				{
					// The view is created and added to the container only once; later taps reuse
					// it instead of stacking more views.
					if(flakeView==null)
					{      
						flakeView = new FlakeView(About.this);       
						container.setVisibility(View.VISIBLE);       
						container.addView(flakeView);
						// Build.VERSION.SDK is a string, so it is parsed before comparing, and the
						// layer type is only set on Honeycomb or later.
						if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) 
						{  
							flakeView.setLayerType(View.LAYER_TYPE_NONE, null); 
						}
					
					}   
				}     
				// On the twentieth tap the new view gets its first two flakes in the same call;
				// taps one to nineteen change nothing visible.
				if(flakeView!=null)
				{  
					flakeView.addFlakes(2);      
				}    
			}
		});	
		((Button) findViewById(R.id.btn1)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{               
				startActivity(new Intent(About.this, About_PCGZS.class));
			}
		});	
		((Button) findViewById(R.id.btn2)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{              
				startActivity(new Intent(About.this, About_CI123.class));
			}
		});	
    }    	
    /**
     * Runs the base gesture handling first, then closes the screen just as the back area does.
     */
    @Override
	public void doGesture()
	{
		super.doGesture();
		finish();
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// flakeView stays null until the twentieth tap, so both lifecycle hooks check for it
		// before use.
		if(flakeView!=null)
		{      
			flakeView.pause();  
		}
	}    	
	@Override
	public void onResume() 
	{    	
		super.onResume();    	
		if(flakeView!=null)
		{      
			flakeView.resume();   
		}
	}	
}
