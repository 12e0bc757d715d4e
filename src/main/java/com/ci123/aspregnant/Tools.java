/*
 * Static helpers for a cycle and basal-temperature tracker: device and UI utilities,
 * SharedPreferences access, and read and write logic over the pregant table, where each row is one
 * day keyed by a yyyyMMdd recordTime. The arrive column marks recorded period starts (1) and ends
 * (2). The goover column marks recorded period days (4), predicted period days (1), predicted
 * ovulation-window days (2) and the predicted ovulation day (3), with 0 for none. ManageBigAunt
 * routes a tick on a day to one of Set1 to Set6, which rewrite those marks, and UpdatePrediction
 * rebuilds the predicted marks from the latest start and the stored lengths.
 * nextMenstruationAndOviposit, Coincide, _Coincide, FadeAwayDay and doIndicate turn marks and
 * settings into home-screen countdowns and the dot1 to dot5 cycle segments. Most database methods
 * get the helper from getInstance, open its database, and close cursor, database and helper before
 * returning.
 */
package com.ci123.aspregnant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.database.DBHelper_tab1_tips;
import com.ci123.aspregnant.fragment.HomeFragment;
import com.ci123.aspregnant.service.MenstruationService;
import com.ci123.aspregnant.service.OvipositService;
import com.ci123.aspregnant.service.TempureService;
import com.ci123.chartview.CurveInfoBIN;
import com.ci23.calendar.CalendarAdapter;
import com.slidingmenu.lib.SlidingMenu;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members; the single field is the animation length shared by the home-screen
 * counters.
 */
public class Tools {
	/**
	 * Duration in milliseconds that nextMenstruationAndOviposit and doTab1TextView set on the
	 * popup_enter animation; it is static and not final, so a change applies to every later call.
	 */
	private static int DURING = 800;
	/**
	 * Truncates the calendar in place to midnight of its own day. Day counts in this class divide
	 * a millisecond difference by 86,400,000 and truncate, so both ends need cleaning first:
	 * midnight today minus 10:00 yesterday is only 14 hours and counts as 0 days, not 1.
	 */
	public static void CleanCalendar(Calendar mCalendar) {
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);
	}
	
	public static SharedPreferences getSharedPreferences(Context context){
		// Cycle, period and clock settings all live in this file.
		return context.getSharedPreferences("CiAsPregnant", Context.MODE_PRIVATE);
	}
	
	/**
	 * Only the fully mounted state counts; a read-only mount or any other state returns false.
	 */
	public static boolean hasExternalStorage() {
    	String state = Environment.getExternalStorageState();
    	return state.equals(Environment.MEDIA_MOUNTED);
    }
	
	/**
	 * getActiveNetworkInfo gives null when no network is active, and the null check turns that
	 * into false instead of a dereference.
	 */
	public static boolean isNetworkConnected(Context context) {
	    ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni=cm.getActiveNetworkInfo();
	    return ni != null && ni.isConnected();
	}
	
	/**
	 * Opens the system wireless settings screen by its action string; the Activity starts it in
	 * its own task, so no NEW_TASK flag is needed.
	 */
	public static void OpenNetSet(Activity activity){
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        activity.startActivity(intent);
    }
	
	public static void displayMsg(Activity activity,String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 获取密度
	 */
	public static float getSreenDensity(Context act) {
		// The cast requires the Context passed in to be an Activity, or a ClassCastException is
		// thrown. density is the dp-to-pixel factor, for example 2.0 where one dp spans two
		// pixels.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) act).getWindowManager().getDefaultDisplay().getMetrics(metric); 
		return metric.density;
	}  
	
	/**
	 * 获取宽度
	 */ 
	public static float getSreenWidth(Activity act) {
		// Width in physical pixels of the default display as reported for the current rotation,
		// returned as a float, so it swaps with the height when the screen turns.
		DisplayMetrics metric = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metric); 
		return metric.widthPixels;
	}  
	
	/**
	 * 获取高度
	 */ 
	public static float getSreenHeight(Activity act) {
		// Same lookup as getSreenWidth, reading heightPixels instead.
		DisplayMetrics metric = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metric); 
		return metric.heightPixels;
	}  
	@SuppressLint("NewApi")
	public static void wipeListViewHighlights(View view) {
		  // setOverScrollMode exists from API 9, and
		  // failures are only printed.
		  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
		    try {
		    	 // The method is found by name on View and forced accessible, then invoked with
		    	 // OVER_SCROLL_NEVER so the view draws no overscroll glow; if any step fails the
		    	 // view keeps its current mode.
		    	 Method method = View.class.getDeclaredMethod(
		                        "setOverScrollMode",
		                        new Class[] { int.class });
		                method.setAccessible(true);
		                try {
		                    method.invoke(view,
		                            new Object[] { Integer.valueOf(View.OVER_SCROLL_NEVER) });
		                } catch (IllegalArgumentException e) {
		                    e.printStackTrace();
		                } catch (IllegalAccessException e) {
		                    e.printStackTrace();
		                } catch (InvocationTargetException e) {
		                    e.printStackTrace();
		                }
		    } catch (SecurityException e) {
		        e.printStackTrace();
		      } catch (NoSuchMethodException e) {
		        e.printStackTrace();
		      }
		    }
		  }
	
	/**
	 * Picks a SlidingMenu canvas transformer by the names scale, slide or zoom; any other name,
	 * including null, returns null, because each literal is the receiver of equals.
	 */
	public static SlidingMenu.CanvasTransformer getAnim(String AimType){
		SlidingMenu.CanvasTransformer mTransformer = null;
		if("scale".equals(AimType)){
			mTransformer = new SlidingMenu.CanvasTransformer() {
				@Override
				public void transformCanvas(Canvas canvas, float percentOpen) {
					// Scales only horizontally about the top-left corner, so at percentOpen 0.5
					// the menu is drawn at half its width.
					canvas.scale(percentOpen, 1, 0, 0);
				}
			};
		}else if("slide".equals(AimType)){
			// Cubic ease-out: (t - 1)^3 + 1 maps 0 to 0 and 1 to 1 and rises fast at first; t =
			// 0.5 gives 0.875.
			final Interpolator interp = new Interpolator() {
				@Override
				public float getInterpolation(float t) {
					t -= 1.0f;
					return t * t * t + 1.0f;
				}
			};
			mTransformer = new SlidingMenu.CanvasTransformer() {
				@Override
				public void transformCanvas(Canvas canvas, float percentOpen) {
					// Shifts the menu down by the part not yet eased in: at percentOpen 0.5 the
					// offset is 12.5% of the canvas height, and it reaches 0 when fully open.
					canvas.translate(0, canvas.getHeight() * (1 - interp.getInterpolation(percentOpen)));
				}
			};
		}else if("zoom".equals(AimType)){
			mTransformer = new SlidingMenu.CanvasTransformer() {
				@Override
				public void transformCanvas(Canvas canvas, float percentOpen) {
					// Scale grows linearly from 0.75 when closed to 1.0 when open, 0.875 halfway;
					// the pivot sits half a width left of the canvas at mid height.
					float scale = (float) (percentOpen*0.25 + 0.75);
					canvas.scale(scale,scale,-canvas.getWidth()/2,canvas.getHeight()/2);
				}
			};
		}
		return mTransformer;
	}
	
	public static void ShieldHome(){
		try {
			Process process= Runtime.getRuntime().exec(new String[]{"logcat",
			"ActivityManager:I *:S"});
			BufferedReader reader= new BufferedReader(new InputStreamReader(
			process.getInputStream()));
			String str= null;
			for( str= null; (str= reader.readLine()) != null;)
			str.indexOf("cat=[android.intent.category.HOME]");
			} catch (Exception e) {
			e.printStackTrace();
			}
	}
	
	/**
	 * Returns the index of the first element whose integer value equals findValue, and 0 when none
	 * does, so a miss looks like a match at index 0. Every element up to the match must parse as
	 * an int. Example: {"3","5","7"} with 5 gives 1, with 9 gives 0.
	 */
	public static int getIndex(String[] str,int findValue){
		int index=0;
		for(int i=0;i<str.length;i++){
			if(Integer.parseInt(str[i])==findValue){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * String form of the lookup above with the same 0 result on a miss; equals is called on each
	 * element in turn, so a null element before the match throws.
	 */
	public static int getIndex(String[] str,String findStr){
		int index=0;
		for(int i=0;i<str.length;i++){
			if(str[i].equals(findStr)){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * 利用正则表达式去除HTML标签
	 * */
	public static String removeTagFromText(String content){
		String temp = content;
		// Matches from each < to the first following >, so "<p>a b</p>" loses both tags; the
		// whitespace pass after it then joins the words, giving "ab".
		String regEx="(<[^>]*>)";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        // String.replace removes every occurrence of the matched tag text at once, so a later
        // match of the same tag finds nothing left to remove and the loop still ends.
        while(m.find()){
        	String value = m.group(0);
        	temp = temp.replace(value,"");
        }
        
        // 去除所有空格
        temp = temp.replaceAll("\\s*","");
        
        regEx="(/r+|/n+)";
        p = Pattern.compile(regEx);
        m = p.matcher(temp);
        while(m.find()){
        	String value = m.group(0);
        	temp = temp.replace(value," ");
        }
        return temp.trim();
	  }

	/**
	 * Collects the package name of every installed package, asked for with flags 0 so no extra
	 * package data is loaded; a null answer from the package manager gives an empty list.
	 */
	public static List<String> getInstalledPackageNames(Context context,String packageName){
		 
	    List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
	    List<String> pName = new ArrayList<String>();
	    if(pinfo != null){  
	    	for(int i = 0; i < pinfo.size(); i++){
	    		String pn = pinfo.get(i).packageName;
	    		pName.add(pn);
	    	}
	        return pName;    
	    }   
	    return pName;    
	}
	
	/**
	 * Reads each tips row with the given status into a title/content map; rows come back in
	 * whatever order SQLite returns, since the query has no order by.
	 */
	public static List<HashMap<String, String>> getTab1Tips(int status,Context context) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		DBHelper_tab1_tips tab1_tips = DBHelper_tab1_tips.getInstance(context);
		SQLiteDatabase db = tab1_tips.getLocalSQLiteDatabase();
		Cursor cursor = db.rawQuery("select * from tips where status='"+status+"'", null);
		while(cursor.moveToNext()){
			HashMap<String, String> hashmap = new HashMap<String, String>();
			hashmap.put("title", cursor.getString(cursor.getColumnIndex("title")));
			hashmap.put("content", cursor.getString(cursor.getColumnIndex("content")));
			list.add(hashmap);
		}
		// Closes cursor, database and helper once the maps hold plain strings, so the returned
		// list stays usable after the handles are gone.
		if(cursor != null){
			cursor.close();
		}
		if(db!=null){
			db.close();
		}
		if(tab1_tips!=null){
			tab1_tips.close();
		}
		return list;
	}
	
	/**左补零，保证长度为2*/
	public static String LeftPad_Tow_Zero(int value) {
		// The pattern pads to at least two digits without cutting: 3 gives "03", 12 gives "12",
		// 123 gives "123". The hand-built yyyyMMdd keys in this class rely on it to match what
		// SimpleDateFormat produces.
		DecimalFormat format = new DecimalFormat("00");
		return format.format(value);
	}
	
	/**
	 * 获取基础体温的数据
	 * */
	public static HashMap<String,HashMap<String,Object>> getInfo(String StartOfRecordTime,Context context){
		HashMap<String,HashMap<String,Object>> fatherhashmap = null;
		DBHelper_basalTemperature basalTemperature = null;
		SQLiteDatabase db = null;
		basalTemperature = DBHelper_basalTemperature.getInstance(context);
		db = basalTemperature.getLocalSQLiteDatabase();
		// recordTime is fixed-width yyyyMMdd text, so string comparison orders it the same as the
		// dates and >= picks days from StartOfRecordTime on; limit 0,42 keeps at most the first 42
		// of them, earliest first.
		Cursor cursor = db.rawQuery("select * from pregant where recordTime>=? order by recordTime asc limit 0,42",new String[]{String.valueOf(StartOfRecordTime)});
		// An empty result returns null rather than an empty map, so callers must test for null.
		// The outer map is keyed by recordTime and, being a HashMap, keeps none of the query
		// order.
		if(cursor.getCount()!=0){
			fatherhashmap = new HashMap<String, HashMap<String,Object>>();
			while (cursor.moveToNext()) {
				HashMap<String, Object> hashmap = new HashMap<String, Object>();
				// temperature and extString1 are kept as strings, the four flag columns as
				// Integer, so callers cast by key.
				hashmap.put("temperature", cursor.getString(cursor.getColumnIndex("temperature")));
				hashmap.put("arrive", cursor.getInt(cursor.getColumnIndex("arrive")));
				hashmap.put("sex", cursor.getInt(cursor.getColumnIndex("sex")));
				hashmap.put("contraception", cursor.getInt(cursor.getColumnIndex("contraception")));
				hashmap.put("extString1", cursor.getString(cursor.getColumnIndex("extString1")));
				hashmap.put("goover", cursor.getInt(cursor.getColumnIndex("goover")));
				fatherhashmap.put(cursor.getString(cursor.getColumnIndex("recordTime")), hashmap);
			}
			 if(cursor != null){
				 cursor.close();
			 }
			 if(db != null){
				 db.close();
			 }
			 if(basalTemperature != null){
				 basalTemperature.close();
			 }
			 cursor = null;
			 db = null;
			 basalTemperature = null;
			 return fatherhashmap;
		}else{//如果为空
			 if(cursor != null){
				 cursor.close();
			 }
			 if(db != null){
				 db.close();
			 }
			 if(basalTemperature != null){
				 basalTemperature.close();
			 }
			 cursor = null;
			 db = null;
			 basalTemperature = null;
			return fatherhashmap;
		}
		
	}
	
	/**
	 * 更新体温等数据库数据
	 * */
	public static void upDate(String temperatureValue_, int sexValue_, int contraceptionValue_, int arriveValue_,Context context,Calendar selectedDate){
		DBHelper_basalTemperature basalTemperature = null;
		basalTemperature = DBHelper_basalTemperature.getInstance(context);
		// Formats the selected day into the yyyyMMdd key that every query on pregant uses; the
		// time of day is dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		String Selecttime = sdf.format(selectedDate.getTime());
		SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor = db.rawQuery("select * from pregant where recordTime='" + Selecttime + "'", null);
		String behavior = "";
		// A day that already has a row is updated in place; only a day without one gets a new row,
		// and only that case writes recordTime.
		if (cursor == null || cursor.getCount() == 0) {
			behavior = "insert";
		} else {
			behavior = "edit";
		}
		ContentValues cv = new ContentValues();
		// The temperature is written only for a real reading: null or the placeholder text leaves
		// the column out, so editing a day keeps any stored temperature and a new row has none.
		// arrive, sex and contraception are always written.
		if (temperatureValue_ != null && !"-℃".equals(temperatureValue_)) {
			cv.put("temperature", temperatureValue_);
		}
		cv.put("arrive", arriveValue_);
		cv.put("sex", sexValue_);
		cv.put("contraception", contraceptionValue_);
		if (behavior.equals("edit")) {
			basalTemperature.update("pregant", "recordTime", Selecttime, cv);
		} else if (behavior.equals("insert")) {
			cv.put("recordTime", Selecttime);
			basalTemperature.insert("pregant", cv);
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (basalTemperature != null) {
			basalTemperature.close();
		}
		cursor = null;
		db = null;
		basalTemperature = null;
	}
	
	/**处理大姨妈来和走的打钩，goover取值0,1,2,3,4，4为生理期
	* have1 已经打钩
	* have2  当前点击打钩
	*/
	public static void ManageBigAunt(Date selectedDate,Context context,boolean have1,boolean have2){
		DBHelper_basalTemperature basalTemperature = null;
		basalTemperature = DBHelper_basalTemperature.getInstance(context);
		int arrive=0 , goover=0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		String Selecttime = sdf.format(selectedDate);
		SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor = db.rawQuery("select * from pregant where recordTime='" + Selecttime + "'", null);
		// Reads the selected day's arrive and goover; with no row both stay 0, so the day is
		// handled as unmarked and outside any recorded period.
		while(cursor.moveToNext()){
			arrive = cursor.getInt(cursor.getColumnIndex("arrive"));
			goover = cursor.getInt(cursor.getColumnIndex("goover"));
		}
		System.out.println("ManageBigAunt arrive="+arrive+" and Selecttime="+Selecttime);
		// Dispatch by the two flags and the day's arrive: have1 true and have2 false sends an
		// unmarked day to Set1 and an end day to Set2. have1 false and have2 true sends an
		// unmarked day to Set3 and a start day to Set4. Both false sends a start to Set5 and an
		// end to Set6. Every other combination writes nothing, but the handles are still closed
		// below.
		if(have1 == true && have2 == false){
			if(arrive == 0 ){
				Set1(goover,context,selectedDate);
			}else if(arrive == 1){
			}else if(arrive == 2){
				Set2(goover,context,selectedDate);
			}
		}else if(have1 == false && have2 == true){
			if(arrive ==0){
				Set3(goover,context,selectedDate);
			}else if(arrive == 1){
				Set4(goover,context,selectedDate);
			}
		}else if(have1 == false && have2 == false){
			if(arrive == 0){
			}else if(arrive == 1){
				Set5(goover,context,selectedDate);
			}else if(arrive == 2){
				Set6(goover,context,selectedDate);
			}
		}
		 	if(cursor != null){
				cursor.close();
				cursor = null;
		 	}
		 if(db != null){
			 db.close();
			 db = null;
		 }
		 if(basalTemperature != null){
			 basalTemperature.close();
			 basalTemperature = null;
		 }
	}
	
	/*把选中的日子设为大姨妈来的日子*/
	public static void Set1(int goover,Context context,Date selectedDate){
		SQLiteDatabase db = null;
		DBHelper_basalTemperature basalTemperature = null;
		basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SharedPreferences settings = getSharedPreferences(context);
		String menstrualPeriodDay = settings.getString("menstrualPeriodDay", "");
		// The stored period length must be numeric text; the empty default makes parseInt throw
		// NumberFormatException when the setting was never saved.
		int PeriodDay = Integer.parseInt(menstrualPeriodDay);
		Date date=null;     
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		String selecttime = sdf.format(selectedDate);
		db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor;
		Calendar cal1= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar cal2= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		String time_="";
		// Inside a recorded period: find the nearest start before this day, clear that start and
		// the goover of each day from it up to the selected day, then write the selected day as
		// the new start.
		if(goover == 4){//点击的是生理期内的日子
			cursor = db.rawQuery("select * from pregant where recordTime<'"+selecttime+"' and arrive=1 order by recordTime desc limit 1",null);
			while(cursor.moveToNext()){
				time_ = cursor.getString(cursor.getColumnIndex("recordTime"));
			}
			try {
				date = sdf.parse(time_);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal1.setTime(selectedDate);
			cal2.setTime(date);
			ContentValues cv = new ContentValues();
			cv.put("arrive", 0);
			basalTemperature.update("pregant", "recordTime", time_, cv);//取消原来的开始日
			// Open loop bounded by the before test: day i after the old start is cleared while it
			// is earlier than selectedDate. With the old start on day 0 and selectedDate on day 3
			// at midnight, days 0, 1 and 2 are cleared and the loop stops at day 3.
			for(int i=0;;i++){
				cal2.setTime(date);
				cal2.add(Calendar.DAY_OF_MONTH, i);
				if(cal2.before(cal1)){//(cal2) < (cal1)
					ContentValues cv1 = new ContentValues();
					cv1.put("goover", 0);
					String key_id_value = sdf.format(cal2.getTime());
					basalTemperature.update("pregant", "recordTime", key_id_value, cv1);
				}else{
					break;
				}
			}
			Calendar calendar= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			// The loop runs once with i = 0, so only the selected day is written, with arrive 1
			// and goover 4; later days of the period keep their goover 4 and the old end mark.
			for(int i=0;i<1;i++){
				calendar.setTime(selectedDate);
				calendar.add(Calendar.DAY_OF_MONTH, i);
				// Builds the yyyyMMdd key by hand: the year, then the month plus one, because
				// Calendar months start at 0, then the day, both padded to two digits.
				selecttime = calendar.get(Calendar.YEAR) + LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1) + LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
				ContentValues cv1 = new ContentValues();
				if(i == 0){
					cv1.put("arrive", 1);
				}else if(i == PeriodDay-1){
					cv1.put("arrive", 2);
				}else{
					cv1.put("arrive", 0);
				}
				cv1.put("recordTime", selecttime);
				cv1.put("goover",4);
				basalTemperature.insert("pregant", cv1);
			}
		}else{//点击的不是生理期内的日子
			Calendar calendar= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			Calendar calendar1= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			// Outside a recorded period: the nearest start after the selected day decides whether
			// the new period fits before it.
			cursor = db.rawQuery("select * from pregant where recordTime>'"+selecttime+"' and arrive=1 order by recordTime asc limit 1",null);
			String time2 = "";
			// No later start: write PeriodDay days from the selected day, the first with arrive 1,
			// the last with arrive 2 and the rest 0, all goover 4. With PeriodDay 1 only the start
			// mark is written, as the i == 0 test comes first.
			if(cursor.getCount() == 0){
				for(int i=0;i<PeriodDay;i++){
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DAY_OF_MONTH, i);
					selecttime = calendar.get(Calendar.YEAR) + LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1) + LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
					ContentValues cv1 = new ContentValues();
					if(i == 0){
						cv1.put("arrive", 1);
					}else if(i == PeriodDay-1){
						cv1.put("arrive", 2);
					}else{
						cv1.put("arrive", 0);
					}
					cv1.put("recordTime", selecttime);
					cv1.put("goover",4);
					basalTemperature.insert("pregant", cv1);
				}
			}else{
				while(cursor.moveToNext()){
					time2 = cursor.getString(cursor.getColumnIndex("recordTime"));
				}
				try {
					calendar.setTime(sdf.parse(time2));
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar1.setTime(selectedDate);
				calendar1.set(Calendar.HOUR_OF_DAY, 0);
				calendar1.set(Calendar.MINUTE, 0);
				calendar1.set(Calendar.SECOND, 0);
				calendar1.set(Calendar.MILLISECOND, 0);
				// Whole days from the selected day to the next start, both cut to midnight first;
				// a start twelve days later gives 12.
				int xgtianshu = (int) ((calendar.getTimeInMillis() - calendar1.getTimeInMillis())/(long)(1000*60*60*24));
				// With at least PeriodDay + 5 days of room the new period gets its full length and
				// stays separate: PeriodDay 5 needs 10 days, and 12 is enough.
				if(xgtianshu >= PeriodDay + 5){//离下次开始不少于经期天数+5天
					for(int i=0;i<PeriodDay;i++){
						calendar.setTime(selectedDate);
						calendar.add(Calendar.DAY_OF_MONTH, i);
						selecttime = calendar.get(Calendar.YEAR) + LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1) + LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
						ContentValues cv1 = new ContentValues();
						if(i == 0){
							cv1.put("arrive", 1);
						}else if(i == PeriodDay-1){
							cv1.put("arrive", 2);
						}else{
							cv1.put("arrive", 0);
						}
						cv1.put("recordTime", selecttime);
						cv1.put("goover",4);
						basalTemperature.insert("pregant", cv1);
					}
				}else{
					// Too close: the next start loses its mark and the xgtianshu days from the
					// selected day up to it become period days, so the two join into one period
					// ending at the later end mark. With PeriodDay 5 and the next start 7 days
					// away, days 0 to 6 are written and day 7 is no longer a start.
					ContentValues cv = new ContentValues();
					cv.put("arrive", 0);
					basalTemperature.update("pregant", "recordTime", time2, cv);
					for(int i=0;i<xgtianshu;i++){
						calendar.setTime(selectedDate);
						calendar.add(Calendar.DAY_OF_MONTH, i);
						selecttime = calendar.get(Calendar.YEAR) + LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1) + LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
						ContentValues cv1 = new ContentValues();
						if(i == 0){
							cv1.put("arrive", 1);
						}else{
							cv1.put("arrive", 0);
						}
						cv1.put("recordTime", selecttime);
						cv1.put("goover",4);
						basalTemperature.insert("pregant", cv1);
					}
				}
			}
		}
		 // Shared cleanup for both branches; each opened exactly one cursor, which is the one
		 // closed here.
		 if(cursor != null){
			 cursor.close();
		 }
		 if(db != null){
			 db.close();
		 }
		 if(basalTemperature != null){
			 basalTemperature.close();
		 }
		 db = null;
		 basalTemperature = null;
	}
	
	/**把原来的结束日改为大姨妈来的日子：
	 * 清除上次开始日到选中日之间的标记，再像第一次打钩一样设置这次大姨妈*/
	public static void Set2(int goover,Context context,Date selectedDate){
		SQLiteDatabase db = null;
		DBHelper_basalTemperature basalTemperature = null;
		basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SharedPreferences settings = getSharedPreferences(context);
		String menstrualPeriodDay = settings.getString("menstrualPeriodDay", "");
		int PeriodDay = Integer.parseInt(menstrualPeriodDay);
		Date date=null;     
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		String selecttime = sdf.format(selectedDate);
		db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor;
		Calendar cal1= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar cal2= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		String time_="";
			// Nearest start before the selected end day: that start mark and the goover of each
			// day from it up to the selected day are cleared next.
			cursor = db.rawQuery("select * from pregant where recordTime<'"+selecttime+"' and arrive=1 order by recordTime desc limit 1",null);
			while(cursor.moveToNext()){
				time_ = cursor.getString(cursor.getColumnIndex("recordTime"));
			}
			try {
				date = sdf.parse(time_);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal1.setTime(selectedDate);
			cal2.setTime(date);
			// Same before-bounded loop as in Set1; only the pass with i == 0 also clears arrive,
			// removing the old start mark.
			for(int i=0;;i++){
				cal2.setTime(date);
				cal2.add(Calendar.DAY_OF_MONTH, i);
				if(cal2.before(cal1)){//(cal2) < (cal1)
					ContentValues cv1 = new ContentValues();
					cv1.put("goover", 0);
					if(i==0){
						cv1.put("arrive", 0);
					}
					String key_id_value = sdf.format(cal2.getTime());
					basalTemperature.update("pregant", "recordTime", key_id_value, cv1);
				}else{
					break;
				}
			}
				// The selected day already has a row holding the end mark, so an update turns it
				// into the new start with goover 4.
				ContentValues cv1 = new ContentValues();
				cv1.put("arrive", 1);
				cv1.put("goover",4);
				basalTemperature.update("pregant", "recordTime", selecttime, cv1);
			//------------------------------------下面是像第一次点击来大姨妈一样设置来大姨妈------
			Calendar calendar= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			Calendar calendar1= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			// The first cursor is closed before the variable is reused; from here the code repeats
			// Set1's handling of a day outside a period.
			cursor.close();
			cursor = db.rawQuery("select * from pregant where recordTime>'"+selecttime+"' and arrive=1 order by recordTime asc limit 1",null);
			String time2 = "";
			if(cursor.getCount() == 0){
				for(int i=0;i<PeriodDay;i++){
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DAY_OF_MONTH, i);
					selecttime = calendar.get(Calendar.YEAR) + LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1) + LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
					ContentValues cv2 = new ContentValues();
					if(i == 0){
						cv2.put("arrive", 1);
					}else if(i == PeriodDay-1){
						cv2.put("arrive", 2);
					}else{
						cv2.put("arrive", 0);
					}
					cv2.put("recordTime", selecttime);
					cv2.put("goover",4);
					basalTemperature.insert("pregant", cv2);
				}
			}else{
				while(cursor.moveToNext()){
					time2 = cursor.getString(cursor.getColumnIndex("recordTime"));
				}
				try {
					calendar.setTime(sdf.parse(time2));
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar1.setTime(selectedDate);
				calendar1.set(Calendar.HOUR_OF_DAY, 0);
				calendar1.set(Calendar.MINUTE, 0);
				calendar1.set(Calendar.SECOND, 0);
				calendar1.set(Calendar.MILLISECOND, 0);
				int xgtianshu = (int) ((calendar.getTimeInMillis() - calendar1.getTimeInMillis())/(long)(1000*60*60*24));
				// Same room test as Set1: the next start must lie at least PeriodDay + 5 days away
				// for a separate full-length period.
				if(xgtianshu >= PeriodDay + 5){//离下次开始不少于经期天数+5天
					for(int i=0;i<PeriodDay;i++){
						calendar.setTime(selectedDate);
						calendar.add(Calendar.DAY_OF_MONTH, i);
						selecttime = calendar.get(Calendar.YEAR) + LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1) + LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
						ContentValues cv2 = new ContentValues();
						if(i == 0){
							cv2.put("arrive", 1);
						}else if(i == PeriodDay-1){
							cv2.put("arrive", 2);
						}else{
							cv2.put("arrive", 0);
						}
						cv2.put("recordTime", selecttime);
						cv2.put("goover",4);
						basalTemperature.insert("pregant", cv2);
					}
				}else{
					// Too close: the following start is unmarked and the days up to it are written
					// as one merged period that ends at the following period's end mark.
					ContentValues cv2 = new ContentValues();
					cv2.put("arrive", 0);
					basalTemperature.update("pregant", "recordTime", time2, cv2);
					for(int i=0;i<xgtianshu;i++){
						calendar.setTime(selectedDate);
						calendar.add(Calendar.DAY_OF_MONTH, i);
						selecttime = calendar.get(Calendar.YEAR) + LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1) + LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
						ContentValues cv3 = new ContentValues();
						if(i == 0){
							cv3.put("arrive", 1);
						}else{
							cv3.put("arrive", 0);
						}
						cv3.put("recordTime", selecttime);
						cv3.put("goover",4);
						basalTemperature.insert("pregant", cv3);
					}
				}
			}
		if(cursor != null){
			cursor.close();
		}
		 if(basalTemperature != null){
			 basalTemperature.close();
		 }
		 db = null;
		 basalTemperature = null;
	}
	
	//比较两个calendar是否相等
	public static boolean equalCal(Calendar cal1,Calendar cal2){
		boolean sameDay = false;
		if(cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)){
			sameDay = true;
		}
		return sameDay;
	}
	
	/*把选中的日子设为大姨妈结束的日子*/
	public static void Set3(int goover,Context context,Date selectedDate){
		SQLiteDatabase db = null;
		DBHelper_basalTemperature basalTemperature = null;
		basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SharedPreferences settings = getSharedPreferences(context);
		String menstrualPeriodDay = settings.getString("menstrualPeriodDay", "");
		// Both stored lengths must be numeric text, or parseInt throws.
		int PeriodDay = Integer.parseInt(menstrualPeriodDay);
		String menstrualPeriodCycle = settings.getString("menstrualPeriodCycle", "");
		int PeriodCycle = Integer.parseInt(menstrualPeriodCycle);
		Date date=null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		String selecttime = sdf.format(selectedDate);
		db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor;
		Calendar cal1= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar cal2= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar pairuanqi= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);//排卵期开始
		Calendar pairuanri= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);//排卵日
		// The cleaning of cal1 and cal2 here is overwritten by setTime below and done again after
		// it; the two ovulation calendars take midnight from the parsed yyyyMMdd text.
		CleanCalendar(cal1);
		CleanCalendar(cal2);
		CleanCalendar(pairuanqi);
		CleanCalendar(pairuanri);
		String time_="";
		if(goover==4){//点击的是生理期内的日子
			// Nearest end mark after the selected day: the current end of the period being
			// shortened.
			cursor = db.rawQuery("select * from pregant where recordTime>'"+selecttime+"' and arrive=2 order by recordTime asc limit 1",null);
			while(cursor.moveToNext()){
				time_ = cursor.getString(cursor.getColumnIndex("recordTime"));
			}
			try {
				date = sdf.parse(time_);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal1.setTime(selectedDate);
			CleanCalendar(cal1);
			cal2.setTime(date);
			CleanCalendar(cal2);
			// 取消原来的结束日
			ContentValues cv = new ContentValues();
			cv.put("arrive", 0);
			basalTemperature.update("pregant", "recordTime", time_, cv);
			// 求出选中日之前最近一次来大姨妈的日子
			cursor.close();
			cursor = db.rawQuery("select * from pregant where recordTime<'"+ selecttime+ "' and arrive=1 order by recordTime desc limit 1",null);
			while (cursor.moveToNext()) {
				time_ = cursor.getString(cursor.getColumnIndex("recordTime"));
			}
			try {
				pairuanqi.setTime(sdf.parse(time_));
				pairuanri.setTime(sdf.parse(time_));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// From the period's start the ovulation day is PeriodCycle - 14 days on and the window
			// starts five days before it; with the start on day 0 and cycle 28 that is day 14 and
			// day 9.
			pairuanri.add(Calendar.DAY_OF_MONTH, PeriodCycle - 14);
			pairuanqi.add(Calendar.DAY_OF_MONTH, PeriodCycle - 14 - 5);
			// 原结束日到选中日之间的日子重新标记
			for (int i = 0;; i++) {
				cal2.setTime(date);
				CleanCalendar(cal2);
				cal2.add(Calendar.DATE, -i);
				if (!cal2.after(cal1)) {
					break;
				} else {
					ContentValues cv1 = new ContentValues();
					if (equalCal(cal2, pairuanri)) {
						cv1.put("goover", 3);
					} else if (equalCal(cal2, pairuanqi)|| cal2.after(pairuanqi)) {
						cv1.put("goover", 2);
					} else {
						cv1.put("goover", 0);
					}
					String key_id_value = sdf.format(cal2.getTime());
					basalTemperature.update("pregant", "recordTime",key_id_value, cv1);
				}
			}				
			// 设置了打钩日期的大姨妈
				Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
				calendar.setTime(selectedDate);
				selecttime = calendar.get(Calendar.YEAR) + LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1)+ LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
				// The selected day becomes the new end, arrive 2, and stays a recorded period day.
				ContentValues cv1 = new ContentValues();
				cv1.put("arrive", 2);
				cv1.put("recordTime", selecttime);
				cv1.put("goover",4);
				basalTemperature.insert("pregant", cv1);
		}else{//点击的不是生理期内的日子
			Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			Calendar calendar1 = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			// Outside a period: the nearest end before the selected day decides whether the new
			// period stands alone or joins the earlier one.
			cursor = db.rawQuery("select * from pregant where recordTime<'" + selecttime + "' and arrive=2 order by recordTime desc limit 1", null);
			String time2 = "";
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					time2 = cursor.getString(cursor.getColumnIndex("recordTime"));
				}
				try {
					calendar.setTime(sdf.parse(time2));
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar1.setTime(selectedDate);
				calendar1.set(Calendar.HOUR_OF_DAY, 0);
				calendar1.set(Calendar.MINUTE, 0);
				calendar1.set(Calendar.SECOND, 0);
				calendar1.set(Calendar.MILLISECOND, 0);
				// Days from that earlier end forward to the selected day, for example 5 when the
				// end was five days back.
				int xgtianshu = (int) ((calendar1.getTimeInMillis() - calendar.getTimeInMillis()) / (long) (1000 * 60 * 60 * 24));
				// With room for PeriodDay + 5 days the period is written backward in full: the
				// selected day gets arrive 2 and the day PeriodDay - 1 before it gets arrive 1.
				if (xgtianshu >= PeriodDay + 5) {// 离上次结束不少于经期天数+5天
					for (int i = 0; i < PeriodDay; i++) {
						calendar.setTime(selectedDate);
						calendar.add(Calendar.DAY_OF_MONTH, -i);
						selecttime = calendar.get(Calendar.YEAR)+ LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1)+ LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
						ContentValues cv1 = new ContentValues();
						if (i == 0) {
							cv1.put("arrive", 2);
						} else if (i == PeriodDay - 1) {
							cv1.put("arrive", 1);
						} else {
							cv1.put("arrive", 0);
						}
						cv1.put("recordTime", selecttime);
						cv1.put("goover", 4);
						basalTemperature.insert("pregant", cv1);
					}
				} else {
					// Too close: the earlier end is unmarked and the days from just after it
					// through the selected day are written, so with that end five days back, days
					// -4 to 0 join the earlier period under one end mark on the selected day.
					ContentValues cv = new ContentValues();
					cv.put("arrive", 0);
					basalTemperature.update("pregant", "recordTime", time2, cv);
					for (int i = 0; i < xgtianshu; i++) {
						calendar.setTime(selectedDate);
						calendar.add(Calendar.DAY_OF_MONTH, -i);
						selecttime = calendar.get(Calendar.YEAR)+ LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1)+ LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
						ContentValues cv1 = new ContentValues();
						if (i == 0) {
							cv1.put("arrive", 2);
						} else {
							cv1.put("arrive", 0);
						}
						cv1.put("recordTime", selecttime);
						cv1.put("goover", 4);
						basalTemperature.insert("pregant", cv1);
					}
				}
			} else {// 之前没有结束日
				// No earlier end at all: a full-length period is written backward from the
				// selected day.
				for (int i = 0; i < PeriodDay; i++) {
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DAY_OF_MONTH, -i);
					selecttime = calendar.get(Calendar.YEAR)+ LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1)+ LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
					ContentValues cv1 = new ContentValues();
					if (i == 0) {
						cv1.put("arrive", 2);
					} else if (i == PeriodDay - 1) {
						cv1.put("arrive", 1);
					} else {
						cv1.put("arrive", 0);
					}
					cv1.put("recordTime", selecttime);
					cv1.put("goover", 4);
					basalTemperature.insert("pregant", cv1);
				}
			}
		}
		 // Each branch leaves one open cursor in the variable here; the first branch closed its
		 // earlier cursor when the variable was reused.
		 if(cursor != null){
			 cursor.close();
		 }
		 if(db != null){
			 db.close();
		 }
		 if(basalTemperature != null){
			 basalTemperature.close();
		 }
		 db = null;
		 basalTemperature = null;
	}
	
	/*把原来的开始日改为大姨妈结束的日子*/
	public static void Set4(int goover,Context context,Date selectedDate){
		SQLiteDatabase db = null;
		DBHelper_basalTemperature basalTemperature = null;
		basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SharedPreferences settings = getSharedPreferences(context);
		String menstrualPeriodDay = settings.getString("menstrualPeriodDay", "");
		int PeriodDay = Integer.parseInt(menstrualPeriodDay);
		Date date=null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		String selecttime = sdf.format(selectedDate);
		db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor;
		Calendar cal1= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar cal2= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		String time_="";
			// Nearest end after the selected start: the end of the period whose later days are
			// removed.
			cursor = db.rawQuery("select * from pregant where recordTime>'"+selecttime+"' and arrive=2 order by recordTime asc limit 1",null);
			while(cursor.moveToNext()){
				time_ = cursor.getString(cursor.getColumnIndex("recordTime"));
			}
			try {
				date = sdf.parse(time_);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal1.setTime(selectedDate);
			cal2.setTime(date);
			// Clears forward from the selected day while it is earlier than the old end; the pass
			// with i == 0 marks the selected day itself as an end. With the old end four days on,
			// days 1 to 3 are cleared here and day 4 by the update below.
			for(int i=0;;i++){
				cal1.setTime(selectedDate);
				cal1.add(Calendar.DAY_OF_MONTH, i);
				if(cal1.before(cal2)){//(cal1) < (cal2)
					ContentValues cv1 = new ContentValues();
					if(i==0){
						cv1.put("goover", 4);
						cv1.put("arrive", 2);
					}else{
						cv1.put("goover", 0);
						cv1.put("arrive", 0);
					}
					String key_id_value = sdf.format(cal1.getTime());
					basalTemperature.update("pregant", "recordTime", key_id_value, cv1);
				}else{
					break;
				}
			}
			//清除选中日之后原来的结束日
			ContentValues cv = new ContentValues();
			cv.put("arrive", 0);
			cv.put("goover",0);
			basalTemperature.update("pregant", "recordTime", time_, cv);
			//向前设置这次大姨妈
			Calendar calendar= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			Calendar calendar1= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			cursor.close();
			// Nearest end before the selected day; the selected day's own new end mark is excluded
			// by the strict less-than. It is used as in Set3 to write a full backward period or
			// merge with the earlier one.
			cursor = db.rawQuery("select * from pregant where recordTime<'"+selecttime+"' and arrive=2 order by recordTime desc limit 1",null);
			String time2 = "";
			if(cursor.getCount() == 0){
				for(int i=0;i<PeriodDay;i++){
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DAY_OF_MONTH, -i);
					selecttime = calendar.get(Calendar.YEAR) + LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1) + LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
					ContentValues cv1 = new ContentValues();
					if(i == 0){
						cv1.put("arrive", 2);
					}else if(i == PeriodDay-1){
						cv1.put("arrive", 1);
					}else{
						cv1.put("arrive", 0);
					}
					cv1.put("recordTime", selecttime);
					cv1.put("goover",4);
					basalTemperature.insert("pregant", cv1);
				}
			}else{
				while(cursor.moveToNext()){
					time2 = cursor.getString(cursor.getColumnIndex("recordTime"));
				}
				try {
					calendar.setTime(sdf.parse(time2));
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar1.setTime(selectedDate);
				calendar1.set(Calendar.HOUR_OF_DAY, 0);
				calendar1.set(Calendar.MINUTE, 0);
				calendar1.set(Calendar.SECOND, 0);
				calendar1.set(Calendar.MILLISECOND, 0);
				int xgtianshu = (int) ((calendar1.getTimeInMillis() - calendar.getTimeInMillis())/(long)(1000*60*60*24));
				if(xgtianshu >= PeriodDay + 5){//离上次结束不少于经期天数+5天
					for(int i=0;i<PeriodDay;i++){
						calendar.setTime(selectedDate);
						calendar.add(Calendar.DAY_OF_MONTH, -i);
						selecttime = calendar.get(Calendar.YEAR) + LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1) + LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
						ContentValues cv1 = new ContentValues();
						if(i == 0){
							cv1.put("arrive", 2);
						}else if(i == PeriodDay-1){
							cv1.put("arrive", 1);
						}else{
							cv1.put("arrive", 0);
						}
						cv1.put("recordTime", selecttime);
						cv1.put("goover",4);
						basalTemperature.insert("pregant", cv1);
					}
				}else{
					// Merge case: the earlier end is unmarked and the gap days up to the selected
					// day become period days.
					ContentValues cv_ = new ContentValues();
					cv_.put("arrive", 0);
					basalTemperature.update("pregant", "recordTime", time2, cv_);
					for(int i=0;i<xgtianshu;i++){
						calendar.setTime(selectedDate);
						calendar.add(Calendar.DAY_OF_MONTH, -i);
						selecttime = calendar.get(Calendar.YEAR) + LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1) + LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
						ContentValues cv1 = new ContentValues();
						if(i == 0){
							cv1.put("arrive", 2);
						}else{
							cv1.put("arrive", 0);
						}
						cv1.put("recordTime", selecttime);
						cv1.put("goover",4);
						basalTemperature.insert("pregant", cv1);
					}
				}
			}
		if(cursor != null){
			cursor.close();
		}
		if(db != null){
			db.close();
		}
		 if(basalTemperature != null){
			 basalTemperature.close();
		 }
		 db = null;
		 basalTemperature = null;
	}
	/*取消大姨妈来的打钩，清除到结束日为止的标记*/
	public static void Set5(int goover,Context context,Date selectedDate){
		SQLiteDatabase db = null;
		DBHelper_basalTemperature basalTemperature = null;
		basalTemperature = DBHelper_basalTemperature.getInstance(context);
		Date date=null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		String selecttime = sdf.format(selectedDate);
		db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor;
		Calendar cal1= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar cal2= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		String time_="";
			cursor = db.rawQuery("select * from pregant where recordTime>'"+selecttime+"' and arrive=2 order by recordTime asc limit 1",null);
			while(cursor.moveToNext()){
				time_ = cursor.getString(cursor.getColumnIndex("recordTime"));
			}
			try {
				date = sdf.parse(time_);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal1.setTime(selectedDate);
			cal2.setTime(date);
			int i = 0;
			// The test sees the day written in the previous pass, so the selected day is cleared
			// first and the loop stops after clearing the end day itself: with the end four days
			// on, days 0 to 4 are cleared.
			while(cal1.before(cal2)){
				cal1.setTime(selectedDate);
				cal1.add(Calendar.DAY_OF_MONTH, i);
				ContentValues cv1 = new ContentValues();
				cv1.put("goover",0);
				cv1.put("arrive", 0);
				String key_id_value = sdf.format(cal1.getTime());
				basalTemperature.update("pregant", "recordTime", key_id_value, cv1);
				i++;
			}
		if(cursor != null){
			cursor.close();
		}
		if(db != null){
			db.close();
		}
		 if(basalTemperature != null){
			 basalTemperature.close();
		 }
		 db = null;
		 basalTemperature = null;
	}
	/*取消大姨妈结束的打钩，清除从开始日起的标记*/
	public static void Set6(int goover,Context context,Date selectedDate){
		SQLiteDatabase db = null;
		DBHelper_basalTemperature basalTemperature = null;
		basalTemperature = DBHelper_basalTemperature.getInstance(context);
		Date date=null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		String selecttime = sdf.format(selectedDate);
		db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor;
		Calendar cal1= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar cal2= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		CleanCalendar(cal1);
		CleanCalendar(cal2);
		String time_="";
			cursor = db.rawQuery("select * from pregant where recordTime<'"+selecttime+"' and arrive=1 order by recordTime desc limit 1",null);
			while(cursor.moveToNext()){
				time_ = cursor.getString(cursor.getColumnIndex("recordTime"));
			}
			try {
				date = sdf.parse(time_);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal1.setTime(selectedDate);
			cal2.setTime(date);
			int i = 0;
			// As in Set5 the test sees the previous pass's day, so the start day is cleared first
			// and the loop stops after the first day not before selectedDate. That is the selected
			// day when selectedDate is at midnight, so a start four days back clears days -4 to 0.
			while(cal2.before(cal1)){
				cal2.setTime(date);
				cal2.add(Calendar.DAY_OF_MONTH, i);
				ContentValues cv1 = new ContentValues();
				cv1.put("goover",0);
				cv1.put("arrive", 0);
				String key_id_value = sdf.format(cal2.getTime());
				System.out.println("key_id_value="+key_id_value);
				basalTemperature.update("pregant", "recordTime", key_id_value, cv1);
				i++;
			}
		if(cursor != null){
			cursor.close();
		}
		if(db != null){
			db.close();
		}
		 if(basalTemperature != null){
			 basalTemperature.close();
		 }
		 db = null;
		 basalTemperature = null;
	} 
	
	/**
	 * 【重新】计算月经期和排卵期，完成后刷新日历
	 * */
	public static void UpdatePrediction(final Activity context,final CalendarAdapter gAdapter){
		// The database work runs in doInBackground on a worker thread and the calendar refresh in
		// onPostExecute on the UI thread, so the adapter is refreshed only after the rows are
		// written.
		new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				System.out.println("**********UpdatePrediction");
				DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature.getInstance(context);
				SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
				SharedPreferences settings = getSharedPreferences(context);
				String menstrualPeriodCycle = settings.getString("menstrualPeriodCycle", "");
				// The cycle length is parsed before the change check, so a missing or non-numeric
				// setting throws on every call.
				int PeriodCycle = Integer.parseInt(menstrualPeriodCycle);
				// Latest recorded start, or empty text when none exists; it is one of the three
				// values compared with the copies held by the application object.
				Cursor cursor = db.rawQuery("select * from pregant where arrive=1 order by recordTime desc limit 1", null);
				String nearestBigAunt = "";// 最近的大姨妈来的日期，和上一次比较是不是改变了，如果改变了，就需要重新计算预测数据
				if (cursor.getCount() > 0) {
					cursor.moveToFirst(); 
					nearestBigAunt = cursor.getString(cursor.getColumnIndex("recordTime"));
				}
				cursor.close();
				String menstrualPeriodDay = settings.getString("menstrualPeriodDay", "");
				BaseApplication mApplicationEx = (BaseApplication) context.getApplication(); 
				// Recomputes only when the cycle, the latest start or the period length differs
				// from the cached copy. When all three match nothing is written, yet onPostExecute
				// still refreshes the calendar.
				if (!mApplicationEx.getMenstrualPeriodCycle().equals(menstrualPeriodCycle) || !nearestBigAunt.equals(mApplicationEx.getNearestBigAunt())|| !mApplicationEx.getMenstrualPeriodDay().equals(menstrualPeriodDay)) {
					// 【有新的变化，需要更新计算月经期和排卵期】
					mApplicationEx.setMenstrualPeriodCycle(menstrualPeriodCycle);// 【将】最近的周期数的值更新
					mApplicationEx.setNearestBigAunt(nearestBigAunt);// 【将】最近的大姨妈来的日期更新
					mApplicationEx.setMenstrualPeriodDay(menstrualPeriodDay);// 【将】月经持续天数的值更新
					int i,PeriodDay = 0;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.SIMPLIFIED_CHINESE);
					String time = "";
					Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
					Calendar calendar_ = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
					String time_ = "";
					/** 清除所有预测的数据 */
					// 清除所有预测的经期
					cursor = db.rawQuery("select * from pregant where goover=1", null);
					// Each predicted mark, 1, then 2, then 3, is reset to 0 row by row; recorded
					// period days (goover 4) and all arrive marks stay as they are.
					while (cursor.moveToNext()) {
						ContentValues cv = new ContentValues();
						cv.put("goover", 0);
						time = cursor.getString(cursor.getColumnIndex("recordTime"));
						basalTemperature.update("pregant", "recordTime", time, cv);
					}
					cursor.close();
					// 清除所有预测的排卵期
					cursor = db.rawQuery("select * from pregant where goover=2", null);
					while (cursor.moveToNext()) {
						ContentValues cv = new ContentValues();
						cv.put("goover", 0);
						time = cursor.getString(cursor.getColumnIndex("recordTime"));
						basalTemperature.update("pregant", "recordTime", time, cv);
					}
					cursor.close();
					// 清除所有预测的排卵日
					cursor = db.rawQuery("select * from pregant where goover=3", null);
					while (cursor.moveToNext()) {
						ContentValues cv = new ContentValues();
						cv.put("goover", 0);
						time = cursor.getString(cursor.getColumnIndex("recordTime"));
						basalTemperature.update("pregant", "recordTime", time, cv);
					}
					cursor.close();

					/** 预测排卵期 */
					// 排卵日为下次大姨妈前第14天，排卵期从排卵日前5天起共10天
					cursor = db.rawQuery("select * from pregant where arrive=1 order by recordTime desc limit 1", null);
					// Without any start mark nothing is predicted, and the cleared marks stay
					// cleared.
					if (cursor.getCount() != 0) {
						while (cursor.moveToNext()) {
							time_ = cursor.getString(cursor.getColumnIndex("recordTime"));
						}
						cursor.close();
						try {
							calendar.setTime(sdf.parse(time_));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// From the latest start: add the cycle and step back 14 days to the
						// ovulation day, kept in calendar_, then five more to the window start.
						// With the start on day 0 and cycle 28: ovulation day 14, window days 9 to
						// 18.
						calendar.add(Calendar.DAY_OF_MONTH, PeriodCycle);
						calendar.add(Calendar.DAY_OF_MONTH, -14);
						calendar_.setTime(calendar.getTime());
						calendar.add(Calendar.DAY_OF_MONTH, -5);// 这是凑10天
						// Ten window days: the first pass adds 0 so the window start itself is
						// written, and each later pass moves one day. A recorded period day
						// (goover 4) is skipped; any other day, with or without a row, goes to the
						// helper's insert with 3 on the ovulation day, 2 elsewhere and arrive 0.
						for (i = 0; i < 10; i++) {
							ContentValues cv = new ContentValues();
							if (i == 0) {
								calendar.add(Calendar.DAY_OF_MONTH, 0);
							} else {
								calendar.add(Calendar.DAY_OF_MONTH, 1);
							}
							time = calendar.get(Calendar.YEAR) + LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1)+ LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
							// 查找数据库中是否已经存在这天的数据
							cursor = db.rawQuery("select * from pregant where recordTime='" + time + "'", null);
							if (cursor.getCount() == 0) {
								cursor.close();
								if (equalsDate(calendar.getTime(), calendar_.getTime()) == true) {
									cv.put("goover", 3);
								} else {
									cv.put("goover", 2);
								}
								cv.put("recordTime", time);
								cv.put("arrive", 0);
								basalTemperature.insert("pregant", cv);
							} else {
								cursor.moveToFirst();
								if (cursor.getInt(cursor.getColumnIndex("goover")) == 4) {
									cursor.close();
								} else {
									cursor.close();
									if (equalsDate(calendar.getTime(),calendar_.getTime()) == true) {
										cv.put("goover", 3);
									} else {
										cv.put("goover", 2);
									}
									cv.put("recordTime", time);
									cv.put("arrive", 0);
									basalTemperature.insert("pregant", cv);
								}
							}
						}
						/** 计算大姨妈预测 */
						PeriodDay = Integer.parseInt(menstrualPeriodDay);
						// Predicted period: PeriodDay days starting one cycle after the latest
						// start, for example days 28 to 32 for a five-day period, with the start
						// parsed again on each pass. Recorded period days are skipped; the others
						// get goover 1 and no arrive value.
						for (i = 0; i < PeriodDay; i++) {
							try {
								calendar.setTime(sdf.parse(time_));// 取出最近的大姨妈时间
							} catch (ParseException e) {
								e.printStackTrace();
							}
							calendar.add(Calendar.DAY_OF_MONTH, i + PeriodCycle);
							time = calendar.get(Calendar.YEAR)+ LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1)+ LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));

							// 查找数据库中是否已经存在这天的数据
							cursor = db.rawQuery("select * from pregant where recordTime='" + time + "'", null);
							if (cursor.getCount() == 0) {
								cursor.close();
								ContentValues cv = new ContentValues();
								cv.put("goover", 1);
								cv.put("recordTime", time);
								basalTemperature.insert("pregant", cv);
							} else {
								cursor.moveToFirst();
								if (cursor.getInt(cursor.getColumnIndex("goover")) == 4) {
									cursor.close();
								} else {
									cursor.close();
									ContentValues cv = new ContentValues();
									cv.put("goover", 1);
									cv.put("recordTime", time);
									basalTemperature.insert("pregant", cv);
								}
							}
						}										
					} else {
						cursor.close();
					}
				}
				 // Cleanup runs whether or not anything was recomputed.
				 if(cursor != null){
					 cursor.close();
				 }
				 if(db != null){
					 db.close();
				 }
				 if(basalTemperature != null){
					 basalTemperature.close();
				 }
				 cursor =null;
				 db = null;
				 basalTemperature = null;
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// 更新日历界面
				if (gAdapter != null) {
					// gAdapter may be null, in which case only the rows are rebuilt.
					gAdapter.refreshDays();
				}
			}

		}.execute("");
	}
	
	/**
	 * Compares year, month and day through the deprecated Date getters, which read the default
	 * time zone, so the time of day is ignored; the window loops use it to find the ovulation day
	 * among dates at different times.
	 */
	public static Boolean equalsDate(Date date1, Date date2) {
		if (date1.getYear() == date2.getYear()
				&& date1.getMonth() == date2.getMonth()
				&& date1.getDate() == date2.getDate()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 用于一开始设置大姨妈的时候（修改SQL）
	 * 
	 * @param menstrualPeriodCycle
	 * @param menstrualPeriodDay
	 * @param currenttime
	 * @param context
	 */
	public static void ModificationSQLFirst(String menstrualPeriodCycle,String menstrualPeriodDay,String currenttime,Context context){
		// Writes the first set of rows from the start day alone, without reading or clearing
		// anything. currenttime must parse as yyyyMMdd and both lengths must be numeric text.
		DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature.getInstance(context);
		// 预测排卵放到了大姨妈前14天
		String time = "";
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		try {
			date = sdf.parse(currenttime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar calendar_ = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		int i, PeriodDay, PeriodCycle;
		PeriodDay = Integer.parseInt(menstrualPeriodDay);
		PeriodCycle = Integer.parseInt(menstrualPeriodCycle);
		// Same placement as UpdatePrediction: ovulation day at start + cycle - 14 and a ten-day
		// window from five days before it, so with cycle 28 that is day 14 and days 9 to 18.
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, PeriodCycle);
		calendar.add(Calendar.DAY_OF_MONTH, -14);
		calendar_.setTime(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, -5);
		// All ten window days go to insert with no check for existing rows.
		for (i = 0; i < 10; i++) {
			ContentValues cv = new ContentValues();
			if (i == 0) {
				calendar.add(Calendar.DAY_OF_MONTH, 0);
			} else {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			time = calendar.get(Calendar.YEAR) + LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1)+ LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));

			if (equalsDate(calendar.getTime(), calendar_.getTime()) == true) {
				cv.put("goover", 3);
			} else {
				cv.put("goover", 2);
			}
			cv.put("recordTime", time);
			cv.put("arrive", 0);
			basalTemperature.insert("pregant", cv);
		}
		// Then the recorded period from the start day: arrive 1 on the first day, 2 on the last,
		// goover 4 on every day.
		for (i = 0; i < PeriodDay; i++) {
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, i);
			time = calendar.get(Calendar.YEAR) + LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1)+ LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
			ContentValues cv = new ContentValues();
			if(i == 0){
				cv.put("arrive", 1);
			}else if(i == PeriodDay-1){
				cv.put("arrive", 2);
			}else{
				cv.put("arrive", 0);
			}
			cv.put("recordTime", time);
			cv.put("goover",4);
			basalTemperature.insert("pregant", cv);
		}
		// Finally the predicted next period, one cycle after the start, PeriodDay days of goover
		// 1; the loop bound parses the same setting again and so gives the same count.
		for (i = 0; i < Integer.parseInt(menstrualPeriodDay); i++) {
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, i + PeriodCycle);
			time = calendar.get(Calendar.YEAR)
					+ LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1)
					+ LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
			ContentValues cv = new ContentValues();
			cv.put("goover", 1);
			cv.put("recordTime", time);
			cv.put("arrive", 0);
			basalTemperature.insert("pregant", cv);
		}
		// Only the helper is closed; this method takes no database handle from it.
		if (basalTemperature != null) {
			basalTemperature.close();
		}
		basalTemperature = null;
	}
	
	/**由两个日期得到开始日期和结束日期（第二个日期的前一天）*/
	public static List<Calendar> createList(List<Calendar> list,String recordTime,String recordTime1){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.SIMPLIFIED_CHINESE);
		Calendar  cal1 = Calendar.getInstance();
		// The cleaning is overwritten by setTime; the parsed yyyyMMdd value already falls at
		// midnight.
		CleanCalendar(cal1);
		try {
			cal1.setTime(sdf.parse(recordTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		list.add(cal1);
		//下次大姨妈前一天的日期
		Calendar  cal2 = Calendar.getInstance();
		CleanCalendar(cal2);
		try {
			cal2.setTime(sdf.parse(recordTime1));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The range ends the day before the second date: a next start on day 28 gives an end on
		// day 27, so the two entries span days 0 to 27. The second date must be yyyyMMdd text as
		// well.
		cal2.add(Calendar.DAY_OF_MONTH, -1);
		list.add(cal2);
		return list;
	}
	
	/**按月经周期得到一个周期的开始和结束日期*/
	public static List<Calendar> createList(List<Calendar> list,Context context,Calendar m_landscape_Calendar,Calendar m_landscape_end_Calendar,boolean flag){
		SharedPreferences settings = getSharedPreferences(context);
		// Cycle length with "0" as the default; with 0 the ranges below run backward by one day,
		// for example today to yesterday.
		String menstrualPeriodCycle =settings.getString("menstrualPeriodCycle", "0");
		int circle = Integer.parseInt(menstrualPeriodCycle);
		Calendar  cal2 = Calendar.getInstance();
		CleanCalendar(cal2);
		// No current range: start today and end circle - 1 days later, so a 28-day cycle gives
		// today through day 27.
		if(m_landscape_end_Calendar==null && m_landscape_Calendar==null){
			Calendar  cal1 = Calendar.getInstance();
			CleanCalendar(cal1);
			list.add(cal1);
			cal2.add(Calendar.DATE, circle-1);
			list.add(cal2);
		}else{
			// The caller's calendars are moved in place and put into the list themselves. Next:
			// the old end moves to the following day and becomes the start, with the end circle -
			// 1 days after it. Previous: the old start moves back a day and becomes the end, with
			// the start circle - 1 days before it.
			if(flag == true){
				//点击的是下一个日期
				m_landscape_end_Calendar.add(Calendar.DAY_OF_MONTH, 1); 
				cal2.setTime(m_landscape_end_Calendar.getTime());
				cal2.add(Calendar.DAY_OF_MONTH, circle-1); 
				list.add(m_landscape_end_Calendar);
				list.add(cal2);
			}else{
				//点击的是上一个日期
				m_landscape_Calendar.add(Calendar.DAY_OF_MONTH, -1); 
				cal2.setTime(m_landscape_Calendar.getTime());
				cal2.add(Calendar.DAY_OF_MONTH, -circle+1); 
				list.add(cal2);
				list.add(m_landscape_Calendar);
			}
		}
		return list;
	}
	
	/**------------List<Calendar>
	 * ------从某个来大姨妈的日子得到曲线包含的时间的开始到结束的List<Calendar>**/
	public static List<Calendar> getCurveDate(Calendar mStartCalendar,Context context,boolean flag){
		// Builds [start, end] of one cycle for the temperature chart, or returns null when the
		// needed start mark is missing.
		List<Calendar> list = new ArrayList<Calendar>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);//参数：显示的时间格式，语言
		DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor;
		String recordTime="";
		String recordTime1=null;
		// 没有指定日期时，得到最近来大姨妈的日子
		if(mStartCalendar == null){
			// Latest recorded start and the first predicted period day after it; the chart runs
			// from the start to the day before that prediction.
			cursor = db.rawQuery("select * from pregant where arrive=1 order by recordTime desc limit 1", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
				cursor.close();
				//最近来大姨妈之后的第一个预测经期日
				cursor = db.rawQuery("select * from pregant where goover=1 and recordTime>'"+recordTime+"' order by recordTime asc limit 1", null);
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
					recordTime1 = cursor.getString(cursor.getColumnIndex("recordTime"));
					cursor.close();
				}
				list = createList(list, recordTime, recordTime1);
			}else{
				list = null;
			}
		}else{
			if(flag == true){//flag=true表示点击的是后一个周期
				// Next cycle: the first start after the given day, ending before the start after
				// that, or before the first predicted period day when no later start is recorded.
				cursor = db.rawQuery("select * from pregant where arrive=1 and recordTime>'"+sdf.format(mStartCalendar.getTime())+"' order by recordTime asc limit 1", null);
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
					recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
					cursor.close();
					cursor = db.rawQuery("select * from pregant where arrive=1 and recordTime>'"+recordTime+"' order by recordTime asc limit 1", null);
					if(cursor != null && cursor.getCount() > 0){//获得之后第一个来大姨妈的日子
						cursor.moveToFirst();
						recordTime1 = cursor.getString(cursor.getColumnIndex("recordTime"));
						cursor.close();
					}else{//如果数据库中没有来大姨妈的log即预测的下次来的大姨妈
						cursor = db.rawQuery("select * from pregant where goover=1 and recordTime>'"+recordTime+"' order by recordTime asc limit 1", null);
						if(cursor != null && cursor.getCount() > 0){
							cursor.moveToFirst();
							recordTime1 = cursor.getString(cursor.getColumnIndex("recordTime"));
							cursor.close();
						}
					}
					list = createList(list, recordTime, recordTime1);
				}else{
					list = null;
				}
			}else{//点击的是前一个周期
				// Previous cycle: the nearest start before the given day, ending the day before
				// the given day.
				cursor = db.rawQuery("select * from pregant where arrive=1 and recordTime<'"+sdf.format(mStartCalendar.getTime())+"' order by recordTime desc limit 1", null);
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
					recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
					cursor.close();
					list = createList(list, recordTime, sdf.format(mStartCalendar.getTime()));
				}else{
					list = null;
				}
			}
		}
		if(cursor != null){
			cursor.close();
		}
		if(db != null){
			db.close();
		}
		if(basalTemperature != null){
			basalTemperature.close();
		}
		basalTemperature = null;
		db = null;
		cursor = null;
		return list;
	}
	
	/**
	 * 得到折线图的数据到CurveInfoBIN里
	 * */
	public static ArrayList<CurveInfoBIN> getChartViewDate(Context context,Fragment mFragment,Calendar startCalendar,Calendar endCalendar){
		ArrayList<CurveInfoBIN> plist = new ArrayList<CurveInfoBIN>();
		CurveInfoBIN mCurveInfo;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		SimpleDateFormat _sdf = new SimpleDateFormat("MM.dd", Locale.SIMPLIFIED_CHINESE);
		DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor = null;
		int i = 0;
		// Landscape with an end date: one point per day from startCalendar through endCalendar,
		// because the before test sees the day just added. With start day 0 and end day 2 at the
		// same time of day, points come for days 0, 1 and 2. startCalendar is advanced in place.
		if((mFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && (endCalendar != null)){
			while (startCalendar.before(endCalendar)) {
					mCurveInfo = new CurveInfoBIN();
					if(i==0){
						startCalendar.add(Calendar.DATE, 0);
					}else{
						startCalendar.add(Calendar.DATE, 1);
					}
					// The label uses MM.dd while the lookup uses the yyyyMMdd key; a day with no
					// row, or a row whose temperature is null, gets a null temperature.
					mCurveInfo.setTimestamp(_sdf.format(startCalendar.getTime()));
					cursor = db.rawQuery("select temperature from pregant where(recordTime='"+sdf.format(startCalendar.getTime())+"')",null);
					if(cursor != null && cursor.getCount() >0){//如果有体温数据，写真实的体温
						cursor.moveToFirst();
						mCurveInfo.setTemperature(cursor.getString(cursor.getColumnIndex("temperature")));
						cursor.close();
					}else{//如果没有体温数据
						mCurveInfo.setTemperature(null);
						cursor.close();
					}
					plist.add(mCurveInfo);
					i++;
			}
		}else if(mFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			for(i=0;i<7;i++){
				mCurveInfo = new CurveInfoBIN();
				if(i==0){
					startCalendar.add(Calendar.DATE, 0);
				}else{
					startCalendar.add(Calendar.DATE, 1);
				}
				mCurveInfo.setTimestamp(_sdf.format(startCalendar.getTime()));
				cursor = db.rawQuery("select temperature from pregant where(recordTime='"+sdf.format(startCalendar.getTime())+"')",null);
				if(cursor != null && cursor.getCount() >0){//如果有真实的体温
					cursor.moveToFirst();
					mCurveInfo.setTemperature(cursor.getString(cursor.getColumnIndex("temperature")));
					cursor.close();
				}else{//如果不存在真实的体温数据
					mCurveInfo.setTemperature(null);
					cursor.close();
				}
				plist.add(mCurveInfo);
			}
		}
		if(cursor != null){
			cursor.close();
		}
		if(db != null){
			db.close();
		}
		if(basalTemperature != null){
			basalTemperature.close();
		}
		basalTemperature = null;
		db = null;
		cursor = null;
		return plist;
	}
	
	/**
	 * Draws one bar per day of the ovulation window, with the sex or notsex drawable from the
	 * day's sex value; a day without a row shows notsex. It counts days with sex 1 and days at or
	 * above a high-temperature threshold, then sizes hightemperature_line from that count.
	 * ovulationStart is advanced in place to the day after ovulationEnd.
	 */
	public static void createHistogram(LinearLayout histogram,Activity context,Calendar ovulationStart,Calendar ovulationEnd,String ovulationTime,Calendar mEndCalendar,TextView oviposithouse_text,TextView hightemperaturedays,LinearLayout hightemperature_line){
		int hihtDay = 0;
		// Default threshold 36.7; when the ovulation day has a stored temperature the threshold
		// becomes that reading plus 0.3, so 36.4 gives about 36.7.
		float hihtTemp = 36.7f;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
		int totalSexDay = 0;
		if (ovulationStart != null && ovulationEnd != null) {
			Cursor cursor = db.rawQuery("select * from pregant where recordTime=?", new String[]{String.valueOf(ovulationTime)});
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				String temp = cursor.getString(cursor.getColumnIndex("temperature"));
				cursor.close();
				if(temp != null){
					hihtTemp = Float.parseFloat(temp)+0.3f;
				}
			}
			 // Inclusive walk: the loop runs while the start is not after the end, so a ten-day
			 // window adds ten bars.
			 while(!ovulationStart.after(ovulationEnd)){
				 View child = LayoutInflater.from(context).inflate(R.layout.histogram, null);
				 cursor = db.rawQuery("select * from pregant where recordTime='"+sdf.format(ovulationStart.getTime())+"'", null);
				 if(cursor.getCount() > 0){
					 cursor.moveToFirst();
					 if(cursor.getInt(cursor.getColumnIndex("sex")) == 1){
						 totalSexDay++;
						 ((LinearLayout)child.findViewById(R.id.content)).setBackgroundResource(R.drawable.sex);
					 }else{
						 ((LinearLayout)child.findViewById(R.id.content)).setBackgroundResource(R.drawable.notsex);
					 }
					 
					 String temp = cursor.getString(cursor.getColumnIndex("temperature"));
					 if(temp != null && Float.parseFloat(temp) >= hihtTemp){
						 hihtDay++;
					 }
				 }else{
					 ((LinearLayout)child.findViewById(R.id.content)).setBackgroundResource(R.drawable.notsex);
				 }
				 histogram.addView(child);
				 ovulationStart.add(Calendar.DAY_OF_MONTH, 1);
				 if(cursor != null){
					 cursor.close();
				 }
			 }
				oviposithouse_text.setText(totalSexDay+"");
				hightemperaturedays.setText(hihtDay+"");
				Calendar cal= Calendar.getInstance();
				try {
					cal.setTime(sdf.parse(ovulationTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Tools.CleanCalendar(cal);
				cal.add(Calendar.DAY_OF_MONTH, 1);
				// Days from the day after the ovulation day to mEndCalendar, which should sit at
				// midnight as cal does; the width is hihtDay * 130 / apartDay in integer
				// arithmetic, so 4 high days over 13 days gives 40.
				int apartDay = (int) ((mEndCalendar.getTimeInMillis() - cal.getTimeInMillis())/(long)(1000*60*60*24));
				RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) hightemperature_line.getLayoutParams();
				Params.width = hihtDay*130/apartDay;
				hightemperature_line.setLayoutParams(Params);
				if(cursor != null){
					cursor.close();
				}
				if(db != null){
					db.close();
				}
				if(basalTemperature != null){
					basalTemperature.close();
				}
				basalTemperature = null;
				db = null;
		}else{
			basalTemperature.close();
		}
	}
	
	/**
	 * 判断这个service是否在运行
	 * */
	public static boolean isServiceRunning(Context context,String className){
		// Scans at most 30 running services reported by ActivityManager and matches the full class
		// name exactly, so a service beyond that count reads as not running.
		boolean isRunning = false;
		ActivityManager mActivityManager = (ActivityManager) context .getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = mActivityManager.getRunningServices(30);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
	/**判断今天是否已经记录了体温*/
	public static boolean notice(Context context){
		// True only when today's row exists and its temperature is non-blank text; no row, a null
		// value or only whitespace give false.
		DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor;
		boolean notice = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		Calendar cal = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		String time= sdf.format(cal.getTime());
		cursor = db.rawQuery("select * from pregant where recordTime='"+time+"'", null);
		if(cursor != null && cursor.getCount() > 0){//如果今天有记录
			cursor.moveToFirst();
			String temp =  cursor.getString(cursor.getColumnIndex("temperature"));
			if(temp != null && !temp.trim().equals("") && temp.trim().length() != 0){//已经记录了体温
				notice = true;
			}
		}
		if(cursor != null){
			cursor.close();
		}
		if(db != null){
			db.close();
		}
		if(basalTemperature != null){
			basalTemperature.close();
		}
		db = null;
		basalTemperature = null;
		cursor = null;
		return notice;
	}
	
	/**判断今天是否在排卵期内
	 * */
	public static boolean isOvipositPeriod(Context context,String today){
		// Only a stored row for that day with goover 2 or 3 gives true; every other path,
		// including a day without a row, returns false. today must be yyyyMMdd text.
		boolean isOvipositPeriod = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor = db.rawQuery("select * from pregant where recordTime=?", new String[]{String.valueOf(today)});//recordTime
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			int goover = cursor.getInt(cursor.getColumnIndex("goover"));
			if(goover == 2 || goover==3){//是排卵期
				isOvipositPeriod = true;
			}
		}else{//历史记录不存在这天的数据
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
			cursor = db.rawQuery("select * from pregant where goover=1 order by recordTime asc limit 1",null);//获取最早的预测经期日[recordTime]
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				String recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
				if(cursor != null){
					cursor.close();
					cursor = null;
				}
				try {
					if(sdf.parse(recordTime).getTime() >= sdf.parse(today).getTime()){
						//如果预测经期日不早于今天
						isOvipositPeriod = false; 
					}else{//如果预测经期日比今天还要早
						cursor = db.rawQuery("select * from pregant where goover=1 and recordTime<? order by recordTime asc limit 1",new String[]{String.valueOf(today)});
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else{//数据库中没有预测的经期
				isOvipositPeriod = false;
			}
		}
		if(cursor != null){
			cursor.close();
		}
		if(db != null){
			db.close();
		}
		if(basalTemperature != null){
			basalTemperature.close();
		}
		cursor = null;
		db = null;
		basalTemperature = null;
		return isOvipositPeriod;
	}
	
	/**下次来大姨妈或者下次排卵期离现在还有多久
	 */
	@SuppressLint("InlinedApi")
	public static HashMap<String,Object> nextMenstruationAndOviposit(Fragment mFragment,Context context,TextView nextMenstruation4home,TextView nextOviposit4home,TextView nextOvipositlable4home,Calendar calendar){
		// Collects the results in a map: the dot segments from Coincide or _Coincide, flags, the
		// cycle bounds and, with a fragment, the doIndicate state. Each TextView may be null and
		// is checked before use. calendar is today and should be at midnight, as the counts below
		// subtract instants and truncate.
		HashMap<String,Object> hashmap = new HashMap<String, Object>();
		boolean isMenstruation = false;//离下次大姨妈的日子小于等于两天
		boolean isOviposit = false;//是否在排卵期
		boolean homeIsMenstruation = false;
		SharedPreferences settings = getSharedPreferences(context);
		String menstrualPeriodCycle = settings.getString("menstrualPeriodCycle", "");
		// Both stored lengths must be numeric text.
		int PeriodCycle = Integer.parseInt(menstrualPeriodCycle);
		String menstrualPeriodDay = settings.getString("menstrualPeriodDay", "");
		int PeriodDay = Integer.parseInt(menstrualPeriodDay);
		// array holds the days from a period's end to the window start and the window length, from
		// the stored settings; it drives the estimated windows below.
		int[] array = FadeAwayDay(context);
		String recordTime="";
		int apartDay = 0;
		int apartOvipositDay = 0;//离排卵期还有多少天
		int state = 1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		Calendar tempCal = (Calendar) calendar.clone();
		Calendar End = (Calendar) calendar.clone();
		Calendar StartOfThisMenstruationCalendar = (Calendar) calendar.clone();
		Calendar EndOfThisMenstruationCalendar = (Calendar) calendar.clone();
		Calendar StartOfNextMenstruationCalendar = (Calendar) calendar.clone();
		Calendar calendar1 = (Calendar) calendar.clone();
		DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor;
		HashMap<String, Object> CoincideMap;
		boolean unConfirem = false;
		// Earliest predicted period day; whether today is before it picks between reading the
		// stored predictions and projecting forward by whole cycles.
		cursor = db.rawQuery("select * from pregant where goover=1 order by recordTime asc limit 1",null);//获取最早的预测经期日[recordTime]
		if(cursor != null && cursor.getCount() > 0){//存在预测经期数据的时候
			cursor.moveToFirst();
			recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));//[recordTime]
			cursor.close();
			try {
				tempCal.setTime(sdf.parse(recordTime));//下次来大姨妈的日子
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Today before the prediction: the next period starts on it, this cycle ends the day
			// before, and the countdown is the day difference, for example 9 when it is nine days
			// away.
			if(tempCal.after(calendar) == true){//今天在预测经期之前
				System.out.println("今天在预测经期之前");
				try {
					StartOfNextMenstruationCalendar.setTime(sdf.parse(recordTime));//下次来大姨妈的开始【计算下次来的大姨妈和排卵期】
				} catch (ParseException e) {
					e.printStackTrace();
				}
				End = (Calendar) StartOfNextMenstruationCalendar.clone();//这个周期的结束
				End.add(Calendar.DATE, -1);
				apartDay = (int) ((StartOfNextMenstruationCalendar.getTimeInMillis() - calendar.getTimeInMillis())/(long)(1000*60*60*24));
				if(nextMenstruation4home != null){
					nextMenstruation4home.setText(apartDay+"");
				}
				Calendar EndOfNextMenstruationCalendar = (Calendar) StartOfNextMenstruationCalendar.clone();//下次月经期的结束
				EndOfNextMenstruationCalendar.add(Calendar.DATE, PeriodDay-1);
				//【获取最近一次来大姨妈的日子】(用于获取这次月经期)
				cursor = db.rawQuery("select * from pregant where arrive=1 order by recordTime desc limit 1", null);
				// Latest recorded start and end bound the current period; this branch expects at
				// least one start mark and one end mark.
				cursor.moveToFirst();
				recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));//[recordTime]
				try {
					StartOfThisMenstruationCalendar.setTime(sdf.parse(recordTime));//这次来大姨妈的开始
				} catch (ParseException e) {
					e.printStackTrace();
				}
				cursor.close();
				cursor = db.rawQuery("select * from pregant where arrive=2 order by recordTime desc limit 1", null);
				cursor.moveToFirst();
				recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));//[recordTime]
				try {
					EndOfThisMenstruationCalendar.setTime(sdf.parse(recordTime));//这次来大姨妈的结束
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Segments come from the stored marks between this period's end and the next
				// predicted start.
				CoincideMap =Coincide(sdf.format(EndOfThisMenstruationCalendar.getTime()), sdf.format(StartOfNextMenstruationCalendar.getTime()), db);
				//开始计算排卵期
				cursor.close();
				// All rows marked 2 or 3 in date order; the first is taken as the window start and
				// the last as its end.
				cursor = db.rawQuery("select * from pregant where (goover=2 or goover=3) order by recordTime asc", null);//获取排卵期的开始结束日期
				if(cursor != null && cursor.getCount() > 0){//有预测的排卵期
					cursor.moveToFirst();
					recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
					try {
						tempCal.setTime(sdf.parse(recordTime));//排卵期的开始
					} catch (ParseException e) {
						e.printStackTrace();
					}
					Calendar cal = (Calendar) tempCal.clone();//这个排卵期的开始日期
					cursor.moveToLast();
					recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));//[recordTime],排卵期的结束
					try {
						tempCal.setTime(sdf.parse(recordTime));//排卵期的结束
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Window ahead: count days to its start. Today inside it: count days to its
					// end plus one so today is included, for example 3 when the end is two days
					// away, and set isOviposit. Window past: estimate the next one array[0] days
					// after the next period's last day, or show no window when array[0] is 0.
					if(cal.after(calendar)){//排卵期在今日之后//离排卵期还有
						apartDay = (int) ((cal.getTimeInMillis() - calendar.getTimeInMillis())/(long)(1000*60*60*24));
						if(nextOvipositlable4home != null){
							nextOvipositlable4home.setText("离排卵期还有");
						}
						if(nextOviposit4home != null){
							nextOviposit4home.setText(apartDay+"");
						}
						apartOvipositDay = apartDay;
					}else if((calendar.equals(cal) || calendar.after(cal)) && (calendar.equals(tempCal) || tempCal.after(calendar))){
						//离排卵期结束还有
						apartDay = (int) ((tempCal.getTimeInMillis() - calendar.getTimeInMillis())/(long)(1000*60*60*24))+1;
						if(nextOvipositlable4home != null){
							nextOvipositlable4home.setText("离排卵期结束还有");
						}
						if(nextOviposit4home != null){
							nextOviposit4home.setText(apartDay+"");
						}
						isOviposit = true;
						apartOvipositDay = apartDay;
					}else{
						if(array[0] == 0){
							if(nextOvipositlable4home != null){
								nextOvipositlable4home.setText("无排卵期");
							}
							if(nextOviposit4home != null){
								nextOviposit4home.setText("0");
							}
						}else{
							if(nextOvipositlable4home != null){
								nextOvipositlable4home.setText("离排卵期还有");
							}
							tempCal = (Calendar) EndOfNextMenstruationCalendar.clone();
							tempCal.add(Calendar.DATE, array[0]);
							apartDay = (int) ((tempCal.getTimeInMillis() - calendar.getTimeInMillis())/(long)(1000*60*60*24));
							System.out.println("EndOfNextMenstruationCalendar="+sdf.format(EndOfNextMenstruationCalendar.getTime())+"tempCal="+sdf.format(tempCal.getTime())+" calendar="+sdf.format(calendar.getTime())+" array[0]="+array[0]);
							if(nextOviposit4home != null){
								nextOviposit4home.setText(apartDay+"");
							}
						}
					}
				}else{
					//没有预测的排卵期
					if(array[0] == 0){//无预测的排卵期
						if(nextOvipositlable4home != null){
							nextOvipositlable4home.setText("无排卵期");
						}
						if(nextOviposit4home != null){
							nextOviposit4home.setText("0");
						}
					}else{
						if(nextOvipositlable4home != null){
							nextOvipositlable4home.setText("离排卵期还有");
						}
						tempCal = (Calendar) EndOfNextMenstruationCalendar.clone();
						tempCal.add(Calendar.DATE, array[0]);
						apartDay = (int) ((tempCal.getTimeInMillis() - calendar.getTimeInMillis())/(long)(1000*60*60*24));
						if(nextOviposit4home != null){
							nextOviposit4home.setText(apartDay+"");
						}
					}
				}
			}else{//今天在预测经期之后包括这个预测经期日
				System.out.println("今天在预测经期之后包括这个预测经期日");
				//计算下次来大姨妈的日子
				CoincideMap =_Coincide(context,array);
				// Today on or after the earliest prediction: step forward whole cycles until past
				// today, then back one, giving the last projected start not after today. With the
				// prediction on day 0, cycle 28 and today day 40: day 28, then 56, back to 28.
				if(tempCal.equals(calendar) || calendar.after(tempCal)){
					do{//按周期向后推，直到比今天晚
						tempCal.add(Calendar.DATE, PeriodCycle);
					}while(!tempCal.after(calendar));
					tempCal.add(Calendar.DATE, -PeriodCycle);// 退回一个周期
				}
				// From that start this period ends PeriodDay - 1 days later and the next one
				// starts a cycle later; in the example the countdown to day 56 is 16.
				StartOfThisMenstruationCalendar = (Calendar) tempCal.clone();
				Calendar StartOfNextMenstruationCalendar1 = (Calendar) StartOfThisMenstruationCalendar.clone();
				Calendar EndOfThisMenstruationCalendar1 = (Calendar) StartOfThisMenstruationCalendar.clone();
				EndOfThisMenstruationCalendar1.add(Calendar.DATE, PeriodDay-1);
				StartOfNextMenstruationCalendar1.add(Calendar.DATE, PeriodCycle);
				Calendar EndOfNextMenstruationCalendar = (Calendar) StartOfNextMenstruationCalendar1.clone();
				EndOfNextMenstruationCalendar.add(Calendar.DATE, PeriodDay-1);
				
				 apartDay = (int) ((StartOfNextMenstruationCalendar1.getTimeInMillis() - calendar.getTimeInMillis())/(long)(1000*60*60*24));
				 if(nextMenstruation4home != null){
					 nextMenstruation4home.setText(apartDay+"");
				 }
				End=(Calendar) StartOfNextMenstruationCalendar1.clone();
				End.add(Calendar.DATE, -1);
				
				if(array[0] == 0){//无预测的排卵期
					if(nextOvipositlable4home != null){
						nextOvipositlable4home.setText("无排卵期");
					}
					if(nextOviposit4home != null){
						nextOviposit4home.setText("0");
					}
				}else{//有排卵期
					// The window is estimated to start array[0] days after this period's end and
					// to last array[1] days.
					Calendar tempCal1 = (Calendar) EndOfThisMenstruationCalendar1.clone();
					tempCal1.add(Calendar.DATE, array[0]);
					System.out.println("array[0]="+array[0]+" and tempCal="+sdf.format(tempCal1.getTime())+ " and EndOfThisMenstruationCalendar="+ sdf.format(EndOfThisMenstruationCalendar1.getTime()));
					// The window ends array[1] - 1 days after its start; with {5, 10} and this
					// period ending on day 32, it runs from day 37 to day 46.
					Calendar cal=(Calendar)tempCal1.clone();
					cal.add(Calendar.DATE, array[1]-1);
					// Same three cases as the first branch: before the window, inside it counting
					// today, or after it, where the next estimate starts array[0] days after the
					// next period's last day.
					if(calendar.before(tempCal1)){//离排卵期还有
						apartDay = (int) ((tempCal1.getTimeInMillis() - calendar.getTimeInMillis())/(long)(1000*60*60*24));
						if(nextOvipositlable4home != null)
							nextOvipositlable4home.setText("离排卵期还有");
						if(nextOviposit4home != null){
							nextOviposit4home.setText(apartDay+"");
						}
						apartOvipositDay = apartDay;
					}else if((calendar.equals(tempCal1) || calendar.after(tempCal1)) && (calendar.equals(cal) || calendar.before(cal))){//排卵期没有结束
						//离排卵期结束还有
						apartDay = (int)((cal.getTimeInMillis() - calendar.getTimeInMillis())/(long)(1000*60*60*24))+1;
						if(nextOvipositlable4home != null){
							nextOvipositlable4home.setText("离排卵期结束还有");
						}
						if(nextOviposit4home != null){
							nextOviposit4home.setText(apartDay+"");
						}
						isOviposit = true;
						apartOvipositDay = apartDay;
					}else{
						if(nextOvipositlable4home != null){
							nextOvipositlable4home.setText("离排卵期还有");
						}
						Calendar cal1=(Calendar) EndOfNextMenstruationCalendar.clone();
						cal1.add(Calendar.DATE, array[0]);
						apartDay = (int) ((cal1.getTimeInMillis() - calendar.getTimeInMillis())/(long)(1000*60*60*24));
						if(nextOviposit4home != null){
							nextOviposit4home.setText(apartDay+"");
						}
					}
				}				
			}
				// isMenstruation is true when this cycle's start is today or at most two days
				// ahead; in the projected branch the start is never after today, so only a start
				// on today counts.
				apartDay = (int) ((StartOfThisMenstruationCalendar.getTimeInMillis() - calendar.getTimeInMillis())/(long)(1000*60*60*24));
				if(apartDay<=2 && apartDay>= 0 ){//离大姨妈还有2,1,0天之内
					isMenstruation = true;
				}else{
					isMenstruation = false;
				}
				
				cursor.close();
				// homeIsMenstruation: once today is on or after both this start and the earliest
				// prediction, it is true only when rows exist from the start to today and none
				// holds a temperature; the first row with a reading sets it false and ends the
				// scan.
				cursor = db.rawQuery("select * from pregant where goover=1 order by recordTime asc limit 1",null);//获取最早的预测经期日[recordTime]
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));//[recordTime]
					System.out.println("recordTime||||||||||||||------------"+recordTime);
					Calendar t = Calendar.getInstance();
					CleanCalendar(t);
					try {
						t.setTime(sdf.parse(recordTime));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if((calendar.after(StartOfThisMenstruationCalendar)||calendar.equals(StartOfThisMenstruationCalendar)) && (calendar.after(t)||calendar.equals(t))){
						cursor = db.rawQuery("select * from pregant where recordTime>='"+sdf.format(StartOfThisMenstruationCalendar.getTime())+"' and recordTime<='"+sdf.format(calendar.getTime())+"'", null);
						while(cursor.moveToNext()){
							if(cursor.getString(cursor.getColumnIndex("temperature")) != null){
								homeIsMenstruation=false;
								break;
							}else{
								homeIsMenstruation = true;
							}
						}
						cursor.close();
					}
				}
				System.out.println("StartOfThisMenstruationCalendar="+sdf.format(StartOfThisMenstruationCalendar.getTime())+"|||||||||| isMenstruation is "+isMenstruation+"|||||||||| isOviposit is "+isOviposit);
			cursor.close();
			cursor = db.rawQuery("select * from pregant where recordTime>='"+sdf.format(StartOfThisMenstruationCalendar.getTime())+"' and recordTime<='"+sdf.format(End.getTime())+"' order by recordTime asc", null);
		}else{//没有预测的经期数据
			// No prediction at all: the state is marked unconfirmed, the segments come from the
			// settings alone, and both counters show the data-incomplete text.
			unConfirem = true;
			CoincideMap =_Coincide(context,array);
			if(nextOviposit4home != null){
				 nextOviposit4home.setText("数据不全");
			 }
			 if(nextMenstruation4home != null){
				 nextMenstruation4home.setText("数据不全");
			 }
		}
		 // One animation object, with the shared DURING length, is started on both counters.
		 Animation anim=AnimationUtils.loadAnimation(context, R.anim.popup_enter);
		 anim.setDuration(DURING);
		 if(nextOviposit4home != null){
			 nextOviposit4home.startAnimation(anim);
		 }
		 if(nextMenstruation4home != null){
			 nextMenstruation4home.startAnimation(anim);
		 }
		// CoincideMap supplies dot1 to dot5 and has; the remaining keys are added by name for
		// callers.
		hashmap.putAll(CoincideMap);
		hashmap.put("isMenstruation", isMenstruation);
		hashmap.put("isOviposit", isOviposit);
		hashmap.put("end", End);
		hashmap.put("StartOfThisMenstruationCalendar", StartOfThisMenstruationCalendar);
		hashmap.put("apartOvipositDay", apartOvipositDay);
		hashmap.put("homeIsMenstruation", homeIsMenstruation);
		// state is present only when a fragment is given; doTab1TextView reads it and always
		// passes its own fragment.
		if(mFragment != null){
			state = doIndicate(mFragment,hashmap,unConfirem);
			hashmap.put("state",state);
		}
		 if(cursor != null){
			 cursor.close();
			 cursor = null;
		 }
		 if(db != null){
			 db.close();
			 db = null;
		 }
		 if(basalTemperature != null){
			 basalTemperature.close();
			 basalTemperature = null;
		 }
		return hashmap;
}
	
	/**
	 * Maps today's position in the cycle to a state code from the dot segments and, for a
	 * HomeFragment, sets a progress value from a fixed 17-entry table. The map must hold
	 * StartOfThisMenstruationCalendar and the dot keys; that calendar is cleaned in place.
	 */
	public static int doIndicate(Fragment mFragment,HashMap<String,Object> hashmap,boolean unConfirem){
		int state = 1;
		if(unConfirem == true){
			state = 1;
		}else{
			Calendar today = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			Tools.CleanCalendar(today);
			// 1-based day of the cycle, so the start day itself is day 1.
			int apartDay = (int) ((today.getTimeInMillis() - ((Calendar)hashmap.get("StartOfThisMenstruationCalendar")).getTimeInMillis())/(long)(1000*60*60*24));
			apartDay++;
			// Cumulative bounds: with dots 5, 4, 5, has 1, 4, 9, days 1 to 5 give 1, 6 to 9 give
			// 2, 10 to 14 give 3, 15 gives 5, 16 to 19 give 3 and 20 to 28 give 4. A day past the
			// last bound keeps 1. With has 0 the ovulation-day bound adds nothing, so 5 cannot
			// occur.
			if(apartDay <= (Integer)hashmap.get("dot1")){
				state = 1;//月经期
			}else if(apartDay <= (Integer)hashmap.get("dot1")+(Integer)hashmap.get("dot2")){
				state = 2;
			}else if(apartDay <= (Integer)hashmap.get("dot1")+(Integer)hashmap.get("dot2")+(Integer)hashmap.get("dot3")){
				state = 3;//排卵日之前的排卵期
			}else if(apartDay <= (Integer)hashmap.get("dot1")+(Integer)hashmap.get("dot2")+(Integer)hashmap.get("dot3")+(Integer)hashmap.get("has")){
				if(((Integer)hashmap.get("has"))==1){
					state = 5;//排卵日
				}
			}else if(apartDay <= (Integer)hashmap.get("dot1")+(Integer)hashmap.get("dot2")+(Integer)hashmap.get("dot3")+(Integer)hashmap.get("has")+(Integer)hashmap.get("dot4")){
				state = 3;//排卵日之后的排卵期
			}else if(apartDay <= (Integer)hashmap.get("dot1")+(Integer)hashmap.get("dot2")+(Integer)hashmap.get("dot3")+(Integer)hashmap.get("has")+(Integer)hashmap.get("dot4")+(Integer)hashmap.get("dot5")){
				state = 4;//排卵期之后
			}
			Calendar cal = (Calendar)hashmap.get("StartOfThisMenstruationCalendar");
			Tools.CleanCalendar(cal);
			 String[] array={"2.0", "2.5", "3.5", "5.0", "6.0", "7.0", "7.5", "9.0",
		             "10.0", "9.5", "8.5", "7.5", "6.0", "5.0", "4.0", "2.5", "2.0" };
			 if(((Integer)hashmap.get("has"))==1){//有排卵日
				 // Reference day: the ovulation day, dot1 + dot2 + dot3 days after the start,
				 // which is start + 14 in the example; without an ovulation day it is 14 days
				 // before the end of the summed segments.
				 cal.add(Calendar.DATE, (Integer)hashmap.get("dot1")+(Integer)hashmap.get("dot2")+(Integer)hashmap.get("dot3"));
			 }else{
				 cal.add(Calendar.DATE, (Integer)hashmap.get("dot1")+(Integer)hashmap.get("dot2")+(Integer)hashmap.get("dot3")+(Integer)hashmap.get("dot4")+(Integer)hashmap.get("dot5")-14);
			 }
			 apartDay = (int) ((today.getTimeInMillis() - cal.getTimeInMillis())/(long)(1000*60*60*24));
			 String probability = 1.0+"";
			 // Offsets -8 to 8 from the reference day index the table, with "10.0" at offset 0, so
			 // three days before gives "7.0". More than 8 days after gives "1.5"; earlier days
			 // keep "1.0" unless the state is 2, which gives "1.5".
			 if(apartDay>= -8 && apartDay <= 8){
				 probability = array[apartDay+8];
			 }else if(apartDay>8){
				 probability = 1.5+"";
			 }else if(state == 2){
				 probability = 1.5+"";
			 }
				// The chosen text is multiplied by 10 through BigDecimal, so "7.5" becomes exactly
				// 75.
				if(mFragment instanceof HomeFragment){
					((HomeFragment) mFragment).setProgress(new BigDecimal(probability).multiply(new BigDecimal("10")).intValue());
				}
		}
		return state;
	}
	
	/**
	 * Places the ten-day ovulation window against the period using the stored lengths. The window
	 * starts PeriodCycle - 19 days after the period start: ovulation day at cycle - 14, window
	 * from five days before that. array[0] is the days from the period's last day to the window's
	 * first: {gap days + 1, 10} when the window starts after the period, {1, 10 - overlap} when
	 * they overlap by up to ten days, and {0, 0} when the period covers the whole window.
	 * Examples: cycle 28, period 5 gives {5, 10}; cycle 22, period 5
	 * gives {1, 8}; cycle 20, period 15 gives {0, 0}. When the window starts exactly at the period
	 * length the result is {1, 10}.
	 */
	public static int[] FadeAwayDay(Context context){
		int[] array = new int[2];
		SharedPreferences settings = getSharedPreferences(context);
		String menstrualPeriodCycle = settings.getString("menstrualPeriodCycle", "");
		// Both settings must be numeric text; the empty defaults make parseInt throw.
		int PeriodCycle = Integer.parseInt(menstrualPeriodCycle);
		String menstrualPeriodDay = settings.getString("menstrualPeriodDay", "");
		int PeriodDay = Integer.parseInt(menstrualPeriodDay);
		
		int FadeAwayDay, lastDays;//生理期淡去天数，判断是哪种形状时有用
		int temp = PeriodCycle - 14 - 5;
		if (temp > PeriodDay) {
			FadeAwayDay = temp - PeriodDay + 1;
			lastDays = 10;
		} else {
			FadeAwayDay = PeriodDay - temp;
			if (FadeAwayDay > 10) {
				FadeAwayDay = 0;
				lastDays = 0;
			} else {
				lastDays = 10 - FadeAwayDay;
				FadeAwayDay = 1;
			}
		}
		array[0] = FadeAwayDay;
		array[1] = lastDays;
		return array;
	}
	
	/**
	 * Same split as the settings version, but the lengths come from calendars: cycle is the days
	 * from start to end plus 2 and period the days from start to period end plus 1. The gap branch
	 * omits the + 1 and the overlap branch adds it. Start day 0, end day 26 and period end day 4
	 * give cycle 28, period 5, then {4, 10}. All three calendars are cleaned in place.
	 */
	public static int[] FadeAwayDay(Context context,Calendar mStartCalendar,Calendar mEndCalendar,Calendar menstrualEnd){
		int[] array = new int[2];
		Tools.CleanCalendar(mStartCalendar);
		Tools.CleanCalendar(mEndCalendar);
		Tools.CleanCalendar(menstrualEnd);
		int PeriodCycle = (int)((mEndCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis())/(long)(1000*60*60*24))+2;
		int PeriodDay = (int)((menstrualEnd.getTimeInMillis() - mStartCalendar.getTimeInMillis())/(long)(1000*60*60*24))+1;
		System.out.println("PeriodCycle="+PeriodCycle+" and PeriodDay="+PeriodDay );
		int FadeAwayDay, lastDays;//生理期淡去天数，判断是哪种形状时有用
		int temp = PeriodCycle - 14 - 5;
		if (temp > PeriodDay) {
			FadeAwayDay = temp - PeriodDay;
			lastDays = 10;
		} else {
			FadeAwayDay = PeriodDay - temp + 1;
			if (FadeAwayDay > 10) {
				FadeAwayDay = 0;
				lastDays = 0;
			} else {
				lastDays = 10 - FadeAwayDay;
				FadeAwayDay = 1;
			}
		}
		array[0] = FadeAwayDay;
		array[1] = lastDays;
		System.out.println("FadeAwayDay="+FadeAwayDay+" and lastDays="+lastDays);
		return array;
	}
	
	/**
	 * Shows today's temperature or the add control, then fills the countdown views and returns the
	 * cycle state through nextMenstruationAndOviposit.
	 */
	public static int doTab1TextView(TextView temperatureTV,TextView text1,TextView text2,TextView rightnext,LinearLayout addtemperature,Fragment mFragment){
		Activity context = mFragment.getActivity();
		DBHelper_basalTemperature basalTemperature = null;
		String temperature=null;
		Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Tools.CleanCalendar(calendar);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		String time = sdf.format(calendar.getTime());
		Animation anim=AnimationUtils.loadAnimation(context, R.anim.popup_enter);
		anim.setDuration(DURING);
		basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor = db.rawQuery("select * from pregant where recordTime='"+time+"'", null);
		// No row for today, or a row without a temperature, hides the reading and shows the add
		// control; INVISIBLE keeps the layout space.
		if (cursor == null || cursor.getCount() <= 0){
			temperatureTV.setVisibility(View.INVISIBLE);
			addtemperature.setVisibility(View.VISIBLE);
		}else{
			while(cursor.moveToNext()){
				temperature = cursor.getString(cursor.getColumnIndex("temperature"));
			}
			if(temperature == null){
				temperatureTV.setVisibility(View.INVISIBLE);
				addtemperature.setVisibility(View.VISIBLE);
			}else{
				temperatureTV.setVisibility(View.VISIBLE);
				addtemperature.setVisibility(View.INVISIBLE);
				// With a point in every locale, as HomeFragment.showDialog parses it again.
				DecimalFormat format_ = new DecimalFormat("00.00", new DecimalFormatSymbols(Locale.US));
				// The 00.00 pattern gives at least two integer digits and exactly two decimals, so
				// 36.5 shows as 36.50℃.
				temperatureTV.setText(format_.format(Float.parseFloat(temperature))+"℃");
				temperatureTV.startAnimation(anim);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (basalTemperature != null) {
			basalTemperature.close();
		}
		basalTemperature = null;
		db = null;
		// calendar is today at midnight, as the day counts downstream need, and the fragment is
		// non-null here, so the state key exists.
		return (Integer)nextMenstruationAndOviposit(mFragment,context,text1, text2, rightnext, calendar).get("state");
	}
	
	/**
	 * Splits one cycle into display segments from the stored settings and a FadeAwayDay result.
	 * dot1 is the period days and dot2 the gap before the ovulation window. dot3 is the window
	 * days before the ovulation day, and has says whether that day shows. dot4 is the window days
	 * after it, and dot5 is the rest of the cycle. The segments plus has always add up to
	 * PeriodCycle. Example: cycle 28, period 5 and array {5, 10} give 5, 4, 5, has, 4 and 9,
	 * which total 28.
	 */
	public static HashMap<String, Object> _Coincide(Context context,int[] array){
		HashMap<String,Object> hashmap = new HashMap<String, Object>();
		SharedPreferences settings = getSharedPreferences(context);
		String menstrualPeriodCycle = settings.getString("menstrualPeriodCycle", "");
		int PeriodCycle = Integer.parseInt(menstrualPeriodCycle);
		String menstrualPeriodDay = settings.getString("menstrualPeriodDay", "");
		int PeriodDay = Integer.parseInt(menstrualPeriodDay);
		int dot1 = PeriodDay;
		int dot2 = 0;
		int dot3 = 0;
		int dot4 = 0;
		int dot5 = 0;
		boolean has = false;
		// array[0] is the gap plus one in FadeAwayDay's first branch. It is 1 or 0 when the period
		// overlaps the window, so dot2 drops to 0 in that case.
		dot2 = array[0]-1>=0?array[0]-1:0;
		// Five or more window days leave room for a shown ovulation day, with four days after it
		// and the rest before it; array[1] 8 gives dot3 3 and dot4 4. Fewer put every window day
		// after and hide the ovulation day.
		if(array[1] >=5){
			has = true;
			dot3 = array[1]-5;
			dot4 = 4;
		}else{
			has = false;
			dot3 = 0;
			dot4 = array[1];
		}
		// dot5 takes whatever is left of the cycle after the other segments and, when shown, the
		// ovulation day.
		dot5 = PeriodCycle-dot1-dot2-dot3-dot4;
		if(has){
			dot5 = dot5-1;
		}
		hashmap.put("dot1", dot1);
		hashmap.put("dot2", dot2);
		hashmap.put("dot3", dot3);
		hashmap.put("dot4", dot4);
		hashmap.put("dot5", dot5);
		hashmap.put("has", has?1:0);
		return hashmap;
	}
	
	/**
	 * Same segment map as _Coincide, measured from stored rows between a period's end day
	 * BigAuntGo and the next predicted start Prediction, both yyyyMMdd text. Start day 0, end day
	 * 4, window rows on days 9 to 18 with the ovulation day on 14, and prediction day 28 give 5,
	 * 4, 5, has, 4 and 9.
	 */
	public static HashMap<String, Object> Coincide(String BigAuntGo,String Prediction,SQLiteDatabase db){
		int dot1,dot2,dot3,dot4,dot5;
		dot2 = dot3 = dot4 = dot5 = 0;
		boolean has = false;
		HashMap<String,Object> hashmap = new HashMap<String, Object>();
		Cursor cursor = db.rawQuery("select * from pregant where recordTime<=? and arrive=1 order by recordTime desc limit 1",new String[]{String.valueOf(BigAuntGo)});
		// A start mark on or before BigAuntGo must exist; moveToNext lands on that single row, and
		// dot1 counts the period inclusively from it.
		cursor.moveToNext();
		String BigAuntCome = cursor.getString(cursor.getColumnIndex("recordTime"));
		dot1 = Tools.calculationLastDay(BigAuntCome, BigAuntGo) + 1;
		String tempRecordTime_ = null;
		String tempRecordTime = null;
		cursor.close();
		cursor = db.rawQuery("select * from pregant where recordTime>=? and recordTime<=? and (goover=2 or goover=3) order by recordTime asc", new String[]{String.valueOf(BigAuntGo), String.valueOf(Prediction)});
		if(cursor.getCount()>0){//有排卵期数据数据
			cursor.moveToLast();//最后一行
			String temp = cursor.getString(cursor.getColumnIndex("recordTime"));
			cursor.moveToFirst();//第一行
			int goover = cursor.getInt(cursor.getColumnIndex("goover"));
			tempRecordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
			// A window whose first row is the ovulation day has no days before it, so dot4 is the
			// span from its first row to its last.
			if(goover==3){
				has = true;
				dot2 = 0;
				dot3 = 0;
				dot4 =  Tools.calculationLastDay(temp, tempRecordTime);
			}else if(goover==2){
				has = false;
				cursor.moveToFirst();
				// The scan starts from the second row, as the first is known to be 2, and stops at
				// the ovulation day, whose date becomes tempRecordTime_.
				while(cursor.moveToNext()){
					tempRecordTime_ = cursor.getString(cursor.getColumnIndex("recordTime"));
					if(cursor.getInt(cursor.getColumnIndex("goover")) == 3){
						has = true;
						break;
					}
				}
				if(has){
					cursor.moveToFirst();
					tempRecordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
					dot2 = Tools.calculationLastDay(BigAuntGo, tempRecordTime)-1;
					dot3 = Tools.calculationLastDay(tempRecordTime, tempRecordTime_);
					dot4 = Tools.calculationLastDay(tempRecordTime_, temp);
				}else{
					// No ovulation day: every window row counts toward dot4.
					dot2 = 0;
					dot3 = 0;
					dot4 = cursor.getCount();
				}
			}
			// The days strictly between the window's last row and the prediction.
			dot5 = Tools.calculationLastDay(temp, Prediction)-1;
		}else{//没有排卵期数据
			has = false;
			dot2 = 0;
			dot3 = 0;
			dot4 = 0;
			dot5 = Tools.calculationLastDay(BigAuntGo, Prediction)-1;
		}
		hashmap.put("dot1", dot1);
		hashmap.put("dot2", dot2);
		hashmap.put("dot3", dot3);
		hashmap.put("dot4", dot4);
		hashmap.put("dot5", dot5);
		hashmap.put("has", has?1:0);
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		return hashmap;
	}
	
	/**
	 * Absolute whole days between two yyyyMMdd strings, so argument order does not matter: days
	 * four apart give 4 either way. A failed parse leaves the unparsed calendars at today's
	 * midnight.
	 */
	public static int calculationLastDay(String str1,String str2){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		Calendar calendar_= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Tools.CleanCalendar(calendar_);
		Calendar calendar= Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Tools.CleanCalendar(calendar);
		try {
			calendar_.setTime(sdf.parse(str1));
			calendar.setTime(sdf.parse(str2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Math.abs((int) ((calendar_.getTimeInMillis() - calendar.getTimeInMillis())/(long)(1000*60*60*24)));
	}
	/***
	 * 判断这天是否在指定的排卵期内,是的话得到这个排卵期的始末,否就返回null
	 */
	public static HashMap<String, Calendar> getThisOvipositperiod(Calendar calendar,Context context){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		HashMap<String,Calendar> hashmap = new HashMap<String, Calendar>();
		// The caller's calendar is cleaned in place before any comparison.
		Tools.CleanCalendar(calendar);
		Calendar temp = (Calendar) calendar.clone();
		Calendar _calendar = (Calendar) calendar.clone(); 
		Calendar __calendar = (Calendar) calendar.clone(); 
		DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
		// Takes the first goover 1 row this unordered query returns as the predicted period day;
		// only a day before it is looked up further, and every other case returns null.
		Cursor cursor =  db.rawQuery("select * from pregant where goover=1", null);
		String tempRecordTime="";
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			tempRecordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
			try {
				temp.setTime(sdf.parse(tempRecordTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(!calendar.after(temp) && !calendar.equals(temp)){//判断这天是否在预测的大姨妈日子之前
				cursor.close();
				// First start mark on or before the day that this unordered query returns, then up
				// to ten window rows from that start on in date order; the first and last are
				// returned as the window bounds.
				cursor =  db.rawQuery("select * from pregant where recordTime<='"+sdf.format(calendar.getTime())+"' and arrive=1", null);
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
					tempRecordTime = cursor.getString(cursor.getColumnIndex("recordTime"));//这天之前来大姨妈的一天
					cursor.close();
					cursor =  db.rawQuery("select * from pregant where recordTime>='"+tempRecordTime+"' and (goover=3 or goover=2) order by recordTime asc limit 10", null);
					if(cursor != null && cursor.getCount() > 0){
						cursor.moveToFirst();
						tempRecordTime = cursor.getString(cursor.getColumnIndex("recordTime"));//这次排卵期的开始时间
						try {
							temp.setTime(sdf.parse(tempRecordTime));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Calendar StartOfThisOvipositCalendar = (Calendar) temp.clone();
						cursor.moveToLast();
						tempRecordTime = cursor.getString(cursor.getColumnIndex("recordTime"));//这次排卵期的结束时间
						try {
							temp.setTime(sdf.parse(tempRecordTime));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Calendar EndOfThisOvipositCalendar = (Calendar) temp.clone();
						hashmap.put("StartOfThisOvipositCalendar",StartOfThisOvipositCalendar);
						hashmap.put("EndOfThisOvipositCalendar",EndOfThisOvipositCalendar);
						if(cursor != null){
							cursor.close();
						}
						if(db != null){
							db.close();
						}
						if(basalTemperature != null){
							basalTemperature.close();
						}
						basalTemperature=null;
						db=null;
						cursor=null;
					}else{
						if(cursor != null){
							cursor.close();
						}
						if(db != null){
							db.close();
						}
						if(basalTemperature != null){
							basalTemperature.close();
						}
						basalTemperature=null;
						db=null;
						cursor=null;
						hashmap = null;
					}
				}else{
					if(cursor != null){
						cursor.close();
					}
					if(db != null){
						db.close();
					}
					if(basalTemperature != null){
						basalTemperature.close();
					}
					basalTemperature=null;
					db=null;
					cursor=null;
					hashmap = null;
				}
			}else{
				if(cursor != null){
					cursor.close();
				}
				if(db != null){
					db.close();
				}
				if(basalTemperature != null){
					basalTemperature.close();
				}
				basalTemperature=null;
				db=null;
				cursor=null;
				hashmap = null;
			}
		}else{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
			if(basalTemperature != null){
				basalTemperature.close();
			}
			basalTemperature=null;
			db=null;
			cursor=null;
			hashmap = null;
		}
		return hashmap;
	}
	
	
	/**
	 * Builds the notification through the legacy fields and setLatestEventInfo: app icon, default
	 * sound, and removal once tapped.
	 */
	public static void MyNotify(String title, String content, int id , Context context){
		Notification notification=new Notification();
		notification.icon = R.drawable.icon;
		notification.defaults = Notification.DEFAULT_SOUND; 
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Opens the app as its launcher icon does: a running task comes to the front (BaseActivity
		// asks for the password after a return), otherwise Splash starts with its password gate.
		Intent intent = new Intent(context, Splash.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every such notification share one
        // PendingIntent. id decides which notification is replaced.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, content, pendingIntent);
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    mNotificationManager.notify(id, notification);
	}
	
	
	/**
	 * Next occurrence of an HH:mm time: today at that minute, or tomorrow once it has passed. At
	 * 10:00, "09:30" gives tomorrow at 09:30 and "11:00" today at 11:00. The text must parse as
	 * HH:mm.
	 */
	public static long getFirstTime(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE);
		Calendar calendar = Calendar.getInstance();
		CleanCalendar(calendar);
		Date date=null;
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
		calendar.set(Calendar.MINUTE, date.getMinutes());
		if(System.currentTimeMillis() > calendar.getTimeInMillis()){
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		return calendar.getTimeInMillis();
	}
	/**
	 * Always tomorrow at the given HH:mm, whatever the current time.
	 */
	public static long getNextTime(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE);
		Calendar calendar = Calendar.getInstance();
		CleanCalendar(calendar);
		Date date=null;
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
		calendar.set(Calendar.MINUTE, date.getMinutes());
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		return calendar.getTimeInMillis();
	}
	/**
	 * A date still in the future comes back unchanged; a past one becomes tomorrow at its hour and
	 * minute, counted from now rather than from the date, with seconds cleared.
	 */
	public static Date getDate(Date date){
		Calendar nowCal=Calendar.getInstance();
		if(nowCal.getTimeInMillis() > date.getTime()){
			CleanCalendar(nowCal);
			nowCal.set(Calendar.HOUR_OF_DAY, date.getHours());
			nowCal.set(Calendar.MINUTE, date.getMinutes());
			nowCal.add(Calendar.DAY_OF_MONTH,1);
			date = nowCal.getTime();
		}
		return date;
	}
	
	/**
	 * True only when at least two start marks and at least two end marks exist, since both tests
	 * need a count above 1.
	 */
	public static boolean haveCompleteCycle(Context context){
		boolean haveArrive=false,haveGo=false;
		DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor = db.rawQuery("select * from pregant where arrive=1", null);
		if(cursor != null && cursor.getCount() > 1){
			haveArrive = true;
		}
		cursor.close();
		cursor = db.rawQuery("select * from pregant where arrive=2", null);
		if(cursor != null && cursor.getCount() > 1){
			haveGo = true;
		}
		if(cursor != null){
			cursor.close();
		}
		if(db != null){
			db.close();
		}
		if(basalTemperature != null){
			basalTemperature.close();
		}
		if(haveArrive && haveGo){
			return true;
		}
		return false;
	}
	
	/**
	 * Pairs start and end marks by position in date order, the k-th start with the k-th end; it
	 * relies on the end list being at least as long, as GoList is read at every start's index.
	 */
	public static List<HashMap<String, String>> getCycleanalysisDate(Context context){
		List<String> ArriveList = new ArrayList<String>();
		List<String> GoList = new ArrayList<String>();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
		Cursor cursor =  db.rawQuery("select * from pregant where arrive=1 order by recordTime asc", null);
		while(cursor.moveToNext()){
			ArriveList.add(cursor.getString(cursor.getColumnIndex("recordTime")));
		}
		cursor.close();
		cursor = db.rawQuery("select * from pregant where arrive=2 order by recordTime asc", null);
		while(cursor.moveToNext()){
			GoList.add(cursor.getString(cursor.getColumnIndex("recordTime")));
		}
		if(cursor != null){
			cursor.close();
		}
		if(db != null){
			db.close();
		}
		if(basalTemperature != null){
			basalTemperature.close();
		}
		basalTemperature=null;
		cursor=null;
		db =null;
		for(int k=0;k<ArriveList.size();k++) {
			HashMap<String, String> hashmap = new HashMap<String, String>();  
			hashmap.put("arriveTime", ArriveList.get(k));
			hashmap.put("goTime", GoList.get(k));
			list.add(hashmap);
		}
		return list;
	}
	
	/**
	 * Re-arms the three daily reminders: each service gets a one-shot PendingIntent with its own
	 * request code, and a wake-up alarm is set for the next occurrence of its stored time, with
	 * defaults 09:30, 07:30 and 08:30.
	 */
	public static void registerClock(Context context) {
		System.out.println("___________________registerClock");
		SharedPreferences settings = getSharedPreferences(context);
		final AlarmManager am = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
		final String menstruationClockTime = settings.getString("menstruationClockTime", "09:30");
		final String tempureClockTime = settings.getString("tempureClockTime", "07:30");
		final String OvipositPeriodClockTime = settings.getString("OvipositPeriodClockTime", "08:30");
		PendingIntent Menstruation_PendingIntent = PendingIntent.getService(context, Task.ID_MENSTRUATIONSERVICE, new Intent(context, MenstruationService.class), PendingIntent.FLAG_ONE_SHOT);
		PendingIntent TempureService_PendingIntent = PendingIntent.getService(context, Task.ID_TEMPURESERVICE, new Intent(context, TempureService.class), PendingIntent.FLAG_ONE_SHOT);
		PendingIntent OvipositService_PendingIntent = PendingIntent.getService(context, Task.ID_OVIPOSITSERVICE, new Intent(context, OvipositService.class), PendingIntent.FLAG_ONE_SHOT);
		// Cancelling first makes a changed time replace the old alarm instead of adding a second;
		// cancel matches the same service intent and request code.
		am.cancel(Menstruation_PendingIntent);
		am.cancel(TempureService_PendingIntent);
		am.cancel(OvipositService_PendingIntent);
		// set schedules a single delivery for each service; nothing in this method repeats it.
		am.set(AlarmManager.RTC_WAKEUP, getFirstTime(menstruationClockTime), Menstruation_PendingIntent);
		am.set(AlarmManager.RTC_WAKEUP, getFirstTime(tempureClockTime), TempureService_PendingIntent);
		am.set(AlarmManager.RTC_WAKEUP, getFirstTime(OvipositPeriodClockTime), OvipositService_PendingIntent);
	}
	
}
