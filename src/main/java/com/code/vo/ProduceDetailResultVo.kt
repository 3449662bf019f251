/*
 * Mutable data holder extending BaseResulttVo: a nullable ResultBean wraps one ProductBean and a
 * nullable list of SpecsBean entries, each field with a default value.
 */
package com.code.vo

class ProduceDetailResultVo : BaseResulttVo() {

    var result: ResultBean? = null

    class ResultBean {

        var product: ProductBean? = null
        /**
         * Nullable rather than empty by default, so callers must check for null before iterating.
         */
        var specs: List<SpecsBean>? = null

        class ProductBean {
            var addr: String? = null
            var contactInfo: String? = null
            var contactName: String? = null
            var createTime: String? = null
            /**
             * Int fields default to 0, so an unset count cannot be told apart from a real zero.
             */
            var downCount: Int = 0
            var id: Int = 0
            var isOrganic: Int = 0
            var lastUpdateTime: String? = null
            var matureDate: String? = null
            var plantMethod: String? = null
            var praiseFlag: Int = 0
            var productName: String? = null
            var reserve: String? = null
            var upCount: Int = 0
            var userId: Int = 0
            var variety: String? = null
            var wechat: String? = null
            var yield: Int = 0
            var images: String? = null
            var organicImages: String? = null
        }

        class SpecsBean {

            var currentCount: Int = 0
            var expressAmount: Int = 0
            var id: Int = 0
            var isDelete: Int = 0
            var name: String? = null
            var packType: String? = null
            /**
             * Typed Any? so it accepts a value of any type, unlike the typed fields around it.
             */
            var packWeight: Any? = null
            var price: Double = 0.0
            var productId: Int = 0
            var specComment: String? = null
            var weight: Double = 0.0

            var images: String? = null
        }
    }
}
