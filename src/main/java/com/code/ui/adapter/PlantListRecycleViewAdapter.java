/*
 * Shows plants as tiles of cover image and name; tapping a tile opens a web view of that plant's
 * detail page. onBindViewHolder reads the PlantListResultVo.Data at each position of mData, the
 * list handed to the constructor and returned by getData. It sets a fresh click listener on the
 * tile's rl_rootview on every bind, so the listener always refers to the item currently shown.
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
import com.code.utils.Constants;
import com.code.utils.IntentUtil;
import com.code.utils.MyImageLoaderUtil;
import com.code.utils.MyLogUtil;
import com.code.vo.PlantListResultVo;

import java.util.List;

public class PlantListRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<PlantListResultVo.Data> mData;
	private Context                      mContext;

	public List<PlantListResultVo.Data> getData() {
		return mData;
	}

	public PlantListRecycleViewAdapter(List<PlantListResultVo.Data> data, Context context) {
		this.mData = data;
		mContext = context;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final PlantListResultVo.Data item = mData.get(position);
		if (holder instanceof ItemViewHolder) {
			((ItemViewHolder) holder).tv_title.setText(item.getPlantName());
			MyImageLoaderUtil.getInstance(mContext).disPlayImage(item.getImgUrl(), ((ItemViewHolder) holder).iv_cover, R.drawable.default_image,true);
			((ItemViewHolder) holder).rootview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The same URL is logged and then opened, with the plant name as the page
					// title; id 7 and libId 3 give DETAILPAGE_PRE + "?pid=7&lid=3".
					MyLogUtil.e("detail page url=======" + Constants.DETAILPAGE_PRE + "?pid=" + item.getId()+"&lid="+item.getLibId());
					IntentUtil.startWebViewActivity(mContext,Constants.DETAILPAGE_PRE + "?pid=" + item.getId()+"&lid="+item.getLibId(),item.getPlantName());
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Tiles wrap their content in both directions; the params are set here because inflating
		// with a null parent drops the layout's root params.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fertilization_recyclerview_item, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(param);
		return new ItemViewHolder(view);
	}

	/**
	 * rl_rootview has to be a RelativeLayout in fertilization_recyclerview_item, or the cast
	 * throws as soon as a holder is built.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_cover;
		TextView tv_title;
		RelativeLayout  rootview;

		public ItemViewHolder(View view) {
			super(view);
			iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			rootview = (RelativeLayout) view.findViewById(R.id.rl_rootview);
		}

	}
}
