/*
 * Runs the app's activity: onCreate makes an RBProxy observed by the RBAdMobManager singleton,
 * makes an orientation listener and calls U.init. Resume and pause then reach the listener, the
 * proxy's observers and U in that order.
 */
package it.galsatia.redbitsdk;

import android.app.Activity;
import android.hardware.SensorManager;
import android.os.Bundle;

import it.galsatia.redbitsdk.admob.RBAdMobManager;
import utils.U;

/**
 * The app's start: joins the SDK's parts and U to the activity's lifecycle.
 */
public class RedBitCocosActivity extends Activity {

	public RBProxy proxy;
	/**
	 * Time of the last orientation report; AppTest zeroes it to open the one-report-a-second
	 * window.
	 */
	long lastOrientationChange = 0;
	private OrientationListener orientationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		proxy = new RBProxy(this);
		proxy.addObserver(RBAdMobManager.getInstance(this));
		orientationListener = new OrientationListener(this, this, SensorManager.SENSOR_DELAY_NORMAL);
		U.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		orientationListener.enable();
		proxy.notifyObservers("onResume");
		U.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		orientationListener.disable();
		proxy.notifyObservers("onPause");
		U.onPause();
	}

	@Override
	protected void onDestroy() {
		U.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		U.onBackPressed();
	}
}
