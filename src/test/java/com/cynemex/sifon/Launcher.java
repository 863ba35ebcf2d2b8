package com.cynemex.sifon;

import android.app.Activity;
import android.view.MenuItem;

import android.support.design.widget.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the back-end stand-in, launches Splash and prints the screen it
 * reaches, the landing menu. With -Dlogin= and -Dpass= it takes the menu's Employee entry, logs in,
 * follows the plan check and prints the dashboard; with -Dopen=<drawer item id>
 * it then opens that drawer entry and prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Ui.backend();
        Index1 index = Ui.start();
        show(index);
        String user = System.getProperty("login");
        if (user == null) {
            return;
        }
        Home home = Ui.follow(Ui.signIn(index, user, System.getProperty("pass", "")), Home.class);
        Ui.waitFor(() -> home.findViewById(R.id.adminlinear).isShown() || home.findViewById(R.id.userlinear).isShown());
        show(home);
        String open = System.getProperty("open");
        if (open != null) {
            NavigationView nav = home.findViewById(R.id.nav_view);
            MenuItem item = nav.getMenu().findItem(home.getResources().getIdentifier(open, "id", home.getPackageName()));
            home.onNavigationItemSelected(item);
            Ui.waitFor(() -> true);
            Thread.sleep(1500);
            Ui.waitFor(() -> true);
            show(home);
        }
    }

    private static void show(Activity a) {
        System.out.println("=== " + a.getClass().getSimpleName());
        for (String t : Ui.texts(a.getWindow().getDecorView())) {
            System.out.println("  " + t);
        }
    }
}
