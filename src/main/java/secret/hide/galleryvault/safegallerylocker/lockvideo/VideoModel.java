/*
 * Holds one video's display name, duration text, file path and thumbnail, plus a selection flag
 * that starts false until toggled.
 */
package secret.hide.galleryvault.safegallerylocker.lockvideo;

import android.graphics.Bitmap;

public class VideoModel {
    String name, Duration;
    String path;
    boolean isChecked;
    Bitmap thumb;
    public VideoModel(String name, String Duration, String path, Bitmap bmp) {
        super();
        this.name = name;
        this.Duration = Duration;
        this.path = path;
        this.thumb = bmp;
    }
}
