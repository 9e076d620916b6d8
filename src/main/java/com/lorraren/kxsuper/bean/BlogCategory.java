/*
 * Pairs a category's display name with its code; Lombok adds accessors and a constructor.
 */
package com.lorraren.kxsuper.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BlogCategory {
    private String categoryName;
    private String categoryCode;
}
