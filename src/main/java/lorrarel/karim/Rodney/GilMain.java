/*
 * Runs the sign-up screen. If the "MYPREF" preferences already mark the user as signed, it goes
 * straight to WebActivity; otherwise it shows a name and email form. Register validates the input,
 * shows a progress dialog, asks for a push registration and copies the form values into static
 * fields. GCMIntentService reads those fields once the registration id arrives. The outcome
 * returns either as WebActivity being launched by the service or as a DISPLAY_MESSAGE_ACTION
 * broadcast, which this screen's receiver shows as a toast while dismissing the dialog. Skip opens
 * WebActivity without signing up.
 */
package lorrarel.karim.Rodney;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

public class GilMain extends Activity {
	ImageButton buttonSignUp;
	ImageButton buttonskip;


	EditText text_name;
 	EditText text_mail;
 	
 	RadioGroup radioType;
	AlertDialogManager alert = new AlertDialogManager(); 
	/**
	 * Created when Register passes validation and dismissed by the broadcast receiver; it stays
	 * null until the first attempt.
	 */
	ProgressDialog dialog; 
	
	// Asyntask
	AsyncTask<Void, Void, Void> mRegisterTask;

	
	/**
	 * Static so that GCMIntentService, which has no reference to this activity, can read the form
	 * values when registration completes.
	 */
	static String name="";
	static String deviceId="";
	static int webId=0;
	static String email="";
	 
	 
	
	private static String device_id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);requestWindowFeature(Window.FEATURE_NO_TITLE);
 		
		
		SharedPreferences setting = getSharedPreferences("MYPREF", MODE_PRIVATE);

		Boolean signedup = setting.getBoolean("signed" , false);
		// On the signed path no layout is set and no listeners exist; the activity only launches
		// WebActivity, and onPause then finishes it.
		if(signedup)
		{
			Intent i = new Intent(GilMain.this, WebActivity.class);
			startActivity(i);
			
		}
		else
		{
			setContentView(R.layout.signuplayout);
			buttonSignUp = findViewById(R.id.imageButton1);
			buttonskip = findViewById(R.id.imageButton2);
			
			text_name = findViewById(R.id.editText1);
		 	text_mail = findViewById(R.id.editText2);
		 	 
		 
		 	radioType= findViewById(R.id.radioGroup1);
	 
			// Registered only on the form path, where it reports sign-up failures broadcast by
			// GCMIntentService.
			BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String newMessage = intent.getExtras().getString(EXTRA_MESSAGE);
					Toast.makeText(getApplicationContext(),
							"New Message: " + newMessage, Toast.LENGTH_LONG).show();
					if (dialog != null) dialog.dismiss();
				}
			};
			registerReceiver(mHandleMessageReceiver, new IntentFilter(DISPLAY_MESSAGE_ACTION));
		    
			
			

			buttonskip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(GilMain.this, WebActivity.class);
					startActivity(i);
				}
			});
			// Click event on Register button
			buttonSignUp.setOnClickListener(new View.OnClickListener() {
				private boolean isNetworkConnected() {
					  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					  NetworkInfo ni = cm.getActiveNetworkInfo();
					  // Returns true whenever the system reports any active network.
					  return ni != null;
					 }
				boolean validEmail(String email){
					   return Patterns.EMAIL_ADDRESS.matcher(email).matches();
					}
				
				
				@Override
				public void onClick(View arg0) {
					
					
					// Check if has Internet connection

				
					if (isNetworkConnected())
					{
						
						 
						// Both fields must be non-empty and the email must match; otherwise only a
						// toast is shown and no registration starts.
						if(text_mail.getText().length() !=0
								&&text_name.getText().length() !=0
								&&validEmail(text_mail.getText().toString()))
						{
				 
					dialog = ProgressDialog.show(GilMain.this, "", "Loading....");
				   
					// Make sure the manifest permissions was properly set
					GCMRegistrar.checkManifest(getApplicationContext());
				 
			    	// Make sure the device has the proper dependencies
					GCMRegistrar.checkDevice(getApplicationContext());

					// Get GCM registration id
					Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
					// The request targets the push service package. The "app" extra identifies
					// this app, and "sender" must equal the id GCMIntentService gives its base
					// class. The resulting id arrives later in GCMIntentService.onRegistered.
					registrationIntent.setPackage("com.google.android.gsf");
					registrationIntent.putExtra("app", PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(), 0));
				    registrationIntent.putExtra("sender",SENDER_ID);
				    startService(registrationIntent);
					 
					deviceId = device_id;
					// GCMIntentService sends name and email from these fields in its sign-up
					// request.
					name = text_name.getText().toString();
					webId = 49;
					email= text_mail.getText().toString();
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Please Enter Your name and a valid email", Toast.LENGTH_LONG).show();
						}

			 }
					else
					{
						Toast.makeText(getApplicationContext(), "Internet connection is requird to sign up!", Toast.LENGTH_LONG).show();
							 
					}
					
			 	
			 
			 
			 
			}
			});
			
	        
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_gil_main, menu);
		return true;
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Finishing on every pause means this screen never stays on the back stack once
		// WebActivity or anything else comes in front.
		finish();
	}

	/**
	 * The action and extra key are shared with GCMIntentService for its failure messages.
	 */
	static final String DISPLAY_MESSAGE_ACTION =
	        "com.example.push.DISPLAY_MESSAGE";
	    static final String EXTRA_MESSAGE = "message";
		static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
}
