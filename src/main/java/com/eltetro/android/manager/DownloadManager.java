/*
 * Downloads URLs into files on a pool of five worker threads and reports progress, completion and
 * failure to a listener for each download. download wraps the URL, path and listener in a
 * DownloadTask and queues a Runnable. The Runnable makes the target's parent directory, streams
 * the GET body into the file in 1024-byte reads, and posts PROGRESS, SUCCESS or FAILED messages
 * that carry that task. InternalHandler unpacks each message and calls the matching listener
 * method on the looper of the thread that ran onInit, so listeners never run on a worker thread.
 * onInit must precede download, and onExit stops the pool from taking new work.
 */
package com.eltetro.android.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.http.HttpException;
import com.eltetro.android.http.HttpResponseProxy;
import com.eltetro.android.interfaces.IDownloadListener;
import com.eltetro.android.interfaces.IManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpStatus;

public class DownloadManager implements IManager {
    
    private static final String TAG = DownloadManager.class.getSimpleName();
    
    private ExecutorService mExecutorService;
    
    private HttpManager mHttpManager;
    
    /**
     * Built in onInit with the no-argument Handler constructor, so it is bound to the looper of
     * the thread that called onInit, and every listener callback runs there.
     */
    private InternalHandler mHandler;
    
    /**
     * Size of the fixed pool; a sixth download started while five are running waits in the queue
     * until one finishes.
     */
    private static final int MAX_THREADS = 5;
    
    /**
     * Codes for msg.what; InternalHandler switches on them and ignores any other value.
     */
    private static final int PROGRESS = 1;
    private static final int SUCCESS = 2;
    private static final int FAILED = 3;
    
    /**
     * Buffer size for each read. Each read that returns data posts one PROGRESS message, so a
     * 10,240-byte body yields at least ten progress callbacks, more if reads come back short.
     */
    private static final int READ_LENGTH = 1024;
    
    /**
     * Holds one download's parameters and relays results to its listener. It travels as msg.obj,
     * which is how the handler knows which listener to call.
     */
    private class DownloadTask {
        
        private String mUrl;
        private String mFilePath;
        private IDownloadListener mListener;
        
        public DownloadTask(String url, String filePath, IDownloadListener listener) {
            this.mUrl = url;
            this.mFilePath = filePath;
            this.mListener = listener;
        }
        
        public String getUrl() {
            return mUrl;
        }
        
        public String getFilePath() {
            return mFilePath;
        }
        
        public void dispatchSuccess() {
            mListener.onComplete(mUrl, mFilePath);
        }
        
        public void dispatchFailed() {
            mListener.onError(mUrl);
        }
        
        public void dispatchProgress(long currentSize, long totalSize) {
            mListener.onProgress(mUrl, currentSize, totalSize);
        }
    }
    
    @Override
    public void onInit() {
        mHttpManager = ElteTroApplication.getHttpManager();
        // The pool is created here, so download before onInit fails on a null executor.
        mExecutorService = Executors.newFixedThreadPool(MAX_THREADS);
        mHandler = new InternalHandler();
    }
    
    @Override
    public void onExit() {
        // shutdown lets queued and running downloads finish, but a later download call is rejected
        // by the executor with RejectedExecutionException.
        mExecutorService.shutdown();
    }
    
    public void download(String url, String filePath, IDownloadListener listener) {
        final DownloadTask downloadTask = new DownloadTask(url, filePath, listener);
        
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The directory is everything before the last slash; for example
                // "/sdcard/music/a.mp3" gives "/sdcard/music".
                int index = downloadTask.getFilePath().lastIndexOf("/");
                File fileDir = new File(downloadTask.getFilePath().substring(0, index));
                // Missing directories are created. A failed mkdirs, or an existing path that is
                // not a directory, ends the download as FAILED before any request is sent.
                if (!fileDir.exists()) {
                    if (!fileDir.mkdirs()) {
                        mHandler.obtainMessage(FAILED, downloadTask).sendToTarget();
                        return;
                    }
                } else {
                    if (!fileDir.isDirectory()) {
                        mHandler.obtainMessage(FAILED, downloadTask).sendToTarget();
                        return;
                    }
                }
                
                try {
                    HttpResponseProxy response = mHttpManager.sendGetRequest(downloadTask.getUrl());
                    int statusCode = response.getStatusCode();
                    
                    // Any non-200 status becomes an HttpException, which the catch below turns
                    // into a FAILED message.
                    if (statusCode != HttpStatus.SC_OK) {
                        // Reads the answer to its end, so its connection goes back to the pool.
                        response.asString();
                        throw new HttpException("StatusCode : " + statusCode);
                    }
                    
                    // Sent unchanged with every progress message, next to the running byte count.
                    long totalSize = response.getContentLength();
                    
                    InputStream inputStream = response.asStream();
                    
                    File file = new File(downloadTask.getFilePath());
                    // false means an existing file at the path is overwritten, not appended to.
                    FileOutputStream fileOutputStream = new FileOutputStream(file, false);
                    
                    byte[] buf = new byte[READ_LENGTH];
                    
                    long currentSize = 0;
                    int readsize;
                    
                    while (true) {
                        readsize = inputStream.read(buf);
                        // read returns -1 at the end of the stream; a zero-length read also ends
                        // the loop.
                        if (readsize <= 0) {
                            break;
                        }
                        
                        fileOutputStream.write(buf, 0, readsize);
                        currentSize = currentSize + readsize;
                        
                        // A fresh message for each chunk carries both sizes in its data bundle,
                        // under the same keys that handleMessage reads.
                        Message message = mHandler.obtainMessage(PROGRESS, downloadTask);
                        Bundle bundle = message.getData();
                        bundle.putLong("current_size", currentSize);
                        bundle.putLong("total_size", totalSize);
                        message.sendToTarget();
                    }
                    
                    inputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    
                    // SUCCESS is posted only after the streams are flushed and closed, so the
                    // listener sees the complete file.
                    mHandler.obtainMessage(SUCCESS, downloadTask).sendToTarget();

                } catch (Exception e) {
                    Log.e(TAG, e.toString() + "url : " + downloadTask.getUrl());
                    // Failures in the request, the status check or the file writes all end here,
                    // and the listener gets onError with the URL.
                    mHandler.obtainMessage(FAILED, downloadTask).sendToTarget();
                }
            }
        };
        
        mExecutorService.execute(runnable);
    }
    
    /**
     * Static, so it keeps no reference to the manager; all it needs is the task in msg.obj.
     */
    private static class InternalHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            DownloadTask downloadTask = (DownloadTask) msg.obj;
            switch (msg.what) {
                case PROGRESS:
                    Bundle bundle = msg.getData();
                    long currentSize = bundle.getLong("current_size");
                    long totalSize = bundle.getLong("total_size");
                    downloadTask.dispatchProgress(currentSize, totalSize);
                    break;
                case SUCCESS:
                    downloadTask.dispatchSuccess();
                    break;
                case FAILED:
                    downloadTask.dispatchFailed();
                    break;
            }
        }
    }
}
