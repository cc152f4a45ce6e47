package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavel.DashBoardActivity;
import com.daldavel.KidsFragment;
import com.daldavel.LoginActivity;
import com.daldavel.URLFragment;
import com.daldavel.UsersFragment;
import com.helper.ServerRequestTask;
import com.home.HomeActivity;
import com.stubs.SchoolServer;
import com.sun.net.httpserver.HttpServer;
import com.utils.ERPModel;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in school server on loopback for one test and drives the app's screens against it. */
public class SchoolRule extends ExternalResource {

    /**
     * Public so tests can read and edit the server's data between steps.
     */
    public SchoolServer server;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system choose a free port. url() reads the chosen port back.
        server = new SchoolServer(0, new File("stubs/school.json"));
        // These statics outlive a test. Without the reset, a login or cached response from one
        // test leaks into the next.
        ServerRequestTask.httpClient = null;
        ERPModel.parentLoggedIn = null;
        ERPModel.selectedKid = null;
        ERPModel.staff = null;
        ERPModel.admin = null;
        ERPModel.moduleMap = null;
        ERPModel.responseMap.clear();
        // A fixed ANDROID_ID so every test runs as the same device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @Override
    protected void after() {
        // Frees the port even when the test failed.
        server.stop();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Runs the main looper until the condition holds, while requests are answered on their own threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds with a 10 ms sleep each, about 5 seconds plus idle time, before
        // failing.
        for (int i = 0; i < 500; i++) {
            // Idle before checking, so that results posted from request threads are delivered to
            // the UI first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /** Opens the activity that the given one started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the queue. A second call sees the next started activity, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent fails here with a message instead of a NullPointerException.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getName() + " to start, got " + intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Turns the device: the activity is closed and made again from its saved state, as Android does; returns the new one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T rotate(T activity) {
        Instrumentation instrumentation = new Instrumentation();
        Bundle state = new Bundle();
        // Same order as the platform: pause, stop, save, destroy. The new instance gets the old
        // intent and the saved bundle.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnSaveInstanceState(activity, state);
        instrumentation.callActivityOnDestroy(activity);
        return (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
    }

    /** A web server on loopback that answers every request with the status and an HTML page holding the text. */
    public static HttpServer pageServer(int status, String text) throws IOException {
        // Port 0 picks a free port. A backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = ("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, not the character count.
            exchange.sendResponseHeaders(status, page.length);
            exchange.getResponseBody().write(page);
            // Closing ends the exchange. Without it the client keeps waiting for the body.
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Waits for the screen's error layout; it says that the server refused the connection, and the loading layout is gone. */
    public static void refusalShown(final View screen) throws Exception {
        waitFor(() -> screen.findViewById(R.id.errorLayout) != null && screen.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        assertEquals(screen.getContext().getString(R.string.err_connetion_refused), text(screen, R.id.error));
        assertEquals(View.GONE, screen.findViewById(R.id.loadingLayout).getVisibility());
    }

    /** Starts the app and enters the school url; waits for the login screen. */
    public LoginActivity enterSchool(String schoolUrl) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The url screen is the first fragment, tagged with its class name like the others.
        View urlScreen = login.getSupportFragmentManager().findFragmentByTag(URLFragment.class.getName()).getView();
        type(urlScreen, R.id.branchDomainURL, schoolUrl);
        urlScreen.findViewById(R.id.branchDomainEnter).performClick();
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(UsersFragment.class.getName()) != null);
        // Runs the pending transaction so the users fragment has a view before logIn reads it.
        login.getSupportFragmentManager().executePendingTransactions();
        return login;
    }

    /** Logs in on the login screen and waits for the server's answer. */
    public void logIn(final LoginActivity login, String userName, String password) throws Exception {
        View users = login.getSupportFragmentManager().findFragmentByTag(UsersFragment.class.getName()).getView();
        // Cleared so a toast from an earlier step cannot end the waits early.
        ShadowToast.reset();
        type(users, R.id.userName, userName);
        type(users, R.id.password, password);
        users.findViewById(R.id.login).performClick();
        // First wait: a parent was stored or the login failed with a toast. Second wait: login
        // closed, the children list appeared, or a toast showed.
        waitFor(() -> ERPModel.parentLoggedIn != null || ShadowToast.getTextOfLatestToast() != null);
        waitFor(() -> login.isFinishing() || login.getSupportFragmentManager().findFragmentByTag(KidsFragment.class.getName()) != null
                || ShadowToast.getTextOfLatestToast() != null);
    }

    /** Logs in and, for a parent, picks the named child; returns the home screen that opens. */
    public HomeActivity home(String userName, String password, String childName) throws Exception {
        final LoginActivity login = enterSchool(url());
        logIn(login, userName, password);
        KidsFragment kids = (KidsFragment) login.getSupportFragmentManager().findFragmentByTag(KidsFragment.class.getName());
        // A pick is made only when a children list is shown and login has not already moved on.
        if (childName != null && kids != null && !login.isFinishing()) {
            final RecyclerView list = (RecyclerView) kids.getView().findViewById(R.id.recycler_view);
            waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
            // Matched by the start of the displayed name. Every row that matches is tapped.
            for (int i = 0; i < list.getChildCount(); i++)
                if (((TextView) list.getChildAt(i).findViewById(R.id.kid_name)).getText().toString().startsWith(childName))
                    list.getChildAt(i).findViewById(R.id.card_view).performClick();
        }
        // The chosen child, or a login without children, closes the login screen before home
        // starts.
        waitFor(() -> login.isFinishing());
        return next(login, HomeActivity.class);
    }

    /** The module names the home screen lists. */
    public static List<String> modules(Activity home) {
        ListView list = (ListView) home.findViewById(R.id.moduleList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add((String) list.getAdapter().getItem(i));
        return names;
    }

    /** Taps the module in the home screen's list; returns the module's screen that opens. */
    public static DashBoardActivity openModule(HomeActivity home, String module) {
        ListView list = (ListView) home.findViewById(R.id.moduleList);
        int position = modules(home).indexOf(module);
        // The row view is passed so that click handlers reading it get one.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return next(home, DashBoardActivity.class);
    }

    /** Taps the drawer item with that text. */
    public static void drawer(Activity home, String item) {
        ListView list = (ListView) home.findViewById(R.id.drawerList);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).equals(item)) {
                list.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError("no drawer item " + item);
    }

    /** The texts of the visible text views under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view's whole subtree is skipped, so a visible child of a GONE parent is never
        // returned.
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        // Depth first in child order, so the list follows layout order.
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return texts;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
