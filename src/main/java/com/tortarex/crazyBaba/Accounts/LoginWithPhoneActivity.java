/*
 * Lets a user sign in with a phone number and password and pick a dialing code for the code label.
 * On creation it loads the country list from data already held by the mobile context, or fetches
 * it in a background task, and shows the first code in the "You are in" group. Tapping the code
 * label opens CountyActivity with that list, and the chosen country comes back through
 * onActivityResult. Login checks the inputs, sends the request off the main thread, saves the
 * returned profile and token to shared preferences, sets global reload flags, and then restarts
 * the main menu. Both background tasks return an empty string for success and error text for
 * failure.
 */
package com.tortarex.crazyBaba.Accounts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Register.CountyActivity;
import com.tortarex.crazyBaba.Register.Signup_Phone;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.CountryCodeData;
import com.tortarex.crazyBaba.apilibrary.data.LoginResponseData;
import com.tortarex.crazyBaba.apilibrary.data.PhoneCountryResponseData;
import com.tortarex.crazyBaba.apilibrary.data.PhoneLoginRequestData;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class LoginWithPhoneActivity extends BaseActivity implements View.OnClickListener {

    //General
    TextInputEditText edtPassword;
    EditText edtPhone;
    TextView txtForgotPassword, txtCode;
    Button btnLogin;
    ImageButton btnBack;
    SharedPreferences sharedPreferences;

    /**
     * Section titles and the country lists keyed by title. They start empty and are replaced by
     * cached or fetched PhoneCountryResponseData, then handed to CountyActivity as extras.
     */
    private ArrayList<String> expandableListTitle = new ArrayList<>();
    private HashMap<String, List<CountryCodeData>> expandableListDetail = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_phone);

        edtPhone = findViewById(R.id.edtPhone);
        edtPassword = findViewById(R.id.edtPassword);
        txtForgotPassword = findViewById(R.id.txtForgotPassword);
        txtCode = findViewById(R.id.txtCode);
        btnLogin = findViewById(R.id.btnLogin);
        btnBack = findViewById(R.id.btnBack);
        // Kept so LoginAsync can write the session values into this same preferences instance.
        sharedPreferences = Functions.getInstance().getSharedPref(this);

        getCountryList();

        txtForgotPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        txtCode.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (v.equals(btnBack)){
            onBackPressed();
        } else if (v.equals(txtForgotPassword)){
            Intent intent = new Intent(this, Signup_Phone.class);
            intent.putExtra("forForgotPassword", true);
            startActivity(intent);
        } else if (v.equals(btnLogin)){
            String userPassword = edtPassword.getText().toString();
            // Checks run in order and stop at the first failure, so only one toast shows per tap.
            if (edtPhone.getText().toString().equals("")) {
                Toast.makeText(this, "Please enter phone number", Toast.LENGTH_SHORT).show();
            } else if (edtPhone.getText().toString().length() < 10) {
                Toast.makeText(this, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
            } else if (userPassword.trim().isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
            }  else {
                Call_Api_For_Login();
            }
        } else if (v.equals(txtCode)) {
            gotoCountrySelection();
        }

    }

    /**
     * Reuses country data already stored in the mobile context when it has titles, and fetches
     * only when it does not. That fetch then stores the data for the next call.
     */
    private void getCountryList() {
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(this);
            PhoneCountryResponseData phoneCountryResponseData = getMobileContext().getResponseData();

            if (phoneCountryResponseData != null && phoneCountryResponseData.getExpandableListTitle().size() > 0){
                expandableListTitle = phoneCountryResponseData.getExpandableListTitle();
                expandableListDetail = phoneCountryResponseData.getAlphaIndexer();

                if (expandableListDetail.size() > 0){
                    // Shows the code of the first country in the "You are in" group as the default
                    // selection.
                    txtCode.setText(expandableListDetail.get("You are in").get(0).getCountryPhoneCode());
                }
            } else {
                new CountryListAsync(apiCaller).execute();
            }

        } catch (InternetNotAvailableException ioe) {
            Toast.makeText(this, ioe.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private class CountryListAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;

        public CountryListAsync(APICaller apiCaller) {
            this.apiCaller = apiCaller;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader opened here is closed in onPostExecute, whatever the outcome.
            Functions.getInstance().Show_loader(LoginWithPhoneActivity.this, false, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            String err = "";
            try {
                ActionCompletedEventArgs r = apiCaller.getCountryList();
                if (r.getResult() != null) {
                    PhoneCountryResponseData phoneCountryResponseData = (PhoneCountryResponseData) r.getResult();
                    // Caching the response here lets a later getCountryList reuse it without
                    // another request.
                    getMobileContext().setPhoneCountryData(phoneCountryResponseData);
                    // These fields are written on the background thread and read in onPostExecute,
                    // which AsyncTask runs on the main thread after this method returns.
                    expandableListTitle = phoneCountryResponseData.getExpandableListTitle();
                    expandableListDetail = phoneCountryResponseData.getAlphaIndexer();
                } else if (r.getErrorDescription() != null && !(r.getErrorDescription().isEmpty())) {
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

            // An empty string means success. Any text is the server's error description.
            if (!s.isEmpty()) {
                Toast.makeText(LoginWithPhoneActivity.this, s, Toast.LENGTH_SHORT).show();
            } else {
                if (expandableListDetail.size() > 0) {
                    txtCode.setText(expandableListDetail.get("You are in").get(0).getCountryPhoneCode());
                }
            }
        }
    }

    /**
     * Builds the request from the phone and password fields and the stored device id, then runs
     * LoginAsync. Validation happens in onClick before this is called.
     */
    private void Call_Api_For_Login() {

        try {
            PhoneLoginRequestData phoneLoginRequestData = new PhoneLoginRequestData();
            phoneLoginRequestData.setPhone(edtPhone.getText().toString());
            phoneLoginRequestData.setPassword(edtPassword.getText().toString());
            // If no device id was ever stored, an empty string is sent.
            phoneLoginRequestData.setDeviceid(Functions.getInstance().getSharedPref(this).getString("device_id",""));

            APICaller apiCaller =  getMobileContext().GetAPICaller(this);
            new LoginAsync(apiCaller, phoneLoginRequestData).execute();

        } catch (InternetNotAvailableException ioe) {
            Toast.makeText(this, ioe.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    private class LoginAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        PhoneLoginRequestData phoneLoginRequestData;

        public LoginAsync(APICaller apiCaller, PhoneLoginRequestData phoneLoginRequestData) {
            this.apiCaller = apiCaller;
            this.phoneLoginRequestData = phoneLoginRequestData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(LoginWithPhoneActivity.this, false, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            String err = "";
            try {
                ActionCompletedEventArgs r = apiCaller.userPhoneLogin(phoneLoginRequestData);
                // A non-null result is the only success case. Everything below it must finish
                // before the empty err is returned.
                if (r.getResult() != null) {
                    Functions.getInstance().clearCacheVideoCount(LoginWithPhoneActivity.this);
                    LoginResponseData loginResponseData = (LoginResponseData) r.getResult();

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("u_id", loginResponseData.getFb_id());
                    editor.putString("f_name", loginResponseData.getFirst_name());
                    editor.putString("l_name", loginResponseData.getLast_name());
                    editor.putString("u_name", loginResponseData.getUsername());
                    editor.putString("u_gender", loginResponseData.getGender());
                    editor.putString("u_pic", loginResponseData.getProfile_pic());
                    editor.putString("api_token", loginResponseData.getToken());
                    editor.putBoolean("is_login", true);
                    // apply writes to disk asynchronously, but it updates the in-memory
                    // preferences at once. That is why the read of "u_id" just below already sees
                    // the new id.
                    editor.apply();

                    Variables.user_id = Functions.getInstance().getSharedPref(LoginWithPhoneActivity.this).getString("u_id", "");
                    // These flags tell other screens to reload the user's videos and likes after
                    // the account change.
                    Variables.Reload_my_videos = true;
                    Variables.Reload_my_videos_inner = true;
                    Variables.Reload_my_likes_inner = true;

                } else {
                    // No login data is a failure even when the server gave no text for it.
                    err = getString(R.string.request_failed);
                    // The generic request_failed text is replaced only by a non-empty server
                    // description.
                    if (r.getErrorDescription() != null && !(r.getErrorDescription().isEmpty())) {
                        err = r.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure also counts as failure, so the user gets a toast instead of a
                // silent success.
                err = getString(R.string.request_failed);
            }
            return err;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Functions.getInstance().cancel_loader();

            // Same contract as CountryListAsync: non-empty text is an error to show, and empty
            // means the session was saved.
            if (!s.isEmpty()) {
                Toast.makeText(LoginWithPhoneActivity.this, s, Toast.LENGTH_SHORT).show();
            } else {
                // The main-menu restart is posted 500 ms later, after the loader has been
                // cancelled.
                new Handler().postDelayed(() -> {
                    // Finishes any main menu instance held in the static field, so a copy opened
                    // before login does not stay on the back stack.
                    if (MainMenuActivity.mainMenuActivity != null) {
                        MainMenuActivity.mainMenuActivity.finish();
                    }

                    SharedPreferences pref = Functions.getInstance().getSharedPref(LoginWithPhoneActivity.this);
                    SharedPreferences.Editor edt = pref.edit();
                    // Marks the user as no longer a guest. The profile fields were already saved
                    // in doInBackground.
                    edt.putString("isguestuser", "");
                    edt.putBoolean("is_guest", false);
                    edt.apply();

                    Intent mainMenu = new Intent(LoginWithPhoneActivity.this, MainMenuActivity.class);
                    // NEW_TASK with CLEAR_TOP removes activities above an existing
                    // MainMenuActivity, and finish() then closes this screen.
                    mainMenu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainMenu);
                    finish();
                }, 500);
            }
        }
    }

    public void gotoCountrySelection(){
        Intent intent=new Intent(this, CountyActivity.class);
        // Passes whatever lists are loaded at tap time. If the fetch has not finished, these are
        // the initial empty collections.
        intent.putExtra("countryData",expandableListDetail);
        intent.putExtra("section_title",expandableListTitle);
        startActivityForResult(intent,LOGIN_COUNTRY_SELECTION_CODE);
    }

    /**
     * Request code 11 ties the CountyActivity result to this screen in onActivityResult.
     */
    public final int LOGIN_COUNTRY_SELECTION_CODE=11;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the code and RESULT_OK must match. A cancelled picker leaves the label unchanged.
        if(resultCode==RESULT_OK&&requestCode==LOGIN_COUNTRY_SELECTION_CODE){
            if(data!=null){
                // The picker returns the chosen CountryCodeData under the same "countryData" key
                // used to send the list.
                CountryCodeData itemValue=data.getParcelableExtra("countryData");
                if (itemValue != null) {
                    txtCode.setText(itemValue.getCountryPhoneCode());
                }
            }
        }
    }
}
