package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the host does for the app, no more than a phone would: it installs it (grants the
 * manifest's permissions, gives the device an id), starts screens, lets time pass, and shows what
 * is on the screen. The stub server runs beside it.
 */
public class Phone {
    public static final String DEVICE_ID = "860000000000001";
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    public Phone() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(DEVICE_ID);
    }

    public Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts a screen, as the launcher or another app would. */
    public Activity start(Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent).setup();
        screens.add(c);
        return c.get();
    }

    public Activity start(Class<? extends Activity> cls) {
        return start(new Intent(context(), cls));
    }

    /** The screen on top. */
    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /**
     * Lets up to maxMillis of real and app time pass, in steps, while the app's worker threads and
     * its main looper run; stops early when done() holds. Screens the app opens are started and
     * finished screens closed as it goes.
     */
    public boolean waitFor(BooleanSupplier done, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    public void pass(long millis) throws InterruptedException {
        waitFor(() -> false, millis);
    }

    /** Starts what the top screen started, and drops the screens that finished. */
    public void follow() {
        Activity top = top();
        if (top == null) {
            return;
        }
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = screens.get(i);
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                screens.remove(i);
                if (i == screens.size() && i > 0 && next == null) {
                    screens.get(i - 1).restart().resume();
                }
            }
        }
        if (next != null) {
            start(next);
        }
        if (top() == null) {
            return;
        }
        // the system tells the app which of its screens is in front
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top().getComponentName();
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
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

    /** The texts a user sees on the screen, in order, with a dialog on top if one shows. */
    public static String visibleText(Activity activity) {
        StringBuilder b = new StringBuilder();
        collect(activity.getWindow().getDecorView(), b);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            b.append(" || dialog: ");
            collect(dialog.getWindow().getDecorView(), b);
        }
        return b.toString().trim();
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
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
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
