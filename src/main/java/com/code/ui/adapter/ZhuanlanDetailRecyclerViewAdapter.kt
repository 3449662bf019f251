/*
 * Shows a detail page as a RecyclerView list. The first row is a header built from a
 * ZhuanlanDetailInfoResultVo supplied separately, and the remaining rows are comment entries taken
 * from data. Until setHeaderDatas stores the header object and rebinds everything, the header row
 * stays as inflated. Binding the header splits its comma-separated image URLs into mImageFileUrl;
 * the inner GridAdapter reads that list to fill an image grid, and a grid tap passes it to
 * PhotoActivity. Like and dislike taps on either kind of row call GetDataUtil.praise, copy the
 * returned counts back into the bound model and ask for that row to be rebound.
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
import com.code.vo.PraiseResultVo
import com.code.vo.ZhuanlanDetailInfoResultVo
import com.code.vo.ZhuanlanDetailResultVo

/**
 * Row 0 is always the header, so data[0] is never bound as a comment, but getItemCount still
 * counts it, which is what gives the header its slot. mCurrentId is the id sent when the header
 * itself is liked or disliked.
 */
class ZhuanlanDetailRecyclerViewAdapter(private val mContext: Context, val data:List<ZhuanlanDetailResultVo.Data>, private val mCurrentId:Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setHeaderDatas runs; onBindViewHolder skips header binding while it is null.
     */
    private var mDetailInfoVo : ZhuanlanDetailInfoResultVo?=null
    /**
     * Set by each HeaderViewHolder as it is created and read later by setupViewByDatas to find the
     * image grid, so it refers to the most recently created header view.
     */
    private  var mHeaderView:View?=null
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any other
     * code would leave the holder null there.
     */
    private  val mItemTypeHeader:Int=1
    private  val mItemTypeOhter:Int=2
    /**
     * Shared by header binding, which fills it, by GridAdapter, which counts and displays it, and
     * by the grid click handler, which sends it to PhotoActivity.
     */
    private  val mImageFileUrl = ArrayList<String>()//声明图片存放数组
    /** 存放照片的适配器  */
    protected var mPhotosAdapter: GridAdapter ?=null
    /**
     * Replaced on every header bind by initPhotosGridview.
     */
    protected var noScrollgridview: GridView ?=null


    override fun getItemCount(): Int {

        return data.size
    }


    /**
     * Only position 0 gets the header type; for example positions 0, 1, 2 map to 1, 2, 2.
     */
    override fun getItemViewType(position: Int): Int {

        var type = 0

        if (position == 0)
            type = mItemTypeHeader
        else
            type = mItemTypeOhter

        return type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val itemData = data.get(position)

            // Position 1 is the first comment row, so the comment section title appears only above
            // it and is hidden again on holders reused at other positions.
            if(position == 1){
                holder.tv_comment_title.visibility = View.VISIBLE
            }else{
                holder.tv_comment_title.visibility = View.GONE

            }
            MyImageLoaderUtil.getInstance(mContext).disPlayImage(itemData.userIcon, holder.iv_cover, R.drawable.default_icon,true)
            // Tags 1 and 2 each pick a badge icon; any other value hides the badge so a recycled
            // holder does not keep the previous row's badge.
            if(itemData.tag == 1){
                holder.iv_tag.visibility = View.VISIBLE
                holder.iv_tag.setImageResource(R.drawable.icon_re)
            }else if(itemData.tag == 2){
                holder.iv_tag.visibility = View.VISIBLE
                holder.iv_tag.setImageResource(R.drawable.icon_new)
            }else{
                holder.iv_tag.visibility = View.GONE
            }
            holder.tv_username.text = itemData.userName
            // Counts are Ints; concatenating with an empty string turns them into text.
            holder.tv_zancount.text = "" + itemData.supportCnt
            holder.tv_caicount.text = "" + itemData.unsupportCnt
            holder.tv_content.text = itemData.content

            // Both buttons send the same request and differ only in the last argument; on reply
            // both counts are taken from the server result rather than adjusted locally.
            holder.ll_zan.setOnClickListener {
                    GetDataUtil.praise(mContext, "" + itemData.id, "10", "1",
                            object : GetDataUtil.DataCallBack {
                                override fun callBack(clazz: Any) {
                                    try {
                                        // A reply of any other type throws ClassCastException
                                        // here, which is printed and ignored, leaving the counts
                                        // unchanged.
                                        var praiseResultVo: PraiseResultVo = clazz as PraiseResultVo
                                        itemData.supportCnt = praiseResultVo.result.supportCnt
                                        itemData.unsupportCnt = praiseResultVo.result.unsupportCnt
                                        // position is the value captured when this row was bound,
                                        // so the rebind targets that index.
                                        notifyItemChanged(position)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }

                                override fun finished() {
                                }
                            })
            }

            holder.ll_cai.setOnClickListener {
                    GetDataUtil.praise(mContext, "" + itemData.id, "10", "0",
                            object : GetDataUtil.DataCallBack {
                                override fun callBack(clazz: Any) {
                                    try {
                                        var praiseResultVo: PraiseResultVo = clazz as PraiseResultVo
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
            // Item clicks are consumed without any action
            holder.rootView.setOnClickListener {
            }
        }else if (holder is HeaderViewHolder){

            // Before setHeaderDatas is called the header keeps its inflated defaults; the
            // notifyDataSetChanged in setHeaderDatas brings binding back here.
            if (mDetailInfoVo == null)
                return

            setupViewByDatas(holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == mItemTypeHeader){
            // Inflated without a parent, so the view has no layout params; they are set here to
            // fill the width and wrap the height.
            var view = LayoutInflater.from(parent.context).inflate(R.layout.dizhuquandetail_header, null)
            view.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            holder = HeaderViewHolder(view)
        }else if(viewType == mItemTypeOhter){
            var view = LayoutInflater.from(parent.context).inflate(R.layout.zizhongyuan_comment_item, null)
            view.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            holder = ItemViewHolder(view)
        }
        // Non-null for the two known view types; an unexpected viewType throws
        // NullPointerException here.
        return holder!!
    }


    /**
     * Replaces the header model and rebinds all rows, not only the header.
     */
    fun setHeaderDatas(detailInfoVo : ZhuanlanDetailInfoResultVo){
        mDetailInfoVo = detailInfoVo

        notifyDataSetChanged()
    }


    /**
     * Looks up the header's views once. Its init also records the view in mHeaderView and makes
     * the image grid visible.
     */
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tv_title:TextView
        var tv_dengji:TextView
        var tv_username:TextView
        var tv_content:TextView
        var tv_zan:TextView
        var tv_cai:TextView
        var tv_kan:TextView
        var iv_cover: ImageView
        var ll_zan: LinearLayout
        var ll_cai: LinearLayout


        init {
            mHeaderView=view
            tv_title   = mHeaderView!!.findViewById(R.id.tv_title) as TextView
            tv_dengji    = mHeaderView!!.findViewById(R.id.tv_dengji) as TextView
            tv_username   = mHeaderView!!.findViewById(com.code.crops.R.id.tv_username) as TextView
            tv_content   = mHeaderView!!.findViewById(R.id.tv_content) as TextView
            tv_zan   = mHeaderView!!.findViewById(com.code.crops.R.id.tv_zan) as TextView
            tv_cai   = mHeaderView!!.findViewById(com.code.crops.R.id.tv_cai) as TextView
            tv_kan   = mHeaderView!!.findViewById(R.id.tv_kan) as TextView

            iv_cover = mHeaderView!!.findViewById(R.id.iv_cover) as ImageView
            ll_zan = mHeaderView!!.findViewById(R.id.ll_zan) as LinearLayout
            ll_cai = mHeaderView!!.findViewById(R.id.ll_cai) as LinearLayout

            mHeaderView!!.findViewById<View>(R.id.noScrollgridview).visibility=View.VISIBLE
        }
    }

    /**
     * Holds the view references for one comment row so binding does no repeated lookups.
     */
    inner class ItemViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        var rootView: View
        var tv_comment_title:TextView
        var tv_username:TextView
        var tv_zancount:TextView
        var tv_caicount:TextView
        var tv_content:TextView
        var iv_cover: ImageView
        var iv_tag: ImageView
        var ll_zan: LinearLayout
        var ll_cai: LinearLayout


        init {
            this.rootView = rootView
            tv_comment_title = rootView.findViewById(R.id.tv_comment_title) as TextView
            tv_username = rootView.findViewById(com.code.crops.R.id.tv_username) as TextView
            tv_zancount = rootView.findViewById(R.id.tv_zancount) as TextView
            tv_caicount = rootView.findViewById(R.id.tv_caicount) as TextView
            tv_content = rootView.findViewById(R.id.tv_content) as TextView
            iv_cover = rootView.findViewById(R.id.iv_cover) as ImageView
            iv_tag = rootView.findViewById(R.id.iv_tag) as ImageView
            ll_zan = rootView.findViewById(R.id.ll_zan) as LinearLayout
            ll_cai=rootView.findViewById(R.id.ll_cai) as LinearLayout

        }
    }

    /**
     * Fills the header from mDetailInfoVo.result. The caller has already checked that
     * mDetailInfoVo is not null, but result is asserted non-null and throws if absent.
     */
    private fun setupViewByDatas(holder: ZhuanlanDetailRecyclerViewAdapter.HeaderViewHolder){
        var resultBean=mDetailInfoVo!!.result

        MyImageLoaderUtil.getInstance(mContext).disPlayImage(mDetailInfoVo!!.result!!.icon, holder.iv_cover, R.drawable.default_icon,true)

        // A missing level hides the level label instead of showing empty text.
        if(resultBean!!.level == null){
            holder.tv_dengji.visibility = View.GONE
        }else {
            holder.tv_dengji.visibility = View.VISIBLE
            holder.tv_dengji.text = resultBean.level
        }

        holder.tv_title.text = resultBean.title
        holder.tv_username.text = resultBean.userName
        holder.tv_content.text = resultBean.content
        // Rebuilds the grid wiring and a new GridAdapter on each header bind, using the shared
        // header view rather than holder.
        initPhotosGridview(mHeaderView!!)
        // When imgUrl is null or empty, mImageFileUrl keeps whatever an earlier bind put in it.
        if(!TextUtils.isEmpty(resultBean.imgUrl)){

            val imgUrl:String = resultBean.imgUrl!!
            // Splits on commas and drops trailing empty pieces: "a.jpg,b.jpg," gives [a.jpg,
            // b.jpg], while empty pieces in the middle are kept.
            val images = imgUrl.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            mImageFileUrl.clear()
            for (j in images.indices) {
                mImageFileUrl.add(images[j])
            }
            // Tells the grid its source list changed so that it re-reads the count.
            mPhotosAdapter?.notifyDataSetChanged()
        }
        holder.tv_zan.text = "" +resultBean.supportCnt
        holder.tv_cai.text = "" + resultBean.unsupportCnt
        holder.tv_kan.text = "" + resultBean.clickCnt

        // resultBean is captured here. The reply's counts are written into it and row 0 is
        // rebound, which runs this method again and shows the new values.
        holder.ll_zan.setOnClickListener {
                GetDataUtil.praise(mContext, "" + mCurrentId, "9", "1",
                        object : GetDataUtil.DataCallBack {
                            override fun callBack(clazz: Any?) {
                                try {
                                    val praiseResultVo = clazz as PraiseResultVo
                                    resultBean.supportCnt = praiseResultVo.result.supportCnt
                                    resultBean.unsupportCnt = praiseResultVo.result.unsupportCnt
                                    notifyItemChanged(0)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }

                            override fun finished() {
                            }
                        })
        }

        holder.ll_cai.setOnClickListener {
                GetDataUtil.praise(mContext, "" + mCurrentId, "9", "0",
                        object : GetDataUtil.DataCallBack {
                            override fun callBack(clazz: Any?) {
                                try {
                                    val praiseResultVo = clazz as PraiseResultVo
                                    resultBean.supportCnt = praiseResultVo.result.supportCnt
                                    resultBean.unsupportCnt = praiseResultVo.result.unsupportCnt
                                    notifyItemChanged(0)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }

                            override fun finished() {}
                        })
        }
    }



    /**
     * Looks up the grid inside the given header view and gives it a transparent selector so taps
     * show no highlight. It then attaches a fresh GridAdapter over mImageFileUrl and opens
     * PhotoActivity when an image is tapped.
     */
    private fun initPhotosGridview(view: View) {
        noScrollgridview = view.findViewById(R.id.noScrollgridview) as GridView
        noScrollgridview?.selector = ColorDrawable(Color.TRANSPARENT)
        mPhotosAdapter = GridAdapter(mContext)
        mPhotosAdapter?.update()
        noScrollgridview?.adapter = mPhotosAdapter
        noScrollgridview?.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val intent = Intent(mContext, PhotoActivity::class.java)
            // Sends the whole shared list plus the tapped index, so PhotoActivity receives both
            // the images and the starting position.
            intent.putExtra("datas", mImageFileUrl)
            intent.putExtra("current_id", position)
            mContext.startActivity(intent)
        }


    }


    /**
     * 查看大图的适配器
     */
    inner class GridAdapter(context: Context) : BaseAdapter() {
        private val inflater: LayoutInflater
        var isShape: Boolean = false
        var selectedPosition = -1

        init {
            inflater = LayoutInflater.from(context)
        }

        /**
         * update and loading only call notifyDataSetChanged; the displayed data always comes
         * straight from mImageFileUrl.
         */
        fun update() {
            loading()
        }

        override fun getCount(): Int {
            return mImageFileUrl.size
        }

        /**
         * Items are not exposed: getItem returns null and every id is 0, so only the position
         * identifies an image.
         */
        override fun getItem(position: Int): Any? {

            return null
        }

        override fun getItemId(position: Int): Long {

            return 0
        }

        /**
         * A new row view is inflated on every call and convertView is not reused. The delete icon
         * in the layout is hidden on every row.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val convertView = inflater.inflate(R.layout.item_photo_grida_two, parent, false)
            val image = convertView.findViewById(R.id.item_grida_image) as ImageView
            val image_delete = convertView.findViewById(R.id.iv_delete) as ImageView
            MyLogUtil.e("getView imgUrl======" + mImageFileUrl[position])
            MyImageLoaderUtil.getInstance(mContext).disPlayImage(mImageFileUrl[position], image, R.drawable.default_image,true)
            image_delete.visibility = View.GONE

            return convertView
        }

        /**
         * 更新适配器上数据
         */
        fun loading() {
            notifyDataSetChanged()
        }
    }
}
