package com.xm.xmcommon.config.defaults;

import com.xm.xmcommon.config.ExtraService;

import java.util.Map;

/**
 * 宿主未提供用户信息时使用：没有登录用户
 */
public class DefaultExtraService implements ExtraService {

    @Override
    public String getLoginToken() {
        return "";
    }

    @Override
    public String getAccid() {
        return "";
    }

    @Override
    public String getMid() {
        return "";
    }

    @Override
    public boolean isDefaultUser() {
        // With no logged-in user, every string is empty and the user counts as the default user.
        return true;
    }

    @Override
    public String getSex() {
        return "";
    }

    @Override
    public String getEmptyValue() {
        return "";
    }

    @Override
    public String getCreateTime() {
        return "";
    }

    @Override
    public String getCurrentUserType() {
        return "";
    }

    @Override
    public Map<String, String> getExtraInfo() {
        // This returns null, not an empty map, so callers of getExtraInfo must check for null.
        return null;
    }
}
