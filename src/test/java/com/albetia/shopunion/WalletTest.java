/*
 * Exercises the wallet screens against the shared StubServer store: the purse balance and fund
 * flow, cash out, recharge, withdrawal accounts and the points history. Each test logs in a fresh
 * user with its own phone number and seeds that user's balance through Wallet.changeFees. Screens
 * are then driven by taps and typing, and results are checked both in visible text and in the
 * store's user record. A recharge is paid only when a test sets WXPayTools.payByTest, which is
 * cleared after every test.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.albetia.shopunion.utils.MD5;
import com.albetia.shopunion.utils.UserInfoUtils;

import net.sourceforge.simcpux.WXPayTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import host.AppRunner;
import host.Phone;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.Wallet;

/** Jobs 40-47: the purse, its fund flow, recharge, cash out, withdrawal accounts and points. */
@RunWith(AppRunner.class)
public class WalletTest {
    /**
     * One store for the whole JVM, so each test needs a distinct phone number to get its own user.
     */
    private final Store store = StubServer.start().store();

    @After
    public void noPayer() {
        // Cleared after each test so that a payer set by one test cannot pay a recharge in
        // another; the unpaid-recharge test relies on it being null.
        WXPayTools.payByTest = null;
    }

    /** A new user of this phone number, logged in on the phone, with this balance. */
    private Store.User logIn(Phone phone, String tel, double fees) {
        // Looks up the record that addUser created, so the test can read its id and fees later.
        Store.User user = store.user(store.addUser(tel, MD5.getMD5(MD5.getMD5("abc123")), "钱" + tel, "1"));
        UserInfoUtils.saveUserInfo(phone.context(), "user_id", user.id);
        // Seeds the balance as a RECHARGE entry, so it also appears in the fund flow; the purse
        // test expects "+100.00" from it.
        Wallet.changeFees(store, user, fees, "充值", Wallet.RECHARGE, "");
        return user;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Substring match: "0.00" would also be found inside "100.00", so tests check whole amounts
     * such as "70.00".
     */
    private static boolean shows(Activity screen, String text) {
        return Phone.visibleText(screen).contains(text);
    }

    /** Adds an account through the "+" of the account list on top; returns the toast. */
    private static String addAlipay(Phone phone, String no) throws Exception {
        phone.top().findViewById(R.id.ll_base_top_more).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof AddAccountActivity, 3000));
        type(phone.top(), R.id.et_add_apliy, no);
        // Clears earlier toasts, so lastToast reflects only this tap; if none arrives within 5000
        // ms it returns null and the caller's assertEquals fails.
        ShadowToast.reset();
        phone.top().findViewById(R.id.tv_add_account).performClick();
        phone.waitFor(() -> Phone.lastToast() != null, 5000);
        return Phone.lastToast();
    }

    @Test
    public void aWithdrawalWithinTheBalanceLowersItAndAppearsInTheFundFlow() throws Exception {
        Phone phone = new Phone();
        Store.User user = logIn(phone, "13700120001", 100);
        Activity purse = phone.start(PurseActivity.class);
        // "100.00" is the balance and "+100.00" is the seeded recharge row.
        assertTrue(phone.waitFor(() -> shows(purse, "100.00") && shows(purse, "+100.00"), 5000));
        purse.findViewById(R.id.tv_purse_cash).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof CashActivity, 3000));
        Activity cash = phone.top();
        cash.findViewById(R.id.tv_choose_zhang_hao).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof AccountListActivity, 3000));
        Activity list = phone.top();
        assertEquals(cash.getString(R.string.add_suc), addAlipay(phone, "q1@example.com"));
        assertTrue(phone.waitFor(() -> phone.top() == list && shows(list, "q1@example.com"), 5000));
        ListView accounts = list.findViewById(R.id.srlv_base);
        // The newly added account is expected at list position 1, and tapping it must return to
        // the cash screen with it chosen.
        accounts.performItemClick(accounts.getChildAt(1), 1, 1);
        assertTrue(phone.waitFor(() -> phone.top() == cash && shows(cash, "q1@example.com"), 3000));
        type(cash, R.id.et_money, "30");
        cash.findViewById(R.id.tv_sure_out).performClick();
        // The later checks prove that only one withdrawal counts: 100 − 30 = 70, whereas two
        // withdrawals would leave 40.
        cash.findViewById(R.id.tv_sure_out).performClick(); // a second tap while the first is on its way
        assertTrue(phone.waitFor(() -> phone.top() == purse, 5000));
        assertTrue(phone.waitFor(() -> shows(purse, "70.00") && shows(purse, "-30.00"), 5000));
        // The server record holds the balance as a two-decimal string.
        assertEquals("70.00", user.fees);
    }

    @Test
    public void anAmountAboveTheBalanceIsCutToIt() throws Exception {
        Phone phone = new Phone();
        logIn(phone, "13700120002", 20.5);
        Activity cash = phone.start(CashActivity.class);
        assertTrue(phone.waitFor(() -> shows(cash, "20.50"), 5000));
        type(cash, R.id.et_money, "21");
        // Typing 21 against a balance of 20.5 must cut the field to "20.50" and toast
        // balance_not_enough at once, with no wait.
        assertEquals("20.50", ((EditText) cash.findViewById(R.id.et_money)).getText().toString());
        assertEquals(cash.getString(R.string.balance_not_enough), Phone.lastToast());
    }

    @Test
    public void theRechargeAnswersUnpaidAndTheBalanceStays() throws Exception {
        Phone phone = new Phone();
        Store.User user = logIn(phone, "13700120003", 0);
        Activity recharge = phone.start(RechargeActivity.class);
        type(recharge, R.id.et_recharge, "50");
        recharge.findViewById(R.id.tv_recharge).performClick();
        // Lets 1500 ms pass; with no payer set, nothing reports payment, so the screen stays open
        // and fees stay "0.00".
        phone.pass(1500);
        assertFalse(recharge.isFinishing());
        assertEquals("0.00", user.fees);
    }

    @Test
    public void aPaidRechargeRaisesTheBalanceAndClosesTheScreen() throws Exception {
        Phone phone = new Phone();
        Store.User user = logIn(phone, "13700120004", 0);
        // The payer marks the order number it is handed as paid in the store, so 50.5 shows up as
        // "50.50".
        WXPayTools.payByTest = orderNo -> Wallet.paid(store, orderNo);
        Activity purse = phone.start(PurseActivity.class);
        purse.findViewById(R.id.tv_purse_recharge).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof RechargeActivity, 3000));
        type(phone.top(), R.id.et_recharge, "50.5");
        phone.top().findViewById(R.id.tv_recharge).performClick();
        assertTrue(phone.waitFor(() -> phone.top() == purse && shows(purse, "50.50"), 5000));
        assertEquals("50.50", user.fees);
    }

    @Test
    public void aBankCardNeedsItsHolderARepeatIsRefusedAndASwipeDeletesTheRow() throws Exception {
        Phone phone = new Phone();
        logIn(phone, "13700120006", 0);
        // Opened directly with menu=true rather than from the cash screen.
        Activity list = phone.start(new Intent(phone.context(), AccountListActivity.class).putExtra("menu", true));
        assertEquals(list.getString(R.string.add_suc), addAlipay(phone, "q6@example.com"));
        assertTrue(phone.waitFor(() -> phone.top() == list && shows(list, "q6@example.com"), 5000));
        // The repeat is refused with account_repeat and leaves the add screen on top, which the
        // next line takes over.
        assertEquals(list.getString(R.string.account_repeat), addAlipay(phone, "q6@example.com"));
        Activity add = phone.top();
        add.findViewById(R.id.rb_add_bank).performClick();
        type(add, R.id.et_add_acc, "6222000011112222");
        type(add, R.id.et_add_acc_name, "工商银行");
        add.findViewById(R.id.tv_add_account).performClick();
        // A bank card without a holder name is refused at once with input_chi_ka_ren.
        assertEquals(add.getString(R.string.input_chi_ka_ren), Phone.lastToast());
        type(add, R.id.et_add_acc_holder, "钱六");
        add.findViewById(R.id.tv_add_account).performClick();
        assertTrue(phone.waitFor(() -> phone.top() == list && shows(list, "工商银行"), 5000));
        // Swiping row 1 reveals its delete action, which is found by its text and then confirmed
        // in the dialog.
        Phone.swipe(list.findViewById(R.id.srlv_base), 1);
        Phone.findText(list, list.getString(R.string.del)).performClick();
        Phone.find(list, "tv_dialog_sure").performClick();
        assertTrue(phone.waitFor(() -> list.getString(R.string.delete_suc).equals(Phone.lastToast()), 5000));
        // Only the bank row goes; the Alipay account added first stays.
        assertFalse(shows(list, "工商银行"));
        assertTrue(shows(list, "q6@example.com"));
    }

    @Test
    public void pointsSpentOnAnOrderAppearInThePointsHistory() throws Exception {
        Phone phone = new Phone();
        Store.User user = logIn(phone, "13700120007", 0);
        // 500 − 120 leaves 380, which the screen must show right after the point_now label, along
        // with the −120 row and its reason.
        Wallet.changePoints(store, user, 500, "注册奖励");
        Wallet.changePoints(store, user, -120, "订单抵扣");
        Activity points = phone.start(PointDetailActivity.class);
        assertTrue(phone.waitFor(() -> shows(points, "-120") && shows(points, "订单抵扣"), 5000));
        assertTrue(shows(points, points.getString(R.string.point_now) + "380"));
    }
}
