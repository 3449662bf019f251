/*
 * Request object that gathers the values for a create call, together with a nested list of
 * AreasBean entries. Every field is a nullable String, including the coordinates, times and side
 * lengths, so any number or date format is left to the code that fills them.
 */
package com.code.vo

class ZizhongyuanCreateRequestVo {

    var addr: String? = null
    var buildTime: String? = null
    var contact: String? = null
    var currentProduct: String? = null
    var currentStatus: String? = null
    var describe: String? = null
    var hisProduct: String? = null
    var idCardBack: String? = null
    var idCardFront: String? = null
    var imgUrl: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var name: String? = null
    var plantExp: String? = null
    var plantType: String? = null
    var suitPlant: String? = null
    var userName: String? = null
    var weChat: String? = null
    var workTime: String? = null

    /**
     * A null list and an empty list are distinct values here.
     */
    var areas: List<AreasBean>? = null

    class AreasBean {
        var area: String? = null
        var describe: String? = null
        /**
         * The four side lengths are kept as text, like area, with no numeric check.
         */
        var eastLength: String? = null
        var fruitCrops: String? = null
        var grainCrops: String? = null
        var imgUrl: String? = null
        var northLength: String? = null
        var plantNo: String? = null
        var southLength: String? = null
        var status: String? = null
        var vegCrop: String? = null
        var westLength: String? = null
    }
}
