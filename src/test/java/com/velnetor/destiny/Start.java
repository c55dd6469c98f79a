package com.velnetor.destiny;

import static org.robolectric.Shadows.shadowOf;

import com.peldelia.gamelunesdk.SdkTestBase;
import com.peldelia.gamelunesdk.ui.LoginActivity;
import com.peldelia.gamelunesdk.util.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the SDK's server stand-in, then MainActivity under Robolectric; the game
 * opens the login screen, the player takes the guest login, opens the user center and logs out.
 * The stand-ins print what Unity receives. Not a test: `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends SdkTestBase {

	@Test
	public void run() {
		System.out.println("start: SDK server stand-in on " + server.origin() + ", MainActivity started");
		main.login();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		System.out.println("start: login screen shown; the player takes the guest login");
		login.findViewById(Resource.getId(login, "peldelia_btn_login_device")).performClick();
		idleUntil(() -> unity("FirstLoadContent", "LoginPeldeLiaSuc") != null);
		main.callUserCenter();
		System.out.println("start: the game opens " + shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
		main.logout();
	}
}
