/*
 * Reads and changes favourites on the portal API: it lists the users who favourited a target, page
 * by page, and likes or unlikes a target for the current client. Each method starts an AsyncTask
 * that sends its request through the HttpManager in the background and stores the status and body
 * in an ApiResult. onPostExecute then interprets the result on the UI thread. getFavourites is a
 * GET that expects 200 and parses a "page" object and an "entries" array of users. like and unlike
 * POST the target type and id as form pairs, expect 201, and read "success" and "fans_count" from
 * the reply. onInit must run first to set the HttpManager field.
 */
package com.eltetro.android.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.api.ApiResult;
import com.eltetro.android.api.Page;
import com.eltetro.android.api.User;
import com.eltetro.android.builder.PageBuilder;
import com.eltetro.android.builder.UserBuilder;
import com.eltetro.android.http.HttpException;
import com.eltetro.android.http.HttpResponseProxy;
import com.eltetro.android.interfaces.IManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteManager implements IManager {
    
    private static final String TAG = FavouriteManager.class.getSimpleName();
    
    private HttpManager mHttpManager;
    
    @Override
    public void onInit() {
        // Must run before any request method, since all three use this field on a worker thread.
        mHttpManager = ElteTroApplication.getHttpManager();
    }
    
    @Override
    public void onExit() {
        
    }
    
    /**
     * id and type name the target whose fans are listed; page picks which page of them.
     */
    public void getFavourites(final int id, final String type, final int page,
            final OnGetFavouritesFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {
            
            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String url = "http://portal.example/api/v1/favorites";
                    url = url + "?target_id=" + id + "&target_type=" + type + "&page=" + page;
                    HttpResponseProxy response = mHttpManager.sendGetRequest(url);
                    
                    apiResult.setStatusCode(response.getStatusCode());
                    apiResult.setData(response.asString());
                } catch (HttpException e) {
                    // A failure in the request or while reading the body sets ApiResult.ERROR and
                    // leaves the data unset.
                    apiResult.setStatusCode(ApiResult.ERROR);
                    Log.e(TAG, e.toString());
                }
                
                return apiResult;
            }
            
            @Override
            protected void onPostExecute(ApiResult result) {
                try {
                    if (result.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        // A missing "page" or "entries" key passes null to its builder instead of
                        // throwing.
                        Page pager = PageBuilder.build(jsonObject.optJSONObject("page"));
                        List<User> userList = UserBuilder.buildList(jsonObject
                                .optJSONArray("entries"));
                        listener.onGetFavouritesFinished(true, pager, userList);
                    } else {
                        // Every failure path passes null for both the pager and the user list.
                        listener.onGetFavouritesFinished(false, null, null);
                    }
                } catch (JSONException e) {
                    listener.onGetFavouritesFinished(false, null, null);
                }
            }
        }.execute();
    }
    
    /**
     * Adds the target to favourites. The listener gets the server's success flag and the updated
     * fan count, or false and 0 on any failure.
     */
    public void like(final int id, final String type, final OnLikeFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {
            
            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String url = "http://portal.example/api/v1/favorites/like";
                    
                    // The target goes in the form body, not in the URL; sendPostRequest gets the
                    // pairs in this order, type then id.
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("target_type", type));
                    pairs.add(new BasicNameValuePair("target_id", String.valueOf(id)));
                    
                    HttpResponseProxy response = mHttpManager.sendPostRequest(url, pairs);
                    
                    apiResult.setStatusCode(response.getStatusCode());
                    apiResult.setData(response.asString());
                } catch (HttpException e) {
                    apiResult.setStatusCode(ApiResult.ERROR);
                    Log.e(TAG, e.toString());
                }
                
                return apiResult;
            }
            
            @Override
            protected void onPostExecute(ApiResult result) {
                try {
                    // Only 201 Created counts as an answer to parse; a 200 reply is reported as
                    // false with zero fans.
                    if (result.getStatusCode() == HttpStatus.SC_CREATED) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        // success comes from the body, so a 201 reply can still report false.
                        // optBoolean and optInt give false and 0 for missing keys, so a reply of
                        // {} yields (false, 0).
                        boolean success = jsonObject.optBoolean("success");
                        int fansCount = jsonObject.optInt("fans_count");
                        listener.onLikeFinished(success, fansCount);
                    } else {
                        listener.onLikeFinished(false, 0);
                    }
                } catch (JSONException e) {
                    // A 201 reply whose body is not a JSON object is reported the same way as a
                    // failed request.
                    listener.onLikeFinished(false, 0);
                }
            }
        }.execute();
    }
    
    /**
     * Mirror of like against the unlike endpoint, with the same form pairs and the same rules for
     * the result.
     */
    public void unlike(final int id, final String type, final OnUnlikeFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {
            
            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String url = "http://portal.example/api/v1/favorites/unlike";
                    
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("target_type", type));
                    pairs.add(new BasicNameValuePair("target_id", String.valueOf(id)));
                    
                    HttpResponseProxy response = mHttpManager.sendPostRequest(url, pairs);
                    
                    apiResult.setStatusCode(response.getStatusCode());
                    apiResult.setData(response.asString());
                } catch (HttpException e) {
                    apiResult.setStatusCode(ApiResult.ERROR);
                    Log.e(TAG, e.toString());
                }
                
                return apiResult;
            }
            
            @Override
            protected void onPostExecute(ApiResult result) {
                try {
                    // The same 201-only rule as like applies; any other status reports false and
                    // 0.
                    if (result.getStatusCode() == HttpStatus.SC_CREATED) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        // As in like, missing keys fall back to false and 0 instead of throwing.
                        boolean success = jsonObject.optBoolean("success");
                        int fansCount = jsonObject.optInt("fans_count");
                        listener.onUnlikeFinished(success, fansCount);
                    } else {
                        listener.onUnlikeFinished(false, 0);
                    }
                } catch (JSONException e) {
                    listener.onUnlikeFinished(false, 0);
                }
            }
        }.execute();
    }
    
    /**
     * Callback for getFavourites, on the UI thread; pager and userList are both null whenever
     * success is false.
     */
    public interface OnGetFavouritesFinishedListener {
        public void onGetFavouritesFinished(boolean success, Page pager, List<User> userList);
    }
    
    /**
     * Callback for like; fansCount is 0 on every failure path, and otherwise it is whatever the
     * server sent.
     */
    public interface OnLikeFinishedListener {
        public void onLikeFinished(boolean success, int fansCount);
    }
    
    /**
     * Callback for unlike, with the same rules as OnLikeFinishedListener.
     */
    public interface OnUnlikeFinishedListener {
        public void onUnlikeFinished(boolean success, int fansCount);
    }
}
