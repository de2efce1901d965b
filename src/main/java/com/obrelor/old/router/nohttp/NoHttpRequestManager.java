/*
 * Builds NoHttp requests to the router's web server and puts them on NoHttp's shared queues:
 * string and JSON requests go on the request queue, downloads on the download queue. requestCookie
 * comes first, since it stores the session cookie. The download and file-operation calls take that
 * cookie as an argument and send it as a Cookie header. Answers reach an HttpListener through the
 * private Listener adapter, which drops start and finish.
 */
package com.obrelor.old.router.nohttp;

import android.content.Context;

import com.obrelor.router.network.net.constants.Constants;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

import java.util.List;

/**
 * Requests to the router's web server (Constants.USB_IP) for its USB storage: the login that
 * gives the session cookie and stok, downloads and file operations.
 */
public class NoHttpRequestManager {

    /**
     * Logs in as user; on success the session cookie is kept in Constants.USB_COOKIE and the body
     * ({"code", "stok"}) goes to the listener.
     */
    public static void requestCookie(Context context, String user, String password, HttpListener<String> listener) {
        // Credentials go as POST form fields, not in the URL.
        Request<String> request = NoHttp.createStringRequest(Constants.USB_IP + "/login/Auth", RequestMethod.POST);
        request.add("username", user);
        request.add("password", password);
        // Every request here is queued with what 0, so a listener shared by several requests
        // cannot tell them apart by what.
        NoHttp.getRequestQueueInstance().add(0, request, new Listener<String>(listener) {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only the first Set-Cookie header is kept, and only its name=value part: for
                // "sid=ab12; path=/" the split on ";" leaves "sid=ab12". Without such a header,
                // the previous USB_COOKIE stays.
                List<String> cookies = response.getHeaders() == null ? null : response.getHeaders().get("Set-Cookie");
                if (cookies != null && !cookies.isEmpty()) {
                    Constants.USB_COOKIE = cookies.get(0).split(";")[0];
                }
                // The cookie is stored before the listener runs, so the listener can use it at
                // once.
                super.onSucceed(what, response);
            }
        });
    }

    public static void requestDownload(int what, String url, String folder, String fileName, boolean isRange,
                                       boolean isDeleteOld, String cookie, DownloadListener listener) {
        DownloadRequest request = NoHttp.createDownloadRequest(url, folder, fileName, isRange, isDeleteOld);
        request.addHeader("Cookie", cookie);
        // The caller's what is passed on, so one DownloadListener can tell several downloads
        // apart.
        NoHttp.getDownloadQueueInstance().add(what, request, listener);
    }

    /**
     * A file operation (op "4": delete) on path.
     */
    public static void requestDelete(Context context, String url, String op, String path, String cookie,
                                     HttpListener<JSONObject> listener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.addHeader("Cookie", cookie);
        request.add("op", op);
        request.add("path", path);
        NoHttp.getRequestQueueInstance().add(0, request, new Listener<>(listener));
    }

    /**
     * Behaves as HttpResponseListener does: success and failure are forwarded, and start and
     * finish are ignored.
     */
    private static class Listener<T> implements OnResponseListener<T> {
        private final HttpListener<T> listener;

        Listener(HttpListener<T> listener) {
            this.listener = listener;
        }

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<T> response) {
            listener.onSucceed(what, response);
        }

        @Override
        public void onFailed(int what, Response<T> response) {
            listener.onFailed(what, response);
        }

        @Override
        public void onFinish(int what) {
        }
    }
}
