/*
 * Lazily created singleton holding Taobao affiliate settings: a fixed app key, a fixed PID prefix,
 * and an adzone id. setAdzoneid updates the field and the stored preference together.
 */
package org.jz.rebate.utils;

public class TaoBaoKeUtil {

    private String adzoneid = "YOUR_ADZONE_ID";
    private String appKey = "YOUR_APP_KEY";
    private String pid_prefix = "mm_YOUR_MEMBER_ID_YOUR_SITE_ID_";

    private static TaoBaoKeUtil instance;

    private TaoBaoKeUtil() {
        // Replaces the field's initial value with the stored one, which is null if none was ever
        // saved.
        adzoneid = PreferanceUtil.getAdzoneid();
    }

    public static TaoBaoKeUtil getInstance() {
        if (instance == null) {
            instance = new TaoBaoKeUtil();
        }

        return instance;
    }

    public void setAdzoneid(String adzoneid) {
        this.adzoneid = adzoneid;
        PreferanceUtil.setAdzoneid(adzoneid);
    }

    public String getAdzoneid() {
        return adzoneid;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPidPrefix() {
        return pid_prefix;
    }
}
