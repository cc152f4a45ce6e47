package com.interfaces;

/**
 * Implemented by the host that reloads its screen after the academic session is switched
 */
public interface SwitchListener {
    /**
     * Takes no arguments and returns nothing.
     */
    public void switchStudentSession();
}
