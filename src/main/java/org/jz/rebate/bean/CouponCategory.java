/*
 * Carries one category as mutable fields, each with a getter and a setter that pass the value
 * through unchanged.
 */
package org.jz.rebate.bean;

/**
 * A coupon category, from the server and stored in tb_coupon_category.
 */
public class CouponCategory {

    private String id;
    private String name;
    /**
     * sort and type are the two int fields and read 0 until set; every String field reads null
     * until set.
     */
    private int sort;
    private String cate;
    private String description;
    private String keyWord;
    private String iconUrl;
    /**
     * parentId and parentCate are plain strings with no reference to another CouponCategory
     * object. A caller that needs the parent must look it up by these values.
     */
    private String parentId;
    private String parentCate;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored number only; this class does no ordering itself, so any ordering by it
     * happens in the caller.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentCate() {
        return parentCate;
    }

    public void setParentCate(String parentCate) {
        this.parentCate = parentCate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
