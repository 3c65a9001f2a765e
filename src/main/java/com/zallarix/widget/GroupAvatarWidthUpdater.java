/*
 * Runnable that copies the owner's current width into avatarWidth. getWidth returns 0 until the
 * view has been laid out, so when this runs matters.
 */
package com.zallarix.widget;

class GroupAvatarWidthUpdater implements Runnable {
    final GroupAvatarView owner;

    GroupAvatarWidthUpdater(GroupAvatarView view) {
        this.owner = view;
    }

    @Override
    public void run() {
        owner.avatarWidth = owner.getWidth();
    }
}
