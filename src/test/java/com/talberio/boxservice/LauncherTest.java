/*
 * Exercises the launcher's two buttons and its self-update check. The tests set the version code
 * PortalServer advertises and the signatures the shadow package manager reports. They then expect
 * an install intent for the downloaded archive only when that version is higher and the archive's
 * key matches the installed app's.
 */
package com.talberio.boxservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.talberio.boxservice.userData.SignUpActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import portal.PortalServer;

public class LauncherTest extends PortalTest {

	/** Read when used: PortalTest sets the storage folder before each test. */
	private static File apk() {
		return new File(Environment.getExternalStorageDirectory(), "boxService/apk/BoxService.apk");
	}

	/**
	 * Restores the advertised version, so other tests that start the launcher find no update.
	 */
	@After
	public void noUpdate() {
		PortalServer.versionCode = 1;
	}

	@Test
	public void newAndExistingUserButtonsOpenTheirScreens() throws Exception {
		BoxServiceActivity launcher = Robolectric.buildActivity(BoxServiceActivity.class).setup().get();
		launcher.findViewById(R.id.new_user_button).performClick();
		SignUpActivity signUp = next(launcher, SignUpActivity.class);
		// The sign-up screen is opened with the extra type set to "register".
		assertEquals("register", signUp.getIntent().getStringExtra("type"));
		launcher.findViewById(R.id.existing_user_button).performClick();
		next(launcher, LogInActivity.class);
	}

	/** Signs the installed app with one key and the downloaded archive with another, as a device would read them. */
	private static void signatures(String app, String archive) {
		String name = RuntimeEnvironment.getApplication().getPackageName();
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Replaces the signatures of the installed package as the shadow package manager reports
		// them.
		pm.getInternalMutablePackageInfo(name).signatures = new Signature[] {new Signature(app)};
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.signatures = new Signature[] {new Signature(archive)};
		// Archive info is keyed by the apk path, so the launcher only sees this signature when it
		// inspects the archive at that same path.
		pm.setPackageArchiveInfo(apk().getPath(), info);
	}

	private static BoxServiceActivity checkForUpdate() throws InterruptedException {
		BoxServiceActivity launcher = Robolectric.buildActivity(BoxServiceActivity.class).setup().get();
		// The check runs behind a dialog, and its closing marks the check as done.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return launcher;
	}

	@Test
	public void newerVersionSignedLikeTheAppIsInstalled() throws Exception {
		apk().delete();
		signatures("0a0b", "0a0b");
		PortalServer.versionCode = 2;
		BoxServiceActivity launcher = checkForUpdate();
		Intent install = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk()), install.getData());
		// The saved file equals the build's packaged resources byte for byte, which shows the
		// download was written whole.
		assertArrayEquals(Files.readAllBytes(new File("target/resources.ap_").toPath()), Files.readAllBytes(apk().toPath()));
	}

	@Test
	public void updateNeedsAHigherVersionAndTheAppsSignature() throws Exception {
		apk().delete();
		signatures("0a0b", "0c0d");
		BoxServiceActivity launcher = checkForUpdate();
		// At the same version code nothing is downloaded.
		assertFalse(apk().exists());
		PortalServer.versionCode = 2;
		launcher = checkForUpdate();
		// A newer version under a different key starts no install.
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
