/*
 * A cancelable preview dialog: setTv_preview fills its text view, and the close button, the back
 * key or an outside touch dismisses it. The caller sets the text before showing it, as
 * previewGroup does.
 */
package com.lorraren.cmylib.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fanwe.lib.dialog.impl.SDDialogBase;
import com.lorraren.cmylib.R;

public class TemplatePreviewDialog extends SDDialogBase {
    private TextView tv_preview;
    private Button btn_close;

    public TemplatePreviewDialog(Activity ownerActivity) {
        super(ownerActivity);
        setContentView(R.layout.dialog_template_preview);
        tv_preview = findViewById(R.id.tv_preview);
        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplatePreviewDialog.this.dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        getWindow().setDimAmount(0.5f);
        setCancelable(true);
        paddings(0);
    }

    /**
     * Replaces the whole preview text each time it is called.
     */
    public void setTv_preview(String tvData){
        tv_preview.setText(tvData);
    }


}
