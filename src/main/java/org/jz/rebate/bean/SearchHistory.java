/*
 * Keeps one searched title with an int id and a long insert time, each set and read back unchanged
 * through its accessors.
 */
package org.jz.rebate.bean;

/**
 * A searched keyword, stored in tb_search_history.
 */
public class SearchHistory {

    private int id;
    private String title;
    /**
     * A long that reads 0 until set; this class gives it no unit.
     */
    private long insertTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }
}
