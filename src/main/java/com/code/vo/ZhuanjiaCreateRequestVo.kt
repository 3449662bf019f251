/*
 * Mutable holder of six nullable String fields, each starting null; unlike several sibling
 * classes, it extends no base class.
 */
package com.code.vo

class ZhuanjiaCreateRequestVo {
    var spName: String? = null;                 // 姓名
    var spPhone: String? = null;                // 手机
    var spTag: String? = null;                  // 标签
    var identityCard: String? = null;           // 身份证号
    var spCert: String? = null;                 // 职业证书
    var spExperience: String? = null;           // 相关工作经验
}
