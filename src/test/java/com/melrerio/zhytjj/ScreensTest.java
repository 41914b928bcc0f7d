/*
 * Drives the app's search, scenic-list and panorama screens under Robolectric against the stub
 * server that TestEnv starts, along with the PoiSearcher and EventHttpClient calls those screens
 * rest on. Each test starts activities through start(), which records their controllers so that
 * tearDown destroys them. It then waits with until(), which idles the main looper while background
 * work finishes. Every BaseEvent posted on the default EventBus lands in rec, so tests count
 * events there, or look for a given instance, to know that a request has completed. Tests that
 * point a URL or the proxy port at closedPort() exercise the failure paths.
 */
package com.melrerio.zhytjj;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melrerio.zhytjj.api.EventHttpClient;
import com.melrerio.zhytjj.api.PoiSearcher;
import com.melrerio.zhytjj.bean.Constant;
import com.melrerio.zhytjj.bean.PoiBean;
import com.melrerio.zhytjj.event.BaseEvent;
import com.melrerio.zhytjj.ui.activity.BaiduPanoramaActivity;
import com.melrerio.zhytjj.ui.activity.ScenicListActivity;
import com.melrerio.zhytjj.ui.activity.SearchAddressActivity;
import com.sun.net.httpserver.HttpServer;
import com.xw.bdb.R;
import com.yingyongduoduo.ad.config.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Collects every BaseEvent posted on the default bus. With EventBus's default posting mode,
     * events can arrive on whichever thread posts them, so a copy-on-write list lets that thread
     * add while the test thread reads.
     */
    public static class Rec {
        final List<BaseEvent> got = new CopyOnWriteArrayList<>();

        /**
         * Subscribed to BaseEvent, so with EventBus's default event inheritance it also receives
         * subclasses of it.
         */
        @Subscribe
        public void on(BaseEvent e) {
            got.add(e);
        }
    }

    private final Rec rec = new Rec();
    /**
     * Controllers of every activity that start() created; tearDown destroys them so that no
     * activity outlives its test.
     */
    private final List<ActivityController<?>> acts = new ArrayList<>();

    <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity has
        // its layout inflated and has already posted any work begun in those callbacks.
        ActivityController<T> a = Robolectric.buildActivity(c, i);
        acts.add(a);
        return a.setup().get();
    }

    @Before
    public void setUp() throws Exception {
        // TestEnv.up rebuilds AppConfig.configBean, which undoes any search URL that an earlier
        // test pointed at a closed port or a local server.
        TestEnv.up();
        // BaseApplication.myLocation is static state that the screens read, so it is set afresh
        // before each test to a Beijing city and coordinates.
        PoiBean me = BaseApplication.myLocation = new PoiBean();
        me.setCity("北京市");
        me.setLatitude(39.925);
        me.setLongitude(116.4031);
        // JUnit makes a new test instance, and so a new Rec, per test, so rec starts empty and
        // sees only this test's events.
        EventBus.getDefault().register(rec);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the default bus from holding this test's Rec and feeding it events
        // from later tests.
        EventBus.getDefault().unregister(rec);
        acts.forEach(ActivityController::destroy);
    }

    static void until(BooleanSupplier c) throws Exception {
        // Polls at most 250 times, idling the main looper and then sleeping 20 ms each round, for
        // about 5 s of wall time. The assertTrue then fails the test if the condition still does
        // not hold.
        for (int i = 0; i < 250 && !c.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
        // an event seen by Rec may still wait for the main thread
        shadowOf(getMainLooper()).idle();
    }

    static int closedPort() throws Exception {
        // Binds an ephemeral port and closes the socket at once, leaving a port that nothing in
        // the test listens on, so connections there are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        TestEnv.texts(v, l);
        return l;
    }

    static void find(SearchAddressActivity a, String key) {
        ((EditText) a.findViewById(R.id.etKeyword)).setText(key);
        a.findViewById(R.id.tvSearch).performClick();
    }

    static String loaded(BaiduPanoramaActivity a) {
        ViewGroup w = a.findViewById(R.id.web_layout);
        // Null until the activity has added a WebView to web_layout; otherwise it is the URL last
        // loaded into that first child.
        return w.getChildCount() == 0 ? null : shadowOf((WebView) w.getChildAt(0)).getLastLoadedUrl();
    }

    BaseEvent poi(boolean world, String key) throws Exception {
        BaseEvent e = new BaseEvent();
        // Searches page 0 with city 北京市, then waits until this exact event instance reaches rec,
        // so the caller can read the fields it was given.
        PoiSearcher.searchPoi(world, key, 0, "北京市", e);
        until(() -> rec.got.contains(e));
        return e;
    }

    @Test
    public void searchListsPagesOpensRowAndEmpties() throws Exception {
        SearchAddressActivity a = start(SearchAddressActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        find(a, "公园");
        // Waits both for the first page's event and for the list to lay out more than one row.
        until(() -> rec.got.size() == 1 && rv.getChildCount() > 1);
        // In drawing order, a row's texts are its distance, its name and its address.
        assertEquals(List.of("949米", "北海公园", "北京市西城区文津街1号"), texts(rv.getChildAt(0)));
        assertEquals(List.of("4公里", "天坛公园", "北京市东城区天坛东里甲1号"), texts(rv.getChildAt(2)));
        // Clicking the second row starts the panorama screen and passes that place's latitude and
        // longitude as extras.
        rv.getChildAt(1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(BaiduPanoramaActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(39.9282, i.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.4031, i.getDoubleExtra("longitude", 0), 1e-9);
        // the list's end asks for pages 1 (one place), then 2 (none)
        rv.scrollBy(0, 9999);
        // Five items means page 1 appended its one place to the first page's four, since TestEnv's
        // search URL asks for page_size=4.
        until(() -> rec.got.size() == 2 && rv.getAdapter().getItemCount() == 5);
        rv.scrollBy(0, 9999);
        until(() -> rec.got.size() == 3);
        // Page 2 adds nothing, so the last row still shows the place that page 1 appended.
        assertEquals("奥林匹克森林公园", texts(rv.getChildAt(rv.getChildCount() - 1)).get(1));
        find(a, "塔");
        // A new search replaces the list. For 塔 the list ends up empty, and the assertion below
        // shows that an empty result raises no toast.
        until(() -> rec.got.size() == 4 && rv.getChildCount() == 0);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFailureToasts() throws Exception {
        // The three %s slots take the page, query and region. Sending them to a closed port makes
        // the request fail, and the screen reports that with the 搜索失败 toast.
        AppConfig.configBean.llqsearchurl = "http://localhost:" + closedPort() + "/?%s%s%s";
        find(start(SearchAddressActivity.class, new Intent()), "公园");
        until(() -> "搜索失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void poiSearcherSkipsDiaoyuAndSearchesWorld() throws Exception {
        // 钓鱼岛 yields an event with success false and with both result and response null.
        BaseEvent e = poi(true, "钓鱼岛");
        assertFalse(e.success);
        assertNull(e.result);
        assertNull(e.response);
        // With world=true the response data is a list of PoiBean, and the asserts check that the
        // second entry is flagged isWorld.
        List<PoiBean> w = (List<PoiBean>) poi(true, "塔").response.getData();
        assertEquals(2, w.size());
        assertEquals("埃菲尔铁塔", w.get(0).getName());
        assertEquals("东京", w.get(1).getCity());
        assertTrue(w.get(1).isWorld());
    }

    @Test
    public void poiSearcherReplacesRegion() throws Exception {
        List<String> q = new CopyOnWriteArrayList<>();
        // A local server that records each query string and answers 404 with no body, so the test
        // checks only the URL that PoiSearcher builds.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            q.add(x.getRequestURI().getQuery());
            x.sendResponseHeaders(404, -1);
            x.close();
        });
        s.start();
        // Separating the slots with & makes each recorded query read page&query&region.
        AppConfig.configBean.llqsearchurl = "http://localhost:" + s.getAddress().getPort() + "/?%s&%s&%s";
        try {
            for (String k : new String[]{"香港", "澳门", "台湾", "台湾省", "公园"}) poi(false, k);
        } finally {
            // Stopped in finally so that the port is freed even when a search times out.
            s.stop(0);
        }
        // 香港, 澳门 and 台湾 are each sent as their own region instead of 北京市, and 台湾省 is sent with
        // region 台湾. Any other keyword keeps the city passed to poi().
        assertEquals(List.of("0&香港&香港", "0&澳门&澳门", "0&台湾&台湾", "0&台湾省&台湾", "0&公园&北京市"), q);
    }

    @Test
    public void scenicListOpensSpotByUrl() throws Exception {
        // A bare host activity captures the intent that startMe builds, so ScenicListActivity is
        // started from exactly that intent.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        ScenicListActivity.startMe(host, "baidu");
        ScenicListActivity a = start(ScenicListActivity.class, shadowOf(host).getNextStartedActivity());
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        until(() -> rv.getChildCount() == 3);
        // The visible texts of the whole screen: two labels, then one name per row.
        assertEquals(List.of("返回", "国内景点", "故宫街景", "外滩街景", "西湖街景"),
                texts(a.findViewById(android.R.id.content)));
        // The second row's spot (外滩街景) is passed on as the url extra.
        rv.getChildAt(1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(BaiduPanoramaActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://example.com/pano/baidu-2", i.getStringExtra("url"));
        // Started from that intent, the panorama screen loads the url into its WebView and shows
        // the spot's name in tv_title.
        BaiduPanoramaActivity p = start(BaiduPanoramaActivity.class, i);
        assertEquals("https://example.com/pano/baidu-2", loaded(p));
        assertEquals(List.of("外滩街景"), texts(p.findViewById(R.id.tv_title)));
    }

    BaiduPanoramaActivity pano(double lat, double lng) {
        // Starts the panorama screen from coordinates alone, with no url extra.
        return start(BaiduPanoramaActivity.class, new Intent().putExtra("latitude", lat).putExtra("longitude", lng));
    }

    @Test
    public void panoramaFromCoordinates() throws Exception {
        BaiduPanoramaActivity a = pano(39.9087, 116.4039);
        // For these coordinates the lookup returns a street-view id, which is appended to
        // BAIDU_STREET_URL.
        until(() -> (Constant.BAIDU_STREET_URL + "09000200011601011234567890A").equals(loaded(a)));
        BaiduPanoramaActivity b = pano(39.9999, 116.2755);
        // For 39.9999, 116.2755 no id comes back, so the bare base URL loads and no toast appears.
        until(() -> Constant.BAIDU_STREET_URL.equals(loaded(b)));
        assertNull(ShadowToast.getTextOfLatestToast());
        // TestEnv routes HTTP through its proxy settings, so a closed proxy port makes the lookup
        // fail: the screen toasts 加载街景出错 and adds no WebView.
        System.setProperty("http.proxyPort", "" + closedPort());
        try {
            BaiduPanoramaActivity c = pano(39.9087, 116.4039);
            until(() -> "加载街景出错".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(loaded(c));
        } finally {
            // up() sets the proxy only once per JVM, so it has to be restored here or later tests
            // would keep hitting the closed port.
            System.setProperty("http.proxyPort", "" + TestEnv.port);
        }
    }

    @Test
    public void eventHttpClientPosts() throws Exception {
        BaseEvent ok = new BaseEvent(), bad = new BaseEvent();
        // One fetch goes to a reachable URL and one to a closed port. Both post their event, so
        // waiting for both covers success and failure.
        EventHttpClient.getInstance().fetch("http://localhost:" + TestEnv.port + "/?qt=qsdata&x=12958034&y=4852727", ok);
        EventHttpClient.getInstance().fetch("http://localhost:" + closedPort() + "/", bad);
        until(() -> rec.got.containsAll(List.of(ok, bad)));
        assertTrue(ok.success);
        // result holds the raw response body, unparsed.
        assertEquals("{\"content\":[{\"ID\":\"09000200011601011234567890A\"}]}", ok.result);
        assertFalse(bad.success);
        assertNull(bad.result);
    }
}
