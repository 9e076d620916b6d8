package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;

import java.lang.ref.WeakReference;

/**
 * Stand-in for PictureSelector 2.x's option chain (com.luck.picture.lib, not served). forResult
 * starts the system picker; the options it keeps (count, compression) are applied by
 * PictureSelector.obtainMultipleResult to the picks. The system picker draws its own grid, so
 * the image engine and the WeChat style, which style the library's own gallery, are not used.
 */
public final class PictureSelectionModel {
    /** The options of the last picker started, read back when its result comes in. */
    static PictureSelectionModel last;

    private final WeakReference<Activity> activity; // kept in 'last', so not holding the Activity
    private final int chooseMode;
    final Context context;
    int maxSelectNum = 9;
    boolean compress;
    int minimumCompressSize = 100;

    PictureSelectionModel(Activity activity, int chooseMode) {
        this.activity = new WeakReference<>(activity);
        this.chooseMode = chooseMode;
        this.context = activity.getApplicationContext();
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel isWeChatStyle(boolean weChatStyle) {
        return this;
    }

    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** In KB: smaller pictures are not compressed. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        this.minimumCompressSize = kb;
        return this;
    }

    /** ACTION_GET_CONTENT (several at once when maxSelectNum > 1), or ACTION_PICK where nothing handles that. */
    public void forResult(int requestCode) {
        Activity activity = this.activity.get();
        if (activity == null) {
            return;
        }
        boolean images = chooseMode == PictureMimeType.ofImage();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(images ? "image/*" : "*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_PICK, images ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Files.getContentUri("external"));
        }
        last = this;
        activity.startActivityForResult(intent, requestCode);
    }
}
