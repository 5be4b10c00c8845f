/*
 * Fetches shop categories and paged shop lists from the server's JSON API and passes the parsed
 * results to listeners supplied by the caller. Each request method builds its own AsyncTask.
 * doInBackground sends a GET through the application's shared HttpManager and stores the status
 * code and body in an ApiResult. onPostExecute then parses that body on the UI thread and reports
 * success or failure to the listener. onInit must run before any request, because it is what
 * fetches the HttpManager.
 */
package com.eltetro.android.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.api.ApiResult;
import com.eltetro.android.api.Page;
import com.eltetro.android.api.Shop;
import com.eltetro.android.api.ShopCategory;
import com.eltetro.android.builder.PageBuilder;
import com.eltetro.android.builder.ShopBuilder;
import com.eltetro.android.builder.ShopCategoryBuilder;
import com.eltetro.android.http.HttpException;
import com.eltetro.android.http.HttpResponseProxy;
import com.eltetro.android.interfaces.IManager;

import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopManager implements IManager
{
	private static final String TAG = "ShopManager";
	
	/**
	 * Set by onInit; every request in this class goes through this one instance.
	 */
	private HttpManager mHttpManager;
	
	@Override
	public void onInit()
	{
		this.mHttpManager = ElteTroApplication.getHttpManager();
	}

	@Override
	public void onExit()
	{
	}
	
	// 获取商家种类
	public void getShopCategories(final OnGetShopCategoriesFinishedListener listener)
	{
		// doInBackground runs off the UI thread and onPostExecute runs on it, so the listener may
		// update views directly.
		AsyncTask<Void, Void, ApiResult> task = new AsyncTask<Void, Void, ApiResult>() {
			@Override
			protected ApiResult doInBackground(Void... args)
			{
				ApiResult retval = new ApiResult();
				HttpResponseProxy response;
				
				try {
					String uri = "http://server.example/api/v1/shop_categories";
					response = ShopManager.this.mHttpManager.sendGetRequest(uri);
					retval.setStatusCode(response.getStatusCode());
					retval.setData(response.asString());
				} catch (HttpException e) {
					// A transport failure leaves no body; only the ERROR status marks the result.
					retval.setStatusCode(ApiResult.ERROR);
					Log.e(TAG, e.toString());
				}
				
				return retval;
			}
			
			@Override
			protected void onPostExecute(ApiResult result)
			{
				JSONArray doc;
				List<ShopCategory> shopCategories;
				
				try {
					// Any status other than 200 reports failure with a null list. A body that is
					// not a JSON array lands in the catch and also reports failure.
					if ( result.getStatusCode() == HttpStatus.SC_OK ) {
						// 返回内容是一个json数组
						doc = new JSONArray(result.getData());
						shopCategories = ShopCategoryBuilder.buildList(doc);
						listener.onGetShopCategoriesFinished(true, shopCategories);
					} else {
						listener.onGetShopCategoriesFinished(false, null);
					}
				} catch (JSONException e) {
					listener.onGetShopCategoriesFinished(false, null);
				}
			}
		};
		
		// AsyncTask requires execute to be called on the UI thread, so this method must be called
		// there too. A fresh task is built per call because a task can run only once.
		task.execute();
	}
	
	public void getShops(final int category, final int page, final OnGetShopsFinishedListener listener)
	{
		AsyncTask<Void, Void, ApiResult> task = new AsyncTask<Void, Void, ApiResult>() {
			@Override
			protected ApiResult doInBackground(Void... args)
			{
				ApiResult retval = new ApiResult();
				HttpResponseProxy response;
				
				try {
					String uri = "http://server.example/api/v1/shops";

					// For example, category 3 and page 2 give ".../shops?by_category=3&page=2".
					uri += "?by_category=" + category + "&page=" + page;
					response = ShopManager.this.mHttpManager.sendGetRequest(uri);
					retval.setStatusCode(response.getStatusCode());
					retval.setData(response.asString());
				} catch (HttpException e) {
					retval.setStatusCode(ApiResult.ERROR);
					Log.e(TAG, e.toString());
				}
				
				return retval;
			}
			
			@Override
			protected void onPostExecute(ApiResult result)
			{
				JSONObject doc;
				// This local shadows the page number parameter, which the request has already
				// used.
				Page page;
				List<Shop> items;
				
				try {
					if ( result.getStatusCode() == HttpStatus.SC_OK ) {
						doc = new JSONObject(result.getData());
						// optJSONObject and optJSONArray return null when the key is missing or
						// holds the wrong type, so the builders receive null instead of an
						// exception being thrown.
						page = PageBuilder.build(doc.optJSONObject("page"));
						items = ShopBuilder.buildList(doc.optJSONArray("entries"));
						listener.onGetShopsFinished(true, page, items);
					} else {
						listener.onGetShopsFinished(false, null, null);
					}
				} catch (JSONException e) {
					listener.onGetShopsFinished(false, null, null);
				}
			}
		};
		
		task.execute();
	}
	
	/**
	 * getShopCategories的回调接口定义
	 */
	public interface OnGetShopCategoriesFinishedListener
	{
		/**
		 * 获取商家种类结束事件回调接口
		 * @param result 请求结果是否成功。
		 * @param shopCategories 商家种类列表
		 */
		void onGetShopCategoriesFinished(boolean result, List<ShopCategory> shopCategories);
	}
	
	/**
	 * getShops的回调接口定义
	 */
	public interface OnGetShopsFinishedListener
	{
		/**
		 * 获取商家http请求的回调函数
		 * @param result 请求结果是否成功。
		 * @param page 分页数据
		 * @param items 商家列表
		 */
		void onGetShopsFinished(boolean result, Page page, List<Shop> items);
	}
}
