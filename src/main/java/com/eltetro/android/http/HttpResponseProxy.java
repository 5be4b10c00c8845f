/*
 * Wraps one HttpResponse and exposes its status and body, either as a raw stream or fully read
 * into a UTF-8 string. Reading through asString also consumes the entity, which frees the
 * underlying connection.
 */
package com.eltetro.android.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;

public class HttpResponseProxy {

    private HttpResponse mHttpResponse;

    public HttpResponseProxy(HttpResponse httpResponse) {
        this.mHttpResponse = httpResponse;
    }

    /**
     * Returns 0 when there is no body; an entity of unknown length reports -1.
     */
    public long getContentLength() {
        HttpEntity entity = mHttpResponse.getEntity();
        if (entity != null)
            return entity.getContentLength();
        else
            return 0;
    }

    // get response status code
    public int getStatusCode() {
        return mHttpResponse.getStatusLine().getStatusCode();
    }

    // get entity as a stream
    public InputStream asStream() throws HttpException {
        // Returns null when the response has no body; the caller owns the returned stream and has
        // to read or close it.
        try {
            InputStream input = null;
            HttpEntity entity = mHttpResponse.getEntity();
            if (entity != null) {
                input = entity.getContent();
            }
            return input;
        } catch (IllegalStateException e) {
            throw new HttpException(e.getMessage(), e);
        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        }
    }

    // get entity as a string
    public String asString() throws HttpException {
        try {
            HttpEntity entity = mHttpResponse.getEntity();
            if (entity == null) { throw new HttpException(); }

            InputStream instream = entity.getContent();
            if (instream == null) { throw new HttpException(); }

            // Decodes as UTF-8 whatever charset the response declares.
            Reader reader = new BufferedReader(new InputStreamReader(instream, HTTP.UTF_8));

            // Sizes the buffer from the declared length, falling back to 4096 characters when it
            // is unknown (-1), so a 200-byte body starts with capacity 200.
            int length = (int) entity.getContentLength();
            if (length < 0) {
                length = 4096;
            }
            StringBuilder buf = new StringBuilder(length);
            try {
                char[] tmp = new char[1024];
                int readSize = 0;
                // Appends chunks of up to 1024 chars in order until read returns -1 at end of
                // stream.
                while ((readSize = reader.read(tmp)) > 0) {
                    buf.append(tmp, 0, readSize);
                }
            } finally {
                reader.close();
            }
            // Marks the body fully consumed so the pooled connection can be reused.
            entity.consumeContent();
            return buf.toString();
        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        }
    }
}
