/*
 * Binds a caller-owned list of NcpListResultVo.Data to list rows and handles the actions on each
 * row. onBindViewHolder fills each ItemViewHolder from its item and opens the detail screen when a
 * row is tapped. It shows a "more" button only for items whose userId is 0. That button opens a
 * popup offering delete, which leads to a confirmation dialog. On the delete callback the item is
 * removed from the same list the adapter was built with, and every row is redrawn.
 */
package com.code.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.code.R;
import com.code.utils.GetDataUtil;
import com.code.utils.IntentUtil;
import com.code.utils.MyImageLoaderUtil;
import com.code.utils.MyStringUtilities;
import com.code.utils.PopupWindowUtil;
import com.code.utils.ScreenUtilities;
import com.code.vo.NcpListResultVo;

import java.util.ArrayList;
import java.util.List;

public class ZrfncpRecyclerViewAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context mContext;
	/**
	 * This is the caller's list itself, not a copy, so removals made by the delete flow are
	 * visible to whoever passed it in, and getData returns the same list.
	 */
	private ArrayList<NcpListResultVo.Data> mValues;
	/**
	 * Created on the first popup and reused for later ones.
	 */
	private LayoutInflater mLayoutInflater;

	public ZrfncpRecyclerViewAdapter(Context context,
			ArrayList<NcpListResultVo.Data> recordVos) {
		mContext = context;
		mValues = recordVos;
	}

	public List<NcpListResultVo.Data> getData() {
		return mValues;
	}

	@Override
	public int getItemCount() {
		return mValues.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Kept final so the click listeners below act on this exact item, captured at bind time,
		// even after the holder is recycled for another position.
		final NcpListResultVo.Data itemData = mValues.get(position);
		if (holder instanceof ItemViewHolder) {
			// The tag icon appears only when isOrganic is exactly 1; any other value hides it.
			if (itemData.getIsOrganic() == 1) {
				((ItemViewHolder) holder).iv_tag.setVisibility(View.VISIBLE);
			} else {
				((ItemViewHolder) holder).iv_tag.setVisibility(View.GONE);
			}
			// Both branches set visibility explicitly because holders are recycled; without the
			// GONE branch, a recycled row could keep the button and listener from an earlier item.
			if (itemData.getUserId() == 0) {
				((ItemViewHolder) holder).iv_more.setVisibility(View.VISIBLE);
				((ItemViewHolder) holder).iv_more
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								showMorePopWindow(view, itemData);
							}
						});
			} else {
				((ItemViewHolder) holder).iv_more.setVisibility(View.GONE);
			}
			String images = itemData.getImages();
			MyImageLoaderUtil.getInstance(mContext).setMainImage(images,
					((ItemViewHolder) holder).iv_cover, true);
			((ItemViewHolder) holder).tv_message.setText(itemData
					.getProductName());
			((ItemViewHolder) holder).tv_username.setText(itemData
					.getContactName());
			((ItemViewHolder) holder).tv_phone.setText(itemData
					.getContactInfo());
			((ItemViewHolder) holder).tv_address.setText(itemData.getAddr());
			((ItemViewHolder) holder).tv_zan.setText(itemData.getUp_count()
					+ "");
			((ItemViewHolder) holder).tv_cai.setText(itemData.getDown_count()
					+ "");
			((ItemViewHolder) holder).rootView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							IntentUtil.startProduceDetailActivity(mContext,itemData.getId());
						}
					});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Inflating with a null parent drops the root layout params from the XML, so the next line
		// supplies full-width, wrap-content params explicitly.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.fragment_zrfncp_item, null);
		view.setLayoutParams(new LinearLayoutCompat.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new ItemViewHolder(view);
	}

	private void showMorePopWindow(View v, final NcpListResultVo.Data itemData) {
		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(mContext);
		}
		final PopupWindow popupWindow = new PopupWindow(mContext);
		// A fresh content view and popup are built for each tap; only the inflater is reused
		// across taps.
		View rootView = mLayoutInflater.inflate(R.layout.popwindow_more, null);
		TextView editView = (TextView) rootView.findViewById(R.id.tv_edit);
		TextView deleteView = (TextView) rootView.findViewById(R.id.tv_delete);
		// Only the delete entry of the popup layout is offered here.
		editView.setVisibility(View.GONE);
		popupWindow.setContentView(rootView);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Touches outside the popup window dismiss it and are consumed; every other touch returns
		// false, so the popup's own views still receive it.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		int[] pos = PopupWindowUtil.calculatePopWindowPos(mContext, v,
				rootView);
		int padding = ScreenUtilities.getInstance(mContext).dp2px(5);
		// Shifts the popup left by 5 dp from the computed position; for example, if the computed x
		// is 300 and dp2px(5) gives 15, the popup is placed at x 285.
		pos[0] = pos[0] - padding;
		popupWindow
				.showAtLocation(v, Gravity.TOP | Gravity.START, pos[0], pos[1]);
		// Registering after the popup is shown works because clicks can only arrive later, on the
		// main thread.
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is built from mContext, not from the popup, so dismissing the popup
				// right after it does not close the dialog.
				showRemoveTipsDialog(itemData);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Asks for confirmation before deleting. The positive button sends the item's id to the
	 * product/delete endpoint through GetDataUtil. The negative button does nothing beyond the
	 * dialog closing itself.
	 */
	public void showRemoveTipsDialog(final NcpListResultVo.Data itemData) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(R.string.remove_confirm)
				.setPositiveButton(
						MyStringUtilities.toUpperCase(R.string.ok, mContext),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								GetDataUtil.delete(mContext, itemData.getId(),
										"product/delete", true,
										new GetDataUtil.DataCallBack() {
											@Override
											public void callBack(Object clazz) {
												// Removes the bound item object rather than a
												// position, so the right entry goes even if the list
												// changed while the request was pending;
												// notifyDataSetChanged then redraws every row.
												mValues.remove(itemData);
												notifyDataSetChanged();
											}

											@Override
											public void finished() {
											}
										});
							}
						})
				.setNegativeButton(
						MyStringUtilities.toUpperCase(R.string.cancle, mContext),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
		builder.show();
	}

	/**
	 * Looks up a row's child views once per inflated row, so binding does not repeat the lookups.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder {
		View rootView;
		ImageView iv_cover;
		ImageView iv_tag;
		ImageView iv_more;
		TextView tv_message;
		TextView tv_username;
		TextView tv_phone;
		TextView tv_address;
		TextView tv_zan;
		TextView tv_cai;

		public ItemViewHolder(View view) {
			super(view);
			rootView = view;
			iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
			iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
			iv_more = (ImageView) view.findViewById(R.id.iv_more);
			tv_message = (TextView) view.findViewById(R.id.tv_message);
			// Some ids here are resolved through com.code.crops.R rather than com.code.R.
			tv_username = (TextView) view.findViewById(com.code.crops.R.id.tv_username);
			tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			tv_address = (TextView) view.findViewById(com.code.crops.R.id.tv_address);
			tv_zan = (TextView) view.findViewById(com.code.crops.R.id.tv_zan);
			tv_cai = (TextView) view.findViewById(com.code.crops.R.id.tv_cai);
		}
	}
}
