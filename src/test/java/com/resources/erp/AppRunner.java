/*
 * A manual driver rather than a check. run() starts LoginActivity, types the school URL and then
 * the login from system properties, and after each step prints the activity's visible texts and
 * the latest toast. It stops early when a property is missing or the users screen never appears.
 * settle() runs the main looper between steps so answers to requests reach the screen.
 */
package com.resources.erp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavel.LoginActivity;
import com.daldavel.URLFragment;
import com.daldavel.UsersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in Robolectric and prints the texts on its screen. With -Dschool.url it enters that school,
 * with -Duser and -Dpassword it logs in too:
 * mvn -q test -Dtest=AppRunner -Dschool.url=http://127.0.0.1:8080 -Duser=meera -Dpassword=meera123
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        // A fixed device id is stored before LoginActivity starts, so any read of ANDROID_ID
        // during setup finds a value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        print("Start", login);
        String url = System.getProperty("school.url");
        if (url == null)
            return;
        View urlScreen = login.getSupportFragmentManager().findFragmentByTag(URLFragment.class.getName()).getView();
        SchoolRule.type(urlScreen, R.id.branchDomainURL, url);
        urlScreen.findViewById(R.id.branchDomainEnter).performClick();
        settle();
        print("School url entered", login);
        // If no user is given, or the URL step didn't lead to the users screen, the run ends after
        // the URL step.
        if (System.getProperty("user") == null || login.getSupportFragmentManager().findFragmentByTag(UsersFragment.class.getName()) == null)
            return;
        View users = login.getSupportFragmentManager().findFragmentByTag(UsersFragment.class.getName()).getView();
        SchoolRule.type(users, R.id.userName, System.getProperty("user"));
        // A missing password types an empty one.
        SchoolRule.type(users, R.id.password, System.getProperty("password", ""));
        users.findViewById(R.id.login).performClick();
        settle();
        // A successful login starts another activity. Robolectric only records the intent, so the
        // next activity is built and run here from it.
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            print("Logged in", login);
        } else {
            // The intent is passed on, so its extras reach the new activity.
            Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
            print("Logged in", home);
        }
    }

    /** Lets the requests be answered and their results shown. */
    private static void settle() throws Exception {
        // 100 rounds of idling plus a 20 ms sleep give about two seconds for requests on other
        // threads to answer and post back.
        for (int i = 0; i < 100; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void print(String step, Activity activity) {
        System.out.println("== " + step + ": " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void printTexts(View view) {
        // An invisible view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
