package secret.hide.galleryvault.safegallerylocker.sidedrawer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Skeleton until the home issue lands. */
public class SlideMenu extends LinearLayout {
	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Activity act, int menuResource, SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration) {
	}
}
