/*
 * Collects a security question, its answer and a contact email, and stores them with the password
 * passed in the launching intent. The email field is prefilled from a Google account on the device
 * whose name matches the email pattern. Questions come from a string array resource shown in a
 * dropdown. The save text and the finish area both run the same check-and-save steps in onClick.
 * All three fields must be non-empty. The default preferences then receive the four values, and
 * LockActivity's shared preferences get ispass set to 1. The fromSet extra decides whether the
 * flow goes on to StartActivity or returns RESULT_OK to the caller.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.regex.Pattern;

import secret.hide.galleryvault.safegallerylocker.dropdown.BetterSpinner;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class QuestionActivity extends Activity implements OnClickListener {
	BetterSpinner spinner1;
	EditText answer,question,email;
	AnyTextView tvSave;
	String pass;
	RelativeLayout rev_finish;
	boolean fromSet,fromPattern;
	SharedPreferences prefs;
	Editor edit;
	/**
	 * Built once when the class loads; a permit-all policy lifts every StrictMode check on any
	 * thread it is applied to.
	 */
	static StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		ImageView back =(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.primary_color));
		}
		prefs= PreferenceManager.getDefaultSharedPreferences(this);
		edit=prefs.edit();
		// The password to store comes only from the launching intent; this screen has no field for
		// it.
		pass=getIntent().getStringExtra("pass");
		// Defaults to false, which selects the first-time path that opens StartActivity after
		// saving.
		fromSet=getIntent().getBooleanExtra("fromSet", false);
		// mkdirs also creates any missing parent directories, and its return value is ignored.
		File f = new File(getFilesDir().getAbsolutePath() + "/"+"locker1234");
		if (!f.exists()) {
			f.mkdirs();
		}

		question=(EditText)findViewById(R.id.question);
		email=(EditText)findViewById(R.id.email);
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts= AccountManager.get(this).getAccountsByType("com.google");
		String emailGet=null;//keep null if you want user to write it
		for(Account account : accounts){
			if(emailPattern.matcher(account.name).matches()){
				emailGet=account.name;
			}
		}
		// With no matching account the field stays empty for the user to type in.
		if(emailGet!=null){
			email.setText(emailGet);
		}
		answer=(EditText)findViewById(R.id.answer);
		answer.requestFocus();
		tvSave=(AnyTextView)findViewById(R.id.tvSave);
		tvSave.setOnClickListener(this);
		String[] questions =getResources().getStringArray(R.array.month);

		spinner1 = (BetterSpinner) findViewById(R.id.spinner1);
		// simple_dropdown_item_1line single text view
		ArrayAdapter<String> adapter =
				new ArrayAdapter<String>(this,
						android.R.layout.simple_dropdown_item_1line, questions);


		spinner1.setAdapter(adapter);
		rev_finish=(RelativeLayout)findViewById(R.id.rev_finish);
		rev_finish.setOnClickListener(this);
	}

	/**
	 * The empty override makes the system back press do nothing, so the back icon, which calls
	 * this method, has no effect either.
	 */
	@Override
	public void onBackPressed() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSave: {
			String q=spinner1.getText().toString();
			String ans=answer.getText().toString();
			// Only the email is trimmed. An email made only of spaces counts as empty, while the
			// answer is checked as typed.
			String email=this.email.getText().toString().trim();
			// equalsIgnoreCase("") works here purely as an emptiness test on each field.
			if(!q.equalsIgnoreCase("")&&!ans.equalsIgnoreCase("")&&!email.equalsIgnoreCase("")){
				edit.putString("question", q);
				edit.putString("answer", ans);
				edit.putString("email", email);
				edit.putString("password", pass);
				edit.commit();
				// A second preference store records that a password now exists. It is committed
				// separately from the default preferences above.
				SharedPreferences.Editor editor = LockActivity.sharedpreferences.edit();

				editor.putInt("ispass", 1);
				editor.commit();

				// From settings (fromSet true) the result goes back to the caller. Otherwise the
				// app moves on to its start screen.
				if(!fromSet){
					Intent it=new Intent(getApplicationContext(),StartActivity.class);
					startActivity(it);
				}else {
					setResult(RESULT_OK);
					finish();
				}
				Toast.makeText(getApplicationContext(),
						"Your Password has been set", Toast.LENGTH_LONG).show();
				// Runs on both branches, so the first-time path also closes this screen after
				// launching StartActivity.
				finish();
			}else{
				// Messages are checked in field order, so only the first empty field is reported.
				// For example, an empty question and an empty answer show only "Choose Question".
				if(q.equalsIgnoreCase("")){
					Toast.makeText(this, "Choose Question", Toast.LENGTH_LONG).show();
				}else if(ans.equalsIgnoreCase("")){
					Toast.makeText(this, "Type Answer", Toast.LENGTH_LONG).show();
				}
				else if(email.equalsIgnoreCase("")){
					Toast.makeText(this, "Enter Email Address", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(this, "Please Fill All Data", Toast.LENGTH_LONG).show();
				}

			}
			edit.commit();
			break;
		}
		case R.id.rev_finish: {
			// Performs the same check and save as the tvSave case, so any change to one case needs
			// the same change in the other.
			String aq=spinner1.getText().toString();
			String aans=answer.getText().toString();
			String aemail=email.getText().toString().trim();
			if(!aq.equalsIgnoreCase("")&&!aans.equalsIgnoreCase("")&&!aemail.equalsIgnoreCase("")){
				edit.putString("question", aq);
				edit.putString("answer", aans);
				edit.putString("email", aemail);
				edit.putString("password", pass);
				edit.commit();
				SharedPreferences.Editor editor = LockActivity.sharedpreferences.edit();

				editor.putInt("ispass", 1);
				editor.commit();

				if(!fromSet){
					Intent it=new Intent(getApplicationContext(),StartActivity.class);
					startActivity(it);
				}else {
					setResult(RESULT_OK);
					finish();
				}
				Toast.makeText(getApplicationContext(),
						"Your Password has been set", Toast.LENGTH_LONG).show();
				finish();
			}else{
				if(aq.equalsIgnoreCase("")){
					Toast.makeText(this, "Choose Question", Toast.LENGTH_LONG).show();
				}else if(aans.equalsIgnoreCase("")){
					Toast.makeText(this, "Type Answer", Toast.LENGTH_LONG).show();
				}
				else if(aemail.equalsIgnoreCase("")){
					Toast.makeText(this, "Enter Email Address", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(this, "Please Fill All Data", Toast.LENGTH_LONG).show();
				}

			}
			edit.commit();
			break;
		}
		}
	}
}
