/*
 * Holds one integer SDK app id, with a Lombok getter and setter.
 */
package com.lorraren.kxsuper.bean;

import lombok.Data;

@Data
public class IMConfigEntity {
    private int sdkAppId;
}
