/*
 * Holds the signed-in user's session and signs users in against the server. signIn posts the
 * credentials from an AsyncTask. On a 201 reply it builds the session from the body and installs
 * its authentication token as a default header on the shared HttpManager. It also saves the
 * session through ConfigManager and marks the user as logged in. initSession restores the saved
 * session and installs the same header, so later requests carry the token after either path.
 * onInit must run first to fetch both managers.
 */
package com.eltetro.android.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.api.ApiResult;
import com.eltetro.android.api.Session;
import com.eltetro.android.builder.SessionBuilder;
import com.eltetro.android.http.HttpException;
import com.eltetro.android.http.HttpResponseProxy;
import com.eltetro.android.interfaces.IManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager implements IManager
{
	private static final String TAG = "UserManager";
	
	private HttpManager mHttpManager;
	
	/**
	 * Only initSession and a successful signIn assign this.
	 */
	private Session mSession;
	
	private ConfigManager mConfigManager;

	@Override
	public void onInit()
	{
		this.mHttpManager = ElteTroApplication.getHttpManager();
		this.mConfigManager = ElteTroApplication.getConfigManager();
	}

	@Override
	public void onExit()
	{
	}

	public Session getSession()
	{
		return this.mSession;
	}
	
	public void initSession()
	{
		// Requires ConfigManager to hold a saved session, because the token is read from it
		// straight away.
		this.mSession = this.mConfigManager.getLastSession();
		List<BasicHeader> defaultHeaders = new ArrayList<BasicHeader>();
		defaultHeaders.add(new BasicHeader("Http-X-User-Access-Token", this.mSession.getAuthenticationToken()));
		// The list holds a single entry, so the token header is the only default header passed.
		this.mHttpManager.setDefaultHeaders(defaultHeaders);
	}
	
	public void signIn(final String account, final String password, final OnSignInFinishedListener listener)
	{
		AsyncTask<Void, Void, ApiResult> task = new AsyncTask<Void, Void, ApiResult>() {
			@Override
			protected ApiResult doInBackground(Void... args)
			{
				ApiResult retval = new ApiResult();
				HttpResponseProxy response;
				
				try {
					String uri = "http://server.example/api/v1/sign_in";

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The server expects the form fields user[login] and user[password].
					params.add(new BasicNameValuePair("user[login]", account));
					params.add(new BasicNameValuePair("user[password]", password));
					response = UserManager.this.mHttpManager.sendPostRequest(uri, params);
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
				
				try {
					// Success is 201 Created, not 200; a 200 reply takes the error path below.
					if ( result.getStatusCode() == HttpStatus.SC_CREATED ) {
						doc = new JSONObject(result.getData());
						UserManager.this.mSession = SessionBuilder.build(doc);
						// The header is installed before the listener runs, so requests made from
						// the callback already carry the new token.
						List<BasicHeader> defaultHeaders = new ArrayList<BasicHeader>();
						defaultHeaders.add(new BasicHeader("Http-X-User-Access-Token", UserManager.this.mSession.getAuthenticationToken()));
						UserManager.this.mHttpManager.setDefaultHeaders(defaultHeaders);
						// The session is saved so that initSession can restore it on the next
						// start.
						UserManager.this.mConfigManager.setLastSession(UserManager.this.mSession);
						UserManager.this.mConfigManager.setLogined(true);
						listener.onSignInFinished(true, null);
					} else {
						// For an HTTP error the body is read as JSON. If "error" is an array, its
						// first element becomes the message, for example {"error":["Bad
						// password"]} gives "Bad password", and an empty array gives "". Otherwise
						// a string "error" is used, or null when it is absent.
						if ( result.getStatusCode() != ApiResult.ERROR ) {
							doc = new JSONObject(result.getData());
							JSONArray errors = doc.optJSONArray("error");
							String errorMessage = ( errors != null ) ? errors.optString(0) : doc.optString("error", null);
							listener.onSignInFinished(false, errorMessage);
						} else {
							// A transport failure has no body to parse, so no message is given.
							listener.onSignInFinished(false, null);
						}
					}
				} catch (JSONException e) {
					// An error body that is not JSON also ends here, with no message.
					listener.onSignInFinished(false, null);
				}
			}
		};
		
		task.execute();
	}
	
	/**
	 * signIn的回调接口定义
	 */
	public interface OnSignInFinishedListener
	{
		/**
		 * 登录结束事件回调接口
		 * @param result 登录请求是否成功。
		 * @param error 错误信息。
		 */
		void onSignInFinished(boolean result, String error);
	}
}
