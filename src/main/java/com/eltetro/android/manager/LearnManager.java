/*
 * Fetches learning content from the learn portal's v1 JSON API and hands parsed results to caller
 * listeners. Each public getter starts its own AsyncTask. In doInBackground it sends a GET through
 * the HttpManager captured in onInit and records the status code and body in an ApiResult. In
 * onPostExecute it parses the body with the matching builder and calls the listener. A listener
 * gets true with parsed objects only for status 200 with JSON that parses; other statuses,
 * transport errors and JSONException give false with null arguments. onInit must run before any
 * getter, since every task reads mHttpManager.
 */
package com.eltetro.android.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.api.ApiResult;
import com.eltetro.android.api.Audio;
import com.eltetro.android.api.AudioDetail;
import com.eltetro.android.api.Book;
import com.eltetro.android.api.BookDetail;
import com.eltetro.android.api.LearnPost;
import com.eltetro.android.api.LearnPostCategory;
import com.eltetro.android.api.Page;
import com.eltetro.android.api.Tip;
import com.eltetro.android.api.Video;
import com.eltetro.android.api.VideoDetail;
import com.eltetro.android.builder.AudioBuilder;
import com.eltetro.android.builder.AudioDetailBuilder;
import com.eltetro.android.builder.BookBuilder;
import com.eltetro.android.builder.BookDetailBuilder;
import com.eltetro.android.builder.LearnPostBuilder;
import com.eltetro.android.builder.LearnPostCategoryBuilder;
import com.eltetro.android.builder.PageBuilder;
import com.eltetro.android.builder.TipBuilder;
import com.eltetro.android.builder.VideoBuilder;
import com.eltetro.android.builder.VideoDetailBuilder;
import com.eltetro.android.http.HttpException;
import com.eltetro.android.http.HttpResponseProxy;
import com.eltetro.android.interfaces.IManager;

import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnManager implements IManager {

    /**
     * Tag for logging transport errors caught in the background tasks.
     */
    private static final String TAG = "LearnManager";

    /**
     * One listener interface per request; ok comes first, and every other argument is null
     * whenever ok is false.
     */
    public static interface OnGetLearnPostCategoriesFinishedListener {
        public void onGetLearnPostCategoriesFinished(boolean ok,
                List<LearnPostCategory> learnPostCategoryList);
    }

    /**
     * On success, Page comes from the response's page object and the list from its entries array.
     */
    public static interface OnGetLearnPostsFinishedListener {
        public void onGetLearnPostsFinished(boolean ok, Page page,
                List<LearnPost> learnPostList);
    }

    /**
     * All four lists come from one response, each from its own array key: tips, books, audios and
     * videos.
     */
    public static interface OnGetLearnHomeFinishedListener {
        public void onGetLearnHomeFinished(boolean ok, List<Tip> tipList,
                List<Book> bookList, List<Audio> audioList,
                List<Video> videoList);
    }

    public static interface OnGetLearnBooksFinishedListener {
        public void onGetLearnBooksFinished(boolean ok, Page page,
                List<Book> bookList);
    }

    /**
     * Detail listeners receive a single object built from the whole response body.
     */
    public static interface OnGetBookDetailFinishedListener {
        public void onGetBookDetailFinished(boolean ok, BookDetail bookDetail);
    }

    public static interface OnGetLearnVideosFinishedListener {
        public void onGetLearnVideosFinished(boolean ok, Page page,
                List<Video> videoList);
    }

    public static interface OnGetVideoDetailFinishedListener {
        public void onGetVideoDetailFinished(boolean ok, VideoDetail videoDetail);
    }

    public static interface OnGetLearnAudiosFinishedListener {
        public void onGetLearnAudiosFinished(boolean ok, Page page,
                List<Audio> audioList);
    }

    public static interface OnGetAudioDetailFinishedListener {
        public void onGetAudioDetailFinished(boolean ok, AudioDetail audioDetail);
    }

    /**
     * Null until onInit runs; every getter's background task dereferences it.
     */
    private HttpManager mHttpManager;

    @Override
    public void onInit() {
        mHttpManager = ElteTroApplication.getHttpManager();
    }

    @Override
    public void onExit() {
    }

    /**
     * Calls are not cached or deduplicated: calling any getter twice sends two requests and fires
     * the listener twice.
     */
    public void getLearnPostCategories(
            final OnGetLearnPostCategoriesFinishedListener listener) {
        // The network call runs in doInBackground, off the main thread; only the finished
        // ApiResult crosses back to onPostExecute.
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();

                try {
                    String url = "http://learn-portal.example"
                            + "/api/v1/learn/posts/categories";

                    HttpResponseProxy responseProxy = mHttpManager
                            .sendGetRequest(url);

                    apiResult.setStatusCode(responseProxy.getStatusCode());
                    apiResult.setData(responseProxy.asString());
                } catch (HttpException e) {
                    // ApiResult.ERROR marks a transport failure. It can never equal 200, so
                    // onPostExecute reports failure for it.
                    apiResult.setStatusCode(ApiResult.ERROR);

                    Log.e(TAG, e.toString());
                }

                return apiResult;
            }

            // onPostExecute runs on the main thread, so listeners may update views directly, and
            // the JSON parsing happens there too.
            @Override
            protected void onPostExecute(ApiResult apiResult) {
                try {
                    // Only exactly 200 counts as success; a 201 or 304 with a valid body still
                    // reports false.
                    if (apiResult.getStatusCode() == HttpStatus.SC_OK) {
                        // The categories body must be a top-level JSON array; an object or
                        // non-JSON body throws JSONException and is reported as failure.
                        JSONArray data = new JSONArray(apiResult.getData());

                        List<LearnPostCategory> learnPostCategoryList = LearnPostCategoryBuilder
                                .buildList(data);

                        listener.onGetLearnPostCategoriesFinished(true,
                                learnPostCategoryList);
                    } else {
                        listener.onGetLearnPostCategoriesFinished(false, null);
                    }
                } catch (JSONException e) {
                    listener.onGetLearnPostCategoriesFinished(false, null);
                }
            }

        }.execute();
    }

    public void getLearnPosts(final int category, final int pageIndex,
            final OnGetLearnPostsFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();

                try {
                    String url = "http://learn-portal.example"
                            + "/api/v1/learn/posts";
                    // Both values are ints placed unencoded in the query, so category 3 and page 2
                    // give ?by_category=3&page=2.
                    url += "?by_category=" + category + "&page=" + pageIndex;

                    HttpResponseProxy responseProxy = mHttpManager
                            .sendGetRequest(url);

                    apiResult.setStatusCode(responseProxy.getStatusCode());
                    apiResult.setData(responseProxy.asString());
                } catch (HttpException e) {
                    apiResult.setStatusCode(ApiResult.ERROR);

                    Log.e(TAG, e.toString());
                }

                return apiResult;
            }

            @Override
            protected void onPostExecute(ApiResult apiResult) {
                try {
                    if (apiResult.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject data = new JSONObject(apiResult.getData());

                        // optJSONObject and optJSONArray return null instead of throwing when a
                        // key is missing or of another type, so a response lacking page or entries
                        // still reports true and passes along whatever the builders make of null.
                        Page page = PageBuilder.build(data.optJSONObject("page"));
                        List<LearnPost> learnPostList = LearnPostBuilder
                                .buildList(data.optJSONArray("entries"));

                        listener.onGetLearnPostsFinished(true, page,
                                learnPostList);
                    } else {
                        // A non-200 status and a parse error give the listener the same false
                        // result, so callers cannot tell them apart.
                        listener.onGetLearnPostsFinished(false, null, null);
                    }
                } catch (JSONException e) {
                    listener.onGetLearnPostsFinished(false, null, null);
                }
            }

        }.execute();
    }

    /**
     * Takes no paging argument; the home endpoint returns every section in one object.
     */
    public void getLearnHome(final OnGetLearnHomeFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();

                try {
                    String url = "http://learn-portal.example"
                            + "/api/v1/learn/home";

                    HttpResponseProxy responseProxy = mHttpManager
                            .sendGetRequest(url);

                    apiResult.setStatusCode(responseProxy.getStatusCode());
                    apiResult.setData(responseProxy.asString());
                } catch (HttpException e) {
                    apiResult.setStatusCode(ApiResult.ERROR);

                    Log.e(TAG, e.toString());
                }

                return apiResult;
            }

            @Override
            protected void onPostExecute(ApiResult apiResult) {
                try {
                    if (apiResult.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject data = new JSONObject(apiResult.getData());

                        // A missing array key hands null to its builder rather than failing the
                        // whole call, so one absent section does not stop the others from being
                        // built.
                        List<Tip> tipList = TipBuilder.buildList(data
                                .optJSONArray("tips"));
                        List<Book> bookList = BookBuilder.buildList(data
                                .optJSONArray("books"));
                        List<Audio> audioList = AudioBuilder.buildList(data
                                .optJSONArray("audios"));
                        List<Video> videoList = VideoBuilder.buildList(data
                                .optJSONArray("videos"));

                        listener.onGetLearnHomeFinished(true, tipList, bookList,
                                audioList, videoList);
                    } else {
                        listener.onGetLearnHomeFinished(false, null, null,
                                null, null);
                    }
                } catch (JSONException e) {
                    listener.onGetLearnHomeFinished(false, null, null, null,
                            null);
                }
            }

        }.execute();
    }

    /**
     * Books, videos and audios share one response shape, a page object plus an entries array, and
     * each is parsed the same way.
     */
    public void getLearnBooks(final int pageIndex,
            final OnGetLearnBooksFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();

                try {
                    String url = "http://learn-portal.example"
                            + "/api/v1/learn/books?page=" + pageIndex;

                    HttpResponseProxy responseProxy = mHttpManager
                            .sendGetRequest(url);

                    apiResult.setStatusCode(responseProxy.getStatusCode());
                    apiResult.setData(responseProxy.asString());
                } catch (HttpException e) {
                    apiResult.setStatusCode(ApiResult.ERROR);

                    Log.e(TAG, e.toString());
                }

                return apiResult;
            }

            @Override
            protected void onPostExecute(ApiResult apiResult) {
                try {
                    if (apiResult.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject data = new JSONObject(apiResult.getData());

                        // Page is built before the list, and a JSONException thrown by either
                        // builder skips the success call and reports false.
                        Page page = PageBuilder.build(data.optJSONObject("page"));

                        List<Book> bookList = BookBuilder.buildList(data
                                .optJSONArray("entries"));

                        listener.onGetLearnBooksFinished(true, page, bookList);
                    } else {
                        listener.onGetLearnBooksFinished(false, null, null);
                    }
                } catch (JSONException e) {
                    listener.onGetLearnBooksFinished(false, null, null);
                }
            }

        }.execute();
    }

    /**
     * The detail id becomes a decimal path segment, so id 42 requests /api/v1/learn/books/42.
     */
    public void getBookDetail(final int id,
            final OnGetBookDetailFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();

                try {
                    String url = "http://learn-portal.example"
                            + String.format("/api/v1/learn/books/%d", id);

                    HttpResponseProxy responseProxy = mHttpManager
                            .sendGetRequest(url);

                    apiResult.setStatusCode(responseProxy.getStatusCode());
                    apiResult.setData(responseProxy.asString());
                } catch (HttpException e) {
                    apiResult.setStatusCode(ApiResult.ERROR);

                    Log.e(TAG, e.toString());
                }

                return apiResult;
            }

            @Override
            protected void onPostExecute(ApiResult apiResult) {
                try {
                    if (apiResult.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject data = new JSONObject(apiResult.getData());

                        // The whole top-level object goes to BookDetailBuilder; a body that is a
                        // JSON array throws JSONException and reports false.
                        BookDetail bookDetail = BookDetailBuilder.build(data);

                        listener.onGetBookDetailFinished(true, bookDetail);
                    } else {
                        listener.onGetBookDetailFinished(false, null);
                    }
                } catch (JSONException e) {
                    listener.onGetBookDetailFinished(false, null);
                }
            }

        }.execute();
    }

    /**
     * Same flow as getLearnBooks, pointed at the videos list endpoint.
     */
    public void getLearnVideos(final int pageIndex,
            final OnGetLearnVideosFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();

                try {
                    String url = "http://learn-portal.example"
                            + "/api/v1/learn/videos?page=" + pageIndex;

                    HttpResponseProxy responseProxy = mHttpManager
                            .sendGetRequest(url);

                    apiResult.setStatusCode(responseProxy.getStatusCode());
                    apiResult.setData(responseProxy.asString());
                } catch (HttpException e) {
                    apiResult.setStatusCode(ApiResult.ERROR);

                    Log.e(TAG, e.toString());
                }

                return apiResult;
            }

            @Override
            protected void onPostExecute(ApiResult apiResult) {
                try {
                    if (apiResult.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject data = new JSONObject(apiResult.getData());

                        Page page = PageBuilder.build(data.optJSONObject("page"));

                        // Video entries use the same builder as the home call's videos array, so
                        // both produce the same Video objects.
                        List<Video> videoList = VideoBuilder.buildList(data
                                .optJSONArray("entries"));

                        listener.onGetLearnVideosFinished(true, page, videoList);
                    } else {
                        listener.onGetLearnVideosFinished(false, null, null);
                    }
                } catch (JSONException e) {
                    listener.onGetLearnVideosFinished(false, null, null);
                }
            }

        }.execute();
    }

    /**
     * Same flow as getBookDetail, requesting /api/v1/learn/videos/{id}.
     */
    public void getVideoDetail(final int id,
            final OnGetVideoDetailFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();

                try {
                    String url = "http://learn-portal.example"
                            + String.format("/api/v1/learn/videos/%d", id);

                    HttpResponseProxy responseProxy = mHttpManager
                            .sendGetRequest(url);

                    apiResult.setStatusCode(responseProxy.getStatusCode());
                    apiResult.setData(responseProxy.asString());
                } catch (HttpException e) {
                    apiResult.setStatusCode(ApiResult.ERROR);

                    Log.e(TAG, e.toString());
                }

                return apiResult;
            }

            @Override
            protected void onPostExecute(ApiResult apiResult) {
                try {
                    if (apiResult.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject data = new JSONObject(apiResult.getData());

                        // VideoDetailBuilder reads the top-level object; only a JSONException it
                        // throws turns into a false result.
                        VideoDetail videoDetail = VideoDetailBuilder
                                .build(data);

                        listener.onGetVideoDetailFinished(true, videoDetail);
                    } else {
                        listener.onGetVideoDetailFinished(false, null);
                    }
                } catch (JSONException e) {
                    listener.onGetVideoDetailFinished(false, null);
                }
            }

        }.execute();
    }

    /**
     * Same flow as getLearnBooks, pointed at the audios list endpoint.
     */
    public void getLearnAudios(final int pageIndex,
            final OnGetLearnAudiosFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();

                try {
                    String url = "http://learn-portal.example"
                            + "/api/v1/learn/audios?page=" + pageIndex;

                    HttpResponseProxy responseProxy = mHttpManager
                            .sendGetRequest(url);

                    apiResult.setStatusCode(responseProxy.getStatusCode());
                    apiResult.setData(responseProxy.asString());
                } catch (HttpException e) {
                    apiResult.setStatusCode(ApiResult.ERROR);

                    Log.e(TAG, e.toString());
                }

                return apiResult;
            }

            @Override
            protected void onPostExecute(ApiResult apiResult) {
                try {
                    if (apiResult.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject data = new JSONObject(apiResult.getData());

                        Page page = PageBuilder.build(data.optJSONObject("page"));

                        // Audio entries use the same builder as the home call's audios array.
                        List<Audio> audioList = AudioBuilder.buildList(data
                                .optJSONArray("entries"));

                        listener.onGetLearnAudiosFinished(true, page, audioList);
                    } else {
                        listener.onGetLearnAudiosFinished(false, null, null);
                    }
                } catch (JSONException e) {
                    listener.onGetLearnAudiosFinished(false, null, null);
                }
            }

        }.execute();
    }

    /**
     * Same flow as getBookDetail, requesting /api/v1/learn/audios/{id}.
     */
    public void getAudioDetail(final int id,
            final OnGetAudioDetailFinishedListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected ApiResult doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();

                try {
                    String url = "http://learn-portal.example"
                            + String.format("/api/v1/learn/audios/%d", id);

                    HttpResponseProxy responseProxy = mHttpManager
                            .sendGetRequest(url);

                    apiResult.setStatusCode(responseProxy.getStatusCode());
                    apiResult.setData(responseProxy.asString());
                } catch (HttpException e) {
                    // A transport failure stores ERROR and leaves the body unset, so onPostExecute
                    // reports false before anything reads the data.
                    apiResult.setStatusCode(ApiResult.ERROR);

                    Log.e(TAG, e.toString());
                }

                return apiResult;
            }

            @Override
            protected void onPostExecute(ApiResult apiResult) {
                try {
                    if (apiResult.getStatusCode() == HttpStatus.SC_OK) {
                        JSONObject data = new JSONObject(apiResult.getData());

                        // AudioDetailBuilder gets the whole response object; a JSONException from
                        // it skips the success call, and the catch below reports false instead.
                        AudioDetail audioDetail = AudioDetailBuilder.build(data);

                        listener.onGetAudioDetailFinished(true, audioDetail);
                    } else {
                        listener.onGetAudioDetailFinished(false, null);
                    }
                } catch (JSONException e) {
                    listener.onGetAudioDetailFinished(false, null);
                }
            }

        }.execute();
    }

}
