/*
 * Holds one coupon as plain mutable fields that setters fill and getters read back unchanged. No
 * value is checked, trimmed or converted on the way in or out, so a null or malformed value from
 * the source reaches readers exactly as it arrived.
 */
package org.jz.rebate.bean;

/**
 * One coupon of a list, as GetCouponParser reads it from the server.
 */
public class Coupon {

    /**
     * A single String here, unlike CouponDetail, which keeps its small images as a List<String>.
     */
    private String smallImages;
    private String shopTitle;
    /**
     * The only numeric field: it reads 0 until setUserType runs, while every String field reads
     * null until its setter runs.
     */
    private int userType;
    private String title;
    /**
     * Price, volume, counts, commission rate and times are all kept as text. A reader that
     * compares, sums or sorts them must parse them first and handle text that is not a number.
     */
    private String zkFinalPrice;
    private String nick;
    private String sellerId;
    private String volume;
    private String pictUrl;
    private String itemUrl;
    private String couponTotalCount;
    private String commissionRate;
    private String couponInfo;
    private String category;
    private String numIid;
    private String couponRemainCount;
    private String couponStartTime;
    private String couponEndTime;
    private String couponClickUrl;
    private String itemDescription;

    /**
     * Each setter overwrites the previous value with no check. Calling one twice keeps only the
     * last value, and passing null clears the field.
     */
    public void setSmallImages(String smallImages) {
        this.smallImages = smallImages;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Getters return the stored reference itself, so a field never set comes back as null rather
     * than an empty string.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZkFinalPrice() {
        return zkFinalPrice;
    }

    public void setZkFinalPrice(String zkFinalPrice) {
        this.zkFinalPrice = zkFinalPrice;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public void setPictUrl(String pictUrl) {
        this.pictUrl = pictUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public void setCouponTotalCount(String couponTotalCount) {
        this.couponTotalCount = couponTotalCount;
    }

    public void setCommissionRate(String commissionRate) {
        this.commissionRate = commissionRate;
    }

    public String getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(String couponInfo) {
        this.couponInfo = couponInfo;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNumIid() {
        return numIid;
    }

    public void setNumIid(String numIid) {
        this.numIid = numIid;
    }

    public void setCouponRemainCount(String couponRemainCount) {
        this.couponRemainCount = couponRemainCount;
    }

    public void setCouponStartTime(String couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public String getCouponClickUrl() {
        return couponClickUrl;
    }

    public void setCouponClickUrl(String couponClickUrl) {
        this.couponClickUrl = couponClickUrl;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }
}
