/*
 * Lists buy requests, showing each entry's demand, contact name, contact info, WeChat id and
 * address in a row. Rows whose userId is 0 get a "more" icon that opens a popup with only a delete
 * action. Delete asks for confirmation, sends the item's id to "productDemand/delete" through
 * GetDataUtil, and on the callback removes the item and refreshes the list. The adapter holds the
 * caller's list directly, so its removals are visible through getData.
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
import com.code.utils.MyStringUtilities;
import com.code.utils.PopupWindowUtil;
import com.code.utils.ScreenUtilities;
import com.code.vo.BuyRequestResultVo;

import java.util.ArrayList;
import java.util.List;

public class BuyRequestRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<BuyRequestResultVo.Data> mValues;
    private final Context mContext;
    /**
     * Created on first use in showMorePopWindow.
     */
    private LayoutInflater mLayoutInflater;

    public BuyRequestRecyclerViewAdapter(Context context, ArrayList<BuyRequestResultVo.Data> recordVos) {
        mContext = context;
        mValues = recordVos;
    }

    public List<BuyRequestResultVo.Data> getData() {
        return mValues;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Captured as final so the click listeners act on this exact entry.
        final BuyRequestResultVo.Data itemData = mValues.get(position);
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tv_message.setText(itemData.getDemand());
            ((ItemViewHolder) holder).tv_username.setText(itemData.getContactName());
            ((ItemViewHolder) holder).tv_phone.setText(itemData.getContactInfo());
            ((ItemViewHolder) holder).tv_wechat.setText(mContext.getString(R.string.weichat)+itemData.getWechat());
            ((ItemViewHolder) holder).tv_address.setText(itemData.getAddr());

            // Only rows with userId 0 show the icon; other rows set it GONE explicitly, since
            // recycled holders may still show it from a previous item.
            if (itemData.getUserId()==0) {
                ((ItemViewHolder) holder).iv_more.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).iv_more.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showMorePopWindow(view, itemData);
                            }
                        }
                );
            } else {
                ((ItemViewHolder) holder).iv_more.setVisibility(View.GONE);
            }
            ((ItemViewHolder) holder).rootView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params are set explicitly on the next line: full
        // width, content height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_buy_request_item, null);
        view.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    private void showMorePopWindow(View v, final BuyRequestResultVo.Data itemData) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        // A fresh popup is built on every tap of the more icon.
        final PopupWindow popupWindow = new PopupWindow(mContext);
        final View rootView = mLayoutInflater.inflate(R.layout.popwindow_more, null);
        TextView editView = (TextView) rootView.findViewById(R.id.tv_edit);
        TextView deleteView = (TextView) rootView.findViewById(R.id.tv_delete);
        // The edit action is hidden, leaving delete as the only choice.
        editView.setVisibility(View.GONE);
        popupWindow.setContentView(rootView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Touches outside the popup close it and are consumed; touches inside reach the popup's
        // content.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consume = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    consume = true;
                }
                return consume;
            }
        });
        // PopupWindowUtil works out the position from the anchor and the popup content, then x is
        // moved 5dp to the left.
        int[] popWindowPos = PopupWindowUtil.calculatePopWindowPos(mContext, v, rootView);
        int xOff = ScreenUtilities.getInstance(mContext).dp2px(5);
        popWindowPos[0] -= xOff;
        // START | TOP gravity makes the offsets count from the top-left corner.
        popupWindow.showAtLocation(v, Gravity.START | Gravity.TOP, popWindowPos[0], popWindowPos[1]);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemoveTipsDialog(itemData);
                popupWindow.dismiss();
            }
        });
    }

    public void showRemoveTipsDialog(final BuyRequestResultVo.Data itemData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.remove_confirm_globle)
                .setPositiveButton(MyStringUtilities.toUpperCase(R.string.ok,mContext), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The delete request carries the item's id; the removal below happens only
                        // in callBack, and its argument is not read.
                        GetDataUtil.delete(mContext, itemData.getId(), "productDemand/delete", true, new GetDataUtil.DataCallBack() {
                            @Override
                            public void callBack(Object clazz) {
                                // Removal goes by object reference, then the whole list is
                                // redrawn.
                                mValues.remove(itemData);
                                notifyDataSetChanged();
                            }
                            @Override
                            public void finished() {

                            }
                        });
                    }
                })
                .setNegativeButton(MyStringUtilities.toUpperCase(R.string.cancle,mContext), new DialogInterface.OnClickListener() {
                    // No extra action; the dialog closes on either button.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        builder.show();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView tv_message;
        TextView tv_username;
        TextView tv_phone;
        TextView tv_wechat;
        TextView tv_address;
        ImageView iv_more;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            tv_message = view.findViewById(R.id.tv_message);
            // Some ids come from com.code.crops.R and others from com.code.R; the row layout must
            // define all of them.
            tv_username = view.findViewById(com.code.crops.R.id.tv_username);
            tv_phone = view.findViewById(R.id.tv_phone);
            tv_wechat = view.findViewById(com.code.crops.R.id.tv_wechat);
            tv_address = view.findViewById(com.code.crops.R.id.tv_address);
            iv_more = view.findViewById(R.id.iv_more);
        }
    }

}
