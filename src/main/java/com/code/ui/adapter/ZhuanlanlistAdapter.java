/*
 * Turns a list of post records into RecyclerView rows, each showing an image grid, an avatar, the
 * author's name, level and counts, the body text and vote and view counters. Tapping a row opens
 * ZhuanlanDetailActivity with the record's id. A row whose userId is 0 shows a more icon instead
 * of the follow button. That icon opens a popup, then a confirm dialog, then a remote delete,
 * after which the record is removed from the list. The follow button on other rows sends a follow
 * or unfollow request and then flips followStatus in place. Both paths change the list given to
 * the constructor and redraw every row with notifyDataSetChanged.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.code.R;
import com.code.ui.ZhuanlanDetailActivity;
import com.code.ui.views.NineGridLayout;
import com.code.utils.GetDataUtil;
import com.code.utils.MyImageLoaderUtil;
import com.code.utils.MyStringUtilities;
import com.code.utils.PopupWindowUtil;
import com.code.utils.ScreenUtilities;
import com.code.vo.ZhuanlanlistResultVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZhuanlanlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * The caller's list itself, not a copy: getData hands it back and deletion removes from it, so
     * the caller sees every change. It must be non-null, since getItemCount and binding
     * dereference it.
     */
    private ArrayList<ZhuanlanlistResultVo.Data> mValues;

    public ZhuanlanlistAdapter(Context context, ArrayList<ZhuanlanlistResultVo.Data> recordVos) {
        mContext = context;
        mValues = recordVos;
    }

    public List<ZhuanlanlistResultVo.Data> getData() {
        return mValues;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ZhuanlanlistResultVo.Data itemData = mValues.get(position);

        // onCreateViewHolder only ever builds ItemViewHolder, so this check passes for every row.
        if (holder instanceof ItemViewHolder) {
            // Empty or null URLs empty the grid. split drops trailing empty strings, so a string of
            // only commas such as ",," gives length 0 and also empties it, while "a.jpg,b.jpg" gives
            // two URLs.
            if (!TextUtils.isEmpty(itemData.getImgUrl()) && itemData.getImgUrl().split(",").length > 0) {

                List<String> listA = Arrays.asList(itemData.getImgUrl().split(","));

                // Arrays.asList returns a fixed-size view of the split array, so the URLs are
                // copied into a resizable ArrayList before the grid gets them.
                List<String> picLists = new ArrayList<String>(listA);
                ((ItemViewHolder) holder).nineGridLayout.setIsShowAll(false);
                ((ItemViewHolder) holder).nineGridLayout.setUrlList(picLists);
            } else {
                ((ItemViewHolder) holder).nineGridLayout.setUrlList(new ArrayList<String>());
            }

            // The avatar falls back to default_icon while loading or when the URL gives no image.
            MyImageLoaderUtil.getInstance(mContext).disPlayImage(itemData.getIcon(), ((ItemViewHolder) holder).iv_cover, R.drawable.default_icon, true);
            ((ItemViewHolder) holder).tv_title.setText(itemData.getTitle());
            ((ItemViewHolder) holder).tv_username.setText(itemData.getUserName());
            ((ItemViewHolder) holder).tv_dengji.setText(itemData.getLevel());
            ((ItemViewHolder) holder).tv_zuopin.setText("" + itemData.getTotal() + mContext.getString(R.string.zuopin));
            ((ItemViewHolder) holder).tv_fans.setText("" + itemData.getFollowCnt() + mContext.getString(R.string.fans));
            ((ItemViewHolder) holder).tv_content.setText(itemData.getContent());
            ((ItemViewHolder) holder).tv_zan.setText(itemData.getSupportCnt() + "");
            ((ItemViewHolder) holder).tv_cai.setText(itemData.getUnsupportCnt() + "");
            ((ItemViewHolder) holder).tv_kan.setText(itemData.getClickCnt() + "");

            // Only followStatus 1 shows the followed label; 0 and any other value show the follow
            // label.
            if (itemData.getFollowStatus() == 1) {
                ((ItemViewHolder) holder).tv_focus.setText(R.string.focused);
            } else {
                ((ItemViewHolder) holder).tv_focus.setText(R.string.focus);
            }

            ((ItemViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is set again on each bind because rows are recycled; itemData
                    // is the record for this position, so a tap opens the record shown.
                    Intent intent = new Intent(mContext, ZhuanlanDetailActivity.class);
                    intent.putExtra("arg_id", itemData.getId());
                    mContext.startActivity(intent);
                }
            });

            // Each branch sets both views' visibility, because a recycled row keeps whatever the
            // previous record left.
            if (itemData.getUserId() == 0) {
                ((ItemViewHolder) holder).btn_focus.setVisibility(View.GONE);
                ((ItemViewHolder) holder).iv_more.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMorePopWindow(view, itemData);
                    }
                });
            } else {
                ((ItemViewHolder) holder).iv_more.setVisibility(View.GONE);
                ((ItemViewHolder) holder).btn_focus.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).btn_focus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String opr;
                        // The request asks for the opposite of the current state: status 0 sends
                        // "1", and 1 or any other value sends "0".
                        if (itemData.getFollowStatus() == 0) {
                            opr = "1";
                        } else {
                            opr = "0";
                        }
                        // The target user's id is sent as text together with the fixed "8" and
                        // opr.
                        GetDataUtil.focus(mContext, itemData.getUserId() + "", "8", opr, true, new GetDataUtil.DataCallBack() {
                            @Override
                            public void callBack(Object clazz) {
                                // The new status comes from opr, not from the response, and is set
                                // only when callBack runs; the full redraw then rebinds the label.
                                if ("1".equals(opr)) {
                                    itemData.setFollowStatus(1);
                                } else {
                                    itemData.setFollowStatus(0);
                                }
                                ZhuanlanlistAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void finished() {

                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout parameters on the XML root, so full width
        // and wrapped height are set by hand on the next line.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zhuanlanlist_item, null);
        view.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    /**
     * Caches the row's child views once per holder so binding skips repeated findViewById calls.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        NineGridLayout nineGridLayout;
        LinearLayout btn_focus;
        ImageView iv_cover;
        TextView tv_username;
        TextView tv_dengji;
        TextView tv_zuopin;
        TextView tv_fans;
        TextView tv_content;
        TextView tv_zan;
        TextView tv_cai;
        TextView tv_kan;
        TextView tv_focus;
        ImageView iv_more;

        TextView tv_title;


        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            nineGridLayout = (NineGridLayout) view.findViewById(R.id.grid_layout);
            btn_focus = (LinearLayout) view.findViewById(R.id.btn_focus);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            // tv_username, and below it tv_zan and tv_cai, are found by ids from com.code.crops.R
            // rather than com.code.R.
            tv_username = (TextView) view.findViewById(com.code.crops.R.id.tv_username);
            tv_dengji = (TextView) view.findViewById(R.id.tv_dengji);
            tv_zuopin = (TextView) view.findViewById(R.id.tv_zuopin);
            tv_fans = (TextView) view.findViewById(R.id.tv_fans);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_zan = (TextView) view.findViewById(com.code.crops.R.id.tv_zan);
            tv_cai = (TextView) view.findViewById(com.code.crops.R.id.tv_cai);
            tv_kan = (TextView) view.findViewById(R.id.tv_kan);
            tv_focus = (TextView) view.findViewById(R.id.tv_focus);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
        }
    }


    /**
     * Created on the first popup and reused for every popup after that.
     */
    private LayoutInflater mLayoutInflater;

    private void showMorePopWindow(View v, final ZhuanlanlistResultVo.Data itemData) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }


        // A new popup is built on every tap of the more icon.
        final PopupWindow popupWindow = new PopupWindow(mContext);
        View rootView = mLayoutInflater.inflate(R.layout.popwindow_more, null);
        TextView editView = (TextView) rootView.findViewById(R.id.tv_edit);
        TextView deleteView = (TextView) rootView.findViewById(R.id.tv_delete);

        // The edit entry is given a label but hidden, so only delete can be chosen; its listener
        // further down only dismisses.
        editView.setText(R.string.edit);
        editView.setVisibility(View.GONE);

        popupWindow.setContentView(rootView);
        // The transparent background, together with focusable and outside-touchable, lets a tap
        // outside the window close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside taps are consumed and dismiss the popup; returning false passes every
                // other event on to the popup.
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
        // Shifts the popup left by 5dp: if the computed x is 600 and dp2px(5) returns 10, it shows
        // at x 590.
        windowPos[0] -= xOff;

        // With TOP and START gravity, windowPos[0] and windowPos[1] are offsets from the window's
        // top-start corner.
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemoveTipsDialog(itemData);
                popupWindow.dismiss();
            }
        });

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Only the positive button sends the delete; the negative button's empty handler just lets the
     * dialog close.
     */
    public void showRemoveTipsDialog(final ZhuanlanlistResultVo.Data itemData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.remove_confirm_globle)

                .setPositiveButton(MyStringUtilities.toUpperCase(R.string.ok, mContext),

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Posts the delete for this record's id to
                                // "barSpecialPost/delete"; the row stays in the list unless
                                // callBack runs.
                                GetDataUtil.delete(mContext, itemData.getId(), "barSpecialPost/delete", true, new GetDataUtil.DataCallBack() {
                                    @Override
                                    public void callBack(Object clazz) {
                                        // List.remove(Object) drops the first element equal to
                                        // itemData, then every row is redrawn, not just the
                                        // removed one.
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
