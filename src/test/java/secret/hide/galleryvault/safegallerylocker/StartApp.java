/*
 * Builds StartLockActivity only through onCreate and reads the intent it started. It then builds
 * that screen with the same intent through the whole lifecycle, draws its decor view into a bitmap
 * and writes it as a PNG.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;

/**
 * Starts the app as its launcher does: StartLockActivity on Robolectric, then the screen it opens,
 * saved as target/start-screen.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity launcher = Robolectric.buildActivity(StartLockActivity.class).create().get();
		Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
		// asSubclass throws ClassCastException if the started component is not an Activity.
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs through resume and visibility, so the decor view has been measured and laid
		// out. Bitmap.createBitmap throws on a zero width or height.
		Activity screen = Robolectric.buildActivity(cls, next).setup().get();
		View root = screen.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File("target/start-screen.png");
		// The target directory must already exist, or FileOutputStream throws
		// FileNotFoundException.
		try (FileOutputStream fo = new FileOutputStream(out)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
		}
		System.out.println("Started " + cls.getSimpleName() + "; screenshot: " + out.getAbsolutePath());
	}
}
