/*
 * Robolectric tests of U's calls, each on a fresh launch through Host with Host.ANSWER or a reply
 * written to a temporary file. Opened pages, market intents and share intents are read back in
 * order with started(), and played ads are counted from VunglePub log lines. Posted notifications
 * and the latest dialog and toast are read from Robolectric's shadows.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import it.galsatia.redbitsdk.Host;
import it.galsatia.redbitsdk.RedBitCocosActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UTest {

	private RedBitCocosActivity activity;

	private void launch(Path answer) throws Exception {
		activity = Host.launch(answer).get();
	}

	/**
	 * Writes body to a new temporary file, for launches whose server reply is that body.
	 */
	private static Path answer(String body) throws Exception {
		Path file = Files.createTempFile("answer", ".json");
		Files.write(file, body.getBytes());
		return file;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops the oldest intent started by the activity, so successive calls walk them in order;
	 * returns null when none is left.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static long adsPlayed() {
		return Host.logs("VunglePub").stream().filter("playAd"::equals).count();
	}

	@Test
	public void dialogRatesAndSharesAndUrlsOpen() throws Exception {
		launch(Host.ANSWER);
		U.showDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button opens the market page of the app's own package; the positive one
		// shares text ending in the stored webUrl.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent rate = started();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=it.galsatia.redbitsdk", rate.getDataString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent share = started();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://appdepot.example/games.html"));

		U.doShowUrl("http://example.com/page");
		assertEquals("http://example.com/page", started().getDataString());
		// Without an argument the stored webUrl is opened.
		U.doShowUrl();
		assertEquals("http://appdepot.example/games.html", started().getDataString());

		// nothing stored: the defaults
		U.sharedPreferences.edit().clear().commit();
		U.doShare();
		// The built-in addresses used here differ from each other and from the values the launch
		// stored.
		assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://apk.appdepot.example/index.php?c=index&m=list_game"));
		U.doShowUrl();
		assertEquals("http://appdepot.example/index2.html", started().getDataString());
	}

	@Test
	public void rewardedVideoGivesCoinsOrFallsBackOffline() throws Exception {
		launch(Host.ANSWER);
		U.doShowVideo();
		idle();
		assertEquals(1, adsPlayed());
		// Online, the video plays once and grants 300 coins with a toast.
		assertEquals("You got 300 coins!", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		Host.setOnline(false);
		U.doShowVideo();
		idle();
		// Offline, nothing plays, the count stays at 1 and no coins are given.
		assertEquals(1, adsPlayed());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void interstitialCallsPlayAnAdWithoutCoins() throws Exception {
		launch(Host.ANSWER);
		// From times 0, onClickInterstitial plays, the first doShowAd5Time does not, the second
		// does, and showAdActivity plays; none of these grant coins.
		U.times = 0;
		U.onClickInterstitial();
		idle();
		assertEquals(1, adsPlayed());
		U.doShowAd5Time();
		idle();
		assertEquals(1, adsPlayed());
		U.doShowAd5Time();
		idle();
		assertEquals(2, adsPlayed());
		U.showAdActivity();
		idle();
		assertEquals(3, adsPlayed());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void remoteConfigIsStoredAndComesOverTls() throws Exception {
		StandInServer.requests.clear();
		launch(Host.ANSWER);
		assertEquals(2, StandInServer.requests.size()); // the config and the update JSON
		for (String request : StandInServer.requests)
			assertTrue(request, request.startsWith("TLS GET "));
		assertTrue(U.sharedPreferences.getBoolean("flag", false));
		assertEquals("http://appdepot.example/games.html", U.sharedPreferences.getString("webUrl", null));
		assertEquals("http://appdepot.example/more.html", U.sharedPreferences.getString("URL", null));
		assertEquals(40, U.sharedPreferences.getInt("mobpriority", 0));
	}

	@Test
	public void emptyOrBrokenAnswersStoreAndShowNothing() throws Exception {
		for (String body : new String[] { "", "<html>busy</html>" }) {
			// An empty body and an HTML page both fail as JSON: no flag is stored, and the update
			// check shows no dialog once settle has waited for it.
			launch(answer(body));
			assertFalse(U.sharedPreferences.contains("flag"));
			U.doShowUpdate();
			Host.settle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		// Neither launch posted an update notification.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void newerVersionShowsNotificationAndDialog() throws Exception {
		launch(Host.ANSWER);
		// A notification with the update message and the market address is already posted by the
		// end of the launch.
		Notification notification = notifications().get(0);
		assertEquals("Version 1.1 brings new levels.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("market://details?id=it.galsatia.redbitsdk",
				shadowOf(notification.contentIntent).getSavedIntent().getDataString());

		U.doShowUpdate();
		// doShowUpdate reads the reply again on a background task; settle waits for it before the
		// dialog is checked.
		Host.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 1.1 brings new levels.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=it.galsatia.redbitsdk", started().getDataString());
	}

	@Test
	public void sameVersionShowsNoUpdate() throws Exception {
		// versionCode 1 equals the app's own code, as utilityCalls checks, and only a strictly
		// greater code leads to a notice, so none appears.
		launch(answer("{\"versionCode\": 1, \"url\": \"market://details?id=x\", \"updateMessage\": \"m\"}"));
		U.doShowUpdate();
		Host.settle();
		assertTrue(notifications().isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void utilityCalls() throws Exception {
		launch(Host.ANSWER);
		assertTrue(U.getInstalled("it.galsatia.redbitsdk"));
		assertFalse(U.getInstalled("com.example.absent"));
		assertEquals(1, U.getVersionCode());
		assertTrue(U.isConnected());
		U.sharedPreferences.edit().putInt("mobpriority", 100).commit();
		assertEquals(2, U.getRandomMob());
		U.sharedPreferences.edit().putInt("mobpriority", -1).commit();
		assertEquals(1, U.getRandomMob());
		assertNull(U.loadImageFromAsserts(activity, "missing.png"));

		U.backHome();
		assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
		U.addCoins(5);
		assertEquals("You got 5 coins!", ShadowToast.getTextOfLatestToast());
		// GET returns the reply with its line breaks removed, and an empty string for a host name
		// the hosts file does not list.
		assertEquals(new String(Files.readAllBytes(Host.ANSWER)).replace("\n", ""), U.GET("http://stats-host.example/"));
		assertEquals("", U.GET("http://unknown.example/"));

		// a missing config file leaves the settings as they are
		assertEquals("", U.getJson("missing.txt", activity));
		U.setData("");
		// isConnected follows the active network that setOnline sets or clears.
		Host.setOnline(false);
		assertFalse(U.isConnected());
	}
}
