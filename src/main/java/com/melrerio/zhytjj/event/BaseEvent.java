/*
 * Mutable result carrier for the event bus. response is a raw DataResponse, so subscribers cast
 * its data to the type they expect.
 */
package com.melrerio.zhytjj.event;

import com.melrerio.net.DataResponse;

/**
 * Posted once a request ends: success and result for plain HTTP, response for the parsed ones.
 */
public class BaseEvent {
    public boolean success;
    public String result;
    public DataResponse response;
}
