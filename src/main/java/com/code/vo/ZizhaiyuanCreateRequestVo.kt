/*
 * Describes a create request in three nested levels: the top object, a list of ProductsBean, and
 * inside each product a list of ProductAreasBean. Every field is a nullable String or List, so
 * coordinates, lengths, prices and weights are held as text and any numeric use needs parsing.
 * Unlike the other value classes here, none of these implements Serializable.
 */
package com.code.vo

class ZizhaiyuanCreateRequestVo {

    var name: String? = null
    var area: String? = null
    var code: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var addr: String? = null
    var product: String? = null
    var plantType: String? = null
    var contact: String? = null
    var weChat: String? = null
    var nickName: String? = null
    var idCardFront: String? = null
    var idCardBack: String? = null
    var eastLength: String? = null
    var westLength: String? = null
    var southLength: String? = null
    var northLength: String? = null
    var describe: String? = null
    var imgUrl: String? = null
    /**
     * May be null or empty; each entry has its own eastLength through northLength and area,
     * separate from the same-named top-level fields.
     */
    var products: List<ProductsBean>? = null

    class ProductsBean {

        var status: String? = null
        var productName: String? = null
        var imgUrl: String? = null
        var productNo: String? = null
        var eastLength: String? = null
        var westLength: String? = null
        var southLength: String? = null
        var northLength: String? = null
        var ripeningTime: String? = null
        var area: String? = null
        var agrProduct: String? = null
        var describe: String? = null
        var productAreas: List<ProductAreasBean>? = null

        class ProductAreasBean {

            var size: String? = null
            var fullChroma: String? = null
            var unitPrice: String? = null
            var packing: String? = null
            var weight: String? = null
            var pickNo: String? = null
            var isFreeMail: String? = null
        }
    }
}
