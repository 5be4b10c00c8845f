/*
 * Reads and posts comments on a target identified by an int id and a type string, all against one
 * comments endpoint. getComments GETs one page of comments and comment POSTs a new one. Each runs
 * its HTTP call in an AsyncTask's background step, then parses the result and calls its listener
 * on the UI thread. mHttpManager, assigned in onInit, is the only shared state, so onInit must run
 * before either request.
 */
package com.eltetro.android.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.api.ApiResult;
import com.eltetro.android.api.Comment;
import com.eltetro.android.api.Page;
import com.eltetro.android.builder.CommentBuilder;
import com.eltetro.android.builder.PageBuilder;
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

/**
 * Keeps no per-request fields; the target, page and listener are captured by each anonymous task.
 */
public class CommentManager implements IManager {

    private static final String TAG = "CommentManager";
    
    /**
     * Null until onInit runs, and dereferenced without a check in both background steps.
     */
    private HttpManager mHttpManager;
    
    public CommentManager() {
        
    }
    
    @Override
    public void onInit() {
        // Looks up the application's shared HttpManager; calling it again replaces the reference.
        mHttpManager = ElteTroApplication.getHttpManager();
    }

    @Override
    public void onExit() {
        
    }
    
    public interface OnGetCommentsFinishedListener {
        
        /**
         * page and commentList are null when isSuccess is false.
         */
        void onGetCommentsFinished(boolean isSuccess, Page page, List<Comment> commentList);
    }
    
    /**
     * The same id and type pair selects which target's comments are listed; comment uses that pair
     * to attach a new comment.
     */
    public void getComments(final int id, final String type, final int page, final OnGetCommentsFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String httpUrl = "http://eltetro.example/api/v1/comments";
                    // The values are concatenated as given. For example, id 7 and page 2 give
                    // "?target_id=7&target_type=" followed by type, then "&page=2".
                    httpUrl = httpUrl + "?target_id=" + id + "&target_type=" + type + "&page=" + page;
                    HttpResponseProxy response = mHttpManager.sendGetRequest(httpUrl);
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
                    // Only 200 is success; transport errors arrive here as ApiResult.ERROR.
                    if(result.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        Page page = PageBuilder.build(jsonObject.optJSONObject("page"));
                        // Uses the same "page" and "entries" layout as the paged center endpoints.
                        List<Comment> commentList = CommentBuilder.buildList(jsonObject.optJSONArray("entries"));
                        listener.onGetCommentsFinished(true, page, commentList);
                    } else {
                        listener.onGetCommentsFinished(false, null, null);
                    }
                } catch(JSONException e) {
                    listener.onGetCommentsFinished(false, null, null);
                }
            }
           
        }.execute();
    }
    
    public interface OnCommentFinishedListener {
        
        /**
         * comment is null unless isSuccess is true.
         */
        void onCommentFinished(boolean isSuccess, Comment comment);
    }
    
    public void comment(final int id, final String type, final String body, final OnCommentFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String httpUrl = "http://eltetro.example/api/v1/comments";
                    List<NameValuePair> formParams = new ArrayList<NameValuePair>();
                    // The target is sent as form fields here rather than in the query string; id
                    // is written as a decimal string.
                    formParams.add(new BasicNameValuePair("target_id", String.valueOf(id)));
                    formParams.add(new BasicNameValuePair("target_type", type));
                    formParams.add(new BasicNameValuePair("comment[body]", body));
                    HttpResponseProxy response = mHttpManager.sendPostRequest(httpUrl, formParams);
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
                    // Only 201 Created counts as success, so a 200 reply is reported as a failure.
                    if(result.getStatusCode() == HttpStatus.SC_CREATED) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        // The response root is the created comment and is built directly.
                        Comment comment = CommentBuilder.build(jsonObject);
                        listener.onCommentFinished(true, comment);
                    } else {
                        listener.onCommentFinished(false, null);
                    }
                } catch(JSONException e) {
                    listener.onCommentFinished(false, null);
                }
            }
           
        }.execute();
    }
}
