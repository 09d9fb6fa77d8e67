/*
 * Starts the app lock service when a broadcast arrives, but only if the "startApplock" preference
 * is true.
 */
package secret.hide.galleryvault.safegallerylocker.locksystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

public class ReceiverCall extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		boolean start = PreferenceManager.
				getDefaultSharedPreferences(context).getBoolean("startApplock", false);
		if (start) {
			context.startService(new Intent(context, MyAppLockService.class));

		}

		// Logged for every broadcast, whether or not the service was started.
		Log.d("main", "Receiver received restart service");


	}
}
