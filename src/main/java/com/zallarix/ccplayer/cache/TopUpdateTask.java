/*
 * Runnable carrying one pin change so CommonData can run its session and user or group database
 * transaction off the main thread through AppContext.executeTask.
 */
package com.zallarix.ccplayer.cache;

class TopUpdateTask implements Runnable {

    final CommonData owner;
    final int sType;
    final int rId;
    final int top;
    final int index;

    TopUpdateTask(CommonData owner, int sType, int rId, int top, int index) {
        this.owner = owner;
        this.sType = sType;
        this.rId = rId;
        this.top = top;
        this.index = index;
    }

    @Override
    public void run() {
        owner.updateWhisperInTransaction(sType, rId, top, index);
    }
}
