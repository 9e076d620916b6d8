/** Stand-in for the chat kit's GlideEngine (com.tencent.qcloud.tuicore, not served): static image loading handed on to Glide. */
package com.tencent.qcloud.tuicore.component.imageEngine.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;

public class GlideEngine {

    /** Loads a URL or file path, center-cropped with rounded corners of radius px. */
    public static void loadCornerImage(ImageView imageView, String filePath, RequestListener<Drawable> listener, float radius) {
        corner(Glide.with(imageView).load(filePath), listener, radius).into(imageView);
    }

    /** Loads a drawable resource, center-cropped with rounded corners of radius px. */
    public static void loadCornerImage(ImageView imageView, int resId, RequestListener<Drawable> listener, float radius) {
        corner(Glide.with(imageView).load(resId), listener, radius).into(imageView);
    }

    public static void loadImage(ImageView imageView, String filePath) {
        Glide.with(imageView).load(filePath).into(imageView);
    }

    public static void loadImage(ImageView imageView, Uri uri) {
        Glide.with(imageView).load(uri).into(imageView);
    }

    public static void loadImage(ImageView imageView, Bitmap bitmap) {
        Glide.with(imageView).load(bitmap).into(imageView);
    }

    private static RequestBuilder<Drawable> corner(RequestBuilder<Drawable> request, RequestListener<Drawable> listener, float radius) {
        int px = Math.round(radius);
        request = px > 0 ? request.transform(new CenterCrop(), new RoundedCorners(px)) : request.centerCrop();
        return request.listener(listener);
    }
}
