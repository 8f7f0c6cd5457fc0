// Stand-in for the PRDownloader library (not served by any registry here): why a download failed.
package com.downloader;

/**
 * A failed download: the server answered with an error status, or the connection or the file
 * could not be used. The callers only learn that it failed.
 */
public class Error {
}
