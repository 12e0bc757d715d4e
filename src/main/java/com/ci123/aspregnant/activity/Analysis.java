/*
 * Lists menstrual cycle statistics, one row per pair of consecutive cycles, with a year heading
 * whenever the year changes. If Tools reports fewer than a complete cycle's data, only an overlay
 * alert is shown and nothing else is set up. Otherwise onCreate fetches the cycle list and calls
 * doPreNext once per adjacent pair, driven by the shared field curentIndex. doPreNext fills a row,
 * builds HTML advice and stores it in mHashMap under the same index string used as the row's tag.
 * Tapping a row highlights it and shows that advice; onDestroy removes the overlay if it is still
 * attached.
 */
package com.ci123.aspregnant.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Analysis extends BaseActivity implements View.OnClickListener
{
	private LinearLayout content;
	private TextView suggest;
	private Calendar calDisplay;//显示在日期上的日期
	private Calendar calPreDisplay,calDisplayGo;
	private SimpleDateFormat sdf;
	private List<HashMap<String, String>> list = null;
	/**
	 * Index of the earlier cycle in the pair that doPreNext describes; onCreate sets it before
	 * each call.
	 */
	private int curentIndex=0;
	private String displayTime ="";
	private String showContext="";
	private boolean isNormal=true;
	/**
	 * Year of the last row added; null before the first row, so the first row always gets a
	 * heading.
	 */
	private String year=null;
	/**
	 * Maps a row's index string to its HTML advice; onClick reads it back using the row's tag.
	 */
	private HashMap<String, String> mHashMap =null;   
	private View itemView,contentView;
	private WindowManager wManager;     
	private WindowManager.LayoutParams wmParams;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analysis);
		
		((RelativeLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() 
        {  
            @Override
			public void onClick(View v) 
            {  
            	Analysis.this.finish();
            }
        });  
		
		// Inflated on both branches because onDestroy checks this view's parent whether or not the
		// alert was ever shown.
		contentView = LayoutInflater.from(this).inflate(R.layout.pop, null);	
		
		if(!Tools.haveCompleteCycle(this))
		{		
			showAlertView("至少记录两个月经周期");
		}
		else
		{
					
		mHashMap = new HashMap<String, String>();
		sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		calDisplay = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Tools.CleanCalendar(calDisplay);
		calPreDisplay = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Tools.CleanCalendar(calPreDisplay);
		calDisplayGo = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Tools.CleanCalendar(calDisplayGo);
		content=(LinearLayout) findViewById(R.id.content);
		suggest=(TextView) findViewById(R.id.suggest);
		suggest.setMovementMethod(new ScrollingMovementMethod());
		list=Tools.getCycleanalysisDate(this);	
		// A list of n cycles gives n-1 rows, and a list with fewer than two entries gives none;
		// rows follow list order.
		for(int i=0;i<list.size()-1;i++)
		{		
			curentIndex=i;
			doPreNext();
		}
		}
	}	
	// Adds one item comparing the cycle starting at curentIndex with the next one
	public void doPreNext()
	{				
		// isNormal and showContext are fields shared across calls, so each row starts from a fresh
		// state.
		isNormal=true;	
		showContext="<font color='#484c4e'>健康建议：</font>";
		itemView=getLayoutInflater().inflate(R.layout.analysiscontent, null);
		itemView.setOnClickListener(Analysis.this);
		TextView starttime=(TextView) itemView.findViewById(R.id.starttime);
		TextView circleday=(TextView) itemView.findViewById(R.id.circleday);
		TextView circlestate=(TextView) itemView.findViewById(R.id.circlestate);
		TextView periodday=(TextView) itemView.findViewById(R.id.periodday);
		TextView periodstate=(TextView) itemView.findViewById(R.id.periodstate);
		// Each row describes the later cycle, list[i+1], measured against the arrival of list[i].
		int temp=curentIndex+1;
		displayTime=list.get(temp).get("arriveTime");
		// Dates are yyyyMMdd strings: characters 0–4 give the year, 4–6 the month and 6–8 the day
		// shown in the row.
		String nowYear=displayTime.substring(0, 4);
		if(year==null||!year.equals(nowYear))
		{
			TextView title=(TextView) getLayoutInflater().inflate(R.layout.analysistitle, null);
			title.setText(nowYear);
			content.addView(title);
		}
		year=nowYear;
		starttime.setText(new StringBuilder().append(displayTime.substring(4, 6)).append("月").append(displayTime.substring(6, 8)).append("日").toString());									
		try 
		{
			calDisplay.setTime(sdf.parse(displayTime));
			calPreDisplay.setTime(sdf.parse(list.get(curentIndex).get("arriveTime")));		
			calDisplayGo.setTime(sdf.parse(list.get(temp).get("goTime")));		
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		} 		 	 	      	 
		// Cycle length is the days from one arrival to the next: Mar 1 to Mar 29 is 28. Integer
		// division drops partial days.
		int spaceDay=(int)((calDisplay.getTimeInMillis()-calPreDisplay.getTimeInMillis())/(1000*60*60*24));	
		circleday.setText(new StringBuilder().append(spaceDay).toString());	
		// Cycle thresholds: below 21 days is short, 21 to 35 is normal, above 35 is long; for
		// example, 40 days is long.
		if(spaceDay<21)
		{
			isNormal=false;
			showContext+="<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;造成月经周期缩短的原因有:黄体功能不全，由于相对固定的黄体期变短，相应的月经周期就会变短,严重的子宫肌瘤在月经量多的同时，也是月经频发或月经周期变短的症状,另外心理因素和环境改变也会导致月经周期变短.";
			circlestate.setText("过短");
		}	
		else if(spaceDay>=21&&spaceDay<=35)
		{
			circlestate.setText("正常");
		}
		else
		{
			isNormal=false;
			showContext+="<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;造成月经周期变长的原因:包括精神应激性，如环境改变、过度紧张、精神打击等精神应激引起的反应；还有体重下降、神经性厌食、过度运动、或者是一些妇科疾病如卵巢性异常、子宫性异常等等.";
			circlestate.setText("过长");
		}
		// At this point isNormal reflects only the cycle length, so this general advice is added
		// only for a short or long cycle and not for the checks below.
		if(!isNormal)
		{
			showContext+="尽量少吃辛辣食物或者是补品，保持心情舒畅，加强体育锻炼，注意饮食规律，注意保证良好的睡眠，切勿过度劳累。";
		}	
		// The stored preference must hold a whole number of days for parseInt to succeed.
		String menstrualPeriodCycle=getSharedPreferences("CiAsPregnant", MODE_PRIVATE).getString("menstrualPeriodCycle", "");
		// Expected arrival is the previous arrival plus the configured cycle. With 28 configured,
		// an actual gap of 25 gives +3 (early), a gap of 30 gives -2 (late), and a gap of exactly
		// 28 adds nothing. This changes calPreDisplay, which the next row resets.
		calPreDisplay.add(Calendar.DATE, Integer.parseInt(menstrualPeriodCycle));
		spaceDay=(int)((calPreDisplay.getTimeInMillis()-calDisplay.getTimeInMillis())/(1000*60*60*24));
		if(spaceDay>0)
		{
			showContext+="<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;月经失调(经期提前):经期应注意保暖，忌寒、凉、生、冷刺激，防止寒邪侵袭；注意休息、减少疲劳，加强营养，增强体质；应尽量控制剧烈的情绪波动，避免强烈的精神刺激，保持心情愉快；平时要防止房劳过度，经期绝对禁止性生活.";
			isNormal=false;
		}
		else if(spaceDay!=0)
		{
			showContext+="<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;月经失调(经期推迟):经期应注意保暖，忌寒、凉、生、冷刺激，防止寒邪侵袭；注意休息、减少疲劳，加强营养，增强体质；应尽量控制剧烈的情绪波动，避免强烈的精神刺激，保持心情愉快；平时要防止房劳过度，经期绝对禁止性生活.";
			isNormal=false;
		}
		// Period length counts both ends: ending on the arrival day gives 1 (short), ending five
		// days later gives 6 (normal), and anything above 7 is long.
		int count=(int)((calDisplayGo.getTimeInMillis()-calDisplay.getTimeInMillis())/(1000*60*60*24))+1;	
		if(count<2)
		{
			showContext+="<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;月经过短:多由脑垂体功能低下，卵巢分泌雌激素不足，体内雌激素水平较低，使子宫内膜增生不足，内膜较薄引起的,长期服用避孕药物也可以引起.建议你不要自己乱吃药物最好到医院检查一下.";
			isNormal=false;
			periodstate.setText("过短");
		}
		else if(count>=2&&count<=7)
		{
			periodstate.setText("正常");
		}
		else
		{
			showContext+="<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;经期过长:主要是由于脾肾亏虚，冲任不固，或血热迫血妄行；或瘀血阻滞，新血不得归经所致.建议你不要自己乱吃药物最好到医院检查一下.";
			isNormal=false;
			periodstate.setText("过长");
		}
		periodday.setText(new StringBuilder().append(count).toString());
		// The closing message appears only if none of the cycle, timing or period checks cleared
		// isNormal.
		if(isNormal)
		{
			showContext+="<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;您的经期很正常,请您保持良好的心情，预祝您早日备孕成功.";
		}		
		// The tag and the map key are the same index string; onClick depends on them matching.
		itemView.setTag(new StringBuilder().append(curentIndex).toString());
		mHashMap.put(new StringBuilder().append(curentIndex).toString(), showContext);
		content.addView(itemView);	 	
	}
	@Override
	public void doGesture()
	{
		super.doGesture();
		finish();
	}
	/**
	 * Adds the pop layout as a full-screen window that dims what lies behind it by 0.4 and shows
	 * the given HTML message. Tapping either the exit button or the overlay itself removes it.
	 */
	public void showAlertView(String STR) 
    {   	  	
    	wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);	
    	 final ImageView v = (ImageView) contentView.findViewById(R.id.alert_exitbtn);  
    	         v.setOnClickListener(new View.OnClickListener() 
                 {
                 	@Override
 			    	public void onClick(View v) 
                 	{             		
                 		wManager.removeView(contentView);
                 	}
                 });
         ((TextView) contentView.findViewById(R.id.notice)).setText(Html.fromHtml(STR));      
        	     	 
         wmParams = new WindowManager.LayoutParams();  
         wmParams.type = LayoutParams.TYPE_APPLICATION;  // 设置window type  
         wmParams.format = PixelFormat.TRANSLUCENT;    // 设置图片格式，效果为背景透明  
         wmParams.flags = LayoutParams.FLAG_DIM_BEHIND;   
         wmParams.gravity = Gravity.CENTER;  
         wmParams.dimAmount = 0.4F;
         wmParams.windowAnimations = android.R.style.Animation_Toast;
         wmParams.x = 0;  
         wmParams.y = 0;  
         wmParams.width = LayoutParams.FILL_PARENT;  
         wmParams.height = LayoutParams.FILL_PARENT;  
         // A view can be attached only once, so an overlay that is already showing is not added
         // again.
         if(contentView.getParent()==null)
         {
         wManager.addView(contentView, wmParams);
         }
         
         contentView.setOnClickListener(new View.OnClickListener() 
         {     
             @Override
     		 public void onClick(View v) 
             {             		
             	     wManager.removeView(contentView);
             }
         });
    }
	@Override
	public void onClick(View v)
	{
		// Clears the highlight from every child of content except those tagged "sticky", then
		// highlights the tapped row.
		for(int i=0;i<content.getChildCount();i++)
		{
			View temp=content.getChildAt(i);
			if(!"sticky".equals(temp.getTag()))
			{
			temp.setBackgroundResource(R.drawable.analysisitembgnormal);
			}
		}
		v.setBackgroundResource(R.drawable.analysisitembgchecked);
		// Scrolls back to the top so the newly shown advice starts from its first line.
		suggest.setScrollY(0);
		suggest.setText(Html.fromHtml(mHashMap.get(v.getTag())));
	}
	@Override
	public void onDestroy()
	{
		// The alert window goes with the screen.
		if(contentView.getParent()!=null)
		{
			wManager.removeView(contentView);
		}
		super.onDestroy();
	}
}
