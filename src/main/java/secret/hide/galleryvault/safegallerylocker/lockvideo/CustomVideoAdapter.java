/*
 * Binds VideoModel entries to grid cells showing a thumbnail, name, duration text and a toggle,
 * and keeps each entry's isChecked flag in step with that toggle. getView builds a cell once and
 * caches its child views in a ViewHolder. On reuse it only re-tags the toggle, touch area and
 * thumbnail with the current position, then refills them. The listeners are created once per cell
 * and read that position tag when an event fires, so they act on whichever entry the recycled cell
 * shows now. The list is the caller's own object, so flags written here are visible to it.
 */
package secret.hide.galleryvault.safegallerylocker.lockvideo;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;

import secret.hide.galleryvault.safegallerylocker.AnyTextView;
import secret.hide.galleryvault.safegallerylocker.R;
import secret.hide.galleryvault.safegallerylocker.locksystem.ImageLoader;

public class CustomVideoAdapter extends ArrayAdapter<VideoModel> {
    Activity activity;
    ArrayList<VideoModel> list;
    /**
     * width is one third of the screen width minus 2 pixels and sizes the square cells; a
     * 1080-pixel-wide screen gives 1080 / 3 - 2 = 358.
     */
    int width, height;
    public ImageLoader imageLoader;

    public CustomVideoAdapter(Activity context, int resource, ArrayList<VideoModel> list) {
        super(context, resource, list);

        this.list = list;
        this.activity = context;
        imageLoader = new ImageLoader(context.getApplicationContext());

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = (metrics.heightPixels) / 3 - 1;
        width = (metrics.widthPixels) / 3 - 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.raw_item_multi_video, null);

            holder = new ViewHolder();
            holder.name = (AnyTextView) convertView.findViewById(R.id.name_music);
            holder.iv_thumb = (ImageView) convertView.findViewById(R.id.imageView1);
            // One square params object, width by width and vertically centred, is shared by the
            // thumbnail container and the toggle, so both cover the same area.
            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(width, width);
            ll.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.iv_thumb.setScaleType(ImageView.ScaleType.FIT_XY);


            holder.duration = (AnyTextView) convertView.findViewById(R.id.album_name);
            holder.rl_touch = (RelativeLayout) convertView.findViewById(R.id.rl_touch);
            holder.rll = (RelativeLayout) convertView.findViewById(R.id.rllll);
            holder.rll.setLayoutParams(ll);
            holder.checkbox = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
            holder.checkbox.setLayoutParams(ll);
            final ToggleButton cb = holder.checkbox;

            // Fires on user taps and also on the setChecked calls below; each time it writes the
            // toggle's state back to the entry at the toggle's tagged position.
            holder.checkbox.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int pos = (Integer) buttonView.getTag();  // Here we get the position that we have set for the checkbox using setTag.

                    list.get(pos).isChecked = buttonView.isChecked();

                }
            });
            // Consumes every touch on the row area. On release it flips the entry's flag and
            // mirrors it on the toggle, whose listener then writes the same value again.
            holder.rl_touch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            int pos = (Integer) v.getTag();  // Here we get the position that we have set for the row using setTag.
                            list.get(pos).isChecked = !list.get(pos).isChecked;
                            cb.setChecked(list.get(pos).isChecked);
                            break;
                    }
                    return true;
                }
            });

            convertView.setTag(holder);
            convertView.setTag(R.id.name_music, holder.name);
            convertView.setTag(R.id.imageView1, holder.iv_thumb);
            convertView.setTag(R.id.album_name, holder.duration);
            convertView.setTag(R.id.rl_touch, holder.rl_touch);
            convertView.setTag(R.id.toggleButton1, holder.checkbox);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tags must be set before setChecked, because the checked-change listener reads the
        // toggle's tag; a tag left over from the cell's previous position would write the new
        // state onto the wrong entry.
        holder.checkbox.setTag(position);
        holder.rl_touch.setTag(position);
        holder.iv_thumb.setTag(position);

        // String concatenation turns a null name or duration into the text "null" rather than
        // failing.
        holder.name.setText("" + list.get(position).name);

        holder.duration.setText("" + list.get(position).Duration);
        holder.iv_thumb.setImageBitmap(list.get(position).thumb);
        holder.checkbox.setChecked(list.get(position).isChecked);
        return convertView;

    }

    /**
     * Holds a cell's child views so that reuse skips repeated findViewById lookups.
     */
    static class ViewHolder {
        protected ImageView iv_thumb;
        protected AnyTextView name, duration;
        protected RelativeLayout rl_touch, rll;
        protected ToggleButton checkbox;
    }

}
