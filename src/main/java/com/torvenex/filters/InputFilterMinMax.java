package com.torvenex.filters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only the edits that leave a number between min and max in the field
 */
public class InputFilterMinMax implements InputFilter {

    private float min, max;

    public InputFilterMinMax(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        // Empty text and a lone point pass, so the field can be cleared or a decimal begun.
        if (result.isEmpty() || result.equals("."))
            return null;
        try {
            float value = Float.parseFloat(result);
            // Every intermediate text must itself be in range: with min 10, typing "5" on the way
            // to "50" is refused.
            if (value >= min && value <= max)
                return null;
        } catch (NumberFormatException e) {
            // not a number: the edit is refused
        }
        return "";
    }
}
