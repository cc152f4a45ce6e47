/*
 * Receives the server's answer to a file download as a string.
 */
package com.interfaces;

public interface DownloadFileListener {
    public void onDownloadResponse(String response);
}
