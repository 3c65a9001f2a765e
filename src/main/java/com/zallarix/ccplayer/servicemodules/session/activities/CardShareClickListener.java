package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

class CardShareClickListener implements View.OnClickListener {

    private final BaseWhisperActivity activity;
    private final IContactsItemModel model;

    CardShareClickListener(BaseWhisperActivity activity, IContactsItemModel model) {

        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        // Builds a card message from the chosen contact, makes a non-draft business-card whisper of
        // it, then posts it.
        String card = Whisper.createCardMsg(model);
        Whisper cardWhisper=activity.createWhisperFromText(card, Whisper.TYPE_BUSINESS_CARD, false);
        activity.saveAndSendWhisper(cardWhisper);
    }
}
