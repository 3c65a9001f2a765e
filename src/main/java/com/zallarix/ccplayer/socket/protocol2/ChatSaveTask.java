package com.zallarix.ccplayer.socket.protocol2;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.session.dto.WhisperPosSnapshot;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Puts this whisper's session at the front of its group, clears its unread and fills it as unread
 * through fillPos(..., true).
 */
class ChatSaveTask implements Runnable {

    final Whisper whisper;
    final BaseChatProtocol chat;

    ChatSaveTask(BaseChatProtocol chat, Whisper whisper) {
        this.chat = chat;
        this.whisper = whisper;
    }

    @Override
    public void run() {
        Account account = AppContext.getInstance().getAccount();
        List<WhisperPos> whisperPoses = account.getWhisperPoses();
        // An empty in-memory list is first loaded from the database, so an existing session is
        // found rather than duplicated.
        if(whisperPoses.size() == 0){
            whisperPoses.addAll(SessionDao.getAllWhisperPoses());
        }
        WhisperPos whisperPos = null;
        for (int i = 0, size = whisperPoses.size(); i < size; i++) {
            WhisperPos pos = whisperPoses.get(i);
            if (pos.rId == whisper.rId) {
                whisperPos = pos;
                break;
            }
        }
        boolean isNew = false;
        if (whisperPos == null) {
            isNew = true;
            whisperPos = new WhisperPos();
        } else {
            whisperPoses.remove(whisperPos);
        }
        // The index is always renewed here, unlike saveWhisper, which renews it only for pinned
        // entries.
        whisperPos.index = CommonData.getInstance().getNextWhisperIndex();
        if (whisperPos.top > 0) {
            whisperPoses.add(0, whisperPos);
        } else {
            whisperPoses.add(CommonData.getInstance().getFirstNonTopIndex(), whisperPos);
        }
        // Checks the previous sender, before fillPos overwrites it, and takes its unread off the
        // account total.
        if (whisperPos.sender == account.getUid() && whisperPos.unread > 0) {
            account.setUnReadMessageNum(account.getUnReadMessageNum() - whisperPos.unread);
        }
        whisperPos.unread = 0;
        if (whisperPos.rId == account.getCurrentChatId()) {
            ReadConfirmProtocol.getInstance().sendRead(whisper.rId, (int) whisper.localTime, (int) whisper.stime, (byte) whisper.sType);
        }
        chat.fillPos(whisperPos, whisper, true);

        if (isNew) {
            CommonData.fillTopAndDisturb(whisperPos);
        }
        try {
            SessionDao.saveWhisperPos(whisperPos);
        } catch (Throwable e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }finally {
            // Posted in finally, so listeners get the snapshot even if the database write fails.
            EventBus.getDefault().post(WhisperPosSnapshot.of(0, whisperPos));
        }
    }
}
