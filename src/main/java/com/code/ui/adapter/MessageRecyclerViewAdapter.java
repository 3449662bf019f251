/*
 * Lists MessageResultVo.Data messages in a RecyclerView, one row per message. onBindViewHolder
 * writes the push content, the sender name and the send time formatted by DateUtil.getDataString
 * into views that ItemViewHolder looks up once per row. The list passed to the constructor is kept
 * by reference, and getData returns the same object, so the caller's changes to it show up on the
 * next refresh.
 */
package com.code.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.code.R;
import com.code.utils.DateUtil;
import com.code.vo.MessageResultVo;

import java.util.ArrayList;
import java.util.List;

public class MessageRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MessageResultVo.Data> mValues;
    private final Context mContext;
    private LayoutInflater mLayoutInflater;

    public MessageRecyclerViewAdapter(final Context context, final ArrayList<MessageResultVo.Data> recordVos) {
        this.mContext = context;
        this.mValues = recordVos;
    }

    public List<MessageResultVo.Data> getData() {
        return mValues;
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this throw as soon as the RecyclerView asks
        // for the count.
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MessageResultVo.Data itemData = mValues.get(position);
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tv_message.setText(itemData.getPushContent());
            ((ItemViewHolder) holder).tv_username.setText(itemData.getSenderName());
            ((ItemViewHolder) holder).tv_time.setText(DateUtil.getDataString(itemData.getSendTime()));
            ((ItemViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the root's layout attributes are dropped, so width is forced to
        // match the list and height to wrap the content.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_message_item, null);
        view.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        TextView tv_username;
        TextView tv_message;
        TextView tv_time;

        public ItemViewHolder(View view) {
            super(view);
            this.rootView = view;
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            // The username id comes from com.code.crops.R, unlike the other ids; if the layout
            // lacks it, the field is null and binding throws.
            tv_username = (TextView) view.findViewById(com.code.crops.R.id.tv_username);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

}
