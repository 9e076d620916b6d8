package com.lorraren.kxsuper.profile;

import lombok.Data;

/**
 * A certificate picture on the certification form: a picked file, or a drawable for the add and remove buttons.
 */
@Data
public class AuthPicItem {
    /**
     * fullPath is set for a picked file, and rsd holds a drawable id for the buttons.
     */
    private String fullPath;
    private int rsd;
}
