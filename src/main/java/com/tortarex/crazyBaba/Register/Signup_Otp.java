/*
 * Validates a new password entered twice and sends a forgot-password request for the phone number
 * passed in. onCreate resolves phone and countryCodeData with the same fallbacks as
 * PasswordActivity, and onClick reuses PasswordActivity.Read_password. ForgotPasswordAsync runs
 * the call off the main thread and records success in its isReset field for onPostExecute to act
 * on. Nothing is written to the shared preferences here; only the server state changes.
 */
package com.tortarex.crazyBaba.Register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.tortarex.crazyBaba.Accounts.LoginWithPhoneActivity;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.CountryCodeData;
import com.tortarex.crazyBaba.apilibrary.data.ForgotPasswordRequestData;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import org.json.JSONException;

/**
 * Forgot-password step opened by Signup_Phone (extras "phone" and "countryData"). The user sets a
 * new password for the phone number; the server resets it and the user goes back to the phone
 * login screen.
 */
public class Signup_Otp extends BaseActivity implements View.OnClickListener {

    TextInputEditText edtPassword, edtConfirmPassword;
    TextView txtPhone;
    Button btnSubmit;
    String phone;
    CountryCodeData countryCodeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_otp);

        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            countryCodeData = intent.getParcelableExtra(Signup_Phone.COUNTRY_DATA);
        }
        // A missing extra becomes an empty string, so neither the label nor the request holds
        // null.
        if (phone == null) {
            phone = "";
        }
        // Without a picked country, the default that Signup_Phone showed is used.
        if (countryCodeData == null) {
            countryCodeData = PasswordActivity.getDefaultCountry(getMobileContext().getResponseData());
        }

        txtPhone = findViewById(R.id.txtPhone);
        edtPassword = findViewById(R.id.edtPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Displays the phone code and the number, or only the number when no country could be
        // resolved.
        txtPhone.setText(countryCodeData != null ? countryCodeData.getPhone_code() + " " + phone : phone);

        findViewById(R.id.Goback).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Goback) {
            onBackPressed();
        } else if (v.equals(btnSubmit)) {
            // Read_password shows its own message and returns null when the fields are empty or
            // differ, so nothing is sent in that case.
            String password = PasswordActivity.Read_password(this, edtPassword, edtConfirmPassword);
            if (password != null) {
                Call_Api_For_Forgot_Password(password);
            }
        }
    }

    private void Call_Api_For_Forgot_Password(String password) {
        try {
            ForgotPasswordRequestData requestData = new ForgotPasswordRequestData();
            requestData.setPhone(phone);
            requestData.setPassword(password);
            // An empty country code is sent when no country is known.
            requestData.setCountryCode(countryCodeData != null ? countryCodeData.getCountry_code() : "");

            APICaller apiCaller = getMobileContext().GetAPICaller(this);
            new ForgotPasswordAsync(apiCaller, requestData).execute();

        } catch (InternetNotAvailableException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ForgotPasswordAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        ForgotPasswordRequestData requestData;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the second after the
         * first finishes, so the value is seen there.
         */
        boolean isReset = false;

        public ForgotPasswordAsync(APICaller apiCaller, ForgotPasswordRequestData requestData) {
            this.apiCaller = apiCaller;
            this.requestData = requestData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(Signup_Otp.this, false, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            String err = "";
            try {
                ActionCompletedEventArgs r = apiCaller.forgotPassword(requestData);
                // A non-null result is the only sign of success for this call.
                if (r.getResult() != null) {
                    isReset = true;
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
            // The loader opened in onPreExecute is closed on every outcome.
            Functions.getInstance().cancel_loader();

            // A server error keeps this screen open so the user can try again.
            if (!s.isEmpty()) {
                Toast.makeText(Signup_Otp.this, s, Toast.LENGTH_SHORT).show();
            } else if (isReset) {
                Toast.makeText(Signup_Otp.this, getResources().getString(R.string.password_changed), Toast.LENGTH_SHORT).show();
                // Returns to the login screen this flow started from, closing the phone step.
                Intent intent = new Intent(Signup_Otp.this, LoginWithPhoneActivity.class);
                // With SINGLE_TOP added, the existing login screen receives the intent through
                // onNewIntent instead of being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }
    }
}
