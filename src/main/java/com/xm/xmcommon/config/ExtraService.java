package com.xm.xmcommon.config;

import java.util.Map;

/**
 * 宿主应用提供的用户信息
 */
public interface ExtraService {

    String getLoginToken();

    String getAccid();

    String getMid();

    /**
     * DefaultExtraService returns true here when the host supplies no user.
     */
    boolean isDefaultUser();

    String getSex();

    /**
     * 取不到值时使用的占位值
     */
    String getEmptyValue();

    String getCreateTime();

    String getCurrentUserType();

    Map<String, String> getExtraInfo();
}
