/*
 * Binds each ImgListItemBean to one preview page with a zoomable image, a "view original" button
 * and a save button. For items that are not yet original, tapping the button downloads the full
 * image through the IM SDK, shows the percentage on the button and, on success, reports the
 * position and local path to the registered listener. Original items hide the button and tell the
 * listener when their preview could not be drawn. The save button copies the preview file into the
 * export directory under a timestamped name. Callbacks reach the Activity only after
 * setOnAdapter4ImgListListener has been called.
 */
package com.tencent.qcloud.tuikit.tuichat.previewImgList;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorraren.cmylib.CmyTools;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.tencent.qcloud.tuicore.util.ImageUtil;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.component.photoview.view.PhotoView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class Adapter4ImgList extends BaseQuickAdapter<ImgListItemBean, BaseViewHolder> {

    /**
     * Nullable; each callback site checks for null, so leaving it unset just silences the
     * notifications.
     */
    private OnAdapter4ImgListListener mListener;

    public Adapter4ImgList(List<ImgListItemBean> list) {
        // Every page is inflated from the same item layout that holds the photo view and both
        // buttons.
        super(R.layout.photo_preview_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgListItemBean bean) {
        final String previewPath = bean.getPreviewPath();
        Uri previewUri = FileUtil.getUriFromPath(previewPath);
        final V2TIMImageElem.V2TIMImage mCurrentOriginalImage = bean.getmCurrentOriginalImage();
        boolean isOrigin = bean.isOrigin();
        PhotoView mPhotoView = helper.getView(R.id.photo_view);
        final TextView mViewOriginalBtn = helper.getView(R.id.view_original_btn);
        mPhotoView.setImageURI(previewUri);
        // Only non-original items get the download button; original items hide it and may instead
        // report an empty view to the listener.
        if (!isOrigin) {
            mViewOriginalBtn.setVisibility(View.VISIBLE);
            mViewOriginalBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target path is derived from the image UUID and type, so repeated
                    // downloads of the same image resolve to the same file.
                    final String path = ImageUtil.generateImagePath(mCurrentOriginalImage.getUUID(), mCurrentOriginalImage.getType());
                    mCurrentOriginalImage.downloadImage(path, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                            // Multiplying by 1.00 forces floating-point division before scaling.
                            // For example, 512 of 2048 bytes gives 0.25 × 100 = 25, shown as
                            // "25%".
                            long progress = Math.round(v2ProgressInfo.getCurrentSize() * 1.00 * 100 / v2ProgressInfo.getTotalSize());
                            // Progress text is written only while the button is still visible, so
                            // callbacks that arrive after success has hidden it leave it
                            // untouched.
                            if (mViewOriginalBtn.getVisibility() != View.INVISIBLE && mViewOriginalBtn.getVisibility() != View.GONE) {
                                mViewOriginalBtn.setText(progress + "%");
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {
                            // On failure the button keeps its listener, so the user can tap again
                            // to retry the download.
                            ToastUtil.toastLongMessage("下载原图失败，错误码：" + code + ", " + desc);
                        }

                        @Override
                        public void onSuccess() {
                            mViewOriginalBtn.setText(StringUtils.getString(R.string.completed));
                            // Clearing the listener before hiding the button prevents a second
                            // download of an image that is already saved.
                            mViewOriginalBtn.setOnClickListener(null);
                            mViewOriginalBtn.setVisibility(View.GONE);
                            if (mListener != null) {
                                // The position is read when the download finishes, not when the
                                // page was bound, so it reflects where this holder sits at that
                                // moment.
                                mListener.downloadImageSuccess(helper.getLayoutPosition(), path);
                            }
                        }
                    });
                }
            });
        } else {
            // A recycled holder may still carry a download listener from a non-original item, so
            // it is cleared here.
            mViewOriginalBtn.setOnClickListener(null);
            mViewOriginalBtn.setVisibility(View.GONE);
            // A null drawable after setImageURI means the preview could not be shown, so the
            // listener is given the position to handle it.
            if (mPhotoView.getDrawable() == null) {
                if (mListener != null) {
                    mListener.isNotOrigin(helper.getLayoutPosition());
                }
            }
        }


        TextView mViewSaveBtn = helper.getView(R.id.view_save_btn);
        mViewSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the preview file is exported, not the downloaded original path.
                File file = new File(previewPath);
                if (!file.exists()) {
                    ToastUtils.showLong("文件不存在");
                    return;
                }
                String downPath = TUIConfig.getKxImageDownloadDir();
                // The millisecond timestamp keeps the names of successive saves distinct.
                String fileName="kxexport"+ Calendar.getInstance().getTimeInMillis()+".jpg";
                LogUtils.e("lcy_test:",previewPath,file.getAbsoluteFile(),".jpg",downPath,fileName);

                try {
                    // The directory string is concatenated directly, so it must already end with a
                    // path separator.
                    File targetFile=new File(downPath+fileName);
                    // When a file with that name already exists, nothing is copied and no toast
                    // appears.
                    if(!targetFile.exists()) {
                        boolean result = FileUtils.copy(file,targetFile);
                        if(result){
                            // After a successful copy, the new path is passed to
                            // CmyTools.noticeMedia.
                            CmyTools.noticeMedia(mContext,targetFile.getPath());
                            LogUtils.e("lcy_test:保存到"+targetFile.getAbsoluteFile());
                            ToastUtils.showShort("保存到"+targetFile.getAbsoluteFile());
                        }else{
                            ToastUtils.showShort("保存失败");
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from the copy are only printed; the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    // 加载原图成功或不是原图，告知Activity
    public interface OnAdapter4ImgListListener {
        // 下载原图成功后的回调
        public void downloadImageSuccess(int pos, String path);

        // 判断不是原图
        public void isNotOrigin(int pos);
    }

    /**
     * Replaces any previous listener; passing null turns the callbacks off.
     */
    public void setOnAdapter4ImgListListener(OnAdapter4ImgListListener l) {
        this.mListener = l;
    }

}
