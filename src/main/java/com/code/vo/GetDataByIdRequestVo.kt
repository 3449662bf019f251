/*
 * Request with a single nullable id, which stays null until it is set.
 */
package com.code.vo

class GetDataByIdRequestVo {

    /**
     * id :（主键ID）
     */

    var id: Int? = null
}
