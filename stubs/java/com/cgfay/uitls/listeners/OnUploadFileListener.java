// Stand-in for CainCamera's utils library (not served by any registry here): hands over the path of a chosen file.
package com.cgfay.uitls.listeners;

public interface OnUploadFileListener {

    void onUploadFile(String path);
}
