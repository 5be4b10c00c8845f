/*
 * Shows images in ImageViews from drawable resource ids, local files or http/https addresses,
 * keeping decoded bitmaps in an in-memory LRU cache. setImage hands back any bitmap available
 * right away and registers a LoadImageCallback for the rest. Network images are first downloaded
 * to a file under the app's files directory. Every non-drawable load then ends in loadImageByFile,
 * which decodes the file off the main thread, caches the result and notifies the waiting
 * callbacks. mCallbackMap is shared by all of these paths. It groups concurrent requests for one
 * uri so that a single load serves them all.
 */
package com.eltetro.android.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.interfaces.IDownloadListener;
import com.eltetro.android.interfaces.ILoadImageCallback;
import com.eltetro.android.interfaces.IManager;
import com.eltetro.android.util.Scheme;
import com.eltetro.android.util.Secret;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageManager implements IManager {

    /**
     * Set in onInit to the app's files directory, with downloads stored under its image folder;
     * until onInit runs, http paths begin with the text null.
     */
    private String mStorageDirectory;

    /**
     * Keyed by the full image uri, bounded by total bitmap bytes rather than entry count.
     */
    private BitmapLruCache mImageCache;

    /**
     * Uris with a load in flight, each mapped to the callbacks waiting on it; an entry's presence
     * is what stops a second load of the same uri, and a finished decode or a download error
     * removes it.
     */
    private Map<String, List<ILoadImageCallback>> mCallbackMap;

    public ImageManager() {
        // 设置图片缓存的最大值为当前进程可用内存的 1/8
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);

        // maxMemory is in bytes and sizeOf also counts bytes, so a 64 MB heap limit gives an 8 MB
        // cache.
        mImageCache = new BitmapLruCache(cacheSize);

        mCallbackMap = new HashMap<String, List<ILoadImageCallback>>();
    }

    @Override
    public void onInit() {
        mStorageDirectory = ElteTroApplication.getInstance().getFilesDir()
                .toString();
    }

    @Override
    public void onExit() {
    }

    /**
     * Returns at once: the view gets a drawable or cached bitmap now, or null (cleared) while a
     * load runs, and the callback may fill it in later.
     */
    public void setImage(ImageView imageView, String imageUri) {
        ILoadImageCallback callback = new LoadImageCallback(imageView);

        Bitmap bitmap = loadImage(imageUri, callback);

        // 图片规则详见 com.eltetro.android.util.Scheme

        Bundle bundle = new Bundle();
        bundle.putString("uri", imageUri);

        // The uri in this tag is what LoadImageCallback compares against, so a view reused for
        // another uri ignores a late result for the old one.
        imageView.setTag(bundle);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Returns a bitmap only for the drawable scheme or a cache hit; otherwise it returns null and
     * the callback is queued for the pending load.
     */
    private Bitmap loadImage(String imageUri, ILoadImageCallback callback) {
        Bitmap bitmap = null;

        if ((imageUri == null) || (imageUri.length() == 0)) {
            return null;
        }

        String scheme = Scheme.ofUri(imageUri);
        // An empty or unrecognised scheme returns null without registering the callback, so
        // nothing later updates the view.
        if (scheme.equals("")) {
            return null;
        }

        if (scheme.equals("drawable")) {
            // R.drawable.xxx

            Resources resources = ElteTroApplication.getInstance()
                    .getResources();

            // The part after the drawable scheme must be a decimal resource id, or parseInt
            // throws; drawable bitmaps are decoded on every call and never cached.
            int resId = Integer.parseInt(Scheme.crop("drawable", imageUri));

            bitmap = BitmapFactory.decodeResource(resources, resId);
        } else {
            // 网络地址或者本地文件

            bitmap = mImageCache.get(imageUri);
            if (bitmap == null) {
                // 图片不在缓存里

                if (mCallbackMap.containsKey(imageUri)) {
                    // 图片正在被别的请求加载

                    List<ILoadImageCallback> callbackList = mCallbackMap
                            .get(imageUri);

                    // Joining the existing list means one download or decode serves every view
                    // that asked for the same uri.
                    callbackList.add(callback);
                } else {
                    // 发起请求
                    if (scheme.equals("http") ||
                            scheme.equals("https")) {
                        loadImageByHttp(imageUri);
                    } else if (scheme.equals("file")) {
                        // A file load finishes in onPostExecute, posted to the main thread, so
                        // when called from that thread the callback list below is in place before
                        // results arrive.
                        loadImageByFile(imageUri, Scheme.crop("file",
                                imageUri));
                    }

                    // 保存请求回调方法

                    mCallbackMap.put(imageUri, new ArrayList<ILoadImageCallback>());

                    List<ILoadImageCallback> callbackList = mCallbackMap
                            .get(imageUri);

                    callbackList.add(callback);
                }
            }
        }

        return bitmap;
    }

    public void loadImageByHttp(String uri) {
        // The file name is Secret.md5 of the uri, so the same uri always maps to the same file and
        // survives across app runs.
        String filePath = mStorageDirectory + "/image/" + Secret.md5(uri);

        File file = new File(filePath);
        if (file.exists()) {
            // An earlier download already on disk is decoded directly, skipping the network.
            loadImageByFile(uri, filePath);
        } else {
            ElteTroApplication.getDownloadManager().download(uri, filePath,
                    new IDownloadListener() {

                @Override
                public void onProgress(String url, long completeSize,
                        long totalSize) {
                    // Progress goes to every waiting callback but leaves the entry in place; only
                    // completion or error ends the request.
                    if (mCallbackMap.containsKey(url)) {
                        List<ILoadImageCallback> callbackList = mCallbackMap
                                .get(url);

                        for (ILoadImageCallback callback : callbackList) {
                            callback.onLoadImageProgress(url, completeSize,
                                    totalSize);
                        }
                    }
                }

                @Override
                public void onComplete(String url, String filePath) {
                    // Completion takes the same path as a local file, which caches the bitmap and
                    // then notifies and removes the callbacks.
                    loadImageByFile(uri, filePath);
                }

                @Override
                public void onError(String url) {
                    if (mCallbackMap.containsKey(url)) {
                        List<ILoadImageCallback> callbackList = mCallbackMap
                                .get(url);

                        for (ILoadImageCallback callback : callbackList) {
                            callback.onLoadImageError(url);
                        }

                        callbackList.clear();
                        // Removing the entry after notifying lets the next request for this uri
                        // start a fresh download.
                        mCallbackMap.remove(url);
                    }
                }

            });
        }
    }

    public void loadImageByFile(String uri, String filePath) {
        // 读取本地文件时，在子线程执行
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                BitmapFactory.Options options = new BitmapFactory.Options();

                // 获取大小
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this call fills only outWidth and outHeight and
                // allocates no pixels.
                BitmapFactory.decodeFile(filePath, options);

                // 计算缩放比率
                int maxLength = Math.max(options.outWidth, options.outHeight);
                int maxSize = 1024;

                int sampleSize = 1;
                // Doubles until the longer side fits 1024; e.g. 3000x2000 gives 3000, 1500, then
                // 750, so sampleSize 4 and about 750x500. A non-positive bound skips the loop.
                while (maxLength / sampleSize > maxSize) {
                    sampleSize *= 2;
                }

                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;

                // 读取并缩放到制定大小
                return BitmapFactory.decodeFile(filePath, options);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    // A failed decode is not cached, so a later request retries it.
                    mImageCache.put(uri, bitmap);
                }

                if (mCallbackMap.containsKey(uri)) {
                    List<ILoadImageCallback> callbackList = mCallbackMap
                            .get(uri);

                    for (ILoadImageCallback callback : callbackList) {
                        if (bitmap != null) {
                            callback.onLoadImageComplete(uri, bitmap);
                        } else {
                            // A null bitmap means the file was missing or undecodable, and each
                            // waiting callback gets an error instead.
                            callback.onLoadImageError(uri);
                        }
                    }

                    callbackList.clear();
                    mCallbackMap.remove(uri);
                }
            }

        }.execute();
    }

    private class BitmapLruCache extends LruCache<String, Bitmap> {

        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Bitmap 在内存中的大小（字节数）
            return value.getRowBytes() * value.getHeight();
        }

    }

    private class LoadImageCallback implements ILoadImageCallback {

        private ImageView mImageView;

        public LoadImageCallback(ImageView imageView) {
            mImageView = imageView;
        }

        @Override
        public void onLoadImageProgress(String uri, long completeSize,
                long totalSize) {
        }

        @Override
        public void onLoadImageComplete(String uri, Bitmap bitmap) {
            // Relies on setImage having stored a Bundle tag on this view before any result
            // arrives.
            String curUri = ((Bundle) mImageView.getTag()).getString("uri");

            if (uri.equals(curUri)) {
                mImageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onLoadImageError(String uri) {
        }

    }

}
