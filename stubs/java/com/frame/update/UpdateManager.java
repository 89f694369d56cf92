package com.frame.update;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.frame.H;

/**
 * Stand-in (com.frame library): the update check. Asks server/update?package=... for the newest
 * release ({"versionCode":..., "versionName":..., "url":...}) and, when it is newer than the
 * installed version, shows a dialog over the activity in front.
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private DialogButtonListener dialogButtonListener;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void setDialogButtonListener(DialogButtonListener listener) {
		dialogButtonListener = listener;
	}

	public void update(final String server) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String packageName = context.getPackageName();
					HttpURLConnection connection = (HttpURLConnection) new URL(server
							+ "/update?package=" + packageName).openConnection();
					connection.setConnectTimeout(3000);
					connection.setReadTimeout(3000);
					InputStream in = connection.getInputStream(); // throws unless 2xx
					final JSONObject release = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
					int installed = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
					if (release.getInt("versionCode") > installed) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								showDialog(release.optString("versionName"));
							}
						});
					}
				} catch (Exception e) {
					Log.i(TAG, "no update: " + e);
				}
			}
		}).start();
	}

	private void showDialog(String versionName) {
		Activity activity = H.getFrontActivity();
		if (activity == null) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("Update")
				.setMessage("Version " + versionName + " is available.")
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialogButtonListener != null) {
							dialogButtonListener.cancel();
						}
					}
				}).show();
	}
}
