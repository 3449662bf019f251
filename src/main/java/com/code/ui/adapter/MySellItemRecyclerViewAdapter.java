/*
 * Shows a seller's orders as cards: each order fills one ItemViewHolder with the buyer contact,
 * one inflated row per order detail, a count, a total and a set of action buttons chosen by order
 * status. onBindViewHolder hands the detail rows to initShangpinView and the buttons to
 * initButton, and both first clear what a recycled holder showed before. Button taps call
 * GetDataUtil; on success the callbacks either drop the order from mValues or change its confirm
 * status, then notifyDataSetChanged rebinds every card. mValues is the caller's own list, so those
 * removals also show through getData.
 */
package com.code.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.code.R;
import com.code.ui.fragment.MyBuyFragment;
import com.code.utils.CommonUtils;
import com.code.utils.GetDataUtil;
import com.code.utils.IntentUtil;
import com.code.vo.MybuyItemResultVo;

import java.util.ArrayList;
import java.util.List;

public class MySellItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The list passed to the constructor is kept as is, not copied; the success callbacks in
	 * initButton remove entries from it in place.
	 */
	private ArrayList<MybuyItemResultVo.Data> mValues;
	private final Context mContext;
	/**
	 * Created on the first detail row in initShangpinView and reused for every later row.
	 */
	private LayoutInflater           mLayoutInflater;
	private MyBuyFragment.Tabs       mTab;

	public MySellItemRecyclerViewAdapter(Context context, ArrayList<MybuyItemResultVo.Data> recordVos, MyBuyFragment.Tabs tab) {
		mContext = context;
		mValues = recordVos;
		mTab = tab;
	}

	public List<MybuyItemResultVo.Data> getData() {
		return mValues;
	}

	@Override
	public int getItemCount() {
		return mValues.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final MybuyItemResultVo.Data itemData = mValues.get(position);
		// onCreateViewHolder only ever builds ItemViewHolder, so the type check passes for every
		// holder; a null entry skips binding entirely.
		if (itemData != null && holder instanceof ItemViewHolder) {
			((ItemViewHolder) holder).tv_username_name.setText(itemData.getContactName());
			initShangpinView(itemData, ((ItemViewHolder) holder));
			initButton(itemData, (ItemViewHolder) holder);
			((ItemViewHolder) holder).tv_count.setText( mContext.getString(R.string.gong) + itemData.getOrderDetail().size() + mContext.getString(R.string.jsphj));
			// If fenToYuan throws, the exception is ignored and tv_total_price keeps whatever text
			// it already had.
			try {
				((ItemViewHolder) holder).tv_total_price.setText(""+CommonUtils.fenToYuan(itemData.getTotalAmount()));
			} catch (Exception e) {
			}
			((ItemViewHolder) holder).tv_address.setText(itemData.getUserAddr());
			((ItemViewHolder) holder).tv_phone.setText(itemData.getContactInfo());
		}
	}

	private void initShangpinView(final MybuyItemResultVo.Data itemData, final ItemViewHolder holder) {
		// A recycled holder still holds the previous order's rows; without this clear, each rebind
		// would append another set.
		holder.ll_guige.removeAllViews();

		for (int i = 0; i < itemData.getOrderDetail().size(); i++) {
		  	MybuyItemResultVo.Data.OrderDetailBean orderdetailBean = itemData.getOrderDetail().get(i);
			// A null detail adds no row but still counts in tv_count, which uses the full list
			// size: three details with one null give two rows and a count of 3.
			if (orderdetailBean != null) {
				if (mLayoutInflater == null) {
					mLayoutInflater = LayoutInflater.from(mContext);
				}
				// Inflated with no parent, so the row takes ll_guige's default layout params when
				// it is added.
				View view = mLayoutInflater.inflate(R.layout.order_my_buy_guige_item, null);
				TextView goods_name = (TextView) view.findViewById(R.id.goods_name);
				TextView goods_price = (TextView) view.findViewById(R.id.goods_price);
				TextView goods_count = (TextView) view.findViewById(R.id.goods_count);
				ImageView iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
				goods_name.setText(orderdetailBean.getProductName()+" "+orderdetailBean.getSpecName());
				try {
					// Each row is freshly inflated, so if fenToYuan throws, goods_price keeps the
					// layout's own text.
					goods_price.setText("￥"+CommonUtils.fenToYuan(orderdetailBean.getPrice()));
				} catch (Exception e) {
				}
				goods_count.setText("x"+orderdetailBean.getQuantity());
				holder.ll_guige.addView(view);
			}

		}
	}

	/**
	 * Holders are recycled, so the previous order's buttons and tag text are cleared first. Only
	 * statuses 1 to 4 then show buttons and a tag text.
	 */
	private void initButton(final MybuyItemResultVo.Data itemData, final ItemViewHolder holder) {
		for (View button : new View[]{holder.btn_one, holder.btn_two, holder.btn_three, holder.btn_four, holder.btn_five, holder.btn_six, holder.btn_seven}) {
			button.setVisibility(View.GONE);
		}
		holder.tv_tag_text.setText("");
		int status = itemData.getOrderStatus();
		switch (status) {
			case 1: //待处理
				holder.btn_one.setVisibility(View.VISIBLE);
				holder.btn_two.setVisibility(View.VISIBLE);
				// btn_two's success callback sets confirmStatus to 1, so after the rebind this
				// branch hides btn_one and shows btn_two disabled with R.string.yijingshou.
				if(itemData.getConfirmStatus()==1){
					holder.btn_one.setVisibility(View.GONE);
					((Button) holder.btn_two).setText(R.string.yijingshou);
					holder.btn_two.setEnabled(false);
				} else {
					((Button) holder.btn_two).setText(R.string.btn_jieshoudingdan);
					holder.btn_two.setEnabled(true);
				}
				holder.tv_tag_text.setText(R.string.degndaimaijiajieshoudingdan);
				// Listeners are replaced on every bind, so a click always acts on the order
				// currently bound here, captured as itemData.
				holder.btn_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Passes 0; on success the order is dropped with remove(Object) rather
						// than by position, so positions shifted by earlier removals don't matter.
						GetDataUtil.querenOrder(mContext,itemData.getId(),0, true, new GetDataUtil.DataCallBack() {
							@Override
							public void callBack(Object clazz) {
								mValues.remove(itemData);
								notifyDataSetChanged();
							}
							@Override public void finished() { }
						});
					}
				});
				holder.btn_two.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Passes 1; the order stays in the list and only its confirmStatus
						// changes, so the rebind redraws the same card in its confirmed state.
						GetDataUtil.querenOrder(mContext,itemData.getId(),1, true, new GetDataUtil.DataCallBack() {
							@Override
							public void callBack(Object clazz) {
								itemData.setConfirmStatus(1);
								notifyDataSetChanged();
							}
							@Override public void finished() { }
						});
					}
				});
				break;
			case 2: //待发货
				holder.btn_three.setVisibility(View.VISIBLE);
				holder.btn_four.setVisibility(View.VISIBLE);
				holder.btn_five.setVisibility(View.VISIBLE);
				holder.tv_tag_text.setText(R.string.dengdaimaijiafahuo);
				holder.btn_four.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Reads the text typed into this card's edt_danhao; an empty value only
						// shows the R.string.qtxkddh toast and sends nothing.
						String danhao = holder.edt_danhao.getText().toString();
						if(TextUtils.isEmpty(danhao)){
							Toast.makeText(mContext,R.string.qtxkddh,Toast.LENGTH_SHORT).show();
						}else{
							// On success the order leaves mValues, so its card disappears on the
							// rebind.
							GetDataUtil.fahuo(mContext,itemData.getId(),danhao, true, new GetDataUtil.DataCallBack() {
								@Override
								public void callBack(Object clazz) {
									mValues.remove(itemData);
									notifyDataSetChanged();
								}
								@Override public void finished() { }
							});
						}
					}
				});
				holder.btn_five.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Same call and removal as btn_one in status 1.
						GetDataUtil.querenOrder(mContext,itemData.getId(),0, true, new GetDataUtil.DataCallBack() {
							@Override
							public void callBack(Object clazz) {
								mValues.remove(itemData);
								notifyDataSetChanged();
							}
							@Override public void finished() { }
						});
					}
				});
				break;
			case 3: //待收货
				holder.btn_six.setVisibility(View.VISIBLE);
				holder.tv_tag_text.setText(R.string.dengdaimaijiashouhuo);
				holder.btn_six.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});
				break;
			case 4://交易成功
				holder.btn_seven.setVisibility(View.VISIBLE);
				holder.tv_tag_text.setText(R.string.jiaoyichenggong);
				holder.btn_seven.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						IntentUtil.call(mContext,mContext.getString(R.string.kefudianhua));
					}
				});
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent drops the layout's root params, so full width and wrapped
		// height are set explicitly here.
		View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item_sell, null);
		ViewGroup.LayoutParams param = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(param);
		return new ItemViewHolder(view);
	}

	/**
	 * Looks up each child view once per created card so binding never repeats findViewById;
	 * tv_address and ll_guige use ids from com.code.crops.R, the rest from com.code.R.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder {
		public ItemViewHolder(View view) {
			super(view);
			rootView = view;
			iv_user_icon = (ImageView) view.findViewById(R.id.iv_user_icon);
			tv_username_name = (TextView) view.findViewById(R.id.tv_username_name);
			tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			tv_address = (TextView) view.findViewById(com.code.crops.R.id.tv_address);
			tv_tag_text = (TextView) view.findViewById(R.id.tv_tag_text);
			tv_count = (TextView) view.findViewById(R.id.tv_count);
			tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
			edt_danhao = (EditText) view.findViewById(R.id.edt_danhao);
			btn_one = view.findViewById(R.id.btn_one);
			btn_two = view.findViewById(R.id.btn_two);
			btn_three = view.findViewById(R.id.btn_three);
			btn_four = view.findViewById(R.id.btn_four);
			btn_five = view.findViewById(R.id.btn_five);
			btn_six = view.findViewById(R.id.btn_six);
			btn_seven = view.findViewById(R.id.btn_seven);
			ll_guige = (LinearLayout) view.findViewById(com.code.crops.R.id.ll_guige);
		}
		View rootView;
		ImageView iv_user_icon;
		TextView tv_username_name;
		TextView tv_phone;
		TextView tv_address;
		TextView tv_tag_text;
		TextView tv_count;
		TextView tv_total_price;
		EditText edt_danhao;
		/**
		 * The seven buttons are held as plain View and cast to Button only where initButton
		 * changes their text.
		 */
		View btn_one;
		View btn_two;
		View btn_three;
		View btn_four;
		View btn_five;
		View btn_six;
		View btn_seven;
		LinearLayout ll_guige;
	}
}
