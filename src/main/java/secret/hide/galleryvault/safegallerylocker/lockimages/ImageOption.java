/*
 * Enum with one constant holding shared image loader display options built once when the class
 * loads.
 */
package secret.hide.galleryvault.safegallerylocker.lockimages;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum ImageOption {
    /**
     * Downsamples by powers of two, decodes to RGB_565, clears the view before loading, and caches
     * both in memory and on disk.
     */
    GALLERY_OPTIONS(new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).showImageOnLoading(0)
            .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).cacheInMemory(true).build());

    private DisplayImageOptions displayImageOptions;

    public DisplayImageOptions getDisplayImageOptions() {
        return displayImageOptions;
    }

    ImageOption(DisplayImageOptions imageOptions) {
        this.displayImageOptions = imageOptions;
    }


}
