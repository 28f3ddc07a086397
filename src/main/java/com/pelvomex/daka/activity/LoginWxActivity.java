/*
 * Starts a WeChat authorization when the user taps login, then waits. When an EB_UpdateUserInfo
 * event arrives on the main thread, the screen sets result 200 and closes. The WeChat reply itself
 * is handled outside this class. The agreement and privacy links and the back button are wired to
 * listener classes that take this activity.
 */
package com.pelvomex.daka.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvomex.daka.MyApplication;
import com.pelvomex.daka.R;
import com.pelvomex.daka.bean.EB_UpdateUserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.UUID;

/** WeChat sign-in; answers 200 once the user info has been refreshed. */
public class LoginWxActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_login_wx);
        // Registers before any tap so that an update posted while the screen is open is received.
        // onDestroy unregisters, so the bus does not keep the finished activity.
        EventBus.getDefault().register(this);
        findViewById(R.id.tv_back).setOnClickListener(new LoginWxBackListener(this));
        findViewById(R.id.tv_agreement).setOnClickListener(new LoginWxWebViewZeroListener(this));
        findViewById(R.id.tv_privacy).setOnClickListener(new LoginWxWebViewOneListener(this));
        findViewById(R.id.tv_login).setOnClickListener(v -> {
            SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info scope, not only the silent base scope.
            req.scope = "snsapi_userinfo";
            // A new random state value is made for each tap, so the value differs on every
            // request.
            req.state = UUID.randomUUID().toString();
            MyApplication.api.sendReq(req);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(EB_UpdateUserInfo event) {
        // Callers must check for 200, not RESULT_OK.
        setResult(200);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
