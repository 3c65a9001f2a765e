/*
 * Routes the friends-list request callbacks of a FriendListPresenter to that presenter; each
 * overridden callback forwards to a matching handle method. Network success and the first cached
 * result both replace the presenter's data. Failures pass the response code and description to the
 * view. convertSuccessAfter sorts the received friends in place through the presenter.
 */
package com.zallarix.ccplayer.servicemodules.session.presenter;

import com.zallarix.ccplayer.servicemodules.session.models.FriendsList;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import java.util.List;

import okhttp3.Response;

class FriendListCallback extends ApiCallback<LzyResponse<FriendsList>> {

    final FriendListPresenter presenter;

    FriendListCallback(FriendListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(LzyResponse<FriendsList> response, okhttp3.Call call, Response aResponse) {
        handleSuccess(response, call, aResponse);
    }

    public void handleSuccess(LzyResponse<FriendsList> friendsListLzyResponse, okhttp3.Call call, Response aResponse) {
        presenter.onFriendsResponse(friendsListLzyResponse);
    }

    @Override
    public void onCacheSuccess(LzyResponse<FriendsList> response, okhttp3.Call call) {
        handleCacheSuccess(response, call);
    }

    public void handleCacheSuccess(LzyResponse<FriendsList> friendsListLzyResponse, okhttp3.Call call) {
        super.onCacheSuccess(friendsListLzyResponse, call);
        // firstResponse is shared with the presenter and starts true, so only the first cached
        // result is shown. Later cache hits only run the base handler.
        if (presenter.firstResponse) {
            presenter.firstResponse = false;
            presenter.onFriendsResponse(friendsListLzyResponse);
        }
    }

    @Override
    public void onFailure(LzyResponse<FriendsList> response, okhttp3.Call call, Response aResponse) {
        handleFailure(response, call, aResponse);
    }

    public void handleFailure(LzyResponse<FriendsList> friendsListLzyResponse, okhttp3.Call call, Response aResponse) {
        // Reads the code and description from the response, so the failure callback needs a
        // non-null response object.
        presenter.searchView.onFailure(friendsListLzyResponse.getCode(), friendsListLzyResponse.getDesc());
    }

    @Override
    public void convertSuccessAfter(LzyResponse<FriendsList> response, okhttp3.Call call, Response aResponse) {
        handleSuccessAfter(response, call, aResponse);
    }

    public void handleSuccessAfter(LzyResponse<FriendsList> friendsListLzyResponse, okhttp3.Call call, Response aResponse) {
        super.convertSuccessAfter(friendsListLzyResponse, call, aResponse);
        // Sorts the list inside the response object in place, and does nothing when the data or
        // its friend list is null.
        if (friendsListLzyResponse.getData() != null) {
            List<GoodFriend> friends = friendsListLzyResponse.getData().getFriends();
            if (friends != null) presenter.sortFriends(friends);
        }
    }
}
