/*
 * Drives the account screens through Robolectric against the local PortalServer: sign-up, log-in,
 * password reset and editing user data. Also calls HttpResponseParser, the saved-form preferences
 * and NewUserData directly. Helpers from PortalTest type into fields, click views, pick up the
 * next started activity and check dialog messages. Several tests then read the server's stored
 * user to confirm what was sent.
 */
package com.talberio.boxservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.talberio.boxservice.userData.EditUserDataActivity;
import com.talberio.boxservice.userData.SignUpActivity;
import com.talberio.utilities.HttpHelper;
import com.talberio.utilities.HttpResponseParser;
import com.talberio.utilities.NewUserData;
import com.talberio.utilities.NewUserSharedPrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

public class AccountTest extends PortalTest {

	/**
	 * setup() runs create, start and resume, so the launcher's buttons can be clicked as soon as
	 * it returns.
	 */
	private static BoxServiceActivity launcher() {
		return Robolectric.buildActivity(BoxServiceActivity.class).setup().get();
	}

	/**
	 * Fills every required field with values that pass all checks. The state is written as a
	 * states entry so its code can be cut out, and the serial has five digits.
	 */
	private static void fillSignUp(SignUpActivity form, String username, String email) {
		type(form, R.id.company_name_edit_txt, "Acme Service");
		type(form, R.id.contact_name_edit_txt, "Sam Smith");
		type(form, R.id.address_edit_txt, "5 Oak Lane");
		type(form, R.id.boxer_sn_edit_txt, "00456");
		type(form, R.id.city_edit_txt, "Boston");
		type(form, R.id.country_auto_complete_txt, "USA");
		type(form, R.id.states_auto_complete_txt, "Massachusetts (MA)");
		type(form, R.id.zip_edit_txt, "02108");
		type(form, R.id.phone_edit1_txt, "617");
		type(form, R.id.phone_edit2_txt, "555");
		type(form, R.id.phone_edit3_txt, "0199");
		type(form, R.id.email_edit_txt, email);
		type(form, R.id.username_edit_txt, username);
		type(form, R.id.password_edit_txt, "secret1");
	}

	@Test
	public void signUpRegistersTheUserAndClearsTheForm() throws Exception {
		BoxServiceActivity launcher = launcher();
		click(launcher, R.id.new_user_button);
		SignUpActivity form = next(launcher, SignUpActivity.class);
		fillSignUp(form, "sam", "sam@acme.example");
		click(form, R.id.register_user_button);
		// Pressing OK on the success dialog finishes the form. The empty company field afterwards
		// shows the kept draft was cleared on success.
		ok(dialog("You have been successfully registered, please check your email"));
		assertTrue(form.isFinishing());
		assertEquals("", text(form, R.id.company_name_edit_txt));
		// The server holds the code cut from "Massachusetts (MA)", not the entry as typed.
		assertEquals("MA", PortalServer.user("sam").getString("state"));
		// Registration also gives the new user a first address named Billing address.
		assertEquals("Billing address", PortalServer.user("sam").getJSONArray("addresses").getJSONObject(0).getString("addressName"));
	}

	@Test
	public void signUpChecksTheFormAndShowsServerErrors() throws Exception {
		SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		click(form, R.id.register_user_button);
		dialog("Please fill required fields");
		// Each step fixes the previous error so the next check is reached. "demo" already exists,
		// so the username is refused once the serial is valid.
		fillSignUp(form, "demo", "kim@acme.example");
		// Three digits fail the serial format; "00123" passes it.
		type(form, R.id.boxer_sn_edit_txt, "123");
		click(form, R.id.register_user_button);
		dialog("Invalid serial number format");
		type(form, R.id.boxer_sn_edit_txt, "00123");
		click(form, R.id.register_user_button);
		dialog("Error: username This username is already taken");
		type(form, R.id.email_edit_txt, "kim.acme.example");
		click(form, R.id.register_user_button);
		dialog("Error: email Email is not valid");
		// The bad email and taken username remain, yet each later message names the newer fault.
		// So the message shown ranks state over email over username.
		type(form, R.id.states_auto_complete_txt, "Ontario");
		click(form, R.id.register_user_button);
		dialog("Error: incorrect state");
	}

	@Test
	public void signUpKeepsUnsentInputWhenTheUserLeavesAndComesBack() {
		ActivityController<SignUpActivity> controller = Robolectric.buildActivity(SignUpActivity.class).setup();
		type(controller.get(), R.id.company_name_edit_txt, "Half Done Inc");
		type(controller.get(), R.id.phone_edit1_txt, "617");
		type(controller.get(), R.id.phone_edit2_txt, "555");
		type(controller.get(), R.id.phone_edit3_txt, "0100");
		type(controller.get(), R.id.address_edit_txt2, "Suite 9");
		type(controller.get(), R.id.country_auto_complete_txt, "Canada");
		// Leaving through pause and stop without submitting keeps the input. A fresh instance
		// shows it again, down to the third phone part, the second address line and the country.
		controller.pause().stop();
		SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		assertEquals("Half Done Inc", text(again, R.id.company_name_edit_txt));
		assertEquals("0100", text(again, R.id.phone_edit3_txt));
		assertEquals("Suite 9", text(again, R.id.address_edit_txt2));
		assertEquals("Canada", text(again, R.id.country_auto_complete_txt));
	}

	@Test
	public void logInOpensTheTabsAndRemembersTheUser() throws Exception {
		BoxServiceActivity launcher = launcher();
		click(launcher, R.id.existing_user_button);
		LogInActivity login = next(launcher, LogInActivity.class);
		type(login, R.id.login_user_name_edit_txt, "demo");
		type(login, R.id.login_password_edit_txt, "wrong");
		click(login, R.id.login_button);
		dialog("Invalid username or password");
		type(login, R.id.login_password_edit_txt, "demo123");
		click(login, R.id.login_button);
		awaitNext(login, MyTabActivity.class);

		// A new log-in screen comes pre-filled with the credentials of the last successful log-in.
		LogInActivity again = Robolectric.buildActivity(LogInActivity.class).setup().get();
		assertEquals("demo", text(again, R.id.login_user_name_edit_txt));
		assertEquals("demo123", text(again, R.id.login_password_edit_txt));
		click(again, R.id.show_password_checkbox);
		// Ticking show-password switches the field to a visible-password input type.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((EditText) again.findViewById(R.id.login_password_edit_txt)).getInputType());
	}

	@Test
	public void logInWithoutServerSaysSo() throws Exception {
		LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
		type(login, R.id.login_user_name_edit_txt, "demo");
		type(login, R.id.login_password_edit_txt, "demo123");
		// The finally restarts the server even if the assertion fails, so later tests can still
		// reach it.
		PortalServer.stop();
		try {
			click(login, R.id.login_button);
			dialog("Unable to connect to server");
		} finally {
			PortalServer.start();
		}
	}

	@Test
	public void forgotPasswordResetsAKnownEmail() throws Exception {
		LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
		click(login, R.id.forgot_password_button);
		ChangePasswordActivity reset = next(login, ChangePasswordActivity.class);
		click(reset, R.id.change_password_button);
		dialog("Please fill all fields");
		type(reset, R.id.email_edit_txt, "nobody@acme.example");
		type(reset, R.id.new_password_edit_txt, "newpass");
		click(reset, R.id.change_password_button);
		dialog("Incorrect email");
		type(reset, R.id.email_edit_txt, "demo@boxservice.example");
		click(reset, R.id.change_password_button);
		// Confirming the success dialog finishes the reset screen and opens the launcher.
		ok(dialog("Please check your email, to finish password recovery process"));
		assertTrue(reset.isFinishing());
		next(reset, BoxServiceActivity.class);
		// resets keeps each request in order, so the last one carries the email that succeeded.
		assertEquals("demo@boxservice.example", PortalServer.resets.get(PortalServer.resets.size() - 1).get("email"));
	}

	@Test
	public void editUserDataLoadsAndUpdatesTheUser() throws Exception {
		// Logging in through HttpHelper directly gives the tab screen a session without going
		// through the log-in screen.
		assertEquals("success", HttpHelper.instance().login("demo", "demo123"));
		MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class).setup().get();
		shadowOf(tabs).clickMenuItem(R.id.update_user_data);
		EditUserDataActivity edit = next(tabs, EditUserDataActivity.class);
		// The form is filled once the user data loads, and the user name appearing marks that
		// moment.
		waitFor(() -> text(edit, R.id.username_edit_txt).equals("demo"));
		assertEquals("Demo Repairs", text(edit, R.id.company_name_edit_txt));
		// In edit mode the company cannot be changed, the serial field is hidden and the submit
		// button is relabelled.
		assertFalse(edit.findViewById(R.id.company_name_edit_txt).isFocusable());
		assertEquals(View.GONE, edit.findViewById(R.id.boxer_sn_edit_txt).getVisibility());
		assertEquals("Update data", text(edit, R.id.register_user_button));

		// A last phone part of two characters counts as an unfilled required field.
		type(edit, R.id.phone_edit3_txt, "01");
		click(edit, R.id.register_user_button);
		dialog("Please fill required fields");
		type(edit, R.id.phone_edit3_txt, "0100");
		type(edit, R.id.city_edit_txt, "Houston");
		click(edit, R.id.register_user_button);
		dialog("User data successfully updated");
		assertEquals("Houston", PortalServer.user("demo").getString("city"));
	}

	@Test
	public void parserTellsTheServersErrorsApart() {
		// The payloads use unquoted keys and single quotes, which org.json accepts.
		HttpResponseParser register = new HttpResponseParser("{success:false,errors:{email:['taken'],state:['bad']}}");
		// A well-formed failure returns true and unparseable text false. With both email and state
		// errors, the state error is the one reported.
		assertTrue(register.parseInitRegister());
		assertEquals("failure incorrect state", register.getError());
		register = new HttpResponseParser("{success:false,errors:{username:['taken']}}");
		register.parseInitRegister();
		assertEquals("failure username taken", register.getError());
		assertFalse(new HttpResponseParser("<html>").parseInitRegister());

		// The session id is read even on failure. Unparseable text returns true here, the opposite
		// of parseInitRegister.
		HttpResponseParser reset = new HttpResponseParser("{success:false,session_id:'s1',errors:{email:['unknown']}}");
		assertFalse(reset.parseChangePassword());
		assertEquals("Incorrect email", reset.getError());
		assertEquals("s1", reset.getSesid());
		assertTrue(new HttpResponseParser("<html>").parseChangePassword());

		HttpResponseParser share = new HttpResponseParser("{success:false,session_id:'s1',errors:{id:['unknown']}}");
		// An error on id is reported only as General error.
		share.parseShareBrochure();
		assertEquals("General error", share.getError());

		// An addressName error returns false, an id error true. The expected message ends in a
		// space.
		HttpResponseParser address = new HttpResponseParser("{success:false,session_id:'s1',errors:{addressName:['taken']}}");
		assertFalse(address.initAddressChange());
		assertEquals("Error address name is invalid ", address.getError());
		assertTrue(new HttpResponseParser("{success:false,session_id:'s1',errors:{id:['x']}}").initAddressChange());
		// A failure without session_id leaves the session id null.
		HttpResponseParser expired = new HttpResponseParser("{success:false}");
		expired.initAddressChange();
		assertNull(expired.getSesid());
	}

	@Test
	public void savedFormDataComesBackUntilCleared() {
		NewUserSharedPrefManager prefs = new NewUserSharedPrefManager();
		Context context = RuntimeEnvironment.getApplication();
		// With nothing saved, the result is null rather than an empty form.
		assertNull(prefs.getSavedData(context));
		NewUserData data = new NewUserData();
		data.setCompanyName("Acme");
		prefs.saveData(context, data);
		assertEquals("Acme", prefs.getSavedData(context).getCompanyName());
		prefs.clearData(context);
		assertNull(prefs.getSavedData(context));
	}

	@Test
	public void stateCodeComesFromTheStatesEntry() {
		NewUserData data = new NewUserData();
		// Two letters in parentheses at the end give the code; text without them comes back whole.
		data.setState("District of Columbia (DC)");
		assertEquals("DC", data.getStateCode());
		data.setState("Ontario");
		assertEquals("Ontario", data.getStateCode());
	}
}
