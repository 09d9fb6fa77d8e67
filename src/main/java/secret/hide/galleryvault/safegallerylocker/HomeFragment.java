/*
 * Builds the vault's home screen inside DrawerHomeActivity, where four category tiles each open
 * one kind of locked content. Each tile points the shared DrawerHomeActivity.HIDE_PATH at a
 * subfolder of the app's private files directory under lockerName, then swaps the matching
 * fragment into R.id.frame. It also creates that folder if it is absent and shows the interstitial
 * ad if it has finished loading. onCreateView also registers this fragment as the activity's back
 * handler, sets the "startApplock" preference, starts MyAppLockService and stores the screen size
 * in Utils. onPause schedules a delayed check that closes the vault or opens the lock screen.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import secret.hide.galleryvault.safegallerylocker.locksystem.MyAppLockService;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.Utils;

public class HomeFragment extends Fragment implements DrawerHomeActivity.OnBackPressedListener, View.OnClickListener {
    public static String showing = null;
    public static String type = "image/*";
    private static AnyTextView tooltitle = null;
    public static boolean hide_applock = false;
    /**
     * Set to the hosting activity each time the view is created.
     */
    public static Activity main = null;
    AdView adView;
    public ImageView addFolder;
    ImageView back;
    boolean doRename;
    /**
     * Folder under getFilesDir() that holds every category folder, so the image tile uses
     * <filesDir>/locker1234/Imgs.
     */
    public static String lockerName = "locker1234";
    private InterstitialAd mInterstitial;
    TelephonyManager tmanager;
    PowerManager manager;
    /**
     * Created in onCreateView; startAppLockService and stopApplockService need it to be non-null.
     */
    SharedPreferences.Editor edit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_fragment, container, false);
        // Nothing in this class clears the flag, so it stays on the activity window after this
        // fragment is replaced.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((DrawerHomeActivity) getActivity()).setOnBackPressedListener(this);
        DrawerHomeActivity.showTitle("Gallery Locker");
        // The toolbar button belongs to the activity and is only hidden on the home screen.
        addFolder = DrawerHomeActivity.addFolder;
        addFolder.setVisibility(View.GONE);
        main = getActivity();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        edit = prefs.edit();
        // Must follow the creation of edit above, which startAppLockService writes through.
        startAppLockService();
        mInterstitial = new InterstitialAd(getActivity());
        mInterstitial.setAdUnitId(getResources().getString(R.string.inter_id));


        // One interstitial is requested per view creation and marked for child-directed treatment;
        // the tiles only show it if isLoaded() reports true.
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .build();
        mInterstitial.loadAd(adRequest);

        adView = (AdView) v.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(true).build());

        manager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        tmanager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
        LinearLayout image = (LinearLayout) v.findViewById(R.id.lay_images);
        LinearLayout video = (LinearLayout) v.findViewById(R.id.lay_video);
        LinearLayout notes = (LinearLayout) v.findViewById(R.id.lay_notes);
        LinearLayout audio = (LinearLayout) v.findViewById(R.id.lay_audio);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HIDE_PATH and showing are set before the transaction is committed, so the new
                // fragment finds them already pointing at the Imgs folder.
                DrawerHomeActivity.HIDE_PATH = getActivity().getFilesDir().getAbsolutePath() + "/" + lockerName
                        + "/Imgs";
                DrawerHomeActivity.showing = "Imgs";
                FragmentImages fragment = new FragmentImages();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.commit();
                DrawerHomeActivity.showTitle("Image Lock");

                // mkdirs also creates the lockerName parent folder the first time any tile is
                // used.
                File f = new File(DrawerHomeActivity.HIDE_PATH);
                if (!f.exists()) {
                    f.mkdirs();
                }

                if (mInterstitial.isLoaded()) {
                    mInterstitial.show();
                }
            }
        });

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the image tile, with the Vdos folder and FragmentVideo.
                DrawerHomeActivity.HIDE_PATH = getActivity().getFilesDir().getAbsolutePath() + "/" + lockerName
                        + "/Vdos";
                DrawerHomeActivity.showing = "Vdos";
                FragmentVideo fragmentVideo = new FragmentVideo();
                FragmentTransaction videoTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                videoTransaction.replace(R.id.frame, fragmentVideo);
                videoTransaction.commit();
                DrawerHomeActivity.showTitle("Video Lock");


                File f = new File(DrawerHomeActivity.HIDE_PATH);
                if (!f.exists()) {
                    f.mkdirs();
                }
                if (mInterstitial.isLoaded()) {
                    mInterstitial.show();
                }

            }
        });


        notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow, with the Nots folder and FragmentNotes.
                DrawerHomeActivity.HIDE_PATH = getActivity().getFilesDir().getAbsolutePath() + "/" + lockerName
                        + "/Nots";
                DrawerHomeActivity.showing = "Nots";
                FragmentNotes fragmentNotes = new FragmentNotes();
                FragmentTransaction NoteTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                NoteTransaction.replace(R.id.frame, fragmentNotes);
                NoteTransaction.commit();
                DrawerHomeActivity.showTitle("Note Lock");


                File f = new File(DrawerHomeActivity.HIDE_PATH);
                if (!f.exists()) {
                    f.mkdirs();
                }
                if (mInterstitial.isLoaded()) {
                    mInterstitial.show();
                }

            }
        });

        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow, with the Odos folder and FragmentAudio.
                DrawerHomeActivity.HIDE_PATH = getActivity().getFilesDir().getAbsolutePath() + "/" + lockerName
                        + "/Odos";
                DrawerHomeActivity.showing = "Odos";
                FragmentAudio fragmentAudio = new FragmentAudio();
                FragmentTransaction audioTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                audioTransaction.replace(R.id.frame, fragmentAudio);
                audioTransaction.commit();
                DrawerHomeActivity.showTitle("Audio Lock");


                File f = new File(DrawerHomeActivity.HIDE_PATH);
                if (!f.exists()) {
                    f.mkdirs();
                }
                if (mInterstitial.isLoaded()) {
                    mInterstitial.show();
                }

            }
        });


        // Screen size is written to static Utils fields for other classes to use.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Utils.w = metrics.widthPixels;
        Utils.h = metrics.heightPixels;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        isNetworkAvailable();
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo() then gives
     * null; otherwise it returns whether that network is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The preference is committed synchronously before the service starts, and stopApplockService
     * mirrors this with false.
     */
    public void startAppLockService() {
        edit.putBoolean("startApplock", true);
        edit.commit();
        getActivity().startService(new Intent(getActivity(), MyAppLockService.class));
    }

    public void stopApplockService() {
        edit.putBoolean("startApplock", false);
        edit.commit();
        getActivity().stopService(new Intent(getActivity(), MyAppLockService.class));
    }

    @Override
    public void onPause() {

        // tmanager is assigned in onCreateView, so no check is scheduled if the pause comes before
        // a view was created.
        if (tmanager != null) {
            // Shortly after pausing, close the vault if a call is ringing or another app is in front,
            // and show the lock screen if the screen went off.
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // A call state of 1 is TelephonyManager.CALL_STATE_RINGING.
                        // Utils.isAppInFront tells whether this app's process is still in front.
                        if (tmanager.getCallState() == 1
                                || !Utils.isAppInFront()) {
                            // Finishes both the static StartActivity.act and the host; if either
                            // is null, the exception is caught and the screen-off check below
                            // still runs.
                            StartActivity.act.finish();
                            getActivity().finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!manager.isScreenOn()) {
                        // The fragment may be detached by now, like in the check above.
                        try {
                            startActivity(new Intent(getActivity().getApplicationContext(), StartLockActivity.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            };
            // The task runs after 500 ms on the Timer's own background thread, and each pause
            // creates a new Timer.
            new Timer().schedule(tt, 500);
        }
        super.onPause();
    }


    @Override
    public void doBack() {

        // The flag is set before goBack() runs, so that call already sees the value 1.
        Testing.Home_FR = 1;

        DrawerHomeActivity.goBack();
    }



    @Override
    public void onClick(View v) {

    }
}
