// A plain stand-in written for this project for the hosted service Umeng (feedback): there are no developer replies to fetch.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	/** Nothing to fetch. */
	public void sync() {
	}
}
