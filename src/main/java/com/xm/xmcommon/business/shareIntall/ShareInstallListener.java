package com.xm.xmcommon.business.shareIntall;

import org.json.JSONObject;

/**
 * 分享安装结果监听
 */
public interface ShareInstallListener {

    void onInstall(String coopType, String activityId, InstallInfo bean);

    /**
     * 分享安装信息：安装标识，以及标识为 JSON 时其中的合作类型和活动 id
     */
    class InstallInfo {

        private String installId;

        private String coopType;

        private String activityId;

        public InstallInfo(String installId) {
            this.installId = installId;
            try {
                // If installId is not a JSON object, this throws and coopType and activityId stay
                // null. A JSON object without those keys yields "" from optString.
                JSONObject json = new JSONObject(installId);
                coopType = json.optString("coop_type");
                activityId = json.optString("activity_id");
            } catch (Exception e) {
                // 纯标识，没有附加参数
            }
        }

        public String getInstallId() {
            return installId;
        }

        public String getCoopType() {
            return coopType;
        }

        public String getActivityId() {
            return activityId;
        }
    }
}
