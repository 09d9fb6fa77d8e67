package secret.hide.galleryvault.safegallerylocker.lockimages;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public abstract class BaseActivity extends Activity {

    /**
     * Subclasses share the one ImageLoader instance and do not create their own.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * A picker's answer: the picked "paths" go back to the caller; an empty pick is refused.
     */
    protected void returnPaths(ArrayList<String> paths, String kind) {
        if (paths.isEmpty()) {
            Toast.makeText(getApplicationContext(), "must select atleast One " + kind, Toast.LENGTH_LONG).show();
        } else {
            setResult(RESULT_OK, new Intent().putExtra("paths", paths));
            finish();
        }
    }
}
