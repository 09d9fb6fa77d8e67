package secret.hide.galleryvault.safegallerylocker;

import android.app.Activity;

/** Skeleton until the image issue lands. */
public class MoveActivity extends Activity {
}
