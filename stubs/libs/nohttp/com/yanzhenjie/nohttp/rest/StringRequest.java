// Stand-in for NoHttp's StringRequest: the response body as text (UTF-8 unless the response names a charset).
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the first charset parameter of the first Content-Type value, and an unsupported name keeps
 * UTF-8.
 */
public class StringRequest extends Request<String> {
    private static final Pattern CHARSET = Pattern.compile("charset=\\s*\"?([^\\s;\"]+)", Pattern.CASE_INSENSITIVE);

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public String parseResponse(Headers headers, byte[] body) {
        Charset charset = StandardCharsets.UTF_8;
        List<String> type = headers.get("Content-Type");
        if (type != null && !type.isEmpty()) {
            Matcher matcher = CHARSET.matcher(type.get(0));
            if (matcher.find() && Charset.isSupported(matcher.group(1))) {
                charset = Charset.forName(matcher.group(1));
            }
        }
        return new String(body, charset);
    }
}
