/*
 * Keeps an activity and a callback and, when asked, opens the shared filter dialog through the
 * single Filter instance using them.
 */
package com.tortarex.filtersdk;

import android.app.Activity;

public class ApplicationFilter {
    private FilterCallback callback;
    private Activity activity;

    public ApplicationFilter(Activity activity,FilterCallback callback){
        this.callback=callback;
        this.activity=activity;
    }
    public void openFilterDialog(){
        Filter.getFilter().showCaptureDialogView(callback,activity);
    }



}
