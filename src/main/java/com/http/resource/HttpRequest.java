/*
 * Request message holding a URI and a status code alongside the header and body storage inherited
 * from HttpMessageBase.
 */
package com.http.resource;

public class HttpRequest extends HttpMessageBase implements HttpRequestWriter {
    private short statusCode;
    private String uri;
    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public void setStatusCode(short statusCode) {
        this.statusCode = statusCode;
    }
}
