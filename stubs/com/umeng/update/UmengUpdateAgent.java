// A plain stand-in written for this project for the hosted service Umeng (update check): always answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener sListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/** Posts status 1 (no update) to the listener registered when the answer runs on the main looper. */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener != null) {
					sListener.onUpdateReturned(1, null);
				}
			}
		});
	}

	/** Never reached: there is no update to show. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
