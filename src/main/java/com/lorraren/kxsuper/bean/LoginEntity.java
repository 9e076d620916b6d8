/*
 * Carries a login reply: the user, its token and its user signature.
 */
package com.lorraren.kxsuper.bean;

import lombok.Data;

@Data
public class LoginEntity {
    private KxUserEntity user;
    private String token;
    private String userSig;
}
