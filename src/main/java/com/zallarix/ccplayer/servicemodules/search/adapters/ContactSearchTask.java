/*
 * Background half of a deferred contact search: it resets CommonData, then posts
 * ContactSearchUiTask so performSearch runs on the UI thread with the captured query and type.
 */
package com.zallarix.ccplayer.servicemodules.search.adapters;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.cache.CommonData;

class ContactSearchTask implements Runnable {
    final String query;
    final int type;
    final ContactSearchLoader owner;

    ContactSearchTask(ContactSearchLoader contactSearchLoader, String query, int type) {
        this.owner = contactSearchLoader;
        this.query = query;
        this.type = type;
    }

    @Override
    public void run() {
        CommonData.getInstance().resetAll();
        TaskManager.runUI(new ContactSearchUiTask(this));
    }
}
