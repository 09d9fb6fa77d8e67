/*
 * init builds the children in code: a handle button that toggles the menu, and a panel with one
 * text row per item of the inflated menu resource. Opening shows the panel and slides it down from
 * above its own height; closing slides it up and hides it when the animation ends. isOpen, open
 * and close use the panel that init makes, so init must run first.
 */
package secret.hide.galleryvault.safegallerylocker.sidedrawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import secret.hide.galleryvault.safegallerylocker.R;

/**
 * A menu that slides down from a handle. init fills it from a menu resource; tapping an entry
 * closes it and reports the entry's position to the listener.
 */
public class SlideMenu extends LinearLayout {
	private LinearLayout panel;
	private int duration;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void init(Activity act, int menuResource, final SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration) {
		duration = slideDuration;
		// Clearing old children lets init run again without stacking a second handle and panel.
		removeAllViews();
		Button handle = new Button(act);
		handle.setText("Menu");
		handle.setTextColor(Color.WHITE);
		handle.setBackgroundResource(R.drawable.button_bg);
		handle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isOpen())
					close();
				else
					open();
			}
		});
		addView(handle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		panel = new LinearLayout(act);
		panel.setOrientation(VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.setVisibility(GONE);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// A popup menu only serves to hold the inflated items.
		Menu menu = new PopupMenu(act, this).getMenu();
		act.getMenuInflater().inflate(menuResource, menu);
		for (int i = 0; i < menu.size(); i++) {
			// Each row's listener captures its own index, 0 for the first item, and closes the
			// menu before reporting.
			final int position = i;
			TextView item = new TextView(act);
			item.setText(menu.getItem(i).getTitle());
			item.setTextSize(18);
			item.setPadding(32, 24, 32, 24);
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					close();
					cb.onSlideMenuItemClick(position);
				}
			});
			panel.addView(item);
		}
	}

	public boolean isOpen() {
		return panel.getVisibility() == VISIBLE;
	}

	public void open() {
		panel.setVisibility(VISIBLE);
		// The panel was gone and may have no height yet, so it is measured at this view's width to
		// get the starting offset.
		panel.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		panel.setTranslationY(-panel.getMeasuredHeight());
		panel.animate().translationY(0).setDuration(duration).withEndAction(null);
	}

	public void close() {
		// The slide uses the laid-out height, and the panel becomes GONE only when the animation
		// has finished.
		panel.animate().translationY(-panel.getHeight()).setDuration(duration).withEndAction(new Runnable() {
			public void run() {
				panel.setVisibility(GONE);
			}
		});
	}
}
