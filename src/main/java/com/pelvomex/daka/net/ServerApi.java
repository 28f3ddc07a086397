/*
 * Builds requests against the server_url base and sends them asynchronously through OkHttp. A
 * network failure, a parse error or a code other than 200 reaches onError. A code of 200 passes
 * its data element through the call's converter to onSuccess. Login calls use the token-free
 * client and the other calls the token-carrying one. Both callbacks are posted to the main looper,
 * so listeners may touch views.
 */
package com.pelvomex.daka.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvomex.daka.MyApplication;
import com.pelvomex.daka.R;
import com.pelvomex.daka.bean.MyAppServerConfigInfo;
import com.pelvomex.daka.bean.OrderInofBean;
import com.pelvomex.daka.bean.UserInfo;
import com.pelvomex.daka.net.interceptors.OnResponseListener;
import com.pelvomex.daka.utils.SharePreferenceUtils;

import org.json.JSONArray;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The app's server calls: JSON {"code":200,"msg":..,"data":..} over HTTP, answers on the main thread. */
public class ServerApi {
    /**
     * Each POST body is a map serialised by Gson and sent with this content type.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    /**
     * Turns the envelope's data element into the object handed to onSuccess; any exception it
     * throws goes to onError with the HTTP status.
     */
    private interface Converter {
        Object convert(JsonElement data) throws Exception;
    }

    public static void getSystemConfig(OnResponseListener l) {
        get(Net.get().client(), url("api/config"), data -> GSON.fromJson(data, MyAppServerConfigInfo.class), l);
    }

    /** Device login; answers the raw JSON String of LoginInfo. */
    public static void login(OnResponseListener l) {
        // LinkedHashMap keeps the keys in insertion order in the JSON body.
        Map<String, Object> body = new LinkedHashMap<>();
        // ANDROID_ID, or a random id stored in preferences when that is empty.
        body.put("deviceId", deviceId(MyApplication.getmInstance()));
        body.put("oaId", MyApplication.oaId);
        // Login goes through the client without an Authorization header, since no token exists
        // yet.
        post(LoginNet.get().client(), "api/login/device", body, JsonElement::toString, l);
    }

    /** WeChat sign-in with the auth code; answers the raw JSON String of LoginInfo. */
    public static void wxLogin(String code, OnResponseListener l) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        post(LoginNet.get().client(), "api/login/wechat", body, JsonElement::toString, l);
    }

    public static void getUserInfo(String userId, OnResponseListener l) {
        // addQueryParameter percent-encodes the id before it is added to the URL.
        HttpUrl url = url("api/user/info").newBuilder().addQueryParameter("userId", userId).build();
        get(Net.get().client(), url, data -> GSON.fromJson(data, UserInfo.class), l);
    }

    /** Fire and forget. */
    public static void postAdToServer(int type) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("type", type);
        // With no converter and no listener, the answer is read and discarded and failures are
        // dropped.
        post(Net.get().client(), "api/ad/report", body, null, null);
    }

    /** Answers an org.json.JSONArray of VipPackageInfo JSON. */
    public static void getMemberDetail(OnResponseListener l) {
        get(Net.get().client(), url("api/member/packages"), data -> new JSONArray(data.toString()), l);
    }

    /** payIndex 0 WeChat, 1 Alipay; answers an OrderInofBean.OrderInfoBean. */
    public static void memberBuy(int forever, int payIndex, int packageType, OnResponseListener l) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("forever", forever);
        body.put("payType", payIndex);
        body.put("packageType", packageType);
        post(Net.get().client(), "api/member/buy", body, data -> GSON.fromJson(data, OrderInofBean.OrderInfoBean.class), l);
    }

    /** Answers null on success. */
    public static void feedback(String types, String content, List<String> imagesBase64, OnResponseListener l) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("types", types);
        body.put("content", content);
        body.put("images", imagesBase64);
        // The converter ignores data, so success delivers null.
        post(Net.get().client(), "api/feedback", body, data -> null, l);
    }

    private static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // TextUtils.isEmpty covers both a null and an empty ANDROID_ID.
        return TextUtils.isEmpty(id) ? SharePreferenceUtils.getDeviceId(context) : id;
    }

    private static HttpUrl url(String path) {
        // Plain concatenation: the paths have no leading slash, so the base must end with one.
        // HttpUrl.get throws on a malformed result.
        return HttpUrl.get(MyApplication.getmInstance().getString(R.string.server_url) + path);
    }

    private static void get(OkHttpClient client, HttpUrl url, Converter converter, OnResponseListener l) {
        call(client, new Request.Builder().url(url).get().build(), converter, l);
    }

    private static void post(OkHttpClient client, String path, Object body, Converter converter, OnResponseListener l) {
        Request request = new Request.Builder().url(url(path)).post(RequestBody.create(JSON, GSON.toJson(body))).build();
        call(client, request, converter, l);
    }

    private static void call(OkHttpClient client, Request request, Converter converter, OnResponseListener l) {
        // enqueue runs the callback on OkHttp's background threads, which is why results are
        // posted back to the main looper.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(l, "-1", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A missing body, non-JSON text or a missing code field throws here and is
                    // reported by the catch with the HTTP status.
                    JsonObject envelope = GSON.fromJson(response.body().string(), JsonObject.class);
                    int code = envelope.get("code").getAsInt();
                    if (code != 200) {
                        JsonElement msg = envelope.get("msg");
                        // A null or JSON-null msg becomes an empty string; e.g. {"code":401} gives
                        // onError("401", "", null).
                        error(l, String.valueOf(code), msg == null || msg.isJsonNull() ? "" : msg.getAsString());
                        return;
                    }
                    // data may be absent; envelope.get then returns null, and the converter
                    // decides what that means.
                    Object result = converter == null ? null : converter.convert(envelope.get("data"));
                    if (l != null) {
                        new Handler(Looper.getMainLooper()).post(() -> l.onSuccess(result));
                    }
                } catch (Exception e) {
                    // Here the code is the HTTP status, e.g. "500" for a non-JSON error page, not
                    // the envelope code.
                    error(l, String.valueOf(response.code()), e.getMessage());
                } finally {
                    // Closing in finally releases the response on every path, including the early
                    // return.
                    response.close();
                }
            }
        });
    }

    /**
     * backUrl is always null from this class.
     */
    private static void error(OnResponseListener l, String code, String message) {
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onError(code, message, null));
        }
    }
}
