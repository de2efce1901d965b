/*
 * Fetches three things for the settings view and hands each result back through the view
 * interface: the router operation mode through the request service, the monthly report dates
 * through a NoHttp GET request, and the cloud account bound to the router. The operation mode
 * request retries on timeout, and currentGetWorkModeNum is the attempt counter shared across those
 * retries. getWorkModeTask resets that counter, so callers start a fresh retry sequence through it
 * rather than through getWorkMode. The constructor registers the presenter with the view, so the
 * view's presenter field is set once construction finishes.
 */
package com.obrelor.old.router.Anew.EasyMesh.SettingBox;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrelor.old.router.Anew.EasyMesh.MonthReport.MonthSelectBean;
import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.old.router.nohttp.HttpListener;
import com.obrelor.old.router.nohttp.HttpResponseListener;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0318Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2343Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.constants.ErrorCode;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

import org.json.JSONObject;

public class SettingBoxPresenter extends BaseModel implements SettingBoxContract.IPresenter{
    SettingBoxContract.IView mView;
    private List<Onhosts.DevicMarks> marksList;
    /**
     * Counts consecutive timeouts within one work-mode sequence; it is reset on success, on final
     * failure and by getWorkModeTask.
     */
    private int currentGetWorkModeNum = 0;

    public SettingBoxPresenter(SettingBoxContract.IView view) {
        mView = view;
        mView.setPresenter(this);
    }


    @Override
    public void getWorkModeTask() {
        currentGetWorkModeNum = 0;
        getWorkMode();
    }

    @Override
    public void getWorkMode() {
        mRequestService.em_GetOperationMode(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // Resetting here means a later timeout starts counting from zero again.
                currentGetWorkModeNum = 0;
                Protocal2343Parser parser = (Protocal2343Parser) result;
                mView.showWorkModeSuccess(parser.getWorkMode().getMode());
            }
            @Override
            public void onFailure(int responseCode) {
                // Only timeouts are retried; any other code is reported at once. Trace: timeouts
                // take the count to 1, 2 and 3, each followed by a retry, and the fourth timeout
                // makes it 4, which is greater than 3. So at most four requests are sent before
                // showWorkModeFailed is called.
                if (responseCode == ErrorCode.ERROR_TIMEOUT) {
                    currentGetWorkModeNum++;
                    if(currentGetWorkModeNum > 3) {
                        currentGetWorkModeNum = 0;
                        mView.showWorkModeFailed(responseCode);
                    } else {
                        getWorkMode();
                    }
                } else {
                    mView.showWorkModeFailed(responseCode);
                }
            }
        });
    }

    @Override
    public void getReport(String sn) {
        // No serial number means there is nothing to query, so the view is told there is no
        // report.
        if(TextUtils.isEmpty(sn)) {
            mView.showMonthFail();
            return;
        }
        // The endpoint can be overridden with the app.old.reportUrl system property; if the
        // property is not set, the built-in default is used.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(System.getProperty("app.old.reportUrl", "http://report.cloud.example/tdwifi-monthly-report-api/show/dates/v1"), RequestMethod.GET);
        // Connect and read timeouts are each 5000 ms; a timeout is delivered to onFailed, which
        // hides the month entry.
        request.setConnectTimeout(5000);
        request.setReadTimeout(5000);
        request.add("sn", sn);
        NoHttp.getRequestQueueInstance().add(0, request, new HttpResponseListener<>(new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                LogUtil.d("remmmmmmmmmmm", response.get().toString());
                try {
                    MonthSelectBean bean = new Gson().fromJson(response.get().toString(), MonthSelectBean.class);
                    // A report counts as present only when code is "0" and data is non-empty. A
                    // missing code or data field, or unparsable JSON, throws inside the try and
                    // ends in showMonthFail.
                    if(bean.code.equals("0") && !bean.data.isEmpty()) {
                        mView.showMonthReport(bean.data);
                    }  else {
                        mView.showMonthFail();
                    }
                } catch (Exception e) {
                    mView.showMonthFail();
                }

            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                LogUtil.d("remmmmmmmm----", response.toString());
                mView.showMonthFail();
            }
        }));
    }

    @Override
    public void getBindAccount() {
        mRequestService.requestCloudAccount(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0318Parser parser = (Protocal0318Parser) result;
                // A null or empty account is passed on as an empty string, so the view always
                // receives a non-null value.
                if (!TextUtils.isEmpty(parser.account)) {
                    mView.setAccount(parser.account);
                } else {
                    mView.setAccount("");
                }
            }

            @Override
            public void onFailure(int responseCode) {
                LogUtil.i("--------responseCode",responseCode+"");
                // A failed lookup is treated the same as no bound account, which makes setAccount
                // clear isMasterAccount.
                mView.setAccount("");
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }
}
