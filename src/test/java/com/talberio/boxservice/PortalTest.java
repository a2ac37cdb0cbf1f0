package com.talberio.boxservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import portal.PortalServer;

/**
 * Starts the portal stand-in and does the host's part: idling the main looper while the app's
 * background requests run, and starting the activities that the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {

	@BeforeClass
	public static void startPortal() throws Exception {
		PortalServer.start();
	}

	/** The device's storage stays in one place across tests, as the app's static paths expect. */
	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}

	/** Waits for a dialog with this message or title, and returns it. */
	public static AlertDialog dialog(String text) throws InterruptedException {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && d.isShowing() && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))
					|| text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())));
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	public static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Waits until from asks for an activity, and starts it; it must be of class cls. */
	public static <T extends Activity> T awaitNext(Activity from, Class<T> cls) throws InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}

	/** Starts the activity that from asked for last, which must be of class cls. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
