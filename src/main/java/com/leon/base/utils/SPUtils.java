/*
 * Keeps the app's persisted settings, user session values, ad slot configuration and assorted
 * flags in one private SharedPreferences file whose name comes from the package name. Callers
 * first obtain the object through getInstance(Context), which fills the shared static preference
 * handle and editor that every accessor relies on. Each setter puts one value under a fixed key
 * and commits it straight away. Each getter reads the same key back with a hard-coded default. A
 * few methods do more: the screen-lock package list is stored as JSON text, and the review-prompt
 * timer compares a stored start time against the current clock.
 */
package com.leon.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Date;
import java.util.List;

/**
 * Accessors are instance methods, but all state lives in static fields. Every instance therefore
 * reads and writes the same preference file.
 */
public class SPUtils {

    /**
     * Cached instance handed back by getInstance. It is null until the first call.
     */
    private static SPUtils utils;
    /**
     * Preference file shared by all getters. It is filled once by init and never replaced, so
     * later contexts do not change which file is used.
     */
    private static SharedPreferences sp;
    /**
     * One editor, created from sp and reused by every setter. Each setter's put is followed by a
     * commit on this same object.
     */
    private static SharedPreferences.Editor editor;


    /**
     * Call this before any getter or setter. Until init has run, sp and editor are null and any
     * accessor throws NullPointerException.
     */
    public static SPUtils getInstance(Context context) {
        if (utils == null) {
            synchronized (SPUtils.class) {
                // Runs only while utils is still null, so later calls skip creation and reuse the
                // cached object.
                utils = new SPUtils();
            }
        }
        // Runs on every call, but it only does work the first time. After that, sp and editor are
        // non-null and both checks in init are skipped.
        init(context);
        return utils;
    }


    /**
     * Lazily builds the preference handle and then the editor, in that order, because the editor
     * is obtained from sp.
     */
    private static void init(Context context){
        if (sp == null){
            String pkgName = context.getPackageName();
            // Keeps everything from the last dot onward, dot included. For example, a package
            // "com.example.app" gives the file name ".app". The package name must contain a dot;
            // with none, lastIndexOf returns -1 and substring(-1) throws
            // StringIndexOutOfBoundsException.
            String spName = pkgName.substring(pkgName.lastIndexOf("."));
            Log.d("leon_log","spName "+spName);
            // MODE_PRIVATE limits the file to this app's own user ID.
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        if (editor == null){
            // Built only after sp exists. Setters depend on this editor and getters on sp, so both
            // must be ready before any accessor runs.
            editor = sp.edit();
        }
    }

    //冷启动开屏广告类型
    public void setSplashAdSpaceType(int type){
        // Setters follow one pattern: put the value under a fixed key, then commit. The key
        // strings are what is stored on disk, so renaming one makes earlier saved values
        // unreachable under the new name.
        editor.putInt("splash_ad_space_type",type);
        // commit() writes to disk synchronously on the calling thread and returns whether the
        // write succeeded. That result is dropped here and in the other setters.
        editor.commit();
    }
    public int getSplashAdSpaceType(){
        // Ad space type getters return 0 when nothing has been stored. Callers cannot tell "never
        // set" apart from an explicit 0.
        return sp.getInt("splash_ad_space_type",0);
    }

    //首页悬浮广告类型
    public void setHomeFlashAdSpaceType(int type){
        editor.putInt("home_flash_ad_space_type",type);
        editor.commit();
    }
    public int getHomeFlashAdSpaceType(){
        // Storing a different type under an existing key makes the matching getInt throw
        // ClassCastException for data already on disk. Value types must stay as they are.
        return sp.getInt("home_flash_ad_space_type",0);
    }

    //后台切到前台开屏广告类型
    public void setBackgroundAdSpaceType(int type){
        editor.putInt("background_ad_space_type",type);
        editor.commit();
    }
    public int getBackgroundAdSpaceType(){
        return sp.getInt("background_ad_space_type",0);
    }

    //火山后台切回前台开屏广告类型
    public void setBackgroundFlashAdSpaceType(int type) {
        editor.putInt("background_flash_ad_space_type", type);
        editor.commit();
    }

    public int getBackgroundFlashAdSpaceType() {
        return sp.getInt("background_flash_ad_space_type", 0);
    }

    //炸屏广告类型
    public void setSplashSecondAdSpaceType(int type){
        editor.putInt("splash_second_ad_space_type",type);
        editor.commit();
    }
    public int getSplashSecondAdSpaceType(){
        return sp.getInt("splash_second_ad_space_type",0);
    }

    //退出app广告类型
    public void setExitAppAdSpaceType(int type){
        editor.putInt("exit_app_ad_space_type",type);
        editor.commit();
    }
    public int getExitAppAdSpaceType(){
        return sp.getInt("exit_app_ad_space_type",0);
    }


    //轮播图广告类型
    public void setAppLooperAdSpaceType(int type){
        editor.putInt("app_looper_ad_space_type",type);
        editor.commit();
    }
    public int getAppLooperAdSpaceType(){
        return sp.getInt("app_looper_ad_space_type",0);
    }


    //炸屏广告（冷启动）开屏广告类型
    public void setBackgroundSecondAdSpaceType(int type){
        // The key here is "background_second_space_type", without "ad". The getter below uses the
        // identical string, so both sides must change together.
        editor.putInt("background_second_space_type",type);
        editor.commit();
    }
    public int getBackgroundSecondAdSpaceType(){
        return sp.getInt("background_second_space_type",0);
    }

    //信息流广告类型
    public void setXinXiLiuAdSpaceType(int type){
        editor.putInt("xin_xi_liu_ad_space_type",type);
        editor.commit();
    }
    public int getXinXiLiuAdSpaceType(){
        return sp.getInt("xin_xi_liu_ad_space_type",0);
    }


    //激励广告类型
    public void setJiLiAdSpaceType(int type){
        editor.putInt("ji_li_ad_space_type",type);
        editor.commit();
    }
    public int getJiLiAdSpaceType(){
        return sp.getInt("ji_li_ad_space_type",0);
    }


    //App代号
    public void setAppCode(String appCode){
        editor.putString("app_code",appCode);
        editor.commit();
    }
    public String getAppCode(){
        // String getters default to null when the key is absent. Callers need a null check before
        // using the value.
        return sp.getString("app_code",null);
    }

    //反馈邮箱
    public void setEmail(String email) {
        // Passing null to putString removes the key on commit, so a later getEmail returns its
        // null default.
        editor.putString("email",email);
        editor.commit();
    }

    public String getEmail() {
        return sp.getString("email",null);
    }


    //WechatAppID
    public void setWechatAppId(String wxAppId){
        editor.putString("wechat_appid",wxAppId);
        editor.commit();
    }
    public String getWechatAppId(){
        return sp.getString("wechat_appid",null);
    }

    //Wechat Secret
    public void setWechatSecret(String wxSecret){
        editor.putString("wechat_secret",wxSecret);
        editor.commit();
    }
    public String getWechatSecret(){
        return sp.getString("wechat_secret",null);
    }

    //productId
    public void setProductId(String productId){
        editor.putString("product_id",productId);
        editor.commit();
    }
    public String getProductId(){
        return sp.getString("product_id",null);
    }

    //微信ID
    public void setWxAppId(String wxAppId){
        editor.putString("wx_app_id",wxAppId);
        editor.commit();
    }
    public String getWxAppId(){
        return sp.getString("wx_app_id",null);
    }

    //微信Secret
    public void setWxAppSecret(String wxAppSecret){
        editor.putString("wx_app_secret",wxAppSecret);
        editor.commit();
    }
    public String getWxAppSecret(){
        return sp.getString("wx_app_secret",null);
    }

    //友盟AppKey
    public void setUmengAppId(String umengAppId){
        editor.putString("umeng_app_id",umengAppId);
        editor.commit();
    }

    public String getUmengAppId(){
        return sp.getString("umeng_app_id",null);
    }

    //AdsparkID
    public void setAdsparkId(String id){
        editor.putString("adspark_id",id);
        editor.commit();
    }
    public String getAdsparkId(){
        return sp.getString("adspark_id",null);
    }

    //GromoreAppID
    public void setGromoreAppId(String id){
        editor.putString("gromore_app_id",id);
        editor.commit();
    }
    public String getGromoreAppId(){
        return sp.getString("gromore_app_id",null);
    }

    //Vivo AppId
    public void setVivoAppId(String vivoAppId){
        editor.putString("vivo_app_id",vivoAppId);
        editor.commit();
    }
    public String getVivoAppId(){
        return sp.getString("vivo_app_id",null);
    }

    //注册码
    public void setRegisterCode(String register_code){
        editor.putString("register_code",register_code);
        editor.commit();
    }
    public String getRegisterCode(){
        return sp.getString("register_code",null);
    }

    //用户已否是同意隐私政策
    public void setUserAgree(boolean agree) {
        editor.putBoolean("user_agree",agree);
        editor.commit();
    }

    public boolean getUserAgree() {
        // Boolean flags such as this one read false until a setter has stored a value. The flag
        // therefore starts off on a fresh install.
        return sp.getBoolean("user_agree",false);
    }

    //是否登录
    public void setLoginSuccess(boolean loginSuccess){
        editor.putBoolean("login_success",loginSuccess);
        editor.commit();
    }

    public boolean getLoginSuccess() {
        return sp.getBoolean("login_success",false);
    }



    //用户ID
    public void setUserId(String userId){
        // Session values like the user ID, name, avatar, remark, token and refresh token are
        // stored as independent keys. Each setter commits on its own, so updating several is not
        // atomic.
        editor.putString("user_id",userId);
        editor.commit();
    }
    public String getUserId(){
        return sp.getString("user_id",null);
    }

    public void setUserName(String userName){
        editor.putString("user_name",userName);
        editor.commit();
    }
    public String getUserName(){
        return sp.getString("user_name",null);
    }

    public void setUserAvatar(String userAvatar){
        editor.putString("user_avatar",userAvatar);
        editor.commit();
    }
    public String getUserAvatar(){
        return sp.getString("user_avatar",null);
    }


    public void setUserRemark(String remark){
        editor.putString("user_remark",remark);
        editor.commit();
    }
    public String getUserRemark(){
        return sp.getString("user_remark",null);
    }

    public void setUserToken(String userToken){
        editor.putString("user_token",userToken);
        editor.commit();
    }
    public String getUserToken(){
        return sp.getString("user_token",null);
    }

    public void setUserRefreshToken(String refreshToken) {
        editor.putString("user_refresh_token",refreshToken);
        editor.commit();
    }

    public String getUserRefreshToken() {
        return sp.getString("user_refresh_token",null);
    }

    //是否展示引导页
    public void setGuideIsShow(boolean isShow) {
        editor.putBoolean("guide_is_show",isShow);
        editor.commit();
    }

    public boolean getGuideIsShow() {
        return sp.getBoolean("guide_is_show",false);
    }

    //日期是否显示农历
    public void setCalendarShowLunar(boolean showLunar) {
        editor.putBoolean("calendar_show_lunar",showLunar);
        editor.commit();
    }

    public boolean getCalendarShowLunar(){
        return sp.getBoolean("calendar_show_lunar",false);
    }

    //OAID
    public void setOaid(String oaid){
        editor.putString("oaid",oaid);
        editor.commit();
    }
    public String getOaid(){
        return sp.getString("oaid",null);
    }




    //冷启动开屏ID广告
    public void setSplashAdId(String splashAdId) {
        editor.putString("splash_ad_id", splashAdId);
        editor.commit();
    }

    public String getSplashAdId() {
        return sp.getString("splash_ad_id",null);
    }


    //后台切回前台广告
    public void setBackgroudAd(String backgroudAd) {
        // Setter and getter names differ in spelling, but both use the key "background_ad".
        editor.putString("background_ad", backgroudAd);
        editor.commit();
    }

    public String getBackgroundAd() {
        return sp.getString("background_ad",null);
    }

    //首页悬浮广告ID
    public void setHomeFlashAdId(String homeFlashAdId) {
        editor.putString("home_flash_ad_id", homeFlashAdId);
        editor.commit();
    }

    public String getHomeFlashAdId() {
        return sp.getString("home_flash_ad_id",null);
    }


    //开屏广告位置
    public void setSplashAdShow(boolean splashAdShow) {
        editor.putBoolean("splash_ad_show", splashAdShow);
        editor.commit();
    }

    public boolean getSplashAdShow(){
        return sp.getBoolean("splash_ad_show",false);
    }


    //显示火山引擎炸屏广告
    public void setSplashSecondAdShow(boolean splashSecondAdShow){
       editor.putBoolean("splash_second_ad_show",splashSecondAdShow);
       editor.commit();
    }

    public boolean getSplashSecondAdShow() {
        return sp.getBoolean("splash_second_ad_show",false);
    }


    //火山引擎炸屏广告ID
    public void setSplashSecondAdId(String splashSecondAdId){
        editor.putString("splash_second_ad_id",splashSecondAdId);
        editor.commit();
    }

    public String getSplashSecondAdId(){
        return sp.getString("splash_second_ad_id",null);
    }


    //后台切回前台广告
    public void setBackgroundAdShow(boolean backgroundAdShow) {
        editor.putBoolean("background_ad_show", backgroundAdShow);
        editor.commit();
    }
    public boolean getBackgroundAdShow(){
        return sp.getBoolean("background_ad_show",false);
    }


    //首页悬浮广告是否显示
    public void setHomeFlashAdShow(boolean homeFlashAdShow) {
        editor.putBoolean("home_flash_ad_show",homeFlashAdShow);
        editor.commit();
    }

    public boolean getHomeFlashAdShow() {
        return sp.getBoolean("home_flash_ad_show",false);
    }


    //后台切回前台广告停留时间
    public void setBackgroundAdTime(int backgroundAdTime) {
        editor.putInt("background_ad_time", backgroundAdTime);
        editor.commit();
    }

    public int getBackgroundAdTime() {
        // Plain int, default 0 when the key is missing. No unit is applied or converted here.
        return  sp.getInt("background_ad_time", 0);
    }

    //退出APP广告是否显示
    public void setExitAppAdShow(boolean exitAppAdShow) {
        editor.putBoolean("exit_app_ad_show",exitAppAdShow);
        editor.commit();
    }
    public boolean getExitAppAdShow() {
        return sp.getBoolean("exit_app_ad_show",false);
    }


    //退出APP广告ID
    public void setExitAppAdId(String exitAppAdId){
        editor.putString("exit_app_ad_id",exitAppAdId);
        editor.commit();
    }
    public String getExitAppAdId(){
        return sp.getString("exit_app_ad_id",null);
    }

    //轮播图广告是否显示
    public void setAppLooperAdShow(boolean appLooperAdShow) {
        editor.putBoolean("app_looper_ad_show",appLooperAdShow);
        editor.commit();
    }
    public boolean getAppLooperAdShow() {
        return sp.getBoolean("app_looper_ad_show",false);
    }


    //轮播图广告ID
    public void setAppLooperAdId(String appLooperAdId){
        editor.putString("app_looper_ad_id",appLooperAdId);
        editor.commit();
    }
    public String getAppLooperAdId(){
        return sp.getString("app_looper_ad_id",null);
    }


    //轮播图广告停留时间
    public void setAppLooperAdTime(int appLooperAdTime) {
        editor.putInt("app_looper_ad_time", appLooperAdTime);
        editor.commit();
    }
    public int getAppLooperAdTime() {
        return sp.getInt("app_looper_ad_time", 0);
    }


    //是否前后台切换支付广告
    public void setPayBackground(boolean payBackground) {
        editor.putBoolean("pay_background",payBackground);
        editor.commit();
    }
    public boolean getPayBackground() {
        return sp.getBoolean("pay_background",false);
    }

    //启动页是否已结束
    public void setSplashFinish(boolean isFinish) {
        editor.putBoolean("splash_page_finish",isFinish);
        editor.commit();
    }
    public boolean getSplashFinish() {
        return sp.getBoolean("splash_page_finish",false);
    }

    //是否已经进入后台接收权限回调的标识
    public void setPermissionToBack(boolean toBack) {
        editor.putBoolean("permission_to_back",toBack);
        editor.commit();
    }
    public boolean getPermissionToBack() {
        return sp.getBoolean("permission_to_back",false);
    }

    //是否是VIP
    public void setVip(boolean isVip) {
        editor.putBoolean("user_is_vip",isVip);
        editor.commit();
    }
    public boolean getVip() {
        return sp.getBoolean("user_is_vip",false);
    }


    //vip到期时间
    public void setVipEndTime(String vipEndTime) {
        editor.putString("vip_end_time",vipEndTime);
        editor.commit();
    }

    public String getVipEndTime() {
        return sp.getString("vip_end_time",null);
    }

    //后台切到前台火山广告ID
    public void setBackgroundFlashAdId(String adId) {
        editor.putString("background_flash_ad_id", adId);
        editor.commit();
    }

    public String getBackgroundFlashAdId() {
        return sp.getString("background_flash_ad_id", null);
    }

    //显示火山引擎引擎后台切回前台广告
    public void setBackgroundFlashAdShow(boolean backgroundFlashAdShow) {
        editor.putBoolean("background_flash_ad_show",backgroundFlashAdShow);
        editor.commit();
    }
    /**
     * The getter name drops "Ad", but it reads the same "background_flash_ad_show" key written by
     * setBackgroundFlashAdShow.
     */
    public boolean getBackgroundFlashShow(){
        return sp.getBoolean("background_flash_ad_show",false);
    }


    //备案号
    public void setBeiAnHao(String beiAn){
        editor.putString("bei_an_hao",beiAn);
        editor.commit();
    }
    public String getBeiAnHao(){
        return sp.getString("bei_an_hao",null);
    }

    //VIP引导页站是否显示
    public void setGuideVipShow(boolean guideVipShow) {
        editor.putBoolean("guide_vip_is_show",guideVipShow);
        editor.commit();
    }
    public boolean getGuideVipShow(){
        return sp.getBoolean("guide_vip_is_show",false);
    }

    //推荐模块是否显示
    public void setRecommendSwitch(boolean recommendSwitch) {
        editor.putBoolean("recommend_switch",recommendSwitch);
        editor.commit();
    }
    public boolean getRecommendSwitch(){
        return sp.getBoolean("recommend_switch",false);
    }


    //双点http
    public void setShuangDianHttp(boolean shuangdianHttp) {
        editor.putBoolean("shuang_dian_http",shuangdianHttp);
        editor.commit();
    }
    public boolean getShuangDianHttp(){
        return sp.getBoolean("shuang_dian_http",false);
    }


    //VPN http
    public void setVpnHttp(boolean vpnHttp) {
        editor.putBoolean("vpn_http",vpnHttp);
        editor.commit();
    }
    public boolean getVpnHttp(){
        return sp.getBoolean("vpn_http",false);
    }

    //双点http上报状态
    public void setShuangDianHttpUp(boolean shuangdianHttp) {
        editor.putBoolean("shuang_dian_http_up",shuangdianHttp);
        editor.commit();
    }
    public boolean getShuangDianHttpUp(){
        return sp.getBoolean("shuang_dian_http_up",false);
    }


    //VPN http 上报状态
    public void setVpnHttpUp(boolean vpnHttp) {
        editor.putBoolean("vpn_http_up",vpnHttp);
        editor.commit();
    }
    public boolean getVpnHttpUp(){
        return sp.getBoolean("vpn_http_up",false);
    }



    //首页轮播图广告是否显示
    public void setShowAppLooperAd(boolean showAppLooperAd){
        editor.putBoolean("show_app_looper_ad",showAppLooperAd);
        editor.commit();
    }
    public boolean getShowAppLooperAd(){
        // Unlike most flags, this one defaults to true, so the looper ad counts as shown until
        // false is stored.
        return sp.getBoolean("show_app_looper_ad",true);
    }


    //轮播图广告是否显示关闭标识
    public void setAppLooperAdClose(boolean appLooperAdClose) {
        editor.putBoolean("app_looper_ad_close",appLooperAdClose);
        editor.commit();
    }
    public boolean getAppLooperAdClose() {
        return sp.getBoolean("app_looper_ad_close",false);
    }


    //AdSpark did
    public void setAdSparkBdDid(String did){
        editor.putString("adspark_bd_did",did);
        editor.commit();
    }
    public String getAdSparkBdDid(){
        return sp.getString("adspark_bd_did",null);
    }

    //是否打印log
    public void setLogShow(boolean show){
        editor.putBoolean("show_log",show);
        editor.commit();
    }
    public boolean getLogShow(){
        // Defaults to true, so the flag reads as on until a caller explicitly stores false.
        return sp.getBoolean("show_log",true);
    }

    //反馈权限
    public void setFeedbackImagePermission(boolean image){
       editor.putBoolean("feedback_image_permission",image);
       editor.commit();
    }
    public boolean getFeedbackImagePermission(){
        return sp.getBoolean("feedback_image_permission",false);
    }

    //启动页的广告SDK是否需要初始化
    public void setAdSDKInit(boolean isInit){
        editor.putBoolean("ad_sdk_init",isInit);
        editor.commit();
    }
    public boolean getAdSDKInit(){
        // Defaults to true. The flag reads as needing initialisation until false is stored.
        return sp.getBoolean("ad_sdk_init",true);
    }

    //获取所有包名的权限
    public void setQueryAllPackagesPermissionGranted(boolean granted){
        editor.putBoolean("query_all_packages_permission_granted",granted);
        editor.commit();
    }
    public boolean getQueryAllPackagesPermissionGranted(){
        return sp.getBoolean("query_all_packages_permission_granted",false);
    }

    //拒绝开启获取所有包名权限的设置界面
    public void setRefuseSettingAllPackagesPermission(boolean refuse){
        editor.putBoolean("refuse_setting_all_packages_permission",refuse);
        editor.commit();
    }
    public boolean getRefuseSettingAllPackagesPermission(){
        return sp.getBoolean("refuse_setting_all_packages_permission",false);
    }

    //是否检测应用加锁
    public void setCheckAppLock(boolean check){
        editor.putBoolean("check_app_lock",check);
        editor.commit();
    }
    public boolean getCheckAppLock(){
        // Defaults to true, so the lock check counts as enabled on a fresh install.
        return sp.getBoolean("check_app_lock",true);
    }

    //最近页面进入的包名
    public void setLastPkgName(String name){
        editor.putString("last_pkg_name",name);
        editor.commit();
    }
    public String getLastPkgName(){
        return sp.getString("last_pkg_name",null);
    }

    //最近验证时间
    public void setLastDateTime(long dateTime){
        // Stored as a long; the getter returns 0 when no value has been saved.
        editor.putLong("last_date_time",dateTime);
        editor.commit();
    }

    public long getLastDateTime(){
        return sp.getLong("last_date_time",0);
    }

    //是否跳转到检测界面
    public void setJumpCheckAty(boolean jump){
        editor.putBoolean("jump_check_aty",jump);
        editor.commit();
    }

    public boolean getJumpCheckAty(){
        // Defaults to true until a caller stores false.
        return sp.getBoolean("jump_check_aty",true);
    }

    //平行视窗的白名单是否已配置
    public void setServiceWindowShow(boolean show){
        editor.putBoolean("service_window_show",show);
        editor.commit();
    }

    public boolean getServiceWindowShow() {
        return sp.getBoolean("service_window_show",false);
    }

    //是否显示使用权限广告
    public void setPermissionAdShow(boolean show){
        // Setter and getter share the key "pemrission_ad_show" exactly as spelled. Changing the
        // string on one side only would split reads from writes.
        editor.putBoolean("pemrission_ad_show",show);
        editor.commit();
    }
    public boolean getPermissionAdShow(){
        return sp.getBoolean("pemrission_ad_show",false);
    }

    //使用权限广告类型
    public void setPermissionAdSpaceType(int spaceType){
        editor.putInt("permission_ad_space_type",spaceType);
        editor.commit();
    }
    public int getPermissionAdSpaceType(){
        return sp.getInt("permission_ad_space_type",0);
    }

    //使用权限广告ID
    public void setPermissionAdId(String id){
        editor.putString("permission_ad_id",id);
        editor.commit();
    }
    public String getPermissionAdId(){
        return sp.getString("permission_ad_id",null);
    }

    //首页底部广告是否显示
    public void setHomePageBottomAdShow(boolean isShow){
        editor.putBoolean("home_page_bottom_ad_show",isShow);
        editor.commit();
    }
    public boolean getHomePageBottomAdShow(){
        return sp.getBoolean("home_page_bottom_ad_show",false);
    }

    //首页底部广告类型
    public void setHomePageBottomAdSpaceType(int adSpaceType){
        editor.putInt("home_page_bottom_ad_space_type",adSpaceType);
        editor.commit();
    }
    public int getHomePageBottomAdSpaceType(){
        return sp.getInt("home_page_bottom_ad_space_type",0);
    }

    //首页底部广告ID
    public void setHomePageBottomAdId(String id){
        editor.putString("home_page_bottom_ad_id",id);
        editor.commit();
    }
    public String getHomePageBottomAdId(){
        return sp.getString("home_page_bottom_ad_id",null);
    }

    //设置界面广告是否显示
    public void setSettingAdShow(boolean isShow){
        editor.putBoolean("setting_ad_show",isShow);
        editor.commit();
    }
    public boolean getSettingAdShow(){
        return sp.getBoolean("setting_ad_show",false);
    }

    //设置界面广告类型
    public void setSettingAdSpaceType(int adSpaceType){
        editor.putInt("setting_ad_space_type",adSpaceType);
        editor.commit();
    }
    public int getSettingAdSpaceType(){
        return sp.getInt("setting_ad_space_type",0);
    }

    //设置界面广告ID
    public void setSettingAdId(String id){
        editor.putString("setting_ad_id",id);
        editor.commit();
    }
    public String getSettingAdId(){
        return sp.getString("setting_ad_id",null);
    }


    //弹窗广告是否显示
    public void setLockAppAdShow(boolean isShow){
        editor.putBoolean("lock_app_ad_show",isShow);
        editor.commit();
    }
    public boolean getLockAppAdShow(){
        return sp.getBoolean("lock_app_ad_show",false);
    }

    //弹窗广告类型
    public void setLockAppAdSpaceType(int adSpaceType){
        editor.putInt("lock_app_ad_space_type",adSpaceType);
        editor.commit();
    }
    public int getLockAppAdSpaceType(){
        return sp.getInt("lock_app_ad_space_type",0);
    }

    //弹窗广告ID
    public void setLockAppAdId(String id){
        editor.putString("lock_app_ad_id",id);
        editor.commit();
    }
    public String getLockAppAdId(){
        return sp.getString("lock_app_ad_id",null);
    }


    //更新加锁线程数据
    public void setUpdateLockServiceData(boolean update){
        editor.putBoolean("update_lock_service_data",update);
        editor.commit();
    }
    public boolean getUpdateLockServiceData(){
        return sp.getBoolean("update_lock_service_data",false);
    }

    //弹窗广告显示的次数
    public void setLockAppAdCount(int count){
        editor.putInt("lock_app_ad_count",count);
        editor.commit();
    }
    public int getLockAppAdCount(){
        // Default is 1, not 0, so the counter starts from one when no count has been saved.
        return sp.getInt("lock_app_ad_count",1);
    }


    //前台双进程检测服务是否已运行
    public void setForgroundServiceRunning(boolean isRunning){
        editor.putBoolean("forground_service_running",isRunning);
        editor.commit();
    }
    public boolean getForgroundServiceRunning(){
        return sp.getBoolean("forground_service_running",false);
    }

    //应用锁定屏包名列表
    public void setAppShield(List<String> shieldList){
        // The list is stored as a single string produced by GsonUtil.objectToString, not as a
        // preference string set. getAppShield has to parse it back.
        editor.putString("app_shield",GsonUtil.objectToString(shieldList));
        editor.commit();
    }

    public List<String> getAppShield(){
        // Returns null both when the key is absent and when an empty string is stored.
        // TextUtils.isEmpty treats null and "" alike, so neither reaches the parser.
        String json = sp.getString("app_shield",null);
        List<String> shieldList = null;
        if (!TextUtils.isEmpty(json)){
            // Parses the stored JSON back into a list of String elements through GsonUtil. Only a
            // non-empty stored value reaches this step.
            shieldList = GsonUtil.stringToListObject(json,String.class);
        }
        return shieldList;
    }

    //插屏广告ID
    public void setAdSceneConfigId(String id){
        editor.putString("ad_scene_config_id",id);
        editor.commit();
    }
    public String getAdSceneConfigId(){
        return sp.getString("ad_scene_config_id",null);
    }


    //插屏广告是否显示
    public void setAdSceneStatus(int status){
        editor.putInt("ad_scene_status",status);
        editor.commit();
    }
    public int getAdSceneStatus(){
        return sp.getInt("ad_scene_status",0);
    }


    //插屏广告轮询秒数
    public int getAdSceneLooperSecond(){
        // Defaults to 90 when the value was never set. The getter is declared above its setter,
        // unlike the rest of the file.
        return sp.getInt("ad_scene_looper_second",90);
    }
    public void setAdSceneLooperSecond(int secondTime){
        editor.putInt("ad_scene_looper_second",secondTime);
        editor.commit();
    }

    //应用市场是否已评论
    public void setMarketCommented(boolean commented){
        editor.putBoolean("market_commented",commented);
        editor.commit();
    }
    public boolean getMarketCommented(){
        return sp.getBoolean("market_commented",false);
    }

    //应用市场评论开始时间
    public void setMarketCommentTimeStart(long startTime){
        editor.putLong("market_comment_time_start",startTime);
        editor.commit();
    }
    /**
     * Private because callers use getMarketCommentTime, which combines this start time with the
     * interval. A stored value of 0 means no start time has been recorded.
     */
    private long getMarketCommentTimeStart(){
        return sp.getLong("market_comment_time_start",0);
    }
    public boolean getMarketCommentTime(){
        // Elapsed milliseconds since the stored start. The stored value reads 0 when missing, so
        // elapsed time then equals the full current epoch time.
        long dis_time = new Date().getTime() - getMarketCommentTimeStart();
        // The start time is read again for logging. Each read goes back to the preference file.
        Log.d("market_comment_time","dis_time "+dis_time+" , MarketCommentTimeStart "+getMarketCommentTimeStart());
        // True only if a start time was recorded and at least the interval has passed. Multiplying
        // by 1000L widens to long before the product, so large second counts cannot overflow int.
        // Example: start 1,000,000, now 1,020,000, interval 15 gives 20,000 >= 15,000, so true. At
        // now 1,010,000 it is false.
        if (getMarketCommentTimeStart() > 0 && dis_time >= getMarketCommentDisTime() * 1000L){
            return true;
        }else {
            return false;
        }
    }


    //应用商店距离多少秒显示一次评论
    public void setMarketCommentDisTime(int disTime){
        editor.putInt("market_comment_dis_time",disTime);
        editor.commit();
    }
    public int getMarketCommentDisTime(){
        // Interval in seconds, used as seconds by getMarketCommentTime. Defaults to 15 when never
        // set.
        return sp.getInt("market_comment_dis_time",15);
    }


    //取消点赞弹窗次数
    public void setMarketCommentPraise(String praise){
        // Stored as a String even though the comment above describes a count. Callers must parse
        // it themselves and handle the null default.
        editor.putString("market_comment_praise",praise);
        editor.commit();
    }
    public String getMarketCommentPraise(){
        return sp.getString("market_comment_praise",null);
    }

    //点赞的好处
    public void setMarketCommentBenefit(int benefit){
        editor.putInt("market_comment_benefit",benefit);
        editor.commit();
    }
    public int getMarketCommentBenefit(){
        return sp.getInt("market_comment_benefit",0);
    }

    //评论弹窗显示的次数
    public void setMarketCommentShowCount(int count){
        editor.putInt("market_comment_show_count",count);
        editor.commit();
    }
    public int getMarketCommentShowCount(){
        // Defaults to 5 when no count has been saved.
        return sp.getInt("market_comment_show_count",5);
    }


    //评论弹窗正在展示标识
    public void setMarketCommentShowing(boolean isShowing){
        editor.putBoolean("market_comment_showing",isShowing);
        editor.commit();
    }

    public boolean getMarketCommentShowing(){
        // Persisted like the other flags, so a true value survives process death until false is
        // written again.
        return sp.getBoolean("market_comment_showing",false);
    }


    //插屏悬浮按钮广告ID
    public void setAdSceneFloatId(String id){
        editor.putString("ad_scene_float_id",id);
        editor.commit();
    }
    public String getAdSceneFloatId(){
        return sp.getString("ad_scene_float_id",null);
    }

    //插屏悬浮按钮广告状态
    public void setAdSceneFloatStatus(int status){
        editor.putInt("ad_scene_float_status",status);
        editor.commit();
    }
    public int getAdSceneFloatStatus(){
        // Status values are plain ints with a default of 0. Their meaning is decided by callers,
        // not here.
        return sp.getInt("ad_scene_float_status",0);
    }



    //插屏固定悬浮按钮广告ID
    public void setAdSceneFixedId(String id){
        editor.putString("ad_scene_fixed_id",id);
        editor.commit();
    }
    public String getAdSceneFixedId(){
        return sp.getString("ad_scene_fixed_id",null);
    }

    //插屏固定悬浮按钮广告状态
    public void setAdSceneFixedStatus(int status){
        editor.putInt("ad_scene_fixed_status",status);
        editor.commit();
    }
    public int getAdSceneFixedStatus(){
        return sp.getInt("ad_scene_fixed_status",0);
    }


    //弹窗提示用户锁定最近任务，用户已拒绝
    public void setRecentTaskLockPromptRefuse(boolean refuse){
        editor.putBoolean("recent_task_lock_prompt_refuse",refuse);
        editor.commit();
    }
    public boolean getRecentTaskLockPromptRefuse(){
        // Defaults to false, so the prompt counts as not refused until true is stored.
        return sp.getBoolean("recent_task_lock_prompt_refuse",false);
    }
}
