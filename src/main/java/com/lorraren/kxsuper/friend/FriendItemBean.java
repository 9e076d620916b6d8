/*
 * Holds one friend list item's name, with Lombok accessors.
 */
package com.lorraren.kxsuper.friend;

import lombok.Data;

@Data
public class FriendItemBean {
    private String name;
}
