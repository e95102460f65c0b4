/*
 * Each test builds a login from System.nanoTime and an email from that login, so accounts that
 * Steps.registerAtServer creates at the loopback server do not collide across tests. Tests use the
 * main screen's login and signup buttons, fill the forms through Steps, and wait on the header
 * text, alerts or the playing station. Server answers arrive over the network, so the waits use
 * wall-clock limits of up to 60 s.
 */
package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.android.library_next_gen.service.SubgenreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Logging in and out, registering, a new password, and the retry after a failed station request. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	private final String login = "user" + System.nanoTime();
	private final String email = login + "@mail.example";

	private static String header(MainTabPage main) {
		// Shows the user's login once logged in as a user, and LABEL_LOGIN_OR_SIGNUP for a guest.
		return Steps.text(main.findViewById(R.id.login_title));
	}

	@Test
	public void logInAfterAWrongPasswordShowsTheNameInTheHeader() throws Exception {
		Steps.registerAtServer(login, "secret1", email);
		MainTabPage main = Steps.startPlaying();
		Host.click(main.findViewById(R.id.button_login));
		PageLogin page = Host.runUntilShown(PageLogin.class, 10);
		// A wrong password must raise the auth-failed alert, which is dismissed before the right
		// password is tried on the same page.
		Steps.logIn(page, login, "wrong12");
		Steps.confirmAlert(R.string.ERROR_TEXT_AUTH_FAILED);
		Steps.logIn(page, login, "secret1");
		// Success needs both the login page closed and the header showing the login.
		Host.runUntil(() -> Host.top() == main && header(main).equals(login), 60);
	}

	@Test
	public void registerRefusesATakenLoginAndATakenEmailThenCreatesTheUser() throws Exception {
		// Registered first so that both its login and its email are already taken at the server.
		String taken = "taken" + System.nanoTime();
		Steps.registerAtServer(taken, "secret1", taken + "@mail.example");
		MainTabPage main = Steps.startPlaying();
		Host.click(main.findViewById(R.id.button_signup));
		PageRegister page = Host.runUntilShown(PageRegister.class, 10);
		Steps.fillRegister(page, taken, "secret1", email, email);
		Host.click(page.findViewById(R.id.register_register_button));
		Steps.confirmAlert(R.string.ERROR_TEXT_LOGIN_TAKEN);
		// A free login with the taken email: the server must now refuse the email.
		Steps.fillRegister(page, login, "secret1", taken + "@mail.example", taken + "@mail.example");
		Host.click(page.findViewById(R.id.register_register_button));
		Steps.confirmAlert(R.string.ERROR_TEXT_EMAIL_TAKEN);
		Steps.fillRegister(page, login, "secret1", email, email);
		Host.click(page.findViewById(R.id.register_register_button));
		PageRegisterReady ready = Host.runUntilShown(PageRegisterReady.class, 60);
		Host.click(ready.findViewById(R.id.register_ready_readyButton));
		Host.runUntil(() -> Host.top() == main && header(main).equals(login), 10);
	}

	@Test
	public void registerFormRefusesShortFieldsABadEmailAndADifferentConfirmation() {
		Host.click(Steps.startPlaying().findViewById(R.id.button_signup));
		PageRegister page = Host.runUntilShown(PageRegister.class, 10);
		// Each row breaks one rule: a two-letter login, a five-letter password, an email with two
		// @ signs, and a confirmation that differs from the email; the button must stay disabled
		// for each.
		String[][] refused = { { "ab", "secret1", email, email }, { login, "short", email, email },
				{ login, "secret1", "a@b@mail.example", "a@b@mail.example" }, { login, "secret1", email, "x" + email } };
		for (String[] f : refused) {
			Steps.fillRegister(page, f[0], f[1], f[2], f[3]);
			// The email of a failing row labels the assertion message.
			assertFalse(f[2], page.findViewById(R.id.register_register_button).isEnabled());
		}
		// An email with a dot in its local part must be accepted.
		Steps.fillRegister(page, login, "secret1", "first.last@mail.example", "first.last@mail.example");
		assertTrue(page.findViewById(R.id.register_register_button).isEnabled());
	}

	@Test
	public void requestPasswordAcceptsAKnownEmailAndRefusesAnUnknownOne() throws Exception {
		Steps.registerAtServer(login, "secret1", email);
		Host.click(Steps.startPlaying().findViewById(R.id.button_login));
		Host.click(Host.runUntilShown(PageLogin.class, 10).findViewById(R.id.login_request_button));
		PageRequestPassword page = Host.runUntilShown(PageRequestPassword.class, 10);
		TextView field = (TextView) page.findViewById(R.id.request_login_entry);
		field.setText(email);
		Host.click(page.findViewById(R.id.request_request_button));
		// The field empties once the server has answered, and no alert may show for a known email.
		Host.runUntil(() -> field.length() == 0, 60); // answered
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		field.setText("x" + email);
		Host.click(page.findViewById(R.id.request_request_button));
		Steps.runUntilAlert(R.string.LABEL_PASSWORD_REQUEST_FAILED);
	}

	@Test
	public void logOutReturnsToAGuestSession() throws Exception {
		MainTabPage main = Steps.startPlayingAs(login);
		assertEquals(login, header(main));
		// With a user logged in, the signup button logs out.
		Host.click(main.findViewById(R.id.button_signup));
		Host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 60); // "Logging out" until the guest session stands
		assertEquals(main.getString(R.string.LABEL_LOGIN_OR_SIGNUP), header(main));
		// After the log-out the service is logged in again, as a guest: isLoggedIn stays true
		// while isLoggedInAsUser turns false.
		assertTrue(Steps.service().isLoggedIn());
		assertFalse(Steps.service().isLoggedInAsUser());
	}

	@Test
	public void aLogOutWhoseNewLoginFailsEndsItsDialog() throws Exception {
		MainTabPage main = Steps.startPlayingAs(login);
		Steps.logOutWhoseNewLoginFails(main.findViewById(R.id.button_signup));
	}

	@Test
	public void aStationAnswering404OffersRetryWhichAsksAgain() {
		MainTabPage main = Steps.startPlaying();
		String base = System.getProperty("norveza.base_url");
		// The first subgenre of the current genre is the station expected to play after the retry.
		SubgenreItem first = (SubgenreItem) NorvezaApp.getInstance().getCurrentGenre().getSubgenres().get(0);
		Host.click(main.findViewById(R.id.dna_sub_genre));
		PageSubgenreTuner tuner = Host.runUntilShown(PageSubgenreTuner.class, 10);
		System.setProperty("norveza.base_url", base + "/moved"); // the server answers 404 to paths it doesn't serve
		AlertDialog retry;
		try {
			Steps.tapTile(tuner, 0);
			retry = Steps.runUntilAlert(R.string.ERROR_TEXT_NO_NETWORK);
		} finally {
			// Restored in finally so that the retry, and later tests, reach the paths the server
			// serves.
			System.setProperty("norveza.base_url", base);
		}
		// The failed request leaves the main screen in front with the alert over it.
		assertTrue(Host.top() == main);
		// Retry repeats the request, now against the restored URL, and must start the first
		// subgenre.
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Steps.runUntilStation(main, first.name);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void fieldsButtonsAndTooltipsShowTheirTextSizeOnAHighDensityScreen() {
		MainTabPage main = Steps.startPlaying();
		// On an hdpi screen getDimension returns the size in pixels scaled for density, which the
		// views' text sizes must match within 0.01 px.
		float tooltip = main.getResources().getDimension(R.dimen.common_subtitle_textSize);
		assertEquals(tooltip, ((TextView) main.findViewById(R.id.playback_volumeTooltip)).getTextSize(), 0.01f);
		Host.click(main.findViewById(R.id.button_login));
		PageLogin page = Host.runUntilShown(PageLogin.class, 10);
		float field = page.getResources().getDimension(R.dimen.common_ET_textSize);
		assertEquals(field, ((TextView) page.findViewById(R.id.login_login_entry)).getTextSize(), 0.01f);
		assertEquals(field, ((TextView) page.findViewById(R.id.login_login_button)).getTextSize(), 0.01f);
	}
}
