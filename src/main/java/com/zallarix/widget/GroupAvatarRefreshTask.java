/*
 * Runnable that recomputes the owner's avatars with updateAvatars, then invalidates the view so
 * the next draw uses them.
 */
package com.zallarix.widget;

class GroupAvatarRefreshTask implements Runnable {
    final GroupAvatarView owner;

    GroupAvatarRefreshTask(GroupAvatarView view) {
        this.owner = view;
    }

    @Override
    public void run() {
        owner.updateAvatars();
        owner.invalidate();
    }
}
