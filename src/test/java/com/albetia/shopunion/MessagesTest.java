/*
 * Robolectric tests cover the message centre, private letters, message details, notification
 * settings, followed classes and push, all against the stub server's store. Each test seeds users,
 * goods, orders or notices and "logs in" by saving a user id. It then drives the top screen
 * through helpers that click views by id or by shown text. Results are checked both on screen (tab
 * counts, read marks, toasts) and in the store's notice list. `waitForToast` resets the shadow
 * toast after each match, so a later wait cannot succeed on a stale toast.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.albetia.shopunion.data.DataManager;
import com.albetia.shopunion.utils.MD5;
import com.albetia.shopunion.utils.UserInfoUtils;

import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.AppRunner;
import host.Phone;
import stubserver.Items;
import stubserver.Messages;
import stubserver.Orders;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.Wallet;

/** Jobs 65-73: the message centre, letters, message detail, settings, followed classes and push. */
@RunWith(AppRunner.class)
public class MessagesTest {
    /**
     * Shared store of the stub server for this test instance.
     */
    private final Store store = StubServer.start().store();

    /** A new user of this phone number; returns the user id. */
    private String user(String tel) {
        // The password is stored as MD5 applied twice. The nickname is "信" plus the last four
        // digits, so "13700130002" becomes "信0002", which is the name the letter test passes.
        return store.addUser(tel, MD5.getMD5(MD5.getMD5("abc123")), "信" + tel.substring(7), "1");
    }

    /** A new user with one notice: a followed user has new goods; returns the user id. */
    private String noticed(String tel, String sellerTel, String goodsName) {
        String me = user(tel);
        // The seller is created on the spot, and its goods go into class 602.
        Items.Goods goods = store.addGoods(user(sellerTel), "1", "602", goodsName, "9.00");
        // Gives `me` one notice of kind NEW about those goods, with the given title and text.
        Messages.notify(store, me, Messages.NEW, "2", goods.goods_id, "玩具有新发布", "积木上新");
        return me;
    }

    private static void logIn(Phone phone, String userId) {
        // Saving the user id is all the app needs to treat the user as logged in; no login screen
        // is involved.
        UserInfoUtils.saveUserInfo(phone.context(), "user_id", userId);
    }

    private static boolean shows(Phone phone, String text) {
        return Phone.visibleText(phone.top()).contains(text);
    }

    private static void click(Phone phone, String id) {
        Phone.find(phone.top(), id).performClick();
    }

    private static void tapText(Phone phone, String text) throws Exception {
        // Waits up to 3 s for the text, because screens fill in from server replies.
        assertTrue(text, phone.waitFor(() -> Phone.findText(phone.top(), text) != null, 3000));
        View shown = Phone.findText(phone.top(), text);
        // A label inside a row or tab is often not clickable itself, so the climb goes up to the
        // ancestor that handles the click.
        while (!shown.isClickable()) {
            shown = (View) shown.getParent(); // the touch goes on to the view that takes it
        }
        shown.performClick();
    }

    private static void item(Phone phone, String id, int position) {
        AdapterView<?> list = (AdapterView<?>) Phone.find(phone.top(), id);
        // Converts the adapter position to a child index, as the list's own click would.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private static void waitForToast(Phone phone, int text) throws Exception {
        String expected = phone.context().getString(text);
        assertTrue(expected, phone.waitFor(() -> expected.equals(Phone.lastToast()), 8000));
        // Clearing the toast lets a later wait see only toasts shown after this point.
        ShadowToast.reset();
    }

    @Test
    public void aLetterIsSentListedOpenedAndDeletedBySwipe() throws Exception {
        Phone phone = new Phone();
        String sender = user("13700130001");
        String recipient = user("13700130002");
        logIn(phone, sender);
        phone.start(new Intent(phone.context(), SendMessageActivity.class).putExtra("id", recipient)
                .putExtra("name", "信0002"));
        click(phone, "tv_send_send");
        // An empty letter is refused with a toast before anything is sent.
        waitForToast(phone, R.string.msg_is_null);
        ((TextView) Phone.find(phone.top(), "et_send_content")).setText("明天来取货");
        click(phone, "tv_send_send");
        waitForToast(phone, R.string.send_suc);
        // After a successful send the screen finishes, leaving no activity on top.
        assertEquals(null, phone.top());

        logIn(phone, recipient);
        Activity centre = phone.start(MessageActivity.class);
        // The recipient's letters tab shows its unread count in the label.
        assertTrue(phone.waitFor(() -> shows(phone, "私信(1)"), 8000));
        tapText(phone, "私信(1)");
        phone.pass(500); // the pager turns to the tab
        assertTrue(phone.waitFor(() -> shows(phone, "信0001") && shows(phone, "未读"), 5000));
        item(phone, "rlv_plastic_post", 1);
        assertTrue(phone.waitFor(() -> phone.top() instanceof SystemMessageDetailActivity
                && "明天来取货".equals(Phone.pageText(phone.top().findViewById(R.id.wv_msg_message))), 5000));
        Phone.pressBack(phone.top());
        // Returning from the detail refreshes the centre: the count drops to 0 and the row turns
        // to read.
        assertTrue(phone.waitFor(() -> phone.top() == centre && shows(phone, "私信(0)") && shows(phone, "已读"), 5000));
        // A swipe on row 1 reveals the row's delete action, which is tapped by its text below.
        Phone.swipe((AdapterView<?>) Phone.find(centre, "rlv_plastic_post"), 1);
        tapText(phone, centre.getString(R.string.del));
        waitForToast(phone, R.string.delete_suc);
        assertFalse(shows(phone, "信0001"));
    }

    @Test
    public void aNoticeIsListedReadAndItsCountDrops() throws Exception {
        Phone phone = new Phone();
        String me = noticed("13700130003", "13700130004", "消息积木");
        Orders.Order order = new Orders.Order();
        // Order id and number are built from the current order count, so each added order gets
        // distinct values.
        order.order_id = "m" + store.orders.size();
        order.order_sn = "DDM" + store.orders.size();
        order.kind = Orders.GOODS;
        order.key_id = store.addGoods(me, "1", "602", "消息拼图", "8.00").goods_id;
        order.user_id = user("13700130011");
        order.buy_num = 2;
        store.orders.add(order);
        // The payment must succeed for the seller to get a second message, shown as "我的(1)".
        assertTrue(Wallet.paid(store, order.order_sn)); // the buyer paid online
        logIn(phone, me);
        Activity centre = phone.start(MessageActivity.class);
        assertTrue(phone.waitFor(() -> shows(phone, "通知(1)") && shows(phone, "我的(1)"), 8000));
        item(phone, "rlv_plastic_post", 1);
        assertTrue(phone.waitFor(() -> phone.top() instanceof GoodsDetailActivity && shows(phone, "消息积木"), 8000));
        Phone.pressBack(phone.top());
        assertTrue(phone.waitFor(() -> phone.top() == centre && shows(phone, "通知(0)"), 5000));
        tapText(phone, "我的(1)");
        phone.pass(500);
        item(phone, "rlv_plastic_post", 1);
        assertTrue(phone.waitFor(() -> phone.top() instanceof SystemMessageDetailActivity
                && ("订单" + order.order_sn + "（消息拼图 × 2）已付款").equals(Phone.pageText(phone.top().findViewById(R.id.wv_msg_message))), 5000));
        Phone.pressBack(phone.top());
        assertTrue(phone.waitFor(() -> phone.top() == centre && shows(phone, "我的(0)"), 5000));
        // Every notice of this user must end in state "2" after being opened; other users' notices
        // are not checked.
        assertTrue(store.notices.stream().allMatch(n -> !n.user_id.equals(me) || n.state.equals("2")));
    }

    @Test
    public void theMessageCentreRebuiltByTheSystemStillCounts() throws Exception {
        Phone phone = new Phone();
        String me = noticed("13700130012", "13700130013", "重建积木");
        logIn(phone, me);
        // Built directly with a controller so that `recreate` can be called on it.
        ActivityController<MessageActivity> centre = Robolectric.buildActivity(MessageActivity.class).setup();
        assertTrue(phone.waitFor(() -> Phone.visibleText(centre.get()).contains("通知(1)"), 8000));
        centre.recreate(); // a configuration change: the system rebuilds the screen and its tabs
        assertTrue(phone.waitFor(() -> Phone.visibleText(centre.get()).contains("通知(1)"), 8000));
    }

    /** Another user's phone publishes goods through the app's own call; true when the server took them. */
    private static boolean publishGoods(String userId, String classId, String name) {
        return DataManager.publishGoods("39.9", "116.4", "北京", "", "", "", "1", "0.3", "1", name, "", "0", "1",
                "10.00", "5", userId, classId, name, null).contains("100");
    }

    @Test
    public void aSwitchTurnedOffIsKeptByTheServerAndItsNoticesStop() throws Exception {
        Phone phone = new Phone();
        String me = user("13700130005");
        String seller = user("13700130006");
        logIn(phone, me);
        phone.start(new Intent(phone.context(), GoodsDetailActivity.class)
                .putExtra("id", store.addGoods(seller, "1", "602", "关注开关拼图", "5.00").goods_id).putExtra("type", "1"));
        assertTrue(phone.waitFor(() -> shows(phone, "关注开关拼图"), 8000));
        click(phone, "tv_detail_care");
        // Following the seller from the goods detail is what makes their new goods notify `me`.
        waitForToast(phone, R.string.user_care);
        assertTrue(publishGoods(seller, "101", "关注开关苹果"));
        // Exactly one notice for `me` after the first publish, so the follow produced it.
        assertEquals(1, store.notices.stream().filter(n -> n.user_id.equals(me)).count());

        Activity set = phone.start(SetActivity.class);
        assertTrue(phone.waitFor(() -> shows(phone, "我关注的人有新动态"), 8000));
        click(phone, "tv_set_mine_follow");
        waitForToast(phone, R.string.alter_suc);
        click(phone, "tv_set_ring");
        // The ring switch is kept on the phone only, as the saved value "sound" of "0".
        assertEquals("0", UserInfoUtils.getUserInfo(set, "sound"));
        assertTrue(publishGoods(seller, "101", "关注开关香蕉"));
        // With the follow switch off, the second publish must add no notice, so the count stays at
        // 1.
        assertEquals(1, store.notices.stream().filter(n -> n.user_id.equals(me)).count());
    }

    @Test
    public void aFollowedClassShowsCheckedAndItsNewItemMakesANotice() throws Exception {
        Phone phone = new Phone();
        String me = user("13700130007");
        logIn(phone, me);
        Activity set = phone.start(SetActivity.class);
        assertTrue(phone.waitFor(() -> shows(phone, "关注类别有新发布"), 8000));
        click(phone, "ll_set_add_follow");
        assertTrue(phone.waitFor(() -> phone.top() instanceof AddFollowActivity && shows(phone, "玩具"), 8000));
        tapText(phone, "玩具");
        waitForToast(phone, R.string.add_suc);
        View tag = Phone.findText(phone.top(), "玩具");
        // The check mark sits in the same parent view as the class name.
        assertEquals(View.VISIBLE, ((View) tag.getParent()).findViewById(R.id.iv_tag).getVisibility());
        Phone.pressBack(phone.top());
        assertTrue(phone.waitFor(() -> phone.top() == set && Phone.find(set, "tagview") != null && shows(phone, "玩具"), 5000));

        assertTrue(publishGoods(user("13700130008"), "602", "关注类别积木"));
        // Publishing in class 602 by an unrelated user must create one type-"2" notice for `me`.
        assertEquals(1, store.notices.stream().filter(n -> n.user_id.equals(me) && n.type.equals("2")).count());
    }

    @Test
    public void aGoodsPushPostsANotificationThatOpensTheGoods() throws Exception {
        Phone phone = new Phone();
        logIn(phone, user("13700130009"));
        Items.Goods goods = store.addGoods(user("13700130010"), "1", "602", "推送积木", "9.00");
        phone.start(MainActivity.class);
        // Lets the main screen finish starting before the push arrives.
        phone.pass(1000);
        assertTrue(XGPushManager.deliver(phone.context(), "新品", "推送积木上新",
                "{\"push_type\":\"2\",\"log_id\":\"" + goods.goods_id + "\",\"info_id\":\"0\"}"));
        phone.pass(500);
        phone.openNotification();
        assertTrue(phone.waitFor(() -> phone.top() instanceof GoodsDetailActivity && shows(phone, "推送积木"), 8000));
    }
}
