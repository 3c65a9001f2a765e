/*
 * PatchListCallback parses the text handed to onSuccess into Patch entries, sums their sizes and
 * posts a PatchListEvent with that total and the list on the default EventBus. Only the success
 * path is handled here.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase;

import com.zallarix.ccplayer.servicemodules.gamedatabase.event.PatchListEvent;
import com.zallarix.ccplayer.servicemodules.gamedatabase.models.Patch;
import com.lzy.okgo.b.d;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

final class PatchListCallback extends d {

    @Override
    public void onSuccess(String s, Call call, Response response) {

        List<Patch> patches = Patch.parse(s);

        // A long accumulator, e.g. sizes 1, 2 and 4 post a total of 7; an empty list posts 0.
        long totalSize = 0;
        for (Patch patch : patches) {
            totalSize += patch.size;
        }

        EventBus.getDefault().post(PatchListEvent.create(totalSize, patches));
    }
}
