/*
 * Says whether a module is shown and which URL it opens.
 */
package com.lorraren.kxsuper.bean;

import lombok.Data;

@Data
public class ShowModuleEntity {
    private boolean show;
    private String jumpUrl;
}
