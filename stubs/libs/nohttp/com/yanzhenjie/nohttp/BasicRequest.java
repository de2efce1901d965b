// Stand-in for NoHttp's BasicRequest: address, method, parameters, headers and timeouts of a request, sent over
// HttpURLConnection.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BasicRequest {
    private final String url;
    private final RequestMethod method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    protected BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    /**
     * A repeated key replaces the earlier value in this stub, whereas NoHttp's add keeps every
     * value under the key and leaves replacing to set.
     */
    public BasicRequest add(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * A repeated header name likewise replaces the earlier value here, whereas NoHttp's addHeader
     * keeps both values and setHeader is the call that replaces.
     */
    public BasicRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /** Opens the connection and sends the request: parameters in the query, or form-encoded in a POST/PUT body. */
    public HttpURLConnection connect() throws IOException {
        String query = encode(params);
        String address = url;
        if (!method.allowsBody() && !query.isEmpty()) {
            address += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod(method.name());
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (method.allowsBody()) {
            byte[] body = query.getBytes(StandardCharsets.UTF_8);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        return connection;
    }

    public static Headers headersOf(HttpURLConnection connection) {
        Headers headers = new Headers();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() != null) {
                headers.put(field.getKey(), field.getValue());
            }
        }
        return headers;
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return query.toString();
    }
}
