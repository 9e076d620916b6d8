/*
 * Binds report entries to list rows, one file per row. Each entry's path becomes a File. An
 * existing file gets an icon by extension, its modified date and its size; a missing one gets a
 * deleted-file icon and a visible marker. The row title is the file name, prefixed by the report
 * name and "_" when there is one. Tapping a row that still exists opens a confirm dialog, and
 * confirming hands the File to the listener.
 */
package com.lorraren.cmylib.view.chooseFile;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorraren.cmylib.R;
import com.lorraren.cmylib.bean.CommonReportBean;

import java.io.File;
import java.util.List;

public class Adapter4FileList extends BaseQuickAdapter<CommonReportBean, BaseViewHolder> {
    private Context context;
    private OnFileListItemListener mListener;

    public Adapter4FileList(Context context, List<CommonReportBean> data) {
        super(R.layout.file_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonReportBean item) {
        // new File throws NullPointerException on a null path, so every entry needs a path.
        File file = new File(item.getPath());
        View fileLayout = helper.getView(R.id.file_layout);
        ImageView fileIcon = helper.getView(R.id.file_icon);
        TextView fileName = helper.getView(R.id.file_name);
        TextView fileDate = helper.getView(R.id.file_date);
        TextView fileSize = helper.getView(R.id.file_size);
        TextView fileExist = helper.getView(R.id.file_exist);
        // Existence is checked when the row is bound; date and size are only set for files present
        // then.
        if (file.exists()) {
            String type = FileUtils.getFileExtension(file);
            int resId = getResIdbyType(type);
            fileIcon.setImageResource(resId);
            fileDate.setText(DateFormat.format("yyyy-MM-dd", FileUtils.getFileLastModified(file)));
            fileSize.setText(FileUtils.getSize(file));
            fileExist.setVisibility(View.INVISIBLE);
        } else {
            fileIcon.setImageResource(R.drawable.icon_file_delete);
            fileExist.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isEmpty(item.getReport_info_name())) {
            fileName.setText(FileUtils.getFileName(file));
        } else {
            // Example: report name "A" and file "r.pdf" show as "A_r.pdf".
            fileName.setText(item.getReport_info_name() + "_" + FileUtils.getFileName(file));
        }
        fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on tap, because the file may have been removed after the row was
                // bound.
                if (!file.exists()) {
                    ToastUtils.showShort("报告未生成或已被清理,无法发送！");
                    return;
                }
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("确认将" + fileName.getText() + "发送给对方吗？")
                        .setNegativeButton(context.getText(R.string.cancel), null)
                        .setPositiveButton(context.getString(R.string.sure), (dialog, which) -> {
                            if (mListener != null) {
                                mListener.onItemClick(file);
                            }
                        }).create();
                alertDialog.show();
            }
        });
    }


    public void setOnFileListItemListener(OnFileListItemListener listener) {
        this.mListener = listener;
    }

    public interface OnFileListItemListener {
        void onItemClick(File file);
    }

    /**
     * Matching is case-sensitive: only "PDF" has an upper-case case, so "PNG" gets the generic
     * icon. Any type not listed also falls to that default.
     */
    private int getResIdbyType(String type) {
        int resId;
        switch (type) {
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
            case "svg":
                resId = R.drawable.icon_file_pic;
                break;
            case "pdf":
            case "PDF":
                resId = R.drawable.icon_file_pdf;
                break;
            case "zip":
                resId = R.drawable.icon_file_zip;
                break;
            case "mp4":
            case "avi":
            case "wnm":
            case "mpeg":
            case "flv":
            case "mov":
                resId = R.drawable.icon_file_video;
                break;
            case "mp3":
            case "aac":
            case "wav":
                resId = R.drawable.icon_file_voice;
                break;
            case "xls":
            case "xlsx":
            case "xlt":
                resId = R.drawable.icon_file_excel;
                break;
            case "doc":
            case "docx":
                resId = R.drawable.icon_file_doc;
                break;
            case "txt":
            case "text":
                resId = R.drawable.icon_file_text;
                break;
            default:
                resId = R.drawable.icon_file_other;
                break;
        }
        return resId;
    }
}
