/*
 * Fetches the episode catalogs from the portal API off the main thread and hands the parsed list
 * to a caller's listener. getEpisodes starts an AsyncTask whose background step sends a GET
 * through the HttpManager and stores the status and body in an ApiResult. On the UI thread,
 * onPostExecute parses the body as a JSON object and builds Catalog objects from its "catalogs"
 * array, but only for a 200 status. onInit must run first to set the HttpManager field.
 */
package com.eltetro.android.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.api.ApiResult;
import com.eltetro.android.api.Catalog;
import com.eltetro.android.builder.CatalogBuilder;
import com.eltetro.android.http.HttpException;
import com.eltetro.android.http.HttpResponseProxy;
import com.eltetro.android.interfaces.IManager;

import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeManager implements IManager {
    
    private static final String TAG = EpisodeManager.class.getSimpleName();
    
    private HttpManager mHttpManager;
    
    @Override
    public void onInit() {
        // Must run before getEpisodes, which uses this field on its background thread.
        mHttpManager = ElteTroApplication.getHttpManager();
    }
    
    @Override
    public void onExit() {
        
    }
    
    public void getEpisodes(final OnGetEpisodesFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {
            
            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String url = "http://portal.example/api/v1/episodes";
                    HttpResponseProxy response = mHttpManager.sendGetRequest(url);
                    
                    // The status is set before the body is read, so a failure while reading still
                    // falls into the catch.
                    apiResult.setStatusCode(response.getStatusCode());
                    apiResult.setData(response.asString());
                } catch (HttpException e) {
                    // A transport failure overwrites the status with ApiResult.ERROR and leaves
                    // the data unset.
                    apiResult.setStatusCode(ApiResult.ERROR);
                    Log.e(TAG, e.toString());
                }
                
                return apiResult;
            }
            
            @Override
            protected void onPostExecute(ApiResult result) {
                try {
                    // Anything but 200 reports false with a null list.
                    if (result.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        List<Catalog> catalogList = CatalogBuilder.buildList(
                                jsonObject.optJSONArray("catalogs"));
                        listener.onGetEpisodesFinished(true, catalogList);
                    } else {
                        listener.onGetEpisodesFinished(false, null);
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object becomes a plain failure callback.
                    listener.onGetEpisodesFinished(false, null);
                }
            }
        }.execute();
    }
    
    /**
     * Callback for getEpisodes, on the UI thread; every call with success false carries a null
     * catalogList.
     */
    public interface OnGetEpisodesFinishedListener {
        public void onGetEpisodesFinished(boolean success, List<Catalog> catalogList);
    }
}
