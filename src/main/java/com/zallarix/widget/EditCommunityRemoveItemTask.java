/*
 * Delayed last step of the delete animation. It removes the adapter's last list entry, refreshes
 * the owner's empty views and the adapter, then clears isMoving and editAnimation.
 */
package com.zallarix.widget;

class EditCommunityRemoveItemTask implements Runnable {
    final EditCommunityDeleteAnimationListener host;

    EditCommunityRemoveItemTask(EditCommunityDeleteAnimationListener listener) {
        this.host = listener;
    }

    @Override
    public void run() {
        // The index is getCount() - 1. An empty adapter gives -1, and List.remove then throws
        // IndexOutOfBoundsException.
        host.adapter.getList().remove(host.adapter.getCount() - 1);
        host.owner.updateEmptyViews();
        host.adapter.notifyDataSetChanged();
        host.owner.isMoving = false;
        host.owner.editAnimation = null;
    }
}
