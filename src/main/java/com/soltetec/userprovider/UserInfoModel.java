/*
 * Maps one saved account to a row of the ActiveAndroid table table_user_info. UserInfoStore copies
 * User fields into it, storing the token encrypted.
 */
package com.soltetec.userprovider;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 用户model实体类
 */
@Table(name = "table_user_info")
public class UserInfoModel extends Model {

    @Column(name = "_nickname")
    public String nickname;

    @Column(name = "_email")
    public String email;

    /**
     * md5Phone and wechatId are the unique keys that UserInfoStore.findMatches uses to find an
     * existing row.
     */
    @Column(name = "_md5Phone", unique = true)
    public String md5Phone;

    @Column(name = "_headImage")
    public String headImage;

    @Column(name = "_wechatId", unique = true)
    public String wechatId;

    /**
     * Holds the encrypted token written by UserInfoStore.saveUser, not the plain value.
     */
    @Column(name = "_token")
    public String token;

    @Column(name = "_areaCode")
    public String areaCode;
}
