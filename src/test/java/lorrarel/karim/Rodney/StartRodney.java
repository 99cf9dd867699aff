/*
 * Runs the app once from its launcher against both stubs and prints what sign-up produced: the
 * toast or the registration id, the users the web service kept, MYPREF, and the activity that
 * opened.
 */
package lorrarel.karim.Rodney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AddUserService;
import stubs.GcmService;

/** The start (see README): GilMain from the launcher, with both stand-ins; -Dname and -Demail sign up. */
@RunWith(RobolectricTestRunner.class)
public class StartRodney {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GcmService gcm = new GcmService(app);
		try (AddUserService web = new AddUserService()) {
			// Without -Dname and -Demail both fields are empty, so the form refuses and only the
			// toast is printed.
			RodneyTest.signUp(RodneyTest.launch(app), System.getProperty("name", ""), System.getProperty("email", ""));
			Intent request = gcm.takeRequest();
			System.out.println(request == null ? "Toast: " + ShadowToast.getTextOfLatestToast()
					: "GCM registration id: " + gcm.register(request));
			// Returns at once when no request was sent; otherwise, if registration never opens an
			// activity, await throws after 10 s.
			GcmService.await(() -> request == null || shadowOf(app).peekNextStartedActivity() != null);
			System.out.println("Web service users: " + web.users + "\nMYPREF: " + app.getSharedPreferences("MYPREF", Context.MODE_PRIVATE).getAll()
					+ "\nOpened: " + shadowOf(app).getNextStartedActivity());
		}
	}
}
