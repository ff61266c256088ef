package com.xm.busniess.thirdplatform.callback;

import com.xm.busniess.thirdplatform.bean.ThirdAuthorizeUserInfo;

/**
 * Answer of a third-party authorization. errCode 1 is a cancel, 2 a refusal or failure; action is
 * the platform (2 WeChat, 3 QQ).
 */
public interface ThirdLoginCallback {
    void onSuccess(ThirdAuthorizeUserInfo userInfo);

    void onFailure(int errCode, int action, String msg);
}
