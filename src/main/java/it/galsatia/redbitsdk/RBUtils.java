/*
 * Writes a debug message to the Android log under tag RedBitSDK.
 */
package it.galsatia.redbitsdk;

import android.util.Log;

public class RBUtils {

	public static void debugLog(String message) {
		Log.d("RedBitSDK", message);
	}
}
