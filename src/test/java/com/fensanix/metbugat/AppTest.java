package com.fensanix.metbugat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.article.UserSession;
import app.article.ui.MainTabsFragment;
import app.remote.api.ApiHolder;

import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/**
 * Base of the app's tests: the launcher activity under Robolectric against the stub API server,
 * which runs in this JVM; helpers to wait for the main looper, find views by text and take a
 * screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected static StubServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("metbugat.api.url", server.baseUrl());
        }
        // Android creates the manifest's providers at start; Robolectric only on first use
        Robolectric.setupContentProvider(PicassoProvider.class, "com.fensanix.metbugat.com.squareup.picasso");
        // UserSession caches the signed-in user in statics, which outlive a test
        UserSession.token = null;
        UserSession.phoneNumber = null;
        UserSession.activeTariff = null;
    }

    /** Leaves no request of this test to be answered in the next one. */
    @After
    public void answerTheRest() {
        if (activity != null) {
            waitForAnswers();
        }
    }

    /** Starts signed in as PHONE, with a token the stub server knows. */
    protected MainActivity startSignedIn(String phone) {
        UserSession.INSTANCE.setToken(server.signIn(phone));
        return start();
    }

    /** The fragment that shows inside the tabs screen (the current tab's top). */
    protected Fragment tabScreen() {
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (!(tabs instanceof MainTabsFragment)) {
            return null;
        }
        for (Fragment child : tabs.getChildFragmentManager().getFragments()) {
            if (child.isVisible()) {
                return child;
            }
        }
        return null;
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        idle();
    }

    /**
     * Runs the main looper until every request the app has sent is answered and its answer
     * handled: the app's OkHttp client has no call left and the looper nothing due.
     */
    protected void waitForAnswers() {
        okhttp3.Dispatcher calls;
        try {
            Object handler = java.lang.reflect.Proxy.getInvocationHandler(ApiHolder.INSTANCE.getService());
            java.lang.reflect.Field retrofit = handler.getClass().getDeclaredField("this$0");
            retrofit.setAccessible(true);
            calls = ((okhttp3.OkHttpClient) ((retrofit2.Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // a call posts its answer to the looper before it leaves the dispatcher
        waitFor("the app's requests", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof TextInputLayout && ((TextInputLayout) v).getHint() != null) {
            out.add(((TextInputLayout) v).getHint().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first shown view of TYPE under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected List<String> screenTexts() {
        return texts(activity.getWindow().getDecorView());
    }

    protected boolean showsText(String text) {
        return screenTexts().contains(text);
    }

    protected void waitForText(String text) {
        waitFor("\"" + text + "\" in " + "the screen", () -> showsText(text));
    }

    /** Takes the stub's HTTP away (every request then gets 404) or brings it back, keeping its state. */
    protected static void serverDown(boolean down) throws ReflectiveOperationException {
        java.lang.reflect.Field field = StubServer.class.getDeclaredField("http");
        field.setAccessible(true);
        com.sun.net.httpserver.HttpServer http = (com.sun.net.httpserver.HttpServer) field.get(server);
        try {
            http.removeContext("/");
        } catch (IllegalArgumentException alreadyDown) {
            // nothing to remove
        }
        if (!down) {
            java.lang.reflect.Method exchange =
                    StubServer.class.getDeclaredMethod("exchange", com.sun.net.httpserver.HttpExchange.class);
            exchange.setAccessible(true);
            http.createContext("/", ex -> {
                try {
                    exchange.invoke(server, ex);
                } catch (ReflectiveOperationException e) {
                    throw new java.io.IOException(e);
                }
            });
        }
    }

    /** What a pull down on the list does: SwipeRefreshLayout's refresh listener. */
    protected static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe)
            throws ReflectiveOperationException {
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class
                .getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Draws the activity's window into target/screenshots/NAME.png. */
    public static File screenshot(View decor, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
