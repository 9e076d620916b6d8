/*
 * Holds one user's account, profile and expert-certification fields as Lombok data. auditState is
 * read by CmyCommonTools.getExpertStr (2 certified, 1 under review, else uncertified), level picks
 * the level drawable's name, and RefeCodeBindDialog sets referrerId.
 */
package com.lorraren.kxsuper.bean;

import lombok.Data;

@Data
public class KxUserEntity {
    private Long ryId;
    private String loginName;
    private String userName;
    private String password;
    private String phoneNumber;
    private String personalBrief;
    private int roleId;
    private int level;
    private String avatar;
    private String birthday;
    private String refeCode;
    private long referrerId;
    private String trueName;
    private String professionalTitle;
    private String userCategoryCode;
    private String userCategoryName;
    private String certificateNames;
    private String certificateUrls;
    private int auditState;
    private int isFollow;
}
