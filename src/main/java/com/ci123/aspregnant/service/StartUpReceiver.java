/*
 * Receives a broadcast (start-up, per the class doc), logs it to standard output and passes the
 * context to Tools.registerClock.
 */
package com.ci123.aspregnant.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ci123.aspregnant.Tools;

/**
 * 开关机自动启动
 *
 */
public class StartUpReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("||||||||||||||StartUpReceiver");
		Tools.registerClock(context);
	}
}
