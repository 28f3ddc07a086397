/*
 * Collects a feedback message: types picked in a three-column grid, free text and up to three
 * images from the system picker. Picked images are decoded into Bitmaps and kept in images, which
 * also feeds the thumbnail adapter. submit checks for text, reads the selected types from the
 * grid's views, encodes each image as a JPEG in Base64 and sends everything through
 * ServerApi.feedback. The screen closes only when the server reports success.
 */
package com.pelvomex.daka.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvomex.daka.R;
import com.pelvomex.daka.adapter.SuggestImgAdapter;
import com.pelvomex.daka.adapter.SuggestTypeAdapter;
import com.pelvomex.daka.net.ServerApi;
import com.pelvomex.daka.net.interceptors.OnResponseListener;
import com.pelvomex.daka.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Feedback: types, text and up to three pictures, sent to the server. */
public class SuggestionActivity extends AppCompatActivity {
    private static final int REQUEST_IMAGE = 1;
    private static final int MAX_IMAGES = 3;

    private RecyclerView rvType;
    private EditText etContent;
    private View tvAddImg;
    private SuggestImgAdapter imgAdapter;
    /**
     * Full decoded bitmaps stay in memory until the screen is gone, with at most MAX_IMAGES of
     * them.
     */
    private final List<Bitmap> images = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_suggestion);
        rvType = findViewById(R.id.rv_type);
        etContent = findViewById(R.id.et_content);
        tvAddImg = findViewById(R.id.tv_add_img);
        RecyclerView rvImg = findViewById(R.id.rv_img);

        rvType.setLayoutManager(new GridLayoutManager(this, 3));
        rvType.setAdapter(new SuggestTypeAdapter(this, Arrays.asList("功能建议", "水印问题", "拍照问题", "会员问题", "其他")));
        imgAdapter = new SuggestImgAdapter(this);
        rvImg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvImg.setAdapter(imgAdapter);

        findViewById(R.id.tv_close).setOnClickListener(new SuggestionCloseListener(this));
        tvAddImg.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE));
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled picker, and a result with no Uri.
        if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = decode(data.getData());
        // A picture that fails to decode is dropped silently. Past three pictures, new ones are
        // ignored.
        if (bitmap != null && images.size() < MAX_IMAGES) {
            images.add(bitmap);
            imgAdapter.setImags(images);
            // Hides the add button once the third image is in.
            tvAddImg.setVisibility(images.size() < MAX_IMAGES ? View.VISIBLE : View.GONE);
        }
    }

    private Bitmap decode(Uri uri) {
        // Try-with-resources closes the stream. Any failure while opening or decoding gives null.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private void submit() {
        String content = etContent.getText().toString();
        // Only empty text is rejected. Text of spaces only still goes through.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "请输入反馈内容");
            return;
        }
        // The type adapter keeps selection only in its views.
        List<String> types = new ArrayList<>();
        // Reads the selection from the rows currently attached to the grid, because the adapter
        // holds no state. With five types in three columns the grid is small.
        for (int i = 0; i < rvType.getChildCount(); i++) {
            TextView tvType = rvType.getChildAt(i).findViewById(R.id.tv_type);
            if (tvType.isSelected()) {
                types.add(tvType.getText().toString());
            }
        }
        List<String> imagesBase64 = new ArrayList<>();
        for (Bitmap bitmap : images) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 80 JPEG. NO_WRAP keeps each Base64 string on one line with no line breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            imagesBase64.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        }
        // The types are joined with commas, so two chosen types are sent as "a,b" and none as an
        // empty string.
        ServerApi.feedback(TextUtils.join(",", types), content, imagesBase64, new OnResponseListener() {
            @Override
            public void onSuccess(Object response) {
                ToastUtil.showToast(SuggestionActivity.this, "提交成功");
                finish();
            }

            @Override
            public void onError(String code, String error, String backUrl) {
                // On error the message is shown and the screen stays open with the input kept, so
                // the user can submit again.
                ToastUtil.showToast(SuggestionActivity.this, error);
            }
        });
    }
}
