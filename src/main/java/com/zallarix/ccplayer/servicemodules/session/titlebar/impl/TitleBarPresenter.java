package com.zallarix.ccplayer.servicemodules.session.titlebar.impl;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.session.callbacks.MessageActionListener;
import com.zallarix.ccplayer.servicemodules.session.callbacks.MessageStatusCallback;
import com.zallarix.ccplayer.servicemodules.session.callbacks.MessageViewListener;
import com.zallarix.ccplayer.servicemodules.session.callbacks.PlaybackListener;

/**
 * The dispatcher decides, then this presenter calls the matching PlaybackListener method.
 */
public class TitleBarPresenter implements MessageStatusCallback, MessageViewListener {

    private PlaybackListener view;
    private MessageActionListener dispatcher;

    public TitleBarPresenter(PlaybackListener view) {
        this.view = view;
        dispatcher = new TitleBarClickHandler();
    }

    @Override
    public void onStart() {
        // onStart, onFinish and onCancel map to onSaveUnchanged, onBackNothingToKeep and
        // onBackWithEdits on the view.
        view.onSaveUnchanged();
    }

    @Override
    public void onStartWithId(String rId) {
        view.onSelect(rId);
    }

    @Override
    public void onFinish() {
        view.onBackNothingToKeep();
    }

    @Override
    public void onFinishWith(String sType, String rId) {
        // Left title button ends here and resolves to onBackNothingToKeep or onBackWithEdits.
        dispatcher.onSecondaryAction(sType, rId, this);
    }

    @Override
    public void onCancel() {
        view.onBackWithEdits();
    }

    @Override
    public void onCancelWith(String sType, String rId) {
        // Right title button ends here and resolves to onSaveUnchanged or selecting rId.
        dispatcher.onAction(sType, rId, this);
    }

    @Override
    public void onViewClick(View v, String rId, String sType) {
        dispatcher.onViewAction(v, rId, sType, this);

    }
    @Override
    public void onItemClick(String rId, String sType) {
        dispatcher.onSecondaryAction(rId, sType, this);
    }
}
