/*
 * Runnable that hands an already loaded WTDiscoverOpt to a WTDiscoverFragment when it runs. All
 * three references are fixed at construction.
 */
package com.zallarix.ccplayer.servicemodules;

import com.zallarix.ccplayer.servicemodules.discovery.models.WTDiscoverOpt;
import com.zallarix.ccplayer.servicemodules.me.fragments.WTDiscoverFragment;

class DiscoverOptRunnable implements Runnable
{
    final HomeActivity activity;
    final WTDiscoverFragment fragment;
    final WTDiscoverOpt opt;

    DiscoverOptRunnable(HomeActivity activity, WTDiscoverFragment fragment, WTDiscoverOpt opt)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.opt = opt;
    }

    @Override
    public void run()
    {
        fragment.onOptionsLoaded(opt);
    }
}
