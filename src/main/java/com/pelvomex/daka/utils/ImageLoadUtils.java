/*
 * Loads an image URL into an ImageView through Glide, cropped to a circle, with the default avatar
 * drawable shown while loading.
 */
package com.pelvomex.daka.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelvomex.daka.R;

public class ImageLoadUtils {
    public static void loadRoundImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_mine_avatar))
                .into(imageView);
    }
}
