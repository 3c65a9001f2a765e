/*
 * VersionCallback parses the text handed to onSuccess into a Version, passing null as the first
 * argument to Version.parse, and posts it in a VersionEvent on the default EventBus.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase;

import com.zallarix.ccplayer.servicemodules.gamedatabase.event.VersionEvent;
import com.zallarix.ccplayer.servicemodules.gamedatabase.models.Version;
import com.lzy.okgo.b.d;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

final class VersionCallback extends d {

    @Override
    public void onSuccess(String s, Call call, Response response) {

        Version version = Version.parse(null, s);

        EventBus.getDefault().post(VersionEvent.create(version));
    }
}
