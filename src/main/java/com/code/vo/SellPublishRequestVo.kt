/*
 * Mutable holder pairing one ProductBean with a list of SpecsBean entries; every field is nullable
 * and starts null.
 */
package com.code.vo

import java.util.ArrayList

class SellPublishRequestVo {
    var product: ProductBean? = null
    var specs: ArrayList<SpecsBean>? = null

    class ProductBean {
        var id: Int? = null
        var contactName: String? = null
        var contactInfo: String? = null
        var wechat: String? = null
        var productName: String? = null
        var variety: String? = null
        var plantMethod: String? = null
        /**
         * A String here, while ProduceDetailResultVo.ProductBean holds yield as Int.
         */
        var yield: String? = null
        var reserve: String? = null
        var images: String? = null
        var organicImages: String? = null
        var addr: String? = null
        var matureDate: String? = null
    }

    class SpecsBean {
        var name: String? = null
        var packType: String? = null
        var specComment: String? = null
        /**
         * Int? here, whereas ProduceDetailResultVo.SpecsBean holds price as Double.
         */
        var price: Int? = null
        var weight: Double? = null
        /**
         * Snake-case name, unlike expressAmount in ProduceDetailResultVo.SpecsBean.
         */
        var express_amount: Int? = null
        var isDelete: String? = null
        var images: String? = null
        var id:Int? = null
    }
}
