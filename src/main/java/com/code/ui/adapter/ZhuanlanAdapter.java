/*
 * Shows a list of column records as rows with one title each, taken from getPlateName. Tapping a
 * row starts ZhuanlanListActivity and passes that record's id under the key "arg_DATA". The list
 * passed in is held by reference, and getData returns that same list.
 */
package com.code.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.code.R;
import com.code.ui.ZhuanlanListActivity;
import com.code.vo.ZhuanlanResultVo;

import java.util.ArrayList;
import java.util.List;

public class ZhuanlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Read directly for count and binding, so whoever changes it must notify the adapter.
     */
    private ArrayList<ZhuanlanResultVo.Data> mValues;
    private LayoutInflater mLayoutInflater;

    public ZhuanlanAdapter(Context context, ArrayList<ZhuanlanResultVo.Data> recordVos) {
        this.mContext = context;
        this.mValues = recordVos;


    }

    /**
     * Returns the same list the adapter draws from, not a copy.
     */
    public List<ZhuanlanResultVo.Data> getData() {
        return mValues;
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Kept as a final record so the tap listener opens the record shown in this row.
        final ZhuanlanResultVo.Data itemData = mValues.get(position);
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tv_title.setText(itemData.getPlateName());


            ((ItemViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the id is passed, not the whole record, so the started screen must look
                    // up the rest itself.
                    Intent intent = new Intent(mContext, ZhuanlanListActivity.class);
                    intent.putExtra("arg_DATA",itemData.getId());
                    mContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Inflated with a null parent, so width and height are set explicitly below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_zhuanlan_item, null);
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);


        return new ItemViewHolder(view);

    }


    /**
     * Holds the title view and the row root so bind can set text and a tap listener without
     * searching the layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        View rootView;

        public ItemViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            rootView=view;
        }
    }


}
