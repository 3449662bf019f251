package com.code.vo

/**
 * 申请退款 的参数Vo
 */
class ShenqingtuikuanRequestVo {
    var orderId: Int? = null;              // 订单id
    var detailId: Int? = null;             // 详情表id
    var returnsReason: String? = null;     // 退货理由
    /**
     * One String field, not a list of images.
     */
    var returnsImages: String? = null;     // 退货凭证照
}
