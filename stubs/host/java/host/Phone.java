// Part of the host that runs the app on Robolectric in place of a phone: the phone that hosts the app.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.albetia.shopunion.wheelview.WheelView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

/**
 * What the host does for the app, no more than a phone would: it installs it (grants the
 * manifest's permissions, gives the device an id), starts screens, lets time pass, and shows what
 * is on the screen. The stub server runs beside it.
 */
public class Phone {
    public static final String DEVICE_ID = "860000000000001";
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The request code each screen was started with by the one below it; -1 for none. */
    private final List<Integer> requestCodes = new ArrayList<>();
    /** The screens under another one: paused and stopped, as the phone does when a screen covers them. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** The latest start of something outside the app (a chooser, the gallery, the installer...), or null. */
    public Intent outside;
    /** The request code of outside, -1 when not started for a result. */
    private int outsideRequestCode = -1;
    /** For each web view of the app: what it was last asked to load, and the text of that page. */
    private static final Map<WebView, String[]> pages = new WeakHashMap<>();

    public Phone() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(DEVICE_ID);
        // The native graphics library looks up its Java classes on first use; doing that once here,
        // on the main thread, keeps the app's image threads from racing on it (an abort otherwise).
        File png = File.createTempFile("warm", ".png");
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(png));
        BitmapFactory.decodeFile(png.getPath());
        png.delete();
    }

    public Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts a screen, as the launcher or another app would. */
    public Activity start(Intent intent) {
        return start(intent, -1);
    }

    private Activity start(Intent intent, int requestCode) {
        ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (below != null && !stopped.contains(below)) {
            below.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent);
        screens.add(c);
        requestCodes.add(requestCode);
        c.setup();
        if (below != null && stopped.add(below)) {
            below.stop();
        }
        return c.get();
    }

    public Activity start(Class<? extends Activity> cls) {
        return start(new Intent(context(), cls));
    }

    /** The phone is turned: the screen on top saves its state, is destroyed and made again from it. */
    public Activity rotate() {
        ActivityController<? extends Activity> c = screens.get(screens.size() - 1);
        c.recreate();
        return c.get();
    }

    /** The screen on top. */
    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /**
     * Lets up to maxMillis of real and app time pass, in steps, while the app's worker threads and
     * its main looper run; stops early when done() holds. Screens the app opens are started and
     * finished screens closed as it goes; while screens still open or close, time goes on.
     */
    public boolean waitFor(BooleanSupplier done, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean moved = follow();
            if (top() != null) {
                frame(top().getWindow().getDecorView());
            }
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end && !moved) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    public void pass(long millis) throws InterruptedException {
        waitFor(() -> false, millis);
    }

    /**
     * Starts what the top screen started, and drops the screens that finished; a screen started
     * for a result hands its result to the one that started it, as it comes back to the front.
     * True when a screen opened or closed.
     */
    public boolean follow() {
        Activity top = top();
        if (top == null) {
            return false;
        }
        boolean moved = false;
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        shadowOf(top).getNextStartedActivity(); // the same start, in the plain list
        Intent next = started == null ? null : started.intent;
        if (next != null && next.getComponent() == null) {
            // no screen of the app: the phone would open another app
            outside = next;
            outsideRequestCode = started.requestCode;
            next = null;
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = screens.get(i);
            if (c.get().isFinishing()) {
                moved = true;
                if (!stopped.remove(c)) {
                    c.pause().stop();
                }
                c.destroy();
                screens.remove(i);
                int requestCode = requestCodes.remove(i);
                if (i == screens.size() && i > 0 && next == null) {
                    ActivityController<? extends Activity> below = screens.get(i - 1);
                    stopped.remove(below);
                    below.restart();
                    if (requestCode >= 0) {
                        shadowOf(below.get()).callOnActivityResult(requestCode,
                                shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    }
                    below.resume();
                }
            }
        }
        if (next != null) {
            moved = true;
            start(next, started.requestCode);
        }
        if (top() == null) {
            return moved;
        }
        loadPages(top().getWindow().getDecorView());
        // the system tells the app which of its screens is in front
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top().getComponentName();
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        return moved;
    }

    /**
     * The gallery or the camera app hands back a picture, as the phone's own would: the camera
     * writes it where the app asked, the gallery answers with its address. The top screen gets
     * the result of the pick or capture that it started last.
     */
    public void answerPhoto(File picture) throws Exception {
        if (outside == null || outsideRequestCode < 0) {
            throw new IllegalStateException("no screen asked for a picture");
        }
        Intent data = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.getAction())) {
            Uri target = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(picture.toPath(), new File(target.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            data.setData(Uri.fromFile(picture.getAbsoluteFile()));
        }
        int requestCode = outsideRequestCode;
        outside = null;
        outsideRequestCode = -1;
        shadowOf(top()).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
    }

    /**
     * A finger turns the wheels of the date and time picker on top (year, month, day, hour,
     * minute) to a time written "yyyy-MM-dd HH:mm": it drags each wheel slowly until the row of
     * its value sits in the middle, then lets go.
     */
    public static void pickTime(Activity activity, String time) {
        String[] ids = {"year", "month", "day", "hour", "min"};
        String[] values = time.trim().split("[- :]+");
        for (int i = 0; i < ids.length; i++) {
            WheelView wheel = (WheelView) find(activity, ids[i]);
            int target = -1;
            for (int row = 0; row < wheel.getAdapter().getItemsCount(); row++) {
                if (Integer.parseInt(wheel.getAdapter().getItem(row)) == Integer.parseInt(values[i])) {
                    target = row;
                }
            }
            if (target < 0) {
                throw new IllegalArgumentException("the " + ids[i] + " wheel has no " + values[i]);
            }
            float y = wheel.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            // an upward drag brings the later rows into the middle
            float step = target > wheel.getCurrentItem() ? -2 : 2;
            for (int moves = 0; wheel.getCurrentItem() != target; moves++) {
                if (moves > 50_000) {
                    throw new IllegalStateException("the " + ids[i] + " wheel does not turn");
                }
                y += step;
                t += 100;
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
            }
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger taps the map on the screen where it shows this position. */
    public static void tapMap(Activity activity, double latitude, double longitude) {
        MapView map = (MapView) find(activity, "bmapView");
        var p = map.getMap().getProjection().toScreenLocation(new LatLng(latitude, longitude));
        if (p.x < 0 || p.y < 0 || p.x >= map.getWidth() || p.y >= map.getHeight()) {
            throw new IllegalArgumentException(latitude + "," + longitude + " is not on the shown map");
        }
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** A finger swipes a row of a list from right to left, as a swipe-menu list wants to open. */
    public static void swipe(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new IllegalArgumentException("row " + position + " is not on the screen");
        }
        float y = row.getTop() + row.getHeight() / 2f;
        float from = list.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * list.getWidth() * 0.08f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, from - list.getWidth() * 0.8f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        frame(list.getRootView());
    }

    /** The display draws a frame of the screen (returned): what scrolls by itself (an opening menu, a pager turning to a tab) moves on. */
    private static Bitmap frame(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The back key, pressed and let go: the screen on top gets it as the phone hands it on. */
    public static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * A finger taps the notification the app posted last, in the status bar: its intent is sent,
     * and an auto-cancel notification goes away.
     */
    public void openNotification() throws PendingIntent.CanceledException {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] posted = manager.getActiveNotifications();
        if (posted.length == 0) {
            throw new IllegalStateException("no notification");
        }
        StatusBarNotification last = posted[posted.length - 1];
        Notification n = last.getNotification();
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(last.getTag(), last.getId());
        }
        if (n.contentIntent != null) {
            n.contentIntent.send();
        }
    }

    /** A finger taps the middle of a view; what lies under it there (e.g. a page of a pager) gets the tap. */
    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shown view with exactly this text where the finger lands (popup, dialog, then screen), or null. */
    public static View findText(Activity activity, String text) {
        return onTop(activity, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())
                && !besideScreen(v));
    }

    /**
     * A view laid out beside what its groups show (a swipe row's closed menu, a pager's other page,
     * also the menu of a row there) is not where a finger can land; one below it is scrolled to.
     */
    private static boolean besideScreen(View v) {
        float left = 0;
        float right = v.getWidth();
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            View group = (View) c.getParent();
            float shift = c.getLeft() + c.getTranslationX() - group.getScrollX();
            left += shift;
            right += shift;
            if (right <= 0 || left >= group.getWidth()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The web engine's part: a web view asked to load a page gets it (from the stub server or
     * wherever the address points) and tells its client that the page finished or failed, as
     * the phone's engine does. Nothing is drawn; the page's text is kept for pageText.
     */
    private static void loadPages(View v) {
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
            String url = shadowOf(web).getLastLoadedUrl();
            String asked = url + "|" + (data == null ? "" : System.identityHashCode(data));
            String[] page = pages.get(web);
            if ((url == null && data == null) || (page != null && page[0].equals(asked))) {
                return;
            }
            String text = data != null && url == null ? data.data : fetch(url);
            pages.put(web, new String[] {asked, text == null ? "" : text});
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (client != null && text != null) {
                client.onPageFinished(web, url);
            } else if (client != null) {
                client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "cannot load", url);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                loadPages(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The body of a web address, or null when it does not answer 200. */
    private static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The text a web view shows (its page without the markup), or null when it loaded nothing. */
    public static String pageText(WebView web) {
        String[] page = pages.get(web);
        return page == null ? null
                : page[1].replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1>|<[^>]+>", " ").replaceAll("\\s+", " ").trim();
    }

    /** The latest toast's text, or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if ((text == null || text.isEmpty()) && toast.getView() != null) {
            StringBuilder b = new StringBuilder();
            collect(toast.getView(), b);
            text = b.toString().trim();
        }
        return text;
    }

    /** The texts a user sees on the screen, in order, with a dialog or popup on top if one shows. */
    public static String visibleText(Activity activity) {
        StringBuilder b = new StringBuilder();
        collect(activity.getWindow().getDecorView(), b);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            b.append(" || dialog: ");
            collect(dialog.getWindow().getDecorView(), b);
        }
        PopupWindow popup = popup();
        if (popup != null) {
            b.append(" || popup: ");
            collect(popup.getContentView(), b);
        }
        return b.toString().trim();
    }

    /** The popup window showing on top, or null. */
    public static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /**
     * The view with this id name where the user's finger lands: in the popup or dialog on top if
     * one shows and holds it, else on the screen. Null when there is none.
     */
    public static View find(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) {
            return null;
        }
        return onTop(activity, v -> v.getId() == id && (v.getWidth() == 0 || !besideScreen(v)));
    }

    /** The first shown view that is wanted where the finger lands: in the popup, the dialog on top, then the screen. */
    private static View onTop(Activity activity, Predicate<View> wanted) {
        PopupWindow popup = popup();
        View v = popup == null ? null : shown(popup.getContentView(), wanted);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (v == null && dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            v = shown(dialog.getWindow().getDecorView(), wanted);
        }
        return v != null ? v : shown(activity.getWindow().getDecorView(), wanted);
    }

    /** The first wanted view that is shown (not inside a hidden tab or section), or null. */
    private static View shown(View v, Predicate<View> wanted) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (wanted.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = shown(g.getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText();
            if (t.getTransformationMethod() != null) {
                text = new StringBuilder(t.getTransformationMethod().getTransformation(text, t));
            }
            if (v instanceof EditText && text.length() == 0 && t.getHint() != null) {
                text = "[" + t.getHint() + "]";
            }
            if (text.length() > 0) {
                b.append(text.toString().replace('\n', ' ')).append(" | ");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), b);
            }
        }
    }

    /** Saves what the screen shows as a PNG. */
    public static void screenshot(Activity activity, File file) throws Exception {
        Bitmap bitmap = frame(activity.getWindow().getDecorView());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
