/*
 * Runnable that calls refresh on the header it holds; the contacts header schedules it to refresh
 * again one second after a tap.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.contactview;

class ContactsHeaderRefreshTask implements Runnable {

    final ContactsFriendHeaderView header;

    ContactsHeaderRefreshTask(ContactsFriendHeaderView header) {
        this.header = header;
    }

    @Override
    public void run() {
        header.refresh();
    }
}
