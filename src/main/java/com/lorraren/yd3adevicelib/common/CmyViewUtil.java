/*
 * Static helpers for attaching, detaching, resizing and setting margins on Android views. Both
 * public add methods go through the private addView, which detaches the view from any other parent
 * via removeView. The size and margin setters edit layout params in place and call setLayoutParams
 * only when a value differs. Margin setters do nothing for views whose params carry no margins.
 */
package com.lorraren.yd3adevicelib.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class CmyViewUtil {
    /**
     * 添加View
     */
    public static boolean addView(ViewGroup parent, View view){
        // Returns false and adds nothing when either argument is null or the view is already a
        // child of parent.
        return addView(parent,view,(ViewGroup.LayoutParams)null,false);
    }

    /**
     * 移除已有view，并添加当前view
     */
    public static boolean replaceView(ViewGroup parent, View view){
        // If the view is already in parent, nothing is removed: parent's other children stay and
        // false is returned.
        return addView(parent,view,(ViewGroup.LayoutParams)null,true);
    }

    /**添加view
     * @param removeAllViews 是否移除所有的子View
     */
    private static boolean addView(ViewGroup parent, View view, ViewGroup.LayoutParams lp, boolean removeAllViews){
        if(parent==null || view==null){
            return false;
        }
        if(view.getParent()!=parent){
            if(removeAllViews){
                parent.removeAllViews();
            }
            // Runs after removeAllViews so that a view still held by a different parent is
            // detached first, since ViewGroup.addView throws when the child already has a parent.
            removeView(view);
            if(lp!=null){
                parent.addView(view,lp);
            }else{
                parent.addView(view);
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * 移除当前View
     */
    public static void removeView(View view){
        if(view==null){
            return;
        }
        // Any exception from detaching is printed and swallowed, so callers cannot tell whether
        // the removal happened.
        try{
            ViewParent parent = view.getParent();
            if(parent==null){
                return;
            }
            if(parent instanceof ViewGroup == false){
                return;
            }

            ((ViewGroup)parent).removeView(view);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 给View设置宽高
     */
    public static boolean setSize(View view, int w, int h){
        // Returns true whenever the view has layout params, even if width and height already
        // matched. False means nothing was set.
        boolean ok = false;
        ViewGroup.LayoutParams vg = view.getLayoutParams();
        if (vg!=null){
            ok = true;
            boolean changed = false;
            if (vg.width!=w){
                changed = true;
                vg.width = w;
            }
            if (vg.height!=h){
                changed = true;
                vg.height = h;
            }

            // Reassigning the params requests a new layout, so that step is skipped when both
            // values already match. For example, setSize(v, 100, 50) on a 100x50 view returns true
            // without a relayout.
            if (changed){
                view.setLayoutParams(vg);
            }
        }
        return ok;
    }

    /**
     * 设置View左外边距
     */
    public static void setMarginLeft(View view, int left){
        // Null when the view is null or its params hold no margins; in that case the call does
        // nothing.
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(view);
        if (params!=null){
            if (params.leftMargin!=left){
                params.leftMargin = left;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 设置上外边距
     */
    public static void setMarginTop(View view, int top){
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(view);
        if (params!=null){
            if (params.topMargin!=top){
                params.topMargin = top;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 设置右外边距
     */
    public static void setMarginRight(View view, int right){
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(view);
        if (params!=null){
            if (params.rightMargin!=right){
                params.rightMargin = right;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 设置底部外边距
     */
    public static void setMarginBottom(View view, int bottom){
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(view);
        if (params!=null){
            if (params.bottomMargin!=bottom){
                params.bottomMargin = bottom;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 统一设置视图四周外边距
     * @param view 目标视图
     * @param base 设置的外间距
     */
    public static void setMargins(View view, int base){
        // setMargins(v, 8) sets all four margins to 8 through one setMargin call, so at most one
        // relayout happens.
        setMargin(view,base,base,base,base);
    }



    /**
     * 设置视图外边距
     * @param left 左外边距
     * @param top 上外边距
     * @param right 右外边距
     * @param bottom 下外边距
     */
    public static void setMargin(View view, int left, int top, int right, int bottom){
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(view);
        if(params!=null){
            // Gathers changes from all four sides so that setLayoutParams runs once, not once per
            // side.
            boolean relayout = false;
            if (params.leftMargin!=left){
                params.leftMargin = left;
                relayout = true;
            }
            if (params.topMargin!=top){
                params.topMargin = top;
                relayout = true;
            }
            if (params.rightMargin!=right){
                params.rightMargin = right;
                relayout = true;
            }
            if (params.bottomMargin!=bottom){
                params.bottomMargin = bottom;
                relayout = true;
            }
            if (relayout){
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 获取 ViewGroup.MarginLayoutParams 布局参数
     */
    public static ViewGroup.MarginLayoutParams getMarginLayoutParams(View view){
        ViewGroup.MarginLayoutParams rt = null;
        if (view==null){
            return null;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view may have no params yet, and plain ViewGroup.LayoutParams hold no margins; both
        // cases return null.
        if (params!=null && params instanceof ViewGroup.MarginLayoutParams){
            rt = (ViewGroup.MarginLayoutParams)params;
        }
        return rt;
    }
}
