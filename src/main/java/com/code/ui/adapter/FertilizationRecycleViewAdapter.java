/*
 * Shows fertilization catalog entries from FertilizationCatalogResultVo.Data as image cells with a
 * type name. Tapping a cell's root layout calls IntentUtil.startPlantListActivity with the entry's
 * library id, its id, the fixed string "01" and its type name. The data list is kept by reference,
 * and getData returns it unchanged.
 */
package com.code.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.code.R;
import com.code.utils.IntentUtil;
import com.code.utils.MyImageLoaderUtil;
import com.code.vo.FertilizationCatalogResultVo;

import java.util.List;

public class FertilizationRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    /**
     * Same list object the caller passed in; a null list makes getItemCount throw.
     */
    private List<FertilizationCatalogResultVo.Data> mData;

    public List<FertilizationCatalogResultVo.Data> getData() {
        return mData;
    }

    public FertilizationRecycleViewAdapter(List<FertilizationCatalogResultVo.Data> data, Context mContext) {
        this.mData = data;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FertilizationCatalogResultVo.Data item = mData.get(position);
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tv_title.setText(item.getTypeName());
            // Shows default_image until the image loads, or when it cannot be loaded.
            MyImageLoaderUtil.getInstance(mContext).disPlayImage(item.getImgUrl(), ((ItemViewHolder) holder).iv_cover,
                    R.drawable.default_image, true);

            ((ItemViewHolder) holder).rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both ids are converted to strings before being passed.
                    IntentUtil.startPlantListActivity(mContext , item.getLibId()+"" , item.getId() + "" , "01" , item
                            .getTypeName());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout attributes are dropped and the next
        // line sets wrap-content in both directions, making each cell size to its content.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fertilization_recyclerview_item,
                null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        TextView tv_title;
        RelativeLayout rootview;

        public ItemViewHolder(View view) {
            super(view);

            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            // The tap target is the rl_rootview layout, not the item view itself; a layout without
            // that id leaves the field null and binding throws.
            rootview = (RelativeLayout) view.findViewById(R.id.rl_rootview);
        }
    }
}
