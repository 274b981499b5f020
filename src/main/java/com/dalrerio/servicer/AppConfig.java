/*
 * Collects the server addresses the app calls. All but the activity page are built by appending a
 * fixed path to one base address. That base is read from the system property service.url when the
 * class loads, with a built-in default when the property is unset. Paths are appended with no
 * separator, so the base must end with a slash.
 */
package com.dalrerio.servicer;

public class AppConfig {
/**
 * Read once at class initialization, and the final addresses below are computed from it at that
 * moment, so assigning this non-final field later leaves them unchanged. Example: a base ending in
 * /server/ gives /server/yg/html/index.html for the home page.
 */
static String SERVICE_URL = System.getProperty("service.url", "http://203.0.113.2:9091/thefamily_server/");
/**
 * 首页
 */
public static final String HOME_URL = SERVICE_URL + "yg/html/index.html";
/**
 * 待办事项
 */
public static final String MINE_WAITMATTER_URL = SERVICE_URL + "yg/html/waitmatter.html";

/**
 * 时光墙
 */
public static final String MINE_TIMEWALL_URL = SERVICE_URL + "yg/html/timewall.html";
/**
 * 社区老友
 */
public static final String OLDFRIEND_DETAIL_URL = SERVICE_URL + "yg/html/oldfriend.html";
/**
 * 活动
 */
public static final String ACTIVITY_URL = "http://203.0.113.1/site/xiangmu_yl.jsp";
/**
 * 登陆
 */
public static final String LOGIN_URL = SERVICE_URL + "json/servicer/participant/volunteer/login";
/**
 * 简单类型搜索
 */
public static final String SIMPLETYPE_URL = SERVICE_URL + "json/common/simpletype/search";
/**
 * 验证是否已经注册
 */
public static final String VERIFY_URL = SERVICE_URL + "json/servicer/participant/volunteer/verify";
/**
 * 注册
 */
public static final String REGISTER_URL = SERVICE_URL + "json/servicer/participant/volunteer/register";
/**
 * 获取服务者简介
 */
public static final String BIREF_URL = SERVICE_URL + "json/servicer/participant/volunteer/biref";
/**
 * 获取区域
 */
public static final String AREA_URL = SERVICE_URL + "json/location/area/search";
/**
 * 发现搜索
 */
public static final String DISCOVER_SEARCH_URL = SERVICE_URL + "json/servicer/usage/discover/search";
/**
 * 老友关怀
 */
public static final String FRIEND_URL = SERVICE_URL + "json/servicer/customer/friend/search";
/**
 * 修改密码
 */
public static final String MODIFYPASSWORD_URL = SERVICE_URL + "json/servicer/participant/volunteer/modifyPassword";
/**
 * 修改手机号
 */
public static final String MODIFYMOBILE_URL = SERVICE_URL + "json/servicer/participant/volunteer/modifyMobile";
/**
 * 修改头像
 */
public static final String MODIFYPHOTO_URL = SERVICE_URL + "json/servicer/participant/volunteer/modifyPhoto";
/**
 * 获取验证码
 */
public static final String VERIFYPHONENUMBER_URL = SERVICE_URL + "json/common/authentication/verifyServicerPhoneNumber";

/**
 * 重置密码
 */
public static final String VERIFYVERIFICATIONCODE_URL = SERVICE_URL
        + "json/common/authentication/verifyVerificationCodeAndModifyPassword";
/**
 * 添加转发次数
 */
public static final String ADDFORWARDCOUNT_URL = SERVICE_URL + "json/servicer/marketing/trends/addForwardCount";

}
