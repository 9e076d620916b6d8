/*
 * Request body for phone login: the phone number and the SMS code.
 */
package com.lorraren.kxsuper.bean;

import lombok.Data;

@Data
public class PhoneNumberLoginData {
    private String phoneNumber;
    private String code;
}
