package com.code.vo

/**
 * Not Serializable, unlike the order classes. Every field, including id, starts as null.
 */
class BuyPublishRequestVo {

    /**
     * id : 0 主键ID
     * addr : string 地址
     * contactName : string 联系人姓名
     * contactInfo : string 联系人信息
     * wechat : string 微信号
     * demand : string 采购诉求
     */

    var id: Int? = null
    var addr: String? = null
    var contactName: String? = null
    var contactInfo: String? = null
    var wechat: String? = null
    var demand: String? = null
}
