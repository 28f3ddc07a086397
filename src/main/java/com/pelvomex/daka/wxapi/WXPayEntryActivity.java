/*
 * Passes the intent from a WeChat pay request to MyApplication.api and finishes immediately. The
 * SDK then calls onResp, which forwards the bare errCode through EventBus as an EB_PayResult.
 * Subscribers decide what success or failure means.
 */
package com.pelvomex.daka.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvomex.daka.MyApplication;
import com.pelvomex.daka.bean.EB_PayResult;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/** Receives the WeChat pay answer and posts it as EB_PayResult. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() current when the running activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        MyApplication.api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any response type is posted, and only its errCode is passed on.
        EventBus.getDefault().post(new EB_PayResult(resp.errCode));
    }
}
