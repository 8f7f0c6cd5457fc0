/*
 * Collects a password twice, checks it, and sends a phone sign-up request on a background task.
 * onCreate fills phoneNo and countryCodeData from the intent with fallbacks, onClick validates
 * through Read_password, and Call_Api_For_Signup builds the request from those fields and the
 * stored guest state. SignupAsync then writes the new session into the shared preferences and sets
 * the Variables reload flags, and its onPostExecute restarts the main menu. getDefaultCountry and
 * Read_password are static and package-visible, and Signup_Otp calls both.
 */
package com.tortarex.crazyBaba.Register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.CountryCodeData;
import com.tortarex.crazyBaba.apilibrary.data.LoginResponseData;
import com.tortarex.crazyBaba.apilibrary.data.PhoneCountryResponseData;
import com.tortarex.crazyBaba.apilibrary.data.PhoneSignUpRequestData;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.List;

import org.json.JSONException;

/**
 * Last sign-up step: the user chooses a password for the phone number entered on Signup_Phone
 * (extras "phoneNo" and "countryData"; "isFromLogin" is always false there). A successful sign-up logs the user in the way
 * LoginWithPhoneActivity does and restarts the main menu. A guest session is handed to the server
 * so it can be merged into the new account.
 */
public class PasswordActivity extends BaseActivity implements View.OnClickListener {

    TextInputEditText edtPassword, edtConfirmPassword;
    TextView txtPhone;
    Button btnSignup;
    String phoneNo;
    CountryCodeData countryCodeData;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        Intent intent = getIntent();
        if (intent != null) {
            phoneNo = intent.getStringExtra("phoneNo");
            countryCodeData = intent.getParcelableExtra(Signup_Phone.COUNTRY_DATA);
        }
        // A missing extra becomes an empty string, so the label and the request never carry null.
        if (phoneNo == null) {
            phoneNo = "";
        }
        // Without a picked country, the default that Signup_Phone showed is used.
        if (countryCodeData == null) {
            countryCodeData = getDefaultCountry(getMobileContext().getResponseData());
        }

        sharedPreferences = Functions.getInstance().getSharedPref(this);

        txtPhone = findViewById(R.id.txtPhone);
        edtPassword = findViewById(R.id.edtPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnSignup = findViewById(R.id.btnSignup);

        // Shows the country's phone code, a space and the number, or the bare number when no
        // country is known.
        txtPhone.setText(countryCodeData != null ? countryCodeData.getPhone_code() + " " + phoneNo : phoneNo);

        findViewById(R.id.Goback).setOnClickListener(this);
        btnSignup.setOnClickListener(this);
    }

    /**
     * The first country of the "You are in" section, or null while the country list is not
     * loaded. Signup_Otp falls back to it too.
     */
    static CountryCodeData getDefaultCountry(PhoneCountryResponseData responseData) {
        if (responseData != null) {
            // The country list is grouped by section title; the first entry of the section named
            // You are in is taken as the default.
            List<CountryCodeData> list = responseData.getAlphaIndexer().get("You are in");
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Goback) {
            onBackPressed();
        } else if (v.equals(btnSignup)) {
            String password = Read_password(this, edtPassword, edtConfirmPassword);
            if (password != null) {
                Call_Api_For_Signup(password);
            }
        }
    }

    /**
     * The password typed in both fields, or null after telling the user what is wrong with it:
     * empty, or not the same twice. Signup_Otp checks its new password the same way.
     */
    static String Read_password(Context context, TextInputEditText edtPassword, TextInputEditText edtConfirmPassword) {
        // getText may return null, which is read as an empty string so the checks below do not
        // fail.
        String password = edtPassword.getText() == null ? "" : edtPassword.getText().toString();
        String confirm = edtConfirmPassword.getText() == null ? "" : edtConfirmPassword.getText().toString();
        // Whitespace-only input counts as empty, but the password returned is not trimmed: typing
        // a space, ab, a space in both fields returns those four characters with their spaces.
        if (password.trim().isEmpty()) {
            Toast.makeText(context, context.getResources().getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
        } else if (!password.equals(confirm)) {
            Toast.makeText(context, context.getResources().getString(R.string.password_not_match), Toast.LENGTH_SHORT).show();
        } else {
            return password;
        }
        return null;
    }

    private void Call_Api_For_Signup(String password) {
        try {
            PhoneSignUpRequestData requestData = new PhoneSignUpRequestData();
            requestData.setPhone(phoneNo);
            requestData.setPassword(password);
            requestData.setDevice(Variables.device);
            requestData.setVersion(getVersionName());
            // The country code, not the shown phone code, is what goes into the request; it is
            // empty when no country is known.
            requestData.setCountry_code(countryCodeData != null ? countryCodeData.getCountry_code() : "");
            // A guest's id goes along so the server can move the guest's activity to the account.
            if (sharedPreferences.getBoolean("is_guest", false)) {
                requestData.setIsguestuser(sharedPreferences.getString("isguestuser", ""));
                requestData.setGuest_fb_id(sharedPreferences.getString("u_id", ""));
            }

            APICaller apiCaller = getMobileContext().GetAPICaller(this);
            // The request runs on an AsyncTask, and its result is handled in
            // SignupAsync.onPostExecute on the main thread.
            new SignupAsync(apiCaller, requestData).execute();

        } catch (InternetNotAvailableException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getVersionName() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // versionName may be null, and any lookup failure also gives an empty version string.
            return versionName != null ? versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Signs up and, on success, stores the session under the same keys as the phone login.
     */
    private class SignupAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        PhoneSignUpRequestData requestData;

        public SignupAsync(APICaller apiCaller, PhoneSignUpRequestData requestData) {
            this.apiCaller = apiCaller;
            this.requestData = requestData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is shown before the request and dismissed in onPostExecute whatever the
            // outcome.
            Functions.getInstance().Show_loader(PasswordActivity.this, false, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            String err = "";
            try {
                // A non-null result is treated as a successful sign-up; otherwise the error text,
                // if there is any, is returned for display.
                ActionCompletedEventArgs r = apiCaller.phoneSignUp(requestData);
                if (r.getResult() != null) {
                    Functions.getInstance().clearCacheVideoCount(PasswordActivity.this);
                    LoginResponseData loginResponseData = (LoginResponseData) r.getResult();

                    // The session is stored under the same keys Profile_Tab_F.Read_user reads, so
                    // the profile shows the new account.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("u_id", loginResponseData.getFb_id());
                    editor.putString("f_name", loginResponseData.getFirst_name());
                    editor.putString("l_name", loginResponseData.getLast_name());
                    editor.putString("u_name", loginResponseData.getUsername());
                    editor.putString("u_gender", loginResponseData.getGender());
                    editor.putString("u_pic", loginResponseData.getProfile_pic());
                    editor.putString("api_token", loginResponseData.getToken());
                    editor.putBoolean("is_login", true);
                    editor.apply();

                    // apply updates the in-memory preferences at once, so this read already sees
                    // the new id while the disk write finishes later.
                    Variables.user_id = sharedPreferences.getString("u_id", "");
                    // These flags make Profile_Tab_F reload the signed-in user the next time it
                    // resumes.
                    Variables.Reload_my_videos = true;
                    Variables.Reload_my_videos_inner = true;
                    Variables.Reload_my_likes_inner = true;
                } else if (r.getErrorDescription() != null && !r.getErrorDescription().isEmpty()) {
                    err = r.getErrorDescription();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return err;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Functions.getInstance().cancel_loader();

            // A non-empty string is the server's error and is only shown; the screen stays open
            // for another try.
            if (!s.isEmpty()) {
                Toast.makeText(PasswordActivity.this, s, Toast.LENGTH_SHORT).show();
            } else if (sharedPreferences.getBoolean("is_login", false)) {
                new Handler().postDelayed(() -> {
                    if (MainMenuActivity.mainMenuActivity != null) {
                        // The running main menu is finished so that a single instance remains
                        // after the restart below.
                        MainMenuActivity.mainMenuActivity.finish();
                    }

                    SharedPreferences.Editor edt = sharedPreferences.edit();
                    // The guest markers are cleared only after a successful sign-up, so a failed
                    // attempt keeps the guest session and its id for the next try.
                    edt.putString("isguestuser", "");
                    edt.putBoolean("is_guest", false);
                    edt.apply();

                    // The sign-up screens below this one are cleared with the old task.
                    Intent mainMenu = new Intent(PasswordActivity.this, MainMenuActivity.class);
                    mainMenu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainMenu);
                    finish();
                }, 500);
            }
        }
    }
}
