/*
 * Shows a detail screen as one RecyclerView list: position 0 is a header about the main post, and
 * every later position is a comment row drawn from data. The header is inflated straight away but
 * filled only after setHeaderDatas supplies a ZjzbResultVo.Data. Header binding splits the post's
 * comma-separated image string into the shared mImageFileUrl list. The inner GridAdapter reads
 * that list to draw thumbnails, and the same list is handed to PhotoActivity when a thumbnail is
 * tapped. Like, dislike and follow taps call GetDataUtil, whose callbacks write the returned
 * counts or status into the bound data object and refresh only that row.
 */
package com.code.ui.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.code.R
import com.code.ui.views.publish.PhotoActivity
import com.code.utils.GetDataUtil
import com.code.utils.MyImageLoaderUtil
import com.code.utils.MyLogUtil
import com.code.vo.DizhuquanDetailResultVo
import com.code.vo.PraiseResultVo
import com.code.vo.ZjzbResultVo
import com.code.vo.eventbus.PraiseEvent

import de.greenrobot.event.EventBus


/**
 * Item count equals data.size while position 0 is always the header, so data[0] is never drawn as
 * a comment. A one-element list shows only the header, and an empty list shows nothing at all, not
 * even the header.
 */
class ZhuanjiazhibaoDetailRecyclerViewAdapter(private val mContext: Context, val data: List<DizhuquanDetailResultVo.Data>, private val mCurrentId: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns only these two values, and onCreateViewHolder branches on them.
     */
    private val mItemTypeHeader = 1
    private val mItemTypeOhter = 2

    /**
     * Stays null until setHeaderDatas is called; while it is null, onBindViewHolder leaves the
     * header holder unbound.
     */
    private var mDetailInfoVo: ZjzbResultVo.Data? = null
    protected var noScrollgridview: GridView? = null
    private var mHeaderView: View? = null
    protected var mPhotosAdapter: GridAdapter? = null
    /**
     * One list instance is shared by header binding, GridAdapter.getCount/getView and the
     * photo-tap intent. It is filled in place, so a notify on the grid adapter is enough to show
     * new images.
     */
    private val mImageFileUrl = ArrayList<String>()

    override fun getItemCount() = data.size

    /**
     * For example, positions 0, 1 and 2 map to 1, 2 and 2: exactly one header, then comment rows.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return mItemTypeHeader
        } else {
            return mItemTypeOhter
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val itemData = data[position]

            // Position 1 is the first comment row, so only it shows the section title. The else
            // branch hides the title again when a recycled holder is rebound at another position.
            if (position == 1) {
                holder.tv_comment_title.visibility = View.VISIBLE
            } else {
                holder.tv_comment_title.visibility = View.GONE
            }

            MyImageLoaderUtil.getInstance(mContext).disPlayImage(itemData.getUserIcon(), holder.iv_cover, R.drawable.default_icon, true)
            // Tag 1 shows icon_re, tag 2 shows icon_new, and any other value hides the tag image.
            if (itemData.getTag() == 1) {
                holder.iv_tag.visibility = View.VISIBLE
                holder.iv_tag.setImageResource(R.drawable.icon_re)
            } else if (itemData.getTag() == 2) {
                holder.iv_tag.visibility = View.VISIBLE
                holder.iv_tag.setImageResource(R.drawable.icon_new)
            } else {
                holder.iv_tag.visibility = View.GONE
            }
            holder.tv_username.text = itemData.getUserName()
            holder.tv_zancount.setText("" + itemData.getSupportCnt().toString())
            holder.tv_caicount.setText("" + itemData.getUnsupportCnt().toString())
            holder.tv_content.text = itemData.getContent()

            // Like sends this comment's id with the fixed codes "13" and "1". The callback casts
            // the result to PraiseResultVo, copies both counts into itemData and redraws the row
            // at the position captured when this row was bound. A failed cast is caught and only
            // printed, so the row keeps its old counts.
            holder.ll_zan.setOnClickListener {
                GetDataUtil.praise(mContext, "" + itemData.getId().toString(), "13", "1",
                        object : GetDataUtil.DataCallBack {
                            override fun callBack(clazz: Any) {
                                try {
                                    val praiseResultVo = clazz as PraiseResultVo
                                    itemData.setSupportCnt(praiseResultVo.result.supportCnt)
                                    itemData.setUnsupportCnt(praiseResultVo.result.unsupportCnt)
                                    notifyItemChanged(position)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun finished() {

                            }
                        })
            }

            // Dislike follows the same path as like, with "0" instead of "1" as the last code.
            holder.ll_cai.setOnClickListener {
                GetDataUtil.praise(mContext, "" + itemData.getId().toString(), "13", "0",
                        object : GetDataUtil.DataCallBack {
                            override fun callBack(clazz: Any) {
                                try {
                                    val praiseResultVo = clazz as PraiseResultVo
                                    itemData.setSupportCnt(praiseResultVo.result.supportCnt)
                                    itemData.setUnsupportCnt(praiseResultVo.result.unsupportCnt)
                                    notifyItemChanged(position)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun finished() {

                            }
                        })
            }

            holder.rootView.setOnClickListener {
            }
        } else if (holder is HeaderViewHolder && mDetailInfoVo != null) {
            setupViewByDatas(holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null

        var view: View

        if (viewType == mItemTypeHeader) {
            /** HeaderView  */
            view = LayoutInflater.from(parent.context).inflate(R.layout.dizhuquandetail_header, null)
            // Inflating with a null root drops the layout's own root parameters, so full width and
            // wrap-content height are set here by hand.
            view.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            holder = HeaderViewHolder(view)
        } else if (viewType == mItemTypeOhter) {
            /** ListView Item  */
            view = LayoutInflater.from(parent.context).inflate(R.layout.zizhongyuan_comment_item, null)
            view.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            holder = ItemViewHolder(view)
        }

        // The !! throws only for a view type other than the two constants, which getItemViewType
        // never returns.
        return holder!!
    }

    /**
     * Replacing the header data and then refreshing the whole list rebinds the header and every
     * comment row. Passing null makes later header binds skip setupViewByDatas.
     */
    fun setHeaderDatas(detailInfoVo: ZjzbResultVo.Data?) {
        mDetailInfoVo = detailInfoVo
        notifyDataSetChanged()
    }

    /**
     * Runs only from onBindViewHolder for a header holder, with mDetailInfoVo already checked to
     * be non-null.
     */
    private fun setupViewByDatas(holder: HeaderViewHolder) {
        // the click handlers below keep working on the data bound here
        var itemData = mDetailInfoVo
        MyImageLoaderUtil.getInstance(mContext).disPlayImage(mDetailInfoVo!!.getIcon(), holder.iv_cover, R.drawable.default_icon, true)

        // A null level or sp tag hides its label, and a non-null one shows it with that text, so a
        // recycled header never keeps a stale badge.
        if(itemData!!.getLevel() == null){
            holder.tv_dengji.visibility = View.GONE
        } else {
            holder.tv_dengji.visibility = View.VISIBLE
            holder.tv_dengji.text = itemData!!.getLevel()
        }

        if(itemData!!.getSpTag() == null){
            holder.tv_zhuanjia_leixing.visibility = View.GONE
        } else {
            holder.tv_zhuanjia_leixing.visibility = View.VISIBLE
            holder.tv_zhuanjia_leixing.text = itemData!!.getSpTag()
        }

        holder.tv_title.text = itemData!!.getTitle()
        holder.tv_username.text = itemData!!.getUserName()
        holder.tv_content.text = itemData!!.getContent()

        if (!TextUtils.isEmpty(itemData!!.getImgUrl())) {
            // Splitting "a.jpg,b.jpg," gives ["a.jpg", "b.jpg"], because dropLastWhile removes
            // only trailing empty parts. A middle empty part, as in "a.jpg,,b.jpg", is kept.
            val images = itemData!!.getImgUrl()!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // The list is cleared and refilled only when the string is non-empty; a null or empty
            // string leaves the list as it was.
            mImageFileUrl.clear()
            for (i in images.indices) {
                mImageFileUrl.add(images[i])
            }

            // The grid adapter is created in the HeaderViewHolder constructor, so it already
            // exists whenever a header holder is being bound.
            mPhotosAdapter?.notifyDataSetChanged()
        }

        holder.tv_zan.text = itemData!!.getSupportCnt().toString() + ""
        holder.tv_cai.text = itemData!!.getUnsupportCnt().toString() + ""
        holder.tv_kan.text = itemData!!.getClickCnt().toString() + ""

        // A follow status of 1 shows the followed label; any other value shows the follow label.
        if (itemData!!.getFollowStatus() == 1) {
            holder.tv_focus.setText(R.string.focused)
        } else {
            holder.tv_focus.setText(R.string.focus)
        }

        // A user id of 0 hides the follow button, so no follow request is sent for it.
        if(itemData!!.getUserId() == 0){
            holder.btn_focus.visibility = View.GONE
        } else {
            holder.btn_focus.visibility = View.VISIBLE
            holder.btn_focus.setOnClickListener {
                // The request direction comes from the current status: 0 sends "1" and anything
                // else sends "0". The callback sets the status to match without reading clazz,
                // then rebinds row 0, and that rebind refreshes the label from the new status.
                val opr: String
                if (itemData!!.getFollowStatus() == 0) {
                    opr = "1"
                } else {
                    opr = "0"
                }
                GetDataUtil.focus(mContext, itemData!!.getUserId().toString(), "11", opr, true, object : GetDataUtil.DataCallBack {
                    override fun callBack(clazz: Any) {

                        if ("1" == opr) {
                            itemData!!.setFollowStatus(1)
                        } else {
                            itemData!!.setFollowStatus(0)
                        }

                        notifyItemChanged(0)
                    }

                    override fun finished() {

                    }
                })
            }
        }

        // Header like sends mCurrentId with the codes "11" and "1". After copying the counts, it
        // rebinds row 0 and posts a PraiseEvent on the default EventBus for other subscribers. For
        // example, a response with supportCnt 5 and unsupportCnt 2 shows 5 and 2 in the header and
        // posts PraiseEvent(1, mCurrentId, 5, 2).
        holder.ll_zan.setOnClickListener {
            GetDataUtil.praise(mContext, mCurrentId.toString(), "11", "1",
                    object : GetDataUtil.DataCallBack {
                        override fun callBack(clazz: Any?) {
                            try {
                                val praiseResultVo = clazz as PraiseResultVo
                                itemData!!.setSupportCnt(praiseResultVo.result.supportCnt)
                                itemData!!.setUnsupportCnt(praiseResultVo.result.unsupportCnt)

                                notifyItemChanged(0)
                                EventBus.getDefault().post(PraiseEvent(1, mCurrentId, praiseResultVo.result.supportCnt, praiseResultVo.result.unsupportCnt))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun finished() {

                        }
                    })
        }

        // Header dislike sends "0" instead of "1". Its PraiseEvent is built exactly like the one
        // from the like path, first argument 1 included.
        holder.ll_cai.setOnClickListener {
            GetDataUtil.praise(mContext, mCurrentId.toString(), "11", "0",
                    object : GetDataUtil.DataCallBack {
                        override fun callBack(clazz: Any?) {
                            try {
                                val praiseResultVo = clazz as PraiseResultVo
                                itemData!!.setSupportCnt(praiseResultVo.result.supportCnt)
                                itemData!!.setUnsupportCnt(praiseResultVo.result.unsupportCnt)

                                notifyItemChanged(0)
                                EventBus.getDefault().post(PraiseEvent(1, mCurrentId, praiseResultVo.result.supportCnt, praiseResultVo.result.unsupportCnt))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun finished() {

                        }
                    })
        }
    }

    /**
     * Called from the header holder's constructor. It rebuilds noScrollgridview and mPhotosAdapter
     * for that header view. The transparent selector removes the tap highlight. A tap passes the
     * whole URL list as "datas" and the tapped index as "current_id" to PhotoActivity; for
     * example, tapping the second thumbnail sends current_id 1.
     */
    private fun initPhotosGridview(view: View) {
        noScrollgridview = view.findViewById(R.id.noScrollgridview) as GridView
        noScrollgridview?.selector = ColorDrawable(Color.TRANSPARENT)
        mPhotosAdapter = GridAdapter(mContext)
        mPhotosAdapter?.update()
        noScrollgridview?.adapter = mPhotosAdapter
        noScrollgridview?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val intent = Intent(mContext, PhotoActivity::class.java)
            intent.putExtra("datas", mImageFileUrl)
            intent.putExtra("current_id", position)
            mContext.startActivity(intent)
        }
    }

    /**
     * Each new header holder overwrites mHeaderView, noScrollgridview and mPhotosAdapter, so these
     * fields always refer to the most recently created header. Some view ids are looked up through
     * com.code.crops.R rather than R.
     */
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iv_cover: ImageView
        var tv_dengji: TextView
        var tv_zhuanjia_leixing: TextView
        var tv_title: TextView
        var tv_username: TextView
        var tv_content: TextView
        var tv_zan: TextView
        var tv_cai: TextView
        var tv_kan: TextView
        var btn_focus: LinearLayout
        var tv_focus: TextView
        var ll_zan: LinearLayout
        var ll_cai: LinearLayout

        init {
            mHeaderView = view

            iv_cover = mHeaderView!!.findViewById(R.id.iv_cover) as ImageView
            tv_dengji = mHeaderView!!.findViewById(R.id.tv_dengji) as TextView
            tv_zhuanjia_leixing = mHeaderView!!.findViewById(R.id.tv_zhuanjia_leixing) as TextView
            tv_title = mHeaderView!!.findViewById(R.id.tv_title) as TextView
            tv_username = mHeaderView!!.findViewById(com.code.crops.R.id.tv_username) as TextView
            tv_content = mHeaderView!!.findViewById(R.id.tv_content) as TextView
            tv_zan = mHeaderView!!.findViewById(com.code.crops.R.id.tv_zan) as TextView
            tv_cai = mHeaderView!!.findViewById(com.code.crops.R.id.tv_cai) as TextView
            tv_kan = mHeaderView!!.findViewById(R.id.tv_kan) as TextView
            btn_focus = view.findViewById(R.id.btn_focus) as LinearLayout
            tv_focus = view.findViewById(R.id.tv_focus) as TextView
            ll_zan = mHeaderView!!.findViewById(R.id.ll_zan) as LinearLayout
            ll_cai = mHeaderView!!.findViewById(R.id.ll_cai) as LinearLayout

            // The grid is forced visible before it is wired up.
            mHeaderView!!.findViewById<View>(R.id.noScrollgridview).visibility = View.VISIBLE
            initPhotosGridview(mHeaderView!!)
        }
    }

    /**
     * Holds the views of one comment row; onBindViewHolder fills them and attaches the like and
     * dislike listeners.
     */
    inner class ItemViewHolder(var rootView: View) : RecyclerView.ViewHolder(rootView) {
        var tv_comment_title: TextView
        var tv_username: TextView
        var tv_zancount: TextView
        var tv_caicount: TextView
        var tv_content: TextView
        var iv_cover: ImageView
        var iv_tag: ImageView
        var ll_zan: LinearLayout
        var ll_cai: LinearLayout

        init {
            tv_comment_title = rootView.findViewById(R.id.tv_comment_title) as TextView
            tv_username = rootView.findViewById(com.code.crops.R.id.tv_username) as TextView
            tv_zancount = rootView.findViewById(R.id.tv_zancount) as TextView
            tv_caicount = rootView.findViewById(R.id.tv_caicount) as TextView
            tv_content = rootView.findViewById(R.id.tv_content) as TextView
            iv_cover = rootView.findViewById(R.id.iv_cover) as ImageView
            iv_tag = rootView.findViewById(R.id.iv_tag) as ImageView
            ll_zan = rootView.findViewById(R.id.ll_zan) as LinearLayout
            ll_cai = rootView.findViewById(R.id.ll_cai) as LinearLayout
        }
    }

    /**
     * Draws one thumbnail per entry of mImageFileUrl. getItem returns null and getItemId returns
     * 0, so callers must index mImageFileUrl directly.
     */
    inner class GridAdapter(context: Context) : BaseAdapter() {
        private val inflater: LayoutInflater  // 视图容器
        var isShape: Boolean = false
        var selectedPosition = -1

        init {
            inflater = LayoutInflater.from(context)
        }

        /**
         * update only triggers a redraw through loading; it fetches nothing, because the data
         * already sits in mImageFileUrl.
         */
        fun update() {
            loading()
        }

        override fun getCount(): Int {
            return mImageFileUrl.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * A fresh view is inflated on every call and convertView is ignored. Each view loads its
         * URL with default_image as the placeholder and hides the delete icon, so the grid is
         * display-only.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = inflater.inflate(R.layout.item_photo_grida_two,
                    parent, false)
            val image = view.findViewById(R.id.item_grida_image) as ImageView
            val image_delete = view.findViewById(R.id.iv_delete) as ImageView

            MyLogUtil.e("getView imgUrl======" + mImageFileUrl[position])
            MyImageLoaderUtil.getInstance(mContext).disPlayImage(mImageFileUrl[position], image, R.drawable.default_image, true)
            image_delete.visibility = View.GONE
            return view
        }

        fun loading() {
            this@GridAdapter.notifyDataSetChanged()
        }
    }
}
