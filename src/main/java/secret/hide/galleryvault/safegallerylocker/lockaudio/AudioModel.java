/*
 * Holds one audio entry's name, album, file path, thumbnail and a selection flag toggled by the
 * picker list.
 */
package secret.hide.galleryvault.safegallerylocker.lockaudio;

import android.graphics.Bitmap;

public class AudioModel {
	String name;
	String AlbumName;
	String path;
	boolean isChecked;
	Bitmap thumb;

	public AudioModel(String name,String AlbumName, String path, Bitmap thumb) {
		super();
		this.name = name;
		this.AlbumName = AlbumName;
		this.path = path;
		this.thumb = thumb;
	}

}
