/*
 * Drives a single interstitial and a single banner ad for the app, and reports interstitial
 * outcomes to a remote stats server. loadInterstitial creates and loads the interstitial, and
 * displayInterstitial shows it after a delay read from shared preferences; the interstitial
 * listener then calls sendInterstitialInfo, which runs RemoteStatsTask on a background thread.
 * displayBanner adds a hidden AdView to the activity's content frame, and the inner banner
 * listener reveals it, records its height and sends a local AdMobBannerLoad broadcast. When the
 * banner cannot load for lack of network, the manager registers itself for connectivity
 * broadcasts, and onReceive retries the load. update pauses or resumes the banner on "onPause" and
 * "onResume" notifications.
 */
package it.galsatia.redbitsdk.admob;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.android.killer.Log;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import it.galsatia.redbitsdk.RBUtils;

import java.util.Observable;
import java.util.Observer;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RBAdMobManager extends BroadcastReceiver implements Observer {
	
	/**
	 * Kept from the first getInstance call for the life of the instance. displayBanner casts it to
	 * Activity, so it must be an activity whenever banners are used.
	 */
	private Context context;

	/**
	 * Action of the local broadcast that tells listeners the banner height changed, either on a
	 * load or on a failure after a height was known.
	 */
	public static final String AdMobBannerLoad = "AdMobBannerLoad";
	public static final String AdMobInterstitialLoad = "AdMobInterstitialLoad";
	private static RBAdMobManager mInstance = null;
	/**
	 * Height of the loaded banner view. It is 0 until a load succeeds and is reset to 0 on a
	 * failed load.
	 */
	private int bannerH = 0;

	private InterstitialAd  interstitial;
	private AdView adView;
	
	private RBAdMobManager(Context context) {
		this.context = context;
	}

	/**
	 * The first call creates the instance and later calls return that same object, ignoring their
	 * context argument.
	 */
	public static RBAdMobManager getInstance(Context context) {
		 if (mInstance == null) {
		       synchronized (RBAdMobManager.class) {
		         if (mInstance == null) {
		        	 mInstance = new RBAdMobManager(context);
		         }
		       }
		    }
		    
		    return mInstance;
	}
	
	/**
	 * The delay is read again at report time, defaulting to 0.5, and the result is 1 for a click
	 * or 0 for a close. Each call creates a fresh task because an AsyncTask can execute only once.
	 */
	public void sendInterstitialInfo(final boolean clicked) {
		Log.LogStr("-------sendInterstitialInfo(Z)V------------");
		SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);	
		float d = settings.getFloat("rb_interstitialDelay", 0.5f);
				
		RBUtils.debugLog("sendInterstitialInfo");
		RemoteStatsTask task = new RemoteStatsTask(context);
		Bundle b = new Bundle();
		b.putFloat("delay", d);
		b.putInt("result", clicked ? 1 : 0);
		task.execute(b);
	}

	public void loadInterstitial() {
		Log.LogStr("---------loadInterstitial()V------------");
		RBUtils.debugLog("loadInterstitial");
		
		// The ad object and its listener are created once and then reused, so repeat calls only
		// issue a new request.
		if (interstitial == null) {
			interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			
			interstitial.setAdListener(new RBAdMobInterstitialListener(this));
		}
        // Create ad request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequestBuilder.build());
	}

	public void displayInterstitial() {
		Log.LogStr("-------displayInterstitial()V--------------");
		RBUtils.debugLog("displayInterstitial");
		// Nothing happens unless a load has finished, so callers must call loadInterstitial first
		// and wait for it.
		if (interstitial != null && interstitial.isLoaded()) {
			SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);			
			float d = settings.getFloat("rb_interstitialDelay", 0.5f);
			// The delay is in seconds, so 0.5 posts the show 500 ms later, and zero or a negative
			// value shows it at once. new Handler() binds to the calling thread's Looper, so this
			// must run on a thread that has one.
			if (d > 0) {
				final Handler handler = new Handler();
				Runnable r = new Runnable() {			
					@Override
					public void run() {
						Log.LogStr("-----RBAdMobManager$1--------run()V---------------");
						interstitial.show();
					}
				};		
				// delay is stored in seconds
				handler.postDelayed(r, (long)(d * 1000));	
			}
			else {
				interstitial.show();
			}
		}
	}

	public void displayBanner(boolean bottom) {
		Log.LogStr("--------displayBanner(Z)V--------------");

		// A banner is built only when none exists or the current one is not yet visible, so
		// repeated calls while one is shown do nothing; one still loading or failed is taken out.
		if (adView == null || adView.getVisibility() != View.VISIBLE) {
			if (adView != null)
				((ViewGroup) adView.getParent()).removeView(adView);
			adView = new AdView(context);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			
			// The content frame is taken from the activity's window, so the banner overlays the
			// existing content instead of resizing it.
			Activity activity = (Activity)context;			
			FrameLayout layout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
			FrameLayout.LayoutParams adsParams = null;
			
			if (bottom)
				adsParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
			else
				adsParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER);			
			adView.setLayoutParams(adsParams);
			// Starting invisible matters beyond looks: the banner listener reveals the view on
			// load, and both displayBanner and onReceive treat an invisible view as one that still
			// needs loading.
			adView.setVisibility(View.INVISIBLE);
			
			adView.setAdListener(new RBAdMobBannerListener());

			layout.addView(adView);
			// The banner is added last and would sit on top, so a view tagged "splash" is raised
			// back above it.
			if (layout.findViewWithTag("splash") != null)
				layout.findViewWithTag("splash").bringToFront();
			
			AdRequest adRequest = new AdRequest.Builder().build();
			
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// A network that is still connecting counts as connected, and no active network counts
			// as offline.
			boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

			if (isConnected == true) {
				adView.loadAd(adRequest);
			}
			else {
				// you are not connected			
				try {
					// Unregistering first keeps the receiver from being registered twice. The
					// IllegalArgumentException thrown when it was not registered is ignored.
					context.unregisterReceiver(this);
				} catch (IllegalArgumentException ex) {
					// most likely: "Receiver not registered" so do nothing
				}			
				context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));				
			}			
		}
	}
	
	/**
	 * The next displayBanner builds a new view. bannerH is left unchanged here.
	 */
	public void hideBanner() {		
		Log.LogStr("-------------hideBanner()V--------------");
		if (adView != null) {
			ViewGroup parentView = (ViewGroup) adView.getParent();
			parentView.removeView(adView);
			adView = null;
		}
	}
	
	/**
	 * Returns the stored view height as is: 0 before any load or after a failed one, and still the
	 * old value after hideBanner.
	 */
	public double getBannerHPoints() {
		return bannerH;
	}
	
	//connectivity listener
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only a banner that is still invisible gets reloaded. The receiver is unregistered only
		// once a reload has been started, so broadcasts that arrive while offline keep it
		// listening.
		Log.LogStr("------------onReceive(Landroid/content/Context;Landroid/content/Intent;)V-------------");
		
		ConnectivityManager cm =
		        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();		
		
		if (isConnected == true) {
			if (adView != null && adView.getVisibility() == View.INVISIBLE) {
				AdRequest adRequest = new AdRequest.Builder().build();				
				adView.loadAd(adRequest);
				
				try {
					context.unregisterReceiver(this);
				} catch (IllegalArgumentException ex) {
					// most likely: "Receiver not registered" so do nothing
				}	
			}
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Only these two strings have an effect, and other strings are ignored.
		String state = (String) data;
		if (state.equals("onPause")) {
			if (adView != null)
				adView.pause();
            
            try {
            		// Any pending connectivity retry is dropped here and is not restored on
            		// resume. Only a later displayBanner while offline, or a banner network error,
            		// registers the receiver again.
            		context.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
            		// most likely: "Receiver not registered" so do nothing
            }
		}
		else if (state.equals("onResume")) {
			if (adView != null)
				adView.resume();
		}
	}	
	
	
	//helper class for AdMob banner
	private class RBAdMobBannerListener extends AdListener {		
				
		public RBAdMobBannerListener() {		
			
		}

		@Override
		public void onAdLoaded() {
			// This reads the current adView field, which can be null after hideBanner or can be a
			// newer view.
			if (adView != null) {
				bannerH = adView.getHeight();
				adView.setVisibility(View.VISIBLE);
				
				Intent intent = new Intent(AdMobBannerLoad);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {			
			if (adView != null) {
				adView.setVisibility(View.INVISIBLE);
				// The broadcast is sent only when a height had been published, so listeners learn
				// that the banner went away, while repeated failures stay silent.
				if (bannerH > 0) {
					bannerH = 0;
					
					Intent intent = new Intent(AdMobBannerLoad);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);					
				}
				else bannerH = 0;
			}
			
			switch (errorCode) {
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					break;
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					// Only a network error arms the connectivity retry. The other codes leave the
					// banner invisible until the next displayBanner.
					try {
							context.unregisterReceiver(RBAdMobManager.this);
					} catch (IllegalArgumentException ex) {
							// most likely: "Receiver not registered" so do nothing
					}			
					context.registerReceiver(RBAdMobManager.this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
					break;
				case AdRequest.ERROR_CODE_NO_FILL:					
					break;
			}			
		}
	}	

	/**
	 * A static class holds no reference to the manager. It expects one Bundle with a float "delay"
	 * and an int "result".
	 */
	public static class RemoteStatsTask extends AsyncTask<Bundle, Void, Void>{        
        private Context context;
        
        public RemoteStatsTask(Context context) {
        	this.context = context;
        }

        @Override
        protected Void doInBackground(Bundle... params) {
        	Bundle b = params[0];
        	float d = b.getFloat("delay");
        	int r = b.getInt("result");
        	
        	// This stays empty if the package lookup fails, and the report is still sent.
        	String versionName = "";
		    try {
		        versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
		        		0).versionName;
		    } catch (PackageManager.NameNotFoundException e) {
		    }

		    // The query carries the platform, a fixed code, the app version, the command and the
		    // two values, e.g. d=0.5&r=1 for a clicked ad with the default delay.
		    String url = "http://stats-host.example/product/generic/remote_stats.php?os=AND&c="+"SLTTREJS"+"&v="+versionName+"&cmd=interstitial&d="+d+"&r="+r;
		    RBUtils.debugLog("RemoteStatsTask: "+url);
        	try {
                final HttpClient httpclient = new DefaultHttpClient();
                final HttpGet httpGet = new HttpGet(url);
                    
		        // The response is ignored and any exception swallowed, so a failed report is
		        // simply lost; the client's connections are closed either way.
		        try {
		        	httpclient.execute(httpGet);
		        } finally {
		        	httpclient.getConnectionManager().shutdown();
		        }
        	} catch (Exception e) {
		    } 
        	// There is no result to hand back, and onPostExecute does nothing.
        	return null;
        }

		@Override
		protected void onPostExecute(Void result) {

		} 
	}
}
