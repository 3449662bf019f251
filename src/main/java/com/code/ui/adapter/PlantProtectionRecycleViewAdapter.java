/*
 * Shows plant protection categories as tiles of cover image and type name, using the
 * fertilization_recyclerview_item layout. onBindViewHolder reads the
 * PlantProtectionCatalogResultVo.Data at each position of mData, which is the constructor's list
 * and is also returned by getData. A tap branches on the category's child types: with none, it
 * opens the plant list for that category; with some, it starts BaseContainFragmentActivity and
 * hands it the children.
 */
package com.code.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.code.R;
import com.code.ui.BaseContainFragmentActivity;
import com.code.utils.IntentUtil;
import com.code.utils.MyImageLoaderUtil;
import com.code.vo.PlantProtectionCatalogResultVo;

import java.io.Serializable;
import java.util.List;

public class PlantProtectionRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<PlantProtectionCatalogResultVo.Data> mData;
	private Context                                   mContext;

	public List<PlantProtectionCatalogResultVo.Data> getData() {
		return mData;
	}

	public PlantProtectionRecycleViewAdapter(List<PlantProtectionCatalogResultVo.Data> data, Context context) {
		this.mData = data;
		mContext = context;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final PlantProtectionCatalogResultVo.Data item = mData.get(position);
		if (holder instanceof ItemViewHolder) {
			((ItemViewHolder) holder).tv_title.setText(item.getTypeName());
			MyImageLoaderUtil.getInstance(mContext).disPlayImage(item.getImgUrl(), ((ItemViewHolder) holder).iv_cover, R.drawable.default_image,true);
			((ItemViewHolder) holder).rootview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A null or empty getChildTypes sends the tap to the plant list, passing the
					// category id as a string and the type name as the title.
					if (null==item.getChildTypes()||item.getChildTypes().size()<=0) {
						IntentUtil.startPlantListActivity(mContext,"0",""+item.getId(),"02",item.getTypeName());
					} else {
						// Otherwise BaseContainFragmentActivity receives action_id_plantprotection
						// under action_id, the child list under plantprotection_datas and the type
						// name under title.
						Intent intent = new Intent(mContext, BaseContainFragmentActivity.class);
						intent.putExtra("action_id","action_id_plantprotection");
						// The cast requires the child list object to implement Serializable, or a
						// ClassCastException is thrown on tap.
						intent.putExtra("plantprotection_datas",(Serializable)item.getChildTypes());
						intent.putExtra("title",item.getTypeName());
						mContext.startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A null parent drops the root layout params, so wrapped width and height are set here.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fertilization_recyclerview_item, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(param);
		return new ItemViewHolder(view);
	}

	/**
	 * rl_rootview has to be a RelativeLayout, since the constructor casts it when each holder is
	 * built.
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
