/*
 * Runs a place search on the network executor and reports it by posting the caller's BaseEvent to
 * EventBus. World and domestic searches take their URLs from Constant. The JSON reply is parsed
 * into SearchWorldModel, and each result with a location becomes a PoiBean. On success the event
 * carries success=true and a DataResponse holding the list. On a non-zero status, a null model or
 * result list, or any exception, it carries success=false and result "search".
 */
package com.melrerio.zhytjj.api;

import com.melrerio.net.AppExecutors;
import com.melrerio.net.DataResponse;
import com.melrerio.net.util.GsonUtil;
import com.melrerio.net.util.HttpUtil;
import com.melrerio.zhytjj.bean.Constant;
import com.melrerio.zhytjj.bean.PoiBean;
import com.melrerio.zhytjj.bean.SearchWorldModel;
import com.melrerio.zhytjj.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PoiSearcher {

    public static void searchPoi(final boolean isWorld,  final String actionType ,final int currentPage, final String searchLocalArea, final BaseEvent event) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // For world searches only, spaces are removed before comparing with the one
                    // keyword that is answered without a request. The event is then posted exactly
                    // as the caller passed it.
                    if (isWorld) {
                        String key = actionType.replace(" ", "");
                        if ("钓鱼岛".equals(key)) {
                                EventBus.getDefault().post(event);
                            return;
                        }
                    }
                    // The region defaults to the caller's area, but the Hong Kong, Macau and
                    // Taiwan keywords override it. For example, actionType "台湾省" with any
                    // searchLocalArea searches region "台湾". World URLs ignore this value.
                    String locationCity = searchLocalArea;
                    if ("香港".equals(actionType)) {
                        locationCity = "香港";

                    } else if ("澳门".equals(actionType)) {
                        locationCity = "澳门";

                    } else if ("台湾".equals(actionType) || "台湾省".equals(actionType)) {
                        locationCity = "台湾";
                    }

                    String json = HttpUtil.getJson( isWorld ? Constant.getBaiduWorldSearchUrl( actionType) : Constant.getBaiduDomesticSearchUrl(currentPage, actionType,  locationCity));
                    SearchWorldModel searchWorldModel = GsonUtil.fromJson(json, SearchWorldModel.class);
                    // Status 0 is the only value treated as success. A null model falls through to
                    // the failure post below.
                    if (searchWorldModel != null && searchWorldModel.getStatus() == 0) {
                        List<SearchWorldModel.ResultBean> results = searchWorldModel.getResults();
                        if (results != null) {
                            List<PoiBean> poiBeans = new ArrayList<>();
                            for (int i = 0; i < results.size(); i++) {
                                PoiBean bean = new PoiBean();
                                SearchWorldModel.ResultBean resultBean = results.get(i);
                                if (resultBean != null) {
                                    bean.setName(resultBean.getName());
                                    bean.setAddress(resultBean.getAddress());
                                    // Entries without a location are dropped. The list can
                                    // therefore be shorter than results, or even empty, while
                                    // success is still true.
                                    if (resultBean.getLocation() != null) {
                                        bean.setLatitude(resultBean.getLocation().getLat());
                                        bean.setLongitude(resultBean.getLocation().getLng());
                                        bean.setCity(resultBean.getCity());
                                        bean.setWorld(isWorld);
                                        poiBeans.add(bean);
                                    }
                                }

                            }
                            event.success = true;
                            DataResponse<List<PoiBean>> response = new DataResponse<>();
                            response.setData(poiBeans);
                            event.response = response;
                            EventBus.getDefault().post(event);
                            // Returning here skips the failure post below, so the event is not
                            // sent a second time.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after an exception or an unusable reply. The fixed marker "search" goes
                // into result.
                event.success = false;
                event.result = "search";
                EventBus.getDefault().post(event);
            }
        });
    }
}
