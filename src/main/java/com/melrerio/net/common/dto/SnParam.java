/*
 * Plain holder of the app identity plus a request path and a parameter string, set only through
 * setters. Unlike the DTOs it does not extend BaseDto, so nothing is filled from the context on
 * construction.
 */
package com.melrerio.net.common.dto;

public class SnParam {
    private String application;
    private String appPackage;
    private String appMarket;
    private int appVersionCode;
    private String reqPath;
    private String reqParam;

    public void setApplication(String application) {
        this.application = application;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppMarket(String appMarket) {
        this.appMarket = appMarket;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setReqPath(String reqPath) {
        this.reqPath = reqPath;
    }

    public void setReqParam(String reqParam) {
        this.reqParam = reqParam;
    }
}
