/*
 * Handles the intent the WeChat SDK sends back after a sign-in request, and the server login that
 * follows. Each intent goes to MyApplication.api, which calls onResp on this activity, and the
 * activity then finishes at once, so it shows nothing. A successful SendAuth response has its code
 * exchanged through ServerApi.wxLogin. The returned token and user id are stored, the user's info
 * is fetched with that id, and EB_UpdateUserInfo is posted. Each failure along the way ends in a
 * toast.
 */
package com.pelvomex.daka.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvomex.daka.MyApplication;
import com.pelvomex.daka.bean.EB_UpdateUserInfo;
import com.pelvomex.daka.bean.LoginInfo;
import com.pelvomex.daka.bean.UserInfo;
import com.pelvomex.daka.net.LoginNet;
import com.pelvomex.daka.net.Net;
import com.pelvomex.daka.net.ServerApi;
import com.pelvomex.daka.net.interceptors.OnResponseListener;
import com.pelvomex.daka.utils.JsonParser;
import com.pelvomex.daka.utils.SharePreferenceUtils;
import com.pelvomex.daka.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/** Receives the WeChat sign-in answer and logs in to the server with its code. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the intent being handled when
        // the running activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // The SDK reads the intent and reports back through onReq or onResp on this handler.
        MyApplication.api.handleIntent(intent, this);
        // Finishing happens whatever the outcome, so the network callbacks in onResp may run after
        // the activity is gone.
        finish();
    }

    /**
     * Requests started from the WeChat side are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The application context is captured because this activity finishes right after dispatch,
        // and the toasts in the callbacks must outlive it.
        Context context = getApplicationContext();
        // Only an auth response with errCode 0 goes on. A cancel, a refusal or any other response
        // type shows the failure toast and stops.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != 0) {
            ToastUtil.showToast(context, "登录失败");
            return;
        }
        ServerApi.wxLogin(((SendAuth.Resp) resp).code, new OnResponseListener() {
            @Override
            public void onSuccess(Object response) {
                // The login reply arrives as a JSON string and is parsed into LoginInfo.
                LoginInfo loginInfo = JsonParser.fromJson((String) response, LoginInfo.class);
                // The order is: clear both network singletons, save the new token, record the user
                // id, and only then request the user info for that id.
                Net.get().clear();
                LoginNet.get().clear();
                SharePreferenceUtils.saveToken(context, loginInfo.getAuthorization());
                MyApplication.setUserId(loginInfo.getUserId());
                ServerApi.getUserInfo(loginInfo.getUserId(), new OnResponseListener() {
                    @Override
                    public void onSuccess(Object response) {
                        // Unlike the login reply above, this response is cast straight to UserInfo
                        // without parsing.
                        MyApplication.setUserInfo((UserInfo) response);
                        EventBus.getDefault().post(new EB_UpdateUserInfo(true));
                    }

                    @Override
                    public void onError(String code, String error, String backUrl) {
                        ToastUtil.showToast(context, error);
                    }
                });
            }

            @Override
            public void onError(String code, String error, String backUrl) {
                // Only the server's error text is shown; code and backUrl are not used.
                ToastUtil.showToast(context, error);
            }
        });
    }
}
