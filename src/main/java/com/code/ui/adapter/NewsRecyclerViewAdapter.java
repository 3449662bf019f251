/*
 * Lists news items as cards showing a title, author name, date and cover image, and opens a detail
 * screen when a card is tapped. onCreateViewHolder inflates fragment_news_item and ItemViewHolder
 * caches its views once. onBindViewHolder fills them from the NewsResultVo.Data at that position
 * in mValues, which is the caller's list, also returned by getData.
 */
package com.code.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.code.R;
import com.code.utils.Constants;
import com.code.utils.IntentUtil;
import com.code.utils.MyImageLoaderUtil;
import com.code.vo.NewsResultVo;

import java.util.ArrayList;
import java.util.List;

public class NewsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<NewsResultVo.Data> mValues;
    private final Context       mContext;
    private       LayoutInflater mLayoutInflater;

    public NewsRecyclerViewAdapter(Context context, ArrayList<NewsResultVo.Data> recordVos) {
        mContext = context;
        mValues = recordVos;
    }

    public List<NewsResultVo.Data> getData() {
        return mValues;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final NewsResultVo.Data itemData = mValues.get(position);
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tv_message.setText(itemData.getTitle());
            ((ItemViewHolder) holder).tv_username.setText(itemData.getUserName());
            ((ItemViewHolder) holder).tv_date.setText("" + itemData.getNewsDate());
            // The cover URL goes to MyImageLoaderUtil together with R.drawable.default_image and
            // the target iv_cover.
            MyImageLoaderUtil.getInstance(mContext).disPlayImage(itemData.getCover(), ((ItemViewHolder) holder).iv_cover, R.drawable.default_image,true);
            ((ItemViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The detail screen gets Constants.NEWS_PRE joined with the item id as its
                    // address; id 12 gives NEWS_PRE followed by "12". The follow status, id and
                    // title are passed alongside.
                    IntentUtil.startNewDetailActivity(mContext,Constants.NEWS_PRE+itemData.getId(),itemData.getFollowStatus(),itemData.getId(),itemData.getTitle());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent drops the layout's own root params, hence the explicit MATCH_PARENT width
        // and WRAP_CONTENT height.
        View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_news_item, null);
        ViewGroup.LayoutParams param = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(param);
        return new ItemViewHolder(view);
    }

    /**
     * tv_username is resolved from com.code.crops.R and the others from com.code.R; rootView is
     * the whole card, which takes the click.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_message;
        TextView tv_username;
        TextView tv_date;
        ImageView iv_cover;
        View rootView;
        public ItemViewHolder(View view) {
            super(view);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_username = (TextView) view.findViewById(com.code.crops.R.id.tv_username);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            rootView = view;
        }
    }
}
