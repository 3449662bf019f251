/*
 * Mutable holder of one delivery address; every field is nullable and starts null, so unset fields
 * stay null.
 */
package com.code.vo

/**
 * 保存收货地址
 */
class SaveAddressRequestVo {
    var id:Int? = null;                     // 地址id
    var contactName:String? = null;         // 联系人
    var contactInfo:String? = null;         // 手机号码
    var addrRegion:String? = null;          // 所属区镇
    var addrDetail:String? = null;          // 详细地址
    var isDefault:Int? = null;              // 是否设为默认
    var tag:String? = null;                   // 标签（公司地址，其他地址）
}
