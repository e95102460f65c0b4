package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upgrade row of the user menu. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	@Test
	public void aGuestIsAskedToLogInThenAnUnpaidUserGetsThePaymentPage() throws Exception {
		String login = "payer" + System.nanoTime();
		Steps.registerAtServer(login, "secret1", login + "@mail.example");
		MainTabPage main = Steps.startPlaying();
		Host.click(main.findViewById(20000)); // the premium row
		Steps.runUntilAlert(R.string.INFO_ACCOUNT_NEEDED).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Host.click(main.findViewById(R.id.button_login));
		PageLogin page = Host.runUntilShown(PageLogin.class, 10);
		Steps.type(page, R.id.login_login_entry, login);
		Steps.type(page, R.id.login_password_entry, "secret1");
		Host.click(page.findViewById(R.id.login_login_button));
		TextView header = (TextView) main.findViewById(R.id.login_title);
		Host.runUntil(() -> Host.top() == main && header.getText().toString().equals(login), 60);

		Host.click(main.findViewById(20000));
		ListView rows = Host.runUntilShown(PageUpgrade.class, 10).getListView();
		rows.performItemClick(rows.getChildAt(0), 0, 0); // monthly
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(NorvezaApp.getInstance().getService().getPaymentUrl(), browser.getDataString());
	}
}
