/*
 * Carries one photo bucket's id, name, date-taken text, data string, item count and thumbnail, set
 * once by the constructor.
 */
package secret.hide.galleryvault.safegallerylocker.lockimages;

import android.graphics.Bitmap;

public class GalleryPhotoAlbum {
	public long bucketId;
	public String bucketName;
	public String dateTaken;
	public String data;
	public int totalCount;
	Bitmap thumb;

	
	public GalleryPhotoAlbum(long b_id, String b_name, String dateTaken,
			String data, int totalCount,Bitmap bmp) {
		bucketId = b_id;
		bucketName = b_name;
		this.dateTaken = dateTaken;
		this.data = data;
		this.totalCount = totalCount;
		this.thumb=bmp;
	}
}
