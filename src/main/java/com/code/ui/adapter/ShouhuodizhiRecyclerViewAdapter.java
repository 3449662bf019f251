/*
 * Shows a list of address records as rows with contact name, contact info and region, and lets the
 * user edit, delete or pick a record. Each row's more icon opens a popup placed beside it. Its
 * delete entry leads to a confirmation dialog that calls the "userAddr/delete" path through
 * GetDataUtil. When that call's callBack runs, the record is removed from the shared list and
 * every row is redrawn. Its edit entry opens AddAddressActivity with the record. When tag equals
 * AddressActivity.ARG_TAG_SELECT, tapping a row hands the record back to the calling activity and
 * closes it.
 */
package com.code.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.code.R;
import com.code.ui.AddAddressActivity;
import com.code.ui.AddressActivity;
import com.code.utils.GetDataUtil;
import com.code.utils.MyStringUtilities;
import com.code.utils.PopupWindowUtil;
import com.code.utils.ScreenUtilities;
import com.code.vo.ShouhuodizhiResultVo;

import java.util.ArrayList;
import java.util.List;

public class ShouhuodizhiRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Typed as Activity rather than Context because row taps call setResult and finish on it.
     */
    private final Activity mContext;
    /**
     * The list passed in, held by reference; row count and positions are read from it directly, so
     * any change to it must be followed by a notify call.
     */
    private ArrayList<ShouhuodizhiResultVo.Data> mValues;
    /**
     * Created on the first popup and reused for later ones.
     */
    private LayoutInflater mLayoutInflater;

    public ShouhuodizhiRecyclerViewAdapter(Activity context, ArrayList<ShouhuodizhiResultVo.Data> recordVos, int tag) {
        this.mContext = context;
        this.mValues = recordVos;
        // Only AddressActivity.ARG_TAG_SELECT makes row taps do anything; any other value leaves
        // them inert.
        this.tag = tag;


    }

    /**
     * Returns the same list the adapter draws from, so a caller that adds or removes items must
     * notify the adapter itself.
     */
    public List<ShouhuodizhiResultVo.Data> getData() {
        return mValues;
    }

    /**
     * Field initializers run before the constructor body, so the 0 here is always overwritten by
     * the constructor's tag argument.
     */
    private int tag = 0;


    @Override
    public int getItemCount() {
        // Passing a null list to the constructor makes this throw on the first layout pass.
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Captured as a final record rather than a position, so the listeners below act on this
        // record even after rows shift.
        final ShouhuodizhiResultVo.Data itemData = mValues.get(position);
        // Only ItemViewHolder is ever created, so this check holds for every holder this adapter
        // makes.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tv_shouhuoren.setText(itemData.getContactName());
            ((ItemViewHolder) holder).tv_lxdh.setText(itemData.getContactInfo());
            ((ItemViewHolder) holder).tv_address.setText(itemData.getAddrRegion());
            ((ItemViewHolder) holder).iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                   showMorePopWindow(v,itemData);

                }
            });

            ((ItemViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In select mode the record goes back under "arg_data_back" with result code
                    // RESULT_FIRST_USER, so the caller must check for that code rather than
                    // RESULT_OK.
                    if(tag==AddressActivity.ARG_TAG_SELECT)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("arg_data_back",itemData);
                        mContext.setResult(Activity.RESULT_FIRST_USER, intent);
                        mContext.finish();

                    }


                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Inflating with a null parent leaves the root without layout params, so full width and
        // wrap-content height are set explicitly here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shouhuodizhi_item, null);
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);


        return new ItemViewHolder(view);

    }


    /**
     * Builds a fresh popup from popwindow_more on each tap, shows it beside the tapped icon, then
     * wires its edit and delete entries to this record.
     */
    private void showMorePopWindow(View v,final ShouhuodizhiResultVo.Data itemData) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        final PopupWindow popupWindow = new PopupWindow(mContext);
        View rootView = mLayoutInflater.inflate(R.layout.popwindow_more, null);
        TextView editView = (TextView) rootView.findViewById(R.id.tv_edit);
        TextView deleteView = (TextView) rootView.findViewById(R.id.tv_delete);
        popupWindow.setContentView(rootView);
        // A non-null background lets outside touches dismiss the popup on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside touches close the popup and are consumed; every other event returns false so it
        // reaches the popup content.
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

        // arr[0] and arr[1] are the x and y that PopupWindowUtil computes from the anchor and
        // content; x is then pulled 5 dp left, e.g. 600 px becomes 590 px if dp2px yields 10.
        int arr[] = PopupWindowUtil.calculatePopWindowPos(mContext, v, rootView);
        int offset = ScreenUtilities.getInstance(mContext).dp2px(5);
        int xPos = arr[0];
        xPos -= offset;
        // START | TOP makes xPos and arr[1] offsets from the window's top-left corner.
        popupWindow.showAtLocation(v, Gravity.START | Gravity.TOP, xPos, arr[1]);


        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The dialog is built on mContext, not on the popup, so dismissing the popup right
                // after does not close it.
                showRemoveTipsDialog(itemData);
                popupWindow.dismiss();

            }
        });

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited record travels under "arg_data"; this adapter does not reload the
                // list on return.
                Intent intent = new Intent(mContext, AddAddressActivity.class);
                intent.putExtra("arg_data", itemData);
                mContext.startActivity(intent);
                popupWindow.dismiss();
            }
        });


    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_shouhuoren, tv_lxdh, tv_address;
        View rootView;
        ImageView iv_more;


        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            // These three ids come from com.code.crops.R, unlike iv_more; any id not found in
            // shouhuodizhi_item yields null and setText in onBindViewHolder throws.
            tv_shouhuoren = (TextView) view.findViewById(com.code.crops.R.id.tv_shouhuoren);
            tv_lxdh = (TextView) view.findViewById(com.code.crops.R.id.tv_lxdh);
            tv_address = (TextView) view.findViewById(com.code.crops.R.id.tv_address);
        }
    }

    /**
     * The positive button sends the record id to the "userAddr/delete" path; the negative button
     * only lets the dialog close.
     */
    public void showRemoveTipsDialog(final ShouhuodizhiResultVo.Data itemData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.address_remove_confirm)
                .setPositiveButton(MyStringUtilities.toUpperCase(R.string.ok, mContext), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        GetDataUtil.delete(mContext, itemData.getId(), "userAddr/delete", true, new GetDataUtil.DataCallBack() {
                            @Override
                            public void callBack(Object clazz) {

                                // remove(Object) drops the first element equal to itemData, and
                                // notifyDataSetChanged then rebinds every row, so positions stay
                                // in line with the list.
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
