/*
 * Handles taps on child views of a post row, finding the post by position in the adapter's data.
 * The avatar or nickname opens the author's profile, unless the author uid is TIEBAHELPER_UID. The
 * send-state text or resend icon uploads a FAILED post again, or opens the publish screen to
 * re-edit a SENSITIVE one, passing the community id, name and db id.
 */
package com.zallarix.ccplayer.servicemodules.community.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.activities.WebTiebaPublishActivity;
import com.zallarix.ccplayer.servicemodules.community.adapers.TiebaAdapter;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.cyrovel.kxzd.R;

import java.util.List;

class TieziItemClickListener implements AdapterView.OnItemClickListener {
    final AllTieziFragment fragment;

    TieziItemClickListener(AllTieziFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before the adapter or its data exist are ignored; position must index that data
        // list.
        if(view == null || fragment.getAdapter() == null)return;
        List<Post> list = fragment.getAdapter().getData();
        if (list == null)return;
        Post p = list.get(position);

        switch (view.getId()) {
            case R.id.head_portrait_iv:
            case R.id.user_nickname_tv:
                if (p.getAuthorUid() != TiebaControlUtil.TIEBAHELPER_UID) {
                    VisitUserActivity.startVisitUser(fragment.getContext(), p.getAuthorUid(),
                            p.getAuthorNickname(), p.getAuthorAvatar());
                }
                break;
            case R.id.send_state_tv:
            case R.id.repeat_send_iv:
                if (p.getStatus() == Post.Status.FAILED) {
                    // The status changes before the upload, so the row shows posting and a second
                    // tap does not match FAILED and send it again.
                    p.setStatus(Post.Status.POSTING);
                    if (fragment.getAdapter() != null){
                        ((TiebaAdapter)fragment.getAdapter()).updateView(position, 3);
                        fragment.publishTiezi(p);
                    }
                }else if (p.getStatus() == Post.Status.SENSITIVE) {   //敏感词
                    WebTiebaPublishActivity.startToMe(fragment.getContext(), fragment.gId, fragment.gName, p.getDbId(), 0, 0, 0, 0);
                }
                break;
            default:
                break;
        }
    }
}
