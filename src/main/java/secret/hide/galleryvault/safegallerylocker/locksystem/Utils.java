package secret.hide.galleryvault.safegallerylocker.locksystem;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

/**
 * Screen size shared by the grids, the package in front for the app lock, and whether this app is
 * in front for the vault screens.
 */
public class Utils {
	/**
	 * Screen width and height, shared by the grids.
	 */
	public static int w, h;

	/**
	 * The package of the app that came to the front last, from the usage events of the last ten
	 * minutes; "" when none came to the front then.
	 */
	public static String getProcess(Context context) {
		UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		// Only events in the last ten minutes count: an app in front longer than that, with no new
		// event, gives "".
		UsageEvents events = usm.queryEvents(now - 10 * 60 * 1000, now);
		// One event object is refilled for each event read.
		UsageEvents.Event event = new UsageEvents.Event();
		String front = "";
		while (events != null && events.hasNextEvent()) {
			events.getNextEvent(event);
			// The last MOVE_TO_FOREGROUND in the window wins.
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
				front = event.getPackageName();
		}
		return front;
	}

	/**
	 * Whether this app's own process is in front. Since Android 5.0 the running tasks show only the
	 * app's own tasks, so they can't tell that another app came to the front.
	 */
	public static boolean isAppInFront() {
		ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo();
		// Fills in the state of this app's own process only.
		ActivityManager.getMyMemoryState(me);
		return me.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}
}
