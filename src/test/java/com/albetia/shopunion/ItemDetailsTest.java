/*
 * Drives the detail screens for goods, crowdfunding and same-city items against the stub server's
 * store, all in city 18. Helpers seed users, sellers and paid orders straight into the store, and
 * edit the returned objects in place. A detail screen is then started with the id and type extras
 * a list row passes. The tests read its visible text, tap views by id name and wait for toasts.
 * Cases cover joining, following, collecting, comments after a purchase, paged tabs with a failed
 * page, the contract download, the picture browser, the map, and a reload after returning to a
 * screen.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.utils.MD5;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

import host.AppRunner;
import host.Phone;
import stubserver.Details;
import stubserver.Items;
import stubserver.Orders;
import stubserver.Store;
import stubserver.StubServer;

/** Jobs 16-28: the item details, their tabs and what a viewer does there, on items of city 18. */
@RunWith(AppRunner.class)
public class ItemDetailsTest {
    /**
     * The server's store, shared by every helper here. Tests add rows to it or change seeded
     * objects after adding them, and the screens see those changes on their next request.
     */
    private final Store store = StubServer.start().store();

    /** A new user of city 18, logged in on the phone; returns the user id. */
    private String logIn(Phone phone, String tel) {
        // The name ends with the last four of the 11 phone digits. For example, 13700080009
        // becomes 用户0009, the name the bought tab is later expected to show.
        String id = store.addUser(tel, MD5.getMD5(MD5.getMD5("pwd")), "用户" + tel.substring(7), "18");
        // Saving the id on the phone is all the login these tests need; no login screen is used.
        UserInfoUtils.saveUserInfo(phone.context(), "user_id", id);
        return id;
    }

    private String seller(String tel) {
        // Sellers get an empty password because they never log in here; they only own items.
        return store.addUser(tel, "", "卖家" + tel.substring(7), "18");
    }

    /** Opens a detail screen as a list row does, and waits until it shows text. */
    private Activity open(Phone phone, Class<? extends Activity> screen, String id, String type, String text)
            throws Exception {
        // The type extra follows the item kind in every call in this class: "0" for crowdfunding,
        // "1" for goods and "2" for same-city.
        phone.start(new Intent(phone.context(), screen).putExtra("id", id).putExtra("type", type));
        // Eight seconds covers the detail request. If the text never shows, the assertion fails
        // here rather than later.
        assertTrue(phone.waitFor(() -> shows(phone, text), 8000));
        // The screen on top at that moment is returned, and later lookups use it.
        return phone.top();
    }

    private static boolean shows(Phone phone, String text) {
        // Matching is by substring of all visible text, so a number such as "10" can match inside
        // longer text.
        return Phone.visibleText(phone.top()).contains(text);
    }

    private static void click(Phone phone, String id) {
        // Views are found by their id name as a string, on whatever screen is on top at call time.
        Phone.find(phone.top(), id).performClick();
    }

    private static void type(Phone phone, String id, String text) {
        ((TextView) Phone.find(phone.top(), id)).setText(text);
    }

    private static void waitForToast(Phone phone, int text) throws Exception {
        String expected = phone.context().getString(text);
        // Uses startsWith rather than equals, so a toast that adds text after the string still
        // matches. A failure message names the expected text.
        assertTrue(expected, phone.waitFor(() -> Phone.lastToast() != null && Phone.lastToast().startsWith(expected), 8000));
    }

    /** A paid order of an item by a user. */
    private void paidOrder(String kind, String keyId, String userId, int num) {
        Orders.Order order = new Orders.Order();
        // Ids t0, t1 and so on come from the order count, so each stays unique as long as orders
        // are only added.
        order.order_id = "t" + store.orders.size();
        order.kind = kind;
        order.key_id = keyId;
        order.user_id = userId;
        order.buy_num = num;
        // This is the state used for a paid order in these tests. Such an order is what lets a
        // comment through and what fills the bought and joined tabs.
        order.order_state = "2";
        order.add_time = "2026-03-01 10:00:00";
        store.orders.add(order);
    }

    @Test
    public void crowdDetailJoinsOnlyWhileOpen() throws Exception {
        Phone phone = new Phone();
        logIn(phone, "13700080001");
        String seller = seller("13700080002");
        Items.Crowd open = store.addCrowd(seller, "18", "301", "详情众筹台灯", "88.00", "10");
        // Four of ten taken is expected to show as 4/10.
        open.finish_num = 4;
        Activity screen = open(phone, CrowdfuningActivity.class, open.crowd_item_id, "0", "详情众筹台灯");
        String text = Phone.visibleText(screen);
        assertTrue(text, text.contains("认购中") && text.contains("4/10") && text.contains("88.00"));
        // An open project gets a click listener on its action button.
        assertTrue(screen.findViewById(R.id.tv_detail_oper).hasOnClickListeners());

        Items.Crowd later = store.addCrowd(seller, "18", "301", "详情众筹茶具", "66.00", "10");
        // A start date in 2099 means the project has not opened yet. The screen shows the start
        // date, and the action button must get no click listener.
        later.start_time = "2099-05-01 00:00:00";
        later.item_deail = "茶具的项目信息";
        // The wait uses the project info text, so the second screen, not the first, is the one
        // checked.
        screen = open(phone, CrowdfuningActivity.class, later.crowd_item_id, "0", "茶具的项目信息");
        assertTrue(shows(phone, "2099-05-01开始"));
        assertFalse(screen.findViewById(R.id.tv_detail_oper).hasOnClickListeners());
    }

    @Test
    public void goodsDetailShowsSalesDiscountAndTiers() throws Exception {
        Phone phone = new Phone();
        logIn(phone, "13700080003");
        Items.Goods goods = store.addGoods(seller("13700080004"), "18", "101", "详情测试茶叶", "6.00");
        goods.sale_num = 7;
        goods.stock_num = "90";
        goods.discount = "九折";
        Items.Tier tier = new Items.Tier();
        tier.limit_buy_num = "10";
        tier.goods_new_price = "5.50";
        goods.price_list.add(tier);
        Activity screen = open(phone, GoodsDetailActivity.class, goods.goods_id, "1", "详情测试茶叶");
        // The tier price is awaited separately, because it may show later than the name.
        assertTrue(phone.waitFor(() -> shows(phone, "5.50"), 3000));
        String text = Phone.visibleText(screen);
        // "¥6.00" is the base price, and "10" is the tier's minimum buy count.
        assertTrue(text, text.contains("已售7件") && text.contains("九折") && text.contains("库存90件")
                && text.contains("¥6.00") && text.contains("10"));
        assertTrue(screen.findViewById(R.id.tv_detail_oper).hasOnClickListeners());
    }

    @Test
    public void sameCitySupportIsTakenOnceAndListed() throws Exception {
        Phone phone = new Phone();
        logIn(phone, "13700080005");
        Items.SameCity item = store.addSameCity(seller("13700080006"), "18", "102", "详情同城拼箱", "1", "30.00", "10");
        open(phone, SameCityDetailActivity.class, item.same_city_item_id, "2", "详情同城拼箱");
        assertTrue(shows(phone, "30.00") && shows(phone, "进行中"));
        click(phone, "tv_detail_oper");
        // The action button opens the support screen, where a number and a message are entered.
        assertTrue(phone.waitFor(() -> phone.top() instanceof SupportActivity, 3000));
        type(phone, "et_sp_num", "3");
        type(phone, "et_sp_message", "我要三箱");
        click(phone, "tv_sp_sure");
        waitForToast(phone, R.string.support_su);
        assertTrue(phone.waitFor(() -> phone.top() instanceof SameCityDetailActivity, 3000));
        // The support of 3 has raised the finish count on the store's own item object.
        assertEquals(3, item.finish_num);

        click(phone, "tv_detail_oper");
        assertTrue(phone.waitFor(() -> phone.top() instanceof SupportActivity, 3000));
        type(phone, "et_sp_num", "1");
        type(phone, "et_sp_message", "再来一箱");
        click(phone, "tv_sp_sure");
        // A second support by the same user is refused with a toast, and the count stays at 3.
        waitForToast(phone, R.string.support_once);
        assertEquals(3, item.finish_num);

        // Reopening loads the new count, and the updates tab title now counts the single support
        // as (1).
        open(phone, SameCityDetailActivity.class, item.same_city_item_id, "2", "3/10");
        Phone.findText(phone.top(), "动态(1)").performClick();
        // The tab row shows the support's message and its amount as +3.
        assertTrue(phone.waitFor(() -> shows(phone, "我要三箱") && shows(phone, "+3"), 5000));
    }

    @Test
    public void followAndCollectToggle() throws Exception {
        Phone phone = new Phone();
        String me = logIn(phone, "13700080007");
        String seller = seller("13700080008");
        Items.Goods goods = store.addGoods(seller, "18", "101", "详情收藏瓷碗", "12.00");
        open(phone, GoodsDetailActivity.class, goods.goods_id, "1", "详情收藏瓷碗");
        // The first taps follow the seller and collect the goods, and each one is confirmed by its
        // own toast.
        click(phone, "tv_detail_care");
        waitForToast(phone, R.string.user_care);
        click(phone, "tv_detail_collect");
        waitForToast(phone, R.string.collect_has);
        assertTrue(shows(phone, "已收藏"));

        // Reopening must show the collected state again, read back from the server. The same two
        // taps then undo both actions.
        open(phone, GoodsDetailActivity.class, goods.goods_id, "1", "已收藏");
        click(phone, "tv_detail_care");
        waitForToast(phone, R.string.user_uncare);
        click(phone, "tv_detail_collect");
        waitForToast(phone, R.string.coolect_cancel);
        assertFalse(shows(phone, "已收藏"));
        // After the undo, no follow or collect rows of this user remain in the store.
        assertEquals(0, store.attentions.stream().filter(a -> a.user_id.equals(me)).count());
        assertEquals(0, store.collects.stream().filter(c -> c.user_id.equals(me)).count());
    }

    @Test
    public void aCommentNeedsAPurchaseAndThenIsListed() throws Exception {
        Phone phone = new Phone();
        String me = logIn(phone, "13700080009");
        Items.Goods goods = store.addGoods(seller("13700080010"), "18", "101", "详情评论木梳", "20.00");
        open(phone, GoodsDetailActivity.class, goods.goods_id, "1", "详情评论木梳");
        click(phone, "tv_detail_comment");
        assertTrue(phone.waitFor(() -> phone.top() instanceof CommentAddActivity, 3000));
        type(phone, "et_content", "梳子很顺滑");
        click(phone, "tv_comment");
        // With no order the comment is refused, and the app returns to the detail screen.
        waitForToast(phone, R.string.no_buy_no_bb);
        assertTrue(phone.waitFor(() -> phone.top() instanceof GoodsDetailActivity, 3000));

        // An order of 2 pieces lets the same comment through. The same order also gives the bought
        // tab its single row, shown as +2.
        paidOrder("goods", goods.goods_id, me, 2);
        click(phone, "tv_detail_comment");
        assertTrue(phone.waitFor(() -> phone.top() instanceof CommentAddActivity, 3000));
        type(phone, "et_content", "梳子很顺滑");
        click(phone, "tv_comment");
        waitForToast(phone, R.string.add_suc);
        // The new comment appears on the detail screen, and the comment tab title counts it.
        assertTrue(phone.waitFor(() -> shows(phone, "梳子很顺滑") && shows(phone, "评论(1)"), 5000));

        open(phone, GoodsDetailActivity.class, goods.goods_id, "1", "成交记录(1)");
        Phone.findText(phone.top(), "成交记录(1)").performClick();
        // The bought tab lists the buyer's name built from the phone digits, with the number
        // bought.
        assertTrue(phone.waitFor(() -> shows(phone, "用户0009") && shows(phone, "+2"), 5000));
    }

    /** A tab's list on the detail screen, once it shows rows; the tab is tapped by its title. */
    private static ListView tab(Phone phone, String title) throws Exception {
        Phone.findText(phone.top(), title).performClick();
        phone.pass(500); // the pager turns to the tab
        // Rows are counted without footers, so a tab is returned only once its first page has
        // arrived. The title names the tab in a failure message.
        assertTrue(title, phone.waitFor(() -> rows(list(phone)) > 0, 5000));
        return list(phone);
    }

    private static ListView list(Phone phone) {
        View shown = Phone.find(phone.top(), "id_stickynavlayout_innerscrollview");
        // Anything found that is not a ListView counts as no list, and rows() then treats it as
        // empty.
        return shown instanceof ListView ? (ListView) shown : null;
    }

    private static int rows(ListView list) {
        // A missing list or adapter counts as 0. Footer views are subtracted so a loading or error
        // footer is not counted as a row.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** A seller's goods with n comments of the user. */
    static Items.Goods commented(Store store, String seller, String userId, String name, int n) {
        Items.Goods goods = store.addGoods(seller, "18", "101", name, "5.00");
        for (int i = 0; i < n; i++) {
            Details.Comment c = new Details.Comment();
            // Ids start at 900000 plus the current comment count, so each added comment gets the
            // next number.
            c.comment_id = String.valueOf(900000 + store.comments.size());
            c.user_id = userId;
            // Type "1" matches the type extra used for goods screens.
            c.type = "1";
            c.key_id = goods.goods_id;
            c.content = "评论" + i;
            c.add_time = "2026-03-01 10:00:00";
            store.comments.add(c);
        }
        return goods;
    }

    /** A seller's crowdfunding project with n paid orders of the user. */
    private Items.Crowd joined(String seller, String userId, String name, int n) {
        Items.Crowd crowd = store.addCrowd(seller, "18", "301", name, "50.00", "1000");
        for (int i = 0; i < n; i++) {
            // Each paid order is one piece, so n orders give n rows in the updates tab.
            paidOrder("crowd", crowd.crowd_item_id, userId, 1);
        }
        return crowd;
    }

    /** Rows of the tab's list after the finger stopped twice at its end before the next page came. */
    private static int afterTwoStops(Phone phone, String title) throws Exception {
        ListView list = tab(phone, title);
        MainListsTest.stopAtTheEnd(phone, list, 2);
        // 1.5 s lets any next page that the stops requested arrive before the rows are counted.
        phone.pass(1500);
        // With 65 rows on the server, the caller expects 60 here. The tab must still be short of
        // all rows after the two stops.
        return rows(list);
    }

    /** The tab's next page fails, then the failure view's reload: true when the list shows all rows again. */
    private static boolean reloadAfterAFailedPage(Phone phone, String title, int all) throws Exception {
        ListView list = tab(phone, title);
        StubServer server = StubServer.start();
        // While down is set, the next page's request fails and the failure tip shows. The finally
        // clears the flag even when the wait fails, so the steps after it see a working server.
        server.down = true;
        try {
            MainListsTest.stopAtTheEnd(phone, list, 1);
            String failed = phone.context().getString(R.string.loadding_error_tip);
            assertTrue(phone.waitFor(() -> shows(phone, failed), 5000));
        } finally {
            server.down = false;
        }
        // The reload is tapped only after the server is back, so it must succeed.
        click(phone, "ll_loadding_error");
        // True only when the list is shown again with all rows. Here all is 65, so the reload must
        // fetch every row beyond those already shown.
        return phone.waitFor(() -> list.isShown() && rows(list) == all, 5000);
    }

    @Test
    public void theTabsLoadANextPageOnceAndAgainAfterItFailed() throws Exception {
        Phone phone = new Phone();
        String me = logIn(phone, "13700080018");
        String seller = seller("13700080019");
        // Each kind gets 65 rows, more than the first pages show: comments, crowd orders, goods
        // orders and supports.
        Items.Goods goods = commented(store, seller, me, "详情分页茶杯", 65);
        Items.Crowd crowd = joined(seller, me, "详情分页茶壶", 65);
        Items.SameCity item = store.addSameCity(seller, "18", "102", "详情分页拼箱", "1", "30.00", "1000");
        for (int i = 0; i < 65; i++) {
            paidOrder("goods", goods.goods_id, me, 1);
            Details.Support s = new Details.Support();
            // Uses the same id scheme as the comments, based on the number of supports already
            // stored.
            s.support_id = String.valueOf(900000 + store.supports.size());
            s.user_id = me;
            s.same_city_item_id = item.same_city_item_id;
            // Each support is one piece.
            s.support_num = 1;
            s.message = "支持" + i;
            s.add_time = "2026-03-01 10:00:00";
            store.supports.add(s);
        }
        open(phone, GoodsDetailActivity.class, goods.goods_id, "1", "评论(65)");
        // Results are joined into one string, so a single comparison reports every tab at once.
        // Each call also taps its tab, in the order written.
        String rows = "comments " + afterTwoStops(phone, "评论(65)") + " " + reloadAfterAFailedPage(phone, "评论(65)", 65)
                + ", bought " + afterTwoStops(phone, "成交记录(65)");
        open(phone, CrowdfuningActivity.class, crowd.crowd_item_id, "0", "动态(65)");
        rows += ", joined " + afterTwoStops(phone, "动态(65)") + " " + reloadAfterAFailedPage(phone, "动态(65)", 65);
        open(phone, SameCityDetailActivity.class, item.same_city_item_id, "2", "动态(65)");
        rows += ", supported " + afterTwoStops(phone, "动态(65)");
        // The expected string combines 60 rows after two stops on each tab, and true where the
        // reload after a failed page brought the list back to all 65.
        assertEquals("comments 60 true, bought 60, joined 60 true, supported 60", rows);
    }

    @Test
    public void crowdUpdatesListWhoJoined() throws Exception {
        Phone phone = new Phone();
        logIn(phone, "13700080011");
        Items.Crowd crowd = store.addCrowd(seller("13700080012"), "18", "301", "详情动态相机", "99.00", "20");
        // The participant is a different user from the one logged in. The tab must show that
        // user's name with the 5 pieces as +5.
        paidOrder("crowd", crowd.crowd_item_id, store.addUser("13700080013", "", "参与者十三", "18"), 5);
        open(phone, CrowdfuningActivity.class, crowd.crowd_item_id, "0", "动态(1)");
        Phone.findText(phone.top(), "动态(1)").performClick();
        assertTrue(phone.waitFor(() -> shows(phone, "参与者十三") && shows(phone, "+5"), 5000));
    }

    @Test
    public void theRiskPageLoadsFromTheServer() throws Exception {
        Phone phone = new Phone();
        Items.Crowd crowd = store.addCrowd(seller("13700080014"), "18", "301", "详情风险耳机", "49.00", "20");
        // No user is logged in; the risk tab and its page are reached without one.
        open(phone, CrowdfuningActivity.class, crowd.crowd_item_id, "0", "风险提示");
        Phone.findText(phone.top(), "风险提示").performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof SimpleWebActivity, 3000));
        WebView page = phone.top().findViewById(R.id.webview);
        // The web view becomes visible once the page has loaded, and only then is its text read.
        assertTrue(phone.waitFor(() -> page.getVisibility() == View.VISIBLE, 5000));
        assertTrue(Phone.pageText(page).contains("预付款退回余额"));
    }

    @Test
    public void theContractDownloadsThenOpens() throws Exception {
        Phone phone = new Phone();
        Items.Crowd crowd = store.addCrowd(seller("13700080015"), "18", "301", "详情合同音箱", "49.00", "20");
        // Deletes any earlier copy, so the file appearing proves that this download wrote it.
        File contract = new File(ConstantParam.BASE_CACHR_DIR + "众筹合同.docx");
        contract.delete();
        open(phone, CrowdfuningActivity.class, crowd.crowd_item_id, "0", "下载认筹合同");
        click(phone, "tv_crowd_hetong");
        click(phone, "tv_dialog_sure");
        // Polls at most 400 times at 20 ms, about eight seconds, until the file exists.
        for (int i = 0; i < 400 && !contract.exists(); i++) {
            Thread.sleep(20); // the download ends while the screen takes no message yet
        }
        Phone.pressBack(phone.top()); // and the user has left it
        // Lets the phone run what is pending, so the download's result toast can come after the
        // screen was left.
        phone.follow();
        waitForToast(phone, R.string.download_su);
        // The saved file must match the server's file byte for byte, even though the server keeps
        // it under another name.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/web/mobilefiles/认筹合同.docx").toPath()),
                Files.readAllBytes(contract.toPath()));
        open(phone, CrowdfuningActivity.class, crowd.crowd_item_id, "0", "详情合同音箱");
        // With the file already present, the same tap opens it in an outside viewer instead of
        // downloading it.
        click(phone, "tv_crowd_hetong");
        phone.pass(200);
        assertEquals(Intent.ACTION_VIEW, phone.outside.getAction());
        assertEquals("application/msword", phone.outside.getType());
        // The viewer gets a Word document type and a path pointing at the cached copy.
        assertEquals(contract.getPath(), phone.outside.getData().getPath());
    }

    @Test
    public void aTappedPictureOpensTheBrowserThereAndSaves() throws Exception {
        Phone phone = new Phone();
        Items.Goods goods = store.addGoods(seller("13700080016"), "18", "101", "详情图片花瓶", "30.00");
        byte[] png = Files.readAllBytes(new File("stubs/server/web/files/item_goods.png").toPath());
        for (int i = 0; i < 3; i++) {
            // Three pictures make the pager show 1/3 through 3/3.
            store.addPhoto("goods", goods.goods_id, "p.png", png);
        }
        Activity screen = open(phone, GoodsDetailActivity.class, goods.goods_id, "1", "详情图片花瓶");
        ViewPager pictures = screen.findViewById(R.id.viewpager);
        // Jumps to the third picture without animation, so a tap opens the browser on it as 3/3.
        pictures.setCurrentItem(2, false);
        phone.pass(500);
        Phone.tap(pictures);
        assertTrue(phone.waitFor(() -> phone.top() instanceof ImageBrowerActivity && shows(phone, "3/3"), 3000));
        // 1.5 s lets the browser load the picture before saving.
        phone.pass(1500);
        File[] before = new File(ConstantParam.IMAGE_SAVE_CACHE).listFiles();
        click(phone, "tv_base_top_more");
        // The toast ends with the saved path. Cutting from the first slash leaves the text as
        // formatted with an empty argument.
        assertEquals(phone.context().getString(R.string.save_tip, ""), Phone.lastToast().replaceAll("/.*", ""));
        // The folder may not exist before the first save, so a null listing counts as 0 files.
        assertEquals((before == null ? 0 : before.length) + 1, new File(ConstantParam.IMAGE_SAVE_CACHE).listFiles().length);

        // a finger swipes back to the second picture, and save is tapped while the pager still scrolls there
        ViewPager pager = phone.top().findViewById(R.id.viewpager);
        // The swipe runs along the middle height from 10% to 80% of the width, in steps 10 ms
        // apart. A left-to-right swipe moves back one picture.
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.1f, y, 0));
        for (int i = 1; i <= 7; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.1f + i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, pager.getWidth() * 0.8f, y, 0));
        // Save is tapped with no time passed. It must save the picture the pager is settling on,
        // the second one, shown as 2/3.
        click(phone, "tv_base_top_more");
        assertTrue(shows(phone, "2/3"));
        // Two saves in total add two files to the folder.
        assertEquals((before == null ? 0 : before.length) + 2, new File(ConstantParam.IMAGE_SAVE_CACHE).listFiles().length);
    }

    @Test
    public void theMapMarksTheGivenPoint() throws Exception {
        Phone phone = new Phone();
        Activity screen = phone.start(new Intent(phone.context(), MapActivity.class).putExtra("only_show_map", true)
                .putExtra("la", "39.915").putExtra("lo", "116.404").putExtra("title", "收货地点"));
        assertTrue(shows(phone, "收货地点"));
        MapView map = screen.findViewById(R.id.bmapView);
        // Exactly one marker is expected, at the given latitude, with the map centred on the given
        // longitude.
        assertEquals(1, map.getMap().getMarkers().size());
        assertEquals(39.915, map.getMap().getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(116.404, map.getMap().getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void aReloadShowsTheNewContentInTheTabs() throws Exception {
        Phone phone = new Phone();
        String me = logIn(phone, "13700080017");
        // The logged-in user owns this item here.
        Items.Goods goods = store.addGoods(me, "18", "101", "详情重载竹篮", "15.00");
        goods.goods_detail = "旧的说明";
        Activity screen = open(phone, GoodsDetailActivity.class, goods.goods_id, "1", "旧的说明");
        assertEquals(View.GONE, screen.findViewById(R.id.fl_detail_pic).getVisibility()); // no pictures yet
        // The bought tab is selected before the data changes, so the later reload must still
        // refresh the content in the tabs.
        Phone.findText(phone.top(), "成交记录(0)").performClick();
        phone.pass(500);
        // Changes the store's object and adds two pictures while the screen is open; the screen
        // shows neither yet.
        goods.goods_detail = "新的说明";
        byte[] png = Files.readAllBytes(new File("stubs/server/web/files/item_goods.png").toPath());
        store.addPhoto("goods", goods.goods_id, "p.png", png);
        store.addPhoto("goods", goods.goods_id, "p.png", png);
        click(phone, "tv_detail_comment");
        assertTrue(phone.waitFor(() -> phone.top() instanceof CommentAddActivity, 3000));
        // Coming back from the comment screen must make the detail screen load again and pick up
        // the new text and pictures.
        phone.top().onBackPressed();
        assertTrue(phone.waitFor(() -> phone.top() instanceof GoodsDetailActivity && shows(phone, "新的说明"), 5000));
        assertFalse(shows(phone, "旧的说明"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_detail_pic).getVisibility());
        // The two pictures are expected to make both the picture frame and this view visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scv_index).getVisibility());
    }
}
