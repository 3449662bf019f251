package com.code.vo

/**
 * Every field is nullable and starts as null. The header samples are id 12 and expressId 1.
 */
class FahuoRequestVo {

    /**
     * id : 12
     * expressId : 1
     * expressNo : FHFH
     */

    var id: Int? = null
    var expressId: Int? = null
    var expressNo: String? = null
}
