/*
 * Searches places by keyword around the shared location's city and opens a panorama at the tapped
 * result. Tapping search starts at page 0 with a freshly read keyword. Reaching the list end asks
 * for page + 1 for as long as the last page was not empty. Replies come back on the main thread as
 * SearchPoiEvent: page 0 replaces the list, and later pages append to it.
 */
package com.melrerio.zhytjj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrerio.zhytjj.BaseApplication;
import com.melrerio.zhytjj.api.PoiSearcher;
import com.melrerio.zhytjj.bean.PoiBean;
import com.melrerio.zhytjj.event.ScenicEvent;
import com.melrerio.zhytjj.ui.adapter.SearchAdapter;
import com.xw.bdb.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivity extends BaseActivity<ViewDataBinding> {
    private EditText etKeyword;
    private SearchAdapter adapter;
    private String keyword;
    /**
     * The page last requested. The reply handler reads it to choose between replace and append, so
     * search sets it before the request goes out.
     */
    private int page;
    private boolean loading;
    /**
     * False until a reply arrives and after any empty page, which stops further paging.
     */
    private boolean hasMore;

    public static void startMe(Context context) {
        context.startActivity(new Intent(context, SearchAddressActivity.class));
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_search_address;
    }

    @Override
    public boolean initEventBus() {
        return true;
    }

    @Override
    public void initView() {
        setTitle("搜索地点");
        etKeyword = findViewById(R.id.etKeyword);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tapping a result opens the panorama at that place's coordinates.
        adapter = new SearchAdapter(poi -> BaiduPanoramaActivity.startMe(this, poi.getLatitude(), poi.getLongitude()));
        recyclerView.setAdapter(adapter);
        // Also fires after a layout that changes the shown rows, so a page too short to fill the
        // screen asks for the next one at once.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Needs a reply with results and no request in flight, so reaching the end
                // repeatedly sends only one request at a time.
                if (!rv.canScrollVertically(1) && hasMore && !loading) {
                    search(page + 1);
                }
            }
        });
        findViewById(R.id.tvSearch).setOnClickListener(v -> {
            // Trimmed, so an entry of only spaces starts no search; the keyword is kept for the
            // later pages.
            keyword = etKeyword.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                // A new search restarts at page 0, so its first reply replaces the old rows.
                search(0);
            }
        });
    }

    private void search(int page) {
        this.page = page;
        loading = true;
        // Reads the shared location's city at the moment of each request.
        PoiSearcher.searchPoi(false, keyword, page, BaseApplication.myLocation.getCity(), new ScenicEvent.SearchPoiEvent());
    }

    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchPoi(ScenicEvent.SearchPoiEvent event) {
        loading = false;
        if (!event.success) {
            Toast.makeText(this, "搜索失败", Toast.LENGTH_SHORT).show();
            return;
        }
        List<PoiBean> list = (List<PoiBean>) event.response.getData();
        // An empty page, for example page 2 of a keyword whose results fill only pages 0 and 1,
        // ends paging until the next search.
        hasMore = !list.isEmpty();
        if (page == 0) {
            // Hands the adapter a new list rather than the reply's own list.
            adapter.setPois(new ArrayList<>(list));
        } else {
            adapter.addPois(list);
        }
    }
}
