package secret.hide.galleryvault.safegallerylocker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Opens the vault home as the start menu does, with the app's background tasks run in line. */
@RunWith(RobolectricTestRunner.class)
public abstract class VaultTest {
	ActivityController<DrawerHomeActivity> home;

	@Before
	public void openVault() {
		// Runs each background task on the calling thread, so its work is done before the call
		// that started it returns.
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			public void execute(Runnable r) {
				r.run();
			}
		});
		home = Robolectric.buildActivity(DrawerHomeActivity.class).setup();
	}

	/**
	 * The main looper is paused under Robolectric; posted work runs only when it is idled.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Fragment shown() {
		idle();
		// Sections are fragments placed in R.id.frame; pending transactions take effect only after
		// idle().
		return home.get().getSupportFragmentManager().findFragmentById(R.id.frame);
	}

	/** Opens a section by its tile on the home screen. */
	Fragment tile(int id) {
		home.get().findViewById(id).performClick();
		return shown();
	}
}
