/*
 * Each callback carries the request's uri, so one listener can tell apart the several requests it
 * sends; the host also supplies headers for each url and shows or hides the plain and payment
 * loading screens.
 */
package com.interfaces;

import java.util.Map;

/**
 * Callbacks of a request sent through ServerRequestTask
 */
public interface ServerRequestListener {
    public void onResponseReceived(String uri, String response);

    public void onExceptionOccured(String uri, String msg);

    public Map<String, String> getRequestHeaders(String url);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void showPaymentLoadingScreen(String msg);

    public void dismissPaymentLoadingScreen(String msg, String response);

    public void showLoadingDialog(String msg);
}
