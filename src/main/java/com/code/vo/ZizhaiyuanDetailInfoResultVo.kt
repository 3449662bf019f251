/*
 * Plain data holders for a JSON detail response: the outer object carries one ResultBean, which
 * holds a single SoilInfoBean and a list of ProductsBean, and each of those holds its own list of
 * ProductAreasBean. Object-typed fields start as null, and Int and Double fields start at zero, so
 * a key absent from the response leaves that default in place. Fields typed Any? accept whatever
 * JSON shape arrives, so the runtime type must be checked before they are read.
 */
package com.code.vo

import com.google.gson.annotations.SerializedName

class ZizhaiyuanDetailInfoResultVo : BaseResulttVo() {


    /**
     * Stays null until a response supplies it, so callers must null-check it before reading any
     * detail.
     */
    var result: ResultBean? = null

    class ResultBean {

        var addr: String? = null
        var area: String? = null
        var clickCnt: String? = null
        /**
         * The JSON key "code" fills codeX, so renaming this property keeps the wire name, but
         * dropping the annotation would break the mapping.
         */
        @SerializedName("code")
        var codeX: Any? = null
        var contact: String? = null
        var createTime: String? = null
        var createrId: Int = 0
        var describe: String? = null
        /**
         * A missing value and a real zero both read as 0 here, and the same holds for the other
         * Int counters and ids.
         */
        var distance: Int = 0
        /**
         * With Gson, a JSON number lands here as a Double, a string as a String and an object as a
         * map.
         */
        var eastLength: Any? = null
        var followCnt: Any? = null
        var id: Int = 0
        var imgUrl: Any? = null
        var isDelete: String? = null
        var lastUpdateTime: Any? = null
        var lastUpdaterId: Any? = null
        /**
         * Coordinates arrive as text and must be parsed before any numeric use.
         */
        var latitude: String? = null
        var loc: String? = null
        var longitude: String? = null
        var name: String? = null
        var nickName: String? = null
        var northLength: Any? = null
        var plantType: String? = null
        var product: Any? = null
        var reserved1: Any? = null
        var reserved2: Any? = null
        var reserved3: Any? = null
        var ripeningTime: Any? = null
        var southLength: Any? = null
        var supportCnt: Int = 0
        var unsupportCnt: Int = 0
        var userId: Int = 0
        var userName: String? = null
        var weChat: String? = null
        var westLength: Any? = null

        var soilInfo: SoilInfoBean? = null
        /**
         * May be null or empty, and both cases need handling.
         */
        var products: List<ProductsBean>? = null

        class SoilInfoBean {
            var alkNitrogen: String? = null
            var avaKalium: String? = null
            var avaPhosphorus: String? = null
            var capacity: String? = null
            var nitrogen: String? = null
            var orgMatter: String? = null
            var ph: String? = null
            var phosphorus: String? = null
            var porosity: String? = null
            var soilGenus: String? = null
            var soilType: String? = null
            var subType: String? = null
        }

        class ProductsBean {

            var agrProduct: String? = null
            var area: Any? = null
            var describe: Any? = null
            var eastLength: Any? = null
            var id: Int = 0
            var imgUrl: String? = null
            var isDelete: String? = null
            var northLength: Any? = null
            var pickId: Int = 0
            var productName: String? = null
            var productNo: Any? = null
            var ripeningTime: String? = null
            var southLength: Any? = null
            var status: Any? = null
            var westLength: Any? = null
            /**
             * Each product carries its own area list, which may also be null.
             */
            var productAreas: List<ProductAreasBean>? = null

            class ProductAreasBean {

                var currentCount: Int = 0
                var fullChroma: String? = null
                var id: Int = 0
                var isDelete: String? = null
                var isFreeMail: Int = 0
                var packing: String? = null
                var pickId: Int = 0
                var pickNo: Int = 0
                var productId: Int = 0
                var size: String? = null
                var status: Any? = null
                /**
                 * Defaults to 0.0 when absent.
                 */
                var unitPrice: Double = 0.0
                var weight: String? = null
            }
        }
    }
}
