/*
 * Binds AudioModel items into a multi-select list showing name, thumbnail and a toggle. The
 * constructor reads the display size once and builds one square LayoutParams that all thumbnails
 * share. getView inflates or reuses rows through ViewHolder and stores the current position in
 * tags. A touch on a row flips that item's isChecked in the shared list and refreshes, so
 * selection lives in the models, not the views.
 */
package secret.hide.galleryvault.safegallerylocker.lockaudio;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;

import secret.hide.galleryvault.safegallerylocker.AnyTextView;
import secret.hide.galleryvault.safegallerylocker.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class CustomAudioAdapter extends ArrayAdapter<AudioModel> {

    ArrayList<AudioModel> list;
    RelativeLayout.LayoutParams params;
    Context c;

    public CustomAudioAdapter(Context context, int resource, ArrayList<AudioModel> list) {
        super(context, resource, list);

        this.list = list;
        this.c = context;
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);

        Display d;
        Point p = new Point();
        d = wm.getDefaultDisplay();

        d.getSize(p);
        w = p.x;
        h = p.y;

        // Side scales with screen width against a 480 base: width 1080 gives 1080*100/480 = 225
        // px; integer division truncates.
        params = new RelativeLayout.LayoutParams(w * 100 / 480, w * 100 / 480);

    }

    int w, h;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.raw_item_multi_audio, null);
            holder = new ViewHolder();
            holder.name = (AnyTextView) convertView.findViewById(R.id.name_music);
            holder.checkbox = (ToggleButton) convertView
                    .findViewById(R.id.toggleButton1);
            holder.miv = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.miv.setLayoutParams(params);
            holder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
            // Attached once per inflated row; it reads the position from the tag at touch time, so
            // a recycled row toggles the item it currently shows. Only ACTION_UP acts, and
            // returning true consumes every event.
            holder.rl_all.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            int pos = (Integer) v.getTag();
                            list.get(pos).isChecked = !list.get(pos).isChecked;
                            notifyDataSetChanged();
                            break;

                        default:
                            break;
                    }
                    return true;
                }
            });

            // The holder sits in the default tag for reuse; keyed tags also keep the name and
            // toggle views.
            convertView.setTag(holder);
            convertView.setTag(R.id.name_music, holder.name);
            convertView.setTag(R.id.toggleButton1, holder.checkbox);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions are reset on every bind because rows are recycled.
        holder.checkbox.setTag(position);
        holder.rl_all.setTag(position);

        holder.name.setText("" + list.get(position).name);
        holder.miv.setImageBitmap(list.get(position).thumb);
        // The toggle only mirrors the model's flag.
        holder.checkbox.setChecked(list.get(position).isChecked);

        return convertView;
    }

    static class ViewHolder {
        protected AnyTextView name;
        protected ImageView miv;
        protected ToggleButton checkbox;
        protected RelativeLayout rl_all;
        protected AnyTextView albumName;
    }

}
