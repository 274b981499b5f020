/*
 * Holds the string keys and labels shared across screens: tab names, pull-refresh markers, the
 * code that marks a successful server result, and the keys under which login state and cached
 * server data are stored.
 */
package com.dalrerio.servicer;

public class AppConstantNames {

  public static final String APPTYPE = "BangYiBang_Android";

  // Tabs 参数
  public static final String TABS_HOME = "Home";
  public static final String TABS_DISCOVER = "Discover";
  public static final String TABS_OLDFRIEND = "Oldfriend";
  public static final String TABS_ACTIVITY = "Activity";
  public static final String TABS_MINE = "Mine";

  /**
   * The only mutable value here, starting on the home tab.
   */
  public static String CURRENT_TABS_NAME = TABS_HOME;

  // 上拉下拉加载更多
  public static final String REFRESHVIEWHEADER = "header";
  public static final String REFRESHVIEWFOOTER = "footer";

  // 常用key
  public static final String SUCCESS = "Sucess";

  public static final String TOKEN = "Token";
  /**
   * Key for the logged-in servicer's id, which BaseActivity reads to register the push alias and
   * to request the brief profile.
   */
  public static final String SERVICEID = "servicerId";
  public static final String VOLUNTEERNO = "volunteerNo";
  public static final String VOLUNTEER_PASSWORD = "volunteerPass";

  /**
   * Preference flags: BaseActivity checks isLogin on every resume, checks isCheckUpdate before an
   * update check, and uses isAddAlias so the push alias is added only once.
   */
  public static final String ISLOGIN = "isLogin";
  public static final String ISCHECKUPDATE = "isCheckUpdate";
  public static final String LOGINTYPE = "loginType";
  public static final String ISADDALIAS = "isAddAlias";

  /**
   * Keys for intent extras and cached JSON; birefInfo holds the last brief profile so the header
   * can be filled before the network reply arrives.
   */
  public static final String WEBVIEWINFO = "webViewInfo";
  public static final String BIREFINFO = "birefInfo";
  public static final String DISCOVERSEARCHINFO = "discoverSearchInfo";
  public static final String FRIENDINFO = "friendInfo";

}
