/*
 * Key names shared by the parsers and requests for reading server JSON. They cover an outer
 * envelope carrying success, message, encrypt and a data string, and an inner data object holding
 * timestamp and list. Then come the per-item field names for categories, coupon lists and coupon
 * details. Each value is the literal JSON key, so renaming a constant changes nothing, but
 * changing a string changes which key is read.
 */
package org.jz.rebate.net.parser;

/**
 * The same key can be read in different shapes: smallImages is one string in a coupon list element
 * but an array of strings in a coupon detail.
 */
public class JsonConstants {
    // ====json attributes
    public static final String SUCCESS = "success";
    /**
     * LYBaseRequest checks this as a fallback when success is false, as an exact, case-sensitive
     * match against Success.
     */
    public static final String MESSAGE = "message";

    public static final String STATE = "state";
    /**
     * Holds a string, not an object. It is read with optString, decrypted if needed, then parsed
     * again as JSON.
     */
    public static final String DATA = "data";
    /**
     * Lives inside the decoded data object. An absent or empty array ends up as an empty result
     * list.
     */
    public static final String LIST = "list";

    /**
     * Compared with ENCRYPT_TRUE. Any other value, including an absent key read as 0, leaves data
     * undecrypted.
     */
    public static final String ENCRYPT = "encrypt";
    public static final int ENCRYPT_FALSE = 0;
    public static final int ENCRYPT_TRUE = 1;
    public static final String MD5 = "md5";

    // for category
    public static final String TIMESTAMP="timestamp";
    /**
     * The constant name and key differ: the category id is read from id.
     */
    public static final String ITEMID = "id";
    public static final String NAME = "name";
    public static final String CATE = "cate";
    public static final String DESCRIPTION = "description";
    /**
     * sort and type are read as ints and default to 0.
     */
    public static final String SORT = "sort";
    public static final String TYPE = "type";
    public static final String KEYWORD = "keyword";
    public static final String ICONURL = "iconUrl";
    public static final String PARENTID = "parentId";
    public static final String PARENTCATE = "parentCate";

    // for coupons
    public static final String SMALL_IMAGES = "smallImages";
    public static final String SHOP_TITLE = "shopTitle";
    public static final String USER_TYPE = "userType";
    /**
     * Also read by the coupon detail request.
     */
    public static final String TITLE = "title";
    public static final String ZK_FINAL_PRICE = "zkFinalPrice";
    public static final String NICK = "nick";//商家昵称
    public static final String SELLER_ID = "sellerId";
    public static final String VOLUME = "volume";//月销量
    public static final String PICT_URL = "pictUrl";//商品主图
    public static final String ITEM_URL = "itemUrl";//商品地址
    public static final String COUPON_TOTAL_COUNT = "couponTotalCount";
    public static final String COMMISSION_RATE = "commissionRate";
    public static final String COUPON_INFO = "couponInfo";
    public static final String CATEGORY = "category";
    public static final String NUM_IID = "numIid";//商品id
    public static final String COUPON_REMAIN_COUNT = "couponRemainCount";
    public static final String COUPON_START_TIME = "couponStartTime";
    public static final String COUPON_END_TIME = "couponEndTime";
    public static final String COUPON_CLICK_URL = "couponClickUrl";//优惠券领取地址
    public static final String ITEM_DESCRIPTION = "itemDescription";//描述信息
    /**
     * Only the detail request reads this key.
     */
    public static final String PROVCITY = "provcity";

    // for detail
    public static final String TB_PWD = "tbPwd";
    /**
     * Read as an int, unlike the other coupon counts, which stay strings.
     */
    public static final String COUPON_AMOUNT = "couponAmount";

    /**
     * GetTaobaoKeyRequest reads this from the decoded data object and stores it in preferences
     * when it is non-empty.
     */
    public static final String ADZONEID = "adzoneid";

}
