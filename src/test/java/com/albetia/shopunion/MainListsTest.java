/*
 * Robolectric tests drive the app's main tabs and its search screen against a stub server. Each
 * test seeds goods or crowdfunding items into the shared store, touches lists and filter popups,
 * then polls until the expected rows, text or toast appear. The helpers imitate a finger: `drag`
 * sends one down, twenty evenly spaced moves, a resting move and an up, and `scrollToEnd` repeats
 * drags. `stopAtTheEnd` instead calls the list's own scroll listener to report an idle stop at the
 * bottom. `rows` counts only data rows, so a page size such as 30 can be compared directly.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.albetia.shopunion.utils.UserInfoUtils;

import host.AppRunner;
import host.Phone;
import stubserver.Store;
import stubserver.StubServer;

/** Jobs 11-15: the list tabs, their filter popups and the search. */
@RunWith(AppRunner.class)
public class MainListsTest {
    /**
     * The stub server's data; tests add users and items here before opening the screen that
     * fetches them.
     */
    private final Store store = StubServer.start().store();

    private static boolean shows(Activity screen, String text) {
        // Delegates to MainActivityTest so both suites judge visible text in the same way.
        return MainActivityTest.shows(screen, text);
    }

    /** Taps a row of the popup's list, as a finger on it would. */
    private static void pick(Activity screen, String list, int position) {
        ListView lv = (ListView) Phone.find(screen, list);
        // getChildAt takes an index among the laid-out rows, not an adapter position, so the first
        // visible position is subtracted; for example, position 7 with first visible 4 is child 3.
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
    }

    /** The rows a list shows, without the refresh header and the "more" footer. */
    static int rows(ListView list) {
        // The adapter's count includes the refresh header and the paging footer, so both are
        // subtracted. A list with no adapter has loaded nothing and counts 0.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A finger drags the list slowly between two heights (fractions of it) and rests before it lets go. */
    static void drag(ListView list, float from, float to) {
        // All points lie on the vertical centre line. The heights are fractions of the list, so on
        // an 800-pixel list a drag from 0.9 to 0.1 runs from y 720 to y 80.
        float x = list.getWidth() / 2f;
        float y0 = list.getHeight() * from;
        float y1 = list.getHeight() * to;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves at 50 ms intervals cover the distance in one second, each advancing a
            // twentieth of it (32 pixels in the example above).
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 20, 0));
        }
        // A last move at the same point 300 ms later makes the finger rest, so the release carries
        // no fling speed.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_MOVE, x, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, y1, 0));
    }

    /** The finger scrolls the list up until its end shows; stopping there asks for the next page. */
    static void scrollToEnd(ListView list) {
        // At most 30 drags, so a list that never reaches its end cannot loop forever. The loop
        // stops as soon as the list cannot scroll further down.
        for (int i = 0; i < 30 && list.canScrollVertically(1); i++) {
            drag(list, 0.9f, 0.1f);
        }
    }

    /**
     * The finger pulls the list down to refresh it and, while that loads (the app's looper does
     * not run meanwhile), scrolls to the end, where a full page asks for the next one.
     */
    static void refreshThenScrollToEnd(ListView list) throws InterruptedException {
        // A downward drag from near the top pulls the refresh header.
        drag(list, 0.1f, 0.9f);
        // Sleeping blocks the test thread, which is the one the app's looper runs on, so the
        // refresh reply is not handled before the scroll that follows.
        Thread.sleep(2000);
        scrollToEnd(list);
        // Gives the requests started by the scroll time to finish before the caller lets the
        // looper run again.
        Thread.sleep(2000);
    }

    /** 30 goods of a key word in city 15 (one of them a snack), and one of another word. */
    private Activity searchScreen(Phone phone, String word) {
        // Twenty-nine goods in class 101 plus the class-102 snack give 30 names containing
        // word+"梨". The last item contains only word+"桃", so searching it matches one row.
        for (int i = 1; i < 30; i++) {
            store.addGoods("1", "15", "101", word + "梨" + i, "5.00");
        }
        store.addGoods("1", "15", "102", word + "梨零食", "5.00");
        store.addGoods("1", "15", "101", word + "桃", "6.00");
        // The city is saved before the screen starts, so the search runs in city 15, where the
        // goods were added.
        UserInfoUtils.saveUserInfo(phone.context(), "city_id", "15");
        return phone.start(new Intent(phone.context(), SearchListActivity.class).putExtra("mark", 2));
    }

    private static void search(Phone phone, Activity screen, String words, int rows) throws Exception {
        ((EditText) screen.findViewById(R.id.et_main_top_search)).setText(words);
        screen.findViewById(R.id.tv_main_top_search).performClick();
        ListView list = screen.findViewById(R.id.lv_main_base);
        // Waits until the list holds exactly the expected row count, not just at least one row.
        assertTrue(words, phone.waitFor(() -> rows(list) == rows && shows(screen, words), 5000));
    }

    /** The finger moves the list to its end and lets go, as many times as given, before the page comes. */
    static void stopAtTheEnd(Phone phone, ListView list, int times) throws Exception {
        // Jumps to the last position, which includes the footer. The pause lets the list lay out
        // there.
        list.setSelection(list.getCount() - 1);
        phone.pass(300);
        // Reads the app's own listener from the ListView's private field, so the idle event goes
        // exactly where a real stop would deliver it. Calling it `times` times repeats the stop
        // before any reply is handled.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        for (int i = 0; i < times; i++) {
            listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    private static boolean toast(Activity screen, int text) {
        // Compares against the most recent toast only.
        return screen.getString(text).equals(Phone.lastToast());
    }

    @Test
    public void aFailedPageComesAtTheNextStopAnEmptyOneEndsTheListAndAFilterStartsAgain() throws Exception {
        Phone phone = new Phone();
        for (int i = 0; i < 60; i++) {
            // Sixty goods in city 13 make two full pages of 30.
            store.addGoods("1", "13", "101", "长沙分页" + i, "1.00");
        }
        StubServer server = StubServer.start();
        try {
            Activity main = MainActivityTest.main(phone, store, "13700060104", "13");
            main.findViewById(R.id.rb_main_goods).performClick();
            assertTrue(phone.waitFor(() -> shows(main, "长沙分页59"), 5000));
            ListView list = (ListView) Phone.find(main, "lv_main_base");
            assertEquals(30, rows(list));
            // While `down` is set, the next page request fails, which must give the network-error
            // toast.
            server.down = true;
            stopAtTheEnd(phone, list, 1);
            assertTrue(phone.waitFor(() -> toast(main, R.string.net_error), 5000));
            server.down = false;
            // The retry after the failure must load page 2, bringing the list to 60 rows.
            stopAtTheEnd(phone, list, 1);
            assertTrue(phone.waitFor(() -> rows(list) == 60, 5000));
            // A third stop receives an empty page. It must show the no-more-data toast and remove
            // the footer, so no further page is asked for.
            stopAtTheEnd(phone, list, 1);
            assertTrue(phone.waitFor(() -> toast(main, R.string.no_more_data), 5000));
            assertEquals(0, list.getFooterViewsCount());

            Phone.find(main, "ll_filter_order").performClick();
            // Choosing an ordering reloads from page one, so the list drops back to 30 rows even
            // though paging had ended.
            pick(main, "lv_left", 2);
            assertTrue(phone.waitFor(() -> list.isShown() && rows(list) == 30, 5000));
        } finally {
            // Clearing the flag in `finally` means a failed assertion cannot leave the server
            // down.
            server.down = false;
        }
    }

    @Test
    public void aClassFilterNarrowsTheCrowdfundingListAndAllRestoresIt() throws Exception {
        Phone phone = new Phone();
        // The two projects differ only in class (301 and 702), so the class filter decides which
        // of them shows.
        store.addCrowd("1", "15", "301", "青岛手机众筹", "10.00", "10");
        store.addCrowd("1", "15", "702", "青岛小说众筹", "20.00", "10");
        Activity main = MainActivityTest.main(phone, store, "13700060101", "15");
        main.findViewById(R.id.rb_main_crowdfunding).performClick();
        assertTrue(phone.waitFor(() -> shows(main, "青岛手机众筹") && shows(main, "青岛小说众筹"), 5000));

        Phone.find(main, "ll_filter_class").performClick();
        pick(main, "lv_left", 3); // 数码, then its child 手机
        pick(main, "lv_right", 1);
        assertTrue(phone.waitFor(() -> !shows(main, "青岛小说众筹") && shows(main, "青岛手机众筹"), 5000));

        Phone.find(main, "ll_filter_class").performClick();
        pick(main, "lv_left", 0); // 全部
        assertTrue(phone.waitFor(() -> shows(main, "青岛手机众筹") && shows(main, "青岛小说众筹"), 5000));
    }

    @Test
    @Config(qualifiers = "w320dp-h360dp") // a small phone: the class list scrolls
    public void theClassPickedInTheScrolledClassListIsTheOneMarked() throws Exception {
        Phone phone = new Phone();
        store.addCrowd("1", "15", "701", "青岛教材众筹", "15.00", "10");
        Activity main = MainActivityTest.main(phone, store, "13700060104", "15");
        main.findViewById(R.id.rb_main_crowdfunding).performClick();
        assertTrue(phone.waitFor(() -> shows(main, "青岛教材众筹"), 5000));
        Phone.find(main, "ll_filter_class").performClick();
        assertTrue(phone.waitFor(() -> ((ListView) Phone.find(main, "lv_left")).getChildCount() > 0, 3000));
        ListView left = (ListView) Phone.find(main, "lv_left");
        left.scrollListBy(left.getHeight()); // a finger scrolls the classes up to the last one
        phone.pass(200);
        // After the scroll, adapter positions and child indexes differ by `first`.
        int first = left.getFirstVisiblePosition();
        // If the list had not scrolled, child index and position would coincide and the check
        // below would prove nothing.
        assertTrue(first > 0);
        pick(main, "lv_left", 7); // 图书, which has children
        int marked = main.getResources().getColor(R.color.layout_bg);
        for (int i = 0; i < left.getChildCount(); i++) {
            int color = ((ColorDrawable) left.getChildAt(i).findViewById(R.id.ll_class).getBackground()).getColor();
            // Only the child whose adapter position (first + i) is 7 may carry the marked
            // background.
            assertEquals("row " + (first + i), first + i == 7, color == marked);
        }
    }

    @Test
    public void aKeyWordSearchFindsOneGoodsItem() throws Exception {
        Phone phone = new Phone();
        store.addGoods("1", "15", "101", "青岛樱桃", "30.00");
        store.addGoods("1", "15", "101", "青岛海带", "8.00");
        MainActivityTest.main(phone, store, "13700060102", "15");
        Activity search = phone.start(new Intent(phone.context(), SearchListActivity.class).putExtra("mark", 2));
        ((android.widget.EditText) search.findViewById(R.id.et_main_top_search)).setText("樱桃");
        search.findViewById(R.id.tv_main_top_search).performClick();
        assertTrue(phone.waitFor(() -> shows(search, "青岛樱桃"), 5000));
        // The other item, seeded in the same city and class, must not match the key word.
        assertFalse(shows(search, "青岛海带"));
    }

    @Test
    public void aNewSearchOrFilterStartsAtPageOneAndAnEmptyPageEndsThePaging() throws Exception {
        Phone phone = new Phone();
        Activity screen = searchScreen(phone, "翻页");
        ListView list = screen.findViewById(R.id.lv_main_base);
        search(phone, screen, "翻页梨", 30);
        // Exactly 30 goods match, so the second page comes back empty.
        scrollToEnd(list); // page 2 is empty: the footer goes, no further page is asked for
        assertTrue(phone.waitFor(() -> list.getFooterViewsCount() == 0, 5000));
        Phone.find(screen, "ll_filter_class").performClick();
        pick(screen, "lv_left", 1); // 食品, then its child 零食
        pick(screen, "lv_right", 2);
        // Class 102 holds only the snack, so the filtered list has exactly one row.
        assertTrue(phone.waitFor(() -> rows(list) == 1 && shows(screen, "翻页梨零食"), 5000));

        Phone.find(screen, "ll_filter_class").performClick();
        pick(screen, "lv_left", 0); // 全部
        assertTrue(phone.waitFor(() -> rows(list) == 30, 5000));
        scrollToEnd(list);
        phone.pass(1000);
        // The peach search must return its one row. That row comes from page one, even though the
        // list had paged to its end just before.
        search(phone, screen, "翻页桃", 1);
    }

    @Test
    public void aScrollWhileARefreshLoadsAddsNoPageTwice() throws Exception {
        Phone phone = new Phone();
        Activity screen = searchScreen(phone, "重叠");
        // A 31st match means a second page with one row exists.
        store.addGoods("1", "15", "101", "重叠梨三十一", "5.00");
        ListView list = screen.findViewById(R.id.lv_main_base);
        search(phone, screen, "重叠梨", 30);
        refreshThenScrollToEnd(list);
        phone.pass(1000);
        // After the refresh and the overlapping scroll settle, only page one may be listed: no
        // page appended during the refresh, and none added twice.
        assertEquals(30, rows(list));
        scrollToEnd(list);
        // A plain scroll afterwards still fetches page two, which brings the list to 31 rows.
        assertTrue(phone.waitFor(() -> rows(list) == 31, 5000));
    }

    @Test
    public void anEmptySameCityListShowsTheNoDataState() throws Exception {
        Phone phone = new Phone();
        // This test seeds nothing for city 14, so the same-city tab has nothing to list.
        Activity main = MainActivityTest.main(phone, store, "13700060103", "14");
        main.findViewById(R.id.rb_main_local).performClick();
        String noData = main.getString(R.string.no_data);
        assertTrue(phone.waitFor(() -> shows(main, noData), 5000));
    }
}
