/*
 * Holds a package's download URL and its update text, with Lombok accessors.
 */
package com.lorraren.kxsuper.bean;

import lombok.Data;

@Data
public class AppPackageEntity {
    private String packageUrl;
    private String updateContent;
}
