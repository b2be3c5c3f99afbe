/*
 * Endpoint paths and query parameter names for building the API's GET URLs, together with the
 * separators used to join them. The values are what the server sees, so changing a string changes
 * the request, not just the code.
 */
package org.jz.rebate.net.request;

public class RequestConstants {
    public static final String TEST_FILE_PATH = "/news1234567890";
    /**
     * The INTERFACE_ paths start with a slash and these bases end without one, so joining them by
     * plain concatenation gives exactly one slash between them.
     */
    public static final String SERVER_URL_TEST = "http://192.168.0.100:8099/cpsapi";
    public static final String SERVER_URL = "https://api.coupon-service.example/cpsapi";


    /** 品类列表 */
    public static final String INTERFACE_CAGETORY = "/cps/category";
    /** 淘宝客优惠券list */
    public static final String INTERFACE_COUPON = "/tb/getcoupon";
    /** 淘宝客优惠券详情 */
    public static final String INTERFACE_COUPON_DETAIL = "/tb/gettbpwd";
    /** 淘宝key */
    public static final String INTERFACE_TAOBAO_KEY = "/tb/getAppkeyInfo";

    /**
     * Query text takes the form of name=value pairs joined by & after ?. For example, PAGE_NUM and
     * PAGE_SIZE give ?page_no=2&page_size=20.
     */
    public static final String EQUALITY_SIGN = "=";
    public static final String CONNECTOR = "&";
    public static final String CONNECTOR_GET = "?";

//    设备类型
    public static final String CLIENT_TYPE = "client_type";
//    设备唯一标识
    public static final String IMEI = "imei";
//    调用方包名
    public static final String PKG_NAME = "pkname";


    /**
     * CHANNEL is sent under the short key ch.
     */
    public static final String CHANNEL = "ch";
//  签名串
    public static final String SIGNATURE = "sig";

    public static final String APP_KEY = "appkey";
    public static final String ITEM_ID = "item_id";

    /**
     * APP_VER, APP_VER_CODE and VER are three distinct keys, not aliases of one another.
     */
    public static final String APP_VER = "app_ver";
    /**
     * 一级品类id
     */
    public static final String PCAT = "pcat";
    /**
     * 二级品类id
     */

    public static final String CAT = "cat";
    /**
     * 搜索关键字
     */

    public static final String KEYWORD = "keyword";
    public static final String PAGE_SIZE = "page_size";
    /**
     * The constant is PAGE_NUM, but the key sent is page_no.
     */
    public static final String PAGE_NUM = "page_no";
    public static final String TITLE = "title";
    /**
     * 获取优惠券
     */
    public static final String COUPON_URL = "coupon_url";
    /**
     * app版本
     */
    public static final String APP_VER_CODE = "app_ver_code";
    /**
     * 操作系统版本
     */
    public static final String OS_VERSION = "os_version";
    /**
     * 设备名称
     */
    public static final String DEVICE_NAME = "device_name";
    /**
     * 设备型号
     */
    public static final String MODEL = "model";
    public static final String VER = "ver";



}
