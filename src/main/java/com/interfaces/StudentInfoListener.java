package com.interfaces;

/**
 * Implemented by the hosts that fetch student information for their fragments
 */
public interface StudentInfoListener {
    /**
     * uri is the service path the host should request.
     */
    public void fetchInfo(String uri);
}
