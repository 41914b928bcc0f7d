/*
 * Renders a list of points of interest as rows that show a name, an address and the straight-line
 * distance from the shared BaseApplication.myLocation. setPois replaces the list and addPois
 * extends it, and both redraw every row. A tap on a row passes its PoiBean to the listener given
 * to the constructor.
 */
package com.melrerio.zhytjj.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.melrerio.zhytjj.BaseApplication;
import com.melrerio.zhytjj.bean.PoiBean;
import com.xw.bdb.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    private ItemClickListener itemClickListener;
    /**
     * Null until setPois or addPois runs, and getItemCount reports 0 while it is null. setPois
     * keeps the caller's list object, so a later addPois appends into that same list.
     */
    private List<PoiBean> poiList;

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {

        PoiBean poi = poiList.get(position);
        holder.nameText.setText(poi.getName());
        holder.addressText.setText(poi.getAddress());
        // A new listener is set on every bind, so a tap reports the PoiBean now at this position
        // and not one that an earlier use of this recycled holder showed.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(poi);
                }
            }
        });


        // The distance is in meters, truncated to an int. It is measured from myLocation as it
        // stands at bind time, so rows bound before the first fix use whatever coordinates
        // myLocation holds then.
        int distance = (int) DistanceUtil.getDistance(new LatLng(BaseApplication.myLocation.getLatitude(), BaseApplication.myLocation.getLongitude()), new LatLng(poi.getLatitude(), poi.getLongitude()));


        // Recycled holders may have hidden the distance before
        holder.distanceText.setVisibility(View.VISIBLE);
        // For example, 850 shows as 850 meters, and 2400 shows as 2 kilometers because integer
        // division drops the remainder. A distance of 0 or less hides the text.
        if (1000 > distance && distance > 0) {
            holder.distanceText.setText(distance + "米");
        } else if (1000 <= distance) {

            holder.distanceText.setText(distance / 1000 + "公里");
        } else {
            holder.distanceText.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false));
    }

    @Override
    public int getItemCount() {
        if (poiList == null) {
            return 0;
        }

        return poiList.size();
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        private TextView distanceText;
        private TextView nameText;
        private TextView addressText;

        private View rowView;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            distanceText = itemView.findViewById(R.id.tvDistance);
            nameText = itemView.findViewById(R.id.tv_name);
            addressText = itemView.findViewById(R.id.tv_address);
            rowView = itemView.findViewById(R.id.rl_item);
        }
    }

    public SearchAdapter(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPois(List<PoiBean> pois) {
        poiList = pois;
        notifyDataSetChanged();
    }

    public void addPois(List<PoiBean> pois) {
        // Null or empty input returns without a redraw.
        if (pois == null || pois.isEmpty()) {
            return;
        }
        // A new list is made only when none was set. Otherwise the items go into the list passed
        // to setPois, which must therefore accept addAll.
        if (poiList == null) {
            poiList = new ArrayList<>();
        }

        poiList.addAll(pois);
        notifyDataSetChanged();
    }


    public interface ItemClickListener {
        void onItemClick(PoiBean poi);
    }

}
