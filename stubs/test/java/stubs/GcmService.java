/*
 * Stand-in for the device's GCM service (com.google.android.gsf): answers REGISTER requests with an id
 * made for their app and sender, sends GCM's broadcasts, and runs the services the app starts.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.UUID;
import java.util.function.BooleanSupplier;

public final class GcmService {

	private static final String GSF = "com.google.android.gsf";
	private static final String C2DM = "com.google.android.c2dm.intent.";

	private final Application device;

	/** Installs the service on the device; it answers REGISTER. */
	public GcmService(Application device) {
		this.device = device;
		ComponentName service = new ComponentName(GSF, GSF + ".GcmService");
		shadowOf(device.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(device.getPackageManager()).addIntentFilterForService(service, new IntentFilter(C2DM + "REGISTER"));
	}

	/** The next REGISTER request that the app sent, or null. */
	public Intent takeRequest() throws Exception {
		serve();
		return shadowOf(device).getNextStartedService();
	}

	/** Answers the request with a registration id, which it returns. */
	public String register(Intent request) throws Exception {
		String app = ((PendingIntent) request.getParcelableExtra("app")).getCreatorPackage();
		// The id is computed locally and repeats for the same app and sender, whereas the real
		// service gets its ids from GCM's servers.
		String id = UUID.nameUUIDFromBytes((app + ':' + request.getStringExtra("sender")).getBytes()).toString();
		send(app, "REGISTRATION", "registration_id", id);
		return id;
	}

	/** Sends the app a REGISTRATION or RECEIVE broadcast; extras come as name, value pairs. */
	public void send(String app, String type, String... extras) throws Exception {
		Intent intent = new Intent(C2DM + type).setPackage(app).addCategory(app);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		device.sendBroadcast(intent);
		serve();
	}

	/** Runs the services that the app started to their end, up to its next request to this service. */
	private void serve() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent started; (started = shadowOf(device).peekNextStartedService()) != null && started.getComponent() != null; ) {
			shadowOf(device).getNextStartedService();
			Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
			ServiceController<? extends Service> service = Robolectric.buildService(type, started).create().startCommand(0, 1);
			await(() -> shadowOf(service.get()).isStoppedBySelf());
			service.destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits, 10 s at most, for work off the main thread, running the main thread meanwhile. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
