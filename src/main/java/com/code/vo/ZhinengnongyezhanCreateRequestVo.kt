package com.code.vo

/**
 * 智能农业站 创建 的参数Vo
 */
class ZhinengnongyezhanCreateRequestVo {
    var shopName: String? = null;                   // 注册名
    var contacts: String? = null;                   // 联系人
    var phone: String? = null;                      // 手机
    var addr: String? = null;                       // 地址
    var shopCode: String? = null;                   // 营业执照号
    var bussImg: String? = null;                    // 营业执照号图片id
    var shopImg: String? = null;                    // 门店照片id
    var content: String? = null;                    // 简介
    /**
     * Longitude and latitude are held as Strings, so convert them before any numeric use.
     */
    var longitude: String? = null;                  // 经度
    var latitude: String? = null;                   // 纬度
    /**
     * id is a String here, unlike the Int ids in the other request Vos.
     */
    var id:String? = null;
}
