/*
 * Drives MyTabActivity's Videos, Parts and Downloads tabs through Robolectric against the
 * PortalServer that PortalTest starts once for the class, so every request the tab activities make
 * is answered from its in-memory state and the files under stubs/data. Before each test, logIn
 * opens a portal session through the HttpHelper singleton, and the activities' requests then send
 * that session. Robolectric does not start a tab's content, so tab() builds it from the spec's
 * intent. The waitFor, dialog and next helpers idle the main looper until the background requests
 * have drawn rows or shown dialogs. Tests share the external storage folder and the server's
 * recorded mails, and the Downloads checks expect a Manuals folder holding Boxer_manual.pdf.
 */
package com.talberio.boxservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.VideoView;

import com.talberio.boxservice.Adresses.EditUserAdressActivity;
import com.talberio.boxservice.userData.EditUserDataActivity;
import com.talberio.utilities.BrochureData;
import com.talberio.utilities.BrochuresFactory;
import com.talberio.utilities.HttpHelper;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

public class TabsTest extends PortalTest {

	private MyTabActivity tabs;

	@Before
	public void logIn() {
		// The demo account must be in the server's seeded users; the tab activities rely on the
		// session this login opens.
		assertEquals("success", HttpHelper.instance().login("demo", "demo123"));
		tabs = Robolectric.buildActivity(MyTabActivity.class).setup().get();
		// The download code checks this state before writing, so each test starts with mounted
		// storage; one test removes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Does the host's part for a tab: starts the activity that its spec names. */
	private <T extends Activity> T tab(String tag, Class<T> cls) {
		// The TabHost's shadow finds the spec by tag, and the spec's shadow gives back the intent
		// it was given as content.
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() runs the activity through create, start and resume, so its list request has
		// begun by the time this returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void tabsHaveIconsAndTheMenuOpensTheUserScreens() {
		// The two arrays are matched by index: tag i must show icon i.
		int[] icons = {R.drawable.icon_videos_tab, R.drawable.icon_spare_parts_tab, R.drawable.icon_manuals_tab};
		String[] tags = {"Videos", "Parts", "Downloads"};
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag(tags[i]);
			assertEquals(tags[i], shadowOf(spec).getIndicatorLabel());
			assertEquals(icons[i], shadowOf(shadowOf(spec).getIndicatorIcon()).getCreatedFromResId());
		}
		assertEquals("Parts", shadowOf(tabs.getTabHost()).getCurrentTabSpec().getTag());
		// The menu is built by hand so that the item titles from onCreateOptionsMenu can be read.
		Menu menu = new RoboMenu(tabs);
		tabs.onCreateOptionsMenu(menu);
		assertEquals("Update user data", menu.findItem(R.id.update_user_data).getTitle());
		assertEquals("Edit addresses", menu.findItem(R.id.edit_user_addresses).getTitle());
		// getNextStartedActivity removes the intent it returns, so the second check sees only the
		// intent started by the second click.
		shadowOf(tabs).clickMenuItem(R.id.update_user_data);
		assertEquals(EditUserDataActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		shadowOf(tabs).clickMenuItem(R.id.edit_user_addresses);
		assertEquals(EditUserAdressActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Leaves the Downloads tab inside the Manuals folder. Row 1 is the brochure, and row 0 is the
	 * first row of that folder view.
	 */
	private DownloadsActivity brochures() throws InterruptedException {
		DownloadsActivity downloads = tab("Downloads", DownloadsActivity.class);
		ListView list = downloads.getListView();
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("Manuals", PartsTest.row(list, 0, R.id.folder_name));
		shadowOf(list).performItemClick(0);
		// The count alone does not show that the folder view has been drawn, so the wait also
		// needs a brochure row at index 1.
		waitFor(() -> list.getChildCount() == 2 && list.getChildAt(1).findViewById(R.id.brochure_name_text) != null);
		assertEquals("Boxer_manual.pdf", PartsTest.row(list, 1, R.id.brochure_name_text));
		return downloads;
	}

	@Test
	public void brochureIsDownloadedThenOpenedInAPdfViewer() throws Exception {
		File local = new File(Environment.getExternalStorageDirectory(), "boxService/Boxer_manual.pdf");
		// Deleting the local copy makes the first click download the file instead of finding it up
		// to date.
		local.delete();
		DownloadsActivity downloads = brochures();
		ListView list = downloads.getListView();
		list.getChildAt(1).findViewById(R.id.icon_download_view).performClick();
		// No application can handle a pdf yet, so the file is downloaded and this dialog is shown.
		// The bytes must then equal the server's source file.
		dialog("You don't have a proper application installed to view pdf files");
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/brochures/Manuals/Boxer_manual.pdf").toPath()), Files.readAllBytes(local.toPath()));

		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(local), "application/pdf");
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new android.content.pm.ActivityInfo();
		viewer.activityInfo.packageName = "pdf.viewer";
		viewer.activityInfo.name = "pdf.viewer.View";
		// Registers a viewer for exactly the view intent the app builds, so the second click can
		// resolve the intent and start it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, viewer);
		// The list may be redrawn after the download, so row 1 is looked up again rather than
		// reused.
		waitFor(() -> list.getChildAt(1) != null);
		list.getChildAt(1).findViewById(R.id.icon_download_view).performClick();
		assertEquals("Download or view: view", ShadowToast.getTextOfLatestToast());
		Intent opened = shadowOf(downloads).getNextStartedActivity();
		assertEquals(Uri.fromFile(local), opened.getData());
		assertEquals("application/pdf", opened.getType());

		// Back leaves the folder, and the root listing with its folder row comes back.
		downloads.onBackPressed();
		waitFor(() -> list.getChildAt(0).findViewById(R.id.folder_name) != null);
		assertEquals("Manuals", PartsTest.row(list, 0, R.id.folder_name));
	}

	@Test
	public void downloadsNeedStorageAListAndAPathInsideBoxService() throws Exception {
		DownloadsActivity downloads = brochures();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, clicking the download icon only shows the storage dialog.
		downloads.getListView().getChildAt(1).findViewById(R.id.icon_download_view).performClick();
		dialog("Your external storage (SD card or flash memory) is currently unavailable");

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		android.view.View icon = new android.view.View(downloads);
		// The file name steps out of boxService with "..". It is passed straight to the callback,
		// so the download must be refused and no file may appear next to boxService.
		icon.setTag(new BrochureData(PortalServer.BASE + "files/brochures/Manuals/Boxer_manual.pdf", "../escape.pdf", false, "x"));
		downloads.downloadViewCallback(icon);
		dialog("Could not download manual");
		assertFalse(new File(Environment.getExternalStorageDirectory(), "escape.pdf").exists());

		// With the server down, opening the tab fails its list request. The finally block restarts
		// the server, because @BeforeClass starts it only once and later tests still need it.
		PortalServer.stop();
		try {
			tab("Downloads", DownloadsActivity.class);
			dialog("Could not download brochures list try to relog");
		} finally {
			PortalServer.start();
		}
	}

	/**
	 * A fresh BrochuresFactory compares a 10-byte local guide.pdf with the server's size and
	 * lastModified. The first call passes the file's own time and size and is up to date. Size 11
	 * makes it stale and deletes the file. After the file is rewritten, a server time 1000 ms
	 * newer also makes it stale and deletes the file. put changes server in place, so each call
	 * keeps the values set before it.
	 */
	@Test
	public void localBrochureIsUpToDateOnlyIfNotOlderAndOfTheSameSize() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "boxService");
		dir.mkdirs();
		File local = new File(dir, "guide.pdf");
		Files.write(local.toPath(), new byte[10]);
		long saved = local.lastModified();
		BrochuresFactory factory = new BrochuresFactory();
		JSONObject server = new JSONObject().put("fileName", "guide.pdf").put("size", 10).put("lastModified", saved);
		assertTrue(((BrochureData) factory.createElement(server)).upToDate);
		assertFalse(((BrochureData) factory.createElement(server.put("size", 11))).upToDate);
		assertFalse(local.exists());
		Files.write(local.toPath(), new byte[10]);
		assertFalse(((BrochureData) factory.createElement(server.put("size", 10).put("lastModified", local.lastModified() + 1000))).upToDate);
		assertFalse(local.exists());
		assertFalse(((BrochureData) factory.createElement(server.put("fileName", "../guide.pdf"))).upToDate);
	}

	@Test
	public void brochureIsSharedByEmail() throws Exception {
		DownloadsActivity downloads = brochures();
		downloads.getListView().getChildAt(1).findViewById(R.id.icon_share).performClick();
		ShareBrochureActivity share = next(downloads, ShareBrochureActivity.class);
		// The id extra is the brochure's path below brochures/, which is the form the server's
		// share endpoint looks up.
		assertEquals("Manuals/Boxer_manual.pdf", share.getIntent().getStringExtra("id"));
		click(share, R.id.button1);
		// The empty and malformed emails are rejected by these dialogs, and only the valid address
		// reaches the server's mails list.
		dialog("Please fill all fields");
		type(share, R.id.email, "not-an-email");
		click(share, R.id.button1);
		dialog("Incorrect email");
		type(share, R.id.email, "pat@acme.example");
		click(share, R.id.button1);
		dialog("File will be send");
		assertEquals("pat@acme.example", PortalServer.mails.get(PortalServer.mails.size() - 1).get("email"));

		// The server knows no session with this id, so the share request fails and the app reports
		// the expired session.
		HttpHelper.sesid = "expired";
		click(share, R.id.button1);
		dialog("Sesion expired");
	}

	@Test
	public void videosOpenInThePlayerInSdAndHd() throws Exception {
		VideoFoldersActivity videos = tab("Videos", VideoFoldersActivity.class);
		ListView list = videos.getListView();
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("Repairs", PartsTest.row(list, 0, R.id.folder_name));
		shadowOf(list).performItemClick(0);
		// Row 0 is a folder row before the click, so the wait also needs a title view in row 0 to
		// know the folder's videos are drawn.
		waitFor(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.title) != null);
		assertEquals("Changing the drive motor", PartsTest.row(list, 0, R.id.title));

		shadowOf(list).performItemClick(0);
		VideoPlayerActivity player = next(videos, VideoPlayerActivity.class);
		// The server turns each video's file name into a URL under files/videos/, so the SD and HD
		// buttons open motor.mp4 and motor_hd.mp4.
		String url = PortalServer.BASE + "files/videos/motor.mp4";
		assertEquals(url, player.getIntent().getStringExtra("url"));
		assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.surface_view)).getVideoURIString());
		list.getChildAt(0).findViewById(R.id.hd_button).performClick();
		assertEquals(PortalServer.BASE + "files/videos/motor_hd.mp4", next(videos, VideoPlayerActivity.class).getIntent().getStringExtra("url"));

		// Back returns from the Repairs folder to the root listing.
		videos.onBackPressed();
		waitFor(() -> list.getChildAt(0).findViewById(R.id.folder_name) != null);
		assertEquals("Repairs", PartsTest.row(list, 0, R.id.folder_name));
	}
}
