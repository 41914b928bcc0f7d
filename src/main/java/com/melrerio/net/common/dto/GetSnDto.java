/*
 * Request body for getBaiduSN: a key string and a data string, plus the app identity fields
 * inherited from BaseDto.
 */
package com.melrerio.net.common.dto;

import com.melrerio.net.BaseDto;

public class GetSnDto extends BaseDto {
    private String enkey;
    private String data;

    public void setEnkey(String enkey) {
        this.enkey = enkey;
    }

    public void setData(String data) {
        this.data = data;
    }
}
