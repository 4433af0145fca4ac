/*
 * The start command: under Robolectric (the app's host here) this small program plays the phone. It starts the
 * backend stand-in, starts the launcher activity, follows the activities that are started, runs a script of user
 * actions, and after each step writes a screenshot (PNG) and a dump of the visible views. It does nothing more.
 *
 * Script lines:  tap id:<name> | tap text:<text> | type id:<name> <text> | back | wait <ms>   (# starts a comment)
 */
package velvania.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.impl.WorkManagerImpl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import velvania.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launcher {
    private static final String LAUNCHER = "com.velvania.robotistan.activity.SplashActivity";

    private static BackendServer server;

    /** Run as `mvn test -Dtest=Launcher -Dlauncher.script=FILE [-Dlauncher.out=DIR]`, or through this main. */
    public static void main(String[] args) {
        System.setProperty("launcher.script", args.length > 0 ? args[0] : "");
        System.setProperty("launcher.out", args.length > 1 ? args[1] : "launcher-out");
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        if (System.getProperty("velvania.backend") == null) {
            server = BackendServer.start(0);
            System.setProperty("velvania.backend", "http://127.0.0.1:" + server.port() + "/rest1/");
        }
    }

    @AfterClass
    public static void stopBackend() {
        if (server != null) server.stop();
    }

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private File out;
    private int step;

    @Test
    public void run() throws Exception {
        out = new File(System.getProperty("launcher.out", "launcher-out"));
        out.mkdirs();
        startProviders(ApplicationProvider.getApplicationContext());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(ApplicationProvider.getApplicationContext(), LAUNCHER);
        open(intent);
        settle(2000);
        snapshot("start");
        String script = System.getProperty("launcher.script", "");
        List<String> lines = script.isEmpty() ? new ArrayList<>() : Files.readAllLines(new File(script).toPath());
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] p = line.split("\\s+", 3);
            switch (p[0]) {
                case "tap": tap(find(p[1])); break;
                case "type": ((EditText) find(p[1])).setText(p.length > 2 ? p[2] : ""); break;
                case "back": current().onBackPressed(); break;
                case "wait": settle(Long.parseLong(p[1])); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            settle(300);
            snapshot(line);
        }
    }

    /** A phone starts the manifest's content providers (FirebaseInitProvider among them) with the app; Robolectric
     *  creates them only on first use. A phone also starts the app in a new process named after its package, while
     *  this JVM still holds the last run's androidx.startup and WorkManager instances: they go first. */
    public static void startProviders(Context context) throws Exception {
        context.getApplicationInfo().processName = context.getPackageName();
        ShadowApplication.setProcessName(context.getPackageName());
        WorkManagerImpl.setDelegate(null);
        for (Field f : new Field[]{WorkManagerImpl.class.getDeclaredField("sDefaultInstance"), AppInitializer.class.getDeclaredField("sInstance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
        }
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            started.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        throw new IllegalStateException("no activity left");
    }

    /** Runs the main looper for the given real time, so that the backend's answers arrive, and follows new activities. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Application app = ApplicationProvider.getApplicationContext();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) open(next);
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return current().getWindow().getDecorView();
    }

    private View find(String target) {
        View root = root();
        View found = null;
        if (target.startsWith("id:")) {
            int id = root.getResources().getIdentifier(target.substring(3), "id", root.getContext().getPackageName());
            found = id == 0 ? null : root.findViewById(id);
        } else if (target.startsWith("text:")) {
            found = byText(root, target.substring(5));
        }
        if (found == null) throw new IllegalStateException("no view " + target + " on " + current().getClass().getName());
        return found;
    }

    /** A row's text is usually not clickable itself: the tap goes to the nearest clickable view around it, or to the list
     *  that holds it as an item (a dialog's choice list). */
    private void tap(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
            if (at.isClickable()) {
                at.performClick();
                return;
            }
        }
        v.performClick();
    }

    private View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = byText(g.getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private void snapshot(String label) throws Exception {
        step++;
        View root = root();
        String base = String.format("%02d", step);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, base + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
        try (PrintWriter dump = new PrintWriter(new File(out, base + ".txt"), "UTF-8")) {
            dump.println("# " + label + " -> " + current().getClass().getName());
            dump(root, 0, dump);
        }
        System.out.println(base + " " + label + " -> " + current().getClass().getSimpleName());
    }

    private void dump(View v, int depth, PrintWriter w) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        w.println("  ".repeat(depth) + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, w);
        }
    }

    private String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
