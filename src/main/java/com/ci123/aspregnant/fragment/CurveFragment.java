/*
 * Loads basal body temperatures for one date range on a worker thread and shows them as a curve, a
 * histogram and an average. onCreateView binds the views and starts the first load, and the arrow
 * buttons start later ones, with showNext choosing the direction passed to Tools.getCurveDate.
 * createData fills the shared fields (plist, the range calendars, the ovulation window and the
 * running totals) and then posts 0 (no range) or 1 to mHandler. On that message alertDateAndView
 * shows a toast or redraws through upDate, then re-enables both arrows. The arrows stay disabled
 * from a click until that message arrives, so a click cannot start a second load while one runs.
 */
package com.ci123.aspregnant.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;
import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.chartview.CurveChart;
import com.ci123.chartview.CurveInfoBIN;
import com.ci123.mCustView.CustScrollView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 曲线 孕前--->曲线
 */
public class CurveFragment extends Fragment implements View.OnClickListener {

	/**轮廓范围内的数据list*/
	private ArrayList<CurveInfoBIN> plist = null;

	/** 显示的最小时间*/
	private Calendar mStartCalendar = null;
	
	/** 显示的最大时间*/
	private Calendar mEndCalendar = null;
	
	/** 排卵期开始时间 */
	private Calendar ovulationStart = null;

	/** 排卵期结束时间 */
	private Calendar ovulationEnd = null;

	/** 月经结束时间 */
	private Calendar menstrualEnd = null;
	
	/**
	 * Filled by upDate and by Tools.createHistogram after each successful load.
	 */
	private TextView avagetemperature, oviposithouse_text, hightemperaturedays;
	
	private LinearLayout histogram, hightemperature_line;
	
	private CurveChart mCurveChart = null;
	
	private CustScrollView scrollview;
	
 	private RelativeLayout container_;
	
 	private TextView monthtext, normalcurve, pregnantcurve;
 	
 	private ImageView previous, next;
 	
 	/**
 	 * Formats the range label, so a range from 03/01 to 03/28 reads "03/01 ~ 03/28".
 	 */
 	private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM/dd", Locale.SIMPLIFIED_CHINESE);
 	
 	/**用来判断当前下一个按钮按下是否是 历史还是最新数据*/
 	private boolean showNext = false;
 	
 	/**数据库helper 对象*/
	private DBHelper_basalTemperature basalTemperature = null;
	
	/** 数据库对象 */
	private SQLiteDatabase db =null;

	/** True while a load thread runs; that thread closes the database it opened. */
	private volatile boolean loading = false;
	
	/**总体温*/
	private float totalTemperature = 0f;
	
	/**平均体温计算所需要的的天数*/
	private int totalDay = 0;
	
	/**
	 * Created in onCreateView; the "00.00" pattern keeps two decimals, so an average of 36.8 shows
	 * as 36.80.
	 */
	private DecimalFormat mDecimalFormat; 
	
	/** 排卵日，作为Tools.createHistogram的一个参数 */
	private  String ovulationTime = null;
	
	/**
	 * Builds the recordTime keys used in the query and the ovulationTime string; March 15 becomes
	 * the year followed by 0315.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
	
	private View view; 

	/**
	 * Toggled in onClick, which never leaves both flags true.
	 */
	private boolean isDrawNormal = false;
	private boolean isDrawPregnant = false;
	
	/**显示的起始时间，结束时间*/
	private List<Calendar> calList;
	
	/**
	 * Cached once so the worker thread and the handler use the same Activity.
	 */
	private Activity mActivity = null;
	
	/**
	 * @Description (重写父类)
	 * @param savedInstanceState
	 * @see android.support.v4.app.Fragment#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mActivity == null)
			mActivity = getActivity();
	}

	/**
	 * Runs on the handler's thread; what 0 means Tools.getCurveDate gave no range, and the
	 * previously drawn range stays on screen.
	 */
	void alertDateAndView(Message msg) {
		if(msg.what == 0) {
			Toast.makeText(mActivity, "没有更多数据了", Toast.LENGTH_SHORT).show();
		} else if(msg.what == 1) {
			upDate(); 
		}
		// Both arrows come back in either case, undoing the disabling done in onClick or
		// onCreateView.
		previous.setEnabled(true);
		next.setEnabled(true);
	}

	void createChartView() {

		// Set before the thread starts so that onDestroy sees it at once and leaves closing the
		// database to this thread.
		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				createData();
				// Cleared only after createData has closed the database, and before the result is
				// posted.
				loading = false;
				if(calList == null) {
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	void upDate() { 
		histogram.removeAllViews(); 
		//Tools.createHistogram是往histogram中addView，所以必须先removeAllViews掉，不然数据错乱
		Tools.createHistogram(histogram, mActivity, ovulationStart, ovulationEnd, ovulationTime, 
				mEndCalendar , oviposithouse_text, hightemperaturedays, hightemperature_line);//添加基础体温和其上方的文字
		// With 3 recorded days totalling 110.4 the label is 36.80℃; with no recorded day it is
		// "-℃", which avoids dividing by zero.
		avagetemperature.setText((totalDay == 0 ? "-℃" :  mDecimalFormat.format(totalTemperature/totalDay)+"℃"));
		// plist is a new list built by the last createData, so the chart gets no leftovers from
		// the previous range.
		mCurveChart.setData(plist); //刷新chartView
		monthtext.setText(new StringBuilder(monthDayFormat.format(mStartCalendar.getTime())).append(" ~ ")
				.append(monthDayFormat.format(mEndCalendar.getTime()))); 
	}

	/** @Description 将xml中的View和JavaBean中的变量联系起来*/
	void findviewbyid() {
		/**平均体温View*/
		avagetemperature = (TextView) view.findViewById(R.id.avagetemperature);
		/**基础体温上面的直方图*/
		histogram = (LinearLayout) view.findViewById(R.id.histogram);
		/**标识排卵期的View*/
		hightemperature_line = (LinearLayout) view.findViewById(R.id.hightemperature_line);
		/**基础体温上面的直方图排卵期的线或者排卵期View*/
		oviposithouse_text = (TextView) view.findViewById(R.id.oviposithouse_text);
		/**基础体温上面的直方图排卵期View*/
		hightemperaturedays = (TextView) view.findViewById(R.id.hightemperaturedays);
		/**根Layout*/
		container_ = (RelativeLayout) view.findViewById(R.id.container);
		/**滚动View*/
		scrollview = (CustScrollView) view.findViewById(R.id.scrollview);
		/**曲线图*/
		mCurveChart = (CurveChart) view.findViewById(R.id.mCurveChart);
		/**上一个月View*/
		previous = (ImageView) view.findViewById(R.id.previous);
		/**下一个月View*/
		next = (ImageView) view.findViewById(R.id.next);
		/**月份区间显示*/ 
		monthtext = (TextView) view.findViewById(R.id.monthtext);
		/**正常体温*/
		normalcurve = (TextView) view.findViewById(R.id.normalcurve);
		/**孕期体温*/
		pregnantcurve = (TextView) view.findViewById(R.id.pregnantcurve);
		
		Tools.wipeListViewHighlights(scrollview);
	}

	/**@Description 为相应的View进行事件接听*/
	void registerlistener() {
		// The navigation and swipe setup apply only when the host is Home; the click listeners
		// below are set for any host.
		if(mActivity instanceof Home) {
			Home home = (Home)mActivity;
			/**进行导航设置*/
			home.setNavigation((ImageView) view.findViewById(R.id.navigation));
			/**在slideMenu中忽略这个区域的左右滑动*/
			home.getSlidingMenu().addIgnoredView(container_);
			// The chart container is excluded from both the sliding menu's and the scroll view's
			// swipe handling, so horizontal drags stay with the chart.
			scrollview.addIgnoredView(container_); 
			scrollview.setIgnoreEnabled(true);
			Tools.wipeListViewHighlights(scrollview);
		}
		
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		normalcurve.setOnClickListener(this);
		pregnantcurve.setOnClickListener(this);
	}

	/**
	 * @Description (覆写父类方法)
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 * @see android.support.v4.app.Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDecimalFormat = new DecimalFormat("00.00"); 

		// Inflated without a parent; the fragment manager attaches the returned view.
		view = inflater.inflate(R.layout.curve_fragment, null);
		findviewbyid();
		registerlistener();
		// The arrows wait for the first load too, so only one load runs at a time.
		previous.setEnabled(false);
		next.setEnabled(false);
		// The first load runs while mStartCalendar is still null, and that null is what
		// Tools.getCurveDate receives.
		createChartView();
		return view;
	}

	/**
	 * @Description (这个方法是点击下一个按钮要做的)
	 */
	void showNext() {
		// The flag is read by Tools.getCurveDate inside createData.
		showNext = true;
		createChartView();
	}

	/**
	 * @Description (这个方法是点击上一个按钮要做的)
	 */
	void showPrevious() {
		showNext = false;
		createChartView();
	}

	/***
	 * @Description (初始化轮廓范围内的数据模型，对其进行轮廓范围内数据排序,并初始化其他数据)
	 */
	void createData() {
		// Every per-range result is reset first so values from the previous range never carry
		// over, even when no new range is found.
		ovulationTime = null;
		ovulationStart = null;
		ovulationEnd = null;
		menstrualEnd = null;
		ArrayList<Calendar> list = new ArrayList<Calendar>();
		boolean flag = false;
		totalTemperature = 0f;
		totalDay = 0; 
		plist = new ArrayList<CurveInfoBIN>();
		
		// Gets the new range from the current start and the direction; a null result makes the
		// thread post 0.
		calList = Tools.getCurveDate(mStartCalendar, mActivity, showNext);
		
		if(calList != null) {
			
 			basalTemperature = DBHelper_basalTemperature.getInstance(mActivity);
			db = basalTemperature.getLocalSQLiteDatabase();

			// The clones keep later changes to the range calendars from touching calList's
			// entries.
			mStartCalendar = (Calendar)calList.get(0).clone();

			mEndCalendar = (Calendar)calList.get(1).clone();
			
			Calendar tempCal = (Calendar) mStartCalendar.clone();
			// Walks every day from start to end inclusive and adds one CurveInfoBIN per day,
			// recorded or not, so 03/01 to 03/28 gives 28 entries.
			while (!tempCal.after(mEndCalendar)) {
				Cursor cursor = db.rawQuery("select * from pregant where recordTime='" + sdf.format(tempCal.getTime()) + "'", null);

				CurveInfoBIN curveInfo = new CurveInfoBIN();
				curveInfo.setTimestamp(sdf.format(tempCal.getTime()));
				// Only the first matching row of a day is read.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					String temper = cursor.getString(cursor.getColumnIndex("temperature"));
					// Days with a null temperature keep an empty point and stay out of the
					// average.
					if (temper != null) {
						curveInfo.setTemperature(temper);
						totalDay++;
						// A value that is not a number makes parseFloat throw, which ends run
						// before any message is posted.
						totalTemperature += Float.parseFloat(temper);
					}

					// Codes read here: 4 marks the menstrual end, 2 and 3 mark days inside the
					// ovulation period, and 3 also marks the ovulation day.
					int goover = cursor.getInt(cursor.getColumnIndex("goover"));
					if (goover==4) { //月经结束时间
						menstrualEnd = (Calendar) tempCal.clone();
					}

					if (goover == 3 || goover == 2) { //排卵期内的记录
						list.add((Calendar) tempCal.clone());
						flag = true;
						// If several days carry code 3, the latest one wins, since the walk runs
						// forward in time.
						if (goover == 3) { //测量高温
							ovulationTime = sdf.format(tempCal.getTime());
						}
					}
				}
				cursor.close();

				tempCal.add(Calendar.DATE, 1);
				plist.add(curveInfo);
			}

			// With no code 2 or 3 day, the period is predicted: array[0] is the offset from
			// menstrual end and array[1] the length. E.g. end 03/05 with {10, 5} gives 03/15 to
			// 03/19. An offset of 0 means no prediction, as for a range without a recorded period
			// day. menstrualEnd itself is moved by the offset.
			if (!flag) {//没有高温数据
				/**先去预测排卵期*/
				int[] array = menstrualEnd == null ? new int[2] : Tools.FadeAwayDay(mActivity, (Calendar)mStartCalendar.clone(), (Calendar)mEndCalendar.clone(), (Calendar)menstrualEnd.clone());
				if(array[0] == 0) {
					ovulationTime = null;
				} else {
					menstrualEnd.add(Calendar.DATE, array[0]);
					ovulationStart = (Calendar) menstrualEnd.clone();
					ovulationEnd = (Calendar) ovulationStart.clone();
					ovulationEnd.add(Calendar.DATE, array[1] - 1); 
				}
			} else { //有高温数据
				// The list was filled in date order, so its first and last entries are the
				// earliest and latest marked days.
				ovulationStart = (Calendar) list.get(0).clone();
				ovulationEnd = (Calendar) list.get(list.size() - 1).clone(); 
			}

			//没有排卵日时，取结束时间前13天
			if (ovulationTime == null) {
				Calendar c = (Calendar) mEndCalendar.clone();
				c.add(Calendar.DATE, -13);
				if (c.after(mStartCalendar) && c.before(mEndCalendar)) 
					ovulationTime = sdf.format(c.getTime());
			}
			/** 设置排卵日 */ 
			mCurveChart.setOvulation(ovulationTime);
			

			// Closed here on the worker thread; onDestroy skips closing while loading is true.
			if (db != null) {
				db.close();
			}
			if (basalTemperature != null) {
				basalTemperature.close();
			}
		} else {
			
			// With no new range the helper and any database held from an earlier load are still
			// closed.
			if (db != null) {
				db.close();
			}
			if (basalTemperature != null) {
				basalTemperature.close();
			}
		}
		
	}

	/***
	 * @Description (随机初始化轮廓范围内的数据模型)
	 */
	void _createData() { 
		// Fills plist with 26 made-up days, today and the 25 before it, then hands them to the
		// chart without reading the database.
		int count = 0;
		plist = new ArrayList<CurveInfoBIN>();
		
		Calendar todayCal = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		
		Calendar cal1 = (Calendar)todayCal .clone();
		cal1.add(Calendar.DATE, -25);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		Random mRandom = new Random();
		while (!cal1.after(todayCal)) {
			count++;
			CurveInfoBIN curveInfo = new CurveInfoBIN();
			curveInfo.setTimestamp(sdf.format(cal1.getTime()));
			if(count == 1) {
				curveInfo.setTemperature(35.6+"");
			} else if(count == 2) {
				curveInfo.setTemperature(36.8+"");
			} else if(count == 3) {
				curveInfo.setTemperature(37.2+"");
			} else if(count == 4) {
				// 第四天不设置体温
			} else {
				// nextFloat lies in [0, 1), so these days fall between 35.6 inclusive and 36.6
				// exclusive.
				curveInfo.setTemperature((35.6+mRandom.nextFloat())+""); 
			}
			cal1.add(Calendar.DATE, 1);
			plist.add(curveInfo);
		}

		mCurveChart.setData(plist);
		if (db != null) {
			db.close();
		}
		if (basalTemperature != null) {
			basalTemperature.close();
		}
	}

	/**
	 * @Description (覆写父类的onClick方法 对正常体温和孕期体温的选择)
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(View)
	 */
	@Override
	public void onClick(View v) {
		// The two curve labels act as a toggle pair: choosing one clears the other, and clicking
		// the active one turns both off.
		switch (v.getId()) {
		case R.id.normalcurve:
			if(isDrawNormal) {
				normalcurve.setTextColor(Color.parseColor("#c9326d"));
				normalcurve.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				isDrawNormal = false; 
			} else { 
				normalcurve.setTextColor(Color.WHITE);
				normalcurve.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.text_drawable);

				pregnantcurve.setTextColor(Color.parseColor("#c9326d"));
				pregnantcurve.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				isDrawNormal = true;
				isDrawPregnant = false;
			} 
			// Both flags are pushed each time, so the chart always matches the labels' state
			// before invalidate redraws it.
			mCurveChart.setDrawPregnant(isDrawPregnant);
			mCurveChart.setDrawNormal(isDrawNormal);
			/** 重绘曲线*/ 
			mCurveChart.invalidate(); 
			break;
		case R.id.pregnantcurve:
			if(isDrawPregnant) {
				pregnantcurve.setTextColor(Color.parseColor("#c9326d"));
				pregnantcurve.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				isDrawPregnant = false;
			} else {
				pregnantcurve.setTextColor(Color.WHITE);
				pregnantcurve.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.text_drawable);

				normalcurve.setTextColor(Color.parseColor("#c9326d"));
				normalcurve.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				isDrawPregnant = true;
				isDrawNormal = false;
			} 
			mCurveChart.setDrawPregnant(isDrawPregnant);
			mCurveChart.setDrawNormal(isDrawNormal); 
			/** 重绘曲线*/
			mCurveChart.invalidate(); 
			break;
		case R.id.previous:
			// Both arrows go off before the load starts; alertDateAndView turns them back on.
			previous.setEnabled(false);
			next.setEnabled(false);
			showPrevious();
			break;
		case R.id.next:
			previous.setEnabled(false);
			next.setEnabled(false);
			showNext();
			break;
		default:
			break;
		}
	}

	/**
	 * The Handler is bound to the looper of the thread that creates the fragment, so
	 * alertDateAndView runs there and not on the worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			alertDateAndView(msg);
		}
	};

	/**
	 * @Description (重写父类)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// A running load still queries the database and closes it when it ends.
		if (!loading && db != null) {
			db.close();
		}
		if (!loading && basalTemperature != null) {
			basalTemperature.close();
		}
		super.onDestroy();
		System.gc();
	}
}
