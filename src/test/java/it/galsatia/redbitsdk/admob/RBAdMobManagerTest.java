/*
 * Robolectric tests of RBAdMobManager in the app launched by Host, covering the banner's
 * placement, visibility, reported height and wait for connectivity, and how the interstitial is
 * shown and reported. Ad loads here finish on the next idle of the main looper. A load succeeds
 * while Host.setOnline(true) holds and fails with a network error otherwise, so tests idle before
 * checking. Each test starts from a fresh launch in start, which also registers the banner
 * broadcast counter.
 */
package it.galsatia.redbitsdk.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.galsatia.redbitsdk.Host;
import it.galsatia.redbitsdk.RedBitCocosActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;
import utils.U;

@RunWith(RobolectricTestRunner.class)
public class RBAdMobManagerTest {

	private ActivityController<RedBitCocosActivity> controller;
	private RedBitCocosActivity activity;
	private RBAdMobManager manager;
	/**
	 * Counts AdMobBannerLoad local broadcasts, which arrive only when the main looper is idled.
	 */
	private int bannerBroadcasts = 0;

	@Before
	public void start() throws Exception {
		controller = Host.launch(Host.ANSWER);
		activity = controller.get();
		manager = RBAdMobManager.getInstance(activity);
		LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				bannerBroadcasts++;
			}
		}, new IntentFilter(RBAdMobManager.AdMobBannerLoad));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first AdView among the content view's direct children, or null once the banner
	 * has been removed.
	 */
	private AdView banner() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof AdView)
				return (AdView) content.getChildAt(i);
		return null;
	}

	/**
	 * True while a receiver for CONNECTIVITY_ACTION is registered, which is how a failed banner
	 * waits to retry.
	 */
	private boolean waitsForConnectivity() {
		return shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void bannerShowsAtBottomOrTopAndHides() {
		U.doShowBannerBOTTOM();
		AdView banner = banner();
		// The banner is added invisible and turns visible only when its load completes on the next
		// idle.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(manager.getBannerHPoints() > 0);
		// After the load, the manager's height equals the AdView's laid-out height, which is
		// positive since the view has been measured.
		assertEquals(banner.getHeight(), manager.getBannerHPoints(), 0);
		assertEquals(1, bannerBroadcasts);

		U.doHideAdmobBanner();
		assertNull(banner());
		U.doShowBannerTOP();
		assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
	}

	@Test
	public void bannerWaitsForConnectivityAndReportsFailure() {
		Host.setOnline(false);
		manager.displayBanner(true);
		idle();
		// Offline, the load fails on idle: the banner stays invisible and a connectivity receiver
		// is registered.
		assertEquals(View.INVISIBLE, banner().getVisibility());
		assertTrue(waitsForConnectivity());

		Host.setOnline(true);
		// The test sends the connectivity broadcast itself after going online. The retried load
		// succeeds, the receiver is removed and the first banner broadcast arrives.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(View.VISIBLE, banner().getVisibility());
		assertFalse(waitsForConnectivity());
		assertEquals(1, bannerBroadcasts);

		// a shown banner that fails drops its height once, and waits for connectivity again
		Host.setOnline(false);
		banner().loadAd(new AdRequest.Builder().build());
		idle();
		banner().loadAd(new AdRequest.Builder().build());
		idle();
		// Two failing reloads leave the height at 0 and the count at 2, not 3, so only the first
		// failure of a shown banner is broadcast.
		assertEquals(0, manager.getBannerHPoints(), 0);
		assertEquals(View.INVISIBLE, banner().getVisibility());
		assertEquals(2, bannerBroadcasts);
		assertTrue(waitsForConnectivity());

		controller.pause();
		// pause removes the connectivity receiver, so no retry can start while paused.
		assertFalse(waitsForConnectivity());

		manager.hideBanner();
		assertNull(banner());
		manager.hideBanner();
	}

	@Test
	public void shownInterstitialReportsItsDelayAndResult() throws Exception {
		// requests is static, so it is cleared to count only this test's requests.
		StandInServer.requests.clear();
		manager.displayInterstitial();
		idle();
		assertFalse(Host.logs("RedBitSDK").contains("sendInterstitialInfo"));
		// Nothing is sent at once. After 500 ms of looper time the interstitial is shown and its
		// stats request runs on a background task, which settle waits for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Host.settle();
		assertEquals(1, StandInServer.requests.size());
		assertTrue(StandInServer.requests.get(0).startsWith("GET /product/generic/remote_stats.php?os=AND&c=SLTTREJS&v=1.0"));
		// d=0.5 matches the 500 ms wait in seconds, and r=0 marks no click, unlike the r=1 of the
		// click case below.
		assertTrue(StandInServer.requests.get(0).endsWith("&cmd=interstitial&d=0.5&r=0"));
	}

	@Test
	public void interstitialShowsAtOnceWithoutDelayAndNotWhenNotLoaded() {
		// A stored delay of 0 shows the interstitial within displayInterstitial itself, so
		// sendInterstitialInfo is logged without any idle.
		activity.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putFloat("rb_interstitialDelay", 0).commit();
		manager.displayInterstitial();
		assertEquals(1, Host.logs("RedBitSDK").stream().filter("sendInterstitialInfo"::equals).count());

		// used up, and a failed load leaves nothing to show
		Host.setOnline(false);
		manager.loadInterstitial();
		idle();
		manager.displayInterstitial();
		idle();
		// The shown ad is used up and the offline reload fails with a network error, so the second
		// display logs no further sendInterstitialInfo.
		assertEquals(1, Host.logs("RedBitSDK").stream().filter("sendInterstitialInfo"::equals).count());
		assertTrue(Host.logs("RedBitSDK").contains("InterstitialAdFailedToLoad (Network Error)"));
	}

	@Test
	public void interstitialListenerLogsFailureReasonsAndReportsOnce() throws Exception {
		RBAdMobInterstitialListener listener = new RBAdMobInterstitialListener(manager);
		// 99 matches no known code and logs empty parentheses.
		for (int code : new int[] { AdRequest.ERROR_CODE_INTERNAL_ERROR, AdRequest.ERROR_CODE_INVALID_REQUEST,
				AdRequest.ERROR_CODE_NO_FILL, 99 })
			listener.onAdFailedToLoad(code);
		// Only the last four lines are compared, since the launch logs earlier messages under the
		// same tag.
		List<String> logged = Host.logs("RedBitSDK");
		assertEquals(List.of("InterstitialAdFailedToLoad (Internal error)", "InterstitialAdFailedToLoad (Invalid request)",
				"InterstitialAdFailedToLoad (No fill)", "InterstitialAdFailedToLoad ()"),
				logged.subList(logged.size() - 4, logged.size()));

		// a click reports r=1 with the stored delay; the close after it reports nothing more
		activity.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putFloat("rb_interstitialDelay", 1.5f).commit();
		StandInServer.requests.clear();
		listener.onAdOpened();
		listener.onAdLeftApplication();
		listener.onAdClosed();
		Host.settle();
		assertEquals(1, StandInServer.requests.size());
		assertTrue(StandInServer.requests.get(0).endsWith("&d=1.5&r=1"));
	}
}
