/** Stand-in for the chat kit's Menu (com.tencent.qcloud.tuicore, not served): a popup window below an anchor view listing PopMenuActions. */
package com.tencent.qcloud.tuicore.component.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.component.action.PopMenuAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A click on a row calls the action's listener with the row index and the action itself; the
 * listener decides whether to hide the menu.
 */
public class Menu {
    private final Activity activity;
    private final View anchor;
    private final List<PopMenuAction> actions = new ArrayList<>();
    private PopupWindow window;

    public Menu(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public void setMenuAction(List<PopMenuAction> menuActions) {
        actions.clear();
        if (menuActions != null) {
            actions.addAll(menuActions);
        }
        hide();
        window = null;
    }

    /** Shows the list below the anchor; with no actions nothing is shown. */
    public void show() {
        if (actions.isEmpty() || isShowing() || activity.isFinishing()) {
            return;
        }
        if (window == null) {
            window = new PopupWindow(buildList(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setOutsideTouchable(true);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(6));
            window.setBackgroundDrawable(background);
        }
        window.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public void hide() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    private View buildList() {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(0, dp(4), 0, dp(4));
        for (int i = 0; i < actions.size(); i++) {
            final int index = i;
            final PopMenuAction action = actions.get(i);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(10), dp(24), dp(10));
            if (action.getIconResId() != 0) {
                ImageView icon = new ImageView(activity);
                icon.setImageResource(action.getIconResId());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(20), dp(20));
                params.rightMargin = dp(10);
                row.addView(icon, params);
            }
            TextView name = new TextView(activity);
            name.setText(action.getActionName());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setTextColor(Color.BLACK);
            row.addView(name);
            row.setOnClickListener(v -> {
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(index, action);
                }
            });
            list.addView(row);
        }
        return list;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
