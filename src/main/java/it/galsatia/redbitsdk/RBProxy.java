package it.galsatia.redbitsdk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Observable;

/**
 * Hands the activity's lifecycle strings to its observers and tells the game of orientation
 * changes through a local broadcast.
 */
public class RBProxy extends Observable {

	public static final String OrientationChanged = "OrientationChanged";

	private Context context;

	public RBProxy(Context context) {
		this.context = context;
	}

	@Override
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}

	public void orientationChanged(int orientation) {
		Intent intent = new Intent(OrientationChanged);
		intent.putExtra("orientation", orientation);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
