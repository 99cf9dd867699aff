/*
 * Shows a splash layout for three seconds, then opens WebActivity and finishes itself, unless the
 * user pressed Back first.
 */
package lorrarel.karim.Rodney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class SplashScreen extends Activity  {
	 
	private static final int SPLASH_DURATION = 3000; // 3 seconds
	 
	/**
	 * Set by onBackPressed and checked by the delayed runnable.
	 */
	private boolean mIsBackButtonPressed;
	 
	 
@Override
public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.splash_screen_layout);
	  // Handler is used to create delay
	  
	  
	  Handler handler = new Handler();
	  // The runnable stays queued on the main thread even after Back; only the flag stops it from
	  // opening WebActivity once the user has left.
	  handler.postDelayed(new Runnable() {
	   @Override
	   public void run() {
	    if (!mIsBackButtonPressed) {
	    	Intent intent = new Intent(SplashScreen.this, WebActivity.class);
	    	startActivity(intent);
	    }
	    finish();
	   }
	  }, SPLASH_DURATION); // time in milliseconds (1 second = 1000 milliseconds) until the run() method will be called
	 }
	 
	 @Override
	 public void onBackPressed() {
	  // Set the back button flag
	  mIsBackButtonPressed = true;
	  super.onBackPressed();
	 }
	}
