/*
 * Shows a street panorama page in an AgentWeb view inside web_layout, either straight from a "url"
 * extra or by first looking up an ID from latitude and longitude. For coordinates, loadStreetData
 * converts them, formats Constant.BAIDU_LOCATION_URL and fetches it with EventHttpClient. The
 * reply arrives on the main thread as a BaiduLocationMessageEvent in processBaiduLocationData,
 * which extracts an ID and calls loadStreetByUrl. The activity registers itself with EventBus in
 * initView and unregisters in onDestroy, because the base class's initEventBus stays false.
 * mAgentWeb is set only once a page load starts, and the URL interception and onDestroy both use
 * it.
 */
package com.melrerio.zhytjj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.net.util.SharePreferenceUtils;
import com.melrerio.zhytjj.api.EventHttpClient;
import com.melrerio.zhytjj.bean.Constant;
import com.melrerio.zhytjj.databinding.ActivityBaiduStreetBinding;
import com.melrerio.zhytjj.event.ScenicEvent;
import com.namegen.utils.CoordinateConverter;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.a;
import com.just.agentweb.z0;
import com.xw.bdb.R;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPanoramaActivity extends BaseActivity<ActivityBaiduStreetBinding> implements View.OnClickListener {
  /**
   * Null until loadStreetByUrl finishes building the view, so onDestroy checks for null when the
   * lookup failed or never replied.
   */
  private AgentWeb mAgentWeb;

  /**
   * No "url" extra is set, so initView takes the coordinate lookup path.
   */
  public static void startMe(Context context, double latitude, double longitude) {
    Intent intent = new Intent(context, BaiduPanoramaActivity.class);
    intent.putExtra("longitude", longitude);
    intent.putExtra("latitude", latitude);
    context.startActivity(intent);
  }

  @Override
  protected int initLayout(Bundle savedInstanceState) {
    return R.layout.activity_baidu_street;
  }

  @Override
  public void initView() {
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    Intent intent = getIntent();
    // Missing coordinates default to 0, and they still go through the lookup path when no url is
    // given.
    double street_latitude = intent.getDoubleExtra("latitude", 0);
    double street_longitude = intent.getDoubleExtra("longitude", 0);
    String url = intent.getStringExtra("url");
    String title = intent.getStringExtra("title");
    // Replaces the listener that BaseActivity.setBackClick already put on ivBack; both listeners
    // finish the activity.
    findViewById(R.id.ivBack).setOnClickListener(this);
    TextView tv_title = findViewById(R.id.tv_title);
    if (!TextUtils.isEmpty(title)) {
      tv_title.setText(title);
    }
    // A non-empty url wins over coordinates, so a caller passing both gets the url page.
    if (!TextUtils.isEmpty(url)) {
      loadStreetByUrl(url);
    } else {
      loadStreetData(street_latitude, street_longitude);
    }
  }

  /**
   * Takes "ID" from the first element of the "content" array. Returns an empty string when the
   * JSON fails to parse, the array is missing or empty, or its first item is not an object;
   * optString also gives an empty string when "ID" is absent.
   */
  private String getBaiduStreetId(String streetStr) {
    try {
      JSONObject jsonObject = new JSONObject(streetStr);
      JSONArray content = jsonObject.optJSONArray("content");
      if (content != null && content.length() > 0) {
        JSONObject jsonObj = content.optJSONObject(0);
        if (jsonObj != null) {
          return jsonObj.optString("ID");
        }
      }
    } catch (JSONException e) {
    }
    return "";
  }

  private void loadStreetData(double latitude, double longitude) {
    Map<String, Double> map = CoordinateConverter.convert(longitude, latitude);
    // intValue truncates toward zero, so a converted x of 12958160.7 becomes 12958160 before
    // formatting.
    int lng = map.get("x").intValue();
    int lat = map.get("y").intValue();
    String url = String.format(Constant.BAIDU_LOCATION_URL, lng, lat);
    // Nothing is returned here; the result is delivered later through EventBus to
    // processBaiduLocationData.
    EventHttpClient.getInstance().fetch(url, new ScenicEvent.BaiduLocationMessageEvent());
  }

  private void loadStreetByUrl(String url) {
    System.out.println("-----" + url);
    LinearLayout webLayout = findViewById(R.id.web_layout);
    AgentWeb.c_2 agentBuilder = AgentWeb.s(this)
      .K(webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
      .a();
    // This callback reads mAgentWeb, which is only assigned at the end of this method.
    agentBuilder.d(new z0() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String requestUrl = request.getUrl().toString();
        if (!TextUtils.isEmpty(requestUrl) && requestUrl.startsWith("baidumap")) {
          // Reload the street view page once when the page tries to open the Baidu Map app
          boolean isFirst = (boolean) SharePreferenceUtils.get("isFirstLoad", true);
          // Once the flag has been put as false, later baidumap requests are consumed without
          // reloading.
          if (isFirst) {
            mAgentWeb.m().loadUrl(url);
            SharePreferenceUtils.put("isFirstLoad", false);
          }
          // Returns true for every baidumap request, so such requests are handled here instead of
          // going to super.
          return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
      }
    });
    agentBuilder.c(AgentWeb.SecurityType.STRICT_CHECK);
    agentBuilder.b(new a() {
      @Override
      protected void g(AgentWeb agentWeb) {
        super.c(agentWeb.n().a());
        WebSettings setting = d();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setBlockNetworkImage(false);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // Every page load skips the cache, and the fixed user-agent string presents the view as
        // mobile Safari on iOS.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1 Edg/96.0.4664.110");
      }
    });
    AgentWeb.f agentWeb = agentBuilder.a();
    agentWeb.b();
    mAgentWeb = agentWeb.a(url);
  }


  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.ivBack) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mAgentWeb != null) {
      mAgentWeb.d();
    }
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // mAD is non-null here because initADControl returns true, so BaseActivity.onCreate built it
    // before any onResume.
    mAD.showAd((LinearLayout) findViewById(R.id.adLinearLayout), BaiduPanoramaActivity.this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void processBaiduLocationData(ScenicEvent.BaiduLocationMessageEvent event) {
    // A failed request and an empty body show the same error toast. A non-empty body with no ID
    // still loads BAIDU_STREET_URL with an empty suffix.
    if (event.success) {
      String result = event.result;
      if (!TextUtils.isEmpty(result)) {
        String url = Constant.BAIDU_STREET_URL + getBaiduStreetId(result);
        loadStreetByUrl(url);
      } else {
        Toast.makeText(BaiduPanoramaActivity.this, "加载街景出错", Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(BaiduPanoramaActivity.this, "加载街景出错", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public boolean initADControl() {
    return true;
  }
}
