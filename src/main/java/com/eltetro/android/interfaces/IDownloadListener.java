/*
 * Callbacks for one download, each keyed by URL: progress as current of total, then completion
 * with a path or an error.
 */
package com.eltetro.android.interfaces;

public interface IDownloadListener {
    void onProgress(String url, long current, long total);
    void onComplete(String url, String path);
    void onError(String url);
}
