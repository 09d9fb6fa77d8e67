/*
 * Application subclass that only holds process-wide static fields, which any code in the app can
 * read or set.
 */
package secret.hide.galleryvault.safegallerylocker.startmenu;

import android.app.Application;

public class Nothing extends Application {
	public static int Variable = 1;
	public static String amazon = null,samsung = null,google = null;
}
