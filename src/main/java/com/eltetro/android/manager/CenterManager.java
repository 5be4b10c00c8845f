/*
 * Wraps the center endpoints of the remote API. Each public method starts an AsyncTask that sends
 * one GET or POST through the shared HttpManager on a background thread and records the status
 * code and body in an ApiResult. onPostExecute then parses the JSON on the UI thread and passes
 * the built model objects to a listener interface declared just above that method. Paged endpoints
 * return an object whose "page" member goes to PageBuilder and whose "entries" array goes to the
 * matching list builder. The only shared state is mHttpManager, which is assigned in onInit, so
 * onInit has to run before any request method.
 */
package com.eltetro.android.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.api.Announcement;
import com.eltetro.android.api.ApiResult;
import com.eltetro.android.api.Department;
import com.eltetro.android.api.DepartmentAccountGroup;
import com.eltetro.android.api.DepartmentPost;
import com.eltetro.android.api.Page;
import com.eltetro.android.api.Reply;
import com.eltetro.android.api.Topic;
import com.eltetro.android.api.User;
import com.eltetro.android.api.Vote;
import com.eltetro.android.builder.AnnouncementBuilder;
import com.eltetro.android.builder.DepartmentAccountGroupBuilder;
import com.eltetro.android.builder.DepartmentBuilder;
import com.eltetro.android.builder.DepartmentPostBuilder;
import com.eltetro.android.builder.PageBuilder;
import com.eltetro.android.builder.ReplyBuilder;
import com.eltetro.android.builder.TopicBuilder;
import com.eltetro.android.builder.UserBuilder;
import com.eltetro.android.builder.VoteBuilder;
import com.eltetro.android.http.HttpException;
import com.eltetro.android.http.HttpResponseProxy;
import com.eltetro.android.interfaces.IManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request fields. Each request's URL, result and listener live in its own anonymous
 * AsyncTask, so several requests can be started without sharing anything but the HttpManager.
 */
public class CenterManager implements IManager{

    /**
     * Log tag used when an HttpException is caught in any background step.
     */
    private static final String TAG = "CenterManager";

    /**
     * Stays null until onInit runs, and each doInBackground dereferences it without a check, so
     * onInit must come before any request.
     */
    private HttpManager mHttpManager;
    
    /**
     * Does no setup; the HTTP dependency is looked up in onInit rather than here.
     */
    public CenterManager() {
        
    }
    
    @Override
    public void onInit() {
        // Calling onInit again replaces the reference with whatever the application returns at
        // that time.
        mHttpManager = ElteTroApplication.getHttpManager();
    }

    /**
     * Nothing is released or cancelled here, so tasks already started keep running and still reach
     * their listeners.
     */
    @Override
    public void onExit() {
        
    }

    /**
     * Callback for getCenterHome; announcementList is null whenever isSuccess is false.
     */
    public interface OnGetCenterHomeFinishedListener {
        
        void onGetCenterHomeFinished(boolean isSuccess, List<Announcement> announcementList);
    }
    
    /**
     * Fetches the center home response but keeps only its "announcements" array; any other members
     * of the object are ignored.
     */
    public void getCenterHome(final OnGetCenterHomeFinishedListener listener) {
        // The anonymous task captures listener from the enclosing call. doInBackground runs off
        // the UI thread and onPostExecute runs on it, so the listener is always invoked on the UI
        // thread.
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                // A fresh result for each run; on HttpException only the status is set and the
                // data is left unset.
                ApiResult apiResult = new ApiResult();
                try {
                    // Fixed endpoint with no query string, unlike the paged calls below.
                    String httpUrl = "http://eltetro.example/api/v1/center/home";
                    HttpResponseProxy response = mHttpManager.sendGetRequest(httpUrl);
                    // The status is recorded whatever it is; the success check is deferred to
                    // onPostExecute, so all parsing and callbacks happen on the UI thread.
                    apiResult.setStatusCode(response.getStatusCode());
                    apiResult.setData(response.asString());
                } catch (HttpException e) {
                    // Transport failures become the ApiResult.ERROR status instead of propagating,
                    // so onPostExecute decides the outcome from the status code alone.
                    apiResult.setStatusCode(ApiResult.ERROR);
                    Log.e(TAG, e.toString());
                }               
                return apiResult;
            }

            @Override
            protected void onPostExecute(ApiResult result) {                
                try {
                    // Only 200 counts as success; any other status is reported as a failure
                    // without its body being parsed.
                    if(result.getStatusCode() == HttpStatus.SC_OK) {
                        // Throws JSONException if the body is not a JSON object, and the catch
                        // below turns that into a failure callback.
                        JSONObject centerObject = new JSONObject(result.getData());
                        // optJSONArray returns null instead of throwing when "announcements" is
                        // absent or not an array. A 200 response without that key therefore still
                        // reaches the success callback with whatever buildList makes of null.
                        List<Announcement> announcementList = AnnouncementBuilder.buildList(centerObject.optJSONArray("announcements"));
                        listener.onGetCenterHomeFinished(true, announcementList);
                    } else {
                        listener.onGetCenterHomeFinished(false, null);
                    }
                } catch(JSONException e) {
                    // Malformed JSON is reported exactly like a non-200 status, so callers cannot
                    // tell the two apart.
                    listener.onGetCenterHomeFinished(false, null);
                }
            }
           
        }.execute();
    }
    
    public interface OnGetCenterDepartmentsFinishedListener {
        
        /**
         * page and departmentList are both null when isSuccess is false.
         */
        void onGetCenterDepartmentsFinished(boolean isSuccess, Page page, List<Department> departmentList);
    }
    
    /**
     * Requests one page of departments, with page appended as a decimal query value. For example,
     * page 3 gives ".../center/departments?page=3". There is no range check, so 0 or negative
     * values go to the server unchanged.
     */
    public void getCenterDepartments(int page, final OnGetCenterDepartmentsFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String httpUrl = "http://eltetro.example/api/v1/center/departments?page=" + page;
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
                    if(result.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        // The local Page shadows the captured int page inside this method, because
                        // the int was already used to build the URL. PageBuilder receives null if
                        // "page" is missing, since optJSONObject does not throw.
                        Page page = PageBuilder.build(jsonObject.optJSONObject("page"));
                        // Paged endpoints keep their items under "entries"; without that key
                        // DepartmentBuilder.buildList receives a null array.
                        List<Department> departmentList = DepartmentBuilder.buildList(jsonObject.optJSONArray("entries"));
                        listener.onGetCenterDepartmentsFinished(true, page, departmentList);
                    } else {
                        listener.onGetCenterDepartmentsFinished(false, null, null);
                    }
                } catch(JSONException e) {
                    listener.onGetCenterDepartmentsFinished(false, null, null);
                }
            }
           
        }.execute();
    }
    
    public interface OnGetCenterTopicsFinishedListener {
        
        /**
         * Same shape as the department callback, but it carries Topic entries; both page and
         * topicList are null on failure.
         */
        void onGetCenterTopicsFinished(boolean isSuccess, Page page, List<Topic> topicList);
    }
    
    /**
     * Lists topics one page at a time; for example, page 1 requests ".../center/topics?page=1".
     */
    public void getCenterTopics(int page, final OnGetCenterTopicsFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String httpUrl = "http://eltetro.example/api/v1/center/topics?page=" + page;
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
                    if(result.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        // Page metadata and entries are built from the same response object, so
                        // both describe the same requested page.
                        Page page = PageBuilder.build(jsonObject.optJSONObject("page"));
                        List<Topic> topicList = TopicBuilder.buildList(jsonObject.optJSONArray("entries"));
                        listener.onGetCenterTopicsFinished(true, page, topicList);
                    } else {
                        listener.onGetCenterTopicsFinished(false, null, null);
                    }
                } catch(JSONException e) {
                    listener.onGetCenterTopicsFinished(false, null, null);
                }
            }
           
        }.execute();
    }
    
    public interface OnGetTopicDetailFinishedListener {
        
        /**
         * topic is null unless isSuccess is true.
         */
        void onGetTopicDetailFinished(boolean isSuccess, Topic topic);
    }
    
    /**
     * Fetches a single topic by id; unlike the list calls, the whole response object is the topic.
     */
    public void getTopicDetail(final int id, final OnGetTopicDetailFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    // %d formats the int id in decimal; for example, id 42 gives
                    // ".../api/v1/center/topics/42".
                    String httpUrl = "http://eltetro.example" + String.format("/api/v1/center/topics/%d", id);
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
                    if(result.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        // The root object goes straight to TopicBuilder.build, with no "page" or
                        // "entries" wrapper.
                        Topic topic = TopicBuilder.build(jsonObject);
                        listener.onGetTopicDetailFinished(true, topic);
                    } else {
                        listener.onGetTopicDetailFinished(false, null);
                    }
                } catch(JSONException e) {
                    listener.onGetTopicDetailFinished(false, null);
                }
            }
           
        }.execute();
    }
    
    public interface OnGetTopicRepliesFinishedListener {
        
        /**
         * Paged replies for one topic; page and replyList are null on failure.
         */
        void onGetTopicRepliesFinished(boolean isSuccess, Page page, List<Reply> replyList);
    }
    
    /**
     * id selects the topic in the path and page goes in the query string.
     */
    public void getTopicReplies(final int id, int page, final OnGetTopicRepliesFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    // For example, id 42 and page 2 give ".../center/topics/42/replies?page=2".
                    String httpUrl = "http://eltetro.example" + String.format("/api/v1/center/topics/%d/replies", id) + "?page=" + page;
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
                    if(result.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        Page page = PageBuilder.build(jsonObject.optJSONObject("page"));
                        // Replies arrive in the same "entries" layout as the other paged lists.
                        List<Reply> replyList = ReplyBuilder.buildList(jsonObject.optJSONArray("entries"));
                        listener.onGetTopicRepliesFinished(true, page, replyList);
                    } else {
                        listener.onGetTopicRepliesFinished(false, null, null);
                    }
                } catch(JSONException e) {
                    listener.onGetTopicRepliesFinished(false, null, null);
                }
            }
           
        }.execute();
    }
    
    public interface OnPublishTopicFinishedListener {
        
        /**
         * topicId is 0 whenever isSuccess is false.
         */
        void onPublishTopicFinished(boolean isSuccess, int topicId);
    }
    
    /**
     * Creates a topic by POSTing a single form field, and success is judged by 201 Created rather
     * than 200.
     */
    public void publishTopic(final String body, final OnPublishTopicFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String httpUrl = "http://eltetro.example/api/v1/center/topics";
                    List<NameValuePair> formParams = new ArrayList<NameValuePair>();
                    // The bracketed field name is the form key the endpoint reads. body is not
                    // checked here, so empty text is sent as is.
                    formParams.add(new BasicNameValuePair("topic[body]", body));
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
                    // A 200 response counts as a failure here, because only 201 is accepted as a
                    // successful creation.
                    if(result.getStatusCode() == HttpStatus.SC_CREATED) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        // optInt returns 0 when "id" is missing or not numeric. A 201 without an
                        // id therefore reports success with topicId 0, the same value a failure
                        // reports, so callers should test isSuccess rather than the id.
                        int topicId = jsonObject.optInt("id");
                        listener.onPublishTopicFinished(true, topicId);
                    } else {
                        listener.onPublishTopicFinished(false, 0);
                    }
                } catch(JSONException e) {
                    listener.onPublishTopicFinished(false, 0);
                }
            }
           
        }.execute();
    }
    
    public interface OnReplyTopicFinishedListener {
        
        /**
         * reply is null unless isSuccess is true.
         */
        void onReplyTopicFinished(boolean isSuccess, Reply reply);
    }
    
    /**
     * Posts a reply to topic id on the same path that getTopicReplies reads from; the created
     * reply comes back in the response body.
     */
    public void replyTopic(final int id, final String body, final OnReplyTopicFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    // Same path format as getTopicReplies, but without the page query.
                    String httpUrl = "http://eltetro.example" + String.format("/api/v1/center/topics/%d/replies", id);
                    List<NameValuePair> formParams = new ArrayList<NameValuePair>();
                    // Only the reply text is sent, because the topic is identified by the path
                    // rather than a form field.
                    formParams.add(new BasicNameValuePair("reply[body]", body));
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
                    // As with publishTopic, only 201 Created is treated as success.
                    if(result.getStatusCode() == HttpStatus.SC_CREATED) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        // The response root is the reply itself and is built directly, without a
                        // wrapper.
                        Reply reply = ReplyBuilder.build(jsonObject);
                        listener.onReplyTopicFinished(true, reply);
                    } else {
                        listener.onReplyTopicFinished(false, null);
                    }
                } catch(JSONException e) {
                    listener.onReplyTopicFinished(false, null);
                }
            }
           
        }.execute();
    }
    
    public interface OnGetCenterMembersFinishedListener {
        
        /**
         * memberList holds User objects; it and page are null on failure.
         */
        void onGetCenterMembersFinished(boolean isSuccess, Page page, List<User> memberList);
    }
    
    /**
     * For example, page 2 requests ".../center/members?page=2".
     */
    public void getCenterMembers(final int page, final OnGetCenterMembersFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String httpUrl = "http://eltetro.example/api/v1/center/members?page=" + page;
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
                    if(result.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        Page page = PageBuilder.build(jsonObject.optJSONObject("page"));
                        // Members are built with UserBuilder, so entries must have the same shape
                        // as other user objects.
                        List<User> memberList = UserBuilder.buildList(jsonObject.optJSONArray("entries"));
                        listener.onGetCenterMembersFinished(true, page, memberList);
                    } else {
                        listener.onGetCenterMembersFinished(false, null, null);
                    }
                } catch(JSONException e) {
                    listener.onGetCenterMembersFinished(false, null, null);
                }
            }
           
        }.execute();
    }
    
    public interface OnGetCenterVotesFinishedListener {
        
        /**
         * page and voteList are null on failure.
         */
        void onGetCenterVotesFinished(boolean isSuccess, Page page, List<Vote> voteList);
    }
    
    /**
     * Lists votes by page; for example, page 1 requests ".../center/votes?page=1".
     */
    public void getCenterVotes(final int page, final OnGetCenterVotesFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String httpUrl = "http://eltetro.example/api/v1/center/votes?page=" + page;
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
                    if(result.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        Page page = PageBuilder.build(jsonObject.optJSONObject("page"));
                        // Vote list entries and the single vote in getCenterVoteDetail are both
                        // built by VoteBuilder.
                        List<Vote> voteList = VoteBuilder.buildList(jsonObject.optJSONArray("entries"));
                        listener.onGetCenterVotesFinished(true, page, voteList);
                    } else {
                        listener.onGetCenterVotesFinished(false, null, null);
                    }
                } catch(JSONException e) {
                    listener.onGetCenterVotesFinished(false, null, null);
                }
            }
           
        }.execute();
    }
    
    public interface OnGetCenterVoteDetailFinishedListener {
        
        /**
         * vote is null unless isSuccess is true.
         */
        void onGetCenterVoteDetailFinished(boolean isSuccess, Vote vote);
    }
    
    /**
     * Fetches one vote by id; the response root is the vote object.
     */
    public void getCenterVoteDetail(final int id, final OnGetCenterVoteDetailFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    // For example, id 5 gives ".../api/v1/center/votes/5".
                    String httpUrl = "http://eltetro.example" + String.format("/api/v1/center/votes/%d", id);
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
                    if(result.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        // Built from the root object, as in getTopicDetail.
                        Vote vote = VoteBuilder.build(jsonObject);
                        listener.onGetCenterVoteDetailFinished(true, vote);
                    } else {
                        listener.onGetCenterVoteDetailFinished(false, null);
                    }
                } catch(JSONException e) {
                    listener.onGetCenterVoteDetailFinished(false, null);
                }
            }
           
        }.execute();
    }
    
    public interface OnGetCenterDepartmentPostsFinishedListener {
        
        /**
         * page and departmentPostList are null on failure.
         */
        void onGetCenterDepartmentPostsFinished(boolean isSuccess, Page page, List<DepartmentPost> departmentPostList);
    }
    
    /**
     * Lists department posts by page; the path segment is "department_posts" with an underscore.
     */
    public void getCenterDepartmentPosts(final int page, final OnGetCenterDepartmentPostsFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    // For example, page 4 gives ".../center/department_posts?page=4".
                    String httpUrl = "http://eltetro.example/api/v1/center/department_posts?page=" + page;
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
                    if(result.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        Page page = PageBuilder.build(jsonObject.optJSONObject("page"));
                        // Built from "entries", like the other paged lists.
                        List<DepartmentPost> departmentPostList = DepartmentPostBuilder.buildList(jsonObject.optJSONArray("entries"));
                        listener.onGetCenterDepartmentPostsFinished(true, page, departmentPostList);
                    } else {
                        listener.onGetCenterDepartmentPostsFinished(false, null, null);
                    }
                } catch(JSONException e) {
                    listener.onGetCenterDepartmentPostsFinished(false, null, null);
                }
            }
           
        }.execute();
    }
    
    public interface OnGetCenterDepartmentAccountsFinishedListener {
        
        /**
         * The endpoint is not paged, so there is no Page argument; the list is null on failure.
         */
        void onGetCenterDepartmentAccountsFinished(boolean isSuccess, List<DepartmentAccountGroup> departmentAccountGroupList);
    }
    
    /**
     * Fetches all department account groups in a single request, with no page parameter.
     */
    public void getCenterDepartmentAccounts(final OnGetCenterDepartmentAccountsFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String httpUrl = "http://eltetro.example/api/v1/center/department_accounts";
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
                    if(result.getStatusCode() == HttpStatus.SC_OK) {
                        // Unlike every other endpoint here, the body is parsed as a top-level JSON
                        // array. An object body throws JSONException and becomes a failure
                        // callback.
                        JSONArray jsonArray = new JSONArray(result.getData());
                        // The whole array goes to the group builder, one element per
                        // DepartmentAccountGroup.
                        List<DepartmentAccountGroup> departmentAccountGroupList = DepartmentAccountGroupBuilder.buildList(jsonArray);
                        listener.onGetCenterDepartmentAccountsFinished(true, departmentAccountGroupList);
                    } else {
                        listener.onGetCenterDepartmentAccountsFinished(false, null);
                    }
                } catch(JSONException e) {
                    listener.onGetCenterDepartmentAccountsFinished(false, null);
                }
            }
           
        }.execute();
    }
}
