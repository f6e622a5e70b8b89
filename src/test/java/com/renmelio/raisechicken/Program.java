package com.renmelio.raisechicken;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.PushApi;
import server.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host here: starts the server replacement (stubs/server) on the port of
 * the app's {@code R.string.host}, lets Robolectric create the Application the manifest names, starts the launcher
 * Activity, follows each Activity the app starts (with their lifecycles, results and launch modes), and performs the
 * user's actions, one a line:
 * <pre>
 *   click &lt;view id name&gt;[#n]   (the n-th shown view with that id, 1 by default; the top-most window first)
 *   click "&lt;text&gt;"              (the nearest clickable view that shows the text or holds it)
 *   type &lt;view id name&gt; &lt;text&gt;   (the soft keyboard comes up over the field's window)
 *   back                          (hides the soft keyboard first, when it is up)
 *   wait &lt;ms&gt;                     (the start command also lets the time between two actions pass: catchUp)
 *   push &lt;json&gt;                   (a push message through the Getui stand-in)
 *   notification &lt;n&gt;             (a tap on the n-th posted notification, 0 = the oldest)
 *   shot &lt;png file&gt;
 * </pre>
 * The system's permission prompts are answered as a user who allows them. Windows stack as on a device: an Activity
 * covers the windows below it, a dialog or popup shows over the Activity that opened it. After each action
 * {@link #screen()} describes the top screen: the Activity, the dialog or other window on top, and
 * each shown text with its view id, plus the toasts shown since the last action. It does the host's part and no more;
 * tests use the same start, each in a new process of the app ({@code @RunWith(ProgramRunner.class)}). A tap on a view
 * that isn't enabled does nothing, as on a phone.
 */
public final class Program {

    private final Application app;
    private final Server server;
    /** The Activities the app started, bottom first. */
    private final List<Entry> stack = new ArrayList<>();
    private int toastsSeen;
    /** The window the soft keyboard shows over, or null while it is hidden. */
    private View keyboardOver;
    /** The wall clock and the app's clock when the app's clock was last brought level with the wall clock. */
    private long wallLevel;
    private long appLevel;

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Entry caller;
        final int requestCode;
        ShadowActivity.PermissionsRequest answered;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Entry caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private Program() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Uri host = Uri.parse(app.getString(com.renmelio.common.fastread.doudou.R.string.host));
        server = Server.start(host.getPort());
        // the device has QQ installed: QQLogin looks for its package, the QQ stand-in answers for it
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        // the display draws a frame every 16 ms as time passes (waitFor), not at once: an endless animation of a
        // screen would otherwise keep the main looper busy for ever
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Starts the program as the user does: the launcher Activity, then whatever it leads to. */
    public static Program start() {
        try {
            Program program = new Program();
            program.launch();
            return program;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts the program again with the app's data kept, as the user does after leaving it: closes every Activity
     * and starts the launcher again. The Application (and what the app keeps in static fields) stays, as it does
     * when the system kept the app's process.
     */
    public Program restart() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).activity().finish();
        }
        follow();
        launch();
        return this;
    }

    private void launch() {
        open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), null, -1);
        settle();
        level();
    }

    public Server server() {
        return server;
    }

    public Application app() {
        return app;
    }

    /** The Activity on top, or null when the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** Performs one action line (see the class comment). */
    public Program run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return this;
        }
        String[] words = line.split("\\s+", 3);
        String arg = words.length > 1 ? line.substring(words[0].length()).trim() : "";
        switch (words[0]) {
            case "click":
                return click(arg);
            case "type":
                return type(words[1], words.length > 2 ? words[2] : "");
            case "back":
                return back();
            case "wait":
                return waitFor(Long.parseLong(arg));
            case "push":
                return push(arg);
            case "notification":
                return openNotification(Integer.parseInt(arg));
            case "shot":
                return shot(new File(arg));
            default:
                throw new IllegalArgumentException("unknown action: " + line);
        }
    }

    /** A tap on the view of that id name, or, for a quoted text, on the nearest clickable view that shows or holds it. */
    public Program click(String idName) {
        View view = idName.length() > 1 && idName.startsWith("\"") && idName.endsWith("\"")
                ? clickableShowing(idName.substring(1, idName.length() - 1)) : view(idName);
        if (view == null) {
            throw new IllegalStateException("no shown view '" + idName + "' on " + describeTop());
        }
        if (!view.isEnabled()) { // as on a phone, a view that isn't enabled takes no tap
            System.out.println("[start] " + idName + " is not enabled: the tap does nothing");
            return this;
        }
        view.performClick();
        settle();
        return this;
    }

    public Program type(String idName, String text) {
        View view = view(idName);
        if (!(view instanceof EditText)) {
            throw new IllegalStateException("no shown text field '" + idName + "' on " + describeTop());
        }
        view.requestFocus();
        showKeyboard(view);
        ((EditText) view).setText(text);
        settle();
        return this;
    }

    /** The soft keyboard comes up over the field's window, as a tap on the field brings it. */
    private void showKeyboard(View field) {
        ((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(field, 0);
        View root = field.getRootView();
        if (keyboardOver != root) {
            hideKeyboard();
            SystemApps.keyboard(root, true);
            keyboardOver = root;
        }
    }

    /** The soft keyboard goes down. */
    private void hideKeyboard() {
        if (keyboardOver != null) {
            ((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(keyboardOver.getWindowToken(), 0);
            SystemApps.keyboard(keyboardOver, false);
            keyboardOver = null;
        }
    }

    /** The keyboard goes down when the app hides it, or when another window comes over the one it shows over. */
    private void followKeyboard() {
        if (keyboardOver != null && (topRoot() != keyboardOver
                || !shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible())) {
            hideKeyboard();
        }
    }

    /** The back key: it hides the soft keyboard when that is up, else it goes to the window on top. */
    public Program back() {
        if (keyboardOver != null) {
            hideKeyboard();
            settle();
            return this;
        }
        View root = topRoot();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        Activity top = top();
        if (root != null && (top == null || root != top.getWindow().getDecorView())) {
            root.dispatchKeyEvent(down);
            root.dispatchKeyEvent(up);
        } else if (top != null) {
            top.dispatchKeyEvent(down);
            top.dispatchKeyEvent(up);
        }
        settle();
        return this;
    }

    /** Lets the given time pass, on the app's clock and on the wall clock alike. */
    public Program waitFor(long millis) {
        pass(millis, true);
        settle();
        return this;
    }

    /**
     * Lets time pass, 100 ms at a time for up to 5 s, until the condition holds: the app takes in the server's answer a
     * little after the server is done, and work on the app's own threads and timers is not waited for by settle.
     */
    public Program until(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            waitFor(100);
        }
        return this;
    }

    /**
     * The start command's step before each action: the wall-clock time since the app's clock was last brought level
     * (the user reading and typing, the last action's own work) passes on the app's clock too, as on a phone. Time
     * that already passed on the app's clock (a {@code wait}) is not passed again.
     */
    public Program catchUp() {
        pass(System.currentTimeMillis() - wallLevel - (SystemClock.uptimeMillis() - appLevel), false);
        level();
        settle();
        return this;
    }

    /** From here the wall clock and the app's clock count the time that passes alike. */
    private void level() {
        wallLevel = System.currentTimeMillis();
        appLevel = SystemClock.uptimeMillis();
    }

    /** Lets the given time pass on the app's clock, step by step, sleeping it on the wall clock too when asked. */
    private void pass(long millis, boolean sleeping) {
        long step = 50;
        for (long passed = 0; passed < millis; passed += step) {
            long now = Math.min(step, millis - passed);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now));
            if (sleeping) {
                sleep(now);
            }
            follow();
        }
    }

    /**
     * Sends a push message to the app's push client through the server replacement and the Getui stand-in: once the
     * client (its id kept by the stand-in in the app's preferences) has asked the server for messages, so that the
     * server knows it.
     */
    public Program push(String json) {
        String cid = app.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE).getString("cid", null);
        if (cid == null) {
            throw new IllegalStateException("the app has not started its push client");
        }
        for (int i = 0; i < 50 && !PushApi.clients().contains(cid); i++) {
            waitFor(100);
        }
        PushApi.post(cid, json);
        return waitFor(1500);
    }

    /** Writes a PNG of the window on top. */
    public Program shot(File png) {
        View root = topRoot();
        if (root == null) {
            throw new IllegalStateException("nothing on screen");
        }
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    /** Opens the n-th posted notification (0 = the oldest) as a tap on it does. */
    public Program openNotification(int index) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        try {
            all.get(index).contentIntent.send();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        settle();
        return this;
    }

    /**
     * The nearest clickable view that shows the text or holds a view that shows it, searching the top-most window
     * first; within a window, a text on the screen goes before one scrolled out of it (another page of a pager).
     */
    private View clickableShowing(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View shown = showing(roots.get(i), text, true);
            if (shown == null) {
                shown = showing(roots.get(i), text, false);
            }
            if (shown != null) {
                while (!shown.isClickable() && shown.getParent() instanceof View) {
                    shown = (View) shown.getParent();
                }
                return shown.isClickable() ? shown : null;
            }
            if (dialogOf(roots.get(i)) != null) {
                return null; // a dialog covers the windows below it
            }
        }
        return null;
    }

    private static View showing(View view, String text, boolean onScreen) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))
                && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = showing(group.getChildAt(i), text, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The n-th shown view ("id" or "id#n") with that id name, searching the top-most window first. */
    public View view(String idName) {
        int nth = 1;
        int hash = idName.indexOf('#');
        if (hash > 0) {
            nth = Integer.parseInt(idName.substring(hash + 1));
            idName = idName.substring(0, hash);
        }
        int id = idName.startsWith("android:")
                ? app.getResources().getIdentifier(idName.substring("android:".length()), "id", "android")
                : app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no view id named " + idName);
        }
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(roots.get(i), id, found);
            if (found.size() >= nth) {
                return found.get(nth - 1);
            }
            nth -= found.size();
            if (dialogOf(roots.get(i)) != null) {
                return null; // a dialog covers the windows below it
            }
        }
        return null;
    }

    private static void collect(View view, int id, List<View> into) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, into);
            }
        }
    }

    /** What the user sees: the Activity on top, the windows over it, each shown text with its view id, new toasts. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("== ").append(top == null ? "(the app is closed)" : top.getClass().getSimpleName()).append('\n');
        if (top != null) {
            for (View root : roots()) {
                if (root != top.getWindow().getDecorView()) {
                    Dialog dialog = dialogOf(root);
                    out.append("-- ").append(dialog != null ? "dialog " + dialog.getClass().getName() : "window " + root.getClass().getSimpleName()).append('\n');
                }
                describe(root, out);
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            out.append("toast: ").append(toastText(toasts.get(i))).append('\n');
        }
        toastsSeen = toasts.size();
        return out.toString();
    }

    /** The text of a toast the app showed. */
    public static String toastText(Toast toast) {
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(shadowOf(toast)));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String name = idName(view);
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append("  ").append(name == null ? "" : "[" + name + "] ").append('"').append(text.toString().replace("\n", "\\n")).append("\"\n");
            } else if (view instanceof EditText) {
                out.append("  ").append(name == null ? "" : "[" + name + "] ").append("(field").append(hint == null ? "" : ": " + hint).append(")\n");
            } else if (name != null && view.isClickable()) {
                out.append("  [").append(name).append("]\n");
            }
        } else if (name != null && view.isClickable()) {
            out.append("  [").append(name).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    private String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return null;
        }
        try {
            String name = app.getResources().getResourceEntryName(id);
            return (id >>> 24) == 0x7f ? name : "android:" + name;
        } catch (Exception e) {
            return null;
        }
    }

    private String describeTop() {
        Activity top = top();
        return top == null ? "(no activity)" : top.getClass().getSimpleName();
    }

    // ---- windows ---------------------------------------------------------------------------------------

    /**
     * The root views of the shown windows, bottom first, from the top Activity's window up: each Activity's window in
     * the order of the stack with the dialogs and popups it opened over it, in the order they were added; windows of
     * no Activity of the stack last. A finished Activity's windows are left out.
     */
    public List<View> roots() {
        List<View> all;
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            synchronized (instance) {
                all = new ArrayList<>((List<View>) views.get(instance));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        all.removeIf(view -> { // a finished Activity's windows go with it, as on a phone
            Activity owner = activityOf(view.getContext());
            return owner != null && (owner.isFinishing() || owner.isDestroyed());
        });
        List<View> ordered = new ArrayList<>();
        int topActivity = 0;
        for (Entry entry : stack) {
            View decor = entry.activity().getWindow().peekDecorView();
            if (decor != null && all.remove(decor) && decor.isShown()) {
                topActivity = ordered.size();
                ordered.add(decor);
            }
            for (Iterator<View> it = all.iterator(); it.hasNext(); ) {
                View view = it.next();
                if (activityOf(view.getContext()) == entry.activity()) {
                    it.remove();
                    if (view.isShown()) {
                        ordered.add(view);
                    }
                }
            }
        }
        for (View view : all) {
            if (view.isShown()) {
                ordered.add(view);
            }
        }
        return ordered.subList(topActivity, ordered.size());
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private View topRoot() {
        List<View> roots = roots();
        return roots.isEmpty() ? null : roots.get(roots.size() - 1);
    }

    /** The Dialog whose window has this root view, if any. */
    private static Dialog dialogOf(View root) {
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) {
                return dialog;
            }
        }
        return null;
    }

    // ---- following the app -----------------------------------------------------------------------------

    /** Runs the main looper and waits for the server and background work until all is quiet. */
    public void settle() {
        long deadline = System.currentTimeMillis() + 20_000;
        int quiet = 0;
        while (System.currentTimeMillis() < deadline && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            long toFrame = ShadowChoreographer.getNextVsyncTime() - SystemClock.uptimeMillis();
            if (toFrame > 0 && waitsForLayout()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(toFrame)); // the next frame lays the windows out
            }
            boolean moved = follow();
            followKeyboard();
            if (!moved && server.isQuiet(100) && !workersBusy() && shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            sleep(20);
        }
    }

    /** True when a layout pass waiting for the next frame holds back the main looper's messages (a sync barrier). */
    private static boolean waitsForLayout() {
        try {
            Field head = MessageQueue.class.getDeclaredField("mMessages");
            head.setAccessible(true);
            Message first = (Message) head.get(Looper.getMainLooper().getQueue());
            return first != null && first.getTarget() == null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** True while a worker thread of the app (RxJava's, OkHttp's, an executor's) runs: an answer may be on its way. */
    private static boolean workersBusy() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Thread[] threads = new Thread[root.activeCount() + 16];
        int n = root.enumerate(threads);
        for (int i = 0; i < n; i++) {
            String name = threads[i].getName();
            if ((name.startsWith("Rx") || name.startsWith("OkHttp") || name.startsWith("pool-"))
                    && threads[i].getState() == Thread.State.RUNNABLE
                    && threads[i].getContextClassLoader() == Program.class.getClassLoader()) { // this run's, not an earlier test's
                return true;
            }
        }
        return false;
    }

    /** Starts the Activities the app asked for and closes the ones that finished. True when anything changed. */
    private boolean follow() {
        boolean moved = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            open(next.intent, stack.isEmpty() ? null : stack.get(stack.size() - 1), next.requestCode);
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.activity().isFinishing() || entry.activity().isDestroyed()) {
                close(i);
                moved = true;
            }
        }
        if (!stack.isEmpty()) {
            moved |= answerPermissions(stack.get(stack.size() - 1));
        }
        return moved;
    }

    /** The system's permission prompt, where the user allows what the app asks for. */
    private boolean answerPermissions(Entry entry) {
        ShadowActivity.PermissionsRequest request = shadowOf(entry.activity()).getLastRequestedPermission();
        if (request == null || request == entry.answered) {
            return false;
        }
        entry.answered = request;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        entry.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private void open(Intent intent, Entry caller, int requestCode) {
        ComponentName component = intent.getComponent();
        ActivityInfo info = null;
        PackageManager pm = app.getPackageManager();
        try {
            if (component == null) {
                ResolveInfo resolved = pm.resolveActivity(intent, 0);
                if (resolved != null) {
                    info = resolved.activityInfo;
                }
            } else {
                info = pm.getActivityInfo(component, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        if (info == null || !app.getPackageName().equals(info.packageName)) {
            Intent answer = SystemApps.answer(intent);
            if (answer != null && caller != null && requestCode >= 0) {
                shadowOf(caller.activity()).receiveResult(intent, Activity.RESULT_OK, answer);
                return;
            }
            System.out.println("[start] no activity of the app handles " + intent + (component == null ? "" : " (" + component.getClassName() + " is not in the manifest)"));
            if (caller != null && requestCode >= 0) {
                shadowOf(caller.activity()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(info.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the manifest names " + info.name + ", which is not built", e);
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                stack.get(i).activity().finish();
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.activity().getClass() == type && !entry.activity().isFinishing()
                    && (single || clearTop || (singleTop && i == stack.size() - 1))) {
                for (int j = stack.size() - 1; j > i; j--) {
                    stack.get(j).activity().finish();
                }
                for (int j = stack.size() - 1; j > i; j--) {
                    close(j);
                }
                entry.controller.pause();
                entry.controller.newIntent(intent);
                entry.controller.resume();
                return;
            }
        }
        Intent started = component == null ? new Intent(intent).setClassName(info.packageName, info.name) : intent;
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.activity().isFinishing()) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started);
        Entry entry = new Entry(controller, intent, caller, requestCode);
        stack.add(entry);
        controller.create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        if (below != null && !below.activity().isFinishing()) {
            below.controller.stop();
        }
    }

    private void close(int index) {
        Entry entry = stack.remove(index);
        boolean wasTop = index == stack.size();
        Activity activity = entry.activity();
        ShadowActivity shadow = shadowOf(activity);
        try {
            entry.controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            System.out.println("[start] " + activity.getClass().getSimpleName() + " failed to close: " + e);
        }
        if (wasTop && !stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (!top.activity().isFinishing()) {
                if (entry.caller == top && entry.requestCode >= 0) {
                    shadowOf(top.activity()).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                top.controller.restart().start().resume();
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
