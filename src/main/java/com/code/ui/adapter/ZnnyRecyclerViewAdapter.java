/*
 * Binds a list of ZnnyResultVo.Data items to RecyclerView rows showing a type tag, cover image,
 * name, user name, contact and address. Every row tap starts BaseContainFragmentActivity with the
 * same fixed action id and title, so the item itself is not passed on. The adapter holds the
 * caller's list by reference and has no delete or more menu.
 */
package com.code.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.code.R;
import com.code.ui.BaseContainFragmentActivity;
import com.code.utils.MyImageLoaderUtil;
import com.code.vo.ZnnyResultVo;

import java.util.ArrayList;
import java.util.List;

public class ZnnyRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * The rows being shown, kept by reference; getData returns this same object.
     */
    private ArrayList<ZnnyResultVo.Data> mValues;
    private LayoutInflater mLayoutInflater;

    /**
     * Stores the list without copying; it must be non-null because getItemCount calls size on it.
     */
    public ZnnyRecyclerViewAdapter(Context context, ArrayList<ZnnyResultVo.Data> recordVos) {
        mContext = context;
        mValues = recordVos;
    }

    /**
     * Returns the live list; changes made through it need an adapter notify call before they show.
     */
    public List<ZnnyResultVo.Data> getData() {
        return mValues;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ZnnyResultVo.Data itemData = mValues.get(position);
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).iv_tag.setVisibility(View.VISIBLE);
            // The tag is made visible just before this chain because a recycled holder may have
            // hidden it for an earlier row. Codes 01, 02 and 03 each select a drawable; any other
            // value, null included, hides the tag.
            if("01".equals(itemData.getPlantType())){
                ((ItemViewHolder) holder).iv_tag.setImageResource(R.drawable.shed_type_nuan);
            }else if("02".equals(itemData.getPlantType())){
                ((ItemViewHolder) holder).iv_tag.setImageResource(R.drawable.shed_type_leng);
            }else if("03".equals(itemData.getPlantType())){
                ((ItemViewHolder) holder).iv_tag.setImageResource(R.drawable.shed_type_da);
            }else{
                ((ItemViewHolder) holder).iv_tag.setVisibility(View.GONE);
            }
            // A null image, contact or address shows the default image or no text.
            String images = itemData.getImgUrl();
            MyImageLoaderUtil.getInstance(mContext).setMainImage(images, ((ItemViewHolder) holder).iv_cover, true);
            ((ItemViewHolder) holder).tv_message.setText(itemData.getName());
            ((ItemViewHolder) holder).tv_username.setText(itemData.getUserName());
            ((ItemViewHolder) holder).tv_phone.setText(itemData.getContact());
            ((ItemViewHolder) holder).tv_address.setText(itemData.getAddr());
            ((ItemViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent carries only the action id and a title, so every row opens the
                    // same screen.
                    Intent intent = new Intent(mContext, BaseContainFragmentActivity.class);
                    intent.putExtra("action_id", "action_id_znnyitem");
                    intent.putExtra("title", "智能农业");
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the XML root loses its layout params, so full width and wrapped
        // height are set on the next line.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_znny_item, null);
        view.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    /**
     * Looks up each child view once per inflated row, so binding only assigns values.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView iv_tag;
        ImageView iv_cover;
        TextView tv_message;
        TextView tv_username;
        TextView tv_phone;
        TextView tv_address;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_username = (TextView) view.findViewById(com.code.crops.R.id.tv_username);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_address = (TextView) view.findViewById(com.code.crops.R.id.tv_address);
        }
    }
}
