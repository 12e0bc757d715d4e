/*
 * Shows a second about page whose back area closes it and whose re1 row opens the Web activity,
 * passing a fixed title and url as extras. A gesture handled by the base class also closes the
 * page.
 */
package com.ci123.aspregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;

public class About_CI123 extends BaseActivity 
{
	RelativeLayout re1;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_ci123);
		
		((RelativeLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() 
		{  
            public void onClick(View v) 
            {  
            	About_CI123.this.finish();
            }  
        });	
		re1=(RelativeLayout) findViewById(R.id.re1);
        re1.setOnClickListener(new View.OnClickListener() 
        {  
        	@Override
    	    public void onClick(View v) 
        	{
    	    	// The only extras set are the "title" and "url" strings; the Web activity is
    	    	// started on top, so this page stays on the back stack.
    	    	Intent intent = new Intent(About_CI123.this,  Web.class);
    	    	intent.putExtra("title", "示例网站");
    	    	intent.putExtra("url", "http://m.site.example");   	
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
