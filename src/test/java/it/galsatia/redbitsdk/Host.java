package it.galsatia.redbitsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import it.galsatia.redbitsdk.admob.RBAdMobManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;
import utils.U;

/**
 * The host's part, for the launcher and the tests: the stand-in server, the hosts file that
 * points the app's server names at it, its HTTPS certificate, the launch, and the wait for the
 * app's background tasks.
 */
public class Host {

	public static final Path ANSWER = Paths.get("stubs/server/answer.json");

	private static final ExecutorService pool = Executors.newCachedThreadPool();
	private static final List<Future<?>> tasks = new CopyOnWriteArrayList<Future<?>>();
	private static boolean keysMade;

	public static ActivityController<RedBitCocosActivity> launch(Path answer) throws Exception {
		// One app per test: the manager's singleton would keep an earlier test's activity.
		ReflectionHelpers.setStaticField(RBAdMobManager.class, "mInstance", null);
		ShadowPausedAsyncTask.overrideExecutor(command -> tasks.add(pool.submit(command)));
		ActivityController<RedBitCocosActivity> controller = Robolectric.buildActivity(RedBitCocosActivity.class);
		U.ctx = controller.get(); // U.getUpdate_Url() names the app's package
		String host = Uri.parse(U.getUpdate_Url()).getHost();
		Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")),
				("127.0.0.1 " + host + "\n127.0.0.1 stats-host.example\n").getBytes());
		// The stand-in's HTTPS certificate, made for U's host; surefire makes this file the trust store.
		Path keys = Paths.get(System.getProperty("javax.net.ssl.trustStore"));
		String password = System.getProperty("javax.net.ssl.trustStorePassword");
		if (!keysMade) {
			Files.deleteIfExists(keys);
			new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
					"-keystore", keys.toString(), "-storepass", password, "-keyalg", "RSA", "-validity", "1",
					"-dname", "CN=" + host, "-ext", "SAN=dns:" + host).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
			keysMade = true;
		}
		StandInServer.serve(answer, keys, password.toCharArray());
		controller.setup();
		settle();
		return controller;
	}

	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The messages that the app logged under the tag, in order. */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/** Waits for the app's background tasks and runs what they post, until no new task starts. */
	public static void settle() throws Exception {
		int done = 0;
		do {
			for (; done < tasks.size(); done++)
				tasks.get(done).get(5, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		} while (done < tasks.size());
	}
}
