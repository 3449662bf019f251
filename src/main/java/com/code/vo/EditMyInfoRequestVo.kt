package com.code.vo

class EditMyInfoRequestVo {

    /**
     * phone : 手机号码
     * sex : 0
     * icon : string
     * nickName : 昵称
     * perSignature : 个性签名
     * address : 个人地址或公司地址
     * age : 年龄
     * payeeType : 收款类型：0 支付宝，1 微信，2 银行卡
     * payeeAccount : 微信或支付宝账号
     * payeeName : 支付宝或微信姓名
     */

    var nickName: String? = null
    var phone: String? = null
    var address: String? = null
    var perSignature: String? = null
    var age: Int? = null
    /**
     * weChat is not listed in the header above.
     */
    var weChat: String? = null
    /**
     * The header gives 0 Alipay, 1 WeChat, 2 bank card.
     */
    var payeeType: Int? = null
    var payeeName: String? = null
    var payeeAccount: String? = null
    var sex: Int? = null
    var icon: String? = null

}
