package com.lorraren.mc3adevicelib.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * @name CmyViewUtil
 */
public class CmyViewUtil {
    /**
     * 修改view的LayoutParams中的width和height
     *
     * @param view Android View
     * @param w width
     * @param h height
     * @return true表示修改成功
     */
    public static boolean setSize(View view, int w, int h) {
        // A null view throws here; a view with no LayoutParams returns false.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (null != params) {
            boolean mod = false;
            if (params.width != w) {
                params.width = w;
                mod = true;
            }
            if (params.height != h) {
                params.height = h;
                mod = true;
            }
            // setLayoutParams is called only when a value changed, so an unchanged size triggers
            // no new layout pass.
            if (mod) {
                view.setLayoutParams(params);
            }
            // Returns true even when nothing changed; false only means there were no LayoutParams.
            return true;
        }
        return false;
    }

    /**
     * 修改view的layout的左边距
     *
     * @param view Android View
     * @param left Layout Left Margin
     */
    public static void setMarginLeft(View view, int left) {
        // Does nothing when the view is null or its params lack margins.
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(view);
        if (null != params) {
            if (params.leftMargin != left) {
                params.leftMargin = left;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 修改view的layout的上边距
     *
     * @param view Android View
     * @param top Layout Top Margin
     */
    public static void setMarginTop(View view, int top) {
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(view);
        if (null != params) {
            if (params.topMargin != top) {
                params.topMargin = top;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 修改view的layout的右边距
     *
     * @param view Android View
     * @param right Layout right Margin
     */
    public static void setMarginRight(View view, int right) {
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(view);
        if (null != params) {
            if (params.rightMargin != right) {
                params.rightMargin = right;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 修改view的layout的下边距
     *
     * @param view Android View
     * @param bottom Layout bottom Margin
     */
    public static void setMarginBottom(View view, int bottom) {
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(view);
        if (null != params) {
            if (params.bottomMargin != bottom) {
                params.bottomMargin = bottom;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 修改view的layout的边距
     *
     * @param view Android View
     * @param margin Layout Margin
     */
    public static void setMargins(View view, int margin) {
        setMargin(view, margin, margin, margin, margin);
    }

    /**
     * 修改view的layout的边距
     *
     * @param view Android View
     * @param left Layout Left Margin
     * @param top Layout Top Margin
     * @param right Layout right Margin
     * @param bottom Layout bottom Margin
     */
    public static void setMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(view);
        if (null != params) {
            boolean isModify = false;
            if (params.leftMargin != left) {
                params.leftMargin = left;
                isModify = true;
            }
            if (params.topMargin != top) {
                params.topMargin = top;
                isModify = true;
            }
            if (params.rightMargin != right) {
                params.rightMargin = right;
                isModify = true;
            }
            if (params.bottomMargin != bottom) {
                params.bottomMargin = bottom;
                isModify = true;
            }
            if (isModify) {
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 获取View的MarginLayoutParams
     *
     * @param view Android View
     * @return MarginLayoutParams
     */
    public static ViewGroup.MarginLayoutParams getMarginLayoutParams(View view) {
        ViewGroup.MarginLayoutParams params = null;
        if (null != view) {
            ViewGroup.LayoutParams vlp = view.getLayoutParams();
            // Only MarginLayoutParams carry margins; other params yield null so the margin setters
            // quietly skip.
            if (null != vlp && vlp instanceof ViewGroup.MarginLayoutParams) {
                params = (ViewGroup.MarginLayoutParams) vlp;
            }
        }
        return params;
    }

    /**
     * 用View替换ViewGroup中的视图
     *
     * @param vg Android ViewGroup
     * @param view Android View
     * @return true表示修改成功
     */
    public static boolean replaceView(ViewGroup vg, View view) {
        return addView(vg, view, null, true);
    }

    /**
     * 把View添加到ViewGroup中
     *
     * @param vg Android ViewGroup
     * @param view Android View
     * @return true表示修改成功
     */
    public static boolean addView(ViewGroup vg, View view) {
        return addView(vg, view, null, false);
    }

    /**
     * 把View添加到ViewGroup中，或替换ViewGroup中的视图
     *
     * @param vg Android ViewGroup
     * @param view Android View
     * @param lp LayoutParams
     * @param replace 是否替换
     * @return true表示修改成功
     */
    private static boolean addView(ViewGroup vg, View view, ViewGroup.LayoutParams lp, boolean replace) {
        // A view already in vg is left alone and false returned, so replaceView does not clear a
        // group holding only this view.
        if (vg != null && view != null && view.getParent() != vg) {
            if (replace) {
                // Clearing happens before detaching, so in replace mode the view's old parent may
                // itself be emptied first when it is vg.
                vg.removeAllViews();
            }
            // The view must be detached from any other parent first; addView throws if it still
            // has one.
            removeView(view);
            if (null != lp) {
                vg.addView(view, lp);
            } else {
                vg.addView(view);
            }
            return true;
        }
        return false;
    }

    /**
     * 把view从ViewGroup中移除
     *
     * @param view Android View
     */
    public static void removeView(View view) {
        // Exceptions are printed and swallowed, so a failed removal is silent to callers.
        try {
            if (null != view) {
                ViewParent vp = view.getParent();
                if (null != vp) {
                    if (vp instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) vp;
                        vg.removeView(view);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
