/*
 * Static helpers that set a View's size and margins and move views between parents. Each setter
 * edits the view's current LayoutParams in place and calls setLayoutParams only if a value really
 * changed, which skips a needless layout pass. Margin setters do nothing unless the params are
 * MarginLayoutParams. addView and replaceView detach the view from any parent it already has
 * before adding it to the new one.
 */
package com.lorraren.ut3adevicelib.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;

public class CmyViewUtil {
    
    /**
     * Returns true whenever the view has layout params, even if nothing changed, and false if it
     * has none yet. A null view throws.
     */
    public static boolean setSize(View view,int width, int height){
        ViewGroup.LayoutParams param = view.getLayoutParams();
        boolean change = false;
        if(param!=null){
            if(param.width!=width){
                change = true;
                param.width=width;
            }
            if(param.height!=height){
                change = true;
                param.height=height;
            }
            // Setting the fields alone does not re-layout the view; setLayoutParams makes the view
            // request a new layout.
            if(change)
                view.setLayoutParams(param);
            return true;
        }
        return false;
    }
    
    public static void setMarginLeft(View v, int left){
        MarginLayoutParams params = getMarginLayoutParams(v);
        if (params != null) {
            if (params.leftMargin!=left) {
                params.leftMargin=left;
                v.setLayoutParams(params);
            }
        }
    }
    
    public static void setMarginTop(View v, int top){
        MarginLayoutParams params = getMarginLayoutParams(v);
        if (params != null) {
            if (params.topMargin!=top) {
                params.topMargin=top;
                v.setLayoutParams(params);
            }
        }
    }
    
    public static void setMarginRight(View v, int right){
        MarginLayoutParams params = getMarginLayoutParams(v);
        if (params != null) {
            if (params.rightMargin!=right) {
                params.rightMargin=right;
                v.setLayoutParams(params);
            }
        }
    }
    
    public static void setMarginBottom(View v, int bottom){
        MarginLayoutParams params = getMarginLayoutParams(v);
        if (params != null) {
            if (params.bottomMargin!=bottom) {
                params.bottomMargin=bottom;
                v.setLayoutParams(params);
            }
        }
    }
    
    /**
     * Puts the same value on all four sides, so setMargins(v, 8) equals setMargin(v, 8, 8, 8, 8).
     */
    public static void setMargins(View v, int val){
        setMargin(v,val,val,val,val);
    }
    
    public static void setMargin(View v, int left,int top,int right,int bottom){

        MarginLayoutParams params = getMarginLayoutParams(v);
        if (params != null) {
            boolean change = false;
            if (params.leftMargin!=left) {
                change = true;
                params.leftMargin=left;
            }
            if (params.topMargin!=top) {
                change = true;
                params.topMargin=top;
            }
            if (params.rightMargin!=right) {
                change = true;
                params.rightMargin=right;
            }
            if (params.bottomMargin!=bottom) {
                change = true;
                params.bottomMargin=bottom;
            }
            if (change) {
                v.setLayoutParams(params);
            }
        }
    }
    
    /**
     * Returns null for a null view, a view with no params, or params that hold no margins, such as
     * plain ViewGroup.LayoutParams; each margin setter treats null as "do nothing".
     */
    public static MarginLayoutParams getMarginLayoutParams(View v) {
        MarginLayoutParams params = null;
        if (v == null) {
            return params;
        }
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        
        if (layoutParams!=null && layoutParams instanceof MarginLayoutParams) {
            params = (MarginLayoutParams)layoutParams;
        }
        return params;
    }

    /**
     * Clears every child of root first, so the view ends up as root's only child.
     */
    public static boolean replaceView(ViewGroup root,View ui_view){
        return addView(root,ui_view,null,true);
    }

    public static boolean addView(ViewGroup root,View ui_view){
        return addView(root,ui_view,null,false);
    }

    /**
     * Does nothing and returns false if either argument is null or the view is already a child of
     * root. In that case replaceView keeps the other children. The public callers pass null
     * params, so root.addView keeps any params the view already has or builds default ones.
     */
    private static boolean addView(ViewGroup root,View view,ViewGroup.LayoutParams param,boolean bRemoveAll){
        if(root==null ||view==null || view.getParent()==root) return false;

        if(bRemoveAll)
            root.removeAllViews();

        // The view is removed from its old parent first, because adding a view that still has a
        // parent throws IllegalStateException.
        removeView(view);

        if(param!=null){
            root.addView(view, param);
        } else {
            root.addView(view);
        }

        return true;
    }

    /**
     * Removes the view only from a ViewGroup parent; any exception is printed and swallowed.
     */
    public static void removeView(View view){
        if(view == null) return;
        try {
            ViewParent parent = view.getParent();
            if(parent != null && parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
