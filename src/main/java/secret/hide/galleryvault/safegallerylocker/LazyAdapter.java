/*
 * Binds ImageModel entries to grid cells: each cell shows a shortened file name plus either a
 * folder placeholder or a thumbnail that ImageLoader loads from the model's path. Screen size is
 * captured once in the constructor to scale cells, and HomeFragment.type picks the video style for
 * file cells.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import secret.hide.galleryvault.safegallerylocker.locksystem.ImageLoader;

public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<ImageModel> data;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    /**
     * These hold the views of whichever cell was bound last, and getView reassigns them on every
     * call.
     */
    AnyTextView fileName;
    ImageView image, iv2;
    int h, w;

    public LazyAdapter(Activity a, ArrayList<ImageModel> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The loader is given the application context instead of the activity.
        imageLoader = new ImageLoader(activity.getApplicationContext());
        DisplayMetrics metrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        h = metrics.heightPixels;
        w = metrics.widthPixels;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the ImageModel.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.raw_item, null);

        image = (ImageView) vi.findViewById(R.id.imageButton1);

        fileName = (AnyTextView) vi.findViewById(R.id.textView1);
        iv2 = (ImageView) vi.findViewById(R.id.imageView1);

        // Takes the text after the last '/'; a path with no '/' keeps the whole string, since
        // lastIndexOf gives -1 and the start becomes 0.
        String name = data.get(position).path.substring(data.get(position).path.lastIndexOf("/") + 1, data.get(position).path.length());
        // Names longer than four characters keep five characters plus "..": "holiday.jpg" becomes
        // "holid..", and "a.jpg" becomes "a.jpg..".
        if (name.length() > 4)
            name = name.substring(0, 5) + "..";

        fileName.setText(name);

        if (!data.get(position).isFile) {
            // A recycled cell drops the thumbnail and overlay of the file it showed before.
            image.setImageResource(R.drawable.backg);
            iv2.setVisibility(View.GONE);
            image.setBackgroundColor(Color.YELLOW);
            // Scales a 174x180 cell from a 480x800 baseline: on a 1080x1920 screen this gives
            // 391x432 pixels, with integer division rounding down.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w * 174 / 480,
                    h * 180 / 800);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.FIT_XY);

        } else {
            // Video cells show the iv2 overlay with no background and keep whatever size the
            // cell already has.
            if (HomeFragment.type.equalsIgnoreCase("video/*")) {
                iv2.setVisibility(View.VISIBLE);
                image.setBackgroundResource(0);
            } else {
                iv2.setVisibility(View.GONE);
                image.setBackgroundResource(R.drawable.backg);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w * 174 / 480,
                        h * 180 / 800);
                image.setLayoutParams(params);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // Both video and non-video file cells load their thumbnail from the model's path into
            // the same ImageView.
            imageLoader.DisplayImage(data.get(position).path, image);
        }
        return vi;
    }

}
