/*
 * Tests the parts catalogue, buying, the cart, order details, placing orders and editing addresses
 * against PortalServer. Most tests start from catalogue(), which logs in, clears the static parts
 * list and waits for the first page. Later steps read and write static fields on
 * SparePartsActivity and VerificationActivity directly, as the screens themselves share state
 * through them. Address and order tests end by checking what the server stored.
 */
package com.talberio.boxservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.talberio.boxservice.Adresses.AddressActivity;
import com.talberio.boxservice.Adresses.EditUserAdressActivity;
import com.talberio.utilities.Addresses;
import com.talberio.utilities.HttpHelper;
import com.talberio.utilities.SparePartData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

public class PartsTest extends PortalTest {

	/** Logs in, opens the tabs and does the host's part for the current tab, which must be Parts. */
	static SparePartsActivity catalogue() throws InterruptedException {
		assertEquals("success", HttpHelper.instance().login("demo", "demo123"));
		// parts is static and outlives each activity. Nulling it keeps another test's list and
		// counts out of this one.
		SparePartsActivity.parts = null;
		MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class).setup().get();
		TabHost.TabSpec current = shadowOf(tabs.getTabHost()).getCurrentTabSpec();
		assertEquals("Parts", current.getTag());
		// The tab's content is not started on its own here, so its intent is taken from the tab
		// spec and the activity built from it.
		Intent intent = shadowOf(current).getContentAsIntent();
		SparePartsActivity activity = Robolectric.buildActivity(SparePartsActivity.class, intent).setup().get();
		// Three rows: the other-part entry and two folders.
		waitFor(() -> activity.getListView().getChildCount() == 3);
		return activity;
	}

	/**
	 * getChildAt counts visible children, so position matches the adapter position only while the
	 * list is not scrolled.
	 */
	static String row(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	/**
	 * Linear search of the static list by id. An unknown id fails the test, with the id as the
	 * message.
	 */
	static SparePartData part(String id) {
		for (SparePartData part : SparePartsActivity.parts) {
			if (part.id.equals(id)) {
				return part;
			}
		}
		throw new AssertionError(id);
	}

	@Test
	public void catalogueShowsFoldersPartsAndThumbnails() throws Exception {
		SparePartsActivity parts = catalogue();
		ListView list = parts.getListView();
		assertEquals("Cart       (Items: 0)", text(parts, R.id.show_cart_button));
		assertEquals("Click here if you haven't found needed part", row(list, 0, R.id.folder_name));
		assertEquals("Motors", row(list, 1, R.id.folder_name));
		assertEquals("Belts", row(list, 2, R.id.folder_name));

		shadowOf(list).performItemClick(1);
		// A folder click swaps in that folder's parts. Waiting on description_text tells part rows
		// from folder rows when the row count stays at three.
		waitFor(() -> list.getChildCount() == 3 && list.getChildAt(1).findViewById(R.id.description_text) != null);
		assertEquals("Drive motor", row(list, 1, R.id.description_text));
		assertEquals("120.50 $", row(list, 1, R.id.price_text));
		SparePartData motor = part("11");
		// The thumbnail arrives after the row. The icon holding the very bitmap cached on the part
		// shows the row was still waiting for that download.
		waitFor(() -> motor.getImage() != null);
		ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.icon);
		assertTrue(icon.getDrawable() instanceof BitmapDrawable);
		assertEquals(motor.getImage(), ((BitmapDrawable) icon.getDrawable()).getBitmap());

		parts.onBackPressed();
		// Back returns to the folder level, so folder rows appear again.
		waitFor(() -> list.getChildAt(1).findViewById(R.id.folder_name) != null);
		assertEquals("Motors", row(list, 1, R.id.folder_name));

		// Upper-case "BELT" still finds "Drive belt" and "Timing belt", so the filter ignores
		// case.
		type(parts, R.id.search_box, "BELT");
		waitFor(() -> list.getChildCount() == 3 && list.getChildAt(2).findViewById(R.id.description_text) != null);
		assertEquals("Drive belt", row(list, 1, R.id.description_text));
		assertEquals("Timing belt", row(list, 2, R.id.description_text));
	}

	@Test
	public void searchTypedBeforeTheCatalogueLoadsFiltersIt() throws Exception {
		assertEquals("success", HttpHelper.instance().login("demo", "demo123"));
		SparePartsActivity.parts = null;
		// Only created, so the search text is in place before the catalogue arrives. The list then
		// comes up already filtered.
		ActivityController<SparePartsActivity> loading = Robolectric.buildActivity(SparePartsActivity.class).create();
		type(loading.get(), R.id.search_box, "belt");
		ListView list = loading.start().resume().visible().get().getListView();
		waitFor(() -> list.getChildCount() == 3 && list.getChildAt(2).findViewById(R.id.description_text) != null);
		assertEquals("Drive belt", row(list, 1, R.id.description_text));
	}

	@Test
	public void catalogueThatFailsToLoadGoesBackToTheStart() throws Exception {
		// An unknown session id makes the load fail, and the screen opens the launcher and
		// finishes.
		HttpHelper.sesid = "expired";
		SparePartsActivity.parts = null;
		SparePartsActivity parts = Robolectric.buildActivity(SparePartsActivity.class).setup().get();
		awaitNext(parts, BoxServiceActivity.class);
		assertTrue(parts.isFinishing());
	}

	@Test
	public void buyingAPartStoresItsCount() throws Exception {
		SparePartsActivity parts = catalogue();
		ListView list = parts.getListView();
		// The first click opens the Motors folder; the second, on the same row, opens Drive motor.
		shadowOf(list).performItemClick(1);
		waitFor(() -> list.getChildAt(1).findViewById(R.id.description_text) != null);
		shadowOf(list).performItemClick(1);
		BuyItemActivity buy = next(parts, BuyItemActivity.class);
		assertEquals("Code: M-100", text(buy, R.id.buy_item_code));
		assertEquals("Drive motor", text(buy, R.id.buy_item_description));
		assertEquals("Price: 120.50 $", text(buy, R.id.buy_item_price));
		waitFor(() -> ((ImageView) buy.findViewById(R.id.imageView1)).getDrawable() != null);
		// Down at zero stays at zero, so two presses of up give 2.
		click(buy, R.id.down_button);
		assertEquals("0", text(buy, R.id.items_count_edit_text));
		click(buy, R.id.up_button);
		click(buy, R.id.up_button);
		click(buy, R.id.ok_button);
		assertEquals("Added 2 to cart", ShadowToast.getTextOfLatestToast());
		// The chosen count is written onto the shared part object.
		assertEquals(2, part("11").count);
		assertTrue(buy.isFinishing());

		// Searching "timing" leaves two rows: the other-part entry and Timing belt.
		type(parts, R.id.search_box, "timing");
		waitFor(() -> list.getChildCount() == 2);
		shadowOf(list).performItemClick(1);
		assertEquals("Timing belt", text(next(parts, BuyItemActivity.class), R.id.buy_item_description));
		// onResume is called by hand to refresh the cart label after the buy screen.
		parts.onResume();
		assertEquals("Cart       (Items: 2)", text(parts, R.id.show_cart_button));
	}

	@Test
	public void otherPartTextIsKeptForTheOrder() throws Exception {
		SparePartsActivity parts = catalogue();
		shadowOf(parts.getListView()).performItemClick(0);
		OtherPartActivity other = next(parts, OtherPartActivity.class);
		type(other, R.id.other_part_edit_txt, "Door hinge, left");
		click(other, R.id.save_other_part_button);
		// The saved text goes into a static field, which the order later sends as comment.
		assertEquals("Door hinge, left", SparePartsActivity.otherPart);
		assertTrue(other.isFinishing());
	}

	@Test
	public void cartListsCountsTotalsAndEdits() throws Exception {
		SparePartsActivity parts = catalogue();
		part("21").count = 3;
		part("12").count = 1;
		click(parts, R.id.show_cart_button);
		CartActivity cart = next(parts, CartActivity.class);
		ListView list = cart.getListView();
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("Fan motor", row(list, 0, R.id.description_text2));
		assertEquals("Count: 1", row(list, 0, R.id.count_text2));
		// Raising part 21 from 3 to 4 adds 9.99 to the total, so that part costs 9.99 and Fan
		// motor 75.22 - 3 × 9.99 = 45.25.
		assertEquals("Total: 75.22$ + shipping to be defined", text(cart, R.id.total_text));

		shadowOf(list).performItemClick(1);
		AlertDialog count = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("3", ((TextView) count.findViewById(R.id.items_count_edit_text)).getText().toString());
		count.findViewById(R.id.up_button).performClick();
		ok(count);
		assertEquals(4, part("21").count);
		assertEquals("Total: 85.21$ + shipping to be defined", text(cart, R.id.total_text));

		// Context items are built by contextItem rather than by a long press. Removing row 0
		// zeroes Fan motor, then editing the new row 0 to 0 brings the total to 0.00.
		cart.onContextItemSelected(contextItem(cart, "Remove Item", 0));
		assertEquals(0, part("12").count);
		cart.onContextItemSelected(contextItem(cart, "Edit Item", 0));
		count = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) count.findViewById(R.id.items_count_edit_text)).setText("0");
		ok(count);
		assertEquals("Total: 0.00$ + shipping to be defined", text(cart, R.id.total_text));

		click(cart, R.id.order_button);
		// With every count at zero and no other-part text, the order is refused.
		dialog("No items to order");
		SparePartsActivity.otherPart = "Door hinge";
		// Other-part text alone is enough to place an order.
		click(cart, R.id.order_button);
		next(cart, VerificationActivity.class);
	}

	/** The context menu's item with this title, chosen on the cart row at position. */
	private static MenuItem contextItem(CartActivity cart, String title, int position) {
		Menu menu = new RoboMenu(cart);
		cart.getMenuInflater().inflate(R.menu.order_list_menu, menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				// The subclass supplies the AdapterContextMenuInfo that onContextItemSelected
				// reads to find the row. Its view is null and its id equals the position.
				RoboMenuItem item = new RoboMenuItem(menu.getItem(i).getItemId()) {
					@Override
					public ContextMenu.ContextMenuInfo getMenuInfo() {
						return new AdapterView.AdapterContextMenuInfo(null, position, position);
					}
				};
				item.setTitle(title);
				return item;
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void orderDetailsNeedASerialOrAnOperator() throws Exception {
		VerificationActivity details = Robolectric.buildActivity(VerificationActivity.class).setup().get();
		click(details, R.id.go_to_addressess_button);
		// Neither a serial nor an operator is given, so the step is refused.
		dialog("Please enter valid serial number ( 5 digit number, in case of 3 digit number insert 00 in front of the number) or operator name");
		type(details, R.id.boxer_sn_edit_txt, "123");
		type(details, R.id.operator_edit, "Joe");
		click(details, R.id.go_to_addressess_button);
		assertEquals("Joe", VerificationActivity.operatorName);
		// A three-digit serial is not kept, yet the operator name is enough to continue.
		assertNull(CartActivity.getBoxerSn());
		next(details, AddressActivity.class);

		details = Robolectric.buildActivity(VerificationActivity.class).setup().get();
		type(details, R.id.boxer_sn_edit_txt, "00123");
		type(details, R.id.purchase_order_edit, "PO-9");
		((Spinner) details.findViewById(R.id.shipping_spinner)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		click(details, R.id.go_to_addressess_button);
		assertEquals("00123", VerificationActivity.boxerSn);
		assertEquals("PO-9", VerificationActivity.purchaseOrder);
		assertEquals("2nd Day Air", VerificationActivity.shippingType);
		next(details, AddressActivity.class);
	}

	/**
	 * Waits until the spinner lists each saved address plus the trailing NEW ADDRESS entry. The
	 * count above one rules out a lone entry that would match an empty list before loading ends.
	 */
	static <T extends AddressActivity> T addresses(T screen) throws InterruptedException {
		Spinner spinner = (Spinner) screen.findViewById(R.id.addresses_spinner);
		waitFor(() -> spinner.getCount() > 1 && spinner.getCount() == Addresses.instance().size() + 1);
		assertEquals("NEW ADDRESS", spinner.getItemAtPosition(spinner.getCount() - 1));
		return screen;
	}

	static void select(AddressActivity screen, String name) {
		Spinner spinner = (Spinner) screen.findViewById(R.id.addresses_spinner);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(name)) {
				spinner.setSelection(i);
				// Idling runs the selection listener, so the form shows the chosen address before
				// the caller reads it.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Sets the statics the address screen reads when it posts the order, without going through
	 * VerificationActivity.
	 */
	private static void orderDetails(String serial) {
		VerificationActivity.boxerSn = serial;
		VerificationActivity.operatorName = "Joe";
		VerificationActivity.purchaseOrder = "PO-9";
		VerificationActivity.shippingType = "Ground";
	}

	@Test
	public void orderIsPostedWithTheChosenAddress() throws Exception {
		catalogue();
		part("11").count = 2;
		SparePartsActivity.otherPart = "Door hinge";
		orderDetails("00123");
		AddressActivity address = addresses(Robolectric.buildActivity(AddressActivity.class).setup().get());
		select(address, "Workshop");
		assertEquals("20 Mill Road", text(address, R.id.street_edit_txt));
		// Continuing without saving posts the order with the selected address as shown.
		click(address, R.id.continue_no_saving_button);
		ok(dialog("Thank you for your order, please check your email"));
		Intent tabs = shadowOf(address).peekNextStartedActivity();
		// The return to the tabs clears the activities above them.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, tabs.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		next(address, MyTabActivity.class);

		Map<String, String> expected = new HashMap<String, String>();
		// Compared as a whole map, so an extra or missing field fails. The state goes as the code
		// TX and each part's count as order[id].
		String[][] fields = {{"address[addressName]", "Workshop"}, {"address[address]", "20 Mill Road"},
				{"address[address2]", "Unit 4"}, {"address[country]", "USA"}, {"address[state]", "TX"},
				{"address[zip]", "75201"}, {"address[city]", "Dallas"}, {"boxer_sn", "00123"}, {"operator_name", "Joe"},
				{"purchase_order", "PO-9"}, {"shipment_type", "Ground"}, {"comment", "Door hinge"}, {"order[11]", "2"}};
		for (String[] field : fields) {
			expected.put(field[0], field[1]);
		}
		assertEquals(expected, PortalServer.orders.get(PortalServer.orders.size() - 1));
	}

	@Test
	public void orderShowsServerErrorsAndSavesANewAddress() throws Exception {
		catalogue();
		part("21").count = 1;
		// Set straight into the static, past the details screen's check, so the server is what
		// refuses the serial.
		orderDetails("12a45");
		AddressActivity address = addresses(Robolectric.buildActivity(AddressActivity.class).setup().get());
		click(address, R.id.continue_no_saving_button);
		dialog("Incorrect serial number");

		orderDetails("00123");
		select(address, "NEW ADDRESS");
		type(address, R.id.address_name_edit_txt, "Workshop");
		type(address, R.id.street_edit_txt, "7 Pier Street");
		click(address, R.id.save_address_button);
		// Workshop already exists, so a new address under that name is refused.
		dialog("Incorrect address name");
		type(address, R.id.address_name_edit_txt, "Pier");
		click(address, R.id.save_address_button);
		dialog("Thank you for your order, please check your email");
		Map<String, String> order = PortalServer.orders.get(PortalServer.orders.size() - 1);
		// Saving a new address also places the order: it carries address_save ok and no
		// address_id, and the address is now stored.
		assertEquals("ok", order.get("address_save"));
		assertNull(order.get("address_id"));
		assertNotNull(address("Pier"));
	}

	/** The loading and the ordering dialogs can both be cancelled. */
	@Test
	public void orderDialogsCanBeCancelled() throws Exception {
		catalogue();
		part("21").count = 1;
		orderDetails("00123");
		// Only created, then cancelled as though the address-loading dialog had been. Typed fields
		// still carry the order through.
		AddressActivity address = Robolectric.buildActivity(AddressActivity.class).create().get();
		address.onCancel(null);
		type(address, R.id.address_name_edit_txt, "Dock");
		type(address, R.id.street_edit_txt, "1 Dock Lane");
		click(address, R.id.save_address_button);
		dialog("Thank you for your order, please check your email");
		assertEquals("1 Dock Lane", PortalServer.orders.get(PortalServer.orders.size() - 1).get("address[address]"));

		address = addresses(Robolectric.buildActivity(AddressActivity.class).setup().get());
		click(address, R.id.continue_no_saving_button);
		// Cancels the order's dialog. The loop idles the looper for about a second so a late
		// response could still surface, and no dialog may show afterwards.
		address.onCancel(null);
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Looks an address up by name among the server's addresses for demo, returning null when none
	 * matches.
	 */
	private static JSONObject address(String name) throws JSONException {
		JSONArray all = PortalServer.user("demo").getJSONArray("addresses");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("addressName").equals(name)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void editAddressesAddsUpdatesAndDeletes() throws Exception {
		assertEquals("success", HttpHelper.instance().login("demo", "demo123"));
		MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class).setup().get();
		shadowOf(tabs).clickMenuItem(R.id.edit_user_addresses);
		EditUserAdressActivity edit = addresses(next(tabs, EditUserAdressActivity.class));
		// In edit mode the buttons are relabelled and delete is shown.
		assertEquals("New address", text(edit, R.id.continue_no_saving_button));
		assertEquals("Update address", text(edit, R.id.save_address_button));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.delete_button).getVisibility());
		select(edit, "Billing address");
		click(edit, R.id.delete_button);
		// The billing address cannot be deleted.
		dialog("Deleting billing address is not allowed");
		select(edit, "NEW ADDRESS");
		// With NEW ADDRESS selected, the button labelled New address adds one, once all fields are
		// filled.
		click(edit, R.id.continue_no_saving_button);
		dialog("Please fill all fields");
		type(edit, R.id.address_name_edit_txt, "Garage");
		type(edit, R.id.street_edit_txt, "9 Elm Street");
		type(edit, R.id.city_edit_txt, "Reno");
		type(edit, R.id.zip_edit_txt, "89501");
		click(edit, R.id.continue_no_saving_button);
		ok(dialog("Operation successful"));
		assertEquals("Reno", address("Garage").getString("city"));

		// A fresh screen each time makes the spinner reload the addresses from the server.
		edit = addresses(Robolectric.buildActivity(EditUserAdressActivity.class).setup().get());
		select(edit, "Garage");
		type(edit, R.id.city_edit_txt, "Sparks");
		click(edit, R.id.save_address_button);
		ok(dialog("Operation successful"));
		assertEquals("Sparks", address("Garage").getString("city"));

		edit = addresses(Robolectric.buildActivity(EditUserAdressActivity.class).setup().get());
		select(edit, "Garage");
		click(edit, R.id.delete_button);
		ok(dialog("Operation successful"));
		assertNull(address("Garage"));

		edit = addresses(Robolectric.buildActivity(EditUserAdressActivity.class).setup().get());
		select(edit, "Workshop");
		// An unknown session id makes the update report that the user must log in again.
		HttpHelper.sesid = "expired";
		click(edit, R.id.save_address_button);
		dialog("Session expired please relog");

		// Only created and its load cancelled, so no address is selected; save and delete each
		// refuse with their own message.
		edit = Robolectric.buildActivity(EditUserAdressActivity.class).create().get();
		edit.onCancel(null);
		click(edit, R.id.save_address_button);
		dialog("Unsupported opperation");
		click(edit, R.id.delete_button);
		dialog("Operation not supported");
	}
}
