/*
 * Callbacks for loading an image by URL: progress as current of total, then either the decoded
 * Bitmap or an error.
 */
package com.eltetro.android.interfaces;

import android.graphics.Bitmap;

public interface ILoadImageCallback {
    void onLoadImageProgress(String url, long current, long total);
    void onLoadImageComplete(String url, Bitmap bitmap);
    void onLoadImageError(String url);
}
