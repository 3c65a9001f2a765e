/*
 * Holds the followed and unfollowed game lists; both getters never return null.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityGameLists implements Serializable {
    private static final long serialVersionUID = -7039624704835967365L;

    private List<BaseGame> follows;

    private List<BaseGame> unFollows;

    public List<BaseGame> getFollows() {
        // When unset, a new empty list is returned on each call, so items added to it are not
        // kept.
        return follows == null ? new ArrayList<BaseGame>(1) : follows;
    }

    public List<BaseGame> getUnFollows() {
        return unFollows == null ? new ArrayList<BaseGame>(1) : unFollows;
    }

    public void setFollows(List<BaseGame> follows) {
        this.follows = follows;
    }

    public void setUnFollows(List<BaseGame> unFollows) {
        this.unFollows = unFollows;
    }
}
