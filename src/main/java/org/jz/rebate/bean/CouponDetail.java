/*
 * Holds one item's detail as mutable fields filled through setters, with getters for the values a
 * reader takes back out. Every value passes through unchanged, with no check or conversion.
 */
package org.jz.rebate.bean;

import java.util.List;

/**
 * The detail of one item and its coupon, as CouponDetailRequest reads it.
 */
public class CouponDetail {

    private String nick;
    private String pictUrl;
    private String provcity;
    /**
     * A list of image strings, unlike Coupon's single string.
     */
    private List<String> smallImages;
    private String sellerId;
    private String title;
    private int userType;
    /**
     * Price, volume and coupon counts are text, so a reader must parse them before comparing them
     * or doing arithmetic.
     */
    private String zkFinalPrice;
    private String volume;
    private String tbPwd;
    private String couponTotalCount;
    /**
     * couponAmount and userType are ints and read 0 until set, so a real 0 cannot be told apart
     * from a value that was never set.
     */
    private int couponAmount;
    /**
     * Start and end times are separate strings, and nothing here checks that the start comes
     * before the end.
     */
    private String couponEndTime;
    private String couponStartTime;
    private String couponRemainCount;

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public void setPictUrl(String pictUrl) {
        this.pictUrl = pictUrl;
    }

    public void setProvcity(String provcity) {
        this.provcity = provcity;
    }

    /**
     * Null until setSmallImages runs, so a reader that iterates it must check first. It returns
     * the very list the setter received, so a change made through either reference shows through
     * both.
     */
    public List<String> getSmallImages() {
        return smallImages;
    }

    public void setSmallImages(List<String> smallImages) {
        this.smallImages = smallImages;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getZkFinalPrice() {
        return zkFinalPrice;
    }

    public void setZkFinalPrice(String zkFinalPrice) {
        this.zkFinalPrice = zkFinalPrice;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getTbPwd() {
        return tbPwd;
    }

    public void setTbPwd(String tbPwd) {
        this.tbPwd = tbPwd;
    }

    public String getCouponTotalCount() {
        return couponTotalCount;
    }

    public void setCouponTotalCount(String couponTotalCount) {
        this.couponTotalCount = couponTotalCount;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(String couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public void setCouponRemainCount(String couponRemainCount) {
        this.couponRemainCount = couponRemainCount;
    }
}
