package com.talberio.boxservice;

import static org.junit.Assert.assertEquals;

import com.talberio.boxservice.userData.SignUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends PortalTest {

	@Test
	public void newAndExistingUserButtonsOpenTheirScreens() throws Exception {
		BoxServiceActivity launcher = Robolectric.buildActivity(BoxServiceActivity.class).setup().get();
		launcher.findViewById(R.id.new_user_button).performClick();
		SignUpActivity signUp = next(launcher, SignUpActivity.class);
		assertEquals("register", signUp.getIntent().getStringExtra("type"));
		launcher.findViewById(R.id.existing_user_button).performClick();
		next(launcher, LogInActivity.class);
	}
}
