package com.ci123.aspregnant;

import android.app.Application;

/**
 * The application object. It keeps the foreground flag behind the password screen and the inputs
 * of the last prediction run (cycle length, period length, newest period start), so
 * Tools.UpdatePrediction recomputes only when one of them changes.
 */
public class BaseApplication extends Application {

	/** True while the app is in the foreground; BaseActivity clears it in onStop. */
	private boolean alive = true;
	private String menstrualPeriodCycle = "";
	private String menstrualPeriodDay = "";
	private String nearestBigAunt = "";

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
}
