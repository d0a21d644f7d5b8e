/*
 * Robolectric tests cover the lists a user reaches from the Mine tab: collections, followed users,
 * comments, published and bought goods, and same-city and crowdfunding items. Each test puts
 * records straight into the stub store's lists and logs in by saving a user id. It then opens the
 * screen with the intent extras that screen reads, and swipes, taps and confirms. The results are
 * checked on screen, through toasts, and in the store: order states, removed records and ids kept
 * in `store.hidden`. All users and items are created in city 18.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.shopunion.utils.MD5;
import com.albetia.shopunion.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;
import stubserver.Details;
import stubserver.Items;
import stubserver.Orders;
import stubserver.Store;
import stubserver.StubServer;

/** Jobs 56-64: the user's own lists on the Mine tab, on items of city 18 with names of these tests. */
@RunWith(AppRunner.class)
public class MineListsTest {
    private final Store store = StubServer.start().store();

    /** A new user, logged in on the phone; returns the user id. */
    private String logIn(Phone phone, String tel) {
        // The password is MD5 applied twice, and the nickname is "我" plus the last four digits of
        // the number.
        String id = store.addUser(tel, MD5.getMD5(MD5.getMD5("pwd")), "我" + tel.substring(7), "18");
        UserInfoUtils.saveUserInfo(phone.context(), "user_id", id);
        return id;
    }

    private String seller(String tel) {
        // A second party with an empty password, used as seller, buyer or followed user. Its
        // nickname is "店" plus the last four digits, so "13700110112" shows as "店0112".
        return store.addUser(tel, "", "店" + tel.substring(7), "18");
    }

    /** An order of an item by a user, in a state, with its advance. */
    private Orders.Order order(String kind, String keyId, String userId, int num, String state, String advance) {
        // The ids come from the current order count, which keeps them distinct as long as orders
        // are only added.
        Orders.Order o = new Orders.Order();
        o.order_id = "m" + store.orders.size();
        o.order_sn = "MD" + store.orders.size();
        o.kind = kind;
        o.key_id = keyId;
        o.user_id = userId;
        o.buy_num = num;
        o.goods_price = "10.00";
        // The advance and the total are both set to the advance, so the paid amount equals it.
        o.advence_fees = advance;
        o.total_price = advance;
        o.order_state = state;
        o.add_time = "2026-03-01 10:00:00";
        store.orders.add(o);
        return o;
    }

    /** Opens a screen as the Mine tab does and waits until it shows text. */
    private static Activity open(Phone phone, Intent intent, String text) throws Exception {
        // Waits up to 8 s for the text, because lists fill in from server replies.
        Activity screen = phone.start(intent);
        assertTrue(text, phone.waitFor(() -> shows(screen, text), 8000));
        return screen;
    }

    private static Intent swipeList(Phone phone, Class<? extends Activity> screen) {
        // Opens a screen with both the "menu" and "next" extras set to true.
        return new Intent(phone.context(), screen).putExtra("menu", true).putExtra("next", true);
    }

    private static Intent mine(Phone phone, Class<? extends Activity> screen, String mark) {
        // Opens a screen with the "mark" extra set to the given value.
        return new Intent(phone.context(), screen).putExtra("mark", mark);
    }

    private static boolean shows(Activity screen, String text) {
        return Phone.visibleText(screen).contains(text);
    }

    /** Taps the view showing this text (a tab, a row's button, a menu action, a dialog's button). */
    private static void tapText(Activity screen, String text) {
        View v = Phone.findText(screen, text);
        assertNotNull(text, v);
        // The climb stops at the root, where the parent is no longer a View, so it always ends.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Swipes a row of the shown list with this id open and taps its delete action. */
    private static void swipeDelete(Activity screen, String list, int position) {
        // The swipe opens the row's hidden actions, after which the delete label can be found as
        // text.
        Phone.swipe((AdapterView<?>) Phone.find(screen, list), position);
        tapText(screen, screen.getString(R.string.del));
    }

    private static void waitToast(Phone phone, Activity screen, int text) throws Exception {
        assertTrue(screen.getString(text), phone.waitFor(() -> screen.getString(text).equals(Phone.lastToast()), 8000));
    }

    @Test
    public void collectedItemsAreListedAndASwipeRemovesOne() throws Exception {
        Phone phone = new Phone();
        String me = logIn(phone, "13700110101");
        String shop = seller("13700110102");
        Items.Goods goods = store.addGoods(shop, "18", "101", "藏品青瓷杯", "12.00");
        Items.Crowd crowd = store.addCrowd(shop, "18", "301", "藏品众筹灯", "30.00", "10");
        // Type "1" marks the goods collection and type "0" the crowdfunding one.
        collect(me, "1", goods.goods_id);
        collect(me, "0", crowd.crowd_item_id);
        Activity list = open(phone, swipeList(phone, MyCollectActivity.class), "藏品青瓷杯");
        assertTrue(shows(list, "藏品众筹灯"));
        // Row 1 is the crowdfunding project, as the checks below show.
        swipeDelete(list, "srlv_base", 1);
        waitToast(phone, list, R.string.coolect_cancel);
        assertFalse(shows(list, "藏品众筹灯"));
        assertTrue(shows(list, "藏品青瓷杯"));
        // Cancelling must remove the collect record from the store, not just the row from the
        // list.
        assertTrue(store.collects.stream().noneMatch(c -> c.key_id.equals(crowd.crowd_item_id)));
    }

    private void collect(String userId, String type, String keyId) {
        Details.Collect c = new Details.Collect();
        // The id comes from the list size, so repeated calls give distinct ids.
        c.collect_id = "mc" + store.collects.size();
        c.user_id = userId;
        c.type = type;
        c.key_id = keyId;
        store.collects.add(c);
    }

    @Test
    public void aFollowedUserOpensALetterAndASwipeUnfollows() throws Exception {
        Phone phone = new Phone();
        String me = logIn(phone, "13700110111");
        String shop = seller("13700110112");
        Details.Attention a = new Details.Attention();
        a.user_id = me;
        a.attention_user_id = shop;
        store.attentions.add(a);
        Activity list = open(phone, swipeList(phone, MyAttentionListActivity.class), "店0112");
        tapText(list, "私信");
        // The "私信" action on a followed user's row opens the letter screen for that user.
        assertTrue(phone.waitFor(() -> phone.top() instanceof SendMessageActivity, 3000));
        phone.top().onBackPressed();
        assertTrue(phone.waitFor(() -> phone.top() == list, 3000));
        swipeDelete(list, "srlv_base", 1);
        waitToast(phone, list, R.string.delete_attention_su);
        // Unfollowing deletes this attention record from the store.
        assertFalse(store.attentions.contains(a));
    }

    @Test
    public void myCommentIsListedAndDeletedAfterConfirming() throws Exception {
        Phone phone = new Phone();
        String me = logIn(phone, "13700110121");
        Items.Goods goods = store.addGoods(seller("13700110122"), "18", "101", "点评竹筷", "8.00");
        Details.Comment c = new Details.Comment();
        c.comment_id = "mk1";
        c.user_id = me;
        c.type = "1";
        c.key_id = goods.goods_id;
        c.content = "竹筷很结实";
        c.add_time = "2026-03-02 09:30:00";
        store.comments.add(c);
        Activity list = open(phone, swipeList(phone, MyEvaluateActivity.class), "竹筷很结实");
        // The row shows the comment's date as well as its text.
        assertTrue(shows(list, "2026-03-02"));
        swipeDelete(list, "srlv_base", 1);
        // The delete only happens after the dialog's confirm button is pressed.
        Phone.find(list, "tv_dialog_sure").performClick();
        waitToast(phone, list, R.string.delete_suc);
        assertFalse(store.comments.contains(c));
    }

    @Test
    public void aScrollWhileARefreshLoadsAddsNoPageTwice() throws Exception {
        Phone phone = new Phone();
        String me = logIn(phone, "13700110201");
        // Seeds 31 comments, which makes one full page of 30 and a one-row second page.
        ItemDetailsTest.commented(store, seller("13700110202"), me, "翻页竹筷", 31);
        Activity screen = open(phone, swipeList(phone, MyEvaluateActivity.class), "评论2");
        ListView list = (ListView) Phone.find(screen, "srlv_base");
        MainListsTest.refreshThenScrollToEnd(list);
        phone.pass(1000);
        // Same refresh-and-scroll overlap as on the main lists: the refresh must not leave page
        // two appended or added twice.
        assertEquals(30, MainListsTest.rows(list));
        MainListsTest.scrollToEnd(list);
        assertTrue(phone.waitFor(() -> MainListsTest.rows(list) == 31, 5000));
    }

    @Test
    public void publishedGoodsWithAnOpenOrderCannotBeDeleted() throws Exception {
        Phone phone = new Phone();
        String me = logIn(phone, "13700110131");
        Items.Goods goods = store.addGoods(me, "18", "101", "自营茶叶罐", "25.00");
        // An order in state "1" on my own goods blocks deleting them.
        Orders.Order o = order("goods", goods.goods_id, seller("13700110132"), 1, "1", "25.00");
        Activity screen = open(phone, new Intent(phone.context(), MineGoodActivity.class), "自营茶叶罐");
        swipeDelete(screen, "rlv_plastic_post", 1);
        Phone.find(screen, "tv_dialog_sure").performClick();
        // The refusal toast appears and the goods stay in the store.
        waitToast(phone, screen, R.string.can_not_delete_good);
        assertTrue(store.goods.contains(goods));
        // State "5" is the one a buyer's cancel sets (see the bought-order test), and it no longer
        // blocks deletion.
        o.order_state = "5";
        swipeDelete(screen, "rlv_plastic_post", 1);
        Phone.find(screen, "tv_dialog_sure").performClick();
        waitToast(phone, screen, R.string.delete_suc);
        assertFalse(store.goods.contains(goods));
    }

    @Test
    public void stoppingAnOpenProjectCancelsItsOrdersAndRefundsThePaidAdvance() throws Exception {
        Phone phone = new Phone();
        String me = logIn(phone, "13700110141");
        Items.Crowd crowd = store.addCrowd(me, "18", "301", "众筹停售茶壶", "40.00", "10");
        Store.User payer = store.user(seller("13700110142"));
        // One paid order (state "2", advance 24.00) and one unpaid order (state "1", 12.00).
        Orders.Order paid = order("crowd", crowd.crowd_item_id, payer.id, 2, "2", "24.00");
        Orders.Order unpaid = order("crowd", crowd.crowd_item_id, seller("13700110143"), 1, "1", "12.00");
        // Two supporters are counted, matching the two orders.
        crowd.finish_num = 2;
        Activity screen = open(phone, mine(phone, MySameCityActivity.class, "1"), "众筹停售茶壶");
        assertTrue(shows(screen, screen.getString(R.string.ren_gou_zhong)));
        tapText(screen, screen.getString(R.string.cancel));
        waitToast(phone, screen, R.string.cancle_suc);
        assertTrue(shows(screen, screen.getString(R.string.is_no)));
        // Stopping the project moves both orders, paid or not, to state "6".
        assertEquals("6", paid.order_state);
        assertEquals("6", unpaid.order_state);
        // The payer's fees end at exactly the paid advance; the unpaid order's 12.00 is not
        // credited.
        assertEquals("24.00", payer.fees);
    }

    @Test
    public void anOtherItemWithoutCountListsInProgressAndANotStartedOneIsCancelled() throws Exception {
        Phone phone = new Phone();
        String me = logIn(phone, "13700110151");
        // An item of class "0" with no target count. It must list as in progress with a 0%
        // progress.
        store.addSameCity(me, "18", "0", "同城帮搬书柜", "3", "0.0", "0");
        Items.SameCity later = store.addSameCity(me, "18", "102", "同城团购米粉", "1", "5.00", "20");
        // Start and end lie far ahead, so this item has not started yet.
        later.start_time = "2099-05-01 08:00:00";
        later.end_time = "2099-05-02 08:00:00";
        Activity screen = open(phone, mine(phone, MySameCityActivity.class, "0"), "同城帮搬书柜");
        assertTrue(shows(screen, screen.getString(R.string.qita)) && shows(screen, "0%"));
        tapText(screen, screen.getString(R.string.cancel));
        waitToast(phone, screen, R.string.cancle_suc);
        // The cancel must reach the not-started item.
        assertTrue(later.cancelled);
        assertTrue(shows(screen, screen.getString(R.string.is_no)));
    }

    @Test
    public void aSupportedItemIsListedUnderJoinedAndASwipeTakesItOff() throws Exception {
        Phone phone = new Phone();
        String me = logIn(phone, "13700110161");
        Items.SameCity item = store.addSameCity(seller("13700110162"), "18", "102", "同城拼单核桃", "1", "9.00", "50");
        Details.Support s = new Details.Support();
        s.support_id = "ms1";
        s.user_id = me;
        s.same_city_item_id = item.same_city_item_id;
        // Seven supported units, matched by the item's finished count.
        s.support_num = 7;
        store.supports.add(s);
        item.finish_num = 7;
        // An item of my own on the same screen, so the joined tab must show only supported items.
        store.addSameCity(me, "18", "102", "同城自办茶会", "2", "3.00", "10");
        Activity screen = open(phone, mine(phone, MySameCityActivity.class, "0"), "同城拼单核桃");
        tapText(screen, screen.getString(R.string.my_join));
        phone.pass(1000);
        swipeDelete(screen, "rlv_plastic_post", 1);
        Phone.find(screen, "tv_dialog_sure").performClick();
        waitToast(phone, screen, R.string.delete_suc);
        assertFalse(shows(screen, "同城拼单核桃"));
        // Deleting from the joined list removes the row but keeps the support record in the store.
        assertTrue(store.supports.contains(s));
    }

    @Test
    public void aBoughtRowIsNotDeletedWhileAnotherBuyerHasOrdersOfTheGoods() throws Exception {
        Phone phone = new Phone();
        String me = logIn(phone, "13700110171");
        Items.Goods goods = store.addGoods(seller("13700110172"), "18", "101", "共买槐花蜜", "30.00");
        // My order is in state "5" while the other buyer's order is in state "4".
        Orders.Order mine = order("goods", goods.goods_id, me, 1, "5", "30.00");
        Orders.Order theirs = order("goods", goods.goods_id, seller("13700110173"), 1, "4", "30.00");
        Activity screen = open(phone, new Intent(phone.context(), MineGoodActivity.class), "共买槐花蜜");
        tapText(screen, screen.getString(R.string.my_bought));
        phone.pass(1000);
        swipeDelete(screen, "rlv_plastic_post", 1);
        Phone.find(screen, "tv_dialog_sure").performClick();
        waitToast(phone, screen, R.string.can_not_delete_good_order);
        // After the refusal, neither order's id may be hidden.
        assertFalse(store.hidden.contains(mine.order_id) || store.hidden.contains(theirs.order_id));
    }

    @Test
    public void anUnpaidBoughtOrderIsCancelledShowsAsCancelledAndIsDeleted() throws Exception {
        Phone phone = new Phone();
        String me = logIn(phone, "13700110181");
        Items.Goods goods = store.addGoods(seller("13700110182"), "18", "101", "买到的粗陶碗", "15.00");
        // Two units at 15.00 give 30.00, and state "1" shows as awaiting payment.
        Orders.Order o = order("goods", goods.goods_id, me, 2, "1", "30.00");
        Activity screen = open(phone, new Intent(phone.context(), MineGoodActivity.class), "买到的粗陶碗");
        tapText(screen, screen.getString(R.string.my_bought));
        phone.pass(1000);
        assertTrue(shows(screen, "待付款"));
        tapText(screen, screen.getString(R.string.cancel));
        waitToast(phone, screen, R.string.cancle_suc);
        // Cancelling sets the order to state "5", shown as cancelled.
        assertEquals("5", o.order_state);
        assertTrue(shows(screen, "已取消"));
        swipeDelete(screen, "rlv_plastic_post", 1);
        Phone.find(screen, "tv_dialog_sure").performClick();
        waitToast(phone, screen, R.string.delete_suc);
        assertFalse(shows(screen, "买到的粗陶碗"));
        // Deleting hides the order for this user by adding its id to `hidden`, while the order
        // itself stays in the store.
        assertTrue(store.hidden.contains(o.order_id) && store.orders.contains(o));
    }

    @Test
    public void aShippedProjectOrderIsConfirmedByTheBuyer() throws Exception {
        Phone phone = new Phone();
        String shop = logIn(phone, "13700110191");
        String buyer = seller("13700110192");
        // A project with a target of 2, filled by the single order of two units.
        Items.Crowd crowd = store.addCrowd(shop, "18", "301", "众筹发货竹席", "20.00", "2");
        Orders.Order o = order("crowd", crowd.crowd_item_id, buyer, 2, "2", "20.00");
        crowd.finish_num = 2;
        Activity started = open(phone, mine(phone, MySameCityActivity.class, "1"), "众筹发货竹席");
        tapText(started, started.getString(R.string.send_good));
        // Shipping moves the paid order from state "2" to "3" and marks the project shipped.
        waitToast(phone, started, R.string.send_good_suc);
        assertEquals("3", o.order_state);
        assertTrue(crowd.shipped);

        // Saving the buyer's id switches the phone to that user without logging in again.
        UserInfoUtils.saveUserInfo(phone.context(), "user_id", buyer);
        Activity joined = open(phone, mine(phone, MySameCityActivity.class, "1"), "众筹发货竹席");
        tapText(joined, joined.getString(R.string.my_join));
        phone.pass(1000);
        tapText(joined, joined.getString(R.string.make_good_sure));
        waitToast(phone, joined, R.string.get_good);
        // The buyer's confirmation of receipt moves the order to state "4".
        assertEquals("4", o.order_state);
    }
}
