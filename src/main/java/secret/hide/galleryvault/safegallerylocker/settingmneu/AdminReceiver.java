package secret.hide.galleryvault.safegallerylocker.settingmneu;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device administrator: while it is active the app cannot be uninstalled.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
