// Stand-in for the PRDownloader library (not served by any registry here): why a download failed.
package com.downloader;

/**
 * A failed download: either the server answered with an error status (isServerError, with its
 * response code), or the connection or the file could not be used (isConnectionError).
 */
public class Error {

    private final boolean serverError;
    private final int responseCode;
    private final Exception exception;

    public Error(boolean serverError, int responseCode, Exception exception) {
        this.serverError = serverError;
        this.responseCode = responseCode;
        this.exception = exception;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return !serverError;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Exception getConnectionException() {
        return exception;
    }

    @Override
    public String toString() {
        return serverError ? "Error{server, code=" + responseCode + '}'
                : "Error{connection, " + exception + '}';
    }
}
