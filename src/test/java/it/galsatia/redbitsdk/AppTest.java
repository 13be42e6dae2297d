/*
 * Robolectric tests that launch RedBitCocosActivity through Host with the Host.ANSWER reply and
 * check what follows from the start, the orientation listener, the lifecycle steps and the back
 * key. Before each test a receiver copies the orientation extra of every OrientationChanged local
 * broadcast into reported. These broadcasts arrive only when the main looper is idled, so each
 * check idles first. Most other effects are read back from log lines through Host.logs.
 */
package it.galsatia.redbitsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import it.galsatia.redbitsdk.admob.RBAdMobManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import utils.U;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final List<Integer> reported = new ArrayList<Integer>();

	@Before
	public void listenForOrientation() {
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reported.add(intent.getIntExtra("orientation", 0));
			}
		}, new IntentFilter(RBProxy.OrientationChanged));
	}

	@Test
	public void startReadsConfigSetsUpServicesAndCachesAnInterstitial() throws Exception {
		// amobs is a static list, so it is emptied first and the expected string then holds only
		// what this launch adds.
		U.amobs.clear();
		RedBitCocosActivity activity = Host.launch(Host.ANSWER).get();

		assertEquals("[Amob [c=ca-app-pub-0000000000000000/0000000000, b=ca-app-pub-0000000000000000/1111111111]]",
				U.amobs.toString());
		assertTrue(U.sharedPreferences.getBoolean("isFirst", false));
		assertTrue(Host.logs("VunglePub").contains("init YOUR_VUNGLE_APP_ID"));
		assertTrue(Host.logs("MobclickAgent").contains("openActivityDurationTrack false"));
		assertTrue(Host.logs("RedBitSDK").contains("loadInterstitial"));
		// getInstance(null) returns the singleton made in onCreate. Its context must be this
		// test's activity, which holds because Host.launch clears mInstance before it builds the
		// activity.
		assertSame(activity, ReflectionHelpers.getField(RBAdMobManager.getInstance(null), "context"));
	}

	@Test
	public void accelerometerReportsOrientationToTheGame() throws Exception {
		// The accelerometer is added to the sensor manager before launch, since the launch builds
		// and enables the orientation listener.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<RedBitCocosActivity> controller = Host.launch(Host.ANSWER);

		// gravity along -x: the device turned to 90 degrees
		SensorEvent turned = SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { -9.8f, 0, 0 }).setTimestamp(1).build();
		shadowOf(sensors).sendSensorEventToListeners(turned);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(4), reported);

		// paused: not listening
		controller.pause();
		// Zeroed so the throttle cannot be what drops this event; only the listener that pause
		// disabled can.
		controller.get().lastOrientationChange = 0;
		shadowOf(sensors).sendSensorEventToListeners(turned);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(4), reported);
	}

	@Test
	public void orientationRules() throws Exception {
		RedBitCocosActivity activity = Host.launch(Host.ANSWER).get();
		OrientationListener listener = new OrientationListener(activity, activity, SensorManager.SENSOR_DELAY_NORMAL);
		int[] angles = { 46, 134, 136, 224, 226, 314, 316, 0, 45, 135, 225, 315, -1 };
		for (int angle : angles) {
			// Zeroed before each call so every angle passes the throttle and is reported.
			activity.lastOrientationChange = 0;
			listener.onOrientationChanged(angle);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Angles strictly inside 45–135 give 4, inside 135–225 give 2 and inside 225–315 give 3.
		// The bounds themselves, 316 through 0 to 45, and the unknown -1 all give 1.
		assertEquals(List.of(4, 4, 2, 2, 3, 3, 1, 1, 1, 1, 1, 1, 1), reported);

		// at most one report a second, and an unknown reading uses up the window too
		reported.clear();
		activity.lastOrientationChange = 0;
		listener.onOrientationChanged(-1);
		listener.onOrientationChanged(90);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(1), reported);
		// The -1 reading is reported as 1 and restarts the window, so the 90 just after it is
		// dropped. Moving the stored time back 1001 ms makes more than a second seem gone, and the
		// next 90 comes through as 4.
		activity.lastOrientationChange -= 1001;
		listener.onOrientationChanged(90);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(1, 4), reported);
	}

	@Test
	public void lifecycleReachesBannerAndAdServices() throws Exception {
		ActivityController<RedBitCocosActivity> controller = Host.launch(Host.ANSWER);
		// A banner is shown first so that pause and resume have an AdView to pass to.
		U.doShowBannerBOTTOM();
		shadowOf(Looper.getMainLooper()).idle();

		controller.pause();
		assertTrue(Host.logs("AdView").contains("pause"));
		assertTrue(Host.logs("MobclickAgent").contains("onPause RedBitCocosActivity"));
		assertTrue(Host.logs("VunglePub").contains("onPause"));
		controller.resume();
		assertTrue(Host.logs("AdView").contains("resume"));
		assertTrue(Host.logs("MobclickAgent").contains("onResume RedBitCocosActivity"));
		assertTrue(Host.logs("VunglePub").contains("onResume"));
		// stop is run between pause and destroy to keep Android's lifecycle order; onDestroy then
		// leads to the clearEventListeners message.
		controller.pause().stop().destroy();
		assertTrue(Host.logs("VunglePub").contains("clearEventListeners"));
	}

	@Test
	public void backKeyAsksForARatingOrPlaysAnAd() throws Exception {
		RedBitCocosActivity activity = Host.launch(Host.ANSWER).get();
		// The launch stores flag as true, so back shows the rating dialog and a toast, and the
		// activity keeps running.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("Thank you for your support!", shadowOf(dialog).getTitle().toString());
		assertEquals("Again according to exit the program", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// the server's flag turned off: an ad without coins instead
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		// commit writes at once, so the next back press already reads flag as false.
		U.sharedPreferences.edit().putBoolean("flag", false).commit();
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(Host.logs("VunglePub").contains("playAd"));
	}
}
