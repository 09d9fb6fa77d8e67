/*
 * Lets the user pick videos from the device's media store in a grid and returns their file paths
 * to the caller. onCreate schedules a background load one second later. The task queries all
 * external videos, builds a VideoModel per row with a thumbnail and formatted duration, then
 * stores the list and hands that same list to CustomVideoAdapter. The confirm button collects the
 * checked entries' paths, checks that their combined size fits in free external storage, and
 * finishes with RESULT_OK and a "paths" extra. onPause schedules a delayed check that closes the
 * vault's screens when a call rings, the app leaves the foreground or the screen turns off.
 */
package secret.hide.galleryvault.safegallerylocker.lockvideo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import secret.hide.galleryvault.safegallerylocker.AnyTextView;
import secret.hide.galleryvault.safegallerylocker.DrawerHomeActivity;
import secret.hide.galleryvault.safegallerylocker.R;
import secret.hide.galleryvault.safegallerylocker.VideoActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.Utils;

public class MultiVideoActivity extends Activity {

    /**
     * Null until the background load finishes. After that it is the same list the adapter mutates,
     * so selection flags set in the grid are read from here.
     */
    ArrayList<VideoModel> list;
    PowerManager manager;
    TelephonyManager tmanager;
    AdView adView;
    ImageView back;

    @Override
    protected void onPause() {
        if (tmanager != null) {
            TimerTask tt = new TimerTask() {

                @Override
                public void run() {
                    // Close everything on an incoming call or when another app's task is on top
                    if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING
                            || !Utils.isAppInFront()) {
                        finishVaultScreens();
                        finish();

                    }
                    // This check runs independently of the one above, so with the screen off
                    // StartLockActivity is opened even when the first branch has already finished
                    // the screens.
                    if (!manager.isScreenOn()) {
                        startActivity(new Intent(getApplicationContext(),
                                StartLockActivity.class));
                        finishVaultScreens();
                        finish();
                    }
                }
            };
            // The check runs once, 500 ms after pausing, on the Timer's own thread rather than the
            // main thread.
            new Timer().schedule(tt, 500);
        }

        super.onPause();

    }

    /** Closes the vault's screens; these static references may not be set, hence the try block. */
    private void finishVaultScreens() {
        try {
            VideoActivity.videoAct.finish();
            DrawerHomeActivity.main.finish();
            StartActivity.act.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_multi_video);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color));
        }
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(true).build());

        manager = (PowerManager) getSystemService(POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        AnyTextView tv_head = (AnyTextView) findViewById(R.id.textView1);
        back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (list != null) {
            if (!list.isEmpty())
                list.clear();
        }
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<String> listPaths = getSelectedPaths();
                long len = 0;
                // File.length returns 0 for a path that doesn't exist, so such an entry adds
                // nothing to the total.
                for (String string : listPaths) {
                    File file = new File(string);
                    long length = file.length();
                    len += length;

                }
                // Both sides are compared in whole megabytes using truncating division. For
                // example, three selected files of 700,000 bytes give 2,100,000 / 1,048,576 = 2
                // MB. Free space of 1,000 blocks of 4,096 bytes gives 4,096,000 / 1,048,576 = 3
                // MB, so the selection is accepted.
                len = len / (1024 * 1024);
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                long availableBlocks = stat.getAvailableBlocks();
                long fileSize = totalBlocks * blockSize;
                long spaceAvailable = stat.getFreeBlocks() * blockSize;
                spaceAvailable = spaceAvailable / (1024 * 1024);
                if (spaceAvailable < len) {
                    final Dialog dialog = new Dialog(MultiVideoActivity.this);
                    View vi = getLayoutInflater().inflate(R.layout.new_no_file_activity_dialog, null);
                    dialog.setContentView(vi);
                    Button dialogButton = (Button) vi.findViewById(R.id.btnOK);

                    AnyTextView txt = (AnyTextView) vi.findViewById(R.id.textView1);
                    txt.setText("No Space Available");
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // With nothing selected, len is 0, so the space check passes and this branch
                    // shows the toast instead of returning an empty result.
                    if (!listPaths.isEmpty()) {
                        Intent it = new Intent();
                        it.putExtra("paths", listPaths);
                        setResult(RESULT_OK, it);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "must select atleast One Video", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // The load starts one second after onCreate. On API 11 and up it runs on the shared thread
        // pool, so it does not wait behind other AsyncTasks on the serial executor.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new dataload().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new dataload().execute();
                }
            }
        }, 1000);
    }

    class dataload extends AsyncTask<Void, Void, ArrayList<VideoModel>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(MultiVideoActivity.this);
            pd.setMessage("Please wait");
            // The dialog can't be cancelled, so it blocks the grid until onPostExecute dismisses
            // it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected ArrayList<VideoModel> doInBackground(Void... params) {
            return getAllVideos();
        }


        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        private ArrayList<VideoModel> getAllVideos() {
            VideoModel v;
            // The column order here fixes the cursor indexes used below: 0 is the name, 1 the
            // duration in milliseconds, 2 the file path.
            String[] projection = {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA};
            Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            ArrayList<VideoModel> videos = new ArrayList<VideoModel>();
            while (cursor.moveToNext()) {
                Bitmap video_thumb = null;
                String file_duration = "";
                if (cursor.getString(1) != null) {
                    long millis = Long.parseLong(cursor.getString(1));

                    // The duration is shown as minutes and leftover seconds. 125,000 ms gives 2
                    // minutes and 125 - 120 = 5 seconds, shown as "02:05". Minutes are not capped,
                    // so 3,725,000 ms shows "62:05".
                    file_duration = String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis)
                            , TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                } else {
                    // Rows without a duration get "00" instead of the mm:ss form.
                    file_duration = "00";
                }
                // A thumbnail is made for every video during the load, so load time grows with the
                // number of videos; when none can be made, the warning drawable is used.
                video_thumb = ThumbnailUtils.createVideoThumbnail(cursor.getString(2), MediaStore.Video.Thumbnails.MINI_KIND);
                if (video_thumb == null) {
                    video_thumb = BitmapFactory.decodeResource(getResources(), R.drawable.warning);
                }
                v = new VideoModel(cursor.getString(0), file_duration, cursor.getString(2), video_thumb);

                videos.add(v);
            }
            return videos;
        }

        @Override
        protected void onPostExecute(ArrayList<VideoModel> result) {
            // The result is stored before the adapter is built, so getSelectedPaths and the
            // adapter share one list.
            list = result;

            GridView lv = (GridView) findViewById(R.id.gridView1);
            CustomVideoAdapter adapter = new CustomVideoAdapter(MultiVideoActivity.this, R.layout.raw_item_multi_video, result);
            lv.setAdapter(adapter);

            pd.dismiss();
            super.onPostExecute(result);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        boolean cc = isNetworkAvailable();

    }

    /**
     * True only when there is an active network and it reports being connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns the paths of checked entries in list order; the result is empty when nothing is
     * checked or the load hasn't finished.
     */
    private ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        // The list is only filled once the background load has finished
        if (list == null) {
            return paths;
        }
        for (VideoModel m : list) {
            if (m.isChecked) {
                paths.add(m.path);
            }
        }
        return paths;
    }


}
