package com.xm.business.common.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import com.xm.business.R;
import com.xm.business.app.base.TestScreen;
import com.xm.xmuser.bean.AccountInfo;
import com.xm.xmuser.bean.XMUserInfo;
import com.xm.xmuser.manager.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    private final DialogHelper.DialogCallback callback = new DialogHelper.DialogCallback() {
        @Override
        public void onConfirm() {
            calls.add("confirm");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestScreen.class).setup().get();
    }

    private static View shown(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    @Test
    public void confirmDialogsShowTheTitleAndCallBack() {
        DialogHelper.showConfirm(activity, "update?", callback).show();
        assertEquals("update?", ((TextView) shown(R.id.text_title)).getText().toString());
        // This dialog hides its close icon.
        assertEquals(View.GONE, shown(R.id.iv_close).getVisibility());
        // The right button both dismisses the dialog and confirms.
        shown(R.id.text_right).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[confirm]", calls.toString());

        DialogHelper.showConfirmWithoutCancel(activity, "code 96", callback).show();
        // Back leaves this dialog showing, which the close-icon lookup below needs.
        ShadowDialog.getLatestDialog().onBackPressed();
        shown(R.id.iv_close).performClick();
        DialogHelper.showConfirmWithoutCancel(activity, "code 96", callback).show();
        shown(R.id.text_right).performClick();
        assertEquals("[confirm, confirm, cancel]", calls.toString());
    }

    @Test
    public void loginInvalidDialogLogsOutFromItsRightButton() {
        AccountInfo account = new AccountInfo(new HashMap<Integer, XMUserInfo>(), 0);
        account.setOnLine(true);
        // The session is online first, so the logout can be seen.
        UserSession.getInstance().saveAccountInfo(account, 1);

        DialogHelper.showLoginInvalid(activity).show();
        assertEquals(activity.getString(R.string.login_info_invalid),
                ((TextView) shown(R.id.text_title)).getText().toString());
        shown(R.id.text_right).performClick();
        assertFalse(UserSession.getInstance().isOnline());
    }

    @Test
    public void loadingDialogsShowTheirMessageAndAnimate() {
        LoadingDialog withMessage = ToastDialogs.createCancelableWithMessage(activity, "checking");
        withMessage.show();
        TextView message = withMessage.findViewById(R.id.tv_msg);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("checking", message.getText().toString());
        // The animation starts on window focus, which a test has to send by hand.
        withMessage.onWindowFocusChanged(true);
        assertTrue(((AnimationDrawable) withMessage.findViewById(R.id.iv_progress).getBackground()).isRunning());
        // This dialog is cancelable, so back dismisses it.
        withMessage.onBackPressed();
        assertFalse(withMessage.isShowing());

        LoadingDialog plain = ToastDialogs.createNormal(activity);
        plain.show();
        // Without a message, the message view is hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.tv_msg).getVisibility());
    }
}
