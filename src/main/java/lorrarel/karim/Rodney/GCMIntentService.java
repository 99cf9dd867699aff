/*
 * Handles push-messaging callbacks for the app. When the device receives a registration id, a
 * background task signs the user up with a SOAP web service, using the name and email that GilMain
 * left in its static fields. A successful reply stores a signed flag and the returned user id in
 * the "MYPREF" preferences and opens WebActivity. A failure is broadcast back to GilMain as a
 * "Sign up failed" message. Incoming pushes and deleted-message counts become a single
 * notification that reopens GilMain, while unregistration and errors are only logged and toasted.
 */
package lorrarel.karim.Rodney;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GCMIntentService extends GCMBaseIntentService {
	 
	/**
	 * The base class is given the sender id at construction so it handles registrations made for
	 * that sender.
	 */
	public GCMIntentService() {
	
		super(GilMain.SENDER_ID); // senderID
	}

	private static final String TAG = "GCMIntentService";
	 

 
 
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("reg", "Device registered ffffff");
 		Log.i("reg", "Your device registred with GCM");
 		Log.e("server", "regesterrrrrrr rrrrr ");
		// The id goes into a field rather than into execute, because doInBackground reads it from
		// the enclosing service instance.
		reg_id = registrationId;
		new AddUserAsyncTask().execute();
	}
 
	
	/**
	 * Holds the latest registration id; onRegistered writes it just before starting the task that
	 * sends it.
	 */
	public String reg_id;
	
	/** Registers the device with the web service and stores the returned user id. */
	private  class AddUserAsyncTask extends AsyncTask<String, Integer, Void> {
		
		private static final String NAMESPACE = "http://service.example/";
	    private static final String URL="http://service.example/webservices/addUser.asmx?wsdl";
	    private static final String SOAP_ACTION = "http://service.example/addAndroid";
	    private static final String METHOD_NAME = "addAndroid";
	    

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			
		}

		@Override
		protected Void doInBackground(String... arg0) {
			
			
			// Request parameters are the registration id, the name and email GilMain copied from
			// its form, and a fixed website id of 49, the same value GilMain puts in webId.
			SoapObject soap_request = new SoapObject(NAMESPACE, METHOD_NAME);
			soap_request.addProperty("device_id",reg_id);
			soap_request.addProperty("name",GilMain.name);
			soap_request.addProperty("website_id",49);
			soap_request.addProperty("mail",GilMain.email);
		 
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.setOutputSoapObject(soap_request);
			Log.e("errrrro",envelope.toString());
			HttpTransportSE androidHttpTransport ; 
			// dotNet makes ksoap2 encode the request the way ASMX services expect; it is set
			// before call, so it still applies to this request.
			envelope.dotNet = true;
			try {
				
				 androidHttpTransport = new HttpTransportSE(URL);
			 
				 androidHttpTransport
					.call(SOAP_ACTION, envelope);
				// A result that is not a SoapObject throws on this cast and lands in the catch
				// below; a null result is treated as a failed sign-up.
				SoapObject response = (SoapObject) envelope.getResponse();
				 Log.d("soaaaap",String.valueOf(response)); 
				 if(response!=null)
				 {
					 // userID must be a decimal integer: "17" stores 17, while a missing or
					 // non-numeric value throws and ends in the failure broadcast.
					 int user_id = Integer.parseInt(response.getProperty("userID").toString());
					 Log.d("wwwwwwwwwwwwww","Did register in the server bravoooooooooooo");
					 	// GilMain.onCreate reads "signed" to skip the form, and
					 	// WebAppInterface.get_user_id reads "user_id" with a default of 0.
					 	SharedPreferences setting = getSharedPreferences("MYPREF", MODE_PRIVATE);
					 	SharedPreferences.Editor editor = setting.edit();
						editor.putBoolean("signed", true);
						editor.putInt("user_id",user_id);
						editor.commit();
						

						Intent i = new Intent(getApplicationContext(), WebActivity.class);
						// NEW_TASK is needed because the activity is started from a service
						// context, which has no task of its own.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 	startActivity(i);

				 }
				 else
				 {
					 
					      Log.d("wwwwwwwwwwwww","eeeeeeeeeeeeeee");
					      // GilMain's receiver turns this into a toast and dismisses its progress
					      // dialog.
					      sendBroadcast(new Intent(GilMain.DISPLAY_MESSAGE_ACTION).putExtra(GilMain.EXTRA_MESSAGE, "Sign up failed"));
				 };
				
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("errrrrrrror", e.toString());
				// The same broadcast follows any exception (network, cast or number parsing), so
				// the waiting dialog is released in every failure path.
				sendBroadcast(new Intent(GilMain.DISPLAY_MESSAGE_ACTION).putExtra(GilMain.EXTRA_MESSAGE, "Sign up failed"));
			}
			
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		
	} 
	
	
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		Toast.makeText(getApplicationContext(), "classssss2",
				Toast.LENGTH_LONG).show(); 
	}
 
	@Override
	protected void onMessage(Context context, Intent intent) {
		
		Toast.makeText(getApplicationContext(), "classssss3",
				Toast.LENGTH_LONG).show();
		Log.i(TAG, "Received message");
		// The notification text is the push payload's "m" extra.
		generateNotification(context, intent.getExtras().getString("m"));
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		// The number of messages the server dropped is formatted into the gcm_deleted string.
		String message = getString(R.string.gcm_deleted, total);
		generateNotification(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		Toast.makeText(getApplicationContext(), "errrror",
				Toast.LENGTH_LONG).show();
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Toast.makeText(getApplicationContext(), "recovable error",
				Toast.LENGTH_LONG).show();
		Log.i(TAG, "Received recoverable error: " + errorId);
		// Returning the base class's answer leaves the retry decision to GCMBaseIntentService.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when); 
 		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, GilMain.class);
		// set intent so it does not start a new activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and flags 0 give every notification the same PendingIntent to GilMain.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, intent);
		// AUTO_CANCEL removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
 		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Vibrate if vibrate is enabled
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// The fixed id 0 makes each new message replace the previous notification instead of
		// adding another.
		notificationManager.notify(0, notification);
	}
}
