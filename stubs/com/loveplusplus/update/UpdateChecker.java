// Replacement for the update-check library com.loveplusplus.update (not served here). Off the
// main thread it reads the update JSON at U.getUpdate_Url(); when its versionCode is newer than
// the app's, it shows a dialog or a notification with the update message that opens the url.
package com.loveplusplus.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import utils.U;

public class UpdateChecker {

	private static final String CHANNEL_ID = "update";

	public static void checkForDialog(Context context) {
		new CheckUpdateTask(context, U.TYPE_DIALOG).execute();
	}

	public static void checkForNotification(Context context) {
		new CheckUpdateTask(context, U.TYPE_NOTIFICATION).execute();
	}

	static class CheckUpdateTask extends AsyncTask<Void, Void, String> {
		private final Context context;
		private final int type;

		CheckUpdateTask(Context context, int type) {
			this.context = context;
			this.type = type;
		}

		@Override
		protected String doInBackground(Void... args) {
			return U.GET(U.getUpdate_Url());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.getInt(U.APK_VERSION_CODE) <= U.getVersionCode())
					return;
				String url = obj.getString(U.APK_DOWNLOAD_URL);
				String message = obj.optString(U.APK_UPDATE_CONTENT);
				if (type == U.TYPE_DIALOG)
					showDialog(url, message);
				else
					showNotification(url, message);
			} catch (JSONException e) {
				Log.d(U.Tag, "no update: " + e.getMessage());
			}
		}

		private void showDialog(final String url, String message) {
			new AlertDialog.Builder(context)
					.setTitle("New version")
					.setMessage(message)
					.setPositiveButton("Update", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					})
					.setNegativeButton("Later", null)
					.show();
		}

		private void showNotification(String url, String message) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent open = PendingIntent.getActivity(context, 0,
					new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PendingIntent.FLAG_IMMUTABLE);
			Notification.Builder builder = new Notification.Builder(context)
					.setSmallIcon(android.R.drawable.stat_sys_download_done)
					.setContentTitle("New version")
					.setContentText(message)
					.setContentIntent(open)
					.setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(
						new NotificationChannel(CHANNEL_ID, "Updates", NotificationManager.IMPORTANCE_DEFAULT));
				builder.setChannelId(CHANNEL_ID);
			}
			manager.notify(0, builder.build());
		}
	}
}
