/*
 * Confirm dialog with a number field. showCenter sets the title and fills in the current value. On
 * confirm the text is parsed, and only a value above zero reaches the listener, after which
 * BaseConfirmDialog dismisses the dialog; cancel only dismisses.
 */
package com.lorraren.pcmcomlib.libcore;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.pcmbaselib.R;

public class AppEditMenuDialog extends BaseConfirmDialog {

    private OnSelectListener listener;


    EditText pcm_input_edit;

    public AppEditMenuDialog(Activity activity) {
        super(activity);
        setCustomView(R.layout.dialog_menu_edit);

        // fl_content holds the layout just inflated by setCustomView, so this lookup must come
        // after it.
        pcm_input_edit = (EditText) fl_content.findViewById(R.id.pcm_input_edit);

        setCallback(new Callback() {
            @Override
            public void onClickCancel() {
                dismiss();
            }

            @Override
            public void onClickConfirm() {

                // Starting at 0 makes a parse failure fall through the check below: "abc" shows
                // the toast and sends nothing, while "-3" parses, sends nothing and shows no
                // toast.
                int selectIndex = 0;
                try {
                    selectIndex = Integer.parseInt(pcm_input_edit.getText().toString());
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                    ToastUtils.showShort(getmActivity().getString(R.string.data_format_error_not_num));
                }

                if (selectIndex > 0 && listener != null) {
                    listener.onSelect(selectIndex);
                }
            }
        });
    }

    /**
     * An empty title only shows a toast; the base constructor has already shown the dialog, so
     * returning here does not hide it.
     */
    public void showCenter(String title_content, int oldSelectIndex) {
        if (TextUtils.isEmpty(title_content)) {
            ToastUtils.showShort(getmActivity().getString(R.string.show_data_null));
            return;
        }
        setTextTitle(title_content);

        pcm_input_edit.setText("" + oldSelectIndex);

        showCenter();
    }


    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(int selectIndex);
    }
}
