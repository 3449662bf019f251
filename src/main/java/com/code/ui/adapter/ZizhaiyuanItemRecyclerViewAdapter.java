/*
 * Turns a list of place records into RecyclerView rows, each showing a cover image, name, user,
 * contact, address and a distance in kilometres. The tab passed to the constructor decides which
 * extras each row shows. Tapping a row opens a detail screen through IntentUtil with the record's
 * id. A more icon, shown for userId 0 or on the tab_mine tab, opens a popup whose only visible
 * entry is delete. That entry leads to a confirm dialog, a "farmPick/delete" request, and then
 * removal from the caller's list and a full redraw.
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
import com.code.ui.fragment.ZizhaiyuanFragment;
import com.code.utils.GetDataUtil;
import com.code.utils.IntentUtil;
import com.code.utils.MyImageLoaderUtil;
import com.code.utils.MyStringUtilities;
import com.code.utils.PopupWindowUtil;
import com.code.utils.ScreenUtilities;
import com.code.vo.ZizhaiyuanItemResultVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ZizhaiyuanItemRecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * The caller's own list: getData returns it and a delete removes from it, so changes are
     * shared with the caller.
     */
    private ArrayList<ZizhaiyuanItemResultVo.Data> mValues;
    /**
     * Fixed for the adapter's lifetime. tab_near turns on the distance line, and tab_mine shows
     * the more icon on every row.
     */
    private ZizhaiyuanFragment.Tabs mTab;

    public ZizhaiyuanItemRecyclerViewAdapter(Context context, ArrayList<ZizhaiyuanItemResultVo.Data> recordVos, ZizhaiyuanFragment.Tabs tab) {
        mContext = context;
        mValues = recordVos;
        mTab = tab;
    }

    public List<ZizhaiyuanItemResultVo.Data> getData() {
        return mValues;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ZizhaiyuanItemResultVo.Data itemData = mValues.get(position);

        if (holder instanceof ItemViewHolder) {
            // On tab_mine a row with userId 42 still gets the menu; on another tab the same row
            // hides it, and only userId 0 shows it.
            if (itemData.getUserId() == 0 || mTab == ZizhaiyuanFragment.Tabs.tab_mine) {
                ((ItemViewHolder) holder).iv_more.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMorePopWindow(view, itemData);
                    }
                });
            } else {
                ((ItemViewHolder) holder).iv_more.setVisibility(View.GONE);
            }

            // The distance text is still set on every row below, but it is visible only on
            // tab_near.
            if (mTab == ZizhaiyuanFragment.Tabs.tab_near) {
                ((ItemViewHolder) holder).tv_distance.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).tv_distance.setVisibility(View.GONE);
            }

            // Concatenating with "" makes the argument a non-null String; a null URL becomes the
            // text "null".
            String images = "" + itemData.getImgUrl();
            MyImageLoaderUtil.getInstance(mContext).setMainImage(images, ((ItemViewHolder) holder).iv_cover, true);
            ((ItemViewHolder) holder).tv_message.setText(itemData.getName());
            ((ItemViewHolder) holder).tv_username.setText("" + itemData.getUserName());
            ((ItemViewHolder) holder).tv_phone.setText("" + itemData.getContact());
            ((ItemViewHolder) holder).tv_address.setText("" + itemData.getAddr());

            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // The distance is divided by 1000 and given two decimals before the km suffix: 1234
            // becomes "1.23" and 0 becomes "0.00".
            String distanceString = decimalFormat.format(itemData.getDistance() / 1000.0);
            ((ItemViewHolder) holder).tv_distance.setText(distanceString + mContext.getString(R.string.km));

            ((ItemViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtil.startZizhaiyuanDetailActivity(mContext, itemData.getId());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root's XML layout parameters are lost, so the next line sets full
        // width and wrapped height.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_zizhaiyuan_item, null);
        view.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    /**
     * Caches the row's child views once per holder; bind uses them without looking them up again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView iv_more;
        ImageView iv_cover;
        TextView tv_distance;
        TextView tv_message;
        TextView tv_username;
        TextView tv_phone;
        TextView tv_address;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            // tv_username and tv_address use ids from com.code.crops.R, while the other views use
            // com.code.R.
            tv_username = (TextView) view.findViewById(com.code.crops.R.id.tv_username);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_address = (TextView) view.findViewById(com.code.crops.R.id.tv_address);
        }
    }


    /**
     * Created on first use and kept for later popups.
     */
    private LayoutInflater mLayoutInflater;

    private void showMorePopWindow(View v, final ZizhaiyuanItemResultVo.Data itemData) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }


        final PopupWindow popupWindow = new PopupWindow(mContext);
        View rootView = mLayoutInflater.inflate(R.layout.popwindow_more, null);
        TextView editView = (TextView) rootView.findViewById(R.id.tv_edit);
        TextView deleteView = (TextView) rootView.findViewById(R.id.tv_delete);

        // Edit is hidden and given no listener, so delete is the only action in this popup.
        editView.setVisibility(View.GONE);

        popupWindow.setContentView(rootView);
        // The transparent background works with focusable and outside-touchable so that a tap
        // outside closes the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside tap is consumed and dismisses the popup; any other event returns
                // false and reaches the popup.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        //设置偏移
        int[] windowPos = PopupWindowUtil.calculatePopWindowPos(mContext, v, rootView);
        int xOff = ScreenUtilities.getInstance(mContext).dp2px(5);
        // Moves the popup 5dp to the left of the computed x, so a computed 600 with dp2px(5)
        // returning 10 shows at 590.
        windowPos[0] -= xOff;

        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemoveTipsDialog(itemData);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Only the positive button sends the delete; cancel runs an empty handler and the dialog
     * closes.
     */
    public void showRemoveTipsDialog(final ZizhaiyuanItemResultVo.Data itemData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.zzhy_remove_confirm)

                .setPositiveButton(MyStringUtilities.toUpperCase(R.string.ok, mContext),

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Sends the record's id to "farmPick/delete"; the list changes
                                // only when callBack runs.
                                GetDataUtil.delete(mContext, itemData.getId(), "farmPick/delete", true, new GetDataUtil.DataCallBack() {
                                    @Override
                                    public void callBack(Object clazz) {
                                        // Removes the first element equal to itemData, then
                                        // rebinds all rows with notifyDataSetChanged.
                                        mValues.remove(itemData);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void finished() {

                                    }
                                });
                            }
                        })

                .setNegativeButton(MyStringUtilities.toUpperCase(R.string.cancle, mContext),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
        builder.show();
    }
}
