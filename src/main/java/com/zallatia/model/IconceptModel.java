package com.zallatia.model;

import android.content.Context;

/**
 * Holds the context that CustomLogger and ContentDataFunction need before they are first used
 */
public class IconceptModel {
    /**
     * This is static, so there is one value for the whole process. It stays null until it is
     * assigned.
     */
    public static Context context;
}
