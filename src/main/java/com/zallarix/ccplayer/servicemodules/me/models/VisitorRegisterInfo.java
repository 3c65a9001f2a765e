/*
 * A plain holder for visitor registration data. The constructor copies its ten arguments into
 * public fields unchanged, with no validation, so any of the reference fields may be null. sex is
 * a boxed Integer and can be left unset as null.
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;

import java.util.ArrayList;

public class VisitorRegisterInfo {
    // 用户id
    public int uid;
    public String token;
    // 用户 账号
    public String wjacct;
    public Integer sex;
    public String nickname;
    // 密码
    public String pass;
    /**
     * Stored next to pass as given; nothing here compares the two values.
     */
    public String repass;
    // 头像
    public ArrayList<PicUrl> headPath;
    public String phone;
    public String code;

    public VisitorRegisterInfo( int uid, String token, String wjacct,
                               Integer sex, String nickname, String pass,
                               String repass, ArrayList<PicUrl> headPath, String phone,
                               String code) {
        this.uid = uid;
        this.token = token;
        this.wjacct = wjacct;
        this.sex = sex;
        this.nickname = nickname;
        this.pass = pass;
        this.repass = repass;
        this.headPath = headPath;
        this.phone = phone;
        this.code = code;
    }

}
