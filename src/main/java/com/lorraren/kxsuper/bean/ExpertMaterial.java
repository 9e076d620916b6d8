package com.lorraren.kxsuper.bean;

import android.text.TextUtils;

import lombok.Data;

/**
 * The expert certification form; the brief is optional, the other fields are required.
 */
@Data
public class ExpertMaterial {
    private String trueName;
    private String professionalTitle;
    private String certificateNames;
    private String expertBrief;
    private String userCategoryCode;

    /**
     * True when a required field is null or empty. expertBrief is not checked, so it may stay
     * blank.
     */
    public boolean isError() {
        return TextUtils.isEmpty(trueName) || TextUtils.isEmpty(professionalTitle)
                || TextUtils.isEmpty(certificateNames) || TextUtils.isEmpty(userCategoryCode);
    }
}
