/*
 * Response model for matching local phone contacts against registered users. initData takes the
 * server JSON and the local contact list, and fills in each contact's uid, nickname, avatar,
 * status and index letter from the "msg" object, which is keyed by phone number. It counts
 * contacts who are already friends and marks those with a pending friend request. The results are
 * stored in data and friend for the getters.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.zallarix.util.PinyinUtil;
import com.zallarix.widget.util.ToastUtils;
import com.lzy.okcallback.SimpleResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话本信息
 */

public class TelInfoList extends SimpleResponse {

    private static final long serialVersionUID = -5563400195422521866L;


    private ArrayList<PhoneContact> data;


    private int friend; // 联系人中已注册并已添加为好友的数量

    public ArrayList<PhoneContact> getData() {
        return data;
    }

    public int getFriend() {
        return friend;
    }

    /**
     * Throws JSONException when "msg" is absent. A failure for a single contact, including a
     * number with no entry in "msg", is caught and shows a toast, and the loop goes on to the
     * remaining contacts.
     */
    public void initData(JSONObject jsonObj, List<PhoneContact> list) throws JSONException {
        setCode(jsonObj.optInt("code"));
        setDesc(jsonObj.optString("Desc"));
        JSONObject msg = jsonObj.getJSONObject("msg");
        friend = 0;
        // The copy holds the same PhoneContact objects as list, so changes made through contact
        // also appear in data; only the list container is separate.
        ArrayList<PhoneContact> tempList = new ArrayList<>(list);
        for (int i = 0; i < list.size(); i++) {
            PhoneContact contact = list.get(i);
            try {
                JSONObject object = msg.optJSONObject(contact.phoneNum);
                contact.uid = object.optInt("uid");
                contact.nick = object.optString("nickname");
                contact.alpha = PinyinUtil.getIndexLetter(PinyinUtil.toPinyin(contact.name));
                // Defaults to 0; a status of 2 below changes it to 1.
                contact.addType = 0;

                String url = object.optString("avatar");
                if (!TextUtils.isEmpty(url))
                    contact.avatar = new PicUrl(url);

                contact.status = object.optInt("status");

                // Example: statuses 1, 2, 1 give a friend count of 2 and one contact with addType
                // 1.
                if (contact.status == 1) { // 已经是好友
                    friend++;
                } else if (contact.status == 2) {// 已经申请加过好友
                    tempList.get(i).addType = 1;
                }
            } catch (Exception e) {
                ToastUtils.showHubToast("联系人数据解析异常");
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
        data=tempList;
    }

    public void setData(ArrayList<PhoneContact> data) {
        this.data = data;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }
}
