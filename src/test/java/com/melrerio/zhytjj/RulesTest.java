/*
 * Checks app rules under Robolectric without the main screen. It covers sn signing against a local
 * HttpServer and the AES and RSA helpers behind it, payment flags, API calls with no base URL, and
 * runWhenReady. It also covers Mercator conversion, search and street URL builders fed from config
 * or cache, the touch window of LollipopFixedWebView, and OrientationSensor's change threshold.
 * AppConfig fields are global statics, so reset clears them around each test.
 */
package com.melrerio.zhytjj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrerio.net.CacheUtils;
import com.melrerio.net.DataResponse;
import com.melrerio.net.HttpUtils;
import com.melrerio.net.common.CommonApiService;
import com.melrerio.net.common.dto.GetSnDto;
import com.melrerio.net.constants.FeatureEnum;
import com.melrerio.net.util.SharePreferenceUtils;
import com.melrerio.zhytjj.bean.Constant;
import com.melrerio.zhytjj.bean.LollipopFixedWebView;
import com.melrerio.zhytjj.sensor.OrientationSensor;
import com.namegen.utils.AesUtil;
import com.namegen.utils.CoordinateConverter;
import com.namegen.utils.PermissionUtils;
import com.namegen.utils.RsaUtil;
import com.namegen.utils.TrialUtils;
import com.yingyongduoduo.ad.bean.ConfigBean;
import com.yingyongduoduo.ad.bean.PublicConfigBean;
import com.yingyongduoduo.ad.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The rules the jobs rest on: sn signing, unpaid answers, permissions, URL builders, touch and heading. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The street-view asset URL for 39.9, 116.4 and panorama p1 with no server configured; later
     * cases append to it.
     */
    private static final String FILE = "file:///android_asset/web/panorama/google.html?longitude=116.4&latitude=39.9&panoId=p1";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        // Runs both before and after each test, so config set by one test never reaches another.
        AppConfig.configBean = null;
        AppConfig.publicConfigBean = null;
    }

    @Test
    public void snRequestFailsToEmptySnAndItsCiphersDecrypt() throws Exception {
        TestEnv.up();
        // With no configured template, the URL is built against the Baidu endpoint and signed
        // through the service; the sn stays empty because signing fails against TestEnv's server.
        AppConfig.configBean = null;
        String url = Constant.getBaiduDomesticSearchUrl(1, "公园", "北京");
        // The query and region arrive percent-encoded as UTF-8.
        assertTrue(url, url.startsWith("https://api.map.baidu.com/place/v3/region?page_num=1&query=%E5%85%AC%E5%9B%AD&region=%E5%8C%97%E4%BA%AC&"));
        assertTrue(url, url.endsWith("&sn="));

        // A service that signs: the sn comes back into the URL, the request carries the app and its keys.
        String[] body = {null};
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer sign = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Captures the request body for the checks below and always answers code 200 with data
        // SIGNED.
        sign.createContext("/api/getBaiduSN", ex -> {
            body[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] r = "{\"code\":200,\"data\":\"SIGNED\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, r.length);
            ex.getResponseBody().write(r);
            ex.close();
        });
        sign.start();
        // Saved here and restored in finally, so later tests keep the base URL that TestEnv set.
        String api = System.getProperty("melrerio.api.url");
        System.setProperty("melrerio.api.url", "http://localhost:" + sign.getAddress().getPort() + "/api");
        try {
            assertTrue(Constant.getBaiduWorldSearchUrl("东京").endsWith("&sn=SIGNED"));
            JsonObject dto = JsonParser.parseString(body[0]).getAsJsonObject();
            assertEquals("com.xw.bdb", dto.get("appPackage").getAsString());
            // 344 Base64 characters are 256 bytes, the size of RSA output under a 2048-bit key.
            assertEquals(344, dto.get("enkey").getAsString().length());
            assertFalse(dto.get("data").getAsString().isEmpty());
        } finally {
            System.setProperty("melrerio.api.url", api);
            sign.stop(0);
        }

        // The helpers are checked against plain JCE: AES decryption with the same key bytes
        // restores the JSON, and a fresh 2048-bit RSA pair restores the key.
        String key = AesUtil.generateKey();
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        assertEquals("{\"q\":\"公园\"}", new String(aes.doFinal(Base64.getDecoder()
                .decode(AesUtil.encrypt("{\"q\":\"公园\"}", key))), StandardCharsets.UTF_8));

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair pair = gen.generateKeyPair();
        String pub = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals(key, new String(rsa.doFinal(Base64.getDecoder().decode(RsaUtil.encrypt(key, pub))), StandardCharsets.UTF_8));
    }

    @Test
    public void unpaidUntilTheTestStoresOtherwise() {
        assertTrue(CacheUtils.isNeedPay());
        assertFalse(CacheUtils.canUse(FeatureEnum.MAP_VR));
        assertTrue(TrialUtils.isTrialExpired());
        SharePreferenceUtils.put("needPay", false);
        assertFalse(TrialUtils.isTrialExpired());
    }

    @Test
    public void apiCallWithoutBaseUrlAnswersUnsuccessful() {
        String old = System.clearProperty("melrerio.api.url");
        try {
            DataResponse<String> r = HttpUtils.getInstance().getService(CommonApiService.class).getBaiduSN(new GetSnDto());
            assertNotNull(r);
            assertFalse(r.success());
        } finally {
            if (old != null) System.setProperty("melrerio.api.url", old);
        }
    }

    @Test
    public void runWhenReadyNeedsLocationPermissions() {
        int[] runs = {0};
        PermissionUtils.runWhenReady(() -> runs[0]++);
        assertEquals(0, runs[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionUtils.runWhenReady(() -> runs[0]++);
        assertEquals(1, runs[0]);
    }

    @Test
    public void mercatorNearBeijing() {
        // x = 116.40514055 * 20037508.34 / 180 ≈ 12958160.97, and y follows the log-tan formula
        // for 39.915.
        Map<String, Double> m = CoordinateConverter.convert(116.40514055, 39.915);
        assertEquals(12958160.97, m.get("x"), 0.01);
        assertEquals(4853597.99, m.get("y"), 0.01);
    }

    @Test
    public void configuredSearchTemplatesGetNoSn() {
        AppConfig.configBean = new ConfigBean();
        AppConfig.configBean.llqsearchurl = "http://search.example/r?p=%s&q=%s&c=%s";
        AppConfig.configBean.indexurl = "http://search.example/n?p=%s&q=%s&c=%s&center=%s&t=%s";
        AppConfig.configBean.starturl = "http://search.example/w?q=%s";
        assertEquals("http://search.example/r?p=2&q=公园&c=全国", Constant.getBaiduDomesticSearchUrl(2, "公园", ""));
        assertEquals("http://search.example/n?p=0&q=塔&c=北京&center=39.9%2C116.4&t=3",
                Constant.getBaiduNearSearchUrl(0, "塔", "北京", new LatLng(39.9, 116.4)));
        assertEquals("http://search.example/w?q=东京", Constant.getBaiduWorldSearchUrl("东京"));
    }

    @Test
    public void googleStreetServerCachedWinsOverPublic() {
        assertEquals(FILE, Constant.getGoogleStreetUrl(39.9, 116.4, "p1"));
        AppConfig.publicConfigBean = new PublicConfigBean();
        AppConfig.publicConfigBean.googlestreetip = "street.example";
        assertEquals(FILE + "&server=street.example", Constant.getGoogleStreetUrl(39.9, 116.4, "p1"));
        SharePreferenceUtils.put("MAPVR_STREETVIEW_SERVER", "cache.example:8080");
        assertEquals(FILE + "&server=cache.example%3A8080", Constant.getGoogleStreetUrl(39.9, 116.4, "p1"));
    }

    @Test
    public void mars3dServerAndDomainComeFromOneSource() {
        assertEquals(Constant.EARTH_URL, Constant.getMars3dUrl());
        AppConfig.publicConfigBean = new PublicConfigBean();
        AppConfig.publicConfigBean.mar3dserver = "pub.example";
        assertEquals(Constant.EARTH_URL, Constant.getMars3dUrl());
        AppConfig.publicConfigBean.mar3ddomain = "pubdomain.example";
        SharePreferenceUtils.put("MAPVR_EARCH_SERVER", "cache.example");
        assertEquals(Constant.EARTH_URL + "?server=pub.example&domain=pubdomain.example", Constant.getMars3dUrl());
        SharePreferenceUtils.put("MAPVR_EARCH_DOMAIN", "cachedomain.example");
        assertEquals(Constant.EARTH_URL + "?server=cache.example&domain=cachedomain.example", Constant.getMars3dUrl());
    }

    // App classes aren't instrumented, so System.currentTimeMillis there is wall time unless asked.
    @Test
    @Config(instrumentedPackages = "com.melrerio.zhytjj.bean")
    public void downsWithin300msAreConsumed() {
        // Timeline from one second in: the first down is not consumed, and a down 200 ms later is,
        // while a MOVE never is. A down 250 ms after the previous down is consumed, so the window
        // runs from the latest down. One exactly 300 ms later is not consumed.
        View.OnTouchListener l = shadowOf(new LollipopFixedWebView(app)).getOnTouchListener();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertFalse(touch(l, MotionEvent.ACTION_DOWN));
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        assertTrue(touch(l, MotionEvent.ACTION_DOWN));
        assertFalse(touch(l, MotionEvent.ACTION_MOVE));
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        assertTrue(touch(l, MotionEvent.ACTION_DOWN));
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        assertFalse(touch(l, MotionEvent.ACTION_DOWN));
    }

    private static boolean touch(View.OnTouchListener l, int action) {
        // The view is null and the event times are zero, so the listener's timing comes from the
        // clock, not from the event.
        return l.onTouch(null, MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void headingNotifiesOnlyOnJumpsOverOneDegree() {
        ShadowSensorManager sm = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sm.addSensor(sensor);
        OrientationSensor os = new OrientationSensor(app);
        List<Float> heard = new ArrayList<>();
        os.setOnOrientationListener(heard::add);
        os.register();
        // register attaches the OrientationSensor object itself as the listener for the
        // orientation sensor.
        assertTrue(sm.hasListener(os, sensor));
        for (float v : new float[]{10f, 10.6f, 11.2f, 13f}) {
            sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{v, 0, 0}).build());
        }
        assertEquals(List.of(10f, 13f), heard);
    }
}
