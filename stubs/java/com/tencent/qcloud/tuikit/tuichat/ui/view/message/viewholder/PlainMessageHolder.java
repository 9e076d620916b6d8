/** Part of the chat kit stand-in (com.tencent.qcloud.tuikit.tuichat, not served): the row of the kit's own messages, the display text, a picture's thumbnail (a tap opens the preview) or a file (a tap saves it). */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.ImageUtil;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.message.FileMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.previewImgList.ImgListItemBean;
import com.tencent.qcloud.tuikit.tuichat.ui.page.ImagePreviewActivity;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * One holder renders text, picture and file beans alike, where the kit uses a separate holder for
 * each message kind. Its views are built in code, so getVariableLayout gives 0 and isHidden is
 * overridden to keep the row visible.
 */
public class PlainMessageHolder extends MessageContentHolder {
    private final TextView textView;
    private final ImageView imageView;

    public PlainMessageHolder(View itemView) {
        super(itemView);
        LinearLayout box = new LinearLayout(itemView.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(itemView.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.BLACK);
        box.addView(textView);
        imageView = new ImageView(itemView.getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = dp(itemView.getContext(), 120);
        imageView.setMaxWidth(size);
        imageView.setMaxHeight(size);
        box.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        msgContentFrame.addView(box);
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    protected boolean isHidden() {
        return false;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        textView.setText(msg.onGetDisplayString());
        imageView.setVisibility(View.GONE);
        imageView.setImageDrawable(null);
        if (msg instanceof ImageMessageBean) {
            showPicture((ImageMessageBean) msg);
        } else if (msg instanceof FileMessageBean) {
            msgContentFrame.setOnClickListener(v -> saveFile((FileMessageBean) msg));
        }
    }

    private void showPicture(ImageMessageBean msg) {
        textView.setText("");
        imageView.setVisibility(View.VISIBLE);
        imageView.setTag(msg);
        String path = previewPath(msg);
        if (path != null && new File(path).isFile()) {
            GlideEngine.loadImage(imageView, path);
        } else if (path != null) {
            msg.getImage(V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB).downloadImage(path, new V2TIMDownloadCallback() {
                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                }

                @Override
                public void onSuccess() {
                    if (imageView.getTag() == msg) {
                        GlideEngine.loadImage(imageView, path);
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    textView.setText(msg.onGetDisplayString());
                }
            });
        }
        msgContentFrame.setOnClickListener(v -> openPreview(msg));
    }

    /** The sender's own file when it is still there, else the downloaded thumbnail's path. */
    private static String previewPath(ImageMessageBean msg) {
        V2TIMImageElem elem = msg.getV2TIMMessage().getImageElem();
        if (msg.isSelf() && elem.getPath() != null && new File(elem.getPath()).isFile()) {
            return elem.getPath();
        }
        V2TIMImageElem.V2TIMImage thumb = msg.getImage(V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB);
        return thumb == null ? null : ImageUtil.generateImagePath(thumb.getUUID(), thumb.getType());
    }

    /** Opens the preview over all pictures of this chat, at the tapped one. */
    private void openPreview(ImageMessageBean tapped) {
        ArrayList<ImgListItemBean> items = new ArrayList<>();
        int position = 0;
        if (!(getBindingAdapter() instanceof MessageAdapter)) {
            return;
        }
        for (TUIMessageBean bean : ((MessageAdapter) getBindingAdapter()).getData()) {
            if (!(bean instanceof ImageMessageBean) || previewPath((ImageMessageBean) bean) == null) {
                continue;
            }
            ImageMessageBean image = (ImageMessageBean) bean;
            if (image == tapped) {
                position = items.size();
            }
            ImgListItemBean item = new ImgListItemBean();
            String path = previewPath(image);
            item.setPreviewPath(path);
            item.setOrigin(path.equals(image.getV2TIMMessage().getImageElem().getPath()));
            item.setmCurrentOriginalImage(image.getImage(V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN));
            items.add(item);
        }
        Intent intent = new Intent(itemView.getContext(), ImagePreviewActivity.class);
        intent.putExtra(ImagePreviewActivity.IMAGE_LIST, items);
        intent.putExtra(ImagePreviewActivity.IMAGE_POSITION, position);
        if (!(itemView.getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        itemView.getContext().startActivity(intent);
    }

    /** Saves the file into TUIConfig.getKxFileDownloadDir() under its own name. */
    private static void saveFile(FileMessageBean msg) {
        V2TIMFileElem elem = msg.getV2TIMMessage().getFileElem();
        String path = TUIConfig.getKxFileDownloadDir() + elem.getFileName();
        elem.downloadFile(path, new V2TIMDownloadCallback() {
            @Override
            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
            }

            @Override
            public void onSuccess() {
                ToastUtil.toastShortMessage("已保存到" + path);
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("保存失败：" + desc);
            }
        });
    }
}
