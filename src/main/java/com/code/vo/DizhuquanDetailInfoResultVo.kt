/*
 * Response holder for one record with a title, content and engagement counters. BaseResulttVo
 * supplies the shared response fields, and the nullable result carries the record. The wrapper and
 * ResultBean are both Serializable, so the whole response can be passed as one object. Every value
 * stored in a field must also be Serializable for that to work.
 */
package com.code.vo

import java.io.Serializable

class DizhuquanDetailInfoResultVo : BaseResulttVo(), Serializable {

    /**
     * result : {"id":5,"userId":2,"plateId":1,"level":"区元帅","spTag":"幼苗","title":"香菇种植技巧谈","content":"1、培养基：香菇是寄生性蕈菌，只能在有机质的基质中栽培。常用栽培原料有：木屑、玉米芯、豆秸、麦秸、树根、树干等，要注意气味干净，其他需要添加剂有麦麸、玉米粉、石膏粉、石灰粉、糖等，需要无虫无菌培养基。2、清理池塘：在食用菌生产中,由于使用有机肥料培养基质和一些中间酶类介质,生产池内存在大量的病原菌,严重污染栽培环境,因此栽培食用菌前要用含氯杀虫剂等对生产池进行预防性消毒处理。3、建造栽培瓶、种植香菇：栽培瓶一般有瓶子、罐头瓶、塑料袋等多种，不同种类建造方法也不尽相同。请您参照产品说明进行操作。4、浇水、除杂草湿度：一般菌筒湿度以60℃左右为宜。浇水一般按前、后期及天气情况决定用量。太干，要及时浇水，浇时要浇透，浇后要加强通风，浇水后不必盖膜。","followCnt":80,"clickCnt":13,"supportCnt":20,"unsupportCnt":0,"lastUpdateTime":null,"status":"1","createDate":null,"isDelete":"N","lastUpdaterId":null,"herf":null}
     */

    var result: ResultBean? = null

    /**
     * Fields missing from the sample above, such as icon, followStatus and imgUrl, still default
     * to null or 0.
     */
    class ResultBean : Serializable {
        /**
         * id : 5
         * userId : 2
         * userName : string
         * plateId : 1
         * level : 区元帅
         * spTag : 幼苗
         * title : 香菇种植技巧谈
         * content : 1、培养基：香菇是寄生性蕈菌，只能在有机质的基质中栽培。常用栽培原料有：木屑、玉米芯、豆秸、麦秸、树根、树干等，要注意气味干净，其他需要添加剂有麦麸、玉米粉、石膏粉、石灰粉、糖等，需要无虫无菌培养基。2、清理池塘：在食用菌生产中,由于使用有机肥料培养基质和一些中间酶类介质,生产池内存在大量的病原菌,严重污染栽培环境,因此栽培食用菌前要用含氯杀虫剂等对生产池进行预防性消毒处理。3、建造栽培瓶、种植香菇：栽培瓶一般有瓶子、罐头瓶、塑料袋等多种，不同种类建造方法也不尽相同。请您参照产品说明进行操作。4、浇水、除杂草湿度：一般菌筒湿度以60℃左右为宜。浇水一般按前、后期及天气情况决定用量。太干，要及时浇水，浇时要浇透，浇后要加强通风，浇水后不必盖膜。
         * followCnt : 80
         * clickCnt : 13
         * supportCnt : 20
         * unsupportCnt : 0
         * createTime : string
         * lastUpdateTime : null
         * status : 1
         * createDate : null
         * isDelete : N
         * lastUpdaterId : null
         * herf : null
         */

        var id: Int = 0
        /**
         * The author is identified by userId and userName; the icon string sits next to them.
         */
        var userId: Int = 0
        var userName: String? = null
        var icon: String? = null
        var plateId: Int = 0
        var level: String? = null
        var spTag: String? = null
        var followStatus: Int = 0//是否关注 0 未关注 1已关注
        var title: String? = null
        var content: String? = null
        /**
         * Counters start at 0, so a count that was never set reads the same as a real zero.
         */
        var followCnt: Int = 0
        var clickCnt: Int = 0
        var supportCnt: Int = 0
        var unsupportCnt: Int = 0
        var createTime: String? = null
        /**
         * Typed Any? because only null is known for it. A non-Serializable object stored here
         * makes serializing the bean fail.
         */
        var lastUpdateTime: Any? = null
        /**
         * The status is kept as a string ("1" in the sample), not a number.
         */
        var status: String? = null
        var createDate: String? = null
        /**
         * The deletion flag is a string, "N" in the sample, not a Boolean.
         */
        var isDelete: String? = null
        var lastUpdaterId: Any? = null
        var herf: Any? = null
        var imgUrl: String? = null
    }
}
