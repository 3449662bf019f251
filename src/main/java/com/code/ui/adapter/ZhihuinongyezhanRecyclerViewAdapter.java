/*
 * Shows a list of station records as rows with shop name, contact, phone, address and a cover
 * image loaded through MyImageLoaderUtil. Only records whose userId is 0 show a more icon. That
 * icon opens a popup whose only visible entry is delete. Delete asks for confirmation, calls the
 * "farmStation/delete" path through GetDataUtil and, when its callBack runs, removes the record
 * from the shared list and redraws all rows. The list passed in is held by reference and returned
 * as-is by getData.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.code.R;
import com.code.utils.GetDataUtil;
import com.code.utils.MyImageLoaderUtil;
import com.code.utils.MyStringUtilities;
import com.code.utils.PopupWindowUtil;
import com.code.utils.ScreenUtilities;
import com.code.vo.ZhihuinongyezhanResultVo;

import java.util.ArrayList;
import java.util.List;

public class ZhihuinongyezhanRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * The list passed in, held by reference; row count and positions come straight from it, so
     * changes must be followed by a notify call.
     */
    private ArrayList<ZhihuinongyezhanResultVo.Data> mValues;
    /**
     * Created on the first popup and reused afterwards.
     */
    private LayoutInflater mLayoutInflater;

    public ZhihuinongyezhanRecyclerViewAdapter(Context context, ArrayList<ZhihuinongyezhanResultVo.Data> recordVos) {
        this.mContext = context;
        this.mValues = recordVos;
    }

    /**
     * Returns the live list, not a copy; a caller that changes it must notify the adapter.
     */
    public List<ZhihuinongyezhanResultVo.Data> getData() {
        return mValues;
    }


    @Override
    public int getItemCount() {
        // A null list from the constructor makes this throw.
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Kept as a final record so the delete flow acts on this record even if rows later shift.
        final ZhihuinongyezhanResultVo.Data itemData = mValues.get(position);
        if (holder instanceof ItemViewHolder) {


            // Visibility is set in both branches so a recycled row never keeps the icon state of
            // its previous record. With userId 0 the icon shows and opens the popup; for any other
            // value it is GONE, so its listener cannot fire.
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

            ((ItemViewHolder) holder).tv_message.setText(itemData.getShopName());
            ((ItemViewHolder) holder).tv_username.setText(itemData.getContacts());
            ((ItemViewHolder) holder).tv_phone.setText(itemData.getPhone());
            ((ItemViewHolder) holder).tv_address.setText(itemData.getAddr());

            String img = itemData.getShopImg();
            // The shop image URL is passed as-is with the cover view.
            MyImageLoaderUtil.getInstance(mContext).setMainImage(img, ((ItemViewHolder) holder).iv_cover, true);


            ((ItemViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Inflated with a null parent, so width and height params are set explicitly after
        // inflation.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_zhihuinongyezhan_item, null);
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);


        return new ItemViewHolder(view);

    }


    /**
     * Builds a fresh popup from popwindow_more on each tap and shows it beside the tapped icon.
     */
    private void showMorePopWindow(View v, final ZhihuinongyezhanResultVo.Data itemData) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        final PopupWindow popupWindow = new PopupWindow(mContext);
        View rootView = mLayoutInflater.inflate(R.layout.popwindow_more, null);
        TextView editView = (TextView) rootView.findViewById(R.id.tv_edit);
        TextView deleteView = (TextView) rootView.findViewById(R.id.tv_delete);

        editView.setText(R.string.edit);
        // The edit entry is hidden, so delete is the only choice shown; its text is still set.
        editView.setVisibility(View.GONE);

        popupWindow.setContentView(rootView);
        // A non-null background lets outside touches dismiss the popup on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside touches close the popup and are consumed; all other events return false and
        // reach the content.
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

        // Uses the x and y computed by PopupWindowUtil, with x pulled 5 dp left, e.g. 600 px
        // becomes 590 px if dp2px yields 10.
        int arr[] = PopupWindowUtil.calculatePopWindowPos(mContext, v, rootView);
        int offset = ScreenUtilities.getInstance(mContext).dp2px(5);
        int xPos = arr[0];
        xPos -= offset;
        popupWindow.showAtLocation(v, Gravity.START | Gravity.TOP, xPos, arr[1]);


        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The dialog uses mContext, so dismissing the popup right after leaves it open.
                showRemoveTipsDialog(itemData);
                popupWindow.dismiss();

            }
        });

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the popup; it has no other effect.
                popupWindow.dismiss();
            }
        });


    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_message, tv_username, tv_phone, tv_address;
        View rootView;
        ImageView iv_more, iv_cover;


        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            // tv_username and tv_address come from com.code.crops.R while the other ids come from
            // com.code.R; an id not found in the item layout yields null and bind throws.
            tv_username = (TextView) view.findViewById(com.code.crops.R.id.tv_username);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_address = (TextView) view.findViewById(com.code.crops.R.id.tv_address);
        }
    }

    /**
     * Confirm sends the record id to "farmStation/delete"; cancel only closes the dialog.
     */
    public void showRemoveTipsDialog(final ZhihuinongyezhanResultVo.Data itemData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.remove_confirm_globle)
                .setPositiveButton(MyStringUtilities.toUpperCase(R.string.ok, mContext), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        GetDataUtil.delete(mContext, itemData.getId(), "farmStation/delete", true, new GetDataUtil.DataCallBack() {
                            @Override
                            public void callBack(Object clazz) {

                                // Removes the first element equal to itemData, then rebinds all
                                // rows so positions match the list again.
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
