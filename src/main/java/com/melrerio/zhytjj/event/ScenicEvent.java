/*
 * Groups the BaseEvent subclasses that a request receives and posts back once its result is filled
 * in.
 */
package com.melrerio.zhytjj.event;

/**
 * Each screen subscribes to its own type, so one screen's reply never reaches another.
 */
public class ScenicEvent extends BaseEvent {
    public static class BaiduLocationMessageEvent extends BaseEvent {
    }

    public static class SearchPoiEvent extends BaseEvent {
    }

    public static class ScenicListEvent extends BaseEvent {
    }
}
