/*
 * Callback that MarkListAdapter invokes after a checkbox click, with the new checked state and the
 * row's current adapter position.
 */
package com.veltevik.attendance.markattendance;

public interface CheckboxChangeListener {
    public void setCheckbox(boolean check,int position);
}
