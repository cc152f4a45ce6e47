/*
 * Callback that reports which list position had its marks edited.
 */
package com.veltevik.examination.interfaces;

public interface OnMarksEditedListener {
  void onMarksEdited(int position);
}
