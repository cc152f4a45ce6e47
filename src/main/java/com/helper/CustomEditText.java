/*
 * Static helpers that switch a TextInputLayout's error on, with a message and red hint text, or
 * off again.
 */
package com.helper;

import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;

public class CustomEditText {

	public static void addErrorMessage(TextInputLayout editText, CharSequence message, Fragment fragment){
		editText.setErrorEnabled(true);
        editText.setError(message);
        // Assumes the layout wraps an EditText, since getEditText returns null otherwise.
        editText.getEditText().setHintTextColor(Color.RED);
	}
	
	public static void removeErrorMessage(TextInputLayout editText, CharSequence message){
		editText.setErrorEnabled(false);
	}

}
