/*
 * When run, calls setPage on the owner with the position captured at construction.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

class DelayedSelectRunnable implements Runnable {
    final YouXinFragment owner;
    final int position;
    
    DelayedSelectRunnable(final YouXinFragment owner, final int position) {
        this.owner = owner;
        this.position = position;
    }
    
    @Override
    public void run() {
        this.owner.setPage(this.position);
    }
}
