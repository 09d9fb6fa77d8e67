/*
 * Hosts the navigation drawer and the shared toolbar for the locker's sections. Picking a drawer
 * item swaps the fragment in R.id.frame, points the static HIDE_PATH at that section's subfolder,
 * creates the folder, retitles the toolbar and shows an interstitial if one has loaded. Many
 * fields are static so that fragments and other classes can reach the toolbar, its add button, the
 * title, the context and this activity after onCreate has run. The back key goes to whichever
 * fragment registered through setOnBackPressedListener; that fragment clears itself with goBack
 * when it is done.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class DrawerHomeActivity extends AppCompatActivity {
	
	/**
	 * Static, so goBack can clear it without an instance; a single listener is shared by every
	 * instance of this activity.
	 */
	protected static OnBackPressedListener onBackPressedListener;
	public interface OnBackPressedListener {
	    void doBack();
	}
	public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
	    this.onBackPressedListener = onBackPressedListener;
	}

	public static void goBack() {
	    onBackPressedListener = null;
	}

	@Override
	public void onBackPressed() {
	    
		Log.e("", "Value of back"+onBackPressedListener);
		// A registered fragment handles back itself (FragmentNotes returns to HomeFragment);
		// without one, the default back behaviour runs.
		if (onBackPressedListener != null)
	    {
			onBackPressedListener.doBack();
			Log.e("", "1");
	    } 
		else if(onBackPressedListener instanceof HomeFragment)
			{Log.e("", "Home framgenrt");}
		else 
		{	
			super.onBackPressed();
			Log.e("", "2");
	    }
		
	}
	
	
	/**
	 * Lets other classes finish this activity, as FragmentNotes does when the app leaves the
	 * foreground.
	 */
	public static AppCompatActivity main;
	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
    private InterstitialAd mInterstitial;
	private static Context ctx;
	private static Toolbar toolbar;
	private static String apppack;
	/**
	 * Starts as the locker root and is reassigned to a section subfolder on each drawer pick;
	 * createDir always uses the current value.
	 */
	public static  String HIDE_PATH ;
	/**
	 * Section tag; its values match the subfolder names appended to HIDE_PATH.
	 */
	public static String showing;
	/**
	 * Used both as the folder under the app's files directory and as the suffix of the notes
	 * database name.
	 */
	public static  String lockerName = "locker1234";
	public static ImageView addFolder;
	private static AnyTextView tooltitle;
	RelativeLayout hd;
	FragmentImages fragment;
	int CR_FR=1;
	
	/**
	 * Returns null until onCreate has assigned the toolbar.
	 */
	public static Toolbar getTool(){
		return toolbar;
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_home);
		
		main=this;
		
		// setStatusBarColor exists only from Lollipop on, so older devices keep the default status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
 		   Window window = getWindow(); 
 		   window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); 
 		   window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
 		   window.setStatusBarColor(getResources().getColor(R.color.primary_color));
 		}
		// The ad is requested once here; the drawer handler only shows it if loading has finished
		// by then.
		mInterstitial = new InterstitialAd(this);
	    mInterstitial.setAdUnitId(getResources().getString(R.string.inter_id));
	    AdRequest adRequest = new AdRequest.Builder()
	    					.tagForChildDirectedTreatment(true)
	                            .build();
	    mInterstitial.loadAd(adRequest);
		hd = (RelativeLayout)findViewById(R.id.header_click);
		// The header brings back the home screen, closes the drawer, hides the add button and
		// resets the title.
		hd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeFragment fragment = new HomeFragment();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.frame, fragment);
				fragmentTransaction.commit();
				drawerLayout.closeDrawers();
				addFolder.setVisibility(View.GONE);
				tooltitle.setText("Gallery Locker");
			}
		});
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		
		// For example, the files directory plus "/locker1234".
		HIDE_PATH=getFilesDir().getAbsolutePath()+"/"+lockerName;
		
		// Built in code and hidden until showTitle; section fragments later set its icon and click
		// listener.
		addFolder = new ImageView(this);
		addFolder.setBackgroundResource(R.drawable.add_folderxml);
		addFolder.setClickable(true);
		
		// Here we can add that toolbar title.
		LinearLayout ll=new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 0, 16, 0);
        ll.setLayoutParams(layoutParams);
        
        tooltitle = new AnyTextView(this);
        
        tooltitle.setText("Gallery Locker");
        
        // Width 0 with weight 1 makes the title take all free space, which pushes addFolder to the
        // toolbar's right edge.
        LinearLayout.LayoutParams layoutText = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutText.weight=1;
        
        addFolder.setVisibility(View.GONE);
        
        tooltitle.setTextAppearance(this, android.R.style.TextAppearance_Large);
        tooltitle.setTextColor(Color.WHITE);
        tooltitle.setTextSize(20);
        tooltitle.setLayoutParams(layoutText);
        
        ll.addView(tooltitle);
        ll.addView(addFolder);
        
        toolbar.addView(ll);
        
		ctx=this;
		apppack=getPackageName();
	
		navigationView = (NavigationView) findViewById(R.id.navigation_view);
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				// Flips the item's checked state on every tap.
				if (menuItem.isChecked()) menuItem.setChecked(false);
				else menuItem.setChecked(true);
				drawerLayout.closeDrawers();

				
				
				switch (menuItem.getItemId()) {
					case R.id.d_image:
						// For example, files/locker1234/Imgs; HIDE_PATH is set before createDir so
						// that this folder is the one created.
						HIDE_PATH=getFilesDir().getAbsolutePath()+"/"+lockerName+"/Imgs";
						showing="imgs";
						fragment = new FragmentImages();
						FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
						fragmentTransaction.replace(R.id.frame, fragment);
						fragmentTransaction.commit();
						createDir();
						showTitle("Image Lock");
					    // Shown only if loading has finished; otherwise the chance is skipped and
					    // no new load is requested.
					    if (mInterstitial.isLoaded()) {
					        mInterstitial.show();
					    } 
						break;
						
					case R.id.d_video:
						HIDE_PATH=getFilesDir().getAbsolutePath()+"/"+lockerName+"/Vdos";
						showing="Vdos";
						FragmentVideo fragmentVideo=new FragmentVideo();
						FragmentTransaction videoTransaction = getSupportFragmentManager().beginTransaction();
						videoTransaction.replace(R.id.frame,fragmentVideo);
						videoTransaction.commit();
						createDir();
						showTitle("Video Lock");
					    if (mInterstitial.isLoaded()) {
					        mInterstitial.show();
					    } 
						break;
						
					case R.id.d_notes:
						HIDE_PATH=getFilesDir().getAbsolutePath()+"/"+lockerName+"/Nots";
						showing="Nots";
						FragmentNotes fragmentNotes = new FragmentNotes();
						FragmentTransaction NoteTransaction = getSupportFragmentManager().beginTransaction();
						NoteTransaction.replace(R.id.frame,fragmentNotes);
						NoteTransaction.commit();
						createDir();
						showTitle("Note Lock");
					    if (mInterstitial.isLoaded()) {
					        mInterstitial.show();
					    }
						break;
						
					case R.id.d_Audio:
						HIDE_PATH=getFilesDir().getAbsolutePath()+"/"+lockerName+"/Odos";
						showing="Odos";
						FragmentAudio fragmentAudio=new FragmentAudio();
						FragmentTransaction audioTransaction = getSupportFragmentManager().beginTransaction();
						audioTransaction.replace(R.id.frame,fragmentAudio);
						audioTransaction.commit();
						createDir();
						showTitle("Audio Lock");
					    if (mInterstitial.isLoaded()) {
					        mInterstitial.show();
					    }
						break;
						
					default:
						// Reached only for menu ids other than the four sections.
						Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
						break;

				}
				return true;
			}

		});

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {

			@Override
			public void onDrawerClosed(View drawerView) {
				// code here will execute once the drawer is closed
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Code here will execute once drawer is opened
				super.onDrawerOpened(drawerView);

			}

		};

		// syncState aligns the toolbar's drawer icon with the drawer's current open or closed
		// state.
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		actionBarDrawerToggle.syncState();
		
		// Home is the first screen; no back listener is registered for it here.
		HomeFragment fragment = new HomeFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.frame, fragment);
		fragmentTransaction.commit();
		
}

	
	public static void hideFolder(){
		addFolder.setVisibility(View.GONE);
	}
	
	
	/**
	 * Also makes the add button visible, so every section shows it until hideFolder or a return to
	 * home.
	 */
	public static void showTitle(String t){
		tooltitle.setText(t);
		addFolder.setVisibility(View.VISIBLE);
	}
	
	/**
	 * mkdirs also creates a missing locker root, for example both locker1234 and Imgs; its result
	 * is not checked.
	 */
	public void createDir(){
	    
	    File f = new File(HIDE_PATH); 
	       if(!f.exists()){f.mkdirs();}
	   // Turns off the activity transition animation.
	   overridePendingTransition(0, 0);
	}

/**
 * Returns the most recently created instance's context, or null before any onCreate.
 */
public static Context getCtx(){
	return ctx;
}
public static String getPack(){
	return apppack;
}
}
