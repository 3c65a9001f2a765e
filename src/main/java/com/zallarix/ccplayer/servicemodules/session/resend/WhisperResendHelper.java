/*
 * Asks the user to confirm before a message is resent. It resolves a display name for the
 * recipient, which is a group or a single user depending on the session type. It then shows a
 * dialog whose send action is a ResendClickListener, and that listener does the actual resend.
 */
package com.zallarix.ccplayer.servicemodules.session.resend;

import android.content.Context;
import android.text.TextUtils;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

/** 信息重发帮助类 */
public class WhisperResendHelper {
    
    public static void confirmAndResend(Context context, Whisper whisper, int sType, int rId) {
        // A null message shows a toast and returns without a dialog.
        if(whisper == null) {
            ToastUtils.showToast(context, "该信息不存在！");
            return;
        }
        
        // Stays "" when the group or user is not in the cache, so the prompt then has no name in
        // it.
        String name = "";
        // session type 2 is a group, anything else is a single user
        if(sType == Whisper.G_CHAT) {
            // Uses the group name from the in-memory cache.
            Group group = CommonData.getInstance().getGroupOf(rId);
            if(group != null) {
                name = group.name;
            } else {
                Group g = CommonData.getInstance().getGroupOf(rId);
                if(g != null) {
                    name = g.name;
                }
            }
            
        } else {
            // Prefers the user remark and falls back to the user name when the remark is empty or
            // null.
            User user = CommonData.getInstance().getUsers().get(rId);
            if(user != null) {
                name = TextUtils.isEmpty(user.getUserRemark()) ? user.getUserName() : user.getUserRemark();
            } 
            
        }
        
        // Builds the prompt as a prefix string resource, then the name, then a suffix string
        // resource.
        final String msgText = AppInfoUtil.getString(R.string.ask_confirm_send_to) + name + AppInfoUtil.getString(R.string.wen);
        ((BaseActivity)context).showCommonDialog(msgText, AppInfoUtil.getString(R.string.send), new ResendClickListener(whisper, rId, sType));
    }
    
}
