package com.code.vo

class PostedRequestVo {

    /**
     * title : 7878
     * content : <p>77778</p>
     * plateId : 1
     * imgUrl : upload/dizhuquan/202001170930.jpg
     */

    var title: String? = null
    var content: String? = null
    /**
     * plateId is a String here, while ResultBean.plateId is an Int.
     */
    var plateId: String? = null
    var imgUrl: String? = null

}
