/*
 * Bundles the index page's data: article lists for adverts, hot items and a three-article section,
 * categories, users, and a module-display setting.
 */
package com.lorraren.kxsuper.bean;

import java.util.List;

import lombok.Data;

@Data
public class IndexEntity {
    private List<BlogEntity> advList;
    private List<BlogEntity> hotList;
    private List<BlogCategory> categoryList;
    private List<BlogEntity> threeArticleList;
    private List<KxUserEntity> userList;
    private ShowModuleEntity showModuleEntity;
}
