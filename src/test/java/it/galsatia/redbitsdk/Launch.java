/*
 * Launches the app as a JUnit test through Host and prints to standard output, for a person to
 * read rather than to assert. It prints the log, the stored preferences, the latest dialog's
 * message, the latest toast, and each notification's title and text.
 */
package it.galsatia.redbitsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import utils.U;

/** Starts the app as Android would and prints what it did: mvn -q test -Dtest=Launch */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// Set before launch so that every log line of the start is echoed to standard output as it
		// is written.
		ShadowLog.stream = System.out;
		RedBitCocosActivity activity = Host.launch(Host.ANSWER).get();

		System.out.println("\"U\" preferences: " + U.sharedPreferences.getAll());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog: " + (dialog == null ? "none" : shadowOf(dialog).getMessage()));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications())
			System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
