/*
 * Collects a phone number either for signup or for password recovery, and chooses which by a
 * boolean intent extra read once in onCreate. That flag sets the header texts, whether the terms
 * text is shown, and whether Next opens the OTP screen or the password screen. The dialing-code
 * list comes from data already cached on the mobile context, or else from a background fetch that
 * caches its result. A country picker opened for result returns the chosen CountryCodeData, which
 * is shown and then forwarded to the next screen.
 */
package com.tortarex.crazyBaba.Register;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.CountryCodeData;
import com.tortarex.crazyBaba.apilibrary.data.PhoneCountryResponseData;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class Signup_Phone extends BaseActivity implements View.OnClickListener {

    EditText edtPhone;
    TextView login_terms_condition_txt, txtHeader, txtTitle, txtSubTitle, txtCountryCode;
    ImageView next_btn_img;
    ImageButton img_Goback;
    /**
     * Request code passed to startActivityForResult; onActivityResult matches it to recognise the
     * country picker's reply.
     */
    public final int COUNTRY_SELECTION_CODE = 12;
    public static final String FOR_FORGOT_PASSWORD = "forForgotPassword";
    /**
     * Serves as the extra key both for the grouped map sent to the picker and for the single
     * CountryCodeData that comes back and is forwarded onward.
     */
    public static final String COUNTRY_DATA = "countryData";
    /**
     * Section titles of the country list; replaced wholesale by cached or fetched data and sent to
     * the picker as "section_title".
     */
    private ArrayList<String> expandableListTitle = new ArrayList<String>();
    /**
     * Countries grouped under each section title; the "You are in" group's first entry supplies
     * the default dialing code.
     */
    private HashMap<String, List<CountryCodeData>> expandableListDetail = new HashMap<String, List<CountryCodeData>>();
    /**
     * Stays false, meaning signup mode, when the extra is absent or there is no intent.
     */
    private boolean forForgotPassword = false;
    /**
     * Null until the picker returns a selection, so the screens opened from Next can receive a
     * null country extra.
     */
    CountryCodeData countryCodeData = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup__phone);
        Intent intent = getIntent();
        if (intent != null) {
            forForgotPassword = intent.getBooleanExtra(FOR_FORGOT_PASSWORD, false);
        }

        txtHeader = findViewById(R.id.txtHeader);
        txtTitle = findViewById(R.id.txtTitle);
        txtSubTitle = findViewById(R.id.txtSubTitle);
        txtCountryCode = findViewById(R.id.txtCountryCode);
        login_terms_condition_txt = findViewById(R.id.login_terms_condition_txt);
        next_btn_img = findViewById(R.id.next_btn_img);
        edtPhone = findViewById(R.id.et_phone);
        img_Goback = findViewById(R.id.Goback);

        if (forForgotPassword) {
            txtHeader.setText(getResources().getString(R.string.txt_login));
            txtTitle.setText(getResources().getString(R.string.forgot_password));
            txtSubTitle.setVisibility(View.VISIBLE);
            txtSubTitle.setText(getResources().getString(R.string.forgot_password_desc));
            login_terms_condition_txt.setVisibility(View.GONE);
        } else {
            txtHeader.setText(getResources().getString(R.string.sign_up));
            txtTitle.setText(getResources().getString(R.string.sign_up_title));
            txtSubTitle.setVisibility(View.GONE);
            login_terms_condition_txt.setVisibility(View.VISIBLE);
            // Both clickable ranges below are fixed character offsets into this resource string,
            // so its text must be at least 110 characters long or setSpan throws, and rewording it
            // moves what the links cover.
            SpannableString styledString = new SpannableString(getResources().getString(R.string.login_desc));

            ClickableSpan red_click = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Open_Privacy_policy();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan blue_click = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Open_Privacy_policy();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // The two spans differ only in range; each opens the same privacy page and draws
            // without an underline.
            styledString.setSpan(red_click, 95, 110, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledString.setSpan(blue_click, 49, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            login_terms_condition_txt.setText(styledString);
            // Without LinkMovementMethod the TextView would not pass touches to the
            // ClickableSpans.
            login_terms_condition_txt.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Runs after the views are bound because it may write the default code into
        // txtCountryCode.
        getCountryList();
        img_Goback.setOnClickListener(this);
        next_btn_img.setOnClickListener(this);
        txtCountryCode.setOnClickListener(this);
    }


    private void getCountryList() {
        try {
            // Obtained before the cache check; an InternetNotAvailableException thrown here is
            // shown as a toast instead of falling to the generic catch.
            APICaller apiManager = getMobileContext().GetAPICaller(this);

            PhoneCountryResponseData phoneCountryResponseData = getMobileContext().getResponseData();
            // The cache counts only if it exists and has at least one title; otherwise the list is
            // fetched in the background.
            if (phoneCountryResponseData != null && phoneCountryResponseData.getExpandableListTitle().size() > 0) {
                expandableListTitle = phoneCountryResponseData.getExpandableListTitle();
                expandableListDetail = phoneCountryResponseData.getAlphaIndexer();
                // Assumes a "You are in" group with at least one entry exists whenever the map is
                // non-empty.
                if (expandableListDetail.size() > 0)
                    txtCountryCode.setText(expandableListDetail.get("You are in").get(0).getCountryPhoneCode());
            }
             else {
                new CountryListAsync(apiManager).execute();
            }
        } catch (InternetNotAvailableException noInternet) {
            Toast.makeText(this, noInternet.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        if (view.equals(img_Goback)) {
            onBackPressed();
        } else if (view.equals(next_btn_img)) {

            // An empty field gets its own message; a non-empty one shorter than 10 characters,
            // such as "98765", gets the invalid-number message, and 10 or more passes.
            if(edtPhone.getText().toString().equals("")){
                Toast.makeText(this, "Please enter phone number", Toast.LENGTH_SHORT).show();
            }
            else if(edtPhone.getText().toString().length()<10){
                Toast.makeText(this, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
            } else {
                if(forForgotPassword) {
                    gotoOTP();
                }
                else{
                    gotoPassword();
                }
            }
        }
        else if (view.equals(txtCountryCode)) {
            gotoCountrySelection();
        }
    }


    public void Open_Privacy_policy() {
        Intent openlink = new Intent(Intent.ACTION_VIEW);
        openlink.setData(Uri.parse("https://www.privacypolicygenerator.info/live.php?"));
        startActivity(openlink);
    }

    public void gotoOTP() {
        Intent intent=new Intent(Signup_Phone.this, Signup_Otp.class);
        // The OTP screen reads the number under "phone", while the password screen below uses
        // "phoneNo".
        intent.putExtra("phone",edtPhone.getText().toString());
        intent.putExtra(COUNTRY_DATA, countryCodeData);
        startActivity(intent);
    }

    public void gotoPassword() {
        Intent intent=new Intent(Signup_Phone.this, PasswordActivity.class);
        intent.putExtra("phoneNo",edtPhone.getText().toString());
        intent.putExtra(COUNTRY_DATA, countryCodeData);
        // Tells the password screen it was reached from signup rather than login.
        intent.putExtra("isFromLogin",false);
        startActivity(intent);
    }

    public void gotoCountrySelection() {
        Intent intent=new Intent(Signup_Phone.this, CountyActivity.class);
        // Sends the whole grouped map and title list, so the picker needs no fetch of its own.
        intent.putExtra(COUNTRY_DATA, expandableListDetail);
        intent.putExtra("section_title", expandableListTitle);
        startActivityForResult(intent, COUNTRY_SELECTION_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled picker or a reply to another request leaves the
        // current code unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == COUNTRY_SELECTION_CODE) {
            if (data != null) {
                countryCodeData = data.getParcelableExtra(COUNTRY_DATA);
                if (countryCodeData != null)
                    txtCountryCode.setText(countryCodeData.getCountryPhoneCode());
            }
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
            // Shown before the request starts; onPostExecute cancels it whether the fetch
            // succeeded or failed.
            Functions.getInstance().Show_loader(Signup_Phone.this, false, false);
        }

        @Override
        protected String doInBackground(Void... param) {
            // An empty message means success to onPostExecute; any text means an error toast.
            String msg ="";
            try {
                ActionCompletedEventArgs eventArgs = apiCaller.getCountryList();
                if (eventArgs.getResult() != null) {
                    PhoneCountryResponseData result = (PhoneCountryResponseData) eventArgs.getResult();
                    // Caching here lets later visits take the fast path in getCountryList without
                    // a network call.
                    getMobileContext().setPhoneCountryData(result);
                    // These fields are written on the worker thread and read by onPostExecute on
                    // the UI thread once the task finishes.
                    expandableListTitle = result.getExpandableListTitle();
                    expandableListDetail = result.getAlphaIndexer();


                } else {
                    // A null result with no description leaves msg empty, so onPostExecute takes
                    // the success branch using whatever maps are already held.
                    if (eventArgs.getErrorDescription() != null && !eventArgs.getErrorDescription().isEmpty()) {
                        msg = eventArgs.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // JSON parse failures become the generic request_failed string rather than a raw
                // exception message.
                msg = getString(R.string.request_failed);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            Functions.getInstance().cancel_loader();

            if(!msg.isEmpty()){
                Toast.makeText(Signup_Phone.this,msg,Toast.LENGTH_SHORT).show();
            }else {
                // Same default-code rule as the cached path: first entry of the "You are in"
                // group, set only when the map is non-empty.
                if (expandableListDetail.size() > 0)
                    txtCountryCode.setText( expandableListDetail.get("You are in").get(0).getCountryPhoneCode());
            }
        }
    }

}
