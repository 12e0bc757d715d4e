package com.ci123.aspregnant;

import android.app.Application;
import android.content.Context;

import com.ci123.aspregnant.adapter.CalendarGridViewAdapter;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The application object. It keeps the foreground flag behind the password screen and the inputs
 * of the last prediction run (cycle length, period length, newest period start), so
 * Tools.UpdatePrediction recomputes only when one of them changes.
 */
public class BaseApplication extends Application {

	/** True while the app is in the foreground; BaseActivity clears it in onStop. Splash sets it at launch. */
	private boolean alive = false;
	/** Static, so the older screens (GetDate, CiHome) read and write the same cache as these getters and setters. */
	public static String menstrualPeriodCycle = "";
	private String menstrualPeriodDay = "";
	public static String nearestBigAunt = "";
	/** Older screens: today has a temperature; CiCalendar's cached month adapters (current, previous, next). */
	public static boolean todayHavTem = false;
	public static ArrayList<CalendarGridViewAdapter> list;
	/** Release date shown by CiAbout. */
	public static String APP_Date = "2013-07-01";
	public static float density;

	@Override
	public void onCreate() {
		super.onCreate();
		// The cache belongs to this application object: a new one (a new process, or a host that
		// builds the application again) starts empty.
		menstrualPeriodCycle = "";
		nearestBigAunt = "";
		todayHavTem = false;
		list = null;
		density = getResources().getDisplayMetrics().density;
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	public String getMenstrualPeriodCycle() {
		return menstrualPeriodCycle;
	}

	public void setMenstrualPeriodCycle(String menstrualPeriodCycle) {
		this.menstrualPeriodCycle = menstrualPeriodCycle == null ? "" : menstrualPeriodCycle;
	}

	public String getMenstrualPeriodDay() {
		return menstrualPeriodDay;
	}

	public void setMenstrualPeriodDay(String menstrualPeriodDay) {
		this.menstrualPeriodDay = menstrualPeriodDay == null ? "" : menstrualPeriodDay;
	}

	public String getNearestBigAunt() {
		return nearestBigAunt;
	}

	/** yyyyMMdd of the newest recorded period start. */
	public void setNearestBigAunt(String nearestBigAunt) {
		this.nearestBigAunt = nearestBigAunt == null ? "" : nearestBigAunt;
	}

	/**
	 * The maker's server, without a trailing slash: the preference "server" (file "CiAsPregnant"),
	 * for example http://127.0.0.1:8080, or the default address below.
	 */
	public static String getServer(Context context) {
		return Tools.getSharedPreferences(context).getString("server", "http://203.0.113.10");
	}

	/** A client for the server calls, giving up after 15 seconds without a connection or an answer. */
	public static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		return new DefaultHttpClient(params);
	}

	/** GET url; the body of a 200 answer as UTF-8 text. Any other answer or a failed call throws. */
	public static String Request(String url, Context context) throws Exception {
		HttpResponse response = createHttpClient().execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new Exception("HTTP " + response.getStatusLine().getStatusCode());
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
