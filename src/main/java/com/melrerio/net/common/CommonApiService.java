/*
 * Remote endpoints reached through HttpUtils.getService: each method name becomes the URL path and
 * its DTO becomes the JSON body, for example <base>/getBaiduSN.
 */
package com.melrerio.net.common;

import com.melrerio.net.DataResponse;
import com.melrerio.net.PagedList;
import com.melrerio.net.common.dto.GetSnDto;
import com.melrerio.net.common.dto.SearchScenicDto;
import com.melrerio.net.common.vo.ScenicSpotVO;

public interface CommonApiService {
    DataResponse<PagedList<ScenicSpotVO>> getSearchScenicSpotList(SearchScenicDto dto);

    DataResponse<String> getBaiduSN(GetSnDto dto);
}
