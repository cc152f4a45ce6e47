/*
 * Callback through which SelectedStudentsAdapter reports the position of the row whose delete icon
 * was tapped.
 */
package com.veltevik.attendance.markabsent.interfaces;

public interface OnDeleteListener {
    void onDelete(int position);
}
