/*
 * Loads events from the portal API, either as a paged list filtered by state or as one event by
 * id, and hands the parsed objects to the caller's listener. Both methods start an AsyncTask that
 * sends a GET through the HttpManager in the background and records the status and body in an
 * ApiResult. onPostExecute parses the body on the UI thread only when the status is 200. For the
 * list it reads a "page" object and an "entries" array, and for the detail it reads the whole body
 * as one event. onInit must run first so the HttpManager field is set.
 */
package com.eltetro.android.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.api.ApiResult;
import com.eltetro.android.api.Event;
import com.eltetro.android.api.Page;
import com.eltetro.android.builder.EventBuilder;
import com.eltetro.android.builder.PageBuilder;
import com.eltetro.android.http.HttpException;
import com.eltetro.android.http.HttpResponseProxy;
import com.eltetro.android.interfaces.IManager;

import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManager implements IManager {
    
    private static final String TAG = EventManager.class.getSimpleName();
    
    private HttpManager mHttpManager;
    
    @Override
    public void onInit() {
        // Must run before either request method, since both use this field on a worker thread.
        mHttpManager = ElteTroApplication.getHttpManager();
    }
    
    @Override
    public void onExit() {
        
    }
    
    /**
     * type fills the by_state filter and page the page number, both added to the query string as
     * they are.
     */
    public void getEvents(final String type, final int page,
            final OnGetEventsFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {
            
            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String url = "http://portal.example/api/v1/events";
                    url = url + "?by_state=" + type + "&page=" + page;
                    HttpResponseProxy response = mHttpManager.sendGetRequest(url);
                    
                    apiResult.setStatusCode(response.getStatusCode());
                    // Reading the body can throw too; the catch then overwrites the status set
                    // just above.
                    apiResult.setData(response.asString());
                } catch (HttpException e) {
                    // ApiResult.ERROR replaces the status and the data stays unset.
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
                        // The pager and the entries are parsed from separate keys. When a key is
                        // missing or has the wrong type, the opt call passes null to its builder
                        // rather than throwing.
                        Page pager = PageBuilder.build(jsonObject.optJSONObject("page"));
                        List<Event> eventList = EventBuilder.buildList(jsonObject
                                .optJSONArray("entries"));
                        listener.onGetEventsFinished(true, pager, eventList);
                    } else {
                        // Every failure path passes null for both the pager and the list.
                        listener.onGetEventsFinished(false, null, null);
                    }
                } catch (JSONException e) {
                    listener.onGetEventsFinished(false, null, null);
                }
            }
        }.execute();
    }
    
    public void getEventDetail(final int id, final OnGetEventDetailFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {
            
            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String url = "http://portal.example" + String.format("/api/v1/events/%d", id);
                    HttpResponseProxy response = mHttpManager.sendGetRequest(url);
                    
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
                    if (result.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        // The whole response object is the event; there is no wrapper key, unlike
                        // the list request.
                        Event event = EventBuilder.build(jsonObject);
                        listener.onGetEventDetailFinished(true, event);
                    } else {
                        listener.onGetEventDetailFinished(false, null);
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object becomes a plain failure with a null event.
                    listener.onGetEventDetailFinished(false, null);
                }
            }
        }.execute();
    }
    
    /**
     * Callback for getEvents, on the UI thread; pager and eventList are both null whenever success
     * is false.
     */
    public interface OnGetEventsFinishedListener {
        public void onGetEventsFinished(boolean success, Page pager, List<Event> eventList);
    }
    
    /**
     * Callback for getEventDetail, on the UI thread; event is null whenever success is false.
     */
    public interface OnGetEventDetailFinishedListener {
        public void onGetEventDetailFinished(boolean success, Event event);
    }
}
