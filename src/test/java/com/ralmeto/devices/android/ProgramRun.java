package com.ralmeto.devices.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ralmeto.devices.android.services.BackendRun;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.ui.activities.InitActivity;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowLog;
import standin.backend.BackendStandIn;

/**
 * Runs the program as Android would under Robolectric: the backend stand-in on 127.0.0.1, the
 * persistence-file setting that points the app at it, the launcher activity, the background
 * service created on the first bind and started when the app starts it, and each activity that
 * the one in front starts.
 */
public class ProgramRun {

    public final BackendStandIn backend;
    private final BackendRun net;
    public final Application app;
    private ServiceController<RalmeToBackgroundService> service;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final boolean print = Boolean.getBoolean("program.print");
    private int apps;

    public ProgramRun() throws Exception {
        if (print) {
            ShadowLog.stream = System.out;
        }
        net = new BackendRun();
        backend = net.backend;
        app = RuntimeEnvironment.getApplication();
        // as on a device, starting a screen that nothing declares fails
        shadowOf(app).checkActivities(true);
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from its launcher entry, as a user does. */
    public Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (!InitActivity.class.getName().equals(launcher.getComponent().getClassName())) {
            throw new IllegalStateException("launcher is " + launcher.getComponent());
        }
        // BIND_AUTO_CREATE in the first screen's onCreate creates the service.
        service = Robolectric.buildService(RalmeToBackgroundService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RalmeToBackgroundService.class), service.get().onBind(new Intent()));
        return open(Robolectric.buildActivity(InitActivity.class, launcher));
    }

    public RalmeToBackgroundService service() {
        return service.get();
    }

    /**
     * Lets the program run until the screen in front is the given one (or the time is up): runs
     * the main looper, starts the services and activities that were asked for, and waits for the
     * background tasks.
     */
    public Activity waitFor(Class<? extends Activity> screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            step();
            Activity front = front();
            if (screen.isInstance(front) || System.currentTimeMillis() > end) {
                return front;
            }
            sleep(50);
        }
    }

    /** Runs the program for a while with no screen change expected. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            sleep(50);
        }
    }

    /** The user leaves the screen and comes back to it: it is stopped, restarted and started again. */
    public void leaveAndComeBack(Activity screen) {
        android.app.Instrumentation instrumentation = new android.app.Instrumentation();
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnRestart(screen);
        instrumentation.callActivityOnStart(screen);
        settle(300);
    }

    /** Runs the program until the condition holds or the time is up. */
    public void settleUntil(java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(50);
        }
    }

    public Activity front() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private void step() {
        // each screen makes itself the crash handler, which ends the process: a crash fails the run instead
        net.catchCrashes();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (RalmeToBackgroundService.class.getName().equals(started.getComponent().getClassName())) {
                service.withIntent(started).startCommand(0, 1);
            }
        }
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            Intent next;
            while ((next = shadowOf(screen.get()).getNextStartedActivity()) != null) {
                startActivity(next);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            open(Robolectric.buildActivity(cls, intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity open(ActivityController<? extends Activity> controller) {
        Activity front = front();
        if (front != null) {
            screens.get(screens.size() - 1).pause();
        }
        screens.add(controller);
        controller.setup();
        if (print) {
            System.out.println("== " + controller.get().getClass().getSimpleName() + ": " + texts(controller.get()));
        }
        return controller.get();
    }

    /** The texts a person sees on the screen in front, and in a dialog over it. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static final String EMAIL = "tech@example.com";
    public static final String PASSWORD = "secret";

    /**
     * From the launcher to the main screen: the user the stand-in knows signs in, with the given
     * feature order (null: the stand-in's default, the app's own order).
     */
    public Activity signedIn(String featureOrder) {
        backend.registerUser(EMAIL, PASSWORD);
        if (featureOrder != null) {
            backend.setFeatureOrder(featureOrder);
        }
        launch();
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        Activity login = waitFor(com.ralmeto.devices.android.ui.activities.LoginActivity.class, 20000);
        ((android.widget.EditText) login.findViewById(R.id.login_email)).setText(EMAIL);
        ((android.widget.EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.button_login).performClick();
        Activity main = waitFor(com.ralmeto.devices.android.ui.activities.MainActivity.class, 20000);
        if (!(main instanceof com.ralmeto.devices.android.ui.activities.MainActivity)) {
            throw new AssertionError("sign-in did not reach the main screen: " + main);
        }
        // the sign-in's token update stores the settings on a thread of its own, PRINTER_ADDRESS last
        settleUntil(() -> persisted().contains("PRINTER_ADDRESS="), 10000);
        settle(300);
        return main;
    }

    private String persisted() {
        try {
            return new String(java.nio.file.Files.readAllBytes(app.getFileStreamPath("ralmeto_persistence").toPath()),
                    java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Opens the slide menu with the title's home icon and taps the row with this label. */
    public void chooseFromSlideMenu(Activity screen, String label) {
        screen.findViewById(R.id.icon_home).performClick();
        step();
        View menu = screen.findViewById(R.id.slideMenu);
        View row = rowWithText(menu, label);
        if (row == null) {
            throw new AssertionError("no slide menu row " + label + " in " + texts(screen));
        }
        row.performClick();
        step();
    }

    /** The row (the clickable parent, if any) of the first view under root that shows this text. */
    public static View rowWithText(View view, String label) {
        View text = showing(view, label);
        return text != null && text.getParent() instanceof View && ((View) text.getParent()).hasOnClickListeners()
                ? (View) text.getParent() : text;
    }

    /** The first visible view under root that shows exactly this text, or null. */
    public static View showing(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = showing(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps what shows this label as a user does: in the dialog in front, else on the screen; the
     * view's clickable parent, or its row when it stands in a list.
     */
    public static void tap(Activity screen, String label) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? showing(dialog.getWindow().getDecorView(), label) : null;
        if (view == null) {
            view = showing(screen.getWindow().getDecorView(), label);
        }
        if (view == null) {
            throw new AssertionError("nothing shows " + label + " in " + texts(screen));
        }
        click(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the action slide menu with the title's status icon and taps the row with this label. */
    public void chooseAction(Activity screen, String label) {
        screen.findViewById(R.id.icon_status).performClick();
        step();
        View row = showing(screen.findViewById(R.id.actionSlideMenu), label);
        if (row == null) {
            throw new AssertionError("no action " + label + " in " + texts(screen));
        }
        click(row);
        step();
    }

    /** Clicks the view's clickable parent, or its row when it stands in a list. */
    private static void click(View view) {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getParent() instanceof android.widget.AdapterView && !at.hasOnClickListeners()) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                break;
            }
            if (at.hasOnClickListeners() || !(at.getParent() instanceof View)) {
                at.performClick();
                break;
            }
        }
    }

    /** Hands the result a finished screen set to the screen that started it for one, as Android does. */
    public void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle(200);
    }

    /** The text of the first such element in a request body the app sent ("" without one). */
    public static String sent(String xml, String element) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + element + ">(.*?)</" + element + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    /** Presses a button of the dialog in front, as a user does. */
    public void press(int whichButton) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(whichButton).performClick();
        step();
    }

    /**
     * Another app that a device has (the gallery, a browser, the scanner app, a system screen)
     * answers the intents that this filter matches, so the program may start it as on a device.
     */
    public void appFor(IntentFilter filter) {
        ComponentName other = new ComponentName("device.app" + ++apps, "App");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(other);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(other, filter);
    }

    public void stop() {
        net.stop();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
