/*
 * The start command: under Robolectric (the app's host here) this small program plays the phone. It starts the
 * backend stand-in, starts the launcher activity (with the shop link -Dlauncher.link=URL, when given, as a phone opens
 * it), follows the activities that are started, runs a script of user actions, and after each step writes a
 * screenshot (PNG) and a dump of the visible views. It does nothing more.
 *
 * Script lines (# starts a comment): tap id:<name> | tap text:<text> | type id:<name> <text> | enter id:<name> | back |
 * wait <ms> | shake | allow | pick <file>. The target of tap and enter is the rest of the line; " #N" at its end takes
 * the N-th view that it names.
 */
package velvania.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** A started activity, with the one that asked for it and the intent and request code it asked with. */
    private record Screen(ActivityController<? extends Activity> controller, Activity asking, Intent intent, int requestCode) {
    }

    private final List<Screen> started = new ArrayList<>();
    /** The screens that a newer one covers: stopped, as a phone stops them, until they are on top again. */
    private final Set<Screen> covered = new HashSet<>();
    /** Requests for a result that no activity of the app answers (an outside app's, such as a file chooser). */
    private final List<Screen> outside = new ArrayList<>();
    private File out;
    private int step;
    private int toasts;

    @Test
    public void run() throws Exception {
        out = new File(System.getProperty("launcher.out", "launcher-out"));
        out.mkdirs();
        Application app = ApplicationProvider.getApplicationContext();
        startProviders(app);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        String link = System.getProperty("launcher.link", "");   // a shop link that the phone opens with the app
        Intent intent = (link.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setClassName(app, LAUNCHER);
        open(intent, -1, null);
        settle(2000);
        snapshot("start");
        String script = System.getProperty("launcher.script", "");
        List<String> lines = script.isEmpty() ? new ArrayList<>() : Files.readAllLines(new File(script).toPath());
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] p = line.split("\\s+", 2);
            String rest = p.length > 1 ? p[1] : "";
            switch (p[0]) {
                case "tap": tap(rest); break;
                case "type": {
                    String[] t = rest.split("\\s+", 2);
                    ((EditText) find(t[0])).setText(t.length > 1 ? t[1] : "");
                    break;
                }
                case "enter": enter((TextView) find(rest)); break;
                case "back": current().onBackPressed(); break;
                case "wait": settle(Long.parseLong(rest)); break;
                case "shake": shake(); break;
                case "allow": allow(); break;
                case "pick": pick(new File(rest)); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            settle(300);
            if (started.isEmpty()) {
                System.out.println(line + " -> the app has closed");
                return;
            }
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

    /** Opens the activity that an intent names, or that it resolves to among the app's own; what only an outside app
     *  answers is kept when a result is asked for. */
    private void open(Intent intent, int requestCode, Activity asking) {
        Context app = ApplicationProvider.getApplicationContext();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (component == null) {
            String[] permissions = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            System.out.println("   " + (permissions != null ? "the system asks: allow " + Arrays.toString(permissions) + "?"
                    : "outside the app: " + intent));
            if (requestCode >= 0) outside.add(new Screen(null, asking, intent, requestCode));
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            Intent resolved = new Intent(intent).setComponent(component);
            Screen top = started.isEmpty() ? null : started.get(started.size() - 1);
            if (top != null && covered.add(top)) top.controller().pause().stop();
            started.add(new Screen(Robolectric.buildActivity(cls, resolved).setup(), asking, intent, requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).controller().get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        throw new IllegalStateException("no activity left");
    }

    /** Runs the main looper for the given real time, its clock moving as much as the real one, so that delayed work runs
     *  and the backend's answers arrive; follows new activities and destroys finished ones. */
    private void settle(long millis) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + millis;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            follow();
            if (now >= end) break;
            Thread.sleep(50);
        }
    }

    private void follow() {
        if (started.isEmpty()) return;
        Activity asking = started.get(started.size() - 1).controller().get();
        List<ShadowActivity.IntentForResult> next = new ArrayList<>();
        for (ShadowActivity.IntentForResult n; (n = shadowOf(asking).getNextStartedActivityForResult()) != null; ) {
            next.add(0, n);
        }
        for (ShadowActivity.IntentForResult n : next) open(n.intent, n.requestCode, asking);
        for (Screen s : new ArrayList<>(started)) {
            Activity a = s.controller().get();
            if (!a.isFinishing() || a.isDestroyed()) continue;
            (covered.remove(s) ? s.controller() : s.controller().pause().stop()).destroy();
            started.remove(s);
            if (s.requestCode() >= 0 && s.asking() != null && !s.asking().isDestroyed()) {
                shadowOf(s.asking()).receiveResult(s.intent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
        }
        Screen top = started.isEmpty() ? null : started.get(started.size() - 1);
        if (top != null && covered.remove(top)) top.controller().restart().resume();
    }

    /** The windows of the current activity, bottom first: its own, then its dialogs and popups. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        for (ViewRootImpl root : WindowManagerGlobal.getInstance().getRootViews(current().getActivityToken())) {
            if (root.getView().getVisibility() == View.VISIBLE) windows.add(root.getView());
        }
        return windows;
    }

    /** A user acts on the top window. */
    private View root() {
        List<View> windows = windows();
        return windows.isEmpty() ? current().getWindow().getDecorView() : windows.get(windows.size() - 1);
    }

    private View find(String target) {
        View found = findIn(root(), target);
        if (found == null) throw new IllegalStateException("no view " + target + " on " + current().getClass().getName());
        return found;
    }

    /** The visible view that a target names (id:NAME or text:TEXT); with " #N" at its end, the N-th of them in the order
     *  of the screen. */
    private View findIn(View root, String target) {
        Matcher nth = Pattern.compile("(.*) #(\\d+)").matcher(target);
        int n = nth.matches() ? Integer.parseInt(nth.group(2)) : 1;
        List<View> hits = new ArrayList<>();
        collect(root, nth.matches() ? nth.group(1) : target, hits);
        return hits.size() < n ? null : hits.get(n - 1);
    }

    /** Taps a view, or else a Compose screen's node or a web page's link that shows the text. */
    private void tap(String target) throws Exception {
        View root = root();
        View v = findIn(root, target);
        if (v != null) {
            tap(v);
        } else if (!target.startsWith("text:") || !tapText(root, target.substring(5))) {
            throw new IllegalStateException("no view " + target + " on " + current().getClass().getName());
        }
    }

    /** Taps the first node of a Compose screen, or link of a web page, that shows the text, in v or a visible view in it. */
    private boolean tapText(View v, String text) throws Exception {
        if (tapCompose(v, text) || tapLink(v, text)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g.getChildAt(i).getVisibility() == View.VISIBLE && tapText(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A link of the page that a web view shows, loaded from its address or handed to it as markup: the page's client
     *  may take it, else the web view loads it. */
    private boolean tapLink(View v, String text) throws Exception {
        if (!(v instanceof WebView)) return false;
        WebView web = (WebView) v;
        String address = shadowOf(web).getLastLoadedUrl();
        ShadowWebView.LoadDataWithBaseURL markup = shadowOf(web).getLastLoadDataWithBaseURL();
        if (address == null && markup == null) return false;
        URL page = address != null ? new URL(address) : markup.baseUrl != null && markup.baseUrl.startsWith("http") ? new URL(markup.baseUrl) : null;
        String html = address != null ? new String(page.openStream().readAllBytes(), StandardCharsets.UTF_8) : markup.data;
        Matcher a = Pattern.compile("<a[^>]*href=\"([^\"]*)\"[^>]*>\\s*" + Pattern.quote(text) + "\\s*</a>",
                Pattern.CASE_INSENSITIVE).matcher(html);
        if (!a.find()) return false;
        String url = page == null ? a.group(1) : new URL(page, a.group(1)).toString();
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) web.loadUrl(url);
        return true;
    }

    private boolean tapCompose(View v, String text) {
        if (v instanceof ViewRootForTest) {
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(((ViewRootForTest) v).getSemanticsOwner(), true, true)) {
                if (!texts(node).stream().anyMatch(text::equalsIgnoreCase)) continue;
                for (SemanticsNode at = node; at != null; at = at.getParent()) {
                    if (at.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                        at.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static List<String> texts(SemanticsNode node) {
        List<String> texts = new ArrayList<>();
        List<AnnotatedString> shown = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (shown != null) shown.forEach(t -> texts.add(t.getText()));
        AnnotatedString edited = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getEditableText());
        if (edited != null) texts.add(edited.getText());
        return texts;
    }

    /** The keyboard's action key on a field: the action that the field gives its keyboard. */
    private void enter(TextView field) {
        EditorInfo info = new EditorInfo();
        field.onCreateInputConnection(info);
        field.onEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
    }

    /** A shake of the phone: a few jolts sideways on the accelerometer. */
    private void shake() {
        SensorManager sensors = (SensorManager) current().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float x : new float[] {15f, -15f, 15f, -15f, 0f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {x, 0f, SensorManager.GRAVITY_EARTH}).build());
        }
    }

    /** The user allows the permissions that the app asked for last; the system grants only those that the manifest asks
     *  for on this SDK, and refuses the rest. */
    private void allow() throws PackageManager.NameNotFoundException {
        Screen request = answer(true);
        Application app = ApplicationProvider.getApplicationContext();
        String[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        List<String> grantable = declared == null ? new ArrayList<>() : Arrays.asList(declared);
        String[] asked = request.intent().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            if (grantable.contains(asked[i])) shadowOf(app).grantPermissions(asked[i]);
            results[i] = grantable.contains(asked[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        shadowOf(request.asking()).receiveResult(request.intent(), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The user picks a file in the outside app (a chooser) that the app asked last for a result. */
    private void pick(File file) {
        Screen request = answer(false);
        Intent result = new Intent().setData(Uri.fromFile(file.getAbsoluteFile()));
        shadowOf(request.asking()).receiveResult(request.intent(), Activity.RESULT_OK, result);
    }

    /** The latest request to an outside app that waits for an answer: the system's permission dialog, or another. */
    private Screen answer(boolean permissions) {
        for (int i = outside.size() - 1; i >= 0; i--) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(outside.get(i).intent().getAction()) == permissions) {
                return outside.remove(i);
            }
        }
        throw new IllegalStateException(permissions ? "no permission asked" : "no chooser waits for a result");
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

    private void collect(View v, String target, List<View> hits) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (target.startsWith("id:") ? v.getId() > 0 && target.substring(3).equals(safeName(v)) : v instanceof TextView
                && target.substring(5).equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim().replaceAll("\\s+", " "))) {
            hits.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), target, hits);
        }
    }

    /** The screen as the phone shows it: the activity's window with its dialogs and popups over it, each where the window
     *  manager placed it, the ones below dimmed as they ask. */
    private void snapshot(String label) throws Exception {
        step++;
        View screen = current().getWindow().getDecorView();
        List<View> windows = windows();
        String base = String.format("%02d", step);
        String toast = ShadowToast.shownToastCount() > toasts ? "  Toast \"" + ShadowToast.getTextOfLatestToast() + "\"" : "";
        toasts = ShadowToast.shownToastCount();
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (View window : windows) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                if (window != screen && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
                Rect at = new Rect();
                Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, screen.getWidth(),
                        screen.getHeight()), params.x, params.y, at);
                canvas.save();
                canvas.translate(at.left, at.top);
                window.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream png = new FileOutputStream(new File(out, base + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
        try (PrintWriter dump = new PrintWriter(new File(out, base + ".txt"), "UTF-8")) {
            dump.println("# " + label + " -> " + current().getClass().getName());
            for (View window : windows) dump(window, 0, dump);
            if (!toast.isEmpty()) dump.println(toast.trim());
        }
        System.out.println(base + " " + label + " -> " + current().getClass().getSimpleName() + toast);
    }

    private void dump(View v, int depth, PrintWriter w) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        w.println("  ".repeat(depth) + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (v instanceof ViewRootForTest) {
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(((ViewRootForTest) v).getSemanticsOwner(), true, true)) {
                if (!texts(node).isEmpty()) w.println("  ".repeat(depth + 1) + "compose " + texts(node));
            }
        }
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
