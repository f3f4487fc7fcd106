/*
 * Lets signpost's AbstractOAuthConsumer sign immutable OkHttp 2 requests. The consumer calls wrap
 * to get an HttpRequest view and reads the method, URL, headers, content type and body from it. It
 * then writes the result back through setHeader. Each write replaces the adapter's Request, so the
 * signed request must be taken from unwrap on the object sign returns; the Request passed in is
 * left as it was.
 */
package com.brarelin.libellis;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.http.HttpRequest;
import okio.Buffer;

/**
 * Signs OkHttp 2 requests. sign(request).unwrap() gives the signed Request; a form-encoded body
 * is part of the signature.
 */
public class OkHttpOAuthConsumer extends AbstractOAuthConsumer {

    public OkHttpOAuthConsumer(String consumerKey, String consumerSecret) {
        // The key and secret identify the app; the user's token is set separately with
        // setTokenWithSecret before sign.
        super(consumerKey, consumerSecret);
    }

    @Override
    protected HttpRequest wrap(Object request) {
        // Anything but an OkHttp Request fails here with ClassCastException.
        return new RequestAdapter((Request) request);
    }

    /**
     * A Request cannot be changed, so each header or URL change builds a new one in its place.
     */
    private static class RequestAdapter implements HttpRequest {
        /**
         * Not final, because each setter swaps in a rebuilt Request; unwrap returns the latest
         * one.
         */
        private Request request;

        RequestAdapter(Request request) {
            this.request = request;
        }

        public String getMethod() {
            return request.method();
        }

        public String getRequestUrl() {
            return request.urlString();
        }

        public void setRequestUrl(String url) {
            request = request.newBuilder().url(url).build();
        }

        public void setHeader(String name, String value) {
            // header() replaces any existing value under that name rather than adding a second
            // one.
            request = request.newBuilder().header(name, value).build();
        }

        public String getHeader(String name) {
            return request.header(name);
        }

        /**
         * Keeps one value per header name, because request.header returns a single value; the
         * HashMap does not keep the request's header order.
         */
        public Map<String, String> getAllHeaders() {
            Map<String, String> headers = new HashMap<String, String>();
            for (String name : request.headers().names()) {
                headers.put(name, request.header(name));
            }
            return headers;
        }

        public InputStream getMessagePayload() throws IOException {
            RequestBody body = request.body();
            if (body == null) {
                return null;
            }
            Buffer buffer = new Buffer();
            // The body is copied into an in-memory Buffer so signpost can read it as a stream.
            body.writeTo(buffer);
            return buffer.inputStream();
        }

        public String getContentType() {
            RequestBody body = request.body();
            // Null when there is no body or the body declares no media type, as with a GET.
            return body == null || body.contentType() == null ? null : body.contentType().toString();
        }

        public Object unwrap() {
            return request;
        }
    }
}
