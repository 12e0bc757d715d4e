/*
 * Shows an about page with a back area, a re1 row that opens the Web activity with fixed "title"
 * and "url" extras, and a re2 row that copies the text of mtext to the clipboard and shows a
 * toast. mtext is looked up during creation and read again on each tap of re2. A gesture handled
 * by the base class also closes the page.
 */
package com.ci123.aspregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;

public class About_PCGZS extends BaseActivity
{
	RelativeLayout re1,re2;
	TextView mtext;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_pcgzs);
		// Looked up once here; the re2 listener reads it later on every tap.
		mtext=(TextView) findViewById(R.id.mtext);
		
		((RelativeLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() 
		{  
            public void onClick(View v) 
            {  
                About_PCGZS.this.finish();
            }  
        });	
		
	    re1=(RelativeLayout) findViewById(R.id.re1);
	    re2=(RelativeLayout) findViewById(R.id.re2);  
	    
	    re1.setOnClickListener(new View.OnClickListener() 
        {  
        	@Override
    	    public void onClick(View v) 
        	{
    	    	Intent intent = new Intent(About_PCGZS.this,  Web.class);
    	    	intent.putExtra("title", "示例工作室微博");
    	    	intent.putExtra("url", "http://m.studio.example/u/1000000001");   	
    	    	startActivity(intent);	   	
    	    } 
        }); 
	    
	    re2.setOnClickListener(new View.OnClickListener() 
        {  
        	@Override
    	    public void onClick(View v) 
        	{
        		// Uses the older text-only ClipboardManager from android.text, whose setText
        		// replaces whatever the clipboard held.
        		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        		// The copied value is whatever mtext shows at tap time, so changing that text in
        		// the layout changes what is copied, while the toast message stays the same.
        		cmb.setText(mtext.getText().toString());
        		Toast.makeText(About_PCGZS.this, "QQ号已复制到剪切板", Toast.LENGTH_SHORT).show();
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
