package com.cynemex.sifon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests and the launcher share: the stand-in back end, waiting on the app, reading the screen. */
public class Ui {
    /** The stand-in's own scripts, as it starts. */
    static java.util.Map<String, Backend.Handler> routes;

    /** Starts the back-end stand-in (once), puts its store back to its data file, and clears the session. */
    public static Backend backend() throws Exception {
        Backend b = Backend.start();
        b.reset();
        // A test may make a script fail through b.on; the next test gets the stand-in's own scripts back.
        java.lang.reflect.Field live = Backend.class.getDeclaredField("routes");
        live.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Map<String, Backend.Handler> now = (java.util.Map<String, Backend.Handler>) live.get(b);
        if (routes == null) {
            routes = new java.util.HashMap<>(now);
        }
        now.clear();
        now.putAll(routes);
        RuntimeEnvironment.getApplication().getSharedPreferences("sessionmanager", 0).edit().clear().commit();
        // FileProvider keeps the first test's storage folders for good; each test has its own.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        return b;
    }

    /**
     * A rule that, after each test, lets the app's requests still under way come back and runs what
     * they post, so that none lands in the next test before its application exists.
     */
    public static org.junit.rules.TestRule settle() {
        return (statement, description) -> new org.junit.runners.model.Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    statement.evaluate();
                } finally {
                    java.lang.reflect.Field queue = Singleton.class.getDeclaredField("requestQueue");
                    queue.setAccessible(true);
                    java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
                    current.setAccessible(true);
                    Object q = queue.get(Singleton.getInstance(RuntimeEnvironment.getApplication()));
                    java.util.Set<?> requests = (java.util.Set<?>) current.get(q);
                    for (int quiet = 0, i = 0; quiet < 5 && i < 250; i++) {
                        shadowOf(Looper.getMainLooper()).idle();
                        synchronized (requests) {
                            quiet = requests.isEmpty() ? quiet + 1 : 0;
                        }
                        Thread.sleep(20);
                    }
                }
            }
        };
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), or fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible TextViews (and edit fields) under view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
                t = "[" + ((EditText) v).getHint() + "]";
            }
            if (t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Plays the host's part for uploads: runs each UploadService start the app asked for (it only records them). */
    public static void runUploads() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(net.gotev.uploadservice.UploadService.class, i).create().startCommand(0, 1);
        }
    }

    /** Waits for activity to start another activity (passing over permission requests), then builds and shows it. */
    public static <T extends Activity> T follow(Activity activity, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("opened " + next[0].getComponent().getClassName());
        }
        ActivityController<T> c = Robolectric.buildActivity(expected, next[0]);
        return c.setup().get();
    }

    /** Launches Splash with no session and follows it to the landing menu. */
    public static Index1 start() {
        return follow(Robolectric.buildActivity(Splash.class).setup().get(), Index1.class);
    }

    /** Takes the landing menu's Employee entry to the login screen and signs in there. */
    public static Splash signIn(Index1 index, String user, String pass) {
        index.findViewById(R.id.ll4).performClick();
        return signIn(follow(index, LogRegact.class), user, pass);
    }

    /** Logs in on the login screen and returns the Splash (the plan check) it opens. */
    public static Splash signIn(LogRegact host, String user, String pass) {
        ((TextView) host.findViewById(R.id.username)).setText(user);
        ((TextView) host.findViewById(R.id.password)).setText(pass);
        host.findViewById(R.id.submit).performClick();
        return follow(host, Splash.class);
    }

    /** Logs in from the start and follows the plan check to the Home it opens. */
    public static Home login(String user, String pass) {
        return follow(signIn(start(), user, pass), Home.class);
    }
}
