/*
 * Tests the password reset screen end to end against the stub server. Each case first seeds a user
 * whose stored password is the plain text hashed by MD5 twice. In the success case the code the
 * server issued is read back from its store and typed in. The reset is then proved by logging in
 * with the old and the new password. A second case types a fixed code without ever requesting one
 * and expects the verification error toast.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.albetia.shopunion.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import host.AppRunner;
import host.Phone;
import stubserver.StubServer;

/** Job 5: a forgotten password is replaced with the server's code. */
@RunWith(AppRunner.class)
public class ForgetPwdActivityTest {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String login(Phone phone, String tel, String pwd) throws Exception {
        // Clears earlier toasts so the wait below ends only on a toast from this login attempt.
        // Without it, the reset's own toast would end the wait at once.
        ShadowToast.reset();
        Activity login = phone.start(LoginActivity.class);
        type(login, R.id.et_login_phone, tel);
        type(login, R.id.et_login_pwd, pwd);
        login.findViewById(R.id.tv_login_login).performClick();
        // The result of the wait is not checked. If no toast comes within five seconds, the
        // caller's equality check fails on the null that comes back.
        phone.waitFor(() -> Phone.lastToast() != null, 5000);
        return Phone.lastToast();
    }

    @Test
    public void theNewPasswordReplacesTheOldOne() throws Exception {
        Phone phone = new Phone();
        // Seeds the user with the old password in the form the store holds, MD5 applied twice to
        // the plain text.
        StubServer.start().store().addUser("15800000001", MD5.getMD5(MD5.getMD5("old123")), "赵六", "1");
        Activity forget = phone.start(ForgetPwdActivity.class);
        type(forget, R.id.et_forget_phone, "15800000001");
        forget.findViewById(R.id.tv_forget_code).performClick();
        // A code exists in the store only after the app has asked the server for one, so the store
        // is polled for up to five seconds before the code is typed.
        assertTrue(phone.waitFor(() -> StubServer.start().store().lastCode("15800000001") != null, 5000));
        type(forget, R.id.et_forget_code, StubServer.start().store().lastCode("15800000001"));
        type(forget, R.id.et_forget_pwd, "new456");
        type(forget, R.id.et_forget_again, "new456");
        forget.findViewById(R.id.tv_forget_sure).performClick();
        // Finishing the screen is the sign that the reset was accepted.
        assertTrue(phone.waitFor(forget::isFinishing, 5000));
        assertEquals(forget.getString(R.string.reset_suc), Phone.lastToast());

        // Each login opens a fresh login screen. The old password must now be refused and the new
        // one accepted.
        assertEquals(forget.getString(R.string.psw_error), login(phone, "15800000001", "old123"));
        assertEquals(forget.getString(R.string.login_su), login(phone, "15800000001", "new456"));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        Phone phone = new Phone();
        StubServer.start().store().addUser("15800000002", MD5.getMD5(MD5.getMD5("old123")), "孙七", "1");
        Activity forget = phone.start(ForgetPwdActivity.class);
        type(forget, R.id.et_forget_phone, "15800000002");
        // This code was never issued, because the code button is not tapped in this case.
        type(forget, R.id.et_forget_code, "000000");
        type(forget, R.id.et_forget_pwd, "new456");
        type(forget, R.id.et_forget_again, "new456");
        forget.findViewById(R.id.tv_forget_sure).performClick();
        String expected = forget.getString(R.string.verify_error);
        assertTrue(phone.waitFor(() -> expected.equals(Phone.lastToast()), 5000));
    }
}
