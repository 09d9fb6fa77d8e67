/*
 * Backs a grid of audio items, each showing a shortened file name, the item's bitmap or a default
 * music-folder icon, and a selection toggle. A touch released on a row's rl_all overlay flips that
 * model's isChecked and asks the grid to redraw, and getView then copies the flag into the row's
 * ToggleButton. setVisible chooses whether the toggle and overlay appear on rows bound afterwards.
 * clearSelection and getSelectedModel reset or collect the isChecked flags in the same list the
 * grid displays.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;
import secret.hide.galleryvault.safegallerylocker.locksystem.Utils;

@SuppressLint("NewApi")
public class MyGridAudioAdapter extends BaseAdapter {

	List<ImageModel> items;
	LayoutInflater inflater;
	Context context;
	Typeface face;

	int width, height;
	RelativeLayout.LayoutParams params;

	ImageView imageView;
	RelativeLayout rl_all, rlll;

	ToggleButton tb;
	/**
	 * Applied to both the toggle and the overlay on every bind. It starts as GONE, so selection
	 * controls stay hidden until setVisible changes it and rows are bound again.
	 */
	int visibility = View.GONE;

	public MyGridAudioAdapter(Context context, List<ImageModel> items) {
		super();
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		face = Typeface.createFromAsset(this.context.getAssets(),
				"fonts/h.ttf");
		width = Utils.w;
		height = Utils.h;
		// The square thumbnail side is 150/480 of Utils.w, multiplied before dividing: a width of
		// 1080 gives 162000 / 480 = 337 px.
		params = new RelativeLayout.LayoutParams(width * 150 / 480, width * 150
				/ 480);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// Rows are recycled, so every view property below is set again for each position to avoid
		// showing a previous item's name, icon, border or tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.raw_item_audio, null);
		}

		AnyTextView text = (AnyTextView) convertView.findViewById(R.id.tv_name);
		text.setTypeface(face);

		tb = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
		tb.setVisibility(visibility);
		rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);

		rlll = (RelativeLayout) convertView.findViewById(R.id.rlll);
		rl_all.setVisibility(visibility);

		rl_all.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// toggle the item's selection when the touch is released
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The position is read from the tag when the touch happens, not captured at
					// bind time, so a recycled row toggles the item it currently shows.
					int mIndex = (Integer) v.getTag();
					items.get(mIndex).isChecked = !items.get(mIndex).isChecked;
					MyGridAudioAdapter.this.notifyDataSetChanged();
					break;
				}
				// Consuming every touch event, not just ACTION_UP, keeps the gesture on the
				// overlay.
				return true;
			}
		});
		String name = items.get(position).fileName;
		// Names over 25 characters keep their first 24 plus "..", so a 30-character name is shown
		// as 26 characters.
		if (name.length() > 25) {
			name = name.substring(0, 24) + "..";
		}
		text.setText(name);
		imageView = (ImageView) convertView.findViewById(R.id.imageView1);
		imageView.setImageBitmap(items.get(position).bmp);
		// A border is drawn only around a real bitmap whose model asks for one. A null bitmap is
		// replaced by the music-folder drawable with no background.
		if (items.get(position).bmp != null) {
            if (items.get(position).NeedBorder == true) {
				rlll.setBackgroundResource(R.drawable.border_normal);
			} else {
				rlll.setBackgroundResource(0);
			}
		} else {
			rlll.setBackgroundResource(0);
			imageView.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.music_folder));
		}

		rl_all.setTag(position);
		imageView.setLayoutParams(params);

		tb.setTag(position);
		// The toggle only mirrors the model here. Selection changes come from the overlay's touch
		// listener.
		tb.setChecked(items.get(position).isChecked);

		return convertView;
	}

	/**
	 * Has no visible effect until the grid rebinds its rows, for example after
	 * notifyDataSetChanged.
	 */
	public void setVisible(int visibility) {
		this.visibility = visibility;
	}

	/**
	 * Does not notify the grid, so the caller must refresh it for the toggles to clear.
	 */
	public void clearSelection() {
		for (ImageModel nm : items) {
			nm.isChecked = false;
		}
	}

	/**
	 * Returns the checked items in list order, or an empty list when none are checked.
	 */
	ArrayList<ImageModel> getSelectedModel() {
		ArrayList<ImageModel> model = new ArrayList<ImageModel>();
		for (ImageModel im : items) {
			if (im.getchecked()) {
				model.add(im);
			}
		}
		return model;
	}
}
