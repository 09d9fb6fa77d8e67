package secret.hide.galleryvault.safegallerylocker.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * A drop-down that is not typed into: a touch shows its whole list, and the chosen entry is its text.
 */
public class BetterSpinner extends AutoCompleteTextView {

	public BetterSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With no key listener and no focus, no keyboard opens, and the text changes only by a
		// pick.
		setThreshold(0);
		setKeyListener(null);
		setFocusable(false);
	}

	@Override
	public boolean enoughToFilter() {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Filtering on "" loads the whole list before the drop-down opens.
			performFiltering("", 0);
			showDropDown();
		}
		// Every touch is consumed; only ACTION_UP opens the list.
		return true;
	}
}
