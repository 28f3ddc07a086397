/*
 * Helpers used around capture and sharing. They render a view to a bitmap, convert Chinese text to
 * pinyin and register a saved file with the media scanner. They also share a file through a
 * chooser and report ad events to the server.
 */
package com.pelvomex.daka.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.pelvomex.daka.net.ServerApi;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.File;

public class Utils {

    /** Draws the view (measured first if it has no size yet) into an ARGB_8888 bitmap. */
    public static Bitmap convertViewToBitmap(View view) {
        // A view that is not laid out yet is measured without limits and laid out at its natural
        // size. createBitmap throws if either size is still 0.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Lower-case toneless pinyin of the Chinese characters; other characters are kept. */
    public static String getPingYin(String src) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : src.toCharArray()) {
            String[] pinyin = null;
            try {
                // A character with several readings returns all of them and the first is used; a
                // non-Chinese character returns null and is appended as it is.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void notifyMediaToGallery(Context context, File file) {
        // Null mime types and a null callback let the scanner infer the type and report no result.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void shareImage(Context context, String path) {
        share(context, path, "image/*");
    }

    public static void shareVideo(Context context, String path) {
        share(context, path, "video/*");
    }

    private static void share(Context context, String path, String type) {
        // The authority must match a FileProvider registered as <package>.fileprovider, and the
        // path must lie under its configured roots, else getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app temporary read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /** Reports an ad event (showOrClick: 0 show, 1 click) of adType; the server takes the type only. */
    public static void postAd(View view, GMAdEcpmInfo ecpmInfo, int showOrClick, int adType) {
        ServerApi.postAdToServer(adType);
    }

    /** No-op: the ad stand-in never loads an ad, so there is nothing to preload. */
    public static void preLoadAd(Activity activity, int count) {
    }
}
