/*
 * Binds a list of ZjzbResultVo.Data items to RecyclerView rows showing a cover image, title, user
 * name, work and follower counts and an optional tag. A row tap starts
 * ZhuanjiazhibaoDetailActivity with the whole item as an extra, while the more icon, shown only
 * for items whose user id is 0, opens a popup with a delete action. Delete goes through a
 * confirmation dialog and a server call, and only that call's callBack removes the item from the
 * shared list and redraws. The list is held by reference, so getData and the caller see every
 * removal.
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
import com.code.ui.ZhuanjiazhibaoDetailActivity;
import com.code.utils.GetDataUtil;
import com.code.utils.MyImageLoaderUtil;
import com.code.utils.MyStringUtilities;
import com.code.utils.PopupWindowUtil;
import com.code.utils.ScreenUtilities;
import com.code.vo.ZjzbResultVo;

import java.util.ArrayList;
import java.util.List;

public class ZjzbRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context used for images, resource strings, the popup, the dialog and starting the detail
     * activity.
     */
    private final Context mContext;
    /**
     * The rows being shown, held by reference; deletes remove from this object and getData returns
     * it unchanged.
     */
    private ArrayList<ZjzbResultVo.Data> mValues;
    /**
     * Created on the first popup and reused afterwards.
     */
    private LayoutInflater mLayoutInflater;

    /**
     * Keeps the caller's list without copying; it must not be null, since getItemCount calls size
     * on it.
     */
    public ZjzbRecyclerViewAdapter(Context context, ArrayList<ZjzbResultVo.Data> recordVos) {
        mContext = context;
        mValues = recordVos;
    }

    /**
     * Returns the live list, so outside changes need an adapter notify call to reach the screen.
     */
    public List<ZjzbResultVo.Data> getData() {
        return mValues;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ZjzbResultVo.Data itemData = mValues.get(position);
        // onCreateViewHolder only returns ItemViewHolder, so this check holds for every row here.
        if (holder instanceof ItemViewHolder) {
            // Only items with user id 0 get the more icon and its listener; any other id hides the
            // icon, which also covers recycled holders that showed it before.
            if (itemData.getUserId() == 0) {
                ((ItemViewHolder) holder).iv_more.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMorePopWindow(v, itemData);
                    }
                });
            }else {
                ((ItemViewHolder) holder).iv_more.setVisibility(View.GONE);
            }
            MyImageLoaderUtil.getInstance(mContext).setMainImage(itemData.getImgUrl(), ((ItemViewHolder) holder).iv_cover, true);
            ((ItemViewHolder) holder).tv_message.setText(itemData.getTitle());
            ((ItemViewHolder) holder).tv_username.setText(itemData.getUserName());
            ((ItemViewHolder) holder).tv_zp.setText(itemData.getTotal()+mContext.getString(R.string.zuopin));
            ((ItemViewHolder) holder).tv_fans.setText(itemData.getFollowCnt()+mContext.getString(R.string.fans));
            // TextUtils.isEmpty is true for both null and an empty string, so the tag view is
            // hidden in both cases and shown with the text otherwise.
            if (!TextUtils.isEmpty(itemData.getSpTag())) {
                ((ItemViewHolder) holder).tv_zjlx.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).tv_zjlx.setText(itemData.getSpTag());
            } else {
                ((ItemViewHolder) holder).tv_zjlx.setVisibility(View.GONE);
            }
            ((ItemViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole item goes into the intent under arg_data, so Data must be
                    // Serializable or Parcelable for putExtra to accept it; the detail activity
                    // reads it back under that key.
                    Intent intent = new Intent(mContext, ZhuanjiazhibaoDetailActivity.class);
                    intent.putExtra("arg_data",itemData);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent drops the XML root's layout params, so width and height are set on the
        // next line to fill the row width and wrap the content.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_zjzb_item, null);
        view.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    /**
     * Finds each child view once per inflated row so that binding only assigns values.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        ImageView iv_more;
        TextView tv_message;
        TextView tv_username;
        TextView tv_zp;
        TextView tv_fans;
        TextView tv_zjlx;
        View rootView;

        public ItemViewHolder(View view) {
            super(view);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_username = (TextView) view.findViewById(com.code.crops.R.id.tv_username);
            tv_zp = (TextView) view.findViewById(R.id.tv_zp);
            tv_fans = (TextView) view.findViewById(R.id.tv_fans);
            tv_zjlx = (TextView) view.findViewById(R.id.tv_zjlx);
            rootView = view;
        }
    }

    /**
     * Builds a new popup on each tap of the more icon, positioned beside it, offering delete for
     * this item.
     */
    private void showMorePopWindow(View v, final ZjzbResultVo.Data itemData) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        final PopupWindow popupWindow = new PopupWindow(mContext);
        View rootView = mLayoutInflater.inflate(R.layout.popwindow_more, null);
        TextView editView = ((TextView) rootView.findViewById(R.id.tv_edit));
        TextView deleteView = ((TextView) rootView.findViewById(R.id.tv_delete));
        // The edit entry gets its text but is then hidden, so delete is the only visible action
        // and the edit listener below cannot be reached.
        editView.setText(R.string.edit);
        editView.setVisibility(View.GONE);
        popupWindow.setContentView(rootView);
        // A background drawable plus outside-touchable lets outside taps dismiss the popup;
        // focusable lets the back key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Dismisses on an outside touch and consumes it; all other events return false and go to
        // the popup as usual.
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
        // Index 0 is taken as x and index 1 as y; x is moved 5 dp to the left, converted to
        // pixels, before the popup is shown at that top-start point.
        int[] windowPos = PopupWindowUtil.calculatePopWindowPos(mContext, v, rootView);
        int xOff = ScreenUtilities.getInstance(mContext).dp2px(5);
        windowPos[0] -= xOff;
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);

        // Shows the confirmation dialog and then closes the popup; the dialog does not need the
        // popup to stay open.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveTipsDialog(itemData);
                popupWindow.dismiss();
            }
        });
        // Only dismisses the popup; no edit action is started.
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows a confirm dialog: OK sends the delete request, and Cancel has an empty handler, so it
     * just closes the dialog.
     */
    public void showRemoveTipsDialog(final ZjzbResultVo.Data itemData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.remove_confirm_globle)
                .setPositiveButton(MyStringUtilities.toUpperCase(R.string.ok, mContext), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Sends the item id to the barSpecialSoft/delete path. Only callBack
                        // changes the list, removing the item by equality and redrawing all rows;
                        // finished is empty.
                        GetDataUtil.delete(mContext, itemData.getId(), "barSpecialSoft/delete", true, new GetDataUtil.DataCallBack() {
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
