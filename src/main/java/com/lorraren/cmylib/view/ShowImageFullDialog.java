/*
 * Dismissible dialog that shows one image, loaded from a Uri through GlideEngine, over a
 * half-dimmed window. Unlike the measuring dialogs it closes on back, on an outside touch, or on a
 * tap on the image itself.
 */
package com.lorraren.cmylib.view;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.fanwe.lib.dialog.impl.SDDialogBase;
import com.lorraren.cmylib.R;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

public class ShowImageFullDialog extends SDDialogBase {
    public ImageView img_show;

    public ShowImageFullDialog(Activity context, Uri uri) {
        super(context);
        setContentView(R.layout.show_image_dialog);
        setCanceledOnTouchOutside(true);
        getWindow().setDimAmount(0.5f);//设置黑暗度
        setCancelable(true);
        img_show = findViewById(R.id.img_show);
        GlideEngine.loadImage(img_show, uri);
        img_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
