// Stand-in for Vungle's VunglePub (an ad service, not served here): an ad is playable once init
// has run and while the device has an active network; playing one tells each listener of a
// start, a completed view and an end. Calls are logged under the tag "VunglePub".
package com.vungle.publisher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {

	private static final String TAG = "VunglePub";
	private static VunglePub instance;

	private Context context;
	private final List<EventListener> listeners = new ArrayList<EventListener>();

	public static synchronized VunglePub getInstance() {
		if (instance == null)
			instance = new VunglePub();
		return instance;
	}

	public void init(Context context, String appId) {
		Log.d(TAG, "init " + appId);
		this.context = context;
	}

	public void setEventListeners(EventListener... eventListeners) {
		listeners.clear();
		listeners.addAll(Arrays.asList(eventListeners));
	}

	public void clearEventListeners() {
		Log.d(TAG, "clearEventListeners");
		listeners.clear();
	}

	public void onResume() {
		Log.d(TAG, "onResume");
	}

	public void onPause() {
		Log.d(TAG, "onPause");
	}

	public boolean isAdPlayable() {
		if (context == null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public void playAd() {
		Log.d(TAG, "playAd");
		for (EventListener listener : new ArrayList<EventListener>(listeners)) {
			listener.onAdStart();
			listener.onVideoView(true, 15000, 15000);
			listener.onAdEnd(false);
		}
	}
}
