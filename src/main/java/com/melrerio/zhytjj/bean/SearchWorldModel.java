/*
 * Gson target for a place search reply: a status code and a list of results, each with a name,
 * address, city and a nested lat/lng pair. The fields have only getters, so Gson fills them by
 * reflection.
 */
package com.melrerio.zhytjj.bean;

import java.util.List;

/**
 * Baidu's place search reply, filled by Gson.
 */
public class SearchWorldModel {
    private int status;
    /**
     * Null when the reply has no results key, so callers check for null before iterating.
     */
    private List<ResultBean> results;

    public int getStatus() {
        return status;
    }

    public List<ResultBean> getResults() {
        return results;
    }

    public static class ResultBean {
        private String name;
        private String address;
        private String city;
        /**
         * Null if a result has no location object; a location that lacks lat or lng leaves that
         * value at 0.0.
         */
        private LocationBean location;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public LocationBean getLocation() {
            return location;
        }

        public static class LocationBean {
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }
    }
}
