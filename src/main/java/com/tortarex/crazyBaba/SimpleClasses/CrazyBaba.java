/*
 * Application subclass that sets up Fresco, Firebase and PRDownloader at startup and holds
 * app-wide state that activities share: the phone country data and a cover image byte array.
 * GetAPICaller checks connectivity before building an APICaller for the configured API domain, so
 * its callers must handle InternetNotAvailableException.
 */
package com.tortarex.crazyBaba.SimpleClasses;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.downloader.PRDownloader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.data.PhoneCountryResponseData;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

public class CrazyBaba extends Application {

    CrazyBaba applicationContext;
    /**
     * Starts as an empty object, so getResponseData returns a non-null value before
     * setPhoneCountryData is ever called, unless null is later set.
     */
    PhoneCountryResponseData responseData = new PhoneCountryResponseData();

    private byte[] coverImage;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        FirebaseApp.initializeApp(this);
        // Downloads start from several screens, so the downloader is set up once for the app.
        PRDownloader.initialize(this);
        applicationContext = this;
        coverImage = null;
    }

    /**
     * Throws with the localized connection error text when there is no active network, or when it
     * is neither connected nor connecting; otherwise it returns a new APICaller on each call.
     */
    public APICaller GetAPICaller(Activity activity) throws InternetNotAvailableException {

        NetworkInfo activeNetworkInfo =
                ((ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();

        boolean isInternetAvailable =
                activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

        if (!isInternetAvailable)
            throw new InternetNotAvailableException(
                    this.getResources().getString(R.string.COMMON_ERR_INTERNET_CONNECTION));

        return new APICaller(activity,Variables.api_domain);
    }

    public void setPhoneCountryData(PhoneCountryResponseData responseData){
        this.responseData = responseData;
    }
    public PhoneCountryResponseData getResponseData(){
        return this.responseData;
    }

    public byte[] getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(byte[] coverImage) {
        this.coverImage = coverImage;
    }

}
