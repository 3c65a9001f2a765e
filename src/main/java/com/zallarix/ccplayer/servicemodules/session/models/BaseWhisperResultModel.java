/*
 * Search result that holds a list of Whisper messages along with an int search type. It works like
 * the contacts result model.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchResultModel;

import java.util.ArrayList;
import java.util.List;

public class BaseWhisperResultModel  implements ISearchResultModel<List<Whisper>> {
    
    private int searchType;
    private List<Whisper> searchData;
    
    public BaseWhisperResultModel(int searchType) {
        this.searchType = searchType;
        // The list starts empty, not null, with initial capacity 20.
        searchData = new ArrayList<Whisper>(20);
    }
    
    @Override
    public List<Whisper> getSearchData() {
        return searchData;
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    @Override
    public void setSearchData(List<Whisper> searchData) {
        // Replaces the list reference and does not copy it; null is accepted as is.
        this.searchData = searchData;
    }

    @Override
    public void setSearchType(int type) {
        searchType = type;
    }
}
