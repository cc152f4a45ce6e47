/*
 * Callback that receives the DaySession picked in DaySessionDialog; the dialog dismisses itself
 * right after calling it.
 */
package com.veltevik.attendance.markattendance;

import com.veltevik.attendance.myattendance.modal.DaySession;

public interface DialogListener {
    public void geSelectedDaySession(DaySession daySession);
}
