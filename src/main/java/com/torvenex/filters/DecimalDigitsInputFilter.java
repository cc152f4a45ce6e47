package com.torvenex.filters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only the edits that leave at most the given digits after the decimal point
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private int digitsAfterZero;

    public DecimalDigitsInputFilter(int digitsAfterZero) {
        this.digitsAfterZero = digitsAfterZero;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text the field would hold after the edit, e.g. "12.3" with "45" typed at the
        // end gives "12.345".
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        // With 2 digits allowed, "12.345" has 3 after the point; returning empty refuses the edit
        // and null keeps it.
        if (point >= 0 && result.length() - point - 1 > digitsAfterZero)
            return "";
        return null;
    }
}
