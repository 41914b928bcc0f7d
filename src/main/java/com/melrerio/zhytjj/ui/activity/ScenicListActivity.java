/*
 * Lists scenic spots for one tag in pages of 20 and loads more when the list is scrolled to its
 * end. Each request goes out through ScenicSpotSearcher with a ScenicListEvent, and the reply
 * arrives on the main thread through the event bus, which this screen joins by returning true from
 * initEventBus. loading keeps one request in flight at a time, and the total from each reply tells
 * the scroll handler when every spot is in. Tapping a row opens that spot through
 * Constant.goToStreetView.
 */
package com.melrerio.zhytjj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrerio.net.PagedList;
import com.melrerio.net.common.dto.SearchScenicDto;
import com.melrerio.net.common.vo.ScenicSpotVO;
import com.melrerio.zhytjj.api.ScenicSpotSearcher;
import com.melrerio.zhytjj.bean.Constant;
import com.melrerio.zhytjj.event.ScenicEvent;
import com.xw.bdb.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class ScenicListActivity extends BaseActivity<ViewDataBinding> {
    /**
     * The adapter holds this same list, so adding here and then notifying is enough to show new
     * rows.
     */
    private final List<ScenicSpotVO> spots = new ArrayList<>();
    private ScenicAdapter adapter;
    private SearchScenicDto dto;
    private boolean loading;
    /**
     * Stays 0 until the first reply, so the scroll check fails and no further page is asked for
     * before then.
     */
    private int total;

    // The last flag is passed by callers but has no effect.
    public static void startMe(Context context, boolean international, String tag, boolean reserved) {
        Intent intent = new Intent(context, ScenicListActivity.class);
        intent.putExtra("international", international);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    /**
     * Domestic listing: international is false.
     */
    public static void startMe(Context context, String tag) {
        startMe(context, false, tag, false);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_scenic_list;
    }

    @Override
    public boolean initEventBus() {
        return true;
    }

    @Override
    public void initView() {
        String tag = getIntent().getStringExtra("tag");
        // Each known tag picks its own title; any other tag, or none, gives the generic 景点.
        setTitle("google".equals(tag) ? "全球景点" : "baidu".equals(tag) ? "国内景点" : "720yun".equals(tag) ? "VR景点" : "景点");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScenicAdapter(spots);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // canScrollVertically(1) is false once the last row is in view. With total 57,
                // pages 2 and 3 follow, and when 57 spots are loaded, 57 < 57 fails and paging
                // stops.
                if (!rv.canScrollVertically(1) && !loading && spots.size() < total) {
                    dto.setPageIndex(dto.getPageIndex() + 1);
                    load();
                }
            }
        });
        // Built after the listener is attached. The listener only touches dto after a reply has
        // set total, and by then dto exists.
        dto = new SearchScenicDto();
        dto.setTag(tag);
        dto.setInternational(getIntent().getBooleanExtra("international", false));
        // Pages count from 1 here, while the address search counts from 0.
        dto.setPageIndex(1);
        dto.setPageSize(20);
        load();
    }

    private void load() {
        // Set before sending, so a scroll during the request cannot start a second load.
        loading = true;
        ScenicSpotSearcher.searchAsync(dto, new ScenicEvent.ScenicListEvent());
    }

    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScenicList(ScenicEvent.ScenicListEvent event) {
        loading = false;
        // A failed reply, or one with no data, keeps the rows and total as they were and clears
        // loading, so a later scroll can load again.
        if (!event.success || event.response.getData() == null) {
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The raw response holds whatever the searcher stored there; this screen expects a
        // PagedList of ScenicSpotVO.
        PagedList<ScenicSpotVO> page = (PagedList<ScenicSpotVO>) event.response.getData();
        total = page.getTotal();
        // A page without a list still updates total.
        if (page.getList() != null) {
            spots.addAll(page.getList());
        }
        // Rebinds every row, not only the appended ones.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the activity's list directly and never copies it.
     */
    static class ScenicAdapter extends RecyclerView.Adapter<ScenicAdapter.Holder> {
        private final List<ScenicSpotVO> list;

        ScenicAdapter(List<ScenicSpotVO> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scenic, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ScenicSpotVO spot = list.get(position);
            holder.title.setText(spot.getTitle());
            // The listener captures this row's spot, so rebinding a recycled holder replaces it
            // with the new row's spot.
            holder.itemView.setOnClickListener(v -> Constant.goToStreetView(v.getContext(), spot));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView title;

            Holder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
