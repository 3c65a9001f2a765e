/*
 * Holds one node of a catalog: its parent, a label, a resource id, the current node, an attached
 * User and a visibility flag. All fields are public and set only by the constructor.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import com.zallarix.ccplayer.servicemodules.login.models.User;

public class GroupArmyDetailCatalog {

    public int parent;
    public String lab;
    public int resid;
    public int cur_node;
    public User user;
    public int visibility;//是否显示

    /**
     * The parameters are in a different order from the fields: user comes second, before lab.
     */
    public GroupArmyDetailCatalog(int parent, User user, String lab, int resid, int cur_node, int visibility) {

        this.parent = parent;
        this.user = user;
        this.lab = lab;
        this.resid = resid;
        this.cur_node = cur_node;
        this.visibility = visibility;
    }

}
