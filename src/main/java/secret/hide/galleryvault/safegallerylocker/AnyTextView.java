package secret.hide.galleryvault.safegallerylocker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, usable in layouts and from code; it draws in the app's font (fonts/h.ttf).
 */
public class AnyTextView extends TextView {

	public AnyTextView(Context context) {
		this(context, null);
	}

	public AnyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor preview the asset font is not loaded, so the default typeface shows
		// there.
		if (!isInEditMode())
			setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/h.ttf"));
	}
}
