/*
 * Holds an active flag and a count, with accessors generated by Lombok.
 */
package com.lorraren.kxsuper.bean;

import lombok.Data;

@Data
public class ActiveEntity {
    private boolean active;
    private int count;
}
