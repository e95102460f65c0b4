/*
 * Collects a login, password, email with confirmation and a newsletter choice, and signs the user
 * up through the service. A shared TextWatcher re-runs validateEntries on every edit to enable or
 * disable the register button, and an InputFilter rejects login edits with disallowed characters.
 * Clicking register stores the values in the NORVEZA_PREFS_2 preferences, shows a progress dialog
 * and calls the service's login(true). The result arrives as a login_finshed or login_failed
 * broadcast registered in onCreate; actionReceived then dismisses the dialog and either opens
 * PageRegisterReady or shows an error chosen from the failure reason.
 */
package com.norveza.NorvezaNextGen.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.NorvezaService;

public class PageRegister extends TemplateActivity implements View.OnClickListener {
  /**
   * Dialog id passed to showDialog and dismissDialog for the sign-up progress dialog.
   */
  public static final int ID_DLG_SIGNUP = 1;

  private Button mButtonRegister;
  private CheckBox registerNewsletter;
  private EditText loginEdit;
  private EditText passwordEdit;
  private EditText emailEdit;
  private EditText confirmEmailEdit;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CompatibilityHelper.setContentView(this, "page_register");

    mButtonRegister = (Button) findViewById(R.id.register_register_button);
    mButtonRegister.setOnClickListener(this);

    registerNewsletter = (CheckBox) findViewById(R.id.register_newsletter);

    // One watcher is shared by all four fields, so any edit re-runs validation and the register
    // button is enabled only while every field passes.
    TextWatcher registerTW = new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        checkFields();
      }
    };
    loginEdit = (EditText) findViewById(R.id.register_login);
    InputFilter[] filters = new InputFilter[1];
    // Reject any edit that would leave characters outside the allowed login set
    filters[0] = new InputFilter() {
      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Deletions (end == start) are never checked. Otherwise the text the edit would produce is
        // built and tested: typing '#' after 'ab' gives 'ab#', which fails, so returning an empty
        // string drops the insertion, while returning null keeps the edit unchanged.
        if (end > start) {
          String destTxt = dest.toString();
          String resultingTxt = destTxt.substring(0, dstart) +
                  source.subSequence(start, end) +
                  destTxt.substring(dend);
          if (!resultingTxt.matches("[a-zA-Z_0-9-_@.]*")) {
            return "";
          }
        }
        return null;
      }


    };
    loginEdit.setFilters(filters);
    loginEdit.addTextChangedListener(registerTW);

    passwordEdit = (EditText) findViewById(R.id.register_password);
    passwordEdit.addTextChangedListener(registerTW);

    emailEdit = (EditText) findViewById(R.id.register_email);
    emailEdit.addTextChangedListener(registerTW);

    confirmEmailEdit = (EditText) findViewById(R.id.register_confirm_email);
    confirmEmailEdit.addTextChangedListener(registerTW);


    // The sign-up result arrives as these broadcasts, which are handled in actionReceived.
    addAction("com.norveza.android.login_finshed");
    addAction("com.norveza.android.login_failed");

    // Starts disabled because all fields are empty; the watcher turns it on once validateEntries
    // passes.
    disableRegisterButton();

  }

  private void checkFields() {
    if (validateEntries())
      enableRegisterButton();
    else
      disableRegisterButton();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void enableRegisterButton() {
    mButtonRegister.setEnabled(true);
  }

  private void disableRegisterButton() {
    mButtonRegister.setEnabled(false);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    switch (id) {
      case ID_DLG_SIGNUP:
        // Not cancelable, so it stays up until actionReceived or the RemoteException path
        // dismisses it.
        dialog = new ProgressDialog(this);
        ((ProgressDialog) dialog).setMessage(getResources().getString(R.string.INFO_SIGNING_UP));
        ((ProgressDialog) dialog).setIndeterminate(true);
        ((ProgressDialog) dialog).setCancelable(false);
        break;
      default:
        dialog = super.onCreateDialog(id);
        break;
    }
    return dialog;
  }

  public void showLandingPage(View view) {
    this.finish();
  }

  public void showRegisterReady(View view) {
    Intent myIntent = new Intent(view.getContext(), PageRegisterReady.class);
    startActivity(myIntent);
    this.finish();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.register_register_button:
        // Checked again on click instead of relying only on the button's enabled state.
        if (validateEntries()) {
          // The entered values go into the shared preferences file, with the login text also
          // stored as FULL_NAME, and are committed before the service is asked to log in.
          SharedPreferences settings = getSharedPreferences(
                  "NORVEZA_PREFS_2", 0);

          SharedPreferences.Editor editor = settings.edit();
          editor.putString("USER_NAME", loginEdit.getText()
                  .toString());
          editor.putString("PASSWORD", passwordEdit
                  .getText().toString());
          editor.putString("FULL_NAME", loginEdit.getText()
                  .toString());
          editor.putString("EMAIL", emailEdit.getText()
                  .toString());
          editor.putBoolean("NEWSLETTER",
                  registerNewsletter.isChecked());

          editor.commit();
          try {
            showDialog(ID_DLG_SIGNUP);
            // No result is returned here; the progress dialog stays up until a login broadcast
            // arrives.
            NorvezaApp.getInstance().getService().login(true);
          } catch (RemoteException e) {
            e.printStackTrace();
            dismissDialog(ID_DLG_SIGNUP);
          }
        }
        break;
      default:
        break;
    }
  }

  private boolean validateEntries() {

    boolean result = false;
    int loginLength = loginEdit.getText().length();
    int passwordLength = passwordEdit.getText().length();
    int emailLength = emailEdit.getText().length();

    String emailStr = emailEdit.getText().toString();
    String emailConfirmStr = confirmEmailEdit.getText().toString();

    if (loginLength == 0 || passwordLength == 0 | emailLength == 0
            || loginLength < 3 || passwordLength < 6 || emailLength < 6
            || !emailStr.matches("[\\w+\\-_.]*@{1}[\\w+\\-_.]+\\.+[\\w+\\-_.]+"))
      result = false;
    else if (emailStr.compareTo(emailConfirmStr) == 0)
      result = true;

    return result;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {

      case KeyEvent.KEYCODE_BACK:
        finish();
        // Closing on back uses the slide-right transition.
        overridePendingTransition(R.anim.activity_come_from_left,
                R.anim.activity_go_right);
        return true;

    }
    return super.onKeyDown(keyCode, event);
  }

  private void showRegisterReadyPage() {
    finish();
    Intent myIntent = new Intent(this, PageRegisterReady.class);
    startActivity(myIntent);
  }

  @Override
  protected void actionReceived(String action, Intent intent) {
    if (action.equals("com.norveza.android.login_finshed")) {
      dismissDialog(ID_DLG_SIGNUP);
      // On success the progress dialog is closed and the confirmation page replaces this one.
      showRegisterReadyPage();

    } else if (action.equals("com.norveza.android.login_failed")) {

      dismissDialog(ID_DLG_SIGNUP);
      int errorStringId = R.string.ERROR_TEXT_AUTH_FAILED;
      // A missing extra yields 0; any reason other than the two taken cases shows the generic
      // authentication error.
      int reason = intent.getIntExtra("LOGIN_FAIL_REASON", 0);

      if (reason == NorvezaService.LOGIN_FAIL_REASON_LOGIN_TAKEN)
        errorStringId = R.string.ERROR_TEXT_LOGIN_TAKEN;
      else if (reason == NorvezaService.LOGIN_FAIL_REASON_EMAIL_TAKEN)
        errorStringId = R.string.ERROR_TEXT_EMAIL_TAKEN;

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder
              .setMessage(getResources().getString(errorStringId))
              .setCancelable(false)
              .setPositiveButton(
                      getResources().getString(android.R.string.ok), null);
      AlertDialog alert = builder.create();
      alert.show();
    }
  }

}
