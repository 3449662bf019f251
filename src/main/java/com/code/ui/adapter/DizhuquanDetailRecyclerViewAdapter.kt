/*
 * Shows a detail post as a header row at position 0 and comment rows after it in a RecyclerView.
 * The header is filled only after setHeaderDatas supplies the detail info. Binding the header
 * splits its comma-separated image string into mImageFileUrl. That list backs GridAdapter's image
 * grid and is sent to PhotoActivity when an image is tapped. Like, dislike and follow taps call
 * GetDataUtil, write the returned values back into the bound data objects, and call
 * notifyItemChanged so the row redraws. The header binding reads its grid from mHeaderView, which
 * HeaderViewHolder's init sets, so a header holder must exist before setupViewByDatas runs.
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
import com.code.vo.DizhuquanDetailInfoResultVo
import com.code.vo.DizhuquanDetailResultVo
import com.code.vo.PraiseResultVo

/**
 * mCurrentId is the id sent with the header's like and dislike requests; comment rows send their
 * own item id instead.
 */
class DizhuquanDetailRecyclerViewAdapter(private val mContext: Context , val data: List<DizhuquanDetailResultVo.Data> ,private val mCurrentId : Int): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only the two constants need to differ; getItemViewType and onCreateViewHolder compare
     * against them.
     */
    private val mItemTypeHeader = 1
    private val mItemTypeOhter = 2
    /**
     * Holds whichever header view was created last. It is overwritten each time a HeaderViewHolder
     * is constructed.
     */
    private var mHeaderView: View? = null

    /**
     * Stays null until setHeaderDatas is called, and while it is null the header row keeps its
     * freshly inflated look.
     */
    private var mDetailInfoVo: DizhuquanDetailInfoResultVo? = null
    /**
     * Shared between the header binding, which refills it, GridAdapter, which sizes itself from
     * it, and the photo intent. It is only replaced when imgUrl is non-empty, so an empty imgUrl
     * leaves the earlier images in place.
     */
    private val mImageFileUrl = ArrayList<String>()


    /**
     * Both the grid reference and its adapter are recreated on every header bind by
     * initPhotosGridview.
     */
    protected var noScrollgridview: GridView? = null
    protected var mPhotosAdapter: GridAdapter? = null

    /**
     * The header takes position 0 out of data.size, so data[0] is never shown as a comment. A list
     * of three shows the header plus comments data[1] and data[2], and an empty list shows nothing
     * at all, not even the header.
     */
    override fun getItemCount(): Int {
        return data.size

    }

    /**
     * Only position 0 is the header; every other position is a comment row.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return mItemTypeHeader
        } else {
            return mItemTypeOhter
        }
    }

    /**
     * Comment rows bind straight from data[position]. The header binds from mDetailInfoVo instead.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val itemData = data[position]

            // Position 1 is the first comment row, so only it shows the section title above it.
            if (position == 1) {
                holder.tv_comment_title.visibility = View.VISIBLE
            } else {
                holder.tv_comment_title.visibility = View.GONE
            }
            MyImageLoaderUtil.getInstance(mContext).disPlayImage(itemData.userIcon, holder.iv_cover, R.drawable.default_icon, true)

            // A tag of 1 or 2 picks one of two badge images; any other value hides the badge.
            if (itemData.tag == 1) {
                holder.iv_tag.visibility = View.VISIBLE
                holder.iv_tag.setImageResource(R.drawable.icon_re)
            } else if (itemData.tag == 2) {
                holder.iv_tag.visibility = View.VISIBLE
                holder.iv_tag.setImageResource(R.drawable.icon_new)
            } else {
                holder.iv_tag.visibility = View.GONE
            }

            holder.tv_username.text = itemData.userName
            // Appending "" simply turns the Int count into the CharSequence the TextView expects.
            holder.tv_zancount.text = itemData.supportCnt.toString() + ""
            holder.tv_caicount.text = itemData.unsupportCnt.toString() + ""
            holder.tv_content.text = itemData.content

            // The listener is rebuilt on every bind and captures this bind's itemData and
            // position. The callback uses that position to redraw the row.
            holder.ll_zan.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    // Comment rows send "7" where the header sends "6". The last argument is "1"
                    // for like and "0" for the dislike handler below.
                    GetDataUtil.praise(mContext,itemData.id.toString() + "" ,"7","1", object : GetDataUtil.DataCallBack {

                        override fun callBack(clazz: Any) {
                            // If the cast or the result access throws, the stack trace is printed
                            // and the counts and row stay unchanged.
                            try {
                                val praiseResultVo = clazz as PraiseResultVo

                                // Both counts are taken from the response, so a like can also
                                // change the dislike count shown.
                                itemData.supportCnt = praiseResultVo.result.supportCnt
                                itemData.unsupportCnt = praiseResultVo.result.unsupportCnt

                                notifyItemChanged(position)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun finished() {

                        }
                    })
                }
            })
            holder.ll_cai.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    GetDataUtil.praise(mContext,itemData.id.toString() + "" ,"7","0", object : GetDataUtil.DataCallBack {

                        override fun callBack(clazz: Any) {
                            try {
                                val praiseResultVo = clazz as PraiseResultVo

                                itemData.supportCnt = praiseResultVo.result.supportCnt
                                itemData.unsupportCnt = praiseResultVo.result.unsupportCnt

                                notifyItemChanged(position)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun finished() {

                        }
                    })
                }
            })

            // Tapping the rest of the row does nothing.
            holder.rootView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {

                }
            })
        } else if (holder is HeaderViewHolder) {
            // Without detail info, setupViewByDatas is skipped because it dereferences
            // mDetailInfoVo and its result with !!.
            if(mDetailInfoVo != null) {
                setupViewByDatas(holder)
            }
        }
    }

    /**
     * Views are inflated with a null parent, so explicit params give them full width and wrap
     * height. getItemViewType only returns the two constants, so the !! at the end always finds a
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == mItemTypeHeader) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.dizhuquandetail_header, null)
            view.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
            holder = HeaderViewHolder(view)
        } else if (viewType == mItemTypeOhter) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.zizhongyuan_comment_item, null)
            view.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
            holder = ItemViewHolder(view)
        }
        return holder!!
    }

    /**
     * Calling notifyDataSetChanged rebinds every row, and position 0 then runs setupViewByDatas
     * with the new info.
     */
    fun setHeaderDatas(detailInfoVo: DizhuquanDetailInfoResultVo){
        this.mDetailInfoVo = detailInfoVo
        this.notifyDataSetChanged()
    }

    /**
     * Besides caching its views, the init stores its root in the outer mHeaderView and makes the
     * image grid visible.
     */
    inner class HeaderViewHolder(view : View): RecyclerView.ViewHolder(view) {

        var iv_cover : ImageView
        var tv_dengji : TextView
        var tv_zhuanjia_leixing : TextView

        var tv_title : TextView
        var tv_username : TextView
        var tv_content : TextView


        var tv_zan : TextView
        var tv_cai : TextView
        var tv_kan : TextView

        var btn_focus : LinearLayout
        var tv_focus : TextView

        var ll_zan : LinearLayout
        var ll_cai : LinearLayout

        init {
            mHeaderView = view
            iv_cover = mHeaderView!!.findViewById(R.id.iv_cover) as ImageView
            tv_dengji = mHeaderView!!.findViewById(R.id.tv_dengji) as TextView
            tv_zhuanjia_leixing = mHeaderView!!.findViewById(R.id.tv_zhuanjia_leixing) as TextView

            tv_title = mHeaderView!!.findViewById(R.id.tv_title) as TextView
            tv_username = mHeaderView!!.findViewById(R.id.tv_username) as TextView
            tv_content = mHeaderView!!.findViewById(R.id.tv_content) as TextView

            tv_zan = mHeaderView!!.findViewById(R.id.tv_zan) as TextView
            tv_cai = mHeaderView!!.findViewById(R.id.tv_cai) as TextView
            tv_kan = mHeaderView!!.findViewById(R.id.tv_kan) as TextView

            btn_focus = view.findViewById(R.id.btn_focus) as LinearLayout
            tv_focus = view.findViewById(R.id.tv_focus) as TextView

            ll_zan = mHeaderView!!.findViewById(R.id.ll_zan) as LinearLayout
            ll_cai = mHeaderView!!.findViewById(R.id.ll_cai) as LinearLayout

            mHeaderView!!.findViewById<View>(R.id.noScrollgridview).visibility = View.VISIBLE
        }
    }

    /**
     * Requires mDetailInfoVo.result to be non-null and mHeaderView to be set. The grid is located
     * through mHeaderView rather than through the holder.
     */
    private fun setupViewByDatas(holder: HeaderViewHolder) {

        val element = mDetailInfoVo!!.result!!

        MyImageLoaderUtil.getInstance(mContext).disPlayImage(element.icon, holder.iv_cover, R.drawable.default_icon, true)

        // A null level or spTag hides its label; any non-null value, even an empty string, shows
        // it.
        if (element.level == null) {
            holder.tv_dengji.visibility = View.GONE
        } else {
            holder.tv_dengji.visibility = View.VISIBLE
            holder.tv_dengji.text = element.level
        }

        if (element.spTag == null) {
            holder.tv_zhuanjia_leixing.visibility = View.GONE
        } else {
            holder.tv_zhuanjia_leixing.visibility = View.VISIBLE
            holder.tv_zhuanjia_leixing.text = element.spTag
    }

        holder.tv_title.text = element.title
        holder.tv_username.text = element.userName
        holder.tv_content.text = element.content

        // Creates a fresh grid adapter over mImageFileUrl before the list is refilled. The
        // notifyDataSetChanged below then makes the grid pick up the new images.
        initPhotosGridview(mHeaderView!!)

        //分割图片
        if (!TextUtils.isEmpty(element.imgUrl)) {
            // For example, "a.jpg,b.jpg," splits into ["a.jpg","b.jpg"], because only trailing
            // empty pieces are dropped. "a,,b" keeps its middle empty entry.
            val images: Array<String> = element.imgUrl!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            mImageFileUrl.clear()
            for (i in images.indices) {
                mImageFileUrl.add(images[i])
            }
            if (mPhotosAdapter != null) {
                mPhotosAdapter!!.notifyDataSetChanged()
            }
        }

        holder.tv_zan.text = element.supportCnt.toString() + ""
        holder.tv_cai.text = element.unsupportCnt.toString() + ""
        holder.tv_kan.text = element.clickCnt.toString() + ""

        // A followStatus of exactly 1 shows the followed label; every other value shows the follow
        // label.
        if(element.followStatus == 1){
            holder.tv_focus.setText(R.string.focused)
        }else{
            holder.tv_focus.setText(R.string.focus)
        }
        //关注
        if (element.userId == 0) {
            holder.btn_focus.visibility = View.GONE
        } else {
            holder.btn_focus.visibility = View.VISIBLE
            holder.btn_focus.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    // Toggles the status: a status of 0 sends "1", and any other status, such as
                    // 1, sends "0".
                    val opr = if (element.followStatus == 0) "1" else "0"
                    // The callback never reads clazz. It sets followStatus from the requested
                    // operation alone, and then rebinding position 0 updates the label.
                    GetDataUtil.focus(mContext, element.id.toString(),"6", opr,true,object :GetDataUtil.DataCallBack{
                        override fun callBack(clazz: Any) {
                            if("1" == opr){
                                element.followStatus = 1
                            }else{
                                element.followStatus = 0
                            }
                            notifyItemChanged(0)
                        }
                        override fun finished() {

                        }
                    })
                }
            })
        }

        holder.ll_zan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The header sends mCurrentId here, while the follow request above uses
                // element.id.
                GetDataUtil.praise(mContext, mCurrentId.toString() ,"6","1", object : GetDataUtil.DataCallBack {
                    override fun callBack(clazz: Any?) {
                        try {
                            var praiseResultVo = clazz as PraiseResultVo

                            // The counts are written into the shared result object, so the rebind
                            // of position 0 reads the new values.
                            element.supportCnt = praiseResultVo.result.supportCnt
                            element.unsupportCnt = praiseResultVo.result.unsupportCnt

                            notifyItemChanged(0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun finished() {

                    }
                })
            }
        })

        holder.ll_cai.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                GetDataUtil.praise(mContext, mCurrentId.toString() ,"6","0", object : GetDataUtil.DataCallBack {

                    override fun callBack(clazz: Any?) {
                        try {
                            val praiseResultVo = clazz as PraiseResultVo

                            element.supportCnt = praiseResultVo.result.supportCnt
                            element.unsupportCnt = praiseResultVo.result.unsupportCnt

                            notifyItemChanged(0)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun finished() {

                    }
                })
            }
        })

    }


    /**
     * The transparent selector hides the grid's press highlight. update() only tells the grid to
     * redraw from mImageFileUrl.
     */
    private fun initPhotosGridview(view : View) {
        noScrollgridview = view.findViewById(R.id.noScrollgridview) as GridView
        noScrollgridview!!.setSelector(ColorDrawable(Color.TRANSPARENT))
        mPhotosAdapter = GridAdapter(mContext)
        mPhotosAdapter!!.update()
        noScrollgridview!!.adapter = mPhotosAdapter
        noScrollgridview!!.onItemClickListener = object : AdapterView.OnItemClickListener {

            override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {

                // Passes the whole image list and the tapped index, so the viewer can open at the
                // image that was touched.
                val intent = Intent(mContext, PhotoActivity::class.java)
                intent.putExtra("datas", mImageFileUrl)
                intent.putExtra("current_id", position)
                mContext.startActivity(intent)
            }
        }
    }



    /**
     * Reads the outer mImageFileUrl directly, so its count and images follow any change to that
     * list. getItem returns null and getItemId returns 0 for every position.
     */
    public inner class GridAdapter(context: Context) : BaseAdapter() {
        private val inflater: LayoutInflater
        var selectedPosition = -1
        var isShape: Boolean = false



        init {
            inflater = LayoutInflater.from(context)
        }

        public fun update() {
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
         * A new cell is inflated on every call, and the convertView passed in is not reused.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val image: ImageView
            val image_delete: ImageView

            convertView = inflater.inflate(R.layout.item_photo_grida_two, parent, false)
            image = convertView.findViewById(R.id.item_grida_image) as ImageView
            image_delete = convertView.findViewById(R.id.iv_delete) as ImageView


            // Each image URL is logged before it is loaded, falling back to default_image.
            MyLogUtil.e("getView imgUrl======" + mImageFileUrl[position])
            MyImageLoaderUtil.getInstance(mContext).disPlayImage(mImageFileUrl[position], image, R.drawable.default_image, true)
            // The delete icon from the shared cell layout is always hidden here.
            image_delete.visibility = View.GONE
            return convertView
        }

        /**
         * Called through update(); it only redraws the grid, with no loading of its own.
         */
        fun loading() {
            this@GridAdapter.notifyDataSetChanged()
        }
    }







    /**
     * Caches the comment row's views once, and onBindViewHolder fills them and sets their click
     * listeners on every bind.
     */
    inner class ItemViewHolder(rootView : View): RecyclerView.ViewHolder(rootView) {

        var rootView : View
        var tv_comment_title : TextView
        var tv_username : TextView
        var tv_zancount : TextView
        var tv_caicount : TextView
        var tv_content: TextView

        var iv_cover : ImageView
        var iv_tag : ImageView

        var ll_zan : LinearLayout
        var ll_cai : LinearLayout

        init {
            // The root view is kept because onBindViewHolder puts a click listener on the whole
            // row.
            this.rootView = rootView
            this.tv_comment_title = this.rootView.findViewById(R.id.tv_comment_title) as TextView
            this.tv_username = this.rootView.findViewById(R.id.tv_username) as TextView
            this.tv_zancount = this.rootView.findViewById(R.id.tv_zancount) as TextView
            this.tv_caicount = this.rootView.findViewById(R.id.tv_caicount) as TextView
            this.tv_content = this.rootView.findViewById(R.id.tv_content) as TextView


            this.iv_cover = this.rootView.findViewById(R.id.iv_cover) as ImageView
            this.iv_tag = this.rootView.findViewById(R.id.iv_tag) as ImageView

            this.ll_zan = this.rootView.findViewById(R.id.ll_zan) as LinearLayout
            this.ll_cai = this.rootView.findViewById(R.id.ll_cai) as LinearLayout


        }
    }


}
