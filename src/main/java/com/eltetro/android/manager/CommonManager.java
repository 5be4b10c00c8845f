/*
 * Fetches the home tips from the portal API off the main thread and hands the parsed list to a
 * caller's listener. getHome starts an AsyncTask whose background step sends a GET through the
 * HttpManager and packs the status and body into an ApiResult. Its onPostExecute runs on the UI
 * thread and parses the body as a JSON array of Tip objects only when the status is 200. onInit
 * must run before getHome, because it fills the HttpManager field that the background step uses.
 */
package com.eltetro.android.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.api.ApiResult;
import com.eltetro.android.api.Tip;
import com.eltetro.android.builder.TipBuilder;
import com.eltetro.android.http.HttpException;
import com.eltetro.android.http.HttpResponseProxy;
import com.eltetro.android.interfaces.IManager;

import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;

public class CommonManager implements IManager {
    
    private static final String TAG = CommonManager.class.getSimpleName();
    
    private HttpManager mHttpManager;
    
    @Override
    public void onInit() {
        // Must run before getHome; until then mHttpManager is null.
        mHttpManager = ElteTroApplication.getHttpManager();
    }
    
    @Override
    public void onExit() {
        
    }
    
    public void getHome(final OnGetHomeFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {
            
            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String url = "http://portal.example/api/v1/home";
                    HttpResponseProxy response = mHttpManager.sendGetRequest(url);
                    
                    // The status is stored before the body is read, so a failure while reading the
                    // body still reaches the catch below.
                    apiResult.setStatusCode(response.getStatusCode());
                    apiResult.setData(response.asString());
                } catch (HttpException e) {
                    // Any HttpException, from the request or from reading the body, overwrites the
                    // status with ApiResult.ERROR and leaves the data unset.
                    apiResult.setStatusCode(ApiResult.ERROR);
                    Log.e(TAG, e.toString());
                }
                
                return apiResult;
            }
            
            @Override
            protected void onPostExecute(ApiResult result) {
                try {
                    // Only a 200 answer is parsed. Any other status gives the listener false and a
                    // null list.
                    if (result.getStatusCode() == HttpStatus.SC_OK) {
                        JSONArray jsonArray = new JSONArray(result.getData());
                        List<Tip> tipList = TipBuilder.buildList(jsonArray);
                        listener.onGetHomeFinished(true, tipList);
                    } else {
                        listener.onGetHomeFinished(false, null);
                    }
                } catch (JSONException e) {
                    // A body that is not a valid JSON array reaches the listener as a plain
                    // failure rather than as an exception on the UI thread.
                    listener.onGetHomeFinished(false, null);
                }
            }
        }.execute();
    }
    
    /**
     * Callback for getHome, called on the UI thread; every call with success false passes a null
     * tipList.
     */
    public interface OnGetHomeFinishedListener {
        public void onGetHomeFinished(boolean success, List<Tip> tipList);
    }
}
