/*
 * Reports an image download: the bitmap on success, or a drawable on failure.
 */
package com.interfaces;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface GlideDownloadListener {
    public void onDownloadSuccess(Bitmap bitmap);

    public void onDownloadFailed(Drawable drawable);
}
