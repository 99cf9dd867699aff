/*
 * Robolectric tests that drive the app's sign-up form, web screen, splash screen and GCM handling,
 * with GcmService acting as the device's GCM service and AddUserService as the SOAP web service.
 * JUnit makes a new instance for each test, so each test gets its own server, which the
 * constructor starts and stopWebService closes. launch and signUp are static so that StartRodney
 * can reuse them. Registration tests follow a fixed order: signUpValid fills the form and takes
 * the REGISTER request, gcm.register answers it, and GcmService.await then runs the main looper
 * until the app's background work shows. MYPREF is the preferences file whose "signed" and
 * "user_id" keys the tests set and read.
 */
package lorrarel.karim.Rodney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Map;

import stubs.AddUserService;
import stubs.GcmService;

@RunWith(RobolectricTestRunner.class)
public class RodneyTest {

	/**
	 * The asset page that WebActivity must load on start and load again on resume.
	 */
	private static final String PAGE = "file:///android_asset/web/index.html";
	private static final String WEB = WebActivity.class.getName();
	private final Application app = RuntimeEnvironment.getApplication();
	private final String pkg = app.getPackageName();
	private final SharedPreferences prefs = app.getSharedPreferences("MYPREF", Context.MODE_PRIVATE);
	/**
	 * Adds a service that answers REGISTER to Robolectric's package manager, so the app's REGISTER
	 * request has something to reach.
	 */
	private final GcmService gcm = new GcmService(app);
	private final AddUserService web;

	/**
	 * Each test instance starts its own server on a free port and points the JVM's HTTP proxy at
	 * it, so the app's fixed service URL reaches that server.
	 */
	public RodneyTest() throws Exception {
		web = new AddUserService();
	}

	@After
	public void stopWebService() {
		// Frees the server's port after every test.
		web.close();
	}

	/** Starts the app from its launcher, as Android does. */
	static GilMain launch(Context context) {
		// Resolving the package's launcher intent, rather than building GilMain directly, checks
		// that the manifest makes GilMain the launch activity.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(GilMain.class.getName(), launcher.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, as a real launch does.
		return Robolectric.buildActivity(GilMain.class, launcher).setup().get();
	}

	static void signUp(GilMain form, String name, String email) {
		((EditText) form.findViewById(R.id.editText1)).setText(name);
		((EditText) form.findViewById(R.id.editText2)).setText(email);
		form.findViewById(R.id.imageButton1).performClick();
		// Runs what the click posted to the main looper, such as toasts, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextStarted() {
		// getNextStartedActivity removes the intent it returns, so each call sees only the starts
		// made since the previous call; null means nothing started.
		Intent started = shadowOf(app).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void launchShowsTheSignUpFormWithItsMenuWhoseSkipOpensTheWebScreen() {
		GilMain form = launch(app);
		assertTrue(form.onCreateOptionsMenu(new RoboMenu(form)));
		for (int id : new int[] { R.id.editText1, R.id.editText2, R.id.radioGroup1, R.id.imageButton1 }) {
			assertTrue(form.findViewById(id).isShown());
		}
		// Null here shows that a launch with no "signed" flag starts no other activity before Skip
		// is clicked.
		assertNull(nextStarted());
		form.findViewById(R.id.imageButton2).performClick();
		assertEquals(WEB, nextStarted());
	}

	@Test
	public void launchWhenSignedUpOpensTheWebScreen() {
		// commit() writes synchronously, so the flag is already stored when GilMain is created.
		prefs.edit().putBoolean("signed", true).commit();
		launch(app);
		assertEquals(WEB, nextStarted());
	}

	@Test
	public void signUpRefusesMissingOrInvalidDataAndNoNetwork() {
		GilMain form = launch(app);
		// An empty name, an empty email and an email without "@" each get the same refusal toast.
		for (String[] data : new String[][] { { "", "ann@example.com" }, { "Ann", "" }, { "Ann", "ann.example.com" } }) {
			signUp(form, data[0], data[1]);
			assertEquals("Please Enter Your name and a valid email", ShadowToast.getTextOfLatestToast());
		}
		// With no active network, valid data gets the connection toast, and the absence of any
		// started service shows that no GCM REGISTER request went out.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		signUp(form, "Ann", "ann@example.com");
		assertEquals("Internet connection is requird to sign up!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void webScreenLoadsThePageGoesBackOrLeavesReloadsOnResumeAndAnswersThePage() throws Exception {
		ActivityController<WebActivity> screen = Robolectric.buildActivity(WebActivity.class).setup();
		WebView view = screen.get().findViewById(R.id.webView1);
		ShadowWebView web = shadowOf(view);
		assertEquals(PAGE, web.getLastLoadedUrl());
		// Opening the asset throws if web/index.html is missing, so this check proves the loaded
		// URL points at a real file.
		screen.get().getAssets().open("web/index.html").close();
		assertTrue(view.getSettings().getJavaScriptEnabled());
		// Two history entries let the first Back call goBack and leave the activity running.
		web.pushEntryToHistory(PAGE);
		web.pushEntryToHistory("about:blank");
		screen.get().onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(screen.get().isFinishing());
		// Loading another page and then pausing and resuming shows that resume loads PAGE again.
		view.loadUrl("about:blank");
		screen.pause().resume();
		assertEquals(PAGE, web.getLastLoadedUrl());

		// This is the object the screen registered for the page's JavaScript under the name
		// "Android"; get_user_id gives 0 while MYPREF has no "user_id" and 12 once 12 is stored.
		WebActivity.WebAppInterface page = (WebActivity.WebAppInterface) web.getJavascriptInterface("Android");
		assertEquals(0, page.get_user_id());
		prefs.edit().putInt("user_id", 12).commit();
		assertEquals(12, page.get_user_id());
		page.message();
		assertEquals("Internet is required to get notifications!", ShadowToast.getTextOfLatestToast());
		// After that go-back, Back finishes the activity.
		screen.get().onBackPressed();
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void splashOpensTheWebScreenAfterThreeSecondsUnlessBackWasPressed() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		// Idling 2900 ms and then 100 ms more brings the clock to exactly 3000 ms, the first point
		// at which the splash has started WebActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(WEB, nextStarted());
		// A second splash whose Back is pressed starts nothing, even after a full 3 s.
		Robolectric.buildActivity(SplashScreen.class).setup().get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(nextStarted());
	}

	private Intent signUpValid() throws Exception {
		signUp(launch(app), "Ann", "ann@example.com");
		// takeRequest first runs any services the sign-up started, then returns the REGISTER
		// intent, or null when sign-up sent none.
		return gcm.takeRequest();
	}

	private Notification push(String... extras) throws Exception {
		gcm.send(pkg, "RECEIVE", extras);
		// Both pushes post notification id 0, so the second replaces the first and each read gets
		// the newest one.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void validSignUpAsksGcmToRegisterTheApp() throws Exception {
		Intent request = signUpValid();
		assertEquals("Loading....", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals("YOUR_GCM_SENDER_ID", request.getStringExtra("sender"));
		// The "app" PendingIntent names the requesting package, which GcmService.register uses to
		// address its REGISTRATION answer.
		assertEquals(pkg, ((PendingIntent) request.getParcelableExtra("app")).getCreatorPackage());
	}

	@Test
	public void registrationAddsTheUserToTheWebServiceStoresItsIdAndOpensTheWebScreen() throws Exception {
		String id = gcm.register(signUpValid());
		// The web-service call runs off the main thread, so the test polls until WebActivity's
		// start is queued.
		GcmService.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		// With one user stored, AddUserService assigns userID "1" (the map's size after the user
		// is added), and the app must have saved that same number as "user_id"; website_id "49" is
		// the value the app sends.
		assertEquals(Map.of("device_id", id, "name", "Ann", "website_id", "49", "mail", "ann@example.com",
				"userID", String.valueOf(prefs.getInt("user_id", -1))), web.users.get(id));
		assertTrue(prefs.getBoolean("signed", false));
		assertEquals(WEB, nextStarted());
	}

	@Test
	public void registrationWithTheWebServiceDownTellsTheUserAndStoresAndOpensNothing() throws Exception {
		// Closing the server before registering makes the SOAP call fail; the test then waits
		// until the progress dialog is dismissed.
		web.close();
		gcm.register(signUpValid());
		GcmService.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("New Message: Sign up failed", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("signed"));
		assertNull(nextStarted());
	}

	@Test
	public void pushesGiveNotificationsThatOpenTheSignUpScreen() throws Exception {
		Notification notification = push("m", "Clinic opens at 9");
		// An ordinary RECEIVE goes to onMessage, which shows this toast and posts the "m" extra as
		// the notification text.
		assertEquals("classssss3", ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals("Clinic opens at 9", shadowOf(notification).getContentText());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GilMain.class.getName(), opens.getComponent().getClassName());
		// A deleted_messages push goes to onDeletedMessages with total_deleted parsed to 3, and
		// that number fills the gcm_deleted string.
		notification = push("message_type", "deleted_messages", "total_deleted", "3");
		assertEquals(app.getString(R.string.gcm_deleted, 3), shadowOf(notification).getContentText());
	}

	@Test
	public void unregistrationAndErrorsToastAndARecoverableErrorRegistersAgain() throws Exception {
		// The "unregistered" extra reaches onUnregistered, and "ACCOUNT_MISSING" reaches onError
		// and sends no new request. "SERVICE_NOT_AVAILABLE" reaches onRecoverableError, whose true
		// answer makes the base service send a fresh REGISTER at once.
		gcm.send(pkg, "REGISTRATION", "unregistered", pkg);
		assertEquals("classssss2", ShadowToast.getTextOfLatestToast());
		gcm.send(pkg, "REGISTRATION", "error", "ACCOUNT_MISSING");
		assertEquals("errrror", ShadowToast.getTextOfLatestToast());
		assertNull(gcm.takeRequest());
		gcm.send(pkg, "REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
		assertEquals("recovable error", ShadowToast.getTextOfLatestToast());
		assertEquals("YOUR_GCM_SENDER_ID", gcm.takeRequest().getStringExtra("sender"));
	}
}
