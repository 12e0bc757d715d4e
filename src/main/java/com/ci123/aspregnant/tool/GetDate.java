/*
 * Static helpers behind a cycle-tracking calendar: they build month grids, read and rewrite rows
 * of the "pregant" table keyed by a yyyyMMdd recordTime string, and turn those rows into text,
 * colors, icons and layout widths. Each row carries an arrive flag (1 on the first and 2 on the
 * last day of a run, as ModificationSQLFirst writes them) and a goover code (4 on the run's days,
 * 1 on the copy one cycle ahead, 2 on a ten-day window and 3 on its center day).
 * ModificationSQLFirst seeds the table, ManageBigAunt sends edits to Set1 through Set6, and
 * UpdatePrediction rebuilds codes 1 to 3 from the latest start. doTab1TextView returns the
 * Coincide map that doIndicate turns into bar widths. Run and cycle lengths come from the
 * preferences file opened by getSharedPreferences, while a cache and the month adapters live in
 * BaseApplication statics.
 */
package com.ci123.aspregnant.tool;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ci123.aspregnant.adapter.CalendarGridViewAdapter;
import com.ci123.aspregnant.BaseApplication;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.database.DBHelper_tab1_tips;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Every method is static; the ones that touch a table obtain their helper through getInstance on
 * each call rather than keeping one in a field.
 */
public class GetDate {

	public static int STATE = 0;

	public static ArrayList<Long> list = new ArrayList<Long>();

	// 将起始日期移到当月1号所在周（周一起）之前的周日
	@SuppressWarnings("deprecation")
	public static void UpdateStartDateForMonth_(Calendar calStartDate) {
		// The calendar passed in is changed in place, so the caller's object ends up on the grid's
		// first cell; setting the date to 1 first makes the result depend only on the month, not
		// on the day it held.
		calStartDate.set(Calendar.DATE, 1); // 设置成1号
		int iDay = 0;
		int iStartDay = Calendar.MONDAY;
		if (iStartDay == Calendar.MONDAY) {
			// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting MONDAY (2) gives
			// the days back to that week's Monday; a Sunday 1st gives -1, which is remapped to 6
			// so the Monday six days earlier is used.
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		// Worked example: a 1st on Wednesday gives iDay 2, so the calendar moves back to Monday
		// and then one more day to Sunday, three days before the 1st. A 1st on Monday lands on the
		// Sunday just before it, and a 1st on Sunday lands on the Sunday seven days earlier, so
		// the grid always opens with 1 to 7 days of the previous month.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
		calStartDate.add(Calendar.DAY_OF_MONTH, -1);// 周日第一位
	}

	/**
	 * Returns 42 consecutive days, six rows of seven, starting from the Sunday chosen by
	 * UpdateStartDateForMonth_. The passed calendar is mutated twice: first moved to the grid
	 * start, then advanced one day per cell, so on return it points 42 days past the grid start,
	 * which always falls in the month after the one requested.
	 */
	public static ArrayList<java.util.Date> getDates(Calendar calStartDate) {
		UpdateStartDateForMonth_(calStartDate);
		ArrayList<java.util.Date> alArrayList = new ArrayList<java.util.Date>();
		for (int i = 1; i <= 42; i++) {
			// Calendar.getTime returns a new Date on each call, so the later add calls do not
			// alter dates already stored in the list.
			java.util.Date date = calStartDate.getTime();
			alArrayList.add(date);
			calStartDate.add(Calendar.DAY_OF_MONTH, 1);
		}
		return alArrayList;
	}

	/**
	 * 判断数据库中是否存在该条记录 如果存在，则返回edit,代表该条记录需要修改,插入则为insert
	 */
	public static String getBehavior(String key_id, Context context) {
		// The key is bound as a selection argument rather than spliced into the SQL text.
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from pregant where recordTime=?",
				new String[] { String.valueOf(key_id) });
		String behavior = "";
		// Any number of matching rows gives "edit"; only zero rows gives "insert".
		if (cursor.getCount() != 0) {
			behavior = "edit";
		} else {
			behavior = "insert";
		}
		cursor.close();
		return behavior;
	}

	/**
	 * Returns null when no row has this recordTime, otherwise a map built from the matching rows;
	 * temperature and extString1 are read as strings and arrive, sex, contraception and goover as
	 * ints boxed into Integer. Callers must cope with the null result, as getCalGridView does by
	 * wrapping each lookup in a try block.
	 */
	public static HashMap<String, Object> getInfo(String key_id,
			Context context) {
		HashMap<String, Object> map = null;
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from pregant where recordTime=?",
				new String[] { String.valueOf(key_id) });
		if (cursor.getCount() != 0) {
			map = new HashMap<String, Object>();
			// If several rows share the key, each pass overwrites the same map keys, so the last
			// row returned by the cursor wins.
			while (cursor.moveToNext()) {
				map.put("temperature",
						cursor.getString(cursor.getColumnIndex("temperature")));
				map.put("extString1 ",
						cursor.getString(cursor.getColumnIndex("extString1")));
				map.put("arrive", cursor.getInt(cursor.getColumnIndex("arrive")));
				map.put("sex", cursor.getInt(cursor.getColumnIndex("sex")));
				map.put("contraception",
						cursor.getInt(cursor.getColumnIndex("contraception")));
				map.put("extString1",
						cursor.getString(cursor.getColumnIndex("extString1")));
				map.put("goover", cursor.getInt(cursor.getColumnIndex("goover")));
			}
		}
		cursor.close();
		return map;
	}

	/**
	 * Compares only the calendar day taken from the deprecated Date getters in the default time
	 * zone; the time of day is ignored, so two moments hours apart on the same day are equal. The
	 * result is a boxed Boolean.
	 */
	@SuppressWarnings("deprecation")
	public static Boolean equalsDate(Date date0, Date date1) {
		return date0.getYear() == date1.getYear()
				&& date0.getMonth() == date1.getMonth()
				&& date0.getDate() == date1.getDate();
	}

	/**
	 * Formats the current moment as year, two-digit month and two-digit day, separated by the
	 * literal characters written into the pattern.
	 */
	public static String getNowTime() {
		Calendar calendar_zw = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
		String nowtime = sdf.format(calendar_zw.getTime());
		return nowtime;
	}

	/**
	 * Every settings read in this class, such as menstrualPeriodDay and menstrualPeriodCycle, goes
	 * through this one private preferences file, so whatever is stored there under those keys is
	 * what the Set methods, UpdatePrediction and doTab1TextView parse.
	 */
	public static SharedPreferences getSharedPreferences(Context mContext) {
		SharedPreferences sharedPreferences = null;
		final String FILE_NAME = "CiAsPregnant";
		sharedPreferences = mContext.getSharedPreferences(FILE_NAME,
				Activity.MODE_PRIVATE);

		return sharedPreferences;
	}

	/**
	 * 
	 * Drawable 转换成Bitmap
	 * */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		// Drawables without a natural size report -1 here, and Bitmap.createBitmap rejects
		// non-positive dimensions, so only drawables with a real intrinsic size can be converted.
		int h = drawable.getIntrinsicHeight();

		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		// ARGB_8888 keeps transparency for non-opaque drawables while opaque ones use the smaller
		// RGB_565 format; the bounds must be set before draw because a Drawable paints only inside
		// its bounds, which start empty.
		drawable.setBounds(0, 0, w, h);
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Looks up a drawable by name in the app's package, renders it through drawableToBitmap only
	 * to learn its pixel height, and returns MATCH_PARENT params whose height is that height times
	 * 1.25 with the given weight. getIdentifier returns 0 for an unknown name, and getDrawable
	 * then throws Resources.NotFoundException.
	 */
	public static LinearLayout.LayoutParams getNewParams(Context context, String drawableName,
			int weight) {
		LinearLayout.LayoutParams params_zw = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 找出res/drawable下面的资源ID

		int resid = context.getResources().getIdentifier(drawableName,
				"drawable", "com.ci123.aspregnant");
		Drawable drawable = context.getResources().getDrawable(resid);
		int heigt = drawableToBitmap(drawable).getHeight();
		// The cast truncates: a 40 px drawable gives exactly 50, while a 45 px one gives 56.25,
		// stored as 56.
		params_zw.height = (int) (heigt * 1.25);

		params_zw.weight = weight;
		return params_zw;
	}

	/**
	 * 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel instead of
		// truncating. Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// Same rounding in the other direction: 100 px at density 1.5 gives 66.67 + 0.5, cast to
		// 67 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Unlike dip2px, this measures the activity's default display through its window manager, so
	 * it needs an Activity rather than any Context.
	 */
	public static float getDensity(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);

		return metric.density;
	}

	/**
	 * Returns one title/content map per tips row whose status matches, in the order the query
	 * yields them, or an empty list when none match.
	 */
	public static List<HashMap<String, String>> getTab1Tips(int status,
			Context context) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		DBHelper_tab1_tips dBHelper_tab1_tips = DBHelper_tab1_tips
				.getInstance(context);
		SQLiteDatabase db = dBHelper_tab1_tips.getReadableDatabase();
		Cursor cursor = db
				.rawQuery("select * from tips where status='" + status + "'",
						null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", cursor.getString(cursor.getColumnIndex("title")));
			map.put("content",
					cursor.getString(cursor.getColumnIndex("content")));
			list.add(map);
		}
		// The cursor, the database handle and the helper's own local database are all closed
		// before the list is returned.
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (dBHelper_tab1_tips.getLocalSQLiteDatabase() != null) {
			dBHelper_tab1_tips.getLocalSQLiteDatabase().close();
		}
		return list;
	}

	/**
	 * Seeds the table from a first run start with three groups of inserted rows: the run of
	 * menstrualPeriodDay days, the same length again one menstrualPeriodCycle later as goover 1,
	 * and a ten-day goover 2 window around one goover 3 day. Both lengths arrive as strings and go
	 * through Integer.parseInt, which throws NumberFormatException on anything that is not an
	 * integer. A currenttime_ that fails to parse is only printed, leaving date_ null, and
	 * calendar.setTime then throws a NullPointerException.
	 */
	@SuppressWarnings("deprecation")
	public static void ModificationSQLFirst(String menstrualPeriodCycle,
			String menstrualPeriodDay, String currenttime_, Context context) {
		int PeriodDay_ = 0;
		int PeriodCycle_ = 0;
		String recordTime = "";
		ContentValues cv = null;
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		Date date_ = null;

		// The pattern here is yyyy-MM-dd, unlike the yyyyMMdd keys used elsewhere, so currenttime_
		// must be a dashed date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.SIMPLIFIED_CHINESE);
		try {
			date_ = sdf.parse(currenttime_);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar_ = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		calendar.setTime(date_);
		PeriodDay_ = Integer.parseInt(menstrualPeriodDay);
		PeriodCycle_ = Integer.parseInt(menstrualPeriodCycle);
		int i = 0;

		for (i = 0; i < PeriodDay_; i++) {
			// The calendar is reset from date_ on every pass because add is relative; offset i
			// always counts from the run start rather than from the previous day.
			calendar.setTime(date_);
			calendar.add(Calendar.DAY_OF_MONTH, i);
			int year_ = calendar.get(Calendar.YEAR);
			int month_ = calendar.get(Calendar.MONTH) + 1;
			int day_ = calendar.get(Calendar.DAY_OF_MONTH);
			recordTime = year_
					+ NumberHelper.LeftPad_Tow_Zero(month_)
					+ NumberHelper.LeftPad_Tow_Zero(day_);
			cv = new ContentValues();
			// arrive is 1 on the first day, 2 on the last and 0 between. The first test wins, so
			// with a run length of 1 the single row gets arrive 1 and no row gets 2; a length of 0
			// or less inserts nothing here.
			if (i == 0) {
				cv.put("arrive", 1);
			} else if (i == PeriodDay_ - 1) {
				cv.put("arrive", 2);
			} else {
				cv.put("arrive", 0);
			}
			cv.put("recordTime", recordTime);
			// goover 4 marks these rows as the run itself; UpdatePrediction resets only codes 1 to
			// 3 and skips goover 4 days when it rewrites predictions, so these rows survive every
			// rebuild.
			cv.put("goover", 4);
			dBHelper_basalTemperature.insert("pregant", cv);
		}

		for (i = 0; i < Integer.parseInt(menstrualPeriodDay); i++) {
			calendar.setTime(date_);
			// Shifting every offset by the cycle length copies the run one cycle ahead. Example:
			// cycle 28 and run length 5 give offsets 28 through 32.
			calendar.add(Calendar.DAY_OF_MONTH, i + PeriodCycle_);
			int year_ = calendar.get(Calendar.YEAR);
			int month_ = calendar.get(Calendar.MONTH) + 1;
			int day_ = calendar.get(Calendar.DAY_OF_MONTH);
			recordTime = year_
					+ NumberHelper.LeftPad_Tow_Zero(month_)
					+ NumberHelper.LeftPad_Tow_Zero(day_);

			ContentValues contentValues = new ContentValues();
			// These rows carry arrive 0, so they are never picked up by the queries that look for
			// starts (arrive 1) or ends (arrive 2).
			contentValues.put("goover", 1);
			contentValues.put("recordTime", recordTime);
			contentValues.put("arrive", 0);
			dBHelper_basalTemperature.insert("pregant", contentValues);
		}
		// The window is anchored 14 days before the copied run starts: calendar_ keeps that center
		// day and calendar moves five days earlier. With cycle 28 the center is offset 14 from the
		// run start and calendar sits at offset 9.
		calendar.setTime(date_);
		calendar.add(Calendar.DAY_OF_MONTH, PeriodCycle_);
		calendar.add(Calendar.DAY_OF_MONTH, -14);
		calendar_.setTime(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, -5);

		// The first pass adds 0 and each later pass adds 1, so the ten rows cover the center minus
		// 5 through the center plus 4, with the center as the sixth row (i == 5).
		for (i = 0; i < 10; i++) {

			ContentValues contentValues = new ContentValues();
			if (i == 0) {
				calendar.add(Calendar.DAY_OF_MONTH, 0);
			} else {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			int year_ = calendar.get(Calendar.YEAR);
			int month_ = calendar.get(Calendar.MONTH) + 1;
			int day_ = calendar.get(Calendar.DAY_OF_MONTH);
			recordTime = year_
					+ NumberHelper.LeftPad_Tow_Zero(month_)
					+ NumberHelper.LeftPad_Tow_Zero(day_);

			// equalsDate compares whole days, so only the center day gets goover 3 while the other
			// nine get goover 2.
			if (equalsDate(calendar.getTime(), calendar_.getTime())) {
				contentValues.put("goover", 3);
			} else {
				contentValues.put("goover", 2);
			}
			contentValues.put("recordTime", recordTime);
			contentValues.put("arrive", 0);
			dBHelper_basalTemperature.insert("pregant", contentValues);
		}
		// Only the helper's local database is closed here; every insert above went through the
		// helper's own insert method.
		if (dBHelper_basalTemperature.getLocalSQLiteDatabase() != null) {
			dBHelper_basalTemperature.getLocalSQLiteDatabase().close();
		}
	}

	/**
	 * Shows what is stored for selectedDate in four views. It reads the row whose key is the date
	 * formatted as yyyyMMdd; if several rows match the last one wins, and if none matches every
	 * field keeps its default (0 or null), which hides all four views.
	 */
	public static void ClickEvent(Date selectedDate, TextView textView,
			TextView forecastBaseTemperature, TextView items,
			TextView customItems, Context context) {
		int arrive = 0;
		int goover = 0;
		String temperature = null;
		int sex = 0;
		int contraception = 0;
		String extString1 = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
				Locale.SIMPLIFIED_CHINESE);
		String key_id = sdf.format(selectedDate);
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from pregant where recordTime='"
				+ key_id + "'", null);
		while (cursor.moveToNext()) {
			arrive = cursor.getInt(cursor.getColumnIndex("arrive"));
			goover = cursor.getInt(cursor.getColumnIndex("goover"));
			temperature = cursor.getString(cursor.getColumnIndex("temperature"));
			sex = cursor.getInt(cursor.getColumnIndex("sex"));
			contraception = cursor.getInt(cursor.getColumnIndex("contraception"));
			extString1 = cursor.getString(cursor.getColumnIndex("extString1"));
		}
		// The status line is chosen from goover first; only for goover 4 does arrive refine the
		// text into first day, last day or a day in between. Any goover other than 1 to 4 hides
		// the view.
		if (goover == 1) {
			textView.setVisibility(View.VISIBLE);
			textView.setText("\u5f53\u65e5\u5904\u4e8e\u9884\u6d4b\u7ecf\u671f");
		} else if (goover == 4) {
			textView.setVisibility(View.VISIBLE);

			if (arrive == 1) {
				textView.setText("\u5f53\u65e5\u7ecf\u671f\u5f00\u59cb");
			} else if (arrive == 2) {
				textView.setText("\u5f53\u65e5\u7ecf\u671f\u7ed3\u675f");
			} else {
				textView.setText("\u5f53\u65e5\u5904\u4e8e\u7ecf\u671f");
			}
		} else if (goover == 2) {
			textView.setVisibility(View.VISIBLE);
			textView.setText("\u5f53\u65e5\u5904\u4e8e\u9884\u6d4b\u6392\u5375\u671f");
		} else if (goover == 3) {
			textView.setVisibility(View.VISIBLE);
			textView.setText("\u5f53\u65e5\u5904\u4e8e\u9884\u6d4b\u6392\u5375\u65e5");
		} else {
			textView.setVisibility(View.GONE);
		}

		// A null or empty temperature hides the view; otherwise the stored string is shown
		// unchanged between a prefix and a degree suffix, without parsing or rounding.
		if (temperature == null || temperature.length() == 0) {
			forecastBaseTemperature.setVisibility(View.GONE);

		} else {
			forecastBaseTemperature.setVisibility(View.VISIBLE);
			forecastBaseTemperature.setText("\u5f53\u65e5\u57fa\u7840\u4f53\u6e29\uff1a" + temperature + "\u2103");
		}

		// sex 0 hides the line; any other sex value shows it, and contraception 0 to 3 picks one
		// of four texts. Any other contraception value leaves whatever text the view already had.
		if (sex == 0) {
			items.setVisibility(View.GONE);
		} else {
			items.setVisibility(View.VISIBLE);
			if (contraception == 0) {
				items.setText("\u5f53\u65e5\u540c\u623f,\u672a\u91c7\u53d6\u907f\u5b55\u63aa\u65bd");
			} else if (contraception == 1) {
				items.setText("\u5f53\u65e5\u540c\u623f,\u91c7\u53d6\u4e86\u907f\u5b55\u63aa\u65bd(\u4f7f\u7528\u4e86\u907f\u5b55\u5957)");
			} else if (contraception == 2) {
				items.setText("\u5f53\u65e5\u540c\u623f,\u91c7\u53d6\u4e86\u907f\u5b55\u63aa\u65bd(\u670d\u7528\u4e86\u907f\u5b55\u836f)");
			} else if (contraception == 3) {
				items.setText("\u5f53\u65e5\u540c\u623f,\u91c7\u53d6\u4e86\u907f\u5b55\u63aa\u65bd(\u4f7f\u7528\u4e86\u907f\u5b55\u5957\u5e76\u670d\u7528\u4e86\u907f\u5b55\u836f)");
			}
		}
		// extString1 is shown verbatim whenever it is non-empty.
		if (extString1 == null || extString1.length() == 0) {
			customItems.setVisibility(View.GONE);
		} else {
			customItems.setVisibility(View.VISIBLE);
			customItems.setText(extString1);
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (dBHelper_basalTemperature.getLocalSQLiteDatabase() != null) {
			dBHelper_basalTemperature.getLocalSQLiteDatabase().close();
		}
	}

	/**
	 * Handles a day with arrive 0 when ManageBigAunt gets oneselfBigAunt false and
	 * preOneselfBigAunt true, making selectedDate the last day of a run. Inside a run (goover_ 4)
	 * the run is cut short at selectedDate; elsewhere it either stretches the previous run forward
	 * to this day or creates a new run ending here, depending on the gap. menstrualPeriodDay must
	 * be stored as an integer string, since Integer.parseInt throws otherwise.
	 */
	public static void Set3(int goover_, Context context, Date selectedDate) {
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SharedPreferences settings = getSharedPreferences(context);
		String menstrualPeriodDay = settings.getString("menstrualPeriodDay", "");
		int PeriodDay = Integer.parseInt(menstrualPeriodDay);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
				Locale.SIMPLIFIED_CHINESE);
		String key_id = sdf.format(selectedDate);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Calendar calendar_zw = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar msjs = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Cursor cursor = null;

		if (goover_ == 4) {
			// Finds the nearest end (arrive 2) after the selected day, which is where the current
			// run ends now; limit 1 makes it the only row the loop below reads.
			cursor = db.rawQuery(
					"select * from pregant where recordTime>'" + key_id
							+ "' and arrive=2 order by recordTime asc limit 1",
					null);
			String key_id_ = "";
			while (cursor.moveToNext()) {
				key_id_ = cursor.getString(cursor.getColumnIndex("recordTime"));
			}
			Date date_ = null;
			try {
				date_ = sdf.parse(key_id_);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			calendar_zw.setTime(selectedDate);
			msjs.setTime(date_);
			ContentValues cv = new ContentValues();
			cv.put("arrive", 0);
			// The old end loses its arrive flag before the days after selectedDate are cleared, so
			// the run does not keep two end markers.
			dBHelper_basalTemperature.update("pregant", "recordTime", key_id_,
					cv);
			int i = 0;

			// Walks backwards from the old end one day per pass, setting goover 0 while the day is
			// after selectedDate. Parsed keys are midnight, so the walk stops on the selected day
			// itself whether or not selectedDate carries a time of day. Example: an old end three
			// days after the selected day clears exactly those three days.
			while (true) {
				System.out.println("i================" + i);
				msjs.setTime(date_);
				msjs.add(Calendar.DAY_OF_MONTH, -i);
				if (msjs.after(calendar_zw)) {
					cv = new ContentValues();
					cv.put("goover", 0);
					key_id = sdf.format(msjs.getTime());
					dBHelper_basalTemperature.update("pregant", "recordTime",
							key_id, cv);
				} else {
					break;
				}
				i++;
			}

			Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			calendar.setTime(selectedDate);
			int year_ = calendar.get(Calendar.YEAR);
			int month_ = calendar.get(Calendar.MONTH) + 1;
			int day_ = calendar.get(Calendar.DAY_OF_MONTH);
			key_id = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
					+ NumberHelper.LeftPad_Tow_Zero(day_);
			cv = new ContentValues();
			cv.put("arrive", 2);
			cv.put("recordTime", key_id);
			cv.put("goover", 4);
			// A row for selectedDate is then inserted with arrive 2 and goover 4, making it the
			// run's new last day.
			dBHelper_basalTemperature.insert("pregant", cv);
		} else {
			Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			Calendar calendar1 = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			// Outside a run, the nearest earlier end (arrive 2 before the selected key) decides
			// whether this day joins that run or starts a new one.
			cursor = db.rawQuery(
					"select * from pregant where recordTime<'" + key_id
							+ "' and arrive=2 order by recordTime desc limit 1",
					null);
			String key_id_ = "";
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					key_id_ = cursor.getString(cursor.getColumnIndex("recordTime"));
				}
				try {
					// Both calendars are forced to midnight so the millisecond difference divided
					// by one day's 86,400,000 ms gives whole days.
					calendar.setTime(sdf.parse(key_id_));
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
				long i = ((calendar1.getTimeInMillis() - calendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
				int xgtianshu = (int) i;
				// A gap of at least PeriodDay + 5 days counts as a separate run: PeriodDay rows
				// are inserted backwards from selectedDate, arrive 2 on it and arrive 1 on the
				// earliest. Example: PeriodDay 5 and a gap of 12 (at least 10) write the selected
				// day and the four days before it.
				if (xgtianshu >= PeriodDay + 5) {
					for (int j = 0; j < PeriodDay; j++) {
						calendar.setTime(selectedDate);
						calendar.add(Calendar.DAY_OF_MONTH, -j);
						int year_ = calendar.get(Calendar.YEAR);
						int month_ = calendar.get(Calendar.MONTH) + 1;
						int day_ = calendar.get(Calendar.DAY_OF_MONTH);
						key_id = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
								+ NumberHelper.LeftPad_Tow_Zero(day_);
						ContentValues cv = new ContentValues();
						if (j == 0) {
							cv.put("arrive", 2);
						} else if (j == PeriodDay - 1) {
							cv.put("arrive", 1);
						} else {
							cv.put("arrive", 0);
						}
						cv.put("recordTime", key_id);
						cv.put("goover", 4);
						dBHelper_basalTemperature.insert("pregant", cv);
					}
				} else {
					// Otherwise the previous end loses its flag and the days from selectedDate
					// back to the day after that end become goover 4, so the earlier run stretches
					// to this day. Example: PeriodDay 5 and a gap of 3 insert three rows, the
					// selected day with arrive 2 and the two before it with arrive 0.
					ContentValues cv = new ContentValues();
					cv.put("arrive", 0);
					dBHelper_basalTemperature.update("pregant", "recordTime",
							key_id_, cv);
					for (int k = 0; k < xgtianshu; k++) {
						calendar.setTime(selectedDate);
						calendar.add(Calendar.DAY_OF_MONTH, -k);
						int year_ = calendar.get(Calendar.YEAR);
						int month_ = calendar.get(Calendar.MONTH) + 1;
						int day_ = calendar.get(Calendar.DAY_OF_MONTH);
						key_id = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
								+ NumberHelper.LeftPad_Tow_Zero(day_);
						ContentValues cv1 = new ContentValues();
						if (k == 0) {
							cv1.put("arrive", 2);
						} else {
							cv1.put("arrive", 0);
						}
						cv1.put("recordTime", key_id);
						cv1.put("goover", 4);
						dBHelper_basalTemperature.insert("pregant", cv1);
					}
				}
			} else {
				// With no earlier end at all, a full run of PeriodDay days ending on selectedDate
				// is created, as in the long-gap case.
				for (int k = 0; k < PeriodDay; k++) {
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DAY_OF_MONTH, -k);
					int year_ = calendar.get(Calendar.YEAR);
					int month_ = calendar.get(Calendar.MONTH) + 1;
					int day_ = calendar.get(Calendar.DAY_OF_MONTH);
					key_id = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
							+ NumberHelper.LeftPad_Tow_Zero(day_);
					ContentValues cv = new ContentValues();
					if (k == 0) {
						cv.put("arrive", 2);
					} else if (k == PeriodDay - 1) {
						cv.put("arrive", 1);
					} else {
						cv.put("arrive", 0);
					}
					cv.put("recordTime", key_id);
					cv.put("goover", 4);
					dBHelper_basalTemperature.insert("pregant", cv);
				}
			}
		}

		// The cursor closed here is whichever query ran last in either branch; the database handle
		// and the helper's local database follow.
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (dBHelper_basalTemperature.getLocalSQLiteDatabase() != null) {
			dBHelper_basalTemperature.getLocalSQLiteDatabase().close();
		}

	}

	/**
	 * Reads arrive and goover for the given day and picks one Set method from the two flags and
	 * arrive. oneselfBigAunt true with preOneselfBigAunt false calls Set1 for arrive 0 and Set2
	 * for arrive 2; the reverse pair calls Set3 for arrive 0 and Set4 for arrive 1; both false
	 * calls Set5 for arrive 1 and Set6 for arrive 2. Every other combination, including both flags
	 * true, changes nothing.
	 */
	public static void ManageBigAunt(Date date, Context context,
			boolean oneselfBigAunt, boolean preOneselfBigAunt) {
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		int arrive = 0;
		int goover = 0;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
				Locale.SIMPLIFIED_CHINESE);
		String Selecttime = sdf.format(date);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from pregant where recordTime='"
				+ Selecttime + "'", null);
		// A day with no row leaves arrive and goover at 0, so it is handled as an unmarked day.
		while (cursor.moveToNext()) {
			arrive = cursor.getInt(cursor.getColumnIndex("arrive"));
			goover = cursor.getInt(cursor.getColumnIndex("goover"));
		}
		if (oneselfBigAunt == true && preOneselfBigAunt == false) {

			if (arrive == 0) {
				// The stored goover is passed on so the Set method can tell a day inside a run (4)
				// from any other.
				Set1(goover, context, date);
			} else if (arrive == 1) {

			} else if (arrive == 2) {
				Set2(goover, context, date);
			}

		}

		else if (oneselfBigAunt == false && preOneselfBigAunt == true) {

			if (arrive == 0) {
				Set3(goover, context, date);
			} else if (arrive == 1) {
				Set4(goover, context, date);
			}
		} else if (oneselfBigAunt == false && preOneselfBigAunt == false) {
			if (arrive != 0) {
				if (arrive == 1) {
					Set5(goover, context, date);
				} else if (arrive == 2) {
					Set6(goover, context, date);
				}
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (dBHelper_basalTemperature.getLocalSQLiteDatabase() != null) {
			dBHelper_basalTemperature.getLocalSQLiteDatabase().close();
		}

	}

	/**
	 * Clears the run whose last day (arrive 2) is selectedDate: it finds the nearest start (arrive
	 * 1) before that day and writes goover 0 and arrive 0 from the start forwards.
	 */
	@SuppressWarnings("deprecation")
	public static void Set6(int goover_, Context context, Date selectedDate) {

		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
				Locale.SIMPLIFIED_CHINESE);
		String key_id = sdf.format(selectedDate);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Calendar calendar_zw = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar msjs = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Cursor cursor = null;

		cursor = db.rawQuery("select * from pregant where recordTime<'" + key_id
				+ "' and arrive=1 order by recordTime desc limit 1", null);

		String recordTime = "";
		while (cursor.moveToNext()) {
			recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
		}

		Date date_ = null;
		try {
			date_ = sdf.parse(recordTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar_zw.setTime(selectedDate);
		msjs.setTime(date_);
		ContentValues contentValues = null;
		int j = 0;
		while (true) {
			// The before test looks at the day written on the previous pass while the update
			// writes day j, so the walk writes one day beyond the last day that passes the test.
			// Example: with selectedDate at midnight and the start three days earlier, passes j =
			// 0 to 3 clear the start through the selected day itself.
			if (msjs.before(calendar_zw)) {
				System.out.println("i============" + j);
				msjs.setTime(date_);
				msjs.add(Calendar.DAY_OF_MONTH, j);
				contentValues = new ContentValues();
				contentValues.put("goover", 0);
				contentValues.put("arrive", 0);
				key_id = sdf.format(msjs.getTime());
				dBHelper_basalTemperature.update("pregant", "recordTime",
						key_id, contentValues);
			} else {
				break;
			}

			j++;
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (dBHelper_basalTemperature.getLocalSQLiteDatabase() != null) {
			dBHelper_basalTemperature.getLocalSQLiteDatabase().close();
		}

	}

	@SuppressWarnings("deprecation")
	public static void Set5(int goover_, Context context, Date selectedDate) {
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
				Locale.SIMPLIFIED_CHINESE);
		String key_id = sdf.format(selectedDate);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Calendar calendar_zw = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar msjs = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Cursor cursor = null;
		cursor = db.rawQuery("select * from pregant where recordTime>'"
				+ key_id + "' and arrive=2 order by recordTime asc limit 1",
				null);
		String recordTime = "";
		while (cursor.moveToNext()) {
			recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
		}

		Date date_ = null;
		try {
			date_ = sdf.parse(recordTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar_zw.setTime(selectedDate);
		msjs.setTime(date_);
		ContentValues contentValues = null;
		int j = 0;
		while (true) {
			// As in Set6, the test sees the previous pass's day while the update writes day j, so
			// the end day itself is cleared too. Example: an end four days after the selected day
			// gives passes j = 0 to 4, five rows in all.
			if (calendar_zw.before(msjs)) {
				calendar_zw.setTime(selectedDate);
				calendar_zw.add(Calendar.DAY_OF_MONTH, j);
				contentValues = new ContentValues();
				contentValues.put("goover", 0);
				contentValues.put("arrive", 0);
				key_id = sdf.format(calendar_zw.getTime());
				dBHelper_basalTemperature.update("pregant", "recordTime",
						key_id, contentValues);
			} else {
				break;
			}
			j++;
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (dBHelper_basalTemperature.getLocalSQLiteDatabase() != null) {
			dBHelper_basalTemperature.getLocalSQLiteDatabase().close();
		}
	}

	/**
	 * Handles a run start (arrive 1) when preOneselfBigAunt is set and oneselfBigAunt is not: the
	 * start day becomes a one-day end, the rest of that run is cleared, and the day is then joined
	 * to the previous run or given a new run ending on it, using the same gap rule as Set3.
	 */
	public static void Set4(int goover_, Context context, Date selectedDate) {

		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);

		SharedPreferences settings = getSharedPreferences(context);

		String menstrualPeriodDay = settings.getString("menstrualPeriodDay", "");

		int PeriodDay = Integer.parseInt(menstrualPeriodDay);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
				Locale.SIMPLIFIED_CHINESE);
		String key_id = sdf.format(selectedDate);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Calendar calendar_zw = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar msjs = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Cursor cursor = null;
		cursor = db.rawQuery("select * from pregant where recordTime>'" + key_id
				+ "' and arrive=2 order by recordTime asc limit 1", null);

		String key_id_ = "";
		while (cursor.moveToNext()) {
			key_id_ = cursor.getString(cursor.getColumnIndex("recordTime"));
		}
		Date date_ = null;
		try {
			date_ = sdf.parse(key_id_);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar_zw.setTime(selectedDate);
		msjs.setTime(date_);

		int i = 0;
		// Each pass re-derives the day from selectedDate and tests that same day, so days from
		// selectedDate up to the day before the old end are written. Pass 0 gives selectedDate
		// goover 4 and arrive 2; later passes clear both fields.
		while (true) {
			calendar_zw.setTime(selectedDate);
			calendar_zw.add(Calendar.DAY_OF_MONTH, i);
			if (calendar_zw.before(msjs)) {
				ContentValues cv = new ContentValues();
				if (i == 0) {
					cv.put("goover", 4);
					cv.put("arrive", 2);
				} else {
					cv.put("goover", 0);
					cv.put("arrive", 0);
				}

				String key_id_value = sdf.format(calendar_zw.getTime());
				dBHelper_basalTemperature.update("pregant", "recordTime",
						key_id_value, cv);
			} else {
				break;
			}
			i++;
		}

		ContentValues cv = new ContentValues();

		cv.put("arrive", 0);
		cv.put("goover", 0);
		// The old end row is cleared separately because the walk above stops one day short of it.
		dBHelper_basalTemperature.update("pregant", "recordTime", key_id_, cv);

		Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar calendar1 = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		cursor.close();
		// The strict < excludes selectedDate itself, so the arrive 2 just written on it is not
		// taken as the previous end.
		cursor = db.rawQuery("select * from pregant where recordTime<'"
				+ key_id + "' and arrive=2 order by recordTime desc limit 1",
				null);
		key_id_ = "";
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				key_id_ = cursor.getString(cursor.getColumnIndex("recordTime"));
			}
			try {
				calendar.setTime(sdf.parse(key_id_));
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
			long j = ((calendar1.getTimeInMillis() - calendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
			int xgtianshu = (int) j;
			// Same rule as Set3: PeriodDay + 5 or more days since the previous end inserts a full
			// run ending on selectedDate, fewer clears that end and fills the gap. Example:
			// PeriodDay 5 and a previous end 7 days back give 7 < 10, so that end loses arrive 2
			// and seven goover 4 rows are written, arrive 2 only on selectedDate.
			if (xgtianshu >= PeriodDay + 5) {
				for (int k = 0; k < PeriodDay; k++) {
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DAY_OF_MONTH, -k);
					int year_ = calendar.get(Calendar.YEAR);
					int month_ = calendar.get(Calendar.MONTH) + 1;
					int day_ = calendar.get(Calendar.DAY_OF_MONTH);
					key_id = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
							+ NumberHelper.LeftPad_Tow_Zero(day_);
					ContentValues cv1 = new ContentValues();
					if (k == 0) {
						cv1.put("arrive", 2);
					} else if (k == PeriodDay - 1) {
						cv1.put("arrive", 1);
					} else {
						cv1.put("arrive", 0);
					}
					cv1.put("recordTime", key_id);
					cv1.put("goover", 4);
					dBHelper_basalTemperature.insert("pregant", cv1);
				}
			} else {
				ContentValues cv1 = new ContentValues();
				cv1.put("arrive", 0);
				dBHelper_basalTemperature.update("pregant", "recordTime",
						key_id_, cv1);
				for (int k = 0; k < xgtianshu; k++) {
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DAY_OF_MONTH, -k);
					int year_ = calendar.get(Calendar.YEAR);
					int month_ = calendar.get(Calendar.MONTH) + 1;
					int day_ = calendar.get(Calendar.DAY_OF_MONTH);
					key_id = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
							+ NumberHelper.LeftPad_Tow_Zero(day_);
					ContentValues cv2 = new ContentValues();
					if (k == 0) {
						cv2.put("arrive", 2);
					} else {
						cv2.put("arrive", 0);
					}
					cv2.put("recordTime", key_id);
					cv2.put("goover", 4);
					dBHelper_basalTemperature.insert("pregant", cv2);
				}
			}
		} else {
			// With no earlier end, a full run of PeriodDay days ends on selectedDate, arrive 1 on
			// its first day.
			for (int k = 0; k < PeriodDay; k++) {
				calendar.setTime(selectedDate);
				calendar.add(Calendar.DAY_OF_MONTH, -k);
				int year_ = calendar.get(Calendar.YEAR);
				int month_ = calendar.get(Calendar.MONTH) + 1;
				int day_ = calendar.get(Calendar.DAY_OF_MONTH);
				key_id = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
						+ NumberHelper.LeftPad_Tow_Zero(day_);
				ContentValues cv1 = new ContentValues();
				if (k == 0) {
					cv1.put("arrive", 2);
				} else if (k == PeriodDay - 1) {
					cv1.put("arrive", 1);
				} else {
					cv1.put("arrive", 0);
				}
				cv1.put("recordTime", key_id);
				cv1.put("goover", 4);
				dBHelper_basalTemperature.insert("pregant", cv1);
			}
		}

		if (cursor != null) {

			cursor.close();
		}
		if (dBHelper_basalTemperature.getLocalSQLiteDatabase() != null) {
			dBHelper_basalTemperature.getLocalSQLiteDatabase().close();
		}
	}

	/**
	 * Makes selectedDate the first day of a run when oneselfBigAunt is set, preOneselfBigAunt is
	 * not and the day has arrive 0. Inside a run (goover_ 4) the run is trimmed to start here;
	 * elsewhere the day either joins the next run or starts a new one, mirroring Set3 with the
	 * directions reversed.
	 */
	public static void Set1(int goover_, Context context, Date selectedDate) {
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SharedPreferences settings = getSharedPreferences(context);
		String menstrualPeriodDay = settings.getString("menstrualPeriodDay", "");
		int PeriodDay = Integer.parseInt(menstrualPeriodDay);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
				Locale.SIMPLIFIED_CHINESE);
		String key_id = sdf.format(selectedDate);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Calendar calendar_zw = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar msjs = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Cursor cursor = null;

		if (goover_ == 4) {
			// The nearest start before the selected day is the current run's start; it loses
			// arrive 1 below so the run keeps a single start marker.
			cursor = db.rawQuery(
					"select * from pregant where recordTime<'" + key_id
							+ "' and arrive=1 order by recordTime desc limit 1",
					null);
			String key_id_ = "";
			while (cursor.moveToNext()) {
				key_id_ = cursor.getString(cursor.getColumnIndex("recordTime"));
			}
			Date date_ = null;
			try {
				date_ = sdf.parse(key_id_);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			calendar_zw.setTime(selectedDate);
			msjs.setTime(date_);
			ContentValues cv = new ContentValues();
			cv.put("arrive", 0);
			dBHelper_basalTemperature.update("pregant", "recordTime", key_id_,
					cv);
			int i = 0;
			// Walks forward from the old start setting goover 0 while the day lies before
			// selectedDate; parsed keys are midnight, so with selectedDate at midnight the
			// selected day itself is not written. Example: an old start two days earlier clears
			// those two days.
			while (true) {
				msjs.setTime(date_);
				msjs.add(Calendar.DAY_OF_MONTH, i);
				if (msjs.before(calendar_zw)) {
					cv = new ContentValues();
					cv.put("goover", 0);
					key_id = sdf.format(msjs.getTime());
					dBHelper_basalTemperature.update("pregant", "recordTime",
							key_id, cv);
				} else {
					break;
				}
				i++;
			}

			Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);

			// The loop runs once, for j == 0, so only selectedDate is inserted, with arrive 1 and
			// goover 4.
			for (int j = 0; j < 1; j++) {
				calendar.setTime(selectedDate);
				calendar.add(Calendar.DAY_OF_MONTH, j);
				int year_ = calendar.get(Calendar.YEAR);
				int month_ = calendar.get(Calendar.MONTH) + 1;
				int day_ = calendar.get(Calendar.DAY_OF_MONTH);
				key_id = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
						+ NumberHelper.LeftPad_Tow_Zero(day_);
				cv = new ContentValues();
				if (j == 0) {
					cv.put("arrive", 1);
				} else if (j == PeriodDay - 1) {
					cv.put("arrive", 2);
				} else {
					cv.put("arrive", 0);
				}
				cv.put("recordTime", key_id);
				cv.put("goover", 4);
				dBHelper_basalTemperature.insert("pregant", cv);
			}

		} else {
			Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			Calendar calendar1 = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			// Outside a run, the nearest later start decides the outcome; the day count below runs
			// from selectedDate forward to that start, the reverse of Set3's subtraction.
			cursor = db.rawQuery(
					"select * from pregant where recordTime>'" + key_id
							+ "' and arrive=1 order by recordTime asc limit 1",
					null);
			String key_id_ = "";
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					key_id_ = cursor.getString(cursor.getColumnIndex("recordTime"));
				}
				try {
					calendar.setTime(sdf.parse(key_id_));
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
				long j = ((calendar.getTimeInMillis() - calendar1.getTimeInMillis()) / (1000 * 60 * 60 * 24));
				int xgtianshu = (int) j;
				// At least PeriodDay + 5 days to the next start creates a new run forward from
				// selectedDate, arrive 1 on it and 2 on its last day. Otherwise the next start
				// loses its flag and the days from selectedDate to the day before it become goover
				// 4, joining this day to that run. Example: PeriodDay 5 and the next start 4 days
				// ahead give four rows, arrive 1 only on selectedDate.
				if (xgtianshu >= PeriodDay + 5) {
					for (int i = 0; i < PeriodDay; i++) {
						calendar.setTime(selectedDate);
						calendar.add(Calendar.DAY_OF_MONTH, i);
						int year_ = calendar.get(Calendar.YEAR);
						int month_ = calendar.get(Calendar.MONTH) + 1;
						int day_ = calendar.get(Calendar.DAY_OF_MONTH);
						key_id = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
								+ NumberHelper.LeftPad_Tow_Zero(day_);
						ContentValues cv = new ContentValues();
						if (i == 0) {
							cv.put("arrive", 1);
						} else if (i == PeriodDay - 1) {
							cv.put("arrive", 2);
						} else {
							cv.put("arrive", 0);
						}
						cv.put("recordTime", key_id);
						cv.put("goover", 4);
						dBHelper_basalTemperature.insert("pregant", cv);
					}
				} else {
					ContentValues cv = new ContentValues();
					cv.put("arrive", 0);
					dBHelper_basalTemperature.update("pregant", "recordTime",
							key_id_, cv);
					for (int i = 0; i < xgtianshu; i++) {
						calendar.setTime(selectedDate);
						calendar.add(Calendar.DAY_OF_MONTH, i);
						int year_ = calendar.get(Calendar.YEAR);
						int month_ = calendar.get(Calendar.MONTH) + 1;
						int day_ = calendar.get(Calendar.DAY_OF_MONTH);
						key_id = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
								+ NumberHelper.LeftPad_Tow_Zero(day_);
						ContentValues cv1 = new ContentValues();
						if (i == 0) {
							cv1.put("arrive", 1);
						} else {
							cv1.put("arrive", 0);
						}
						cv1.put("recordTime", key_id);
						cv1.put("goover", 4);
						dBHelper_basalTemperature.insert("pregant", cv1);
					}
				}
			} else {
				// With no later start, a full forward run of PeriodDay days begins on
				// selectedDate.
				for (int i = 0; i < PeriodDay; i++) {
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DAY_OF_MONTH, i);
					int year_ = calendar.get(Calendar.YEAR);
					int month_ = calendar.get(Calendar.MONTH) + 1;
					int day_ = calendar.get(Calendar.DAY_OF_MONTH);
					key_id = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
							+ NumberHelper.LeftPad_Tow_Zero(day_);
					ContentValues cv = new ContentValues();
					if (i == 0) {
						cv.put("arrive", 1);
					} else if (i == PeriodDay - 1) {
						cv.put("arrive", 2);
					} else {
						cv.put("arrive", 0);
					}
					cv.put("recordTime", key_id);
					cv.put("goover", 4);
					dBHelper_basalTemperature.insert("pregant", cv);
				}
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		if (dBHelper_basalTemperature.getLocalSQLiteDatabase() != null) {
			dBHelper_basalTemperature.getLocalSQLiteDatabase().close();
		}
	}

	/**
	 * Turns a run's last day (arrive 2) into a new first day when oneselfBigAunt is set and
	 * preOneselfBigAunt is not. Days from the run's start up to before selectedDate lose goover,
	 * selectedDate is updated to arrive 1 and goover 4, and the day is then joined to the next run
	 * or given a new forward run by the gap rule of Set1.
	 */
	public static void Set2(int goover_, Context context, Date selectedDate) {

		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SharedPreferences settings = getSharedPreferences(context);
		String menstrualPeriodDay = settings.getString("menstrualPeriodDay", "");
		int PeriodDay = Integer.parseInt(menstrualPeriodDay);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
				Locale.SIMPLIFIED_CHINESE);
		String key_id = sdf.format(selectedDate);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Calendar calendar_zw = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar msjs = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Cursor cursor = null;
		cursor = db.rawQuery("select * from pregant where recordTime<'" + key_id
				+ "' and arrive=1 order by recordTime desc limit 1", null);
		String key_id_ = "";
		while (cursor.moveToNext()) {
			key_id_ = cursor.getString(cursor.getColumnIndex("recordTime"));
		}
		Date date_ = null;
		try {
			date_ = sdf.parse(key_id_);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar_zw.setTime(selectedDate);
		msjs.setTime(date_);
		int i = 0;
		// Pass 0 also clears arrive on the old start; later passes leave arrive unchanged. Parsed
		// keys are midnight, so with selectedDate at midnight the loop stops before the selected
		// day.
		while (true) {
			msjs.setTime(date_);
			msjs.add(Calendar.DAY_OF_MONTH, i);
			if (msjs.before(calendar_zw)) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("goover", 0);
				if (i == 0) {
					contentValues.put("arrive", 0);
				}
				String key_id_value = sdf.format(msjs.getTime());
				dBHelper_basalTemperature.update("pregant", "recordTime",
						key_id_value, contentValues);

			} else {
				break;
			}
			i++;
		}
		ContentValues cv = new ContentValues();
		cv.put("arrive", 1);
		cv.put("goover", 4);
		// This update comes before the forward search, and that search uses a strict >, so
		// selectedDate's new start marker is not found as the next start.
		dBHelper_basalTemperature.update("pregant", "recordTime", key_id, cv);

		Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar calendar1 = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		cursor.close();
		cursor = db.rawQuery("select * from pregant where recordTime>'" + key_id
				+ "' and arrive=1 order by recordTime asc limit 1", null);
		key_id_ = "";
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				key_id_ = cursor.getString(cursor.getColumnIndex("recordTime"));
			}
			try {
				calendar.setTime(sdf.parse(key_id_));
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

			long j = ((calendar.getTimeInMillis() - calendar1.getTimeInMillis()) / (1000 * 60 * 60 * 24));

			int xgtianshu = (int) j;
			// Same forward rule as Set1: with PeriodDay 4 and the next start 12 days ahead (at
			// least 9) a new four-day run is written from selectedDate; with it 6 days ahead the
			// next start loses its flag and six goover 4 rows fill the gap.
			if (xgtianshu >= PeriodDay + 5) {

				for (int k = 0; k < PeriodDay; k++) {
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DAY_OF_MONTH, k);
					int year_ = calendar.get(Calendar.YEAR);
					int month_ = calendar.get(Calendar.MONTH) + 1;
					int day_ = calendar.get(Calendar.DAY_OF_MONTH);
					key_id = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
							+ NumberHelper.LeftPad_Tow_Zero(day_);
					ContentValues contentValues2 = new ContentValues();
					if (k == 0) {
						contentValues2.put("arrive", 1);
					} else if (k == PeriodDay - 1) {
						contentValues2.put("arrive", 2);
					} else {
						contentValues2.put("arrive", 0);
					}
					contentValues2.put("recordTime", key_id);
					contentValues2.put("goover", 4);
					dBHelper_basalTemperature.insert("pregant", contentValues2);
				}

			} else {

				ContentValues contentValues2 = new ContentValues();
				contentValues2.put("arrive", 0);
				dBHelper_basalTemperature.update("pregant", "recordTime",
						key_id_, contentValues2);
				for (int k = 0; k < xgtianshu; k++) {
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DAY_OF_MONTH, k);
					int year_ = calendar.get(Calendar.YEAR);
					int month_ = calendar.get(Calendar.MONTH) + 1;
					int day_ = calendar.get(Calendar.DAY_OF_MONTH);
					key_id = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
							+ NumberHelper.LeftPad_Tow_Zero(day_);
					ContentValues contentValues3 = new ContentValues();
					if (k == 0) {
						contentValues3.put("arrive", 1);
					} else {
						contentValues3.put("arrive", 0);
					}
					contentValues3.put("recordTime", key_id);
					contentValues3.put("goover", 4);
					dBHelper_basalTemperature.insert("pregant", contentValues3);
				}
			}
		} else {

			for (int k = 0; k < PeriodDay; k++) {
				calendar.setTime(selectedDate);
				calendar.add(Calendar.DAY_OF_MONTH, k);
				int year_ = calendar.get(Calendar.YEAR);
				int month_ = calendar.get(Calendar.MONTH) + 1;
				int day_ = calendar.get(Calendar.DAY_OF_MONTH);
				key_id = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
						+ NumberHelper.LeftPad_Tow_Zero(day_);
				ContentValues contentValues2 = new ContentValues();
				if (k == 0) {
					contentValues2.put("arrive", 1);
				} else if (k == PeriodDay - 1) {
					contentValues2.put("arrive", 2);
				} else {
					contentValues2.put("arrive", 0);
				}
				contentValues2.put("recordTime", key_id);
				contentValues2.put("goover", 4);
				dBHelper_basalTemperature.insert("pregant", contentValues2);
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		if (dBHelper_basalTemperature.getLocalSQLiteDatabase() != null) {
			dBHelper_basalTemperature.getLocalSQLiteDatabase().close();
		}

	}

	/**
	 * Rebuilds prediction rows only when the cycle setting or the latest start (arrive 1) differs
	 * from what BaseApplication cached on the previous rebuild. It then resets every goover 1, 2
	 * and 3 row to 0, rewrites the window and the cycle-ahead run from the latest start, and
	 * notifies the adapter so the grid redraws. A call with unchanged data writes nothing and
	 * skips the notify.
	 */
	@SuppressWarnings("deprecation")
	public static void UpdatePrediction(final Context context,
			CalendarGridViewAdapter gAdapter_) {
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = null;
		SharedPreferences settings = getSharedPreferences(context);
		String menstrualPeriodCycle = settings.getString("menstrualPeriodCycle", "");
		// The cycle setting is parsed before any comparison, so a non-integer value throws even
		// when nothing would be rebuilt.
		int PeriodCycle = Integer.parseInt(menstrualPeriodCycle);
		cursor = db
				.rawQuery(
						"select * from pregant where arrive=1 order by recordTime desc limit 1",
						null);
		String nearestBigAunt = "";
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			nearestBigAunt = cursor.getString(cursor.getColumnIndex("recordTime"));
		}
		cursor.close();
		if (!BaseApplication.menstrualPeriodCycle.equals(menstrualPeriodCycle)
				|| !nearestBigAunt.equals(BaseApplication.nearestBigAunt)) {
			// The cache is updated before rebuilding, so the next call compares against these
			// values.
			BaseApplication.menstrualPeriodCycle = menstrualPeriodCycle;
			BaseApplication.nearestBigAunt = nearestBigAunt;
			String recordTime = "";
			String time_ = "";
			SharedPreferences settings_ = getSharedPreferences(context);
			String menstrualPeriodDay = settings_
					.getString("menstrualPeriodDay", "");

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
					Locale.SIMPLIFIED_CHINESE);

			Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			Calendar calendar_ = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);

			// Three passes reset goover 1, 2 and 3 to 0 one key at a time; goover 4 rows and all
			// arrive flags are left alone.
			cursor = db.rawQuery("select * from pregant where goover=1", null);
			while (cursor.moveToNext()) {
				ContentValues cv = new ContentValues();
				cv.put("goover", 0);
				String key_id = cursor.getString(cursor
						.getColumnIndex("recordTime"));

				dBHelper_basalTemperature.update("pregant", "recordTime",
						key_id, cv);
			}

			cursor.close();
			cursor = db.rawQuery("select * from pregant where goover=2", null);
			while (cursor.moveToNext()) {
				ContentValues cv = new ContentValues();
				cv.put("goover", 0);
				String key_id = cursor.getString(cursor.getColumnIndex("recordTime"));
				dBHelper_basalTemperature.update("pregant", "recordTime", key_id,
						cv);
			}

			cursor.close();
			cursor = db.rawQuery("select * from pregant where goover=3", null);
			while (cursor.moveToNext()) {
				ContentValues cv = new ContentValues();
				cv.put("goover", 0);
				String key_id = cursor.getString(cursor.getColumnIndex("recordTime"));
				dBHelper_basalTemperature.update("pregant", "recordTime", key_id,
						cv);
			}

			cursor.close();
			// If no start exists, the reset above is all that happens, and the grid is still
			// notified.
			cursor = db.rawQuery(
					"select * from pregant where arrive=1 order by recordTime desc limit 1",
					null);
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					time_ = cursor.getString(cursor.getColumnIndex("recordTime"));
				}
				System.out.println("time_========" + time_);
				try {
					calendar.setTime(sdf.parse(time_));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				System.out.println("PeriodCycle===" + PeriodCycle + " calendar=="
						+ calendar.get(Calendar.MONTH) + "--"
						+ calendar.get(Calendar.DAY_OF_MONTH));
				// Same anchor as ModificationSQLFirst: the center sits PeriodCycle minus 14 days
				// after the latest start and the window spans the center minus 5 to plus 4.
				// Example: cycle 30 gives a center 16 days after the start and window days 11 to
				// 20.
				calendar.add(Calendar.DAY_OF_MONTH, PeriodCycle);
				calendar.add(Calendar.DAY_OF_MONTH, -14);
				calendar_.setTime(calendar.getTime());
				calendar.add(Calendar.DAY_OF_MONTH, -5);

				for (int i = 0; i < 10; i++) {

					ContentValues contentValues = new ContentValues();
					if (i == 0) {
						calendar.add(Calendar.DAY_OF_MONTH, 0);
					} else {
						calendar.add(Calendar.DAY_OF_MONTH, 1);
					}
					int year_ = calendar.get(Calendar.YEAR);
					int month_ = calendar.get(Calendar.MONTH) + 1;
					int day_ = calendar.get(Calendar.DAY_OF_MONTH);
					recordTime = year_
							+ NumberHelper.LeftPad_Tow_Zero(month_)
							+ NumberHelper.LeftPad_Tow_Zero(day_);
					cursor.close();
					cursor = db.rawQuery(
							"select * from pregant where recordTime='"
									+ recordTime + "'", null);
					// Each day is looked up first; a day already in a run (goover 4) is skipped,
					// so predictions never cover run days. Days with no row, or with a row of any
					// other code, get a window row inserted.
					if (cursor.getCount() == 0) {
						if (equalsDate(calendar.getTime(), calendar_.getTime())) {
							contentValues.put("goover", 3);
						} else {
							contentValues.put("goover", 2);
						}
						contentValues.put("recordTime", recordTime);
						contentValues.put("arrive", 0);
						dBHelper_basalTemperature.insert("pregant",
								contentValues);
					} else {
						cursor.moveToFirst();
						if (cursor.getInt(cursor.getColumnIndex("goover")) != 4) {
							if (equalsDate(calendar.getTime(),
									calendar_.getTime())) {
								contentValues.put("goover", 3);
							} else {
								contentValues.put("goover", 2);
							}
							contentValues.put("recordTime", recordTime);
							contentValues.put("arrive", 0);
							dBHelper_basalTemperature.insert("pregant",
									contentValues);
						}
					}
				}

				for (int i = 0; i < Integer.parseInt(menstrualPeriodDay); i++) {
					try {
						calendar.setTime(sdf.parse(time_));
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// The copied run starts one cycle after the latest start and lasts
					// menstrualPeriodDay days, the same offsets as ModificationSQLFirst; these
					// rows carry no arrive value.
					calendar.add(Calendar.DAY_OF_MONTH, i + PeriodCycle);
					int year_ = calendar.get(Calendar.YEAR);
					int month_ = calendar.get(Calendar.MONTH) + 1;
					int day_ = calendar.get(Calendar.DAY_OF_MONTH);
					recordTime = year_
							+ NumberHelper.LeftPad_Tow_Zero(month_)
							+ NumberHelper.LeftPad_Tow_Zero(day_);
					cursor.close();
					cursor = db.rawQuery(
							"select * from pregant where recordTime='"
									+ recordTime + "'", null);
					if (cursor.getCount() == 0) {
						ContentValues contentValues = new ContentValues();
						contentValues.put("goover", 1);
						contentValues.put("recordTime", recordTime);
						dBHelper_basalTemperature.insert("pregant",
								contentValues);
					} else {
						cursor.moveToFirst();
						if (cursor.getInt(cursor.getColumnIndex("goover")) != 4) {
							ContentValues contentValues = new ContentValues();
							contentValues.put("goover", 1);
							contentValues.put("recordTime", recordTime);
							dBHelper_basalTemperature.insert("pregant",
									contentValues);
						}
					}
				}

			}
			if (cursor != null) {
				cursor.close();
			}
			if (dBHelper_basalTemperature.getLocalSQLiteDatabase() != null) {
				dBHelper_basalTemperature.getLocalSQLiteDatabase().close();
			}
			// The notify runs only inside the rebuild branch, after all database work and closing
			// are done.
			gAdapter_.notifyDataSetChanged();

		}

	}

	/**
	 * Fills the message for a date picked ahead of today and returns the most recent day without a
	 * temperature. With at least one start in the table it counts days without a temperature from
	 * the earliest start through today; without one it searches backwards from today for the first
	 * such day.
	 */
	@SuppressWarnings("deprecation")
	public static Date SetError(TextView errorDate, Context context,
			String selectedTime, TextView noRecordDate,
			TextView noRecordEDTextView) {
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = null;
		Date date_ = null;
		String lastNoRecord = "";
		int count_ = 0;
		Calendar cal = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
				Locale.SIMPLIFIED_CHINESE);
		Calendar currentCal = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		// currentCal is today at midnight; cal is cut to midnight below as well, so the before
		// test compares whole days.
		currentCal.set(Calendar.HOUR_OF_DAY, 0);
		currentCal.set(Calendar.MINUTE, 0);
		currentCal.set(Calendar.SECOND, 0);
		currentCal.set(Calendar.MILLISECOND, 0);
		cursor = db
				.rawQuery(
						"select * from pregant where arrive=1 order by recordTime asc limit 1",
						null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			String fistTime = cursor.getString(cursor.getColumnIndex("recordTime"));
			System.out.println("fistTime=====" + fistTime);
			try {
				cal.setTime(sdf.parse(fistTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			int i = 0;
			String lk = "";
			// The test sees the day examined on the previous pass, so the walk reaches today too.
			// Example: an earliest start two days ago examines that day, yesterday and today,
			// three days in all.
			while (cal.before(currentCal)) {
				if (i == 0) {
					cal.add(Calendar.DAY_OF_MONTH, 0);
				} else {
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
				lk = sdf.format(cal.getTime());
				cursor.close();
				cursor = db.rawQuery("select * from pregant where recordTime='"
						+ lk + "'", null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					String temperature = cursor.getString(cursor
							.getColumnIndex("temperature"));
					// A day counts when its row has no temperature or when it has no row at all;
					// because the walk moves forward, lastNoRecord ends up as the latest such day.
					if (temperature == null || "".equals(temperature)
							|| temperature.length() == 0) {
						count_++;
						lastNoRecord = cursor.getString(cursor
								.getColumnIndex("recordTime"));
					} 
				} else {
					count_++;
					lastNoRecord = lk;
				}
				i++;
			}
			// selectedTime and count_ are spliced into HTML with colored font tags; the date
			// itself goes into the two views set below.
			errorDate
					.setText(Html
							.fromHtml("您跑错地方啦,<font color='#f8a0a0'>"
									+ selectedTime
									+ "</font>还没到呢，你有<font color='#588bb3'>"
									+ count_
									+ "</font>天没有记录基础体温，最近一次没有记录的时间为 "));
			System.out.println("lastNoRecord=====" + lastNoRecord);
			if (lastNoRecord.equals("")) {
				noRecordDate.setText("");
				noRecordEDTextView.setText("");

			} else {
				// lastNoRecord is yyyyMMdd text, so characters 0 to 4, 4 to 6 and 6 to 8 are year,
				// month and day; year and month go to one view with literal separators and the day
				// to the other.
				noRecordDate
						.setText(lastNoRecord.substring(0, 4)
								+ "\u5e74"
								+ lastNoRecord.substring(4, 6)
								+ "\u6708");
				noRecordEDTextView.setText(lastNoRecord.substring(6, 8));
			}

		} else {
			int i = 0;
			String key_id = "";
			// Starting at today and stepping back one day after the first pass, the loop stops at
			// the first day with no row or with an empty temperature.
			while (true) {
				if (i == 0) {
					cal.add(Calendar.DAY_OF_MONTH, 0);
				} else {
					cal.add(Calendar.DAY_OF_MONTH, -1);
				}

				key_id = sdf.format(cal.getTime());
				cursor.close();
				cursor = db.rawQuery("select * from pregant where recordTime='"
						+ key_id + "'", null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					String temperature = cursor.getString(cursor
							.getColumnIndex("temperature"));
					if (temperature == null || "".equals(temperature)
							|| temperature.length() == 0) {
						lastNoRecord = cursor.getString(cursor
								.getColumnIndex("recordTime"));
						break;
					} 
				} else {
					lastNoRecord = key_id;
					break;
				}
				i++;
			}

			noRecordDate.setText(lastNoRecord.substring(0, 4) + "\u5e74"
					+ lastNoRecord.substring(4, 6) + "\u6708");
			noRecordEDTextView.setText(lastNoRecord.substring(6, 8));
			errorDate.setText(Html
					.fromHtml("您跑错地方啦,<font color='#f8a0a0'>"
							+ selectedTime + "</font>还没到呢"
							+ "，最近一次没有记录的时间为 "));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (dBHelper_basalTemperature.getLocalSQLiteDatabase() != null) {
			dBHelper_basalTemperature.getLocalSQLiteDatabase().close();
		}
		// The returned Date is parsed from lastNoRecord; when lastNoRecord was never set, parsing
		// fails, the exception is only printed and null is returned.
		try {
			date_ = sdf.parse(lastNoRecord);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date_;

	}

	/**
	 * Returns a two-element list: index 0 holds the dates of all rows in ascending key order and
	 * index 1 their temperatures. A missing temperature is stored as Double.MAX_VALUE, so each row
	 * still contributes one value that a reader can recognise as empty.
	 */
	public static ArrayList<Object> getChartData(Context context) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
				Locale.SIMPLIFIED_CHINESE);
		ArrayList<Object> list = new ArrayList<Object>();
		ArrayList<Date> x = new ArrayList<Date>();
		ArrayList<Double> values = new ArrayList<Double>();
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = db
				.rawQuery("select * from pregant order by recordTime asc", null);
		while (cursor.moveToNext()) {
			String temperature = cursor.getString(cursor
					.getColumnIndex("temperature"));
			String recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
			try {
				x.add(sdf.parse(recordTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (temperature == null || "".equals(temperature)
					|| temperature.length() == 0) {
				values.add(Double.MAX_VALUE);
			} else {
				// Double.parseDouble throws NumberFormatException for a stored temperature that is
				// not numeric.
				values.add(Double.parseDouble(temperature));
			}
		}
		list.add(x);
		list.add(values);
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return list;
	}

	/**
	 * True only when the table holds at least two start rows (arrive 1) and at least two end rows
	 * (arrive 2). Example: two starts and one end give false.
	 */
	public static boolean haveCompleteCycle(Context context) {
		boolean haveArrive = false;
		boolean haveGo = false;
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from pregant where arrive=1", null);
		// The threshold is more than one row, not at least one.
		if (cursor != null && cursor.getCount() > 1) {
			haveArrive = true;
		}
		cursor.close();
		cursor = db.rawQuery(
				"select * from pregant where arrive=2", null);
		if (cursor != null && cursor.getCount() > 1) {
			haveGo = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (haveArrive && haveGo) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Pairs start and end keys purely by position after sorting each list ascending: the i-th
	 * start goes with the i-th end. It needs at least as many end rows as start rows, since
	 * GoList.get(i) throws IndexOutOfBoundsException otherwise.
	 */
	public static List<HashMap<String, String>> getCycleanalysisDate(
			Context context) {
		List<String> ArriveList = new ArrayList<String>();
		List<String> GoList = new ArrayList<String>();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from pregant where arrive=1 order by recordTime asc",
				null);
		while (cursor.moveToNext()) {
			ArriveList.add(cursor.getString(cursor.getColumnIndex("recordTime")));
		}
		cursor.close();
		cursor = db.rawQuery(
				"select * from pregant where arrive=2 order by recordTime asc",
				null);
		while (cursor.moveToNext()) {
			GoList.add(cursor.getString(cursor.getColumnIndex("recordTime")));
		}

		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		for (int i = 0; i < ArriveList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("arriveTime", ArriveList.get(i));
			map.put("goTime", GoList.get(i));
			list.add(map);

		}
		return list;
	}

	/**
	 * Returns the absolute number of days between two yyyyMMdd keys, so argument order does not
	 * matter. Example: keys three days apart give 3 either way.
	 */
	public static int calculationLastDay(String firstDate, String secondDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar_ = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		// These midnight settings are replaced by setTime below, where parsed keys are midnight
		// already, which keeps the division exact. If a key fails to parse the exception is
		// printed and that calendar keeps today at midnight.
		calendar_.set(Calendar.HOUR_OF_DAY, 0);
		calendar_.set(Calendar.MINUTE, 0);
		calendar_.set(Calendar.SECOND, 0);
		calendar_.set(Calendar.MILLISECOND, 0);

		Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		try {
			calendar_.setTime(sdf.parse(firstDate));
			calendar.setTime(sdf.parse(secondDate));
		} catch (ParseException e) {

			e.printStackTrace();
		}

		// The long difference is divided by 86,400,000 ms before the cast, and Math.abs then drops
		// the sign.
		return Math.abs((int) (((calendar_.getTimeInMillis() - calendar
				.getTimeInMillis()) / (1000 * 60 * 60 * 24))));
	}

	/**
	 * Measures, in days, the segments between a reference key time and a later key dateString1 for
	 * the bar drawn by doIndicate. dot1 runs from the latest start on or before time through time;
	 * dot2 to dot4 split the window rows (goover 2 or 3) between the two keys; dot5 is what
	 * remains after the last window row up to dateString1. has is 1 when a center day (goover 3)
	 * lies among those rows.
	 */
	public static HashMap<String, Integer> Coincide(String time,
			String dateString1, Context context) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		int dot1 = 0;
		int dot2 = 0;
		int dot3 = 0;
		int dot4 = 0;
		int dot5 = 0;
		boolean has = false;
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = null;

		cursor = db.rawQuery("select * from pregant where recordTime<=?"
				+ " and arrive=1 order by recordTime desc limit 1",
				new String[] { String.valueOf(time) });
		// A start on or before time must exist; with none, moveToNext fails and getString on the
		// empty cursor throws.
		cursor.moveToNext();
		String BigAuntCome = cursor.getString(cursor.getColumnIndex("recordTime"));
		// The +1 counts both ends. Example: a start four days before time gives calculationLastDay
		// 4 and dot1 5.
		dot1 = calculationLastDay(BigAuntCome, time) + 1;

		cursor.close();
		cursor = db.rawQuery("select * from pregant where recordTime>=?"
				+ " and recordTime<=?"
				+ " and (goover=2 or goover=3) order by recordTime asc",
				new String[] { String.valueOf(time), String.valueOf(dateString1) });
		// Both ends of the range's window are read: moveToLast gives temp, the last window day,
		// and moveToFirst gives the first one and its code.
		if (cursor.getCount() > 0) {
			cursor.moveToLast();
			String temp = cursor.getString(cursor.getColumnIndex("recordTime"));
			String tempRecordTime_ = null;
			cursor.moveToFirst();
			int goover = cursor.getInt(cursor.getColumnIndex("goover"));
			String tempRecordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
			System.out.println("temp=" + temp + " and tempRecordTime="
					+ tempRecordTime);
			// If the first window day is the center, dot2 and dot3 are 0 and dot4 spans from it to
			// the last window day.
			if (goover == 3) {
				dot2 = 0;
				dot3 = 0;
				dot4 = calculationLastDay(temp, tempRecordTime);
				has = true;
			} else if (goover == 2) {
				// Otherwise the scan starts at the second row, since moveToFirst followed by
				// moveToNext skips the first, and stops at the first center day; tempRecordTime_
				// then holds that day.
				cursor.moveToFirst();
				while (cursor.moveToNext()) {
					tempRecordTime_ = cursor.getString(cursor.getColumnIndex("recordTime"));
					goover = cursor.getInt(cursor.getColumnIndex("goover"));
					if (goover == 3) {
						has = true;
						break;
					}
				}
				if (has) {
					cursor.moveToFirst();
					tempRecordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
					// Example: window days from time+3 to time+12 with the center at time+8 give
					// dot2 = 3 - 1 = 2, dot3 = 5 and dot4 = 4; with dateString1 at time+20, dot5 =
					// 8 - 1 = 7.
					dot2 = calculationLastDay(time, tempRecordTime) - 1;
					dot3 = calculationLastDay(tempRecordTime, tempRecordTime_);
					dot4 = calculationLastDay(tempRecordTime_, temp);
				} else {
					dot2 = 0;
					dot3 = 0;
					// Without a center day, dot4 is the number of window rows in range instead of
					// a day difference.
					dot4 = cursor.getCount();

				}
			}

			dot5 = calculationLastDay(temp, dateString1) - 1;
		} else {
			dot2 = 0;
			dot3 = 0;
			dot4 = 0;
			// With no window rows between the keys, only dot1 and dot5 are non-zero, dot5 being
			// the days from time to dateString1 minus one.
			dot5 = calculationLastDay(time, dateString1) - 1;
			has = false;
		}
		map.put("dot1", dot1);
		map.put("dot2", dot2);
		map.put("dot3", dot3);
		map.put("dot4", dot4);
		map.put("dot5", dot5);
		// has is stored as 1 or 0 because the map holds only Integer values.
		map.put("has", has == true ? 1 : 0);
		System.out.println("hashmap=" + map);
		cursor.close();
		return map;

	}

	/**
	 * Fills the home-page views for today and returns the Coincide map with an added "state", or
	 * null when the needed rows are missing. It shows today's temperature, the days until the next
	 * goover 1 day, and one of several countdown label pairs chosen from where today falls between
	 * the latest end, the window and the cycle-ahead run. The returned map feeds doIndicate.
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public static HashMap<String, Integer> doTab1TextView(
			TextView forteTemperature, LinearLayout line,
			TextView foreTemperature, TextView foreTemperature2,
			TextView record_today, TextView lastingDay,
			TextView apart, TextView menesArriveIdentify, TextView nextBigAunt,
			Context context) {
		String temperature = "";
		HashMap<String, Integer> map = null;
		SharedPreferences settings = getSharedPreferences(context);
		String menstrualPeriodCycle = settings.getString("menstrualPeriodCycle", "");
		int PeriodCycle = Integer.parseInt(menstrualPeriodCycle);
		Calendar calendar_ = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		// Both calendars start as today at midnight so day differences divide exactly; calendar
		// stays today throughout while calendar_ is reused for each target day.
		calendar_.set(Calendar.HOUR_OF_DAY, 0);
		calendar_.set(Calendar.MINUTE, 0);
		calendar_.set(Calendar.SECOND, 0);
		calendar_.set(Calendar.MILLISECOND, 0);
		Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String time = sdf.format(calendar.getTime());
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = null;
		cursor = db.rawQuery("select * from pregant where recordTime='" + time
				+ "'", null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				temperature = cursor.getString(cursor
						.getColumnIndex("temperature"));
			}

			if (temperature != null && !"".equals(temperature)
					&& temperature.length() != 0) {
				forteTemperature.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				record_today.setVisibility(View.INVISIBLE);
				// The temperature is split at the dot into whole and fractional parts; the string
				// must contain a dot, otherwise index 1 does not exist and an
				// ArrayIndexOutOfBoundsException is thrown.
				foreTemperature.setText(temperature.split("[.]")[0]);
				foreTemperature2.setText("." + temperature.split("[.]")[1]);
			} else {
				forteTemperature.setVisibility(View.INVISIBLE);
				line.setVisibility(View.INVISIBLE);
				record_today.setVisibility(View.VISIBLE);

			}
		} else {
			forteTemperature.setVisibility(View.INVISIBLE);
			line.setVisibility(View.INVISIBLE);
			record_today.setVisibility(View.VISIBLE);

		}

		// Only when a goover 1 day exists today or later does anything further run; otherwise the
		// method prints a line and returns null.
		cursor = db.rawQuery("select * from pregant where recordTime>='" + time
				+ "' and goover=1 order by recordTime asc limit 1", null);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
			try {
				calendar_.setTime(sdf.parse(recordTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Days from today to that goover 1 day, shown padded in lastingDay; today itself gives
			// 0.
			long j = ((calendar_.getTimeInMillis() - calendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
			int xgtianshu = (int) j;
			if (xgtianshu >= 0) {
				lastingDay.setText(NumberHelper.LeftPad_Tow_Zero(xgtianshu));
			} else {
				lastingDay.setText("0");
			}

			// An end (arrive 2) today or later sets up the first case: that end and the earliest
			// goover 1 day become the Coincide range, and state is 1.
			cursor = db.rawQuery("select * from pregant where recordTime>='" + time
					+ "' and arrive=2 order by recordTime asc limit 1", null);
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				String recordTime_2 = cursor.getString(cursor.getColumnIndex("recordTime"));

				cursor = db.rawQuery("select * from pregant where goover=1 order by recordTime asc limit 1", null);
				cursor.moveToFirst();
				String recordTime_3 = cursor.getString(cursor.getColumnIndex("recordTime"));

				map = Coincide(recordTime_2, recordTime_3, context);

				map.put("state", 1);
				// The countdown targets the first window day after that end. The day before it is
				// checked: if its row has goover 3 the target stays there, otherwise, or with no
				// row, it moves back to the window day. With no window day after the end, the
				// target is the day after the end.
				cursor = db
						.rawQuery(
								"select * from pregant where recordTime>'"
										+ recordTime_2
										+ "' and goover=2 order by recordTime asc limit 1",
								null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));

					try {
						calendar_.setTime(sdf.parse(recordTime));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					calendar_.add(Calendar.DAY_OF_MONTH, -1);
					recordTime = sdf.format(calendar_.getTime());
					cursor = db.rawQuery(
							"select * from pregant where recordTime='"
									+ recordTime + "'", null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						int goover = cursor.getInt(cursor
								.getColumnIndex("goover"));
						if (goover != 3) {

							calendar_.add(Calendar.DAY_OF_MONTH, 1);
						}
					} else {
						calendar_.add(Calendar.DAY_OF_MONTH, 1);
					}
				} else {
					try {
						calendar_.setTime(sdf.parse(recordTime_2));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					calendar_.add(Calendar.DAY_OF_MONTH, 1);

				}
				// apart shows the days from today to the target chosen above.
				long j_ = ((calendar_.getTimeInMillis() - calendar
						.getTimeInMillis()) / (1000 * 60 * 60 * 24));

				xgtianshu = (int) j_;
				menesArriveIdentify.setText("离下次");
				nextBigAunt.setText("排卵还有");
				apart.setText(NumberHelper.LeftPad_Tow_Zero(xgtianshu));

			} else {

				cursor = db.rawQuery("select * from pregant where goover=1 order by recordTime asc limit 1", null);
				cursor.moveToFirst();
				String recordTime_3 = cursor.getString(cursor.getColumnIndex("recordTime"));

				try {
					calendar_.setTime(sdf.parse(recordTime_3));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// With the earliest goover 1 day still ahead, the latest end on or before today
				// becomes the Coincide reference; the query assumes such an end exists.
				if (calendar_.after(calendar)) {
					cursor = db.rawQuery("select * from pregant where recordTime<='" + time + "' and arrive=2 order by recordTime desc limit 1", null);
					cursor.moveToFirst();
					recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));

					map = Coincide(recordTime, recordTime_3, context);

					// A window row on or after that end means the window belongs to the current
					// cycle; otherwise the count goes to the latest goover 1 day.
					cursor = db.rawQuery("select * from pregant where recordTime>='" + recordTime + "'" + " and goover=2", null);
					if (cursor.getCount() > 0) {
						cursor = db.rawQuery("select * from pregant where goover=2 or goover=3 order by recordTime asc limit 1", null);
						cursor.moveToFirst();
						recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));

						System.out.println("recordTime in====" + recordTime);
						try {
							calendar_.setTime(sdf.parse(recordTime));
						} catch (Exception e) {

							e.printStackTrace();
						}
						// If the earliest window day is still ahead, state is 2 and the count is
						// days until it.
						if (calendar_.after(calendar)) {

							map.put("state", 2);
							int d = calculationLastDay(time, recordTime);
							menesArriveIdentify.setText("离下次");
							nextBigAunt.setText("排卵还有");
							apart.setText(NumberHelper.LeftPad_Tow_Zero(d));

						} else {
							// Otherwise, if the last window day is today or later, today lies
							// inside the window: state 4 is set only when the table holds no
							// center day at all, and the count is days left to the last window
							// day.
							cursor = db.rawQuery("select * from pregant where goover=2 order by recordTime desc limit 1", null);
							cursor.moveToFirst();
							recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
							try {
								calendar_.setTime(sdf.parse(recordTime));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							System.out.println("recordTime ---recordTime="
									+ recordTime + "time=" + time);
							int d;
							if (calendar_.after(calendar) || calendar_.equals(calendar)) {

								cursor = db.rawQuery("select * from pregant where goover=3", null);
								if (cursor.getCount() <= 0) {
									map.put("state", 4);
								}
								d = calculationLastDay(recordTime,time);
								menesArriveIdentify.setText("离排卵");
								nextBigAunt.setText("结束还有");
								apart.setText(NumberHelper.LeftPad_Tow_Zero(d));
							} else {
								cursor = db.rawQuery("select * from pregant where goover=1 order by recordTime asc limit 1", null);
								cursor.moveToFirst();
								recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));
								try {
									calendar_.setTime(sdf.parse(recordTime));
								} catch (ParseException e) {

									e.printStackTrace();
								}
								cursor = db.rawQuery("select * from pregant where goover=1 order by recordTime desc limit 1", null);
								cursor.moveToFirst();
								recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));

								Calendar calendar__ = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
								try {
									calendar__.setTime(sdf.parse(recordTime));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// Once the window is past, the next one is estimated from the
								// earliest goover 1 day plus PeriodCycle minus 14, the center
								// offset used when rows are written. If that center falls before
								// the latest goover 1 day, the target is the day after that run;
								// otherwise it is the center minus 5, or the day after the run
								// when that is not later. Example: cycle 28 and a run from P to
								// P+4 give center P+14 and target P+9.
								calendar_.add(Calendar.DAY_OF_MONTH, PeriodCycle- 14);

								if (calendar_.before(calendar__)) {
									calendar__.add(Calendar.DAY_OF_MONTH, 1);
								} else {
									calendar_.add(Calendar.DAY_OF_MONTH, -5);
									if (calendar_.after(calendar__)) {
										// calendar__ now refers to the same Calendar object as
										// calendar_; neither is changed afterwards.
										calendar__ = calendar_;
									} else {
										calendar__.add(Calendar.DAY_OF_MONTH,1);
									}
								}
								d = calculationLastDay(
										sdf.format(calendar__.getTime()), time);

								menesArriveIdentify.setText("离下次");
								nextBigAunt.setText("排卵还有");
								apart.setText(NumberHelper.LeftPad_Tow_Zero(d));

							}
							System.out.println("apartDay=" + d);
						}

					} else {
						// Without a window after the latest end, the count runs to the latest
						// goover 1 day.
						cursor = db.rawQuery(
								"select * from pregant where goover=1 order by recordTime desc limit 1",
								null);
						cursor.moveToFirst();
						recordTime = cursor.getString(cursor
								.getColumnIndex("recordTime"));

						int d = calculationLastDay(time, recordTime);
						menesArriveIdentify.setText("离排卵");
						nextBigAunt.setText("结束还有");
						apart.setText(NumberHelper.LeftPad_Tow_Zero(d));
					}

				} else {
					// When the earliest goover 1 day is today or earlier, apart shows 0 and map
					// stays null.
					apart.setText("0");
				}

			}
		} else {
			System.out.println("///////////////////////////////////////////");
		}
		return map;
	}

	/**
	 * Positions the phase bar and its dots from a Coincide map, lights the dots already reached,
	 * writes the current phase and day number, sets a weekday background picture and returns the
	 * phase: 1 to 4, or 5 when today's row is a center day. One day is 24 dp of bar width. A null
	 * map lights every dot, puts the indicator 540 dp in and returns 1.
	 */
	public static int doIndicate(final Activity context,
			ImageView indicator2, RelativeLayout progress2,
			RelativeLayout progressvalue2, final ImageView dot2,
			final ImageView dot3, final ImageView dot4, final ImageView dot5,
			final ImageView dot6, TextView identi1, TextView identi2,
			TextView identi3, TextView identi4, TextView identi5,
			ImageView back, TextView arc_re1_special, HashMap<String, Integer> hashmap) {

		String recordTime = "";
		int result = 1;
		final Drawable nowcircledot = context.getResources().getDrawable(
				R.drawable.nowcircledot);
		final Drawable normalcircledot = context.getResources()
				.getDrawable(R.drawable.normalcircledot);

		float density = getDensity(context);
		System.out.println("density===" + density);
		RelativeLayout.LayoutParams indicator2_para = (RelativeLayout.LayoutParams) indicator2
				.getLayoutParams();
		RelativeLayout.LayoutParams progress2_para = (RelativeLayout.LayoutParams) progress2
				.getLayoutParams();

		RelativeLayout.LayoutParams progressvalue2_para = (RelativeLayout.LayoutParams) progressvalue2
				.getLayoutParams();

		RelativeLayout.LayoutParams dot2_para = (RelativeLayout.LayoutParams) dot2
				.getLayoutParams();

		RelativeLayout.LayoutParams dot3_para = (RelativeLayout.LayoutParams) dot3
				.getLayoutParams();

		RelativeLayout.LayoutParams dot4_para = (RelativeLayout.LayoutParams) dot4
				.getLayoutParams();

		RelativeLayout.LayoutParams dot5_para = (RelativeLayout.LayoutParams) dot5
				.getLayoutParams();

		RelativeLayout.LayoutParams dot6_para = (RelativeLayout.LayoutParams) dot6
				.getLayoutParams();

		if (hashmap == null) {
			dot2.setImageDrawable(nowcircledot);
			dot3.setImageDrawable(nowcircledot);
			dot4.setImageDrawable(nowcircledot);
			dot5.setImageDrawable(nowcircledot);
			dot6.setImageDrawable(nowcircledot);
			indicator2_para.leftMargin = (int) (540 * density);
			indicator2.setLayoutParams(indicator2_para);
		} else {
			// circleWidth is one day in dp; every margin and width below is a day count times 24
			// times density.
			int circleWidth = 24;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Calendar calendar_zw = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			String time = sdf.format(calendar_zw.getTime());
			DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
					.getInstance(context);		
			SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select * from pregant where recordTime<='"
									+ time
									+ "' and arrive=1 order by recordTime desc limit 1",
							null);
			// A start on or before today must exist, since the cursor is read without checking its
			// count.
			cursor.moveToFirst();
			recordTime = cursor.getString(cursor.getColumnIndex("recordTime"));

			// ApartDay counts days since the latest start, 0 on the start day itself.
			int ApartDay = calculationLastDay(recordTime, time);
			if (hashmap.get("has") == 1) {
				int unSafe = hashmap.get("dot1") + hashmap.get("dot2")
						+ hashmap.get("dot3") + hashmap.get("dot4")
						+ hashmap.get("dot5");

				// The bar spans the sum of the five segments; without a center day one day is
				// taken off. Example: dots 5, 2, 5, 4 and 7 with has 1 at density 2 give 23 x 24 x
				// 2 = 1104 px.
				progress2_para.width = (int) (density * circleWidth * unSafe);
			} else {
				int unSafe = hashmap.get("dot1") + hashmap.get("dot2")
						+ hashmap.get("dot3") + hashmap.get("dot4")
						+ hashmap.get("dot5") - 1;

				progress2_para.width = (int) (density * circleWidth * unSafe);
			}

			progress2.setLayoutParams(progress2_para);

			System.out.println("ApartDay=" + ApartDay);

			// dot2 sits at the end of the first segment, dot1 - 1 days in; the indicator and the
			// filled part track ApartDay, the indicator shifted a further 7 dp.
			dot2_para.leftMargin = (int) (density * circleWidth * (hashmap
					.get("dot1") - 1));
			dot2.setLayoutParams(dot2_para);

			indicator2_para.leftMargin = (int) (density * ApartDay * circleWidth + 7 * density);
			indicator2.setLayoutParams(indicator2_para);

			progressvalue2_para.width = (int) (density * circleWidth * ApartDay);
			progressvalue2.setLayoutParams(progressvalue2_para);
			// A zero dot2 pulls dot3 back by one circle width (-24 dp) and hides it; dot4 and dot5
			// get the same treatment below when their segments are zero.
			if (hashmap.get("dot2") == 0) {
				dot3_para.leftMargin = (int) (-24 * density);
				dot3.setLayoutParams(dot3_para);
				dot3.setVisibility(View.INVISIBLE);
				identi1.setText("排卵期");
			} else {
				dot3_para.leftMargin = (int) (density * circleWidth * (hashmap
						.get("dot2") - 1));
				dot3.setLayoutParams(dot3_para);
			}
			if (hashmap.get("dot3") == 0) {
				dot4_para.leftMargin = (int) (-24 * density);
				dot4.setLayoutParams(dot4_para);
				dot4.setVisibility(View.INVISIBLE);
				identi2.setText("");

				if (hashmap.get("dot4") == 0) {
					RelativeLayout.LayoutParams identi1_para = (RelativeLayout.LayoutParams) identi1
							.getLayoutParams();

					identi1_para.leftMargin = (int) (-20 * density);
					identi1.setLayoutParams(identi1_para);
					identi3.setText("");
					identi4.setText("");
					dot5_para.leftMargin = (int) (-24 * density);
					dot5.setLayoutParams(dot5_para);
				} else {
					if (hashmap.get("has") == 1) {
						dot5_para.leftMargin = (int) (density * circleWidth * (hashmap
								.get("dot4")));
					} else {
						identi3.setText("");
						dot5_para.leftMargin = (int) (density * circleWidth * (hashmap
								.get("dot4") - 1));
					}

					dot5.setLayoutParams(dot5_para);
				}

			} else {
				dot4_para.leftMargin = (int) (density * circleWidth * (hashmap
						.get("dot3") - 1));
				dot4.setLayoutParams(dot4_para);
				if (hashmap.get("has") == 1) {
					dot5_para.leftMargin = (int) (density * circleWidth * (hashmap
							.get("dot4")));
				} else {
					identi3.setText("");
					dot5_para.leftMargin = (int) (density * circleWidth * (hashmap
							.get("dot4") - 1));
				}

				dot5.setLayoutParams(dot5_para);
			}

			dot6_para.leftMargin = (int) (density * circleWidth * (hashmap
					.get("dot5") - 2));
			dot6.setLayoutParams(dot6_para);

			// 根据已走过的进度判断当前所处阶段并点亮对应的圆点
			float forecast = progressvalue2_para.width - circleWidth * density
					/ 2;
			// forecast is the filled width minus half a circle; the thresholds below add the dot
			// margins in order plus one circle per dot already passed. Example: density 2,
			// ApartDay 3 and dot1 5 give forecast 144 - 24 = 120 px, below dot2's margin of 192
			// px, so result stays 1 and the text says day 4.
			if (forecast < dot2_para.leftMargin) {
				result = 1;

			}
			if (forecast >= dot2_para.leftMargin) {
				dot2.setImageDrawable(nowcircledot);
				result = 2;
			} else {
				dot2.setImageDrawable(normalcircledot);
			}
			// result advances only at dot2, dot3 and dot5; reaching dot4 or dot6 changes their
			// images but not the phase.
			if (forecast >= dot3_para.leftMargin + dot2_para.leftMargin
					+ circleWidth * density) {
				dot3.setImageDrawable(nowcircledot);
				result = 3;
			} else {
				dot3.setImageDrawable(normalcircledot);
			}
			if (forecast >= dot3_para.leftMargin + dot2_para.leftMargin
					+ dot4_para.leftMargin + 48 * density) {
				dot4.setImageDrawable(nowcircledot);
			} else {
				dot4.setImageDrawable(normalcircledot);
			}
			if (forecast >= dot3_para.leftMargin + dot2_para.leftMargin
					+ dot4_para.leftMargin + dot5_para.leftMargin + 72 * density) {
				dot5.setImageDrawable(nowcircledot);
				result = 4;
			} else {
				dot5.setImageDrawable(normalcircledot);
			}
			if (forecast >= dot3_para.leftMargin + dot2_para.leftMargin
					+ dot4_para.leftMargin + dot5_para.leftMargin
					+ dot6_para.leftMargin + 96 * density) {
				dot6.setImageDrawable(nowcircledot);
			} else {
				dot6.setImageDrawable(normalcircledot);
			}

			if (result == 1) {
				arc_re1_special.setText("您正处于  月经期  "
						+ "第" + (ApartDay + 1) + "天");

			} else if (result == 2) {
				// The day number inside a phase subtracts the earlier segments from ApartDay:
				// phase 2 subtracts dot1, phase 3 dot1 and dot2, phase 4 dot1 to dot4.
				ApartDay = ApartDay - hashmap.get("dot1");
				arc_re1_special.setText("您正处于  安全期  " + "第" + (ApartDay + 1)
						+ "天");
			} else if (result == 3) {
				ApartDay = ApartDay - hashmap.get("dot1") - hashmap.get("dot2");
				arc_re1_special.setText("您正处于  排卵期  "
						+ "第" + (ApartDay + 1) + "天");

			} else if (result == 4) {
				ApartDay = ApartDay - hashmap.get("dot1") - hashmap.get("dot2")
						- hashmap.get("dot3") - hashmap.get("dot4");
				arc_re1_special.setText("您正处于  黄体期  " + "第" + ApartDay + "天");
			}
			// Today's row overrides the phase text when it is the center day, and the method then
			// returns 5.
			cursor = db.rawQuery("select * from pregant where recordTime='"
					+ time + "'", null);
			while (cursor.moveToNext()) {
				int goover = cursor.getInt(cursor.getColumnIndex("goover"));
				if (goover == 3) {
					arc_re1_special.setText("您正处于  排卵日");
					result = 5;
					break;
				}
			}		
		}
		int[] ivDrawable = { R.drawable.back_pic1, R.drawable.back_pic2,
				R.drawable.back_pic3, R.drawable.back_pic4, R.drawable.back_pic5,
				R.drawable.back_pic6, R.drawable.back_pic7, };
		Calendar ivCAL = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the seven pictures with
		// Sunday first; this also runs for a null map.
		back.setImageDrawable(context.getResources().getDrawable(ivDrawable[ivCAL.get(Calendar.DAY_OF_WEEK)-1]));
		return result;
	}

	/**
	 * Builds one calendar cell for myDate: the day number centered, a temperature icon to its left
	 * and an edit icon to its right when those fields are set, a row of icons for sex and
	 * contraception, and a strip below colored by goover. Today's cell gets a tinted background. A
	 * day with no row shows only the number.
	 */
	public static RelativeLayout getCalGridView(Activity context, Date myDate,
			Calendar calSelected) {
		@SuppressWarnings("deprecation")
		final int year_ = myDate.getYear() + 1900;
		@SuppressWarnings("deprecation")
		final int month_ = myDate.getMonth() + 1;
		@SuppressWarnings("deprecation")
		final int day_ = myDate.getDate();
		String recordTime = year_ + NumberHelper.LeftPad_Tow_Zero(month_)
				+ NumberHelper.LeftPad_Tow_Zero(day_);
		// getInfo returns null for a day without a row; each read of the map below sits in a try
		// block that swallows the resulting exception and keeps the default.
		HashMap<String, Object> hashmap = getInfo(recordTime, context);
		@SuppressWarnings("unused")
		LinearLayout.LayoutParams customParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Fixed view ids let the relative rules refer to the rows: line2 sits below line1 (88),
		// line3 below line2 (77), and the icons beside the text (99).
		final int idOfline1 = 88;
		final int idOfline2 = 77;
		final int idOfText = 99;

		// A 2 dp padding on all sides, converted with the activity's display density.
		int right = (int) (2 * getDensity(context));
		int bottom = (int) (2 * getDensity(context));
		int top = (int) (2 * getDensity(context));
		int left = (int) (2 * getDensity(context));

		RelativeLayout re1 = new RelativeLayout(context);
		re1.setPadding(left, top, right, bottom);
		re1.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams params1_11 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final RelativeLayout line2 = new RelativeLayout(context);
		line2.setId(idOfline2);
		LayoutParams para_line2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		para_line2.addRule(RelativeLayout.BELOW, idOfline1);
		re1.addView(line2, para_line2);
		LayoutParams Textparams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Textparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		final TextView text = new TextView(context);
		text.setId(idOfText);
		text.setTextSize(20);
		// month_ is 1-based and Calendar.MONTH is 0-based, so the day is black when its 1-based
		// month equals calSelected's 0-based month, with 12 folded to 0, and grey otherwise. A
		// calendar that getDates has moved 42 days past its grid start lies in the following
		// month, and so matches the days of the displayed month.
		int month = month_;
		if (month_ >= 12) {
			month = 0;
		}
		if (month == calSelected.get(Calendar.MONTH)) {
			text.setTextColor(Color.rgb(0, 0, 0));
		} else {
			text.setTextColor(Color.rgb(142, 142, 142));
		}
		text.setText(NumberHelper.LeftPad_Tow_Zero(day_));
		line2.addView(text, Textparams);

		String temperaturevalue = "";
		try {
			temperaturevalue = hashmap.get("temperature").toString();
		} catch (Exception e) {

		}

		// Any non-empty stored temperature shows the icon; the value itself is not displayed in
		// the cell.
		if (temperaturevalue.length() != 0) {
			ImageView temperature = new ImageView(context);
			temperature.setImageDrawable(context.getResources().getDrawable(
					R.drawable.calendar_temperature));
			LayoutParams temperature_param = new RelativeLayout.LayoutParams(
					20, 20);
			temperature_param.addRule(RelativeLayout.CENTER_VERTICAL);
			temperature_param.addRule(RelativeLayout.LEFT_OF, idOfText);
			line2.addView(temperature, temperature_param);
			
		}
		String extString1 = "";
		try {

			extString1 = hashmap.get("extString1").toString();
		} catch (Exception e) {

		}

		if (extString1.length() != 0) {
			ImageView edit = new ImageView(context);
			RelativeLayout.LayoutParams edit_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			edit.setImageDrawable(context.getResources().getDrawable(
					R.drawable.calendar_edit));
			edit_param.addRule(RelativeLayout.RIGHT_OF, idOfText);
			edit_param.addRule(RelativeLayout.CENTER_VERTICAL);
			line2.addView(edit, edit_param);
		}
		LinearLayout line1 = new LinearLayout(context);
		line1.setId(idOfline1);
		RelativeLayout.LayoutParams para_line1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (10 * getDensity(context)));
		para_line1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params1_11.weight = 1;
		int sexvalue = 0;
		try {
			// The cast to Integer matches getInfo, which boxes the int columns; a null map is
			// caught like a missing key.
			sexvalue = (Integer) hashmap.get("sex");
		} catch (Exception e) {
		}
		if (sexvalue == 1) {
			ImageView sex = new ImageView(context);
			sex.setImageDrawable(context.getResources().getDrawable(
					R.drawable.calendar_sex));
			line1.addView(sex, params1_11);
		}
		int contraception = 0;
		try {
			contraception = (Integer) hashmap.get("contraception");
		} catch (Exception e) {
		}
		// contraception 1 and 2 add one icon each, 3 adds both.
		if (contraception == 1) {
			ImageView toolcontraceptive = new ImageView(context);
			toolcontraceptive.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.calendar_toolcontraceptive));
			line1.addView(toolcontraceptive, params1_11);

		} else if (contraception == 2) {
			ImageView pill = new ImageView(context);
			pill.setImageDrawable(context.getResources().getDrawable(
					R.drawable.calendar_pill));
			line1.addView(pill, params1_11);
		} else if (contraception == 3) {
			ImageView toolcontraceptive = new ImageView(context);
			toolcontraceptive.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.calendar_toolcontraceptive));
			ImageView pill = new ImageView(context);
			pill.setImageDrawable(context.getResources().getDrawable(
					R.drawable.calendar_pill));
			line1.addView(toolcontraceptive, 1, params1_11);
			line1.addView(pill, params1_11);
		}

		re1.addView(line1, para_line1);
		LinearLayout line3 = new LinearLayout(context);
		RelativeLayout.LayoutParams line3params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 10);
		line3params.addRule(RelativeLayout.BELOW, idOfline2);
		line3params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int goover = 0;
		try {
			goover = (Integer) hashmap.get("goover");
		} catch (Exception e) {
		}
		// The strip follows the same goover codes that getPaint and ClickEvent use; any other
		// value clears the background.
		if (goover == 4) {
			line3.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.menstrualperiod_identification));
		} else if (goover == 1) {
			line3.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.predictionperiod_identification));

		} else if (goover == 2) {
			line3.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.ovipositperiod_identification));
		} else if (goover == 3) {
			line3.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.ovipositday_identification));

		} else {
			line3.setBackgroundDrawable(null);

		}
		re1.addView(line3, line3params);
		Calendar mCalendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Date date = mCalendar.getTime();
		boolean isToday = false;
		// equalsDate compares only the day, so the current time of day does not matter.
		if (equalsDate(date, myDate)) {
			isToday = true;
		}
		if (isToday) {
			re1.setBackgroundColor(Color.rgb(240, 225, 215));
		}

		return re1;
	}

	/**
	 * True only when today's key has a row with goover 2 or 3; no row gives false.
	 */
	public static boolean isOvipositPeriod(Context context, String today) {
		boolean isOvipositPeriod = false;
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = null;
		cursor = db.rawQuery(
				"select * from pregant where recordTime=?",
				new String[] { String.valueOf(today) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int goover = cursor.getInt(cursor.getColumnIndex("goover"));
			if (goover == 2 || goover == 3) {
				isOvipositPeriod = true;
			} else {
				isOvipositPeriod = false;
			}
		}
		return isOvipositPeriod;
	}

	/**
	 * Checks the last completed cycle: it needs at least two starts before today, takes the
	 * second-latest start as calStart and the day before the latest start as CalEnd, and counts
	 * the days in between without a temperature. Zero missing days hands over to Analysis;
	 * otherwise a reminder with the count and the range is shown.
	 */
	@SuppressWarnings("deprecation")
	public static void AutoDate(TextView autoDateStateTextView,
			TextView autoDateTextview1, TextView noticeTextView,
			RelativeLayout promptbox, final Context context) {
		Calendar calStart = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar CalEnd = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = null;
		Calendar calendarNow = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Calendar cal_1 = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf_ = new SimpleDateFormat("yyyy.MM.dd");
		String nowTime = sdf.format(calendarNow.getTime());

		cursor = db
				.rawQuery(
						"select * from pregant where recordTime<'" + nowTime
								+ "' and arrive=1 order by recordTime desc",
						null);
		// Example: starts 28 days apart give a range of 28 days, from the older start through the
		// day before the newer one.
		if (cursor.getCount() >= 2) {
			cursor.moveToFirst();
			String temp = cursor.getString(cursor.getColumnIndex("recordTime"));
			try {
				cal_1.setTime(sdf.parse(temp));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal_1.add(Calendar.DAY_OF_MONTH, -1);
			CalEnd.setTime(cal_1.getTime());
			cursor.moveToNext();
			temp = cursor.getString(cursor.getColumnIndex("recordTime"));
			try {
				cal_1.setTime(sdf.parse(temp));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			calStart.setTime(cal_1.getTime());
			int count_ = 0;
			// The loop includes CalEnd; a day counts as missing when it has no row or an empty
			// temperature.
			while (cal_1.before(CalEnd) || cal_1.equals(CalEnd)) {
				cursor.close();
				cursor = db.rawQuery(
						"select * from pregant where recordTime='"
								+ sdf.format(cal_1.getTime()) + "'", null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					String temperature = cursor.getString(cursor
							.getColumnIndex("temperature"));
					if (temperature == null || "".equals(temperature)
							|| temperature.length() == 0) {
						count_++;
					}
				} else {
					count_++;
				}
				cal_1.add(Calendar.DAY_OF_MONTH, 1);
			}
			// Analysis relies on this zero count, since it parses every temperature in the range
			// without checking for null.
			if (count_ == 0) {
				Analysis(autoDateStateTextView, autoDateTextview1,
						noticeTextView, promptbox, context, calStart, CalEnd);

			} else {
				noticeTextView.setVisibility(View.VISIBLE);
				promptbox.setVisibility(View.GONE);
				noticeTextView.setText("检测提醒");
				autoDateTextview1.setText(sdf_.format(calStart.getTime())
						+ "到" + sdf_.format(CalEnd.getTime()) + "已经有"
						+ count_ + "天没有记录体温了.");
			}
		} else {
			promptbox.setVisibility(View.VISIBLE);
			autoDateStateTextView.setText("亲,您还没有记录一次完整的周期.");
			autoDateTextview1.setText("");
			noticeTextView.setText("");
		}
		if (cursor != null) {
			cursor.close();
		}
		if (dBHelper_basalTemperature.getLocalSQLiteDatabase() != null) {
			dBHelper_basalTemperature.getLocalSQLiteDatabase().close();
		}
	}

	/**
	 * Reads one cycle's temperatures from calStart to CalEnd and classifies it by where readings
	 * first exceed 36.7 and whether they stay above it, writing one verdict into the views. Two
	 * branches also read the day after CalEnd, reached by moving the caller's CalEnd forward one
	 * day.
	 */
	@SuppressWarnings("deprecation")
	public static void Analysis(TextView autoDateStateTextView,
			TextView autoDateTextview1, TextView noticeTextView,
			RelativeLayout promptbox, final Context context, Calendar calStart,
			Calendar CalEnd) {
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		float Tempure1 = 0;
		float Tempure2 = 0;
		boolean haveHigetTem = false;
		Cursor cursor = null;
		boolean alwaysHigtTem = true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String temperature = "";
		String firstHighTemTime = "";
		cursor = db.rawQuery("select * from pregant where recordTime>='"
				+ sdf.format(calStart.getTime()) + "' and recordTime<='"
				+ sdf.format(CalEnd.getTime())
				+ "' order by recordTime asc", null);
		while (cursor.moveToNext()) {
			temperature = cursor.getString(cursor.getColumnIndex("temperature"));
			// Float readings are compared with the double 36.7: parseFloat of 36.7 widened to
			// double is slightly above the literal, so a reading of exactly 36.7 counts as high
			// here and is not low at the <= test below.
			if (Float.parseFloat(temperature) > 36.7) {
				firstHighTemTime = cursor.getString(cursor.getColumnIndex("recordTime"));
				// A high reading on the cycle's first day leaves no rise to measure, so the method
				// reports that nothing can be told and returns early.
				if (firstHighTemTime.equals(sdf.format(calStart.getTime()))) {

					noticeTextView.setVisibility(View.GONE);
					promptbox.setVisibility(View.VISIBLE);
					autoDateStateTextView.setText("亲,暂时无法检测出您的体温状况.");
					autoDateTextview1.setVisibility(View.GONE);

					return;
				} else {
					haveHigetTem = true;
					break;
				}

			}
		}
		if (haveHigetTem) {
			// After the first high day, any reading at or below 36.7 up to CalEnd means the high
			// phase did not hold.
			cursor = db.rawQuery("select * from pregant where recordTime>'"
					+ firstHighTemTime + "' and recordTime<='"
					+ sdf.format(CalEnd.getTime())
					+ "' order by recordTime asc", null);
			while (cursor.moveToNext()) {
				temperature = cursor.getString(cursor
						.getColumnIndex("temperature"));
				if (Float.parseFloat(temperature) <= 36.7) {
					alwaysHigtTem = false;
					break;
				}
			}

			if (!alwaysHigtTem) {

				// The fall is measured from CalEnd to the day after it, the newer start. Example:
				// 37.0 then 36.4 gives a fall of 0.6, above 0.5; 37.0 then 36.8 gives about 0.2,
				// in the second band; no fall or a rise gives the undetermined message.
				cursor = db.rawQuery("select * from pregant where recordTime='"
						+ sdf.format(CalEnd.getTime()) + "'", null);
				// A row for CalEnd is assumed to exist; AutoDate's count guarantees that for the
				// range it passes.
				cursor.moveToFirst();
				Tempure1 = Float
						.parseFloat(cursor.getString(cursor
								.getColumnIndex("temperature")));
				CalEnd.add(Calendar.DAY_OF_MONTH, 1);
				cursor = db.rawQuery("select * from pregant where recordTime='"
						+ sdf.format(CalEnd.getTime()) + "'", null);
				cursor.moveToFirst();
				temperature = cursor.getString(cursor.getColumnIndex("temperature"));
				// A new period's start without a temperature shows no fall: nothing can be told yet.
				Tempure2 = temperature == null || temperature.length() == 0 ? Tempure1
						: Float.parseFloat(temperature);

				if (Tempure1 - Tempure2 > 0.5) {
					noticeTextView.setVisibility(View.GONE);
					promptbox.setVisibility(View.VISIBLE);
					autoDateStateTextView.setText("亲,检测迹象显示您黄体素浓度不够.");
					autoDateTextview1.setVisibility(View.VISIBLE);
					autoDateTextview1.setText("请注意测量基础体温的方式是否正确,并及时到医院做出诊断！");
					
				} else if ((Tempure1 - Tempure2 > 0) && (Tempure1 - Tempure2 <= 0.5)) {
					noticeTextView.setVisibility(View.GONE);
					promptbox.setVisibility(View.VISIBLE);
					autoDateStateTextView.setText("亲,检测迹象显示您黄体功能不良.");
					autoDateTextview1.setVisibility(View.VISIBLE);
					autoDateTextview1.setText("请注意测量基础体温的方式是否正确,并及时到医院做出诊断！");
					
				} else {
					noticeTextView.setVisibility(View.GONE);
					promptbox.setVisibility(View.VISIBLE);
					autoDateStateTextView.setText("亲,暂时无法检测出您的体温状况.");
					autoDateTextview1.setVisibility(View.GONE);
					
				}
			} else {
				// When readings stayed high to the end, the day after CalEnd decides: no
				// temperature gives the undetermined message, a reading at or below 36.7 the
				// normal one, and a high reading a further check for an end row (arrive 2) today
				// or later.
				CalEnd.add(Calendar.DAY_OF_MONTH, 1);
				cursor = db.rawQuery("select * from pregant where recordTime='"
						+ sdf.format(CalEnd.getTime()) + "'", null);
				cursor.moveToFirst();
				temperature = cursor.getString(cursor.getColumnIndex("temperature"));
				Tempure1 = temperature == null || temperature.length() == 0 ? 0
						: Float.parseFloat(temperature);
				if (Tempure1 == 0) {
					noticeTextView.setVisibility(View.GONE);
					promptbox.setVisibility(View.VISIBLE);
					autoDateStateTextView.setText("亲,暂时无法检测出您的体温状况.");
					autoDateTextview1.setVisibility(View.GONE);
				} else if (Tempure1 <= 36.7) {
					noticeTextView.setVisibility(View.GONE);
					promptbox.setVisibility(View.VISIBLE);
					autoDateStateTextView.setText("亲,检测迹象显示您排卵正常.");
					autoDateTextview1.setVisibility(View.VISIBLE);
					autoDateTextview1.setText("可以准备怀孕了.");

				} else {
					cursor = db.rawQuery("select * from pregant where recordTime>='"
									+ sdf.format(new java.util.Date())
									+ "' and arrive=2", null);
					if (cursor.getCount() > 0) {
						noticeTextView.setVisibility(View.GONE);
						promptbox.setVisibility(View.VISIBLE);
						autoDateStateTextView.setText("亲,检测迹象显示您早期流产.");
						autoDateTextview1.setVisibility(View.VISIBLE);
						autoDateTextview1.setText("请注意测量基础体温的方式是否正确,并及时到医院做出诊断！");
					} else {
						noticeTextView.setVisibility(View.GONE);
						promptbox.setVisibility(View.VISIBLE);
						autoDateStateTextView.setText("亲,检测迹象显示您已经怀孕.");
						autoDateTextview1.setVisibility(View.GONE);
						
					}

				}

			}
		} else {
			noticeTextView.setVisibility(View.GONE);
			promptbox.setVisibility(View.VISIBLE);
			autoDateStateTextView.setText("亲,检测迹象显示您没有排卵.");
			autoDateTextview1.setVisibility(View.VISIBLE);
			autoDateTextview1.setText("请注意测量基础体温的方式是否正确,并及时到医院做出诊断！");
		}

	}

	/**
	 * Colors the given Paint from the goover code of the row for time and returns the same object;
	 * no row or an unlisted code gives black.
	 */
	public static Paint getPaint(Paint paint, String time, Context context) {
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = null;
		cursor = db.rawQuery("select * from pregant where recordTime=?",
				new String[] { String.valueOf(time) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int goover = cursor.getInt(cursor.getColumnIndex("goover"));
			if (goover == 4) {
				paint.setColor(Color.rgb(252, 201, 218));
			} else if (goover == 3) {
				paint.setColor(Color.rgb(247, 110, 136));
			} else if (goover == 2) {
				paint.setColor(Color.rgb(243, 223, 138));
			} else if (goover == 1) {
				paint.setColor(Color.rgb(214, 214, 214));
			} else {
				paint.setColor(Color.BLACK);
			}
		} else {
			paint.setColor(Color.BLACK);
		}
		cursor.close();
		return paint;
	}

	/**
	 * True only when today's row exists and has a non-empty temperature.
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public static boolean notice(Context context) {
		boolean notice = false;
		String temp = "";
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		String time = sdf.format(new java.util.Date());
		cursor = db.rawQuery("select * from pregant where recordTime='" + time + "'", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			temp = cursor.getString(cursor.getColumnIndex("temperature"));
			if (temp == null || temp.equals("") || temp.length() == 0) {
				notice = false;
			} else {
				notice = true;
			}
		}
		return notice;
	}

	/**
	 * Returns today's stored temperature string, or the empty string when there is no row for
	 * today.
	 */
	public static String getTem(Context context) {
		String temp = "";
		DBHelper_basalTemperature dBHelper_basalTemperature = DBHelper_basalTemperature
				.getInstance(context);
		SQLiteDatabase db = dBHelper_basalTemperature.getReadableDatabase();
		Cursor cursor = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
				Locale.SIMPLIFIED_CHINESE);
		String time = sdf.format(new java.util.Date());
		cursor = db.rawQuery(
				"select * from pregant where recordTime='" + time + "'", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			temp = cursor.getString(cursor.getColumnIndex("temperature"));
		}
		return temp;
	}

	/**
	 * Replaces BaseApplication.list with three month adapters built from now: the current month
	 * first, then the previous and the next. Each adapter gets its grid from getDates along with
	 * the calendar that getDates has advanced past the grid.
	 */
	public static void getCalendar(Activity context) {

		BaseApplication.list=new ArrayList<CalendarGridViewAdapter>();
		Calendar tempSelected1 = Calendar.getInstance();
		Calendar tempSelected2 = Calendar.getInstance();
		Calendar tempSelected3 = Calendar.getInstance();
		// Copying the time makes all three calendars start at the same instant before the month
		// shifts; getDates sets the day to 1 afterwards, so clamping at month ends during add does
		// not change which month is built.
		tempSelected1.setTime(tempSelected1.getTime());
		tempSelected2.setTime(tempSelected1.getTime());
		tempSelected3.setTime(tempSelected1.getTime());
		tempSelected1.add(Calendar.MONTH, -1);
		CalendarGridViewAdapter gAdapter1 = new CalendarGridViewAdapter(context, getDates(tempSelected1), tempSelected1);
		CalendarGridViewAdapter gAdapter = new CalendarGridViewAdapter(context, getDates(tempSelected2), tempSelected2);
		tempSelected3.add(Calendar.MONTH, 1);
		CalendarGridViewAdapter gAdapter3 = new CalendarGridViewAdapter(context, getDates(tempSelected3),tempSelected3);

		// The list order is current, previous, next rather than chronological, so readers of the
		// list must index it that way.
		BaseApplication.list.add(gAdapter);
		BaseApplication.list.add(gAdapter1);
		BaseApplication.list.add(gAdapter3);
	}
}
