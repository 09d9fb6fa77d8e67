/*
 * Application subclass holding one process-wide static int, Home_FR, set to 1.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.app.Application;

public class Testing extends Application {

	public static int Home_FR = 1;
}
