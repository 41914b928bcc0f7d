// Stand-in for the ad SDK's remote ConfigBean: the search URL templates.
package com.yingyongduoduo.ad.bean;

public class ConfigBean {
    public String llqsearchurl;
    public String indexurl;
    public String starturl;
}
