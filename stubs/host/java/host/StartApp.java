// Part of the host that runs the app on Robolectric in place of a phone: the start command.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.albetia.shopunion.StartActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/**
 * The start command: starts the stub server and launches the app's launcher screen on the host,
 * follows the screens the app opens, and saves a PNG of each in target/screens while printing its
 * visible text. The user's touches can be given as -Dsteps="step;step;...", each one of
 * type:id=text, sms:id (types the last code the server sent to the phone number typed last),
 * click:id, item:id=position, search:id=text, back (the back key), wait:millis, push:custom content
 * (the push service hands the app's receiver a message), notification (taps the notification the
 * app posted last), photo:file (the gallery or camera that the app
 * opened hands back that picture), swipe:id=position (a finger swipes that list row to the left),
 * text:shown text (taps the view showing it), tap:id (a finger taps the middle of that view, e.g. the
 * page a pager shows). A view is looked for in the popup or dialog on top
 * first, then on the screen.
 * For the date and time picker and the map: time:yyyy-MM-dd HH:mm (a finger turns the wheels of the
 * picker on top to that time) and map:latitude,longitude (a finger taps the map where it shows that
 * position).
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    private final File dir = new File("target/screens");
    private int shot;
    private String phoneNumber = "";

    @Test
    public void run() throws Exception {
        Phone phone = new Phone();
        Activity launcher = phone.start(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(phone.context(), StartActivity.class));
        show(launcher, "start");
        phone.pass(1500);
        show(phone.top(), "opened");
        phone.pass(2000);
        show(phone.top(), "loaded");
        String steps = System.getProperty("steps", "");
        Intent outside = null;
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            do_(phone, step.trim());
            phone.pass(1500);
            show(phone.top(), step);
            if (phone.outside != null && phone.outside != outside) {
                System.out.println("   opens outside the app: " + phone.outside);
            }
            outside = phone.outside;
        }
    }

    private void do_(Phone phone, String step) throws Exception {
        Activity top = phone.top();
        String[] kv = step.split(":", 2);
        String arg = kv.length > 1 ? kv[1] : "";
        String id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        switch (kv[0]) {
            case "type":
                ((TextView) find(top, id)).setText(value);
                if (value.matches("\\d{11}")) {
                    phoneNumber = value;
                }
                break;
            case "sms":
                ((TextView) find(top, id)).setText(StubServer.start().store().lastCode(phoneNumber));
                break;
            case "click":
                find(top, id).performClick();
                break;
            case "tap":
                Phone.tap(find(top, id));
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) find(top, id);
                int position = Integer.parseInt(value);
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                        list.getItemIdAtPosition(position));
                break;
            case "search":
                TextView box = (TextView) find(top, id);
                box.setText(value);
                box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "photo":
                phone.answerPhoto(new File(arg));
                break;
            case "swipe":
                Phone.swipe((AdapterView<?>) find(top, id), Integer.parseInt(value));
                break;
            case "text":
                View shown = Phone.findText(top, arg);
                if (shown == null) {
                    throw new IllegalArgumentException("no text " + arg + " on " + top.getClass().getSimpleName());
                }
                while (!shown.isClickable() && shown.getParent() instanceof View) {
                    shown = (View) shown.getParent(); // the touch goes on to the view that takes it
                }
                shown.performClick();
                break;
            case "time":
                Phone.pickTime(top, arg);
                break;
            case "map":
                Phone.tapMap(top, Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1]));
                break;
            case "back":
                Phone.pressBack(top);
                break;
            case "push":
                if (!XGPushManager.deliver(phone.context(), "推送", arg, arg)) {
                    System.out.println("   push not delivered: the device is not registered");
                }
                break;
            case "notification":
                phone.openNotification();
                break;
            case "wait":
                phone.pass(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private static View find(Activity activity, String name) {
        View v = Phone.find(activity, name);
        if (v == null) {
            throw new IllegalArgumentException("no view " + name + " on " + activity.getClass().getSimpleName());
        }
        return v;
    }

    /** The host draws no web page: it prints the address each web view of the screen loaded (or that it was given the page), and the page's text. */
    private static void printWebPages(View v) {
        if (v instanceof WebView && Phone.pageText((WebView) v) != null) {
            String url = shadowOf((WebView) v).getLastLoadedUrl();
            System.out.println("   web page: " + (url == null ? "(given as data)" : url) + " | " + Phone.pageText((WebView) v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printWebPages(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private void show(Activity activity, String what) throws Exception {
        if (activity == null) {
            System.out.println("== no screen");
            return;
        }
        String name = activity.getClass().getSimpleName();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        Phone.screenshot(activity, file);
        System.out.println("== " + name + " (" + what + ") -> " + file);
        System.out.println("   " + Phone.visibleText(activity));
        printWebPages(activity.getWindow().getDecorView());
        String toast = Phone.lastToast();
        if (toast != null) {
            System.out.println("   toast: " + toast);
            ShadowToast.reset();
        }
    }
}
