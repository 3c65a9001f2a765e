/*
 * Runnable that starts the given Animation on the owner's addBox, so the start can be posted to
 * run later on the UI thread.
 */
package com.zallarix.widget;

import android.view.animation.Animation;

class EditCommunityStartAnimationTask implements Runnable {
    final EditCommunityView owner;
    final Animation animation;

    EditCommunityStartAnimationTask(EditCommunityView view, Animation animation) {
        this.owner = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        owner.addBox.startAnimation(animation);
    }
}
