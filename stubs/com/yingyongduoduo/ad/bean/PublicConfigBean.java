// Stand-in for the ad SDK's remote PublicConfigBean: street-view and 3D map servers.
package com.yingyongduoduo.ad.bean;

public class PublicConfigBean {
    public String googlestreetip;
    public String mar3dserver;
    public String mar3ddomain;
}
