// Stand-in for the com.android.killer logging helper (not served here): writes each line to the
// Android log under the tag "killer".
package com.android.killer;

public class Log {

	public static void LogStr(String message) {
		android.util.Log.d("killer", message);
	}
}
