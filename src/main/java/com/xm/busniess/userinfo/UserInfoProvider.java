/*
 * Supplies user identity to the common SDK by passing each ExtraService query through to the
 * XMUserSdk singleton at call time. Values therefore always reflect the current login state, and
 * the class keeps no state of its own.
 */
package com.xm.busniess.userinfo;

import com.xm.xmcommon.config.ExtraService;
import com.xm.xmuser.XMUserSdk;

import java.util.Map;

public class UserInfoProvider implements ExtraService {
    @Override
    public String getLoginToken() {
        return XMUserSdk.getInstance().getLoginToken();
    }

    @Override
    public String getAccid() {
        return XMUserSdk.getInstance().getAccid();
    }

    @Override
    public String getMid() {
        return XMUserSdk.getInstance().getMid();
    }

    @Override
    public boolean isDefaultUser() {
        return XMUserSdk.getInstance().isDefaultUser();
    }

    @Override
    public String getSex() {
        return XMUserSdk.getInstance().getSex();
    }

    @Override
    public String getEmptyValue() {
        return XMUserSdk.getInstance().getEmptyValue();
    }

    @Override
    public String getCreateTime() {
        return XMUserSdk.getInstance().getCreateTime();
    }

    @Override
    public String getCurrentUserType() {
        // The SDK's user type is turned into a string, so a numeric type 2 becomes "2".
        return String.valueOf(XMUserSdk.getInstance().getCurrentUserType());
    }



    @Override
    public Map<String, String> getExtraInfo() {
        // No extra info is supplied; callers receive null, not an empty map.
        return null;
    }
}
