package com.fanwe.lib.dialog.impl;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fanwe.lib.dialog.ISDDialogConfirm;

/**
 * Stand-in for the fanwe dialog library's confirm dialog (com.fanwe.lib.dialog, not served),
 * built in code: a title, a message, and cancel and confirm buttons. A button closes the dialog
 * and then tells the callback; a text set empty hides its view.
 */
public class SDDialogConfirm extends SDDialogBase implements ISDDialogConfirm {
    private final TextView title;
    private final TextView content;
    private final TextView cancel;
    private final TextView confirm;
    private Callback callback;

    public SDDialogConfirm(Activity activity) {
        super(activity);
        float dp = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        root.setBackground(background);

        title = text(activity, 17, Color.BLACK, "提示");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), 0);
        content = text(activity, 15, Color.DKGRAY, "");
        content.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (16 * dp));
        content.setVisibility(View.GONE);
        View line = new View(activity);
        line.setBackgroundColor(0xffdddddd);

        LinearLayout buttons = new LinearLayout(activity);
        cancel = text(activity, 16, Color.GRAY, "取消");
        confirm = text(activity, 16, 0xff2f80ed, "确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, (int) (48 * dp), 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, (int) (48 * dp), 1));
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT, match = ViewGroup.LayoutParams.MATCH_PARENT;
        root.addView(title, new LinearLayout.LayoutParams(match, wrap));
        root.addView(content, new LinearLayout.LayoutParams(match, wrap));
        root.addView(line, new LinearLayout.LayoutParams(match, Math.max(1, (int) dp)));
        root.addView(buttons, new LinearLayout.LayoutParams(match, wrap));
        setContentView(root);
    }

    private static TextView text(Activity activity, int sp, int color, String value) {
        TextView view = new TextView(activity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setText(value);
        return view;
    }

    private static SDDialogConfirm apply(SDDialogConfirm dialog, TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return dialog;
    }

    public SDDialogConfirm setTextTitle(String text) {
        return apply(this, title, text);
    }

    public SDDialogConfirm setTextContent(String text) {
        return apply(this, content, text);
    }

    public SDDialogConfirm setTextCancel(String text) {
        return apply(this, cancel, text);
    }

    public SDDialogConfirm setTextConfirm(String text) {
        return apply(this, confirm, text);
    }

    public SDDialogConfirm setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v != cancel && v != confirm) {
            return;
        }
        dismiss();
        if (callback != null) {
            if (v == cancel) {
                callback.onClickCancel(v, this);
            } else {
                callback.onClickConfirm(v, this);
            }
        }
    }
}
