// Stand-in for Umeng's update SDK.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.*;
import android.net.*;
import android.os.*;

import java.net.*;
import java.util.Scanner;

import org.json.JSONObject;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;
	private static boolean autoPopup = true;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void setUpdateAutoPopup(boolean updateAutoPopup) {
		autoPopup = updateAutoPopup;
	}

	public static void update(Context context) {
		UpdateResponse response = new UpdateResponse();
		int status = check(context, response);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (status == 0 && autoPopup) {
				showUpdateDialog(context, response);
			}
			listener.onUpdateReturned(status, response);
		});
	}

	private static int check(Context context, UpdateResponse response) {
		NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		if (network == null || network.getType() != ConnectivityManager.TYPE_WIFI) {
			return 2;
		}
		try {
			// The release JSON comes from the umeng.update.url system property, not from Umeng's
			// own servers as in the real SDK.
			URLConnection connection = new URL(System.getProperty("umeng.update.url")).openConnection();
			connection.setReadTimeout(5000);
			JSONObject release = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
			if (release.getInt("version_code") <= context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode) {
				return 1;
			}
			response.version = release.getString("version");
			response.updateLog = release.getString("update_log");
			response.path = release.getString("path");
			return 0;
		} catch (Exception e) {
			return 3;
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setTitle("新版本 " + updateInfo.version).setMessage(updateInfo.updateLog)
				.setPositiveButton("更新", (dialog, which) -> context
						.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.path))))
				.setNegativeButton("取消", null).show();
	}
}
