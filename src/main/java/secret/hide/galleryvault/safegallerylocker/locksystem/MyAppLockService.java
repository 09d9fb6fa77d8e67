/*
 * Runs a background service that watches which process is in the foreground and puts a lock screen
 * over any app whose package is on the locked list. onCreate loads the list of packages whose
 * state is true from AppDBHelper, then starts a timer task that polls Utils.getProcess. When the
 * foreground process matches a listed package, the task opens either a pattern screen or
 * AppLockActivity, depending on a stored preference. After a lock screen is shown, the list is
 * reloaded the next time a launcher or home process comes to the foreground. When destroyed, the
 * service cancels its timer and starts itself again if the app lock preference is on.
 */
package secret.hide.galleryvault.safegallerylocker.locksystem;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import secret.hide.galleryvault.safegallerylocker.ByQuestionAnswerActivity;
import secret.hide.galleryvault.safegallerylocker.lockpattern.LockPatternActivity;

public class MyAppLockService extends Service {
	private String tag = "main";

	public static boolean isLauncher;

	ActivityManager manager;
	Timer t;
	TimerTask tt;
	public static Thread th;
	public static String pack;
	SharedPreferences prefs;
	public static ArrayList<String> locked_list;

	/**
	 * Set true once a lock screen has been launched and cleared after the list is reloaded, so the
	 * database is read at most once per return to the home screen.
	 */
	private static boolean flag;
	public static boolean RESET_PASSWORD_BY_PATTERN;

	public boolean run = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		manager = (ActivityManager) getApplicationContext().getSystemService(
				ACTIVITY_SERVICE);
		// Loads the list before the timer starts, so the first tick has a list to iterate.
		refreshList();

		// Polls the foreground process and shows the lock screen for locked packages
		tt = new TimerTask() {

			@Override
			public void run() {

				try {
					String currentProcess = "";
					try {
						currentProcess = Utils.getProcess(getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (flag && (currentProcess != null
							&& currentProcess.contains("com.")
							&& currentProcess.contains("launcher")
							|| currentProcess.contains("home"))) {
						AppDBHelper db = new AppDBHelper(getApplicationContext());
						Log.d("ref", "true");
						locked_list.clear();
						locked_list = db.getApsHasStateTrue();
						flag = false;
					}

					Log.d(tag, "P " + currentProcess);

					// A launcher or home process in the foreground never triggers a lock screen.
					if (currentProcess != null && currentProcess.contains("com.")
							&& currentProcess.contains("launcher")
							|| currentProcess.contains("home")) {
						return;

					} else {
						AppDBHelper db = new AppDBHelper(getApplicationContext());
						for (String pk : locked_list) {
							// Substring match, so a process such as "com.example.app:remote"
							// matches the locked package "com.example.app".
							if (currentProcess.contains(pk)) {

								pack = pk;
								Log.d(tag, "matched package");
								// The "patternLock" preference selects the pattern screen, whose
								// forgot-pattern path opens ByQuestionAnswerActivity; otherwise
								// AppLockActivity is used.
								if (prefs.getBoolean("patternLock", false)) {
									Intent it = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null,
											getApplicationContext(), LockPatternActivity.class);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									it.putExtra("packName", pk);
									it.putExtra(LockPatternActivity.EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN,
											new Intent(getApplicationContext(), ByQuestionAnswerActivity.class));
									it.putExtra("fromApplock", true);
									startActivity(it);
								} else {
									Intent it = new Intent(getApplicationContext(), AppLockActivity.class);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									it.putExtra("packName", pk);
									getApplicationContext().startActivity(it);
								}
								flag = true;

							}

						}
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		t = new Timer();
		// First check after 200 ms, then one every 200 ms.
		t.schedule(tt, 200, 200);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it has been killed.
		return Service.START_STICKY;
	}


	private void refreshList() {
		AppDBHelper db = new AppDBHelper(getApplicationContext());
		locked_list = db.getApsHasStateTrue();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the polling task before any restart creates a new timer.
		t.cancel();
		// The service starts itself again whenever it is destroyed while the app lock is on.
		if (prefs.getBoolean("startApplock", false)) {
			Intent in = new Intent(this, MyAppLockService.class);
			this.startService(in);
		}
	}
}
