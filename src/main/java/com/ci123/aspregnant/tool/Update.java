package com.ci123.aspregnant.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The app update. str is the reply of update.php: the address of the newer package. The package
 * is fetched on a thread of its own into the app's files (readable by the installer) and then
 * handed to the system installer.
 */
public class Update {
	public static final String FILE = "aspregnant.apk";

	@SuppressWarnings("deprecation")
	public Update(Context context, final String str) {
		final Context app = context.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(str).openStream();
					OutputStream out = app.openFileOutput(FILE, Context.MODE_WORLD_READABLE);
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					in.close();
					out.close();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(app.getFileStreamPath(FILE)), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					app.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
