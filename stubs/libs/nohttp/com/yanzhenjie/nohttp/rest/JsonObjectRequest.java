// Stand-in for NoHttp's JsonObjectRequest: the response body as a JSON object.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the body's text, decoded by a StringRequest, as JSON.
 */
public class JsonObjectRequest extends Request<JSONObject> {
    private final StringRequest text;

    public JsonObjectRequest(String url, RequestMethod method) {
        super(url, method);
        text = new StringRequest(url, method);
    }

    @Override
    public JSONObject parseResponse(Headers headers, byte[] body) throws JSONException {
        return new JSONObject(text.parseResponse(headers, body));
    }
}
