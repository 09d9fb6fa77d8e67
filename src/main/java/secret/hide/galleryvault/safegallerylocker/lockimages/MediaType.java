/*
 * Names three media kinds: video, photo and audio.
 */
package secret.hide.galleryvault.safegallerylocker.lockimages;

public enum MediaType {
	VIDEO, PHOTO, AUDIO
}
