/*
 * Holds app constants and builds the URLs the app loads: place-search URLs for the domestic,
 * nearby and world endpoints, an asset-page URL for street panoramas and a local earth-view page
 * URL. It also opens the panorama activity. Each search builder first checks the remote ConfigBean
 * for a template and, if one exists, formats it with raw values. Otherwise it fills a built-in
 * template whose sn value comes from the app's server. The signing path rebuilds the same
 * parameters in order, turns them into a query string, wraps it with app identity fields, encrypts
 * the JSON, and blocks on the server call.
 */
package com.melrerio.zhytjj.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.melrerio.net.BaseDto;
import com.melrerio.net.CacheUtils;
import com.melrerio.net.DataResponse;
import com.melrerio.net.HttpUtils;
import com.melrerio.net.common.CommonApiService;
import com.melrerio.net.common.dto.GetSnDto;
import com.melrerio.net.common.dto.SnParam;
import com.melrerio.net.common.vo.ScenicSpotVO;
import com.melrerio.net.constants.SysConfigEnum;
import com.melrerio.zhytjj.ui.activity.BaiduPanoramaActivity;
import com.namegen.utils.AesUtil;
import com.namegen.utils.RsaUtil;
import com.google.gson.Gson;
import com.yingyongduoduo.ad.bean.ConfigBean;
import com.yingyongduoduo.ad.bean.PublicConfigBean;
import com.yingyongduoduo.ad.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 定义APP使用常量
 */
public class Constant {
    /**
     * Passes the spot's url and title as extras under the keys "url" and "title".
     */
    public static  void goToStreetView(Context context, ScenicSpotVO spotVO) {
        Intent intent = new Intent(context, BaiduPanoramaActivity.class);
        intent.putExtra("url", spotVO.getUrl());
        intent.putExtra("title", spotVO.getTitle());
        context.startActivity(intent);
    }

    public static final String USE_TIME = "USE_TIME";

    public static final String BAIDU_LOCATION_URL = "http://sv.map.baidu.com/?qt=qsdata&x=%s&y=%s&action=1";
    /**
     * The panorama id goes after the trailing "pid=".
     */
    public static final String BAIDU_STREET_URL = "https://map.baidu.com/mobile/webapp/index/streetview/ss_heading=772.1054172772455&ss_pitch=-16.529575445825927&ss_panoType=street&third_party=uriapi&hidenav=1&pid=";
    public static final float RESET_ZOOM = 15.0f;
    public static final float RESET_WORLD_ZOOM = 7.0f;
    public static final float MAX_ZOOM = 18.0f;
    public static final float MAX_WORLD_ZOOM = 8.0f;
    public static final float MARS_3D_MAX_ZOOM = 14.0f;
    public final static int REQUEST_GAP_CODE_GPS2 = 9007;
    /**
     * These templates call getBaiduMapAK in a static initializer, so the key is fixed when
     * Constant is first loaded. A key configured later does not reach them. The format slots are
     * page, query, region and sn, in that order.
     */
    public final static String BAIDU_DOMESTIC_SEARCH_URL = "https://api.map.baidu.com/place/v3/region?page_num=%s&query=%s&region=%s&page_size=20&region_limit=true&ak=" + getBaiduMapAK() + "&sn=%s";
    /**
     * The format slots are page, query, region, center, coord_type and sn.
     */
    public final static String BAIDU_NEAR_SEARCH_URL = "https://api.map.baidu.com/place/v3/region?page_num=%s&query=%s&region=%s&center=%s&coord_type=%s&page_size=20&region_limit=true&ak=" + getBaiduMapAK() + "&sn=%s";
    public final static String BAIDU_WORLD_SEARCH_URL = "http://api.map.baidu.com/place_abroad/v1/suggestion?query=%s&region=全球&output=json&ak=" + getBaiduMapAK() + "&sn=%s";

    /**
     * A blank city becomes the nationwide region. A remote template gets page, keyword and city
     * unencoded and unsigned. The built-in template gets the URL-encoded keyword and city plus an
     * sn computed over the same parameters.
     */
    public static String getBaiduDomesticSearchUrl(int currentPage, String keyword, String city) {
        if (TextUtils.isEmpty(city)) {
            city = "全国";
        }
        ConfigBean configBean = AppConfig.configBean;
        if ((configBean != null) && (!TextUtils.isEmpty(configBean.llqsearchurl))) {
            return String.format(AppConfig.configBean.llqsearchurl, currentPage, keyword, city);
        } else {

            // getBaiduSnURL gets the raw keyword and city because toQueryString does its own
            // encoding. Encoding here as well would sign a double-encoded query.
            return String.format(BAIDU_DOMESTIC_SEARCH_URL, currentPage, encode(keyword), encode(city), getBaiduSnURL(String.valueOf(currentPage), keyword, city));
        }
    }

    /**
     * The request paths sent with the query for signing. They match the paths in the built-in
     * templates.
     */
    private static final String baidu_req_path = "/place/v3/region?";
    private static final String baidu_world_req_path = "/place_abroad/v1/suggestion?";


    /*获取百度地图KEY*/
    private static String getBaiduMapAK() {
        // Falls back to a placeholder key when the app config supplies none.
        String ak = AppConfig.getMapKey();
        if (!TextUtils.isEmpty(ak)){
            return ak;
        }
        return  "YOUR_BAIDU_MAP_AK";
    }

    /**
     * Works like the domestic builder, adding the center and the coordinate-type code; center must
     * be non-null. For example, center 39.9,116.4 puts "39.9%2C116.4" in the URL and signs
     * "39.9,116.4", which toQueryString encodes to that same text.
     */
    public static String getBaiduNearSearchUrl(int currentPage, String keyword, String city, LatLng center) {
        if (TextUtils.isEmpty(city)) {
            city = "全国";
        }
        ConfigBean configBean = AppConfig.configBean;
        if ((configBean != null) && (!TextUtils.isEmpty(configBean.indexurl))) {
            return String.format(AppConfig.configBean.indexurl, currentPage, keyword, city, center.latitude + "%2C" + center.longitude, getCurrentCoordType());
        } else {
            return String.format(BAIDU_NEAR_SEARCH_URL, currentPage, encode(keyword), encode(city), center.latitude + "%2C" + center.longitude, getCurrentCoordType(), getBaiduNearSnURL(String.valueOf(currentPage), keyword, city, center));
        }
    }

    public static String getBaiduNearSnURL(String currentPage, String keyword, String city, LatLng center) {
        // LinkedHashMap keeps insertion order, so the signed query lists the parameters in the
        // same order as BAIDU_NEAR_SEARCH_URL.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page_num", currentPage);
        params.put("query", keyword);
        params.put("region", city);
        params.put("center", center.latitude + "," + center.longitude);
        params.put("coord_type", getCurrentCoordType());
        params.put("page_size", "20");
        params.put("region_limit", "true");
        params.put("ak", getBaiduMapAK());
        // Any failure while signing yields an empty sn, so the URL is still built.
        try {
            String query = toQueryString(params);
            return getBaiduSn(query, baidu_req_path);
        }catch (Exception e) {
        }
        return "";
    }

    // 将请求参数加密后交给服务端计算百度接口的sn签名
    @NonNull
    private static String getBaiduSn(String query, String path) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // BaseDto supplies the app identity fields (application, package, market, version code),
        // which are sent with the request path and query.
        SnParam snParam = new SnParam();
        BaseDto baseDto = new BaseDto();
        snParam.setApplication(baseDto.application);
        snParam.setAppPackage(baseDto.appPackage);
        snParam.setAppMarket(baseDto.appMarket);
        snParam.setAppVersionCode(baseDto.appVersionCode);
        snParam.setReqPath(path);
        snParam.setReqParam(query);

        Gson gson = new Gson();
        String paramsJSON = gson.toJson(snParam );

        GetSnDto getSnDto = new GetSnDto();
        // A new AES key is made on every call and used to encrypt the JSON payload. The key itself
        // is RSA-encrypted with the given key string and sent as enkey.
        String password = AesUtil.generateKey();
        String enkey =  RsaUtil.encrypt(password,
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2jz2rqQXyO0jloAWDpom7xsVhDfHCiGtyDofrqwSGnfXqH80sY8FUJ8LhzDkWhXkZdmjuZ9PuYEs3TaJV0JA8yQ6pHh8o6bAP2RmnwBZySGXBSx6MJ/o36wvKdkW9AQ7At3q7cXRe1tVVyOftZnIS+tvYrBSP+1QkpZKVSsLdpVHXpSqiLp2vdrJBjYq8U+ifZDflxJF9hO1QSy1sNq8L96xwa7CB9mngr2wuQF96BFSjPOuoSJlRJ/CbLjbmRUUTCwIkOOfhmfqU6lox0f/t+2vBwfvaKM+EG9shimix1ivVexH9YSk6sChdb+roPf8DQfPUebG7BSzPdQLlW/yVQIDAQAB");
        getSnDto.setEnkey(enkey);
        getSnDto.setData(  AesUtil.encrypt(paramsJSON, password));
        // A blocking server call whose data, on success, is used as the sn value as is.
        DataResponse<String> snv2 = HttpUtils.getInstance().getService(CommonApiService.class).getBaiduSN(getSnDto);
        // An unsuccessful reply gives an empty sn.
        if(snv2.success()){
            return snv2.getData();
        }
        return "" ;
    }

    /**
     * The parameters and their order match BAIDU_DOMESTIC_SEARCH_URL, with page_size and
     * region_limit set to the template's fixed "20" and "true".
     */
    public static String getBaiduSnURL(String currentPage, String keyword, String city) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page_num", currentPage);
        params.put("query", keyword);
        params.put("region", city);
        params.put("page_size", "20");
        params.put("region_limit", "true");
        params.put("ak", getBaiduMapAK());
        try {
            String query = toQueryString(params);
            return getBaiduSn(query,baidu_req_path) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Encodes one query value as toQueryString does, so a URL matches its signed query.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform must always support UTF-8, so this raw-value fallback is not
            // expected to run.
            return value;
        }
    }

    /**
     * 将map型转为请求参数型
     */
    public static String toQueryString(Map<?, ?> data)
            throws UnsupportedEncodingException {
        // Appends keys raw and values URL-encoded in iteration order, joined by "&". The trailing
        // "&" is removed, and an empty map gives "". For example, {page_num=1, query="a b"} gives
        // "page_num=1&query=a+b". Keys and values must be Strings or the casts throw.
        StringBuffer queryString = new StringBuffer();
        for (Map.Entry<?, ?> pair : data.entrySet()) {
            queryString.append((String) pair.getKey() + "=");
            queryString
                    .append(URLEncoder.encode((String) pair.getValue(), "UTF-8")
                    );
            queryString.append("&");
        }
        if (queryString.length() > 0) {
            queryString.deleteCharAt(queryString.length() - 1);
        }
        return queryString.toString();
    }

    /**
     * World searches have no region fallback. A remote template gets only the raw keyword;
     * otherwise the keyword is encoded and signed under the world path.
     */
    public static String getBaiduWorldSearchUrl(String keyword) {
        ConfigBean configBean = AppConfig.configBean;
        if ((configBean != null) && (!TextUtils.isEmpty(configBean.starturl))) {
            return String.format(AppConfig.configBean.starturl, keyword);
        } else {
            return String.format(BAIDU_WORLD_SEARCH_URL, encode(keyword), getBaiduWorldSnUrl(keyword));
        }
    }

    /**
     * The parameter order matches BAIDU_WORLD_SEARCH_URL, including its fixed global region and
     * json output.
     */
    public static String getBaiduWorldSnUrl(String keyword) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("query", keyword);
        params.put("region", "全球");
        params.put("output", "json");
        params.put("ak", getBaiduMapAK());
        try {
            String query = toQueryString(params);
                return  getBaiduSn(query, baidu_world_req_path);
        }catch (Exception e) {
             }
        return "";
    }


    /**
     * Maps the SDK's coordinate type to the coord_type code: BD09LL gives "3", GCJ02 gives "2",
     * and any other type gives "1".
     */
    private static String getCurrentCoordType() {
        CoordType coordType = SDKInitializer.getCoordType();
        String coord = "1";
        if (coordType == CoordType.BD09LL) {
            coord = "3";
        } else if (coordType == CoordType.GCJ02) {
            coord = "2";
        }
        return coord;
    }

    /**
     * 获取谷歌IP
     *
     * @return
     */
    public static String getGoogleStreetIp() {
        // The cached server config takes precedence over the remote public config. The address is
        // URL-encoded because it is appended as a query value. An empty result means neither
        // source has one.
        try {
            if (!TextUtils.isEmpty(CacheUtils.getConfig(SysConfigEnum.MAPVR_STREETVIEW_SERVER))) {
                return URLEncoder.encode(CacheUtils.getConfig(SysConfigEnum.MAPVR_STREETVIEW_SERVER), "UTF-8");
            }
            PublicConfigBean publicConfigBean = AppConfig.publicConfigBean;
            if (publicConfigBean != null && !TextUtils.isEmpty(publicConfigBean.googlestreetip)) {
                return URLEncoder.encode(AppConfig.publicConfigBean.googlestreetip, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }

    public static String getGoogleStreetUrl(double latitude, double longitude, String panoId) {
        // Points at a bundled asset page. For example, latitude 1.5 and longitude 2.5 with no
        // panoId and no server give the query longitude=2.5&latitude=1.5.
        String url = "file:///android_asset/web/panorama/google.html?longitude=" + longitude + "&latitude=" + latitude;
        if (!TextUtils.isEmpty(panoId)) {
            url += "&panoId=" + panoId;
        }
        // The server value is already URL-encoded by getGoogleStreetIp, so it is appended as is.
        if (!TextUtils.isEmpty(Constant.getGoogleStreetIp())) {
            url = url + "&server=" + Constant.getGoogleStreetIp();
        }
        return url;

    }


    public final static String EARTH_URL = "http://localhost:9997/web/mars3d/example/main.html";

    public static String getMars3dUrl() {
        try {
            // Server and domain must both come from the same source; a source with only one of
            // them is skipped. If neither source is complete, or encoding fails, the bare page URL
            // is returned.
            if (!TextUtils.isEmpty(CacheUtils.getConfig(SysConfigEnum.MAPVR_EARCH_SERVER)) &&
                    !TextUtils.isEmpty(CacheUtils.getConfig(SysConfigEnum.MAPVR_EARCH_DOMAIN))) {
                return EARTH_URL + "?server=" + URLEncoder.encode(CacheUtils.getConfig(SysConfigEnum.MAPVR_EARCH_SERVER), "UTF-8") + "&domain=" + URLEncoder.encode(CacheUtils.getConfig(SysConfigEnum.MAPVR_EARCH_DOMAIN), "UTF-8");
            }
            PublicConfigBean publicConfigBean = AppConfig.publicConfigBean;
            if (publicConfigBean != null && !TextUtils.isEmpty(publicConfigBean.mar3dserver) && !TextUtils.isEmpty(AppConfig.publicConfigBean.mar3ddomain)) {
                return EARTH_URL + "?server=" + URLEncoder.encode(AppConfig.publicConfigBean.mar3dserver, "UTF-8") + "&domain=" + URLEncoder.encode(AppConfig.publicConfigBean.mar3ddomain, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return EARTH_URL;
        }
        return EARTH_URL;
    }
}
