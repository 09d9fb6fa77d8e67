package secret.hide.galleryvault.safegallerylocker.lockimages;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {

    /**
     * Subclasses share the one ImageLoader instance and do not create their own.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
}
