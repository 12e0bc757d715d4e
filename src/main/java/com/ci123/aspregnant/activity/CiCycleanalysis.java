/*
 * Shows one menstrual-cycle record at a time from the list returned by
 * GetDate.getCycleanalysisDate, comparing each record with the next one to rate cycle length, the
 * shift from the predicted start, and bleeding duration. onCreate loads the list, measures the
 * screen and wires the title, previous, next and back controls. Every navigation handler resets
 * isNormal and showContext, moves curentIndex and calls doPreNext, which redraws everything. Each
 * rating sets a label and moves a marker view along a 270dp scale centred on the screen, and any
 * abnormal result appends HTML advice to showContext before it is rendered.
 */
package com.ci123.aspregnant.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.tool.GetDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CiCycleanalysis extends BaseActivity{
	ViewAnimator animator;
	TextView cycleresultshow;
	Animation slideInLeft;
	Animation slideInRight;
	TextView currenttimecycle,cycledaysedt,cyclegapedt,cycledurationedt,tv1,tv2,tv3;
	TextView titletextcycle;
	
	ImageView presc,nextcycle;
	SimpleDateFormat sdf;

	/**
	 * Index of the earlier record of the pair being shown; doPreNext also reads curentIndex+1, so
	 * the index must stay between 0 and size-2.
	 */
	int curentIndex=0;
	int size=0;
	List<HashMap<String, String>> list = null;
	String displayTime="";
	RelativeLayout.LayoutParams  cycledaysedt_para,cyclegapedt_para,cycledurationedt_para;
	/**
	 * redundant starts as 12dp and is turned into pixels in onCreate, then subtracted from every
	 * marker's left margin; widthDp is the screen width in dp.
	 */
	int redundant=12,width,widthDp;
	float density;
	String showContext="";
	/**
	 * Set to false by any abnormal rating in doPreNext; callers reset it, together with
	 * showContext, before each call so advice from the previous record does not carry over.
	 */
	boolean isNormal=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cycleanalysis);
		cycleresultshow=(TextView)findViewById(R.id.cycleresultshow);
		animator = (ViewAnimator) findViewById(R.id.animator);
		slideInRight = AnimationUtils.loadAnimation(this,
				R.anim.new_dync_in_from_right);
		slideInLeft = AnimationUtils.loadAnimation(this,
				R.anim.new_dync_in_from_left);
		
		titletextcycle=(TextView)findViewById(R.id.titletextcycle);
				titletextcycle.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// Jumps straight to the last full pair of records (size-2) without a slide
						// animation.
						curentIndex=size-2;
						isNormal=true;
						showContext="";
						doPreNext();
						
						
					}
					
				});
	    DisplayMetrics metric = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
	    width = metric.widthPixels;  density  = metric.density;  
	    widthDp=(int) (width/density);  
	    // For example, on a display with density 2.0, redundant becomes 24 px.
	    redundant=(int)(redundant*density);
	    System.out.println("width="+width+" and density="+density+" and widthDp="+widthDp);

		list=GetDate.getCycleanalysisDate(this);
		size=list.size();
		sdf=new SimpleDateFormat("yyyyMMdd",Locale.SIMPLIFIED_CHINESE);
		currenttimecycle=(TextView)findViewById(R.id.currenttimecycle);
		cycledaysedt=(TextView)findViewById(R.id.cycledaysedt);
		cyclegapedt=(TextView)findViewById(R.id.cyclegapedt);
		cycledurationedt=(TextView)findViewById(R.id.cycledurationedt);
		tv1=(TextView)findViewById(R.id.tv1);
		tv2=(TextView)findViewById(R.id.tv2);
		tv3=(TextView)findViewById(R.id.tv3);
		
		presc=(ImageView)findViewById(R.id.presc);
		nextcycle=(ImageView)findViewById(R.id.nextcycle);
		cycledaysedt_para=new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		cyclegapedt_para=new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		cycledurationedt_para=new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		
	     presc.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				isNormal=true;
				showContext="";
				// There is no bounds check here; going below 0 is prevented only by doPreNext
				// hiding this button at index 0.
				curentIndex--;
				animator.setInAnimation(slideInRight);
				animator.showPrevious();
			   doPreNext();	
			}
	    	 
	     });
	     nextcycle.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				isNormal=true;
				showContext="";
				curentIndex++;
				animator.setInAnimation(slideInLeft);
				animator.showNext();
				doPreNext();
			}
	    	 
	     });
	     ((ImageView)findViewById(R.id.backbtn)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				CiCycleanalysis.this.finish();
			}
	    	 
	     });
		
		// The first render uses curentIndex 0 and the field defaults; a list with fewer than two
		// records makes doPreNext throw.
		doPreNext();	
	}
	/**
	 * Redraws all three ratings for records curentIndex and curentIndex+1; it reads isNormal and
	 * appends to showContext, so both must be reset before each call.
	 */
	public void doPreNext(){
		int temp=curentIndex+1;
		// arriveTime is a yyyyMMdd string, so its first four characters give the year and the next
		// two give the month shown.
		displayTime=list.get(curentIndex).get("arriveTime");
		currenttimecycle.setText(displayTime.substring(0, 4)+"年"+displayTime.substring(4, 6)+"月");		
		String addDisplayTime=list.get(temp).get("arriveTime");
		// Hides previous at the first pair and next at the last pair, so navigation cannot leave
		// 0..size-2.
		if (curentIndex >= 0 && curentIndex<size-1) {
			if(curentIndex==0){
				presc.setVisibility(View.INVISIBLE);
			}else{
				presc.setVisibility(View.VISIBLE);
			}
			if(curentIndex==size-2){
				nextcycle.setVisibility(View.INVISIBLE);
			}else{
				nextcycle.setVisibility(View.VISIBLE);
			}
		} 
		/**
		 * 经期周期21-45天为正常
		 */
		Calendar calDisplay=Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		try {
			// On a parse failure the error is only printed, and the calendar keeps the current
			// time from getInstance.
			calDisplay.setTime(sdf.parse(displayTime));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		   // The time fields are zeroed so that millisecond differences between dates divide into
		   // whole days.
		   calDisplay.set(Calendar.HOUR_OF_DAY, 0);
           calDisplay.set(Calendar.MINUTE, 0);
           calDisplay.set(Calendar.SECOND, 0);
           calDisplay.set(Calendar.MILLISECOND, 0);
		
		Calendar calAddDisplay=Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		try {
			calAddDisplay.setTime(sdf.parse(addDisplayTime));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		calAddDisplay.set(Calendar.HOUR_OF_DAY, 0);
		calAddDisplay.set(Calendar.MINUTE, 0);
		calAddDisplay.set(Calendar.SECOND, 0);
		calAddDisplay.set(Calendar.MILLISECOND, 0);

 		Calendar calDisplayGo=Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		try {
			calDisplayGo.setTime(sdf.parse(list.get(curentIndex).get("goTime")));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		calDisplayGo.set(Calendar.HOUR_OF_DAY, 0);
		calDisplayGo.set(Calendar.MINUTE, 0);
		calDisplayGo.set(Calendar.SECOND, 0);
		calDisplayGo.set(Calendar.MILLISECOND, 0);
		
		// Cycle length is the gap in days between this record's start and the next record's start.
		int spaceDay=(int)((calAddDisplay.getTimeInMillis()-calDisplay.getTimeInMillis())/(3600*24*1000));
		tv1.setText("周期"+spaceDay+"天");
		if(spaceDay<21){
			isNormal=false;
			this.showContext+="<br>造成月经周期缩短的原因有:黄体功能不全，由于相对固定的黄体期变短，相应的月经周期就会变短,"+
			"严重的子宫肌瘤在月经量多的同时，也是月经频发或月经周期变短的症状,"+
			"另外心理因素和环境改变也会导致月经周期变短";
			cycledaysedt.setTextColor(Color.rgb(247, 4, 4));
			cycledaysedt.setText("过短");
			cycledaysedt_para.leftMargin=(int)((widthDp-270)/2*density+35.0F*density)-redundant;
		}else if(spaceDay>=21&&spaceDay<=45){
			cycledaysedt.setTextColor(Color.BLACK);
			cycledaysedt.setText("正常");
			// Normal lengths 21..45 map linearly onto 70..200dp of the scale. Example: with
			// widthDp 360, density 2 and 28 days, 45*2 + 140 + 260*7/24 = 305.8, truncated to 305;
			// minus redundant 24 this gives 281 px. Lengths that are too short or too long are
			// pinned at 35dp and 235dp.
			cycledaysedt_para.leftMargin=(int)((widthDp-270)/2*density+70.0F*density+130.0F*density*(spaceDay-21)/24.0F)-redundant;
		}else {
			isNormal=false;
			this.showContext+="<br>造成月经周期变长的原因:包括精神应激性，如环境改变、过度紧张、精神打击等精神应激引起的反应；还有体重下降、神经性厌食、过度运动、或者是一些妇科疾病如卵巢性异常、子宫性异常等等";
			cycledaysedt.setTextColor(Color.rgb(247, 4, 4));
			cycledaysedt.setText("过长");
			cycledaysedt_para.leftMargin=(int)((widthDp-270)/2*density+235.0F*density)-redundant;
		}
		tv1.setLayoutParams(cycledaysedt_para);		
		//如果经期不正常，尽量少吃辛辣食物或者是补品，保持心情舒畅，加强体育锻炼，注意饮食规律，注意保证良好的睡眠，切勿过度劳累。
		if(!isNormal){
			// General advice is added here once for an abnormal length; the early branch below
			// adds the same text only when the length was normal, so it is not repeated.
			this.showContext+="<br>尽量少吃辛辣食物或者是补品，保持心情舒畅，加强体育锻炼，注意饮食规律，注意保证良好的睡眠，切勿过度劳累。";
		}
		
		/**
		 * 经期提前或推迟几天：本次开始日期加上用户的平均经期周期得到预测的下一次日期，再与实际的下一次日期相减
		 */
		SharedPreferences settings = this.getSharedPreferences("CiAsPregnant", MODE_PRIVATE);
		// The preference must hold an integer string or parseInt throws.
		calDisplay.add(Calendar.DATE, Integer.parseInt(settings.getString("menstrualPeriodCycle", "")));
		
		// calDisplay now holds the predicted next start, which is this record's start plus the
		// saved average cycle. A positive difference means the next period came before the
		// prediction: an average of 28 with an actual gap of 25 gives +3 days, shown as early.
		long offsetMillis=calDisplay.getTimeInMillis()-calAddDisplay.getTimeInMillis();
		String tempStr="";
		if(offsetMillis>0){
			tempStr="提前";
			if(isNormal){
				this.showContext+="<br>尽量少吃辛辣食物或者是补品，保持心情舒畅，加强体育锻炼，注意饮食规律，注意保证良好的睡眠，切勿过度劳累。";
			}
			isNormal=false;
		}else if(offsetMillis==0){
			tempStr="无提前";
		}else{
			tempStr="推迟";
			if(isNormal){
				this.showContext+="<br>经期延迟:长期服用避孕药有可能会造成内分泌失调,注意饮食健康,切勿过度节食,在经期不要受到寒冷的刺激，会使盆腔内的血管过分收缩，可引起月经过少，甚至闭经,长期的精神压抑、生闷气或遭受重大精神刺激和心理创伤，都有可能导致月经失调或痛经、闭经"+
				"<br>注意体育锻炼，饮食健康，保持良好的心情。切勿思虑过渡";
			}else{
				this.showContext+="<br>经期延迟:长期服用避孕药有可能会造成内分泌失调,注意饮食健康,切勿过度节食,在经期不要受到寒冷的刺激，会使盆腔内的血管过分收缩，可引起月经过少，甚至闭经,长期的精神压抑、生闷气或遭受重大精神刺激和心理创伤，都有可能导致月经失调或痛经、闭经";
			}
			isNormal=false;	
		}
		offsetMillis=Math.abs(offsetMillis);
		// After abs, this is the shift in whole days regardless of direction.
		int apartDay=(int)(offsetMillis/(3600*24*1000));

		
		//取周期间隔的颜色
		System.out.println("apartDay="+apartDay);
        if(apartDay==0){
        	cyclegapedt.setTextColor(Color.BLACK);
        	cyclegapedt_para.leftMargin=(int)(density*(widthDp-270)/2.0F)-redundant;	
        }else if(apartDay>0&&apartDay<=7){
			cyclegapedt.setTextColor(Color.BLACK);
			// Shifts of 1..7 days map onto 0..135dp, so 3 days lands about 57.9dp from the scale's
			// left edge; larger shifts are pinned in red at 202.5dp.
			cyclegapedt_para.leftMargin=(int)((widthDp-270)/2*density+135.0F*density*apartDay/7.0F)-redundant;			
        }else{
			cyclegapedt.setTextColor(Color.rgb(247, 4, 4));
			cyclegapedt_para.leftMargin=(int)((widthDp-270)/2*density+202.5*density)-redundant;
        }
		
		if(offsetMillis!=0){
			tv2.setText(tempStr+apartDay+"天");
		}else{
			tv2.setText(tempStr);
		}
		cyclegapedt.setText(tempStr);
		tv2.setLayoutParams(cyclegapedt_para);
		
		
		///计算经期持续天数
		try {
			// calDisplay was advanced by the average cycle above, so it is reparsed to the
			// record's start before the duration is measured.
			calDisplay.setTime(sdf.parse(displayTime));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		   calDisplay.set(Calendar.HOUR_OF_DAY, 0);
           calDisplay.set(Calendar.MINUTE, 0);
           calDisplay.set(Calendar.SECOND, 0);
           calDisplay.set(Calendar.MILLISECOND, 0);
		long timeInterval=calDisplayGo.getTimeInMillis()-calDisplay.getTimeInMillis();
		// The +1 counts both the start and end days: a goTime equal to arriveTime gives 1 day,
		// which is rated too short.
		int caldurationday=(int)(timeInterval/(3600*24*1000))+1;
		tv3.setText("持续"+caldurationday+"天");		
		if(caldurationday<2){
			this.showContext+="<br>避免精神紧张及过度精神刺激，保持心情舒畅。经期避免重体力劳动和剧烈运动。经期保持外阴清洁，避免同房";
			isNormal=false;
			cycledurationedt.setTextColor(Color.rgb(247, 4, 4));
			cycledurationedt.setText("过短");
			cycledurationedt_para.leftMargin=(int)(density*(widthDp-270)/2.0F+37.5*density)-redundant;	
		}else if(caldurationday>=2&&caldurationday<=7){
			cycledurationedt.setTextColor(Color.BLACK);
			cycledurationedt.setText("正常");
			// Normal durations 2..7 map onto 75..195dp; for example, 5 days lands at 75 + 120*3/5
			// = 147dp.
			cycledurationedt_para.leftMargin=(int)(density*(widthDp-270)/2.0F+75.0F*density+120.0F*density*(caldurationday-2)/5.0F)-redundant;
		}else{
			this.showContext+="<br>避免精神紧张及过度精神刺激，保持心情舒畅。经期避免重体力劳动和剧烈运动。经期保持外阴清洁，避免同房";
			isNormal=false;	
			cycledurationedt.setTextColor(Color.rgb(247, 4, 4));
			cycledurationedt.setText("过长");
			cycledurationedt_para.leftMargin=(int)(density*(widthDp-270)/2.0F+232.5*density)-redundant;
		}
		tv3.setLayoutParams(cycledurationedt_para);	
		if(isNormal){
			// If every rating was normal, the accumulated advice is replaced by a single
			// reassurance message.
			this.showContext="您的经期很正常,请您保持良好的心情，预祝您早日备孕成功";
		}
		// showContext uses <br> separators, so it is rendered through Html.fromHtml, and each
		// piece of advice begins on a new line.
		cycleresultshow.setText(Html.fromHtml(showContext));
	}
	

}
