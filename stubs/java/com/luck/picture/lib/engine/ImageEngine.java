package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Stand-in for PictureSelector 2.x's image loader contract (com.luck.picture.lib, not served): the
 * app's loader shows a picture by URL or path in an ImageView.
 */
public interface ImageEngine {
    void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView);
}
