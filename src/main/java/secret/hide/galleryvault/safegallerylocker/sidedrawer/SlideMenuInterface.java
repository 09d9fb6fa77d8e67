/*
 * Declares a callback that a side menu calls with the id of the clicked item.
 */
package secret.hide.galleryvault.safegallerylocker.sidedrawer;

public interface SlideMenuInterface {
	  public static interface OnSlideMenuItemClickListener{
	  		public void onSlideMenuItemClick(int itemId);
	  }
}
