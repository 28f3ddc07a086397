/*
 * Shows one of two bundled HTML pages with a matching title, chosen by the int "type" extra.
 * goWebView is the way to open it.
 */
package com.pelvomex.daka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvomex.daka.R;

/** Shows the user agreement (type 0) or the privacy policy (type 1) from the app's assets. */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Launches with the given context. A non-activity context would need the new-task flag, which
     * is not added here.
     */
    public static void goWebView(Context context, int type) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_web_view);
        // A missing extra reads as 0, the agreement. Any value other than 0 shows the privacy
        // page.
        boolean agreement = getIntent().getIntExtra("type", 0) == 0;
        ((TextView) findViewById(R.id.tv_title)).setText(agreement ? "用户协议" : "隐私政策");
        ((WebView) findViewById(R.id.web_view)).loadUrl(agreement
                ? "file:///android_asset/agreement.html" : "file:///android_asset/privacy.html");
        findViewById(R.id.tv_close).setOnClickListener(new WebViewCloseListener(this));
    }
}
