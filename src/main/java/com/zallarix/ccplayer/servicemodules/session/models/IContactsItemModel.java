package com.zallarix.ccplayer.servicemodules.session.models;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

/**
 * A row of the contacts lists (friends, members to pick): a search item that can be selected and
 * re-sorted by its index letter.
 */
public interface IContactsItemModel extends ISearchItemModel {

    public int getUid();

    public String getUserName();

    public String getAvatar();

    public void setAvatar(String avatar);

    public int getVip();

    public void setVip(int vip);

    public int getSelectedType();

    public void setSelectedType(int selectedType);

    public void setSortObject1(int sortObject1);

    public void setSortObject2(int sortObject2);

    public void setSortObject3(String sortObject3);

    public void setSortObject4(String sortObject4);
}
