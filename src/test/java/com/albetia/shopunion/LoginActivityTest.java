/*
 * Checks the login screen against the stub server. Each case seeds a user whose stored password is
 * the plain text hashed by MD5 twice, starts the screen with the is_first extra, types a phone and
 * password, and taps login. A success must open the main screen and save the server's user id and
 * login name. A wrong password or an audit rejection must show a toast and leave the saved user id
 * empty. An empty phone must show a toast at once.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.albetia.shopunion.utils.MD5;
import com.albetia.shopunion.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;
import stubserver.StubServer;

/** Job 3: logging in against the server, and the checks before it asks. */
@RunWith(AppRunner.class)
public class LoginActivityTest {

    private Activity login(Phone phone, String tel, String pwd) {
        // Each call starts a new login screen, so typed values never carry from one case to
        // another.
        Activity screen = phone.start(new Intent(phone.context(), LoginActivity.class).putExtra("is_first", true));
        ((EditText) screen.findViewById(R.id.et_login_phone)).setText(tel);
        ((EditText) screen.findViewById(R.id.et_login_pwd)).setText(pwd);
        // The click only starts the login. Callers wait for the main screen or a toast, because
        // the server's answer comes later.
        screen.findViewById(R.id.tv_login_login).performClick();
        return screen;
    }

    @Test
    public void aServerUserLogsInAndIsRemembered() throws Exception {
        Phone phone = new Phone();
        String id = StubServer.start().store().addUser("13900000001", MD5.getMD5(MD5.getMD5("secret1")), "张三", "1");
        login(phone, "13900000001", "secret1");
        assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 5000));
        // The saved id must be the one the store gave the user, and the login name must be the
        // typed phone.
        assertEquals(id, UserInfoUtils.getUserInfo(phone.context(), "user_id"));
        assertEquals("13900000001", UserInfoUtils.getUserInfo(phone.context(), "login_name"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        Phone phone = new Phone();
        StubServer.start().store().addUser("13900000002", MD5.getMD5(MD5.getMD5("secret2")), "李四", "1");
        Activity screen = login(phone, "13900000002", "wrong");
        String expected = screen.getString(R.string.psw_error);
        assertTrue(phone.waitFor(() -> expected.equals(Phone.lastToast()), 5000));
        // A refused login saves nothing, so the user id reads back as an empty string.
        assertEquals("", UserInfoUtils.getUserInfo(phone.context(), "user_id"));
    }

    @Test
    public void aRejectedUserIsToldWhy() throws Exception {
        Phone phone = new Phone();
        StubServer.start().store().addUser("13900000003", MD5.getMD5(MD5.getMD5("secret3")), "王五", "1");
        // Audit state "2" with a reason makes the server report a rejection. The toast is the
        // fixed prefix string followed by that reason.
        StubServer.start().store().findUserByPhone("13900000003").audit = "2";
        StubServer.start().store().findUserByPhone("13900000003").noPassReason = "资料不全";
        Activity screen = login(phone, "13900000003", "secret3");
        String expected = screen.getString(R.string.zhwtgsh) + "资料不全";
        assertTrue(phone.waitFor(() -> expected.equals(Phone.lastToast()), 5000));
        assertEquals("", UserInfoUtils.getUserInfo(phone.context(), "user_id"));
    }

    @Test
    public void anEmptyPhoneAsksForIt() throws Exception {
        Phone phone = new Phone();
        Activity screen = login(phone, "", "secret");
        // No wait is needed: an empty phone is refused right after the click.
        assertEquals(screen.getString(R.string.input_phone), Phone.lastToast());
    }
}
