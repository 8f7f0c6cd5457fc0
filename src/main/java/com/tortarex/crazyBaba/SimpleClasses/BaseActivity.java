/*
 * Base activity that gives subclasses the app's CrazyBaba Application object, opens the login
 * screen, stops music through the shared Functions helper and checks whether a package is
 * installed. The Application reference is cached in onCreate, and getMobileContext fills it in on
 * demand if it is still null when first asked for.
 */
package com.tortarex.crazyBaba.SimpleClasses;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tortarex.crazyBaba.Accounts.Login_A;

public class BaseActivity extends AppCompatActivity {
    CrazyBaba mobileContext;
    /**
     * Returns the cached Application cast to CrazyBaba, setting it on first use; if the cast
     * throws, the field stays as it was, so callers can get null.
     */
    public    CrazyBaba getMobileContext() {
        try {
            if (mobileContext == null && getApplicationContext() != null) {
                mobileContext = (CrazyBaba) getApplicationContext();
            }
        }catch (Exception e) {}
        return mobileContext;
    }

    private AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileContext = (CrazyBaba)getApplicationContext();
    }

    public void gotoLoginScreen() {
        startActivity(new Intent(BaseActivity.this, Login_A.class));
    }

    public void Stop_Music() {
        Functions.getInstance().stopMusic(BaseActivity.this,focusChangeListener);
    }

    /**
     * Asks the package manager for the package's info: true when it is found, false when
     * NameNotFoundException is thrown.
     */
    public boolean isAppInstalled(String packageName)
    {
        PackageManager pm = getApplicationContext().getPackageManager();
        boolean app_installed;
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed ;
    }
}
