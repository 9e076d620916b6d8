/*
 * Keeps one process-wide holder of two blog category lists, a tab list and a full list. On first
 * use it loads them as JSON from the "userInfo" preferences, and after each update it writes the
 * whole holder back.
 */
package com.lorraren.kxsuper;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.GsonUtils;
import com.lorraren.kxsuper.bean.BlogCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlogCategoryInfo implements Serializable
{

    private static BlogCategoryInfo sCateInfo;
    private static final String PER_CATE_MODEL = "per_cate_model";

    private List<BlogCategory> cateList=new ArrayList<>();

    private List<BlogCategory> cateListTab=new ArrayList<>();



    public static synchronized BlogCategoryInfo getInstance()
    {
        // Only the first call parses the cached JSON. An empty or missing entry yields null, so a
        // new instance with two empty lists is used instead.
        if (sCateInfo == null)
        {
            SharedPreferences sp = KDApp.instance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String userCacheData = sp.getString(PER_CATE_MODEL, "");
            sCateInfo = GsonUtils.fromJson(userCacheData, BlogCategoryInfo.class);
            if (sCateInfo == null)
            {
                sCateInfo = new BlogCategoryInfo();
            }
        }
        return sCateInfo;
    }

    public void setBlogCategoryInfo(BlogCategoryInfo cateInfo)
    {
        SharedPreferences sp = KDApp.instance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // commit writes synchronously, so the data is stored when this returns; the argument is
        // what gets saved, not necessarily this instance.
        editor.putString(PER_CATE_MODEL, GsonUtils.toJson(cateInfo));
        editor.commit();
    }

    public List<BlogCategory> getCateList()
    {
        return cateList;
    }

    public List<BlogCategory> getCateListTab()
    {
        return cateListTab;
    }

    public void setCateList(List<BlogCategory> cateListTab, List<BlogCategory> cateList)
    {
        // Items are copied into the existing lists, so lists already taken from the getters see
        // the new contents.
        this.cateListTab.clear();
        this.cateListTab.addAll(cateListTab);
        this.cateList.clear();
        this.cateList.addAll(cateList);
        setBlogCategoryInfo(this);
    }
}
