/*
 * Describes one industry standard file: its name, creation time, size and path.
 */
package com.lorraren.kxsuper.bean;

import lombok.Data;

@Data
public class StandardEntity {
    private String industryStandardName;
    private String createTime;
    private long fileSize;
    private String filePath;
}
