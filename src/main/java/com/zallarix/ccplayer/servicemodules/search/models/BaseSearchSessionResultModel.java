/*
 * Builds the fixed entries that a session search screen shows around its results, and keeps the
 * result list beside them. The constructor records the search type, picks a per-type result cap,
 * and then calls init. init fills three lists: two server-search entries (contact and army), one
 * "更多" entry per category, and one plain category header per category. The category labels come
 * from a static array that is resolved from string resources when the class loads. Each generated
 * item uses its array index 0 to 3 as its searchType.
 */
package com.zallarix.ccplayer.servicemodules.search.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.search.views.SearchCallback;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <p>
 * 搜索实体
 * <p>
 */

public class BaseSearchSessionResultModel implements ISearchSessionResultModel {
    private int searchType;
    // 分类搜索的类型，显示在搜索的header部分
    private static final String[] COMMON_CATEGORIES = {AppInfoUtil.getString(R.string.contacts), AppInfoUtil.getString(R.string.army),
            AppInfoUtil.getString(R.string.group_chat), AppInfoUtil.getString(R.string.chat_room)};

    // 分类搜索的model
    private List<ISearchItemModel> categoriesModels = new ArrayList<>(4);
    // 服务端搜索提供的款项
    private List<ISearchItemModel> serviceSearchModels = new ArrayList<>(2);
    // 本地显示\更多\
    private List<ISearchItemModel> localMoreSearchModels = new ArrayList<>(4);

    private SearchCallback<List<ISearchItemModel>> searchView;
    /**
     * This cap is used only in SEARCH_ALL mode and is exposed through getMaxSearchCount.
     */
    private static final int MAX_COUNT_PER_TYPE = 3;

    private int maxSearchCount;
    private List<ISearchItemModel> searchData = new ArrayList<>();

    public BaseSearchSessionResultModel(int searchType) {
        this.searchType = searchType;
        // SEARCH_ALL (4) allows 3 items per type, so type 4 gives maxSearchCount 3, while type 0
        // gives Integer.MAX_VALUE. The cap is fixed here, and setSearchType does not recompute it.
        if (searchType == SearchSessionModel.SEARCH_ALL) {
            maxSearchCount = MAX_COUNT_PER_TYPE;
        } else {
            maxSearchCount = Integer.MAX_VALUE;
        }
        // init appends to the lists without clearing them, so each further call adds every entry
        // again.
        init();

    }

    @Override
    public List<ISearchItemModel> getCategoriesModels() {
        return categoriesModels;
    }

    @Override
    public List<ISearchItemModel> getLocalMoreSearchModels() {
        return localMoreSearchModels;
    }

    @Override
    public int getMaxSearchCount() {
        return maxSearchCount;
    }

    @Override
    public List<ISearchItemModel> getSearchData() {
        return searchData;
    }

    /**
     * Returns the same list as getSearchData, under a name that is not part of the interface.
     */
    public List<ISearchItemModel> getSearchDataList() {
        return searchData;
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    @Override
    public List<ISearchItemModel> getServiceSearchModels() {
        return serviceSearchModels;
    }

    @Override
    public void init() {
        //服务端搜索提供的款项
        final SearchSessionModel serviceSearchContacts = new SearchSessionModel();
        serviceSearchContacts.setSearchType(SearchSessionModel.CONTACT);    // 搜索联系人
        // Id -1 tags the server-search entries; init uses -2 for the 更多 entries and -3 for the
        // category headers.
        serviceSearchContacts.setId(-1);
        // The image URL wraps the drawable resource id as a decimal string, not a network address.
        serviceSearchContacts.setImageUrl(PicUrl.newPicUrl(String.valueOf(R.drawable.contact_list_friend)));
        // Only the contact entry turns off small-URL loading; the army entry keeps whatever PicUrl
        // sets by default.
        serviceSearchContacts.getImageUrl().setLoadSmallUrl(false);
        serviceSearchModels.add(serviceSearchContacts);

        final SearchSessionModel serviceSearchArmy = new SearchSessionModel();
        serviceSearchArmy.setSearchType(SearchSessionModel.GROUP_ARMY); // 搜索帮派
        serviceSearchArmy.setId(-1);
        serviceSearchArmy.setImageUrl(PicUrl.newPicUrl(String.valueOf(R.drawable.contact_list_bangpai)));
        serviceSearchModels.add(serviceSearchArmy);

        //  本地 '\更多\' 提供的款项
        final int length = COMMON_CATEGORIES.length;
        // Builds one entry per category. For example, i = 1 yields searchType 1 with the title 更多
        // followed by the army label.
        for (int i = 0; i < length; i++) {
            SearchSessionModel localMoreSearch = new SearchSessionModel();
            localMoreSearch.setSearchType(i);
            // Group type 2 is set only on these 更多 entries.
            localMoreSearch.setGroupType(2);
            localMoreSearch.setId(-2);
            localMoreSearch.setImageUrl(PicUrl.newPicUrl(String.valueOf(R.drawable.icon_search2)));
            localMoreSearch.setTitleText("更多" + COMMON_CATEGORIES[i]);
            localMoreSearchModels.add(localMoreSearch);
        }

        // 搜索本地的列表
        for (int i = 0; i < length; i++) {
            // Headers carry only a type, an id and a title; with no image set, getImageUrl returns
            // null for them.
            SearchSessionModel categoryModel = new SearchSessionModel();
            categoryModel.setSearchType(i);
            categoryModel.setId(-3);
            categoryModel.setTitleText(COMMON_CATEGORIES[i]);
            categoriesModels.add(categoryModel);
        }

    }

    @Override
    public void setSearchData(List<ISearchItemModel> searchData) {
        // Replaces the list reference without copying it, so getSearchDataList also returns the
        // new list from then on.
        this.searchData = searchData;
    }

    @Override
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }
}
