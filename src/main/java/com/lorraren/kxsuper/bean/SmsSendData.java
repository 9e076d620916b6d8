package com.lorraren.kxsuper.bean;

import lombok.Data;

/**
 * Asks the server for an SMS code; the key says what the code is for (common.Constants).
 */
@Data
public class SmsSendData {
    /**
     * Final, so Lombok's constructor takes the key. Only the phone number can be set afterwards.
     */
    private final String key;
    private String phoneNumber;
}
