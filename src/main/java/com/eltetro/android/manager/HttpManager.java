/*
 * Thin layer over a single HttpClientProxy: each request and header method passes its arguments
 * straight to the proxy and returns its answer. The other managers here get their HttpManager from
 * ElteTroApplication.getHttpManager() and send every request through these methods. The proxy is
 * built in the constructor, so requests do not depend on onInit, which does nothing. onExit shuts
 * the proxy down.
 */
package com.eltetro.android.manager;

import com.eltetro.android.http.HttpClientProxy;
import com.eltetro.android.http.HttpException;
import com.eltetro.android.http.HttpResponseProxy;
import com.eltetro.android.interfaces.IManager;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public class HttpManager implements IManager {
    
    private HttpClientProxy mHttpClientProxy;
    
    public HttpManager() {
        // Created eagerly here rather than in onInit, so the instance can send requests as soon as
        // it exists.
        mHttpClientProxy = new HttpClientProxy();
    }
    
    @Override
    public void onInit() {        
    }
    
    @Override
    public void onExit() {
        // Shuts down the one proxy that every request method uses.
        mHttpClientProxy.shutdown();
    }
    
    /**
     * Headers are handed to the proxy, which sends them with its requests until
     * removeDefaultHeaders is called.
     */
    public void setDefaultHeaders(List<BasicHeader> defaultHeader) {
        mHttpClientProxy.setDefaultHeaders(defaultHeader);
    }
    
    public void removeDefaultHeaders() {
        mHttpClientProxy.removeDefaultHeaders();
    }
    
    /**
     * The HttpException comes from the proxy unchanged; callers here catch it and record
     * ApiResult.ERROR.
     */
    public HttpResponseProxy sendGetRequest(String url) throws HttpException {
        return mHttpClientProxy.sendGetRequest(url);
    }
    
    /**
     * requestData is passed to the proxy as the form fields of the POST.
     */
    public HttpResponseProxy sendPostRequest(String url, List<NameValuePair> requestData)
            throws HttpException {
        return mHttpClientProxy.sendPostRequest(url, requestData);
    }
    
    public HttpResponseProxy sendPutRequest(String url, List<NameValuePair> requestData)
            throws HttpException {
        return mHttpClientProxy.sendPutRequest(url, requestData);
    }
    
    public HttpResponseProxy sendDeleteRequest(String url) throws HttpException {
        return mHttpClientProxy.sendDeleteRequest(url);
    }
    
}
