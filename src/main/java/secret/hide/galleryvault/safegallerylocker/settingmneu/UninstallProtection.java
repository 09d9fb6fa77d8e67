package secret.hide.galleryvault.safegallerylocker.settingmneu;

import android.app.Activity;

/** Skeleton until the pattern issue lands. */
public class UninstallProtection extends Activity {
}
