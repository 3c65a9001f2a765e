/*
 * Runs on the UI thread after ContactSearchTask and executes the owning loader's performSearch
 * with the query and type that task captured.
 */
package com.zallarix.ccplayer.servicemodules.search.adapters;

class ContactSearchUiTask implements Runnable {
    final ContactSearchTask task;

    ContactSearchUiTask(ContactSearchTask contactSearchTask) {
        this.task = contactSearchTask;
    }

    @Override
    public void run() {
        this.task.owner.performSearch(this.task.query, this.task.type);
    }
}
