/*
 * Fetches agency data from the remote API: a home view with description, tips and posts, and paged
 * lists of posts, brands, buildings and photos. Each getter starts an AsyncTask whose
 * doInBackground sends a GET through the HttpManager stored by onInit and records the status code
 * and body in an ApiResult. onPostExecute then runs on the main thread, parses the JSON with the
 * matching builders and calls the caller's listener. onInit must run before any getter, or the
 * background step dereferences a null mHttpManager. A non-200 status, a transport HttpException or
 * a JSONException while parsing is reported as succeed=false with every other argument null.
 */
package com.eltetro.android.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.api.ApiResult;
import com.eltetro.android.api.Brand;
import com.eltetro.android.api.Building;
import com.eltetro.android.api.Page;
import com.eltetro.android.api.Photo;
import com.eltetro.android.api.Post;
import com.eltetro.android.api.Tip;
import com.eltetro.android.builder.BrandBuilder;
import com.eltetro.android.builder.BuildingBuilder;
import com.eltetro.android.builder.PageBuilder;
import com.eltetro.android.builder.PhotoBuilder;
import com.eltetro.android.builder.PostBuilder;
import com.eltetro.android.builder.TipBuilder;
import com.eltetro.android.http.HttpException;
import com.eltetro.android.http.HttpResponseProxy;
import com.eltetro.android.interfaces.IManager;

import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class AgencyManager implements IManager {

	private static final String TAG = "AgencyManager";
	
	/**
	 * Null until onInit runs; every background task reads it from its worker thread.
	 */
	private HttpManager mHttpManager;
	
	@Override
	public void onInit() {
		// Takes the application-wide HttpManager rather than creating one, so all managers share
		// its connection handling.
		mHttpManager = ElteTroApplication.getHttpManager();
	}

	/**
	 * Empty: mHttpManager is left in place, so calling a getter after onExit still uses it.
	 */
	@Override
	public void onExit() {
		
	}

	/**
	 * Returns at once; the result arrives later on the main thread through the listener, so
	 * callers must not expect data on return.
	 */
	public void getAgencyHome(final OnGetAgencyHomeFinishedListener listener) {
		new AsyncTask<Void, Void, ApiResult>() {
			
			@Override
			protected ApiResult doInBackground(Void... params) {
				ApiResult apiResult = new ApiResult();
				try {
					// Unlike the other endpoints, home takes no page parameter.
					String url = "http://eltetro.example/api/v1/agency/home";
					// The network call stays in doInBackground because Android rejects network
					// access on the main thread.
					HttpResponseProxy responseProxy = mHttpManager.sendGetRequest(url);
					apiResult.setStatusCode(responseProxy.getStatusCode());
					apiResult.setData(responseProxy.asString());
				} catch (HttpException e) {
					// ApiResult.ERROR marks a transport failure, so onPostExecute treats it like any
					// non-200 status and reports failure.
					apiResult.setStatusCode(ApiResult.ERROR);
					Log.e(TAG, e.toString());
				}
				return apiResult;
			}

			@Override
			protected void onPostExecute(ApiResult result) {
				try {
					// Only an exact 200 counts as success; a 204 or 404, or ApiResult.ERROR from
					// the catch above, goes to the else branch.
					if (result.getStatusCode() == HttpStatus.SC_OK) {
						JSONObject jsonObject = new JSONObject(result.getData());
						// The opt* lookups do not throw on a missing key, so an absent field alone
						// does not reach the catch below.
						String description = jsonObject.optString("description");
						List<Tip> tips = TipBuilder.buildList(jsonObject.optJSONArray("tips"));
						List<Post> posts = PostBuilder.buildList(jsonObject.optJSONArray("posts"));
						listener.onGetAgencyHomeFinished(true, description, tips, posts);
					} else {
						listener.onGetAgencyHomeFinished(false, null, null, null);
					}
				} catch (JSONException e) {
					// A body that is not valid JSON is reported exactly like an HTTP failure, so
					// the listener cannot tell the two apart.
					listener.onGetAgencyHomeFinished(false, null, null, null);
				}
			}
			
		}.execute();
	}
	
	/**
	 * When succeed is false, description, tips and posts are all null; callers must check succeed
	 * before using them.
	 */
	public interface OnGetAgencyHomeFinishedListener {
		void onGetAgencyHomeFinished(boolean succeed, String description, 
				List<Tip> tips, List<Post> posts);
	}
	
	/**
	 * The page number goes into the query unchecked, e.g. page 2 requests posts?page=2; zero or
	 * negative values are sent as given.
	 */
	public void getAgencyPosts(final int page, 
			final OnGetAgencyPostsFinishedListener listener) {
		new AsyncTask<Void, Void, ApiResult>() {
			
			@Override
			protected ApiResult doInBackground(Void... params) {
				ApiResult apiResult = new ApiResult();
				try {
					String url = "http://eltetro.example/api/v1/agency/posts?page=" + page;
					HttpResponseProxy responseProxy = mHttpManager.sendGetRequest(url);
					apiResult.setStatusCode(responseProxy.getStatusCode());
					apiResult.setData(responseProxy.asString());
					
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
						// This local Page shadows the int parameter page, so from here on page
						// refers to the parsed paging object, not the requested number.
						Page page = PageBuilder.build(jsonObject.optJSONObject("page"));
						// Paged endpoints put their items under "entries", not under a
						// type-specific key as the home response does.
						List<Post> posts = PostBuilder.buildList(jsonObject.optJSONArray("entries"));
						listener.onGetAgencyPostsFinished(true, page, posts);
					} else {
						listener.onGetAgencyPostsFinished(false, null, null);
					}
				} catch (JSONException e) {
					listener.onGetAgencyPostsFinished(false, null, null);
				}
			}
			
		}.execute();
	}
	
	/**
	 * On failure both page and posts are null.
	 */
	public interface OnGetAgencyPostsFinishedListener {
		void onGetAgencyPostsFinished(boolean succeed, Page page, List<Post> posts);
	}
	
	/**
	 * Same flow as getAgencyPosts; only the path segment and the builder for the entries differ.
	 */
	public void getAgencyBrands(final int page, 
			final OnGetAgencyBrandsFinishedListener listener) {
		new AsyncTask<Void, Void, ApiResult>() {
			
			@Override
			protected ApiResult doInBackground(Void... params) {
				ApiResult apiResult = new ApiResult();
				try {
					String url = "http://eltetro.example/api/v1/agency/brands?page=" + page;
					HttpResponseProxy responseProxy = mHttpManager.sendGetRequest(url);
					apiResult.setStatusCode(responseProxy.getStatusCode());
					apiResult.setData(responseProxy.asString());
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
						// Shadows the int parameter page as in getAgencyPosts.
						Page page = PageBuilder.build(jsonObject.optJSONObject("page"));
						List<Brand> brands = BrandBuilder.buildList(jsonObject.optJSONArray("entries"));
						listener.onGetAgencyBrandsFinished(true, page, brands);
					} else {
						listener.onGetAgencyBrandsFinished(false, null, null);
					}
				} catch (JSONException e) {
					listener.onGetAgencyBrandsFinished(false, null, null);
				}
			}
			
		}.execute();
	}
	
	/**
	 * On failure both page and brands are null.
	 */
	public interface OnGetAgencyBrandsFinishedListener {
		void onGetAgencyBrandsFinished(boolean succeed, Page page, List<Brand> brands);
	}
	
	/**
	 * Same flow as getAgencyPosts, requesting buildings?page=N and building entries with
	 * BuildingBuilder.
	 */
	public void getAgencyBuildings(final int page, 
			final OnGetAgencyBuildingsFinishedListener listener) {
		new AsyncTask<Void, Void, ApiResult>() {
			
			@Override
			protected ApiResult doInBackground(Void... params) {
				ApiResult apiResult = new ApiResult();
				try {
					String url = "http://eltetro.example/api/v1/agency/buildings?page=" + page;
					HttpResponseProxy responseProxy = mHttpManager.sendGetRequest(url);
					apiResult.setStatusCode(responseProxy.getStatusCode());
					apiResult.setData(responseProxy.asString());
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
						// Shadows the int parameter page as in getAgencyPosts.
						Page page = PageBuilder.build(jsonObject.optJSONObject("page"));
						List<Building> buildings = BuildingBuilder.buildList(jsonObject.optJSONArray("entries"));
						listener.onGetAgencyBuildingsFinished(true, page, buildings);
					} else {
						listener.onGetAgencyBuildingsFinished(false, null, null);
					}
				} catch (JSONException e) {
					listener.onGetAgencyBuildingsFinished(false, null, null);
				}
			}
			
		}.execute();
	}
	
	/**
	 * On failure both page and buildings are null.
	 */
	public interface OnGetAgencyBuildingsFinishedListener {
		void onGetAgencyBuildingsFinished(boolean succeed, Page page, List<Building> buildings);
	}
	
	/**
	 * Same flow as getAgencyPosts, requesting photos?page=N and building entries with
	 * PhotoBuilder.
	 */
	public void getAgencyPhotos(final int page, 
			final OnGetAgencyPhotosFinishedListener listener) {
		new AsyncTask<Void, Void, ApiResult>() {
			
			@Override
			protected ApiResult doInBackground(Void... params) {
				ApiResult apiResult = new ApiResult();
				try {
					String url = "http://eltetro.example/api/v1/agency/photos?page=" + page;
					HttpResponseProxy responseProxy = mHttpManager.sendGetRequest(url);
					apiResult.setStatusCode(responseProxy.getStatusCode());
					apiResult.setData(responseProxy.asString());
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
						// Shadows the int parameter page as in getAgencyPosts.
						Page page = PageBuilder.build(jsonObject.optJSONObject("page"));
						List<Photo> photos = PhotoBuilder.buildList(jsonObject.optJSONArray("entries"));
						listener.onGetAgencyPhotosFinished(true, page, photos);
					} else {
						listener.onGetAgencyPhotosFinished(false, null, null);
					}
				} catch (JSONException e) {
					listener.onGetAgencyPhotosFinished(false, null, null);
				}
			}
			
		}.execute();
	}
	
	/**
	 * On failure both page and photos are null.
	 */
	public interface OnGetAgencyPhotosFinishedListener {
		void onGetAgencyPhotosFinished(boolean succeed, Page page, List<Photo> photos);
	}
}
