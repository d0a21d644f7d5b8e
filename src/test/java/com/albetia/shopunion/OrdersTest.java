/*
 * Drives the order flow on a simulated phone against a stub server whose store each test both
 * fills and reads back. A user and goods are put straight into the store, and the order screen is
 * opened with a JSON copy of the item. Taps then lead on to the pay screen and the order detail.
 * The helpers run in the order logIn, goods, orderScreen, placeGoodsOrder, while lastOrder, shows
 * and click read results back from the screen and the store. WXPayTools.payByTest is static state
 * shared by all tests and is cleared after each one.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.albetia.shopunion.fragment.MyStartZhongChouFragment;
import com.albetia.shopunion.model.CrowdDetailModel;
import com.albetia.shopunion.model.GoodsDetailModel;
import com.albetia.shopunion.utils.MD5;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.google.gson.Gson;

import net.sourceforge.simcpux.WXPayTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import host.AppRunner;
import host.Phone;
import stubserver.Addresses;
import stubserver.Items;
import stubserver.Orders;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.Wallet;

/** Jobs 36-39: placing an order, paying it, the payment result and the order detail. */
@RunWith(AppRunner.class)
public class OrdersTest {
    /**
     * Shared converter for orderScreen's JSON round trip, which turns a store item into the app's
     * model class.
     */
    private static final Gson GSON = new Gson();
    /**
     * Each test instance holds the store of the stub server that StubServer.start returns; users,
     * goods and crowds are added to it and orders are read back from it.
     */
    private final Store store = StubServer.start().store();

    @After
    public void noPayer() {
        // The hook is static, so one set by aCrowdOrderPaidOnlineOpensMyCrowdfunding would
        // otherwise pay the orders of every later test; the tests that expect an unpaid online
        // answer run with it null.
        WXPayTools.payByTest = null;
    }

    /** A new user of this phone number, logged in on the phone; with a default receiving address when asked. */
    private Store.User logIn(Phone phone, String tel, boolean address) {
        // The stored password is MD5 applied twice to "abc123". Names take their suffix from the
        // number: "13700100001".substring(7) gives "0001", hence the receiver "收货0001" that the
        // screens show.
        Store.User user = store.user(store.addUser(tel, MD5.getMD5(MD5.getMD5("abc123")), "单" + tel, "1"));
        // Writing the new id into the app's user info logs the phone in without going through the
        // login screen.
        UserInfoUtils.saveUserInfo(phone.context(), "user_id", user.id);
        if (address) {
            // The true flag makes it the default address; withoutAnAddressTheOrderAsksForOne
            // passes false so the user has none.
            Addresses.Address a = Addresses.add(store, user.id, "1", "收货" + tel.substring(7), "北京市东城区", true);
            a.latitude = "39.93";
            a.longitude = "116.42";
        }
        return user;
    }

    /** Goods at 10.00, 9.00 from 2 pieces and 8.00 from 3, 20 in stock, half paid first, freight 5. */
    private Items.Goods goods(String name) {
        // Worked prices: one piece is 10.00, two are 2 × 9.00 = 18.00, three are 3 × 8.00 = 24.00.
        // With rate 0.5 and 5.00 freight, three pieces give a total of 24 + 5 = 29.00 and an
        // advance of 24 × 0.5 + 5 = 17.00.
        Items.Goods g = store.addGoods("1", "1", "101", name, "10.00");
        g.stock_num = "20";
        g.advance_rate = "0.5";
        g.logistics_fees = "5.00";
        // Each tier is a minimum count with its unit price; a test can clear price_list so every
        // count is charged at 10.00.
        for (String[] tier : new String[][] {{"2", "9.00"}, {"3", "8.00"}}) {
            Items.Tier t = new Items.Tier();
            t.limit_buy_num = tier[0];
            t.goods_new_price = tier[1];
            g.price_list.add(t);
        }
        return g;
    }

    /** The order screen for an item, as its detail page's buy (type 0) or join (type 1) button opens it. */
    private Activity orderScreen(Phone phone, Object item, Class<? extends Serializable> model, int type)
            throws Exception {
        // Serializing the store item and parsing it as the model class gives the model the detail
        // page would pass, with fields matched by name.
        Intent intent = new Intent(phone.context(), ToOrderActivity.class)
                .putExtra("model", GSON.fromJson(GSON.toJson(item), model)).putExtra("type", type);
        Activity screen = phone.start(intent);
        // Waits up to 3 s for the address row to become visible before handing the screen back.
        phone.waitFor(() -> screen.findViewById(R.id.rl_address).getVisibility() == View.VISIBLE, 3000);
        return screen;
    }

    /** A goods order for three placed on the order screen; returns the pay screen. */
    private Activity placeGoodsOrder(Phone phone, Items.Goods g) throws Exception {
        // One add tap takes the count to three, as the first test shows, so the order's advance is
        // 17.00.
        Activity screen = orderScreen(phone, g, GoodsDetailModel.class, 0);
        screen.findViewById(R.id.tv_order_add).performClick();
        screen.findViewById(R.id.tv_sure_to_pay).performClick();
        // The pay screen must be on top; the 500 ms pause gives it time to fill in before callers
        // read its balance and points.
        assertTrue(phone.waitFor(() -> phone.top() instanceof PayActivity, 5000));
        phone.pass(500);
        return phone.top();
    }

    private Orders.Order lastOrder(Store.User user) {
        // Keeps overwriting, so the result is the user's last order in the store's iteration
        // order, or null when the user has none.
        Orders.Order last = null;
        for (Orders.Order o : store.orders) {
            if (o.user_id.equals(user.id)) {
                last = o;
            }
        }
        return last;
    }

    /** The back key on the top screen, until the one below shows. */
    private static void back(Phone phone) throws Exception {
        // Remembering the top screen first lets the wait tell when a different one has come up;
        // the test fails if none does within 3 s.
        Activity top = phone.top();
        top.onBackPressed();
        assertTrue(phone.waitFor(() -> phone.top() != top, 3000));
    }

    private static boolean shows(Activity screen, String text) {
        // Matches a substring of all visible text, so "￥17.0（含运费￥5.0）" also passes inside
        // "订单总额：￥17.0（含运费￥5.0）".
        return Phone.visibleText(screen).contains(text);
    }

    private static String click(Phone phone, Activity screen, int id) throws Exception {
        // Resetting the shadow toasts first makes the result the toast this tap produced, not an
        // earlier one; if none comes within 5 s, whatever lastToast gives then fails the caller's
        // assertEquals.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        phone.waitFor(() -> Phone.lastToast() != null, 5000);
        return Phone.lastToast();
    }

    @Test
    public void aGoodsOrderForThreeTakesTheTierPriceAndIsUnpaid() throws Exception {
        Phone phone = new Phone();
        Store.User user = logIn(phone, "13700100001", true);
        Items.Goods g = goods("订单测试苹果一");
        Activity screen = orderScreen(phone, g, GoodsDetailModel.class, 0);
        // Before any tap the total reads 23.0, which is 2 × 9.00 + 5.00 freight.
        assertTrue(shows(screen, "收货0001") && shows(screen, "￥23.0（含运费￥5.0）"));
        screen.findViewById(R.id.tv_order_add).performClick();
        // After one add: unit price 8.0 of the three-piece tier, total 3 × 8 + 5 = 29.0, advance
        // 24 × 0.5 + 5 = 17.0.
        assertTrue(shows(screen, "\u00a58.0") && shows(screen, "￥29.0（含运费￥5.0）") && shows(screen, "￥17.0（含运费￥5.0）"));
        ((EditText) screen.findViewById(R.id.et_order_other)).setText("下午送");
        screen.findViewById(R.id.tv_sure_to_pay).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof PayActivity, 5000));
        // The pay screen asks for the advance, not the total.
        assertTrue(phone.waitFor(() -> shows(phone.top(), "订单总额：￥17.0（含运费￥5.0）"), 3000));
        Orders.Order o = lastOrder(user);
        // One string holds what the server stored: tier price, count, total, advance, state "1"
        // (unpaid), the memo typed above and the address detail.
        assertEquals("8.00 3 29.00 17.00 1 下午送 1号", String.join(" ", o.goods_price, "" + o.buy_num,
                o.total_price, o.advence_fees, o.order_state, o.memo, o.address_detail));
    }

    @Test
    public void payingWithBalanceAndPointsLowersThemAndMarksTheOrderPaid() throws Exception {
        Phone phone = new Phone();
        Store.User user = logIn(phone, "13700100002", true);
        // Neither the 15.00 balance nor the 250 points covers the 17.00 advance alone; the balance
        // leaves 2.00 for the points.
        Wallet.changeFees(store, user, 15, "充值", Wallet.RECHARGE, "");
        Wallet.changePoints(store, user, 250, "注册奖励");
        Items.Goods g = goods("订单测试苹果二");
        Activity pay = placeGoodsOrder(phone, g);
        assertTrue(shows(pay, "15.00") && shows(pay, "250"));
        pay.findViewById(R.id.cb_order_balance).performClick();
        pay.findViewById(R.id.et_order_integral).performClick();
        ListView points = (ListView) Phone.find(pay, "lv_car_color");
        points.performItemClick(points.getChildAt(2), 2, 2); // 200 points
        pay.findViewById(R.id.cb_order_integral).performClick();
        pay.findViewById(R.id.cb_order_integral).performClick(); // points picked but not used: 2.00 is left
        // With the points box off, only the balance pays, so the tap asks for a pay way and the
        // store's balance, points and order state stay as they were.
        assertEquals(pay.getString(R.string.select_pay_way), click(phone, pay, R.id.tv_pay));
        assertEquals("15.00 250 1", user.fees + " " + user.score + " " + lastOrder(user).order_state);
        pay.findViewById(R.id.cb_order_integral).performClick();
        // The 200 points cover the remaining 2.00, so 100 points count as 1.00 here.
        assertTrue(shows(pay, "还需支付：￥0.00"));
        assertEquals(pay.getString(R.string.pay_su), click(phone, pay, R.id.tv_pay));
        assertTrue(pay.isFinishing());
        // After paying: balance 15 - 15 = 0.00, points 250 - 200 = 50, order state "2".
        assertEquals("0.00 50 2", user.fees + " " + user.score + " " + lastOrder(user).order_state);
        // The three pieces move from stock to sales: 20 - 3 = 17.
        assertEquals("3 17", g.sale_num + " " + g.stock_num);
    }

    @Test
    public void withoutTheUsersPointsThePointsFieldSaysHeHasNone() throws Exception {
        Phone phone = new Phone();
        UserInfoUtils.saveUserInfo(phone.context(), "user_id", "9999"); // the server knows no such user
        // The pay screen is opened directly with the extras the order screen would pass, without
        // placing an order.
        Activity pay = phone.start(new Intent(phone.context(), PayActivity.class)
                .putExtra("total", "17.0").putExtra("send_fees", "5.0").putExtra("order_id", "1"));
        phone.pass(500);
        // With no points known for that user, tapping the points field toasts integral_no.
        assertEquals(pay.getString(R.string.integral_no), click(phone, pay, R.id.et_order_integral));
    }

    @Test
    public void anOnlinePaymentAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        Phone phone = new Phone();
        Store.User user = logIn(phone, "13700100003", true);
        Activity pay = placeGoodsOrder(phone, goods("订单测试苹果三"));
        // A pay tap before choosing a way is refused; with WeChat chosen and payByTest left null,
        // the tap gives the failure toast.
        assertEquals(pay.getString(R.string.select_pay_way), click(phone, pay, R.id.tv_pay));
        pay.findViewById(R.id.ll_wechat).performClick();
        assertEquals(pay.getString(R.string.wx_pay_fa), click(phone, pay, R.id.tv_pay));
        // The pay screen stays open and the order stays at state "1".
        assertFalse(pay.isFinishing());
        assertEquals("1", lastOrder(user).order_state);
    }

    @Test
    public void aPayScreenLeftBeforeHearsNothingOfTheNextPayment() throws Exception {
        Phone phone = new Phone();
        logIn(phone, "13700100010", true);
        // The first pay screen is kept so the wait below can tell the second one apart from it.
        Activity left = placeGoodsOrder(phone, goods("订单测试苹果十"));
        back(phone);
        // Back on the order screen, a second tap places another order and opens a new pay screen.
        phone.top().findViewById(R.id.tv_sure_to_pay).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof PayActivity && phone.top() != left, 5000));
        Activity pay = phone.top();
        phone.pass(500);
        pay.findViewById(R.id.ll_wechat).performClick();
        assertEquals(pay.getString(R.string.wx_pay_fa), click(phone, pay, R.id.tv_pay));
        phone.pass(500);
        // click reset the toast count before the pay tap, so a count of exactly one means the pay
        // screen left earlier showed nothing for this payment.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void goodsWithoutTiersAreOrderedAtTheirPriceUpToTheStock() throws Exception {
        Phone phone = new Phone();
        Store.User user = logIn(phone, "13700100011", true);
        Items.Goods g = goods("订单测试苹果十一");
        // Without tiers every count is charged at 10.00: one piece gives 10 + 5 = 15.0 total and
        // 10 × 0.5 + 5 = 10.0 advance, two pieces give 2 × 10 + 5 = 25.0.
        g.price_list.clear();
        Activity screen = orderScreen(phone, g, GoodsDetailModel.class, 0);
        assertTrue(shows(screen, "￥15.0（含运费￥5.0）") && shows(screen, "￥10.0（含运费￥5.0）"));
        screen.findViewById(R.id.tv_order_add).performClick();
        assertTrue(shows(screen, "￥25.0（含运费￥5.0）"));
        screen.findViewById(R.id.tv_sure_to_pay).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof PayActivity, 5000));
        assertEquals("10.00 2 25.00", lastOrder(user).goods_price + " " + lastOrder(user).buy_num + " " + lastOrder(user).total_price);
    }

    @Test
    public void withoutAnAddressTheOrderAsksForOne() throws Exception {
        Phone phone = new Phone();
        Store.User user = logIn(phone, "13700100004", false);
        Activity screen = orderScreen(phone, goods("订单测试苹果四"), GoodsDetailModel.class, 0);
        // The refusal comes before any order is stored, so lastOrder finds none for the user.
        assertEquals(screen.getString(R.string.choose_address), click(phone, screen, R.id.tv_sure_to_pay));
        assertEquals(null, lastOrder(user));
    }

    @Test
    public void aCrowdOrderAboveTheMaximumOrASecondJoinIsRefused() throws Exception {
        Phone phone = new Phone();
        logIn(phone, "13700100005", true);
        Items.Crowd c = store.addCrowd("1", "1", "301", "订单测试充电宝五", "20.00", "100");
        // A maximum of five shares, so six is refused with a message naming that maximum.
        c.max_buy_num = "5";
        Activity screen = orderScreen(phone, c, CrowdDetailModel.class, 1);
        screen.findViewById(R.id.cb_agree).performClick();
        ((EditText) screen.findViewById(R.id.et_order_count)).setText("6");
        assertEquals("最多认购5份", click(phone, screen, R.id.tv_sure_to_pay));
        ((EditText) screen.findViewById(R.id.et_order_count)).setText("5");
        screen.findViewById(R.id.tv_sure_to_pay).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof PayActivity, 5000));
        // Back on the same order screen with the count still at 5, a second order for the same
        // crowd is refused as already joined.
        back(phone);
        assertEquals(screen.getString(R.string.have_join), click(phone, screen, R.id.tv_sure_to_pay));
    }

    @Test
    public void aCrowdOrderPaidOnlineOpensMyCrowdfunding() throws Exception {
        Phone phone = new Phone();
        Store.User user = logIn(phone, "13700100006", true);
        Items.Crowd c = store.addCrowd("1", "1", "301", "订单测试充电宝六", "20.00", "100");
        c.max_buy_num = "5";
        Activity screen = orderScreen(phone, c, CrowdDetailModel.class, 1);
        screen.findViewById(R.id.cb_agree).performClick();
        screen.findViewById(R.id.tv_sure_to_pay).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof PayActivity, 5000));
        Activity pay = phone.top();
        pay.findViewById(R.id.ll_wechat).performClick();
        // Set after the pay way is chosen and before the pay tap; the hook receives the order
        // number and marks that order paid in the store through Wallet.paid.
        WXPayTools.payByTest = orderNo -> Wallet.paid(store, orderNo);
        pay.findViewById(R.id.tv_pay).performClick();
        // A paid crowd order leads to MySameCityActivity, whose pager's first page must be
        // MyStartZhongChouFragment.
        assertTrue(phone.waitFor(() -> phone.top() instanceof MySameCityActivity, 5000));
        ViewPager pages = phone.top().findViewById(R.id.vp_msc_list);
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(0) instanceof MyStartZhongChouFragment);
        assertEquals("2", lastOrder(user).order_state);
        // One paid join raises the crowd's finish count to 1.
        assertEquals(1, c.finish_num);
    }

    /** The order detail screen of a goods order, as the bought list opens it. */
    private Activity detail(Phone phone, Orders.Order o) throws Exception {
        Activity screen = phone.start(new Intent(phone.context(), OrderDetailActivity.class)
                .putExtra("order_id", o.order_id).putExtra("mark", 1));
        // Waiting for the order number on screen means the detail has loaded from the server
        // before the test reads it.
        assertTrue(phone.waitFor(() -> shows(screen, o.order_sn), 5000));
        return screen;
    }

    @Test
    public void theOrderDetailPaysConfirmsReceiptAndOpensTheMapAndTheItem() throws Exception {
        Phone phone = new Phone();
        Store.User user = logIn(phone, "13700100007", true);
        Wallet.changeFees(store, user, 20, "充值", Wallet.RECHARGE, "");
        Items.Goods g = goods("订单测试苹果七");
        // Places an unpaid 17.00 order and backs out, so the detail can be opened on its own.
        placeGoodsOrder(phone, g);
        back(phone);
        Orders.Order o = lastOrder(user);
        Activity screen = detail(phone, o);
        assertTrue(shows(screen, "待付款") && shows(screen, "订单测试苹果七") && shows(screen, "￥17.00"));
        screen.findViewById(R.id.tv_order_detail_pay).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof PayActivity, 3000));
        phone.top().findViewById(R.id.cb_order_balance).performClick();
        phone.top().findViewById(R.id.tv_pay).performClick();
        // Paying from the detail comes back to that same detail screen showing the paid state; the
        // balance drops 20 - 17 = 3.00.
        assertTrue(phone.waitFor(() -> phone.top() == screen && shows(screen, "已付款"), 5000));
        assertEquals("2 3.00", o.order_state + " " + user.fees);
        assertFalse(shows(screen, screen.getString(R.string.cancel)));

        // A state set straight in the store reaches only a newly opened detail, which is why a
        // second detail screen is started.
        o.order_state = "3"; // the seller ships it
        Activity shipped = detail(phone, o);
        assertTrue(shows(shipped, shipped.getString(R.string.make_good_sure)));
        // Confirming receipt moves the order from state "3" to "4" and hides the confirm button.
        assertEquals(shipped.getString(R.string.get_good), click(phone, shipped, R.id.tv_order_detail_alter));
        assertEquals("4", o.order_state);
        assertFalse(shows(shipped, shipped.getString(R.string.make_good_sure)));
        shipped.findViewById(R.id.ll_order_detail_loca).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof MapActivity, 3000));
        // The map shows the order's receiver, "收货0007" from logIn.
        assertTrue(shows(phone.top(), "收货0007"));
        back(phone);
        shipped.findViewById(R.id.ll_order_detail_good).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof GoodsDetailActivity, 3000));
        // The item row opens the goods detail with the goods id as its "id" extra.
        assertEquals(g.goods_id, phone.top().getIntent().getStringExtra("id"));
    }

    @Test
    public void anUnpaidOrderIsCancelledButOnePaidMeanwhileIsNot() throws Exception {
        Phone phone = new Phone();
        Store.User user = logIn(phone, "13700100008", true);
        Items.Goods g = goods("订单测试苹果八");
        placeGoodsOrder(phone, g);
        // Backing out and tapping again on the order screen places a second order, so the user has
        // two unpaid ones.
        back(phone);
        Orders.Order first = lastOrder(user);
        phone.top().findViewById(R.id.tv_sure_to_pay).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof PayActivity, 5000));
        Orders.Order second = lastOrder(user);

        Activity screen = detail(phone, first);
        assertEquals(screen.getString(R.string.cancle_suc), click(phone, screen, R.id.tv_order_detail_alter));
        // Cancelling sets state "5" and hides both the cancel and the pay button.
        assertEquals("5", first.order_state);
        assertTrue(shows(screen, screen.getString(R.string.is_no)));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_order_detail_alter).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_order_detail_pay).getVisibility());

        // This detail opens while the order is still unpaid; the store then marks it paid, so the
        // screen still offers cancelling, and the server's refusal keeps state "2".
        Activity stale = detail(phone, second);
        assertTrue(Wallet.paid(store, second.order_sn)); // paid online meanwhile
        assertEquals(stale.getString(R.string.can_not_cancle_good), click(phone, stale, R.id.tv_order_detail_alter));
        assertEquals("2", second.order_state);
    }
}
