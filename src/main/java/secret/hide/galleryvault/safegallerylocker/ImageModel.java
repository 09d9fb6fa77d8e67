package secret.hide.galleryvault.safegallerylocker;

import android.graphics.Bitmap;

/**
 * One entry of a vault list that carries its own thumbnail: a folder or a file, with its path,
 * name, thumbnail and selection state.
 */
public class ImageModel {
	public String path;
	public boolean isFile;
	/**
	 * Set by the list that builds the model; FragmentAudio leaves it null for folders.
	 */
	public Bitmap bmp;
	public String fileName;
	public boolean NeedBorder;
	/**
	 * Starts false.
	 */
	public boolean isChecked;

	public ImageModel(String path, boolean isFile, Bitmap bmp, String fileName, boolean NeedBorder) {
		this.path = path;
		this.isFile = isFile;
		this.bmp = bmp;
		this.fileName = fileName;
		this.NeedBorder = NeedBorder;
	}

	public boolean getchecked() {
		return isChecked;
	}
}
