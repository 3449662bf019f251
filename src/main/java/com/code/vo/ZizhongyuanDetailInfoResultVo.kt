/*
 * Holds a detail response as nested, mutable beans with no logic of their own. The outer object
 * extends BaseResulttVo and carries one optional ResultBean. That ResultBean holds a list of
 * AreasBean entries and a single SoilInfoBean. Every class in the tree implements Serializable, so
 * the whole graph can be serialized at once.
 */
package com.code.vo

import java.io.Serializable

class ZizhongyuanDetailInfoResultVo : BaseResulttVo(), Serializable {

    /**
     * Stays null until something assigns it, so readers must null-check before reaching any nested
     * bean.
     */
    var result: ResultBean? = null

    /**
     * Nested classes also need Serializable. Serializing the outer object walks into result, every
     * areas element and soilInfo, and a non-serializable object there would throw
     * NotSerializableException.
     */
    class ResultBean : Serializable {

        var addr: String? = null
        var areas: List<AreasBean>? = null
        var buildTime: String? = null
        var contact: String? = null
        var createTime: String? = null//create time
        /**
         * Int fields default to 0 rather than null, so an absent value and a real 0 cannot be told
         * apart.
         */
        var createrId: Int = 0// creator id
        var currentProduct: String? = null// current product
        var currentStatus: String? = null// current status
        var describe: String? = null//描述
        var distance: Int = 0
        var hisProduct: String? = null//  history product
        var id: Int = 0// id
        var idCardBack: String? = null
        var idCardFront: String? = null
        var imgUrl: String? = null
        // Kotlin exposes this as isDelete()/setDelete()
        var isDelete: String? = null
        /**
         * Typed Any?, so any stored value keeps its runtime type and callers must cast before use.
         */
        var lastUpdateTime: Any? = null
        var lastUpdaterId: Any? = null
        var latitude: String? = null
        var level: String? = null
        var loc: String? = null
        var longitude: String? = null
        var name: String? = null
        var plantExp: String? = null
        var plantType: String? = null
        var reserved1: Any? = null
        var reserved2: Any? = null
        var reserved3: Any? = null
        var soilInfo: SoilInfoBean? = null
        var suitPlant: String? = null
        var supportCnt: Int = 0
        var unsupportCnt: Int = 0
        var userId: Int = 0
        var userName: String? = null
        var weChat: String? = null
        var workTime: String? = null

        class AreasBean : Serializable {

            var area: String? = null
            var cropsType: Any? = null
            var currentSelect: String? = null
            var describe: String? = null
            /**
             * The four side lengths are strings; parse them before doing arithmetic and expect
             * null when absent.
             */
            var eastLength: String? = null
            var fruitCrops: String? = null
            var grainCrops: String? = null
            var id: Int = 0// id
            var imgUrl: String? = null
            var isDelete: String? = null
            var northLength: String? = null
            var plantId: Int = 0
            var plantNo: Int = 0
            var southLength: String? = null
            var status: String? = null
            var vegCrop: String? = null
            var westLength: String? = null
        }

        class SoilInfoBean : Serializable {

            /**
             * All soil measurements, pH included, are strings, so numeric comparisons need parsing
             * first.
             */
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
    }
}
