/*
 * Static helpers that resize, re-margin and re-parent Android views. Each setter edits the view's
 * existing LayoutParams, changes only the fields that differ, and calls setLayoutParams at most
 * once, so unchanged values cause no new layout pass. Margin setters go through
 * getMarginLayoutParams and do nothing when the params are missing or are not margin params.
 * addView and replaceView first detach the view from any old parent, then add it to the target
 * group.
 */
package com.lorraren.hc3adevicelib.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;

public class CmyViewUtil {
    /**
     * 设置view的大小
     */
    public static boolean setSize(View view, int width, int height) {
        // Returns true whenever the view has LayoutParams, even if nothing changed; it returns
        // false only when getLayoutParams is null, as for a view never added to a parent.
        boolean isSuccess = false;
        LayoutParams param = view.getLayoutParams();
        if (param != null) {
            isSuccess = true;
            // Collects whether either dimension changed, so that both updates share a single
            // setLayoutParams call.
            boolean flag = false;
            if (param.width != width) {
                param.width = width;
                flag = true;
            }
            if (param.height != height) {
                param.height = height;
                flag = true;
            }
            if (flag) {
                // Reassigning the params is what requests a new layout; changing their fields
                // alone does not trigger one.
                view.setLayoutParams(param);
            }
        }
        return isSuccess;
    }

    /**
     * 设置view的左边距
     */
    public static void setMarginLeft(View view, int left) {
        MarginLayoutParams param = getMarginLayoutParams(view);
        // A null view is covered here as well, because getMarginLayoutParams returns null for it.
        if (param != null && param.leftMargin != left) {
            param.leftMargin = left;
            view.setLayoutParams(param);
        }
    }

    /**
     * 设置view的顶边距
     */
    public static void setMarginTop(View view, int top) {
        MarginLayoutParams param = getMarginLayoutParams(view);
        if (param != null && param.topMargin != top) {
            param.topMargin = top;
            view.setLayoutParams(param);
        }
    }

    /**
     * 设置view的右边距
     */
    public static void setMarginRight(View view, int right) {
        MarginLayoutParams param = getMarginLayoutParams(view);
        if (param != null && param.rightMargin != right) {
            param.rightMargin = right;
            view.setLayoutParams(param);
        }
    }

    /**
     * 设置view的底部边距
     */
    public static void setMarginBottom(View view, int bottom) {
        MarginLayoutParams param = getMarginLayoutParams(view);
        if (param != null && param.bottomMargin != bottom) {
            param.bottomMargin = bottom;
            view.setLayoutParams(param);
        }
    }

    /**
     * 设置view的边距
     */
    public static void setMargins(View view, int all) {
        // Applies one value to all four sides; 8 sets left, top, right and bottom to 8.
        setMargin(view, all, all, all, all);
    }

    /**
     * 设置view的边距
     */
    public static void setMargin(View view, int left, int top, int right, int bottom) {
        MarginLayoutParams param = getMarginLayoutParams(view);
        if (param != null) {
            boolean flag = false;
            if (param.leftMargin != left) {
                param.leftMargin = left;
                flag = true;
            }
            if (param.topMargin != top) {
                param.topMargin = top;
                flag = true;
            }
            if (param.rightMargin != right) {
                param.rightMargin = right;
                flag = true;
            }
            if (param.bottomMargin != bottom) {
                param.bottomMargin = bottom;
                flag = true;
            }
            if (flag) {
                view.setLayoutParams(param);
            }
        }
    }

    /**
     * 返回view的MarginLayoutParams
     */
    public static MarginLayoutParams getMarginLayoutParams(View view) {
        if (view == null) {
            return null;
        }
        MarginLayoutParams param = null;
        LayoutParams temp = view.getLayoutParams();
        // Params of a plain ViewGroup.LayoutParams type give null, so callers skip margin changes
        // for such views.
        if (temp != null && (temp instanceof MarginLayoutParams)) {
            param = (MarginLayoutParams) temp;
        }
        return param;
    }

    /**
     * 用新view替换viewGroup里面旧的view
     */
    public static boolean replaceView(ViewGroup viewGroup, View newView) {
        // Empties the group before adding newView; if newView is already a child of the group, it
        // returns false and no other children are removed.
        return addView(viewGroup, newView, null, true);
    }


    /**
     * 添加view到viewGroup
     */
    public static boolean addView(ViewGroup viewGroup, View view) {
        return addView(viewGroup, view, null, false);
    }


    /**
     * @param viewGroup 需要添加view的父布局
     * @param view      要添加的view
     * @param params    view的布局参数，为空则用默认的参数
     * @param isClear   是否清除viewGroup里面的其它view
     */
    private static boolean addView(ViewGroup viewGroup, View view,
                                   LayoutParams params, boolean isClear) {
        if (viewGroup == null || view == null) {
            return false;
        }
        ViewParent parent = view.getParent();
        // A view that is already a child of this group is left in place, and false tells the
        // caller that nothing changed.
        if (parent == viewGroup) {
            return false;
        }
        if (isClear) {
            viewGroup.removeAllViews();
        }
        // The view must be detached from its old parent first, since ViewGroup.addView throws
        // IllegalStateException for a view that still has a parent.
        removeView(view);
        if (params != null) {
            viewGroup.addView(view, params);
        } else {
            // Without params, the group builds its own default LayoutParams for the view.
            viewGroup.addView(view);
        }
        return true;
    }

    public static void removeView(View view) {
        if (view == null) {
            return;
        }
        // Any exception during removal is printed and swallowed, so callers cannot tell whether
        // the view was detached.
        try {
            ViewParent parent = view.getParent();
            if (parent == null) {
                return;
            }
            // A parent that is not a ViewGroup cannot remove children, so the view is left
            // attached to it.
            if (parent instanceof ViewGroup == false) {
                return;
            }
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
