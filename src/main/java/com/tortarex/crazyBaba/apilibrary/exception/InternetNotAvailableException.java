package com.tortarex.crazyBaba.apilibrary.exception;

/**
 * Thrown when the device has no network, before any request is made. The message is shown to the
 * user.
 */
public class InternetNotAvailableException extends Exception {

    public InternetNotAvailableException(String message) {
        super(message);
    }
}
