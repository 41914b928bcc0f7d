/*
 * Fetches a paged scenic-spot list through CommonApiService and posts the caller's BaseEvent with
 * the response attached.
 */
package com.melrerio.zhytjj.api;

import com.melrerio.net.AppExecutors;
import com.melrerio.net.DataResponse;
import com.melrerio.net.HttpUtils;
import com.melrerio.net.PagedList;
import com.melrerio.net.common.CommonApiService;
import com.melrerio.net.common.dto.SearchScenicDto;
import com.melrerio.net.common.vo.ScenicSpotVO;
import com.melrerio.zhytjj.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class ScenicSpotSearcher {

    private static void doSearch(BaseEvent baseEvent, SearchScenicDto searchScenicDto) {
        // This service call returns its result directly, which is why searchAsync runs it on the
        // network executor. The event's success flag mirrors response.success().
        DataResponse<PagedList<ScenicSpotVO>> response = HttpUtils.getInstance().getService(CommonApiService.class).getSearchScenicSpotList(searchScenicDto);
        baseEvent.success = response.success();
        baseEvent.response = response;
        EventBus.getDefault().post(baseEvent);
    }

    public static void searchAsync(SearchScenicDto searchScenicDto, final BaseEvent baseEvent) {
        AppExecutors.runNetworkIO(()-> doSearch(baseEvent, searchScenicDto));
    }
}
