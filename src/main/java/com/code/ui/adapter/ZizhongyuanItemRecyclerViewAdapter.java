/*
 * Binds a list of ZizhongyuanItemResultVo.Data items to RecyclerView rows, with the tab given at
 * construction deciding which row parts appear. Each bind fills a cached ItemViewHolder from one
 * item and wires two taps: the row opens a detail screen by item id, and the more icon opens a
 * popup whose only visible action is delete. Delete goes through a confirmation dialog and then a
 * server call, and only that call's callBack removes the item from the list and redraws the rows.
 * The list is held by reference, so the caller and getData see the same removals.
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
import com.code.ui.fragment.ZizhongyuanFragment;
import com.code.utils.GetDataUtil;
import com.code.utils.IntentUtil;
import com.code.utils.MyImageLoaderUtil;
import com.code.utils.MyStringUtilities;
import com.code.utils.PopupWindowUtil;
import com.code.utils.ScreenUtilities;
import com.code.vo.ZizhongyuanItemResultVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ZizhongyuanItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context used for image loading, resource strings, the popup, the confirmation dialog and
     * starting the detail screen.
     */
    private final Context mContext;
    /**
     * The rows being shown, held by reference: deletes remove from this object directly, and
     * getData hands out the same object.
     */
    private ArrayList<ZizhongyuanItemResultVo.Data> mValues;
    /**
     * Created on the first popup and reused for every later one.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Selects per-tab behaviour during binding: tab_near shows the distance, and tab_mine shows
     * the more icon on every row.
     */
    private ZizhongyuanFragment.Tabs mTab;

    /**
     * Stores the list without copying it; the list must not be null, because getItemCount calls
     * size on it.
     */
    public ZizhongyuanItemRecyclerViewAdapter(Context context, ArrayList<ZizhongyuanItemResultVo.Data> recordVos, ZizhongyuanFragment.Tabs tab) {
        mContext = context;
        mValues = recordVos;
        mTab = tab;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it must notify the adapter
     * before the rows update.
     */
    public List<ZizhongyuanItemResultVo.Data> getData() {
        return mValues;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ZizhongyuanItemResultVo.Data itemData = mValues.get(position);
        // onCreateViewHolder only ever returns ItemViewHolder, so this check passes for every row;
        // any other holder type would get nothing bound.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).iv_tag.setVisibility(View.VISIBLE);
            // The tag is made visible first because a recycled holder may still be hidden from an
            // earlier row. Codes 01, 02 and 03 each pick a drawable, and any other value, null
            // included, hides the tag.
            if ("01".equals(itemData.getPlantType())) {
                ((ItemViewHolder) holder).iv_tag.setImageResource(R.drawable.shed_type_nuan);
            } else if ("02".equals(itemData.getPlantType())) {
                ((ItemViewHolder) holder).iv_tag.setImageResource(R.drawable.shed_type_leng);
            } else if ("03".equals(itemData.getPlantType())) {
                ((ItemViewHolder) holder).iv_tag.setImageResource(R.drawable.shed_type_da);
            } else {
                ((ItemViewHolder) holder).iv_tag.setVisibility(View.GONE);
            }
            // The more icon shows when the item's user id is 0 or the tab is tab_mine; for
            // example, user id 7 on tab_near hides it. The tap listener is only attached in the
            // visible branch.
            if (itemData.getUserId() != 0 && mTab != ZizhongyuanFragment.Tabs.tab_mine) {
                ((ItemViewHolder) holder).iv_more.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).iv_more.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMorePopWindow(v, itemData);
                    }
                });
            }
            // Only the near tab shows the distance, but its text is still set below on every tab.
            if (mTab == ZizhongyuanFragment.Tabs.tab_near) {
                ((ItemViewHolder) holder).tv_distance.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).tv_distance.setVisibility(View.GONE);
            }
            // Concatenating with an empty string always yields a String, so a null URL reaches the
            // loader as the text null rather than a null reference.
            String images = "" + itemData.getImgUrl();
            MyImageLoaderUtil.getInstance(mContext).setMainImage(images, ((ItemViewHolder) holder).iv_cover, true);
            ((ItemViewHolder) holder).tv_message.setText(itemData.getName());
            ((ItemViewHolder) holder).tv_username.setText(itemData.getUserName());
            ((ItemViewHolder) holder).tv_phone.setText(itemData.getContact() + "");
            ((ItemViewHolder) holder).tv_address.setText(itemData.getAddr() + "");
            // Divides the raw distance by 1000 and keeps exactly two decimals before the km string
            // is appended; for example 1234 becomes 1.23 and 0 becomes 0.00.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String distanceString = decimalFormat.format(itemData.getDistance() / 1000.0);
            ((ItemViewHolder) holder).tv_distance.setText(distanceString + mContext.getString(R.string.km));
            ((ItemViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the item id is handed to the detail launcher.
                    IntentUtil.startZizhongyuanDetailActivity(mContext, itemData.getId());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout params of the XML root, so the next line
        // sets full width and content height explicitly.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_zizhongyuan_item, null);
        view.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    /**
     * Looks up each child view once per inflated row, so later binds only set values.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView iv_tag;
        ImageView iv_more;
        ImageView iv_cover;
        TextView tv_message;
        TextView tv_username;
        TextView tv_phone;
        TextView tv_address;
        TextView tv_distance;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            tv_username = (TextView) view.findViewById(com.code.crops.R.id.tv_username);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_address = (TextView) view.findViewById(com.code.crops.R.id.tv_address);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
        }
    }

    /**
     * Builds a new popup on every tap, placed next to the tapped icon, with a delete action for
     * the given item.
     */
    private void showMorePopWindow(View v, final ZizhongyuanItemResultVo.Data itemData) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        final PopupWindow popupWindow = new PopupWindow(mContext);
        View rootView = mLayoutInflater.inflate(R.layout.popwindow_more, null);
        TextView editView = ((TextView) rootView.findViewById(R.id.tv_edit));
        TextView deleteView = ((TextView) rootView.findViewById(R.id.tv_delete));
        // The shared popup layout has an edit entry; hiding it leaves delete as the only action.
        editView.setVisibility(View.GONE);
        popupWindow.setContentView(rootView);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it, and the transparent colour keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input focus, so the back key dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Closes the popup on an outside touch and consumes that event; every other event returns
        // false and is handled normally.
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
        // The helper's result is read as x at index 0 and y at index 1; x is moved left by 5 dp,
        // converted to pixels for the screen density, before showing at that top-start position.
        int[] windowPos = PopupWindowUtil.calculatePopWindowPos(mContext, v, rootView);
        int xOff = ScreenUtilities.getInstance(mContext).dp2px(5);
        windowPos[0] -= xOff;
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);

        // Opens the confirmation dialog first, then closes the popup; the dialog is built from the
        // context and not from the popup.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveTipsDialog(itemData);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Asks before deleting: only OK sends the request, and Cancel has an empty handler, so it just
     * closes the dialog.
     */
    public void showRemoveTipsDialog(final ZizhongyuanItemResultVo.Data itemData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.zzy_remove_confirm)
                .setPositiveButton(MyStringUtilities.toUpperCase(R.string.ok, mContext), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Sends the item id to the farmPlant/delete path. The list changes only
                        // inside callBack, which removes the item by equality and redraws every
                        // row; finished does nothing.
                        GetDataUtil.delete(mContext, itemData.getId(), "farmPlant/delete", true, new GetDataUtil.DataCallBack() {
                            @Override
                            public void callBack(Object clazz) {
                                mValues.remove(itemData);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void finished() {

                            }
                        });
                    }
                }).setNegativeButton(MyStringUtilities.toUpperCase(R.string.cancle, mContext), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }
}
