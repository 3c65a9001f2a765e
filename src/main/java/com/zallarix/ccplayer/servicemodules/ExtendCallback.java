/*
 * Receives the Extend configuration requested by SplashActivity and stores it in HomeTabManager.
 * It then picks one launch tip at random, caches it in AppSettings and shows it in the activity's
 * tip view. Failure handling is empty, and convertSuccessAfter only defers to the superclass.
 */
package com.zallarix.ccplayer.servicemodules;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.discovery.models.Extend;
import com.lzy.okcallback.LzyResponse;

import java.util.List;
import java.util.Random;

import okhttp3.Response;

class ExtendCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<Extend>>
{
    final SplashActivity activity;

    ExtendCallback(SplashActivity activity)
    {
        this.activity = activity;
    }

    public void handleFailure(LzyResponse<Extend> response, okhttp3.Call call, Response res)
    {
    }

    @Override
    public void convertSuccessAfter(LzyResponse<Extend> response, okhttp3.Call call, Response res)
    {
        super.convertSuccessAfter(response, call, res);
    }

    public void handleExtendResponse(LzyResponse<Extend> response, okhttp3.Call call, Response res)
    {
        Extend extend = response.getData();
        HomeTabManager.getInstance().setExtend(extend);
        List<String> tips = extend.getPoptips();
        String random = "";
        // With three tips, nextInt(3) yields 0 to 2, so any entry can be chosen; with none, no tip
        // is cached and random stays empty.
        if (tips.size() > 0)
        {
            random = tips.get(new Random().nextInt(tips.size()));
            AppSettings.setGlLaunchTips(random);
        }
        // tipView may be null; with an empty tip list, the text that bindData set from the cached
        // tip is cleared.
        if (activity.tipView != null)
        {
            activity.tipView.setText(random);
        }
    }

    @Override
    public void onFailure(LzyResponse<Extend> response, okhttp3.Call call, Response res)
    {
        handleFailure(response, call, res);
    }

    @Override
    public void onSuccess(LzyResponse<Extend> response, okhttp3.Call call, Response res)
    {
        handleExtendResponse(response, call, res);
    }
}
