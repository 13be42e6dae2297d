/*
 * Static helper that one host Activity wires into its lifecycle to drive ads, analytics, rating,
 * sharing, update checks and a remote on/off switch. init stores the Activity in ctx and must run
 * first, because many other methods use ctx or sharedPreferences without a check. It reads local
 * settings from the asset json.txt into static fields, starts the ad and analytics SDKs, then
 * fetches a JSON reply on a background task whose onPostExecute writes its fields into the private
 * preferences file "U". The stored "flag" boolean then steers behaviour: back presses show a
 * rate/share dialog while it is true, its default, and try video ads once it is false. Ad work is
 * posted to the UI thread through runOnUiThread.
 */
package utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.loveplusplus.update.UpdateChecker;
import com.umeng.analytics.MobclickAgent;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import it.galsatia.redbitsdk.admob.RBAdMobManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "WorldWriteableFiles", "WorldReadableFiles", "NewApi" })
public class U {
	// Fragments joined as Ht, tp, p, apps, topsapps, xyz in that order to form BaseUrl; getFlag
	// and getUpdate_Url append Path_Url and Path_Name to it.
	private static final String p = "//";
	private static final String Ht = "ht";
	private static final String xyz = "example/api/";
	private static final String tp = "tps:";
	private static final String apps = "apps.";
	private static final String topsapps = "appdepot.";
	private static final String Path_Url = "appdepot";
	private static final String Path_Name = "appdepot";
	// base address of the config API, assembled from the pieces above
	private static final String BaseUrl = Ht + tp + p + apps + topsapps + xyz;

	public static final String APK_DOWNLOAD_URL = "url";
	public static final String APK_VERSION_CODE = "versionCode";
	public static final String APK_UPDATE_CONTENT = "updateMessage";
	public static String TAG = U.class.getSimpleName();
	// Gates log output; starts false and is overwritten by setData from the "isDebug" entry, so
	// logs issued before setData runs in init never print.
	public static boolean isDebug = false;
	// Filled by setData with one entry per object in the "amob" array; each call appends, so
	// calling setData twice keeps every entry twice.
	public static List<Amob> amobs = new ArrayList<Amob>();
	static int mobPri = 1;
	// Decides whether the next completed Vungle view grants coins: doShowVideo sets it true,
	// doShowVideo2 sets it false, and the listener in initVungle reads it.
	public static boolean flagByCoins = true;
	private static final Object mLock = new Object();

	public static final String Tag = "UpdateChecker";
	// The Activity passed to init, held statically for all UI, preference and intent work; null
	// until init runs.
	public static Activity ctx;
	public static SharedPreferences sharedPreferences;
	// Ad settings read by setData from json.txt; optInt leaves 0 for any key the file lacks.
	public static int cuchuang = 0, nativead = 0, fuchuang = 0, banner = 0, icon = 0, tzl = 0, chaping = 0, APPID1 = 0;
	public static String APPKEY1 = null, umKey = null;
	public static final int TYPE_DIALOG = 1;
	public static final int TYPE_NOTIFICATION = 2;

	// Order matters: preferences must exist before initAd reads "isFirst" and "flag", and setData
	// must run before initAd so isDebug and the ad fields are set. getFlag is asynchronous, so
	// initAd sees the flag stored on an earlier launch, not this launch's reply. Any exception is
	// swallowed and skips the remaining steps.
	public static void init(Activity ctxs) {

		try {
			ctx = ctxs;
			if (ctx != null) {

				sharedPreferences = ctx.getSharedPreferences("U", Context.MODE_PRIVATE);
				String json = getJson("json.txt", ctx);
				setData(json);

				initAd();
				initUmeng();
				getFlag();

				UpdateChecker.checkForNotification(ctx);

				if (isDebug) {
					Log.d(TAG, "-------- init(Activity ctxs) {-----------");
				}

			}
		} catch (Exception e) {
			if (isDebug) {
				e.printStackTrace();
			}
		}

	}

	// Builds BaseUrl + Path_Name + "/" + the package name; needs ctx set by init.
	public static String getUpdate_Url() {

		return BaseUrl + Path_Name + "/" + ctx.getPackageName();
	}

	// Reads an asset as text, concatenating lines without their line breaks. Returns null when
	// ctxs is null, and an empty or partial string when opening or reading throws, since the
	// IOException is only printed.
	public static String getJson(String fileName, Context ctxs) {
		if (isDebug) {
			Log.e(TAG, "-----getJson()--");
		}

		if (ctxs == null)
			return null;
		StringBuilder stringBuilder = new StringBuilder();
		// BufferedReader 对象的作用是过滤流传输进来的内容
		BufferedReader bf = null;
		try {
			// 获取assets文件夹管理者对象AssetManager,
			// 然后其open()函数返回的是一个输入流InputStream对象,再放到BufferedReader里面过滤
			bf = new BufferedReader(new InputStreamReader(ctxs.getAssets().open(fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// 返回读取成功的字符串
		return stringBuilder.toString();
	}

	// Copies the settings JSON into the static fields. An empty string is skipped; malformed JSON
	// throws in the constructor before any assignment, leaving every field as it was.
	public static void setData(String str) {
		if (isDebug) {
			Log.e(TAG, "-----setData()-str -" + str);
		}

		if (!str.isEmpty()) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(str);
				cuchuang = jsonObject.optInt("cuchuang");
				nativead = jsonObject.optInt("nativead");
				fuchuang = jsonObject.optInt("fuchuang");
				banner = jsonObject.optInt("banner");
				icon = jsonObject.optInt("icon");
				tzl = jsonObject.optInt("tzl");
				chaping = jsonObject.optInt("chaping");
				APPID1 = jsonObject.optInt("APPID1");
				APPKEY1 = jsonObject.optString("APPKEY1");
				bpriority = jsonObject.optInt("bpriority");
				umKey = jsonObject.optString("umKey");
				mobpriority = jsonObject.optInt("mobpriority");
				isDebug = jsonObject.optBoolean("isDebug");
				JSONArray amob = jsonObject.optJSONArray("amob");
				for (int i = 0; i < amob.length(); i++) {
					JSONObject jObj = amob.optJSONObject(i);
					String c = jObj.optString("c");
					String b = jObj.optString("b");
					amobs.add(new Amob(c, b));
				}

				if (isDebug) {
					Log.e(TAG, "---/mobpriority = " + mobpriority);
					Log.e(TAG, "--amobs--" + amobs.toString());
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

	}

	// Two-press exit while the stored "flag" is true: the first press, or one more than 3000 ms
	// after the last recorded press, shows the rate dialog and a toast and records the time; a
	// press within 3000 ms finishes and kills the process. Example: presses at 0 and 2500 ms exit,
	// presses at 0 and 3500 ms show the dialog twice. With flag false each press only tries a
	// video ad.
	public static void onBackPressed() {
		if (ctx != null) {

			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (sharedPreferences.getBoolean("flag", true)) {
						if ((System.currentTimeMillis() - mExitTime) > 3000) {
							showDialog();
							Toast.makeText(ctx, "Again according to exit the program", Toast.LENGTH_SHORT).show();
							mExitTime = System.currentTimeMillis();
						} else {
							ctx.finish();
							System.exit(0);

						}
					} else {
						showAdActivity();
					}

				}
			});

		}
	}

	// Time of the last dialog-showing back press in epoch milliseconds; 0 before the first, so the
	// first press always shows the dialog.
	private static long mExitTime;

	public static void showAdActivity() {

		doShowVideo2();
	}

	// onBackPressed calls it inside its runOnUiThread block; Share leads to doShare and Rate to
	// the store page through doLoveIt.
	public static void showDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(Html.fromHtml("<font color='#00ff00'>Thank you for your support!</font>"));
		builder.setMessage(Html.fromHtml("<font color='#ffffffff'>Taking a few seconds to rate an app is very important for the developer. It allows us to continually improve the experience, and, helps other users decide whether an app is right for them. How about telling us what you think?</font>"));
		builder.setPositiveButton(Html.fromHtml("<font color='#ff2000'>Share</font>"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doShare();

			}
		});
		builder.setNegativeButton(Html.fromHtml("<font color='#dc3562'>Rate</font>"), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				doLoveIt();

			}
		});
		builder.show();

	}

	public static void onKillApp() {

		ctx.finish();
		System.exit(0);
	}

	// Meant to pair with onPause and onDestroy in the host Activity's lifecycle so Umeng and
	// Vungle track it; each does nothing while ctx is null.
	public static void onResume() {
		if (ctx != null) {

			doShowFloadingAd();

			MobclickAgent.onResume(ctx);
			if (vunglePub != null) {
				vunglePub.onResume();
			}
		}
	}

	public static void onPause() {
		if (ctx != null) {
			MobclickAgent.onPause(ctx);
			if (vunglePub != null) {
				vunglePub.onPause();
			}
		}
	}

	public static void onDestroy() {
		if (ctx != null) {
			if (vunglePub != null) {
				vunglePub.clearEventListeners();
			}
		}
	}

	// Rewarded path: sets flagByCoins true before playing so a completed view grants coins; when
	// no ad is ready it falls back to doShowInter2, which ends in doShowVideo2 and grants nothing.
	// Needs initVungle to have set vunglePub.
	public static void doShowVideo() {
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isDebug) {
					Log.e(TAG, "-----doShowVideo()--");
				}
				if (vunglePub.isAdPlayable()) {
					flagByCoins = true;
					vunglePub.playAd();
				} else {
					doShowInter2();
				}
			}
		});
	}

	// Unrewarded play: clears flagByCoins, and does nothing when no ad is playable.
	public static void doShowVideo2() {
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isDebug) {
					Log.e(TAG, "-----doShowVideo2()--");
				}
				if (vunglePub.isAdPlayable()) {
					flagByCoins = false;
					vunglePub.playAd();
				}
			}
		});
	}

	// doShowInter and doShowInter2 only post doShowVideo2, which posts again, so the playable
	// check runs two UI-thread turns after the call.
	public static void doShowInter() {
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isDebug) {
					Log.e(TAG, "----show admob inter---");
				}
				doShowVideo2();

			}
		});
	}

	public static void doShowInter2() {
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isDebug) {
					Log.e(TAG, "-----doShowInter2()--");
				}

				doShowVideo2();

			}
		});
	}

	// Preloads an AdMob interstitial through RBAdMobManager when ctx is set and noAd allows it.
	public static void doCacheAd() {
		if (ctx != null && !noAd()) {

			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (isDebug) {
						Log.e(TAG, "-----doCacheAd()--");
					}
					doCacheAdmob();
					doCacheOther();

				}
			});
		}
	}

	protected static void doCacheOther() {

	}

	protected static void doCacheAdmob() {
		RBAdMobManager.getInstance(ctx).loadInterstitial();
	}

	// The first launch, with no "isFirst" stored, records it with a synchronous commit and calls
	// doShowDeskTopIcon; later launches call doFirstAd only when the stored flag is false. SDKs
	// are set up before caching and showing so vunglePub exists when doFirstAd reaches
	// doShowVideo2.
	private static void initAd() {
		if (isDebug) {
			Log.e(TAG, "-----initAd()--");
		}
		if (ctx != null && !noAd()) {
			initOtherAd();
			initAdmob();
			initVungle();
			doCacheAd();
			boolean isFirst = sharedPreferences.getBoolean("isFirst", false);
			if (isFirst == false) {
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putBoolean("isFirst", true);
				edit.commit();
				doShowDeskTopIcon();
			} else {

				if (!sharedPreferences.getBoolean("flag", true)) {
					doFirstAd();
				}

			}

		}
	}

	private static void doFirstAd() {
		if (isDebug) {
			Log.e(TAG, "--doFirstAd----");
		}
		onClickInterstitial();
		doShowNotifiAd();

	}

	public static void doShowDeskTopIcon() {
		if (ctx != null && !noAd()) {

			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {

				}
			});
		}
	}

	public static void doShowNotifiAd() {
		if (ctx != null && !noAd()) {

			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {

				}
			});
		}
	}

	public static void doShowFloadingAd() {
		if (ctx != null && !noAd()) {

			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {

				}
			});
		}

	}

	public static void initOtherAd() {

	}

	// Set only by initVungle; stays null before init or when ctx was null, which the lifecycle
	// methods check.
	static VunglePub vunglePub;

	// The listener grants coins through addCoins() when onVideoView reports a true first argument
	// and the last play came from doShowVideo.
	private static void initVungle() {
		if (ctx != null) {
			vunglePub = VunglePub.getInstance();
			vunglePub.init(ctx, "YOUR_VUNGLE_APP_ID");
			vunglePub.setEventListeners(new EventListener() {

				@Override
				public void onVideoView(boolean arg0, int arg1, int arg2) {
					if (arg0) {

						if (flagByCoins) {
							addCoins();
						}
					}
				}

				@Override
				public void onAdUnavailable(String arg0) {

				}

				@Override
				public void onAdStart() {

				}

				@Override
				public void onAdPlayableChanged(boolean arg0) {

				}

				@Override
				public void onAdEnd(boolean arg0) {

				}
			});
		}
	}

	private static void initAdmob() {
		RBAdMobManager.getInstance(ctx);
	}

	public static void addCoins() {
		addCoins(300);
	}

	// Only shows a toast with the amount; nothing here stores a balance.
	public static void addCoins(final int coins) {
		ctx.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ctx, "You got " + coins + " coins!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showRewardedVideo() {

	}

	public static void loadRewardedVideoAd() {

	}

	// Counter for doShowAd5Time, reset to 0 each time it reaches 2.
	public static int times = 0;

	// Shows an interstitial on every second call: the first call raises times to 1, the second to
	// 2, which resets it and calls onClickInterstitial.
	public static void doShowAd5Time() {
		times = times + 1;
		if (times == 2) {
			times = 0;
			onClickInterstitial();

		}

	}

	// getRandom returns 2, so the case 2 branch runs; both branches call doShowInter.
	public static void onClickInterstitial() {
		if (ctx != null && !noAd()) {
			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					switch (getRandom()) {
					case 1:
						doShowInter();
						break;
					case 2:
						doShowInter();
						break;
					}
				}
			});

		}

	}

	public static void doShowOtherInter() {
		if (isDebug) {
			Log.e(TAG, "----show doShowOtherInter inter---");
		}
	}

	// Returns false, so every !noAd() guard passes.
	public static boolean noAd() {

		return false;
	}

	public static void doShowUrl(String webUrl) {
		Uri uri = Uri.parse(webUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ctx.startActivity(intent);
	}

	// Uses the "webUrl" stored from the server reply, or the built-in address if none was stored
	// yet; once a reply is stored the key exists, so the default no longer applies even when the
	// reply lacked webUrl.
	public static void doShowUrl() {
		String url = "http://appdepot.example/index2.html";
		String webUrl = sharedPreferences.getString("webUrl", url);
		doShowUrl(webUrl);
	}

	// Returns an object whose HtmlcallJava opens the given string as a URI in a new task, doing
	// nothing while ctx is null.
	private static Object getHtmlObject() {
		return new Object() {
			public void HtmlcallJava(String name) {
				if (ctx != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(name));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					ctx.startActivity(intent);
				}
			}
		};
	}

	// Turns off Umeng debug logging and its automatic Activity duration tracking, leaving sessions
	// to the onResume and onPause calls.
	private static void initUmeng() {

		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);

	}

	// Builds full-width bottom layout params; with getRandom returning 2 the AdMob branch runs.
	public static void doShowBannerBOTTOM() {
		if (ctx != null && !noAd()) {

			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.BOTTOM;

					switch (getRandom()) {
					case 1:
						doShowOtherBanner(params);

						break;
					case 2:
						doShowAdmobBanner(params);

						break;
					}
				}
			});
		}
	}

	public static void doHideAdmobBanner() {
		ctx.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RBAdMobManager.getInstance(ctx).hideBanner();
			}
		});
	}

	// Only the gravity of params is used: it passes whether that gravity is BOTTOM.
	protected static void doShowAdmobBanner(FrameLayout.LayoutParams params) {
		RBAdMobManager.getInstance(ctx).displayBanner(params.gravity == Gravity.BOTTOM);
	}

	protected static void doShowOtherBanner(FrameLayout.LayoutParams params) {

	}

	// Same as doShowBannerBOTTOM but with TOP gravity, so doShowAdmobBanner passes false.
	public static void doShowBannerTOP() {
		if (ctx != null && !noAd()) {

			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.TOP;

					switch (getRandom()) {
					case 1:
						doShowOtherBanner(params);

						break;
					case 2:
						doShowAdmobBanner(params);

						break;
					}
				}
			});
		}
	}

	// Fetches the remote settings off the UI thread and stores them in onPostExecute on the UI
	// thread.
	static class HttpAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			if (isDebug) {
				Log.d(TAG, "-------- doInBackground--------/urls[0]/" + urls[0]);
			}
			return GET(urls[0]);
		}

		// onPostExecute stores the server's settings in the preferences.
		@Override
		protected void onPostExecute(String result) {

			// The on/off flag is read under the package name followed by the version code, e.g.
			// com.example.app and 12 give com.example.app12, so each release has its own switch
			// and a missing key stores false. A failed fetch yields text that fails parsing,
			// leaving the stored values untouched.
			if (ctx != null) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(result);
					boolean flag = jsonObj.optBoolean(ctx.getPackageName() + getVersionCode());
					boolean update = jsonObj.optBoolean("update");
					String content = jsonObj.optString("content");
					String title = jsonObj.optString("title");
					String url = jsonObj.optString("URL");
					String webUrl = jsonObj.optString("webUrl");
					String packagename = jsonObj.optString("packagename");
					String noAd = jsonObj.optString("noAd");
					int priority = jsonObj.optInt("priority");
					int mobpriority = jsonObj.optInt("mobpriority");
					String adc0 = jsonObj.optString("adc0");
					String adc1 = jsonObj.optString("adc1");
					String adb0 = jsonObj.optString("adb0");
					String adb1 = jsonObj.optString("adb1");
					SharedPreferences sharedPreferences = ctx.getSharedPreferences("U", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("flag", flag);
					editor.putBoolean("update", update);
					editor.putString("URL", url);
					editor.putString("webUrl", webUrl);
					editor.putString("title", title);
					editor.putString("content", content);
					editor.putString("packagename", packagename);
					editor.putString("noAd", noAd);
					editor.putInt("priority", priority);
					editor.putInt("mobpriority", mobpriority);
					editor.putString("adc0", adc0);
					editor.putString("adc1", adc1);
					editor.putString("adb0", adb0);
					editor.putString("adb1", adb1);
					editor.commit();
					// Succ is read only for the debug log.
					boolean Succ = sharedPreferences.getBoolean("Succ", false);
					if (isDebug) {

						Log.d(TAG, "-------- onPostExecute--------" + "/flag/" + flag + "/update/" + update + "/packagename/" + packagename + "/succ/" + Succ + "/url/" + url + "/webUrl/" + webUrl + "/title/" + title + "/content/" + content + "/adc0/" + adc0 + "/adc1/" + adc1 + "/adb0/" + adb0 + "/adb1/" + adb1);
					}

				} catch (JSONException e) {
					if (isDebug) {

						e.printStackTrace();
					}
				}

			}

		}
	}

	// Starts the fetch at BaseUrl + Path_Url + "/" + Path_Name and returns at once; the result
	// reaches preferences later.
	private static void getFlag() {

		new HttpAsyncTask().execute(BaseUrl + Path_Url + "/" + Path_Name);

	}

	// True only when the package manager finds packagename; false when ctx is null or the lookup
	// throws NameNotFoundException.
	public static boolean getInstalled(String packagename) {
		boolean b_ins = false;

		if (ctx != null) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = ctx.getPackageManager().getPackageInfo(packagename, 0);
			} catch (PackageManager.NameNotFoundException e) {
				packageInfo = null;
				if (isDebug) {
					e.printStackTrace();
				}
			}

			if (packageInfo == null) {
				b_ins = false;
			} else {
				b_ins = true;
			}
			if (isDebug) {
				Log.d(TAG, "-------- getInstalled---------" + "/packagename/" + packagename + "/b_ins/" + b_ins);
			}

		}

		return b_ins;
	}

	// Brings up the home screen; the Activity is not finished.
	public static void backHome() {
		if (ctx != null) {

			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			ctx.startActivity(home);
		}
	}

	public static void doLoveIt() {
		if (ctx != null) {
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(i);
				}

			});
		}

	}

	// Builds the share text from the stored "webUrl", falling back to the built-in address before
	// any reply was stored.
	public static void doShare() {
		String url = "http://apk.appdepot.example/index.php?c=index&m=list_game";
		String webUrl = sharedPreferences.getString("webUrl", url);
		final String comment = "Free Android Apps Download | Best Apps for Android Mobile Phone。 " + webUrl;

		initOnekeyShare(comment);
	}

	// Sends the text as a plain-text ACTION_SEND intent, leaving the choice of app to the system;
	// the comment is logged whether or not isDebug is set.
	private static void initOnekeyShare(final String comment) {
		if (ctx != null) {
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("share comment = ", comment);
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, comment);
					sendIntent.setType("text/plain");
					sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(sendIntent);

				}
			});
		}
	}

	// Hands every link to doShowUrl and returns true so the WebView does not load it itself; with
	// ctx null the link is dropped.
	static class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (ctx != null) {

				doShowUrl(url);
			}
			return true;
		}
	}

	// Returns the body text, "Did not work!" when the entity has no stream, or an empty string on
	// any exception, which a caller cannot tell apart from an empty body.
	public static String GET(String url) {
		String result = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			// Prepare a request object
			HttpGet httpGet = new HttpGet(url);
			// Execute the request
			HttpResponse httpResponse = httpclient.execute(httpGet);
			InputStream instream = httpResponse.getEntity().getContent();
			if (instream != null) {

				result = convertInputStreamToString(instream);
			} else

			{
				result = "Did not work!";
			}
		} catch (Exception e) {
			if (isDebug) {

				e.printStackTrace();
			}
		}

		return result;
	}

	// Joins lines without line breaks and closes the underlying stream in finally even when
	// reading throws.
	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		try {
			while ((line = bufferedReader.readLine()) != null)
				result += line;
		} finally {
			inputStream.close();
		}
		return result;

	}

	// False when ctx is null or there is no active network; otherwise the active network's
	// connected state.
	public static boolean isConnected() {
		boolean isConnected = false;

		if (ctx != null) {

			ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			isConnected = (networkInfo != null && networkInfo.isConnected());
		}

		return isConnected;
	}

	// mobpriority is getRandomMob's fallback when nothing is stored and is overwritten by setData,
	// with 0 for a missing key; max and min bound the draw.
	static int mobpriority = 50, max = 100, min = 0;

	// Draws s in 0..99, since nextInt(100) % 101 leaves it unchanged, and returns 1 when s exceeds
	// the stored "mobpriority", else 2. Example: with priority 50, s = 73 gives 1 and s = 50 gives
	// 2, so 51 of the 100 values give 2.
	public static int getRandomMob() {

		int priority = sharedPreferences.getInt("mobpriority", mobpriority);

		Random random = new Random();
		int s = random.nextInt(max) % (max - min + 1) + min;
		if (isDebug) {
			Log.d(TAG, "-getRandomMob--random--s=-" + s);
		}
		return s > priority ? 1 : 2;
	}

	static int bpriority = 100;

	public static int getRandom() {

		return 2;
	}

	// 0 when ctx is null or the package lookup fails; onPostExecute uses it to build the flag key.
	public static int getVersionCode() {
		int i = 0;
		if (ctx != null) {
			try {
				i = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;

			} catch (PackageManager.NameNotFoundException e) {
				if (isDebug) {

					e.printStackTrace();
				}
			}
		}

		return i;
	}

	// load 图片
	public static Drawable loadImageFromAsserts(Context ctx, String fileName) {
		// Decodes an asset image and returns null on any failure, including running out of memory
		// while decoding. The ctx parameter shadows the static field.
		Drawable d = null;
		try {

			d = Drawable.createFromStream(ctx.getResources().getAssets().open(fileName), null);
		} catch (IOException e) {
			e.printStackTrace();

		} catch (OutOfMemoryError e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}

		return d;
	}

	// Serializable pair of the "c" and "b" strings from one entry of the "amob" array.
	public static class Amob implements Serializable {

		public Amob(String c, String b) {
			this.c = c;
			this.b = b;
		}

		public String c;

		public String b;

		@Override
		public String toString() {

			return "Amob [c=" + c + ", b=" + b + "]";
		}

	}

	// Update check that shows a dialog, while init uses the notification form.
	public static void doShowUpdate() {
		UpdateChecker.checkForDialog(ctx);
	}

}
