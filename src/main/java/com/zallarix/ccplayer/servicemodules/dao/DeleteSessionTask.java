package com.zallarix.ccplayer.servicemodules.dao;

/**
 * Deletes a session's messages (and, with clearFile, the session entry) off the main thread.
 */
class DeleteSessionTask implements Runnable {

    private final int rId;
    private final int sType;
    private final boolean clearFile;

    DeleteSessionTask(int rId, int sType, boolean clearFile) {
        this.rId = rId;
        this.sType = sType;
        this.clearFile = clearFile;
    }

    @Override
    public void run() {
        WhisperDao.deleteSessionNow(rId, sType, clearFile);
    }
}
