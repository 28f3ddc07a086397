// Stand-in for the WeChat open SDK (billing and sign-in): pay answers unpaid, sign-in answers a fresh code.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {

    /**
     * appId and checkSignature are ignored here, and no WeChat app is ever contacted, unlike the
     * SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext());
    }

    private static class StandInApi implements IWXAPI {
        private static final String EXTRA_TYPE = "wx_stand_in_type";
        private static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
        private static final String EXTRA_CODE = "wx_stand_in_code";
        private static final String EXTRA_STATE = "wx_stand_in_state";
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always true, without the SDK's check against an installed WeChat.
            return true;
        }

        /** Answers through the app's wxapi entry activities, as WeChat would. */
        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = new Intent().putExtra(EXTRA_TYPE, req.getType())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (req instanceof PayReq) {
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
            } else if (req instanceof SendAuth.Req) {
                // Sign-in succeeds at once with errCode 0 and a random code made here, not one
                // issued by WeChat.
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra(EXTRA_ERR_CODE, 0)
                        .putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""))
                        .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else {
                return false;
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            if (type == PayReq.TYPE) {
                // Paying never completes: the user cancelled.
                PayResp resp = new PayResp();
                resp.errCode = -2;
                handler.onResp(resp);
            } else if (type == SendAuth.TYPE) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
            } else {
                return false;
            }
            return true;
        }
    }
}
