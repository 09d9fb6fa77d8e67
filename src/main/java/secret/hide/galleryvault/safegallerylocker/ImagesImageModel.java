package secret.hide.galleryvault.safegallerylocker;

/**
 * One entry of a vault grid whose picture is loaded from its path: a folder or a file, with its
 * name and selection state.
 */
public class ImagesImageModel {
	/**
	 * No bitmap is kept; the picture is loaded from path when shown.
	 */
	public String path;
	public boolean isFile;
	public String fileName;
	public boolean NeedBorder;
	/**
	 * Starts false; the pickers toggle it through setChecked.
	 */
	public boolean isChecked;

	public ImagesImageModel(String path, boolean isFile, String fileName, boolean NeedBorder) {
		this.path = path;
		this.isFile = isFile;
		this.fileName = fileName;
		this.NeedBorder = NeedBorder;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean getchecked() {
		return isChecked;
	}
}
