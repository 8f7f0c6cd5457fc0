/*
 * Shows the account entry screen and sends each tap on to the next step. The phone-login button
 * opens LoginWithPhoneActivity, and the sign-up button opens Signup_Phone with FOR_FORGOT_PASSWORD
 * set to false. Every other registered view falls through to closing the screen. onResume reads
 * the shared "is_login" flag each time the screen comes back into view.
 */
package com.tortarex.crazyBaba.Accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Register.Signup_Phone;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;

/**
 * Entry to the account screens: log in with phone and password, sign up with a phone number, or
 * close the screen and keep browsing as a guest.
 */
public class Login_A extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The back arrow and the guest text have no branch of their own in onClick, so both reach
        // the final else and close the screen.
        findViewById(R.id.Goback).setOnClickListener(this);
        findViewById(R.id.phone_login_btn).setOnClickListener(this);
        findViewById(R.id.phone_signup_btn).setOnClickListener(this);
        findViewById(R.id.guest_txt).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a login or sign-up a fresh main menu is started on top of this screen; when the
        // user comes back here there is nothing left to choose.
        if (Functions.getInstance().getSharedPref(this).getBoolean("is_login", false)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phone_login_btn) {
            startActivity(new Intent(this, LoginWithPhoneActivity.class));
        } else if (id == R.id.phone_signup_btn) {
            Intent intent = new Intent(this, Signup_Phone.class);
            // The flag is always passed explicitly here, so Signup_Phone never depends on a
            // default value for it.
            intent.putExtra(Signup_Phone.FOR_FORGOT_PASSWORD, false);
            startActivity(intent);
        } else {
            // Closing keeps the current (guest) session.
            finish();
            // Called right after finish so this exit uses the in_from_top/out_from_bottom pair and
            // not the default window animation.
            overridePendingTransition(R.anim.in_from_top, R.anim.out_from_bottom);
        }
    }
}
