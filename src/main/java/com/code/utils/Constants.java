/*
 * Holds the app's fixed settings and server endpoint paths as static fields, all set when the
 * class is first loaded. The system property agri.server is read once into SERVER and, when
 * present, replaces the host in the base, news, detail page and weather prefixes. Each
 * HTTP_URL_PRE_ value is a path segment ending in a slash, and most endpoint constants join one of
 * these segments with an action name, giving paths with no host. The rest hold a page size, a
 * storage folder name, app identifiers and the RefreshListAction enum.
 */
package com.code.utils;

public class Constants {

	public static final int DISTANCE = 1000000;

	// 平台标识
	public static final int HTTP_PLATFORM = 1;
	// 服务器地址: 系统属性 agri.server (如 http://127.0.0.1:8080) 指向另一台服务器, 天气也随之
	private static final String SERVER = System.getProperty("agri.server");
	/**
	 * Ends in "/api/", so a relative path without a leading slash can be appended directly, e.g.
	 * HTTP_LOGIN gives the base followed by "user_login/login".
	 */
	public static final String HTTP_BASE_URL = (SERVER != null ? SERVER : "http://www.agri-app.example") + "/api/";
	/**
	 * No extra slash is inserted, so this is the base path followed by "images", i.e. ending in
	 * "/api/images".
	 */
	public static final String IMAGE_PRE = HTTP_BASE_URL + "images";
	/**
	 * Ends with "?id=", so the news id is appended as the query value; without agri.server this
	 * prefix and DETAILPAGE_PRE use a different default host from HTTP_BASE_URL, but a set
	 * property sends all of them to the same server.
	 */
	public static final String NEWS_PRE = (SERVER != null ? SERVER : "http://www.farmguide.example") + "/api/ftl/news.html?id=";
	public static final String DETAILPAGE_PRE = (SERVER != null ? SERVER : "http://www.farmguide.example") + "/api/ftl/soft.html";
	/**
	 * The city value goes right after "city=" at the end of this prefix.
	 */
	public static final String WEATHER_PRE = (SERVER != null ? SERVER : "http://www.sojson.com") + "/open/api/weather/json.shtml?city=";
	
	public static final String	HTTP_CHANNEL						= "";
	public static final String	HTTP_VERSION 						= "1.0";

	/**
	 * Every segment ends in "/", so an action name is concatenated with no separator, e.g.
	 * HTTP_URL_PRE_VERSION + "get" gives "version/get". These segments and the endpoint paths
	 * built only from them are compile-time constants that Java inlines into the classes using
	 * them, so changing one requires recompiling those callers; the prefixes built from SERVER are
	 * not.
	 */
	public static final String HTTP_URL_PRE_VERSION="version/";
	public static final String HTTP_URL_PRE_USER_LOGIN="user_login/";
	public static final String HTTP_URL_PRE_PBLANTINFO="pbPlantInfo/";
	public static final String HTTP_URL_PRE_SOIL="soilInfo/";
	public static final String HTTP_URL_PRE_PBLANTTYPE="pbPlantType/";
	public static final String HTTP_URL_PRE_FARMPLANT="farmPlant/";
	public static final String HTTP_URL_PRE_FARMPICK="farmPick/";
	public static final String HTTP_URL_PRE_RIGHT="right/";
	public static final String HTTP_URL_PRE_PBSPECIALIST="pbSpecialist/";
	public static final String HTTP_URL_PRE_NOTICE="notice/";
	public static final String HTTP_URL_PRE_ORDER="order/";
	public static final String HTTP_URL_PRE_FEEDBACK="feedback/";
	public static final String HTTP_URL_PRE_FARMREPLY="framReply/";
	public static final String HTTP_URL_PRE_USERINFO="pbUserInfo/";
	public static final String HTTP_URL_PRE_USERADDR="userAddr/";
	public static final String HTTP_URL_PRE_REFUND="refund/";
	public static final String HTTP_URL_PRE_PRODUCT="product/";
	public static final String HTTP_URL_PRE_FOLLOWINFO="followInfo/";
	public static final String HTTP_URL_PRE_PRAISE="praise/";
	public static final String HTTP_URL_PRE_APP_PAY="app/pay/";
	public static final String HTTP_URL_PRE_NEWS="news/";
	public static final String HTTP_URL_PRE_PUSHMESSAGE="crmPushMsg/";
	public static final String HTTP_URL_PRE_PRODUCTDEMAND="productDemand/";
	
	/**
	 * Written as a literal rather than built from HTTP_URL_PRE_PBLANTTYPE; it equals that prefix
	 * plus "getList" today, but editing the prefix will not update it.
	 */
	public static final String	HTTP_GETLIST	="pbPlantType/getList";
	
	public static final String	HTTP_GET_VERSION					= HTTP_URL_PRE_VERSION + "get";		// 获取最新版本信息
	public static final String	HTTP_REGISTER						= HTTP_URL_PRE_USER_LOGIN + "register";					// http地址--注册
	public static final String	HTTP_LOGIN							= HTTP_URL_PRE_USER_LOGIN + "login";					// http地址--密码登录
	public static final String HTTP_PLANTINFO_GETLIST = HTTP_URL_PRE_PBLANTINFO
			+ "getList";
	public static final String HTTP_QUERYBYTUDE = HTTP_URL_PRE_SOIL
			+ "queryByTude";
	public static final String HTTP_GETPLANTTYPELISTBYROOT = HTTP_URL_PRE_PBLANTTYPE
			+ "getPlantTypeListByRoot";
	/**
	 * The farmPlant/ and farmPick/ segments offer the same action names (add, gets, delete,
	 * queryNear, get), so each ZIZHONGYUAN constant has a ZIZHAIYUAN twin that differs only in the
	 * segment.
	 */
	public static final String HTTP_SAVE_ZIZHONGYUAN = HTTP_URL_PRE_FARMPLANT
			+ "add";
	public static final String HTTP_SAVE_ZIZHAIYUAN = HTTP_URL_PRE_FARMPICK
			+ "add";
	/**
	 * Both right/ endpoints share one segment and differ only in the action, getPrice versus get.
	 */
	public static final String HTTP_GETTURANGPRICE = HTTP_URL_PRE_RIGHT
			+ "getPrice";
	public static final String HTTP_TURANGDAOQISHIJIAN = HTTP_URL_PRE_RIGHT
			+ "get";
	public static final String HTTP_GETMINEZIZHONGYUAN = HTTP_URL_PRE_FARMPLANT
			+ "gets";
	public static final String HTTP_DELETE_ZIZHONGYUAN = HTTP_URL_PRE_FARMPLANT
			+ "delete";
	public static final String HTTP_GETMINEZIZHIAYUANLIST = HTTP_URL_PRE_FARMPICK
			+ "gets";
	public static final String HTTP_DELETE_ZIZHAIYUAN = HTTP_URL_PRE_FARMPICK
			+ "delete";
	public static final String HTTP_GETZIZHONGYUANLIST = HTTP_URL_PRE_FARMPLANT
			+ "queryNear";
	public static final String HTTP_GETZIZHIAYUANLIST = HTTP_URL_PRE_FARMPICK
			+ "queryNear";

	public static final String HTTP_URL_PRE_BARSPECIAL="barSpecial/";
	public static final String HTTP_URL_PRE_BARSPECIALPOST="barSpecialPost/";
	public static final String HTTP_URL_PRE_BARPLATEPOST="barPlatePost/";
	public static final String HTTP_URL_PRE_BARSPECIALSOFT="barSpecialSoft/";
	public static final String HTTP_URL_PRE_BARPLATEREPLY="barPlateReply/";
	public static final String HTTP_URL_PRE_BARSPECIALREPLY="barSpecialReply/";
	public static final String HTTP_URL_PRE_BARSPECIALSOFTREPLY="barSpecialSoftReply/";
	public static final String HTTP_URL_PRE_FARMSTATION="farmStation/";
	/**
	 * The forum-style segments below follow one naming scheme: gets for a list, getsMyself for the
	 * current user's own list, get for a single item, add to create and delete to remove.
	 */
	public static final String	HTTP_LIST_DIZHUQUAN			= HTTP_URL_PRE_BARPLATEPOST+"gets";					// 请求地主圈列表
	public static final String	HTTP_LIST_DIZHUQUAN_MYSELF			= HTTP_URL_PRE_BARPLATEPOST+"getsMyself";					// 请求我的地主圈列表
	public static final String	HTTP_DETAIL_DIZHUQUAN			= HTTP_URL_PRE_BARPLATEPOST+"get";					// 请求地主圈详情
	public static final String	HTTP_ADD_DIZHUQUAN				= HTTP_URL_PRE_BARPLATEPOST+"add";					// 提交发表地主圈
	public static final String	HTTP_ADD_DIZHUQUANPINGLUN				= HTTP_URL_PRE_BARPLATEREPLY+"add";					// 提交发表地主圈评论
	public static final String	HTTP_LIST_DIZHUQUANPINGLUN			= HTTP_URL_PRE_BARPLATEREPLY+"gets";					// 地主圈评论列表
	public static final String	HTTP_DELETE_DIZHUQUAN			= HTTP_URL_PRE_BARPLATEPOST+"delete";					// 删除地主圈
	public static final String	HTTP_LIST_ZHUANLAN_ONE			= HTTP_URL_PRE_BARSPECIAL+"gets";					// 专栏列表
	public static final String	HTTP_LIST_ZHUANLAN_TWO			= HTTP_URL_PRE_BARSPECIALPOST+"gets";					// 专栏帖子列表
	public static final String	HTTP_LIST_ZHUANLAN_TWO_MYSELF			= HTTP_URL_PRE_BARSPECIALPOST+"getsMyself";					// 我的专栏帖子列表
	public static final String	HTTP_LIST_BARSPECIALSOFT_MYSELF			= HTTP_URL_PRE_BARSPECIALSOFT+"getsMyself";					// 我的列表
	public static final String	HTTP_DELETE_ZHUANLAN_TWO			= HTTP_URL_PRE_BARSPECIALPOST+"delete";					// 删除专栏帖子
	public static final String	HTTP_LIST_ZHUANLANPINGLUN			= HTTP_URL_PRE_BARSPECIALREPLY+"gets";					// 专栏评论列表
	public static final String	HTTP_ADD_ZHUANLANPINGLUN				= HTTP_URL_PRE_BARSPECIALREPLY+"add";					// 提交专栏评论
	public static final String	HTTP_GET_ZHUANJIA_LIST			= HTTP_URL_PRE_PBSPECIALIST+"getUserList";					// 专家列表
	public static final String	HTTP_GET_ZHUANJIAZHIBAOCOMMENT			= HTTP_URL_PRE_BARSPECIALSOFTREPLY+"gets";					// 专家评论
	public static final String	HTTP_ADD_ZHUANJIAZHIBAOCOMMENT			= HTTP_URL_PRE_BARSPECIALSOFTREPLY+"add";					// 专家评论
	public static final String	HTTP_LIST_BARSPECIALSOFT			= HTTP_URL_PRE_BARSPECIALSOFT+"gets";					// 专家热线
	public static final String	HTTP_GET_NOTICE			= HTTP_URL_PRE_NOTICE+"gets";					// 通告
	public static final String	HTTP_ADD_BARSPECIALSOFT			= HTTP_URL_PRE_BARSPECIALSOFT+"add";					// 发表专家热线
	public static final String	HTTP_DELETE_BARSPECIALSOFT			= HTTP_URL_PRE_BARSPECIALSOFT+"delete";					// 删除专家热线
	public static final String	HTTP_FAHUO_ORDER			= HTTP_URL_PRE_ORDER+"express";					// 订单发货
	public static final String	HTTP_GET_ZHIHUINONGYEFUWUZHAN			= HTTP_URL_PRE_FARMSTATION+"gets";					// 智慧农业服务站
	public static final String	HTTP_ADD_ZHIHUINONGYEFUWUZHAN			= HTTP_URL_PRE_FARMSTATION+"add";					// 提交发表智慧农业服务站
	public static final String	HTTP_DELETE_ZHIHUINONGYEFUWUZHAN		= HTTP_URL_PRE_FARMSTATION+"delete";				// 删除智慧农业服务站
	/**
	 * Uses the farmPlant/ segment with the queryMyself action, not getsMyself as the forum
	 * segments do.
	 */
	public static final String	HTTP_WODENONGCHANG	= HTTP_URL_PRE_FARMPLANT+"queryMyself";													// 我的农场
	public static final String	HTTP_CLOSE_ORDER	= HTTP_URL_PRE_ORDER+"close";													// 关闭订单
	public static final String	HTTP_ADD_ORDER	= HTTP_URL_PRE_ORDER+"save";													// 创建订单
	public static final String	HTTP_RECEIVE_ORDER	= HTTP_URL_PRE_ORDER+"receive";													// 卖家接单
	public static final String	HTTP_DETAIL_ORDER	= HTTP_URL_PRE_ORDER+"get";													// 请求订单详情
	public static final String	HTTP_QUEREN_ORDER	= HTTP_URL_PRE_ORDER+"confirm";													// 确认收货
	public static final String	HTTP_ADD_FEEDBACK	= HTTP_URL_PRE_FEEDBACK+"save";													// 反馈提交
	/**
	 * Actions under user_login/ are written with underscores, unlike the camel-case actions of the
	 * other segments.
	 */
	public static final String	HTTP_RETRIEVE	= HTTP_URL_PRE_USER_LOGIN+"retrieve_password";													// 忘记密码
	public static final String	HTTP_LOGIN_THIRD	= HTTP_URL_PRE_USER_LOGIN+"third_login";													// 第三方登录
	public static final String	HTTP_SEND_REGISTER_CAPTCHA	= HTTP_URL_PRE_USER_LOGIN+"send_register_captcha";													// 获取验证码
	public static final String	HTTP_COMMENT_LIST_ZIZHAIZHONG	= HTTP_URL_PRE_FARMREPLY+"gets";													// 评论列表
	public static final String	HTTP_COMMENT_ADD	= HTTP_URL_PRE_FARMREPLY+"add";													// 评论添加
	public static final String	HTTP_DETAIL_ZIZHONGYUAN	= HTTP_URL_PRE_FARMPLANT+"get";													// 请求字种源详情
	public static final String	HTTP_DETAIL_ZIZHAIYUAN	= HTTP_URL_PRE_FARMPICK+"get";													// 请求字摘源详情
	public static final String	HTTP_UPDATE_PASS	= HTTP_URL_PRE_USER_LOGIN+"update_pwd";													// 修改密码
	public static final String	HTTP_UPDATE_USERINFO	= HTTP_URL_PRE_USERINFO+"update_Info";													// 修改基础资料
	public static final String	HTTP_GETCURRENT_USERINFO	= HTTP_URL_PRE_USERINFO+"getUser_Info";													// 获取当前用户资料
	
	public static final String	HTTP_ADD_ADDRESS	= HTTP_URL_PRE_USERADDR+"save";													// 添加用户地址
	public static final String	HTTP_DELETE_ADDRESS	= HTTP_URL_PRE_USERADDR+"delete";													// 删除用户地址
	public static final String	HTTP_GET_ADDRESS	= HTTP_URL_PRE_USERADDR+"gets";													// 获取地址列表
	public static final String	HTTP_REFUND	= HTTP_URL_PRE_REFUND+"save";													// 申请退款
	public static final String	HTTP_FOLLOW	= HTTP_URL_PRE_FOLLOWINFO+"follow";												// 添加关注
	public static final String	HTTP_PRAISE	= HTTP_URL_PRE_PRAISE+"praise";													// 点赞
	public static final String	HTTP_GET_ORDER	= HTTP_URL_PRE_ORDER+"gets";													// 获取订单列表
	/**
	 * The app/pay/ segment spans two path levels, so these three paths are two directories deep
	 * before the action.
	 */
	public static final String	HTTP_ALINOTIFY	= HTTP_URL_PRE_APP_PAY+"aliNotify";													// 支付宝回调
	public static final String	HTTP_WXNOTIFY	= HTTP_URL_PRE_APP_PAY+"wxNotify";													// 微信回调
	public static final String	HTTP_GET_PAY_PARAMS	= HTTP_URL_PRE_APP_PAY+"getPayData";													// 获取微信支付订单
	public static final String	HTTP_GET_NEWS	= HTTP_URL_PRE_NEWS+"gets";													// 获取供求列表
	public static final String	HTTP_GET_NEWS_MYSELF	= HTTP_URL_PRE_NEWS+"getsMyself";													// 获取我的供求列表
	public static final String	HTTP_ADD_ZHUANLAN				= HTTP_URL_PRE_BARSPECIALPOST+"add";					// 提交发表专栏帖子
	public static final String	HTTP_PRODUCT_GET				= HTTP_URL_PRE_PRODUCT+"gets";					// 获取商品列表
	public static final String	HTTP_PRODUCT_SAVE				= HTTP_URL_PRE_PRODUCT+"save";					// 保存商品
	public static final String	HTTP_PRODUCT_DELETE				= HTTP_URL_PRE_PRODUCT+"delete";					// 删除商品
	public static final String	HTTP_PRODUCT_DETAIL				= HTTP_URL_PRE_PRODUCT+"get";					// 商品详情
	/**
	 * Has no segment prefix, so it sits directly under the base path.
	 */
	public static final String	HTTP_FILE_UPLOAD				= "fileupload";					// 文件上传
	public static final String	HTTP_GET_SYSTEM_MESSAGE				= HTTP_URL_PRE_PUSHMESSAGE+"gets";					// 获取系统消息列表
	public static final String	HTTP_PRODUCTDEMAND_GET				= HTTP_URL_PRE_PRODUCTDEMAND+"gets";					// 求购列表
	public static final String	HTTP_PRODUCTDEMAND_SAVE				= HTTP_URL_PRE_PRODUCTDEMAND+"save";					// 保存提交求购
	public static final String	HTTP_PRODUCTDEMAND_DELETE				= HTTP_URL_PRE_PRODUCTDEMAND+"delete";					// 删除求购
	public static final String	HTTP_DETAIL_ZHUANLAN				= HTTP_URL_PRE_BARSPECIALPOST+"get";					// 请求专栏详情
	public static final String	HTTP_GET_ADD_ZHUANJIA				= HTTP_URL_PRE_PBSPECIALIST+"add";					// 申请成为专家
	public static final String	HTTP_DELETE_ZHUANJIA				= HTTP_URL_PRE_PBSPECIALIST+"deleteMyself";					// 删除专家


	/**
	 * A bare folder name with no path separators.
	 */
	public static final String	SDCARD_PATH							= "yizhongdi";
	/**
	 * Unlike its neighbours this field is not final, so code can reassign it at run time and every
	 * later reader sees the new value.
	 */
	public static String		WX_APPID							= "YOUR_WX_APPID";
	public static final String	APP_DOWNLOAD_LINK						= "http://www.farmapp.example";
	public static final String	BAIDU_DOWNLOAD_LINK						= "https://mobile.baidu.com/item?docid=23253317&source=pc";
	public static final int		PAGE_SIZE								= 10;
	
	/**
	 * A nested enum is implicitly static; ordinal() follows declaration order, so inserting or
	 * reordering constants changes the ordinal of those after the change and of anything stored by
	 * ordinal.
	 */
	public static enum RefreshListAction{
		buyrequest,
		nongchanpin,
		zizhongyuan,
		zizhaiyuan,
		dizhi,
		zhihuinongyefuwuzhan,
		zhuanjiazhibao,
		zhuanlanlist,
		dizhuquan
	}

}
