/*
 * Hosts a WebView that shows the bundled index.html page and exposes a small bridge object to its
 * JavaScript under the name "Android". Through that bridge the page can show a toast and read the
 * user id that GCMIntentService stored in the "MYPREF" preferences. The page is requested again on
 * every resume, and Back steps through WebView history before leaving the activity.
 */
package lorrarel.karim.Rodney;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

public class WebActivity extends Activity {
 
 
    WebView mWebView;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

      	setContentView(R.layout.activity_gil_main);
        
        mWebView = findViewById(R.id.webView1);               

        // To load your main page 
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        
        mWebView.loadUrl("file:///android_asset/web/index.html");
        
        // Enable javascript don't remove this code
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Scrollbar
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // set vertical scroll bar true
        mWebView.setVerticalScrollBarEnabled(true);
 
    }
    @Override
    protected void onResume()
    {
    	super.onResume();
    
        // onResume always follows onCreate, so the page is requested a second time on first start
        // and again after every return to this screen.
        mWebView = findViewById(R.id.webView1);               
        // To load your main page 
        mWebView.loadUrl("file:///android_asset/web/index.html");
        
        // Javascript don't remove this code
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Scrollbar
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // set vertical scroll bar true
        mWebView.setVerticalScrollBarEnabled(true);
     }
    @Override
    public void onBackPressed() {
        // Back first walks the WebView's page history and closes the activity only when that
        // history is exhausted.
        if (mWebView.canGoBack()) mWebView.goBack();
        else super.onBackPressed();
       
    }
    /**
     * Inner class so its methods can use the activity's own getApplicationContext and
     * getSharedPreferences; mContext is stored but not read here.
     */
    public class WebAppInterface {
        Context mContext;
 
        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }
 
        /**
         * Called from page script as Android.message().
         */
        public void message() {
        	Toast.makeText(getApplicationContext(), "Internet is required to get notifications!", Toast.LENGTH_LONG).show();
        }
        public int get_user_id() {
        	   SharedPreferences setting = getSharedPreferences("MYPREF", MODE_PRIVATE);
         	// Returns 0 when no id has been stored, e.g. after Skip or before any successful
         	// sign-up.
         	return setting.getInt("user_id", 0);
        }
      
    }
 
}
