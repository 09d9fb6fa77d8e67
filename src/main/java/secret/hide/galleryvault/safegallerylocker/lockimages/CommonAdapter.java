/*
 * Keeps its own copy of the items, so what is shown changes only through set(), which replaces
 * every item and refreshes attached views. Positions double as item ids.
 */
package secret.hide.galleryvault.safegallerylocker.lockimages;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T; subclasses only draw the rows.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private final List<T> items = new ArrayList<T>();

	public void set(List<T> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
