/*
 * Shows a list of BzzqResultVo.Data posts in a RecyclerView and handles deleting them.
 * onBindViewHolder fills each row with the icon, user name, title, optional level, content and
 * three counts, and a tap on the row opens DizhuquanDetailActivity with the item's id. Rows whose
 * user id is 0 also show a more icon. That icon opens a popup from showMorePopWindow, whose delete
 * entry leads to a confirmation dialog in showRemoveTipsDialog. A confirmed delete sends a
 * request, and its success callback removes the item from the shared list and redraws the rows.
 */
package com.code.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.code.ui.DizhuquanDetailActivity;
import com.code.ui.views.NineGridLayout;
import com.code.utils.GetDataUtil;
import com.code.utils.MyImageLoaderUtil;
import com.code.utils.MyStringUtilities;
import com.code.utils.PopupWindowUtil;
import com.code.utils.ScreenUtilities;
import com.code.vo.BzzqResultVo;

import java.util.ArrayList;
import java.util.List;

public class BzzqViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the list passed to the constructor by reference, so getData returns that same list and
     * removals after a delete change the caller's list as well.
     */
    private ArrayList<BzzqResultVo.Data> mValues;
    private final Context mContext;
    /**
     * Created lazily on the first popup in showMorePopWindow; row inflation uses the parent's
     * context instead.
     */
    private LayoutInflater mLayoutInflater;

    public BzzqViewAdapter(final Context context, final ArrayList<BzzqResultVo.Data> recordVos) {
        this.mContext = context;
        this.mValues = recordVos;
    }

    public List<BzzqResultVo.Data> getData() {
        return mValues;
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this throw a NullPointerException as soon as
        // the RecyclerView asks for the count.
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // itemData is final so each click listener keeps the item bound at this moment rather than
        // the position, which can change after removals.
        final BzzqResultVo.Data itemData = mValues.get(position);
        if (holder instanceof ItemViewHolder) {

            // Both branches set visibility because holders are recycled; without the GONE branch a
            // reused row could keep a visible more icon from an earlier item.
            if (itemData.getUserId() == 0) {
                ((ItemViewHolder) holder).iv_more.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMorePopWindow(v, itemData);
                    }
                });
            } else {
                ((ItemViewHolder) holder).iv_more.setVisibility(View.GONE);
            }

            MyImageLoaderUtil.getInstance(mContext).disPlayImage(itemData.getIcon(), ((ItemViewHolder) holder).iv_cover, R
                    .drawable.default_icon, true);
            ((ItemViewHolder) holder).tv_username.setText(itemData.getUserName());

            ((ItemViewHolder) holder).tv_title.setText(itemData.getTitle());
            // A null or empty level hides the label; visibility is reset on every bind for the
            // same recycling reason as the more icon.
            if (TextUtils.isEmpty(itemData.getLevel())) {
                ((ItemViewHolder) holder).tv_dengji.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).tv_dengji.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).tv_dengji.setText(itemData.getLevel());
            }
            ((ItemViewHolder) holder).tv_content.setText(itemData.getContent());
            ((ItemViewHolder) holder).tv_zan.setText(itemData.getSupportCnt() + "");
            ((ItemViewHolder) holder).tv_cai.setText(itemData.getUnsupportCnt() + "");
            ((ItemViewHolder) holder).tv_kan.setText(itemData.getClickCnt() + "");
            ((ItemViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the id under the key "arg_id", so the activity
                    // must read the extra with that same key.
                    Intent start = new Intent(mContext, DizhuquanDetailActivity.class);
                    start.putExtra("arg_id", itemData.getId());
                    mContext.startActivity(start);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent drops the root's layout attributes, so the next line sets
		// full width and content height explicitly; without it rows would not stretch across the
		// list.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_bzzq_item, null);
		view.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets values.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        TextView tv_username;
        ImageView iv_cover;
        TextView tv_content;
        TextView tv_dengji;
        TextView tv_zan;
        TextView tv_cai;
        TextView tv_kan;
        TextView tv_title;
        NineGridLayout nineGridLayout;
        ImageView iv_more;

        public ItemViewHolder(View view) {
            super(view);
            this.rootView = view;
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            nineGridLayout = (NineGridLayout) view.findViewById(R.id.grid_layout);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            // Some ids come from com.code.crops.R rather than com.code.R; if the layout lacks a
            // view with that id, the field is null and binding throws.
            tv_username = (TextView) view.findViewById(com.code.crops.R.id.tv_username);
            tv_dengji = (TextView) view.findViewById(R.id.tv_dengji);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_zan = (TextView) view.findViewById(com.code.crops.R.id.tv_zan);
            tv_cai = (TextView) view.findViewById(com.code.crops.R.id.tv_cai);
            tv_kan = (TextView) view.findViewById(R.id.tv_kan);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Builds a popup next to the tapped more icon. The edit entry is hidden, so only delete can be
     * chosen.
     */
    private void showMorePopWindow(View v, final BzzqResultVo.Data itemData) {

        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        final PopupWindow popupWindow = new PopupWindow(mContext);
        View rootView = mLayoutInflater.inflate(R.layout.popwindow_more, null);
        TextView tv_edit = (TextView) rootView.findViewById(R.id.tv_edit);
        TextView tv_delete = (TextView) rootView.findViewById(R.id.tv_delete);
        tv_edit.setText(R.string.edit);
        tv_edit.setVisibility(View.GONE);
        popupWindow.setContentView(rootView);
        // A non-null background lets PopupWindow handle outside touches and dismiss on them, on
        // older Android releases as well.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点触外围主动消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true only for ACTION_OUTSIDE, so touches inside the popup still reach
                // its delete entry.
                boolean flag = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    flag = true;
                }
                return flag;
            }
        });

        // PopupWindowUtil computes x and y from the anchor and the content view, and x is then
        // moved left by 5 dp converted to pixels; for example, at density 2 that is 10 px.
        int[] postions = PopupWindowUtil.calculatePopWindowPos(mContext, v, rootView);
        int dp5 = ScreenUtilities.getInstance(mContext).dp2px(5);
        postions[0] -= dp5;
        // With START and TOP gravity the offsets are window coordinates of the popup's top-left
        // corner.
        popupWindow.showAtLocation(v, Gravity.START | Gravity.TOP, postions[0], postions[1]);

        // The listeners are attached after showing, which is enough because a click can only
        // arrive later; delete opens the confirmation and then closes the popup.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveTipsDialog(itemData);
                popupWindow.dismiss();
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation before deleting; the negative button has an empty handler, so
     * cancelling just closes the dialog.
     */
    public void showRemoveTipsDialog(final BzzqResultVo.Data itemData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.remove_confirm_globle)
                .setPositiveButton(MyStringUtilities.toUpperCase(R.string.ok, mContext), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The request targets the "barPlatePost/delete" path with the item's id,
                        // and the list changes only inside the callback.
                        GetDataUtil.delete(mContext, itemData.getId(), "barPlatePost/delete", true, new GetDataUtil.DataCallBack() {

                            @Override
                            public void callBack(Object clazz) {
                                // remove(Object) drops the first element equal to itemData; if it
                                // is no longer in the list nothing changes. notifyDataSetChanged
                                // then rebinds every row.
                                mValues.remove(itemData);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void finished() {

                            }
                        });
                    }
                })
                .setNegativeButton(MyStringUtilities.toUpperCase(R.string.cancle, mContext), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        builder.show();
    }
}
