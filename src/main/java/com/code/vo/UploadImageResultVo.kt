/*
 * Extends BaseResulttVo with a nullable String result that starts null.
 */
package com.code.vo

class UploadImageResultVo : BaseResulttVo() {
    var result: String? = null
}
