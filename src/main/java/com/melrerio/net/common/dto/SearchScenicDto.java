/*
 * Request body for getSearchScenicSpotList, also carrying BaseDto's app fields. pageIndex is the
 * only field with a getter, so ScenicListActivity can advance it by one for the next page.
 */
package com.melrerio.net.common.dto;

import com.melrerio.net.BaseDto;

public class SearchScenicDto extends BaseDto {
    private String tag;
    private boolean international;
    private int pageIndex;
    private int pageSize;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setInternational(boolean international) {
        this.international = international;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
