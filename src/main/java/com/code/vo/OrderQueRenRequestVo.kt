/*
 * Request pairing a nullable id with a nullable integer confirmStatus.
 */
package com.code.vo

class OrderQueRenRequestVo {

    /**
     * id : 0
     * confirmStatus : 0
     */
    var id: Int? = null
    var confirmStatus: Int? = null
}
