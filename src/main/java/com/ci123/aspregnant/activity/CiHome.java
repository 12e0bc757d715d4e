/*
 * Home screen activity that, on creation, reads the basal temperature database and stores in
 * BaseApplication the most recent period-start date and whether today's temperature is logged. On
 * every resume it rebuilds the whole screen: it inflates the layout, binds widgets and click
 * handlers, lets GetDate fill the ring texts and indicator and return a state, loads the tips for
 * that state, and builds one pager page and one dot per tip. The pager position is saved in
 * onPause and restored in onResume through the selected field, so the tip last shown comes back
 * after leaving the screen.
 */
package com.ci123.aspregnant.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.aspregnant.adapter.MyListener;
import com.ci123.aspregnant.adapter.MyPageAdapter;
import com.ci123.aspregnant.BaseApplication;
import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.tool.GetDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CiHome extends BaseActivity {

	TextView identi1;
	TextView identi2;
	TextView identi3;
	TextView identi4;
	TextView identi5;
	ImageView indicator;
	ImageView dot1;
	ImageView dot2;
	ImageView dot3;
	ImageView dot4;
	ImageView dot5;
	ImageView dot6;
	RelativeLayout progress;
	RelativeLayout progressvalue;
	TextView arc_re1_tv1;
	LinearLayout line;
	TextView arc_re1_tv2;
	TextView arc_re1_tv3;
	TextView arc_re2_line2_tv1;
	TextView arc_re2_line2_tv2;
	TextView record;
	TextView arc_current;
	TextView arc_re2_line1_tv3;
	TextView arc_re2_line2_tv3;
	TextView date;
	ImageView iv;
	ViewGroup group;
	ViewPager viewpager;
	private ImageView imageView;
	ImageView[] imageViews;
	LinearLayout arc_re2_line1;
	LinearLayout arc_re2_line2;
	View arc;

	ArrayList<View> pageViews = new ArrayList<View>();
	List<HashMap<String, String>> list; 

	/**
	 * Index of the tip page kept across pause and resume; it starts at 0, so the first tip shows
	 * on the first visit.
	 */
	int selected = 0;//当前选中页面

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Key handling is delegated entirely to managerkeydown, and its boolean result tells the
		// system whether the key was consumed.
		return managerkeydown(keyCode,event);
	}  
	@Override
	public void onResume(){
		super.onResume();
		// The layout is inflated anew on every resume, so Init_widget must look up every view
		// field again before anything uses them, and the dot group starts empty each time instead
		// of collecting dots from earlier resumes.
		setContentView(R.layout.home);
		Init_widget();
		viewpager.removeAllViews();
		// pageViews is a field that outlives each layout, so it must be emptied before
		// Init_viewpager_context appends the new pages, or earlier pages would show again.
		pageViews.clear();

		HashMap<String,Integer> hashmap = GetDate.doTab1TextView(arc_re1_tv1, line, arc_re1_tv2, arc_re1_tv3, record, arc_re2_line1_tv3, arc_re2_line2_tv3, arc_re2_line2_tv1, arc_re2_line2_tv2, this);
		// The map returned by doTab1TextView is passed to doIndicate, so these two calls must keep
		// this order; the state it returns selects which tips are loaded next.
		int state = 
				GetDate.doIndicate(this, indicator, progress, progressvalue, dot2, dot3, dot4, dot5, dot6, identi1, identi2, identi3, identi4, identi5, iv, arc_current, hashmap);

		list =GetDate.getTab1Tips(state,this);//按当前状态获取提示数据
		Init_viewpager_context();
		// InitCircle sizes its dot array from pageViews, so it must run after the pages are built.
		InitCircle();
		//显示上次选中的页面
		viewpager.setCurrentItem(selected, true);



	}


	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		//获取该用户上一次大姨妈时间(根据是否进入日期判断)
		DBHelper_basalTemperature dbOpenHelper = DBHelper_basalTemperature.getInstance(this);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Takes the newest row with arrive=1 by recordTime; when there is none, nearestBigAunt
		// keeps whatever value it already had.
		Cursor c = db.rawQuery("select * from pregant where arrive=1 order by recordTime desc limit 1",null);
		if(c.getCount()>0)
		{
			c.moveToFirst();
			BaseApplication.nearestBigAunt = c.getString(c.getColumnIndex("recordTime"));
		}
		//如果今日有测量过体温,则todayHavTem = true;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		// recordTime is compared as a yyyyMMdd string, so today's key is built in exactly that
		// format.
		String nowTime = formatter.format(new Date());
		c.close();
		c = db.rawQuery("select * from pregant where recordTime='"+nowTime+"'", null);
		if(c.getCount()>0)
		{
			c.moveToFirst();
			String temperatue = c.getString(c.getColumnIndex("temperature"));
			// The flag is only ever set to true here; a missing or empty temperature leaves
			// todayHavTem as it was rather than clearing it.
			if(temperatue != null && !"".equals(temperatue) && temperatue.length()!=0)
				BaseApplication.todayHavTem = true;
		}
		c.close();
	}


	public void Init_widget(){
		identi1 = (TextView)findViewById(R.id.identi1);
		identi2 = (TextView)findViewById(R.id.identi2);
		identi3 = (TextView)findViewById(R.id.identi3);
		identi4 = (TextView)findViewById(R.id.identi4);
		identi5 = (TextView)findViewById(R.id.identi5);
		indicator = (ImageView)findViewById(R.id.indicator);
		dot1  = (ImageView)findViewById(R.id.dot1);
		dot2  = (ImageView)findViewById(R.id.dot2);
		dot3  = (ImageView)findViewById(R.id.dot3);
		dot4  = (ImageView)findViewById(R.id.dot4);
		dot5  = (ImageView)findViewById(R.id.dot5);
		dot6  = (ImageView)findViewById(R.id.dot6);
		progress = (RelativeLayout)findViewById(R.id.progress);
		progressvalue = (RelativeLayout)findViewById(R.id.progressvalue);
		arc_re1_tv1 = (TextView)findViewById(R.id.arc_re1_tv1);
		line = (LinearLayout)findViewById(R.id.line);
		arc_re1_tv2 = (TextView)findViewById(R.id.arc_re1_tv2);
		arc_re1_tv3 = (TextView)findViewById(R.id.arc_re1_tv3);
		arc_re2_line2_tv1 = (TextView)findViewById(R.id.arc_re2_line2_tv1);
		arc_re2_line2_tv2 = (TextView)findViewById(R.id.arc_re2_line2_tv2);
		record = (TextView)findViewById(R.id.record);
		arc_current = (TextView)findViewById(R.id.arc_current);
		arc_re2_line1_tv3 = (TextView)findViewById(R.id.arc_re2_line1_tv3);
		arc_re2_line2_tv3 = (TextView)findViewById(R.id.arc_re2_line2_tv3);
		date = (TextView)findViewById(R.id.date);
		// Because Init_widget runs from onResume, the date label is refreshed each time the screen
		// returns.
		date.setText(GetDate.getNowTime());
		iv = (ImageView)findViewById(R.id.iv);
		//获取在前面定义好的布局文件中的组件
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewpager =(ViewPager)findViewById(R.id.viewpager);
		arc_re2_line1 = (LinearLayout)findViewById(R.id.arc_re2_line1);
		arc_re2_line2 = (LinearLayout)findViewById(R.id.arc_re2_line2);
		//当圆环的上半部分点击时，跳转至测量tab
		arc_re2_line1.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				Intent intent;

				// Both halves of the ring open Home with from=tab4_line, while the middle
				// temperature line sends tab4_tempure instead.
				intent = new Intent(CiHome.this, Home.class);
				intent.putExtra("from", "tab4_line");
				startActivity(intent);
			}
		});
		//当圆环的下半部分点击时，跳转至测量tab
		arc_re2_line2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				//跳转至测量tab
				Intent intent;
				intent = new Intent(CiHome.this, Home.class);
				intent.putExtra("from", "tab4_line");
				startActivity(intent);
			}
		});
		//当圆环的中间的体温点击时，跳转至测量tab的体温页面
		line.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				//跳转至测量tab
				Intent intent;
				intent = new Intent(CiHome.this, Home.class);
				intent.putExtra("from", "tab4_tempure");
				startActivity(intent);
			}
		});
		arc = findViewById(R.id.arc);

		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CiHome.this,CalendarEdit.class);
				// The current Date is passed as a serializable extra so CalendarEdit opens on
				// today.
				it.putExtra("date", new Date());//点击编辑至今天
				startActivity(it);
			}
		});
	}
	public void onPause(){
		super.onPause();
		//记录当前显示的页面
		selected = viewpager.getCurrentItem();
	}

	//滑动页面内容
	public void Init_viewpager_context(){
		// One page per tip map; an empty tip list leaves both the pager and the dot row empty.
		for(int i=0;i<list.size();i++){  
			View view = getLayoutInflater().inflate(R.layout.pagecontext, null);
			TextView notice_tv1 = (TextView) view.findViewById(R.id.notice_tv1);
			TextView notice_tv2 = (TextView) view.findViewById(R.id.notice_tv2);

			String str = list.get(i).get("title");
			LinearLayout.LayoutParams notice_tv1_para = (LinearLayout.LayoutParams)notice_tv1.getLayoutParams();
			// The title width is fitted to its text: character count times text size in pixels
			// plus 25dp. For example, a 6-character title at 42px with density 3 gives 6*42+75 =
			// 327 px.
			notice_tv1_para.width= (int) (str.length()*notice_tv1.getTextSize() + 25*GetDate.getDensity(this));
			notice_tv1.setLayoutParams(notice_tv1_para); 

			//点击查看更多跳转至知识页面
			notice_tv2.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					startActivity(new Intent(CiHome.this, CiKnowledge.class));
				}

			});
			notice_tv1.setText(str);
			notice_tv2.setText(list.get(i).get("content"));

			pageViews.add(view);
		}  

	}

	//Viewpager圆圈
	public void InitCircle() {
		//小圆点

		imageViews = new ImageView[pageViews.size()];
		// Dot i stands for page i. Only dot 0 starts with dian_2 and the rest start with dian_1,
		// and MyListener receives the same array when pages change.
		for(int i = 0; i < pageViews.size(); ++i) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(10, 0, 10, 0);
			imageViews[i] = imageView;
			if(i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.dian_2));
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.dian_1));
			}
			group.addView(imageViews[i]);
		}
		// The adapter is set only after every page view exists, since it is given the finished
		// pageViews list.
		viewpager.setAdapter(new MyPageAdapter(pageViews));
		viewpager.setOnPageChangeListener(new MyListener(imageViews,this,null));
	}
}
