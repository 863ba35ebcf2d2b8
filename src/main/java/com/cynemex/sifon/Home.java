/*
 * Hosts the signed-in section of the app: a portrait-locked screen with a toolbar, a navigation
 * drawer and one container, R.id.framehome, where each section is shown as a fragment. onCreate
 * fills the drawer header from the session's user details, hides menu items by user type, and then
 * picks the first fragment. It shows the fragment named by an optional "link" intent extra, or
 * Homefragment if there is none, or it starts LogRegact when no user id is stored. After that,
 * onNavigationItemSelected swaps fragments in the same container for each drawer choice.
 */
package com.cynemex.sifon;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class Home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field because onNavigationItemSelected closes the drawer through it after setup is
     * done.
     */
    DrawerLayout drawerLayout;
    TextView name, email;
    NavigationView navigationView;
    AVLoadingIndicatorView avLoadingIndicatorView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so turning the device does not recreate it for an
        // orientation change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button; the two strings are the
        // accessibility descriptions for opening and closing.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState sets the toggle's indicator to match whether the drawer is open right now.
        actionBarDrawerToggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Reads from header view 0, the first header of the navigation view, so the username and
        // email views must be in that header.
        name = navigationView.getHeaderView(0).findViewById(R.id.username);
        email = navigationView.getHeaderView(0).findViewById(R.id.email);
        // Each lookup builds a new Sessionmanager and reads the detail map again; the header shows
        // the "code" value as the name and "usercompany" in the email view.
        name.setText((String)new Sessionmanager(getApplicationContext()).getUserDetails().get("code"));
        email.setText((String) new Sessionmanager(getApplicationContext()).getUserDetails().get("usercompany"));
        navigationView.setNavigationItemSelectedListener(this);
        // The first menu item starts out checked, so the drawer shows it highlighted before the
        // user picks anything.
        navigationView.getMenu().getItem(0).setCheckable(true);

        navigationView.getMenu().getItem(0).setChecked(true);
            // The string check is exact and case-sensitive. For example, usertype "admin" hides
            // only profile, while "staff" or "Admin" hides utility and employee instead.
            if(!((String)new Sessionmanager(getApplicationContext()).getUserDetails().get("usertype")).equals("admin")){

                navigationView.getMenu().findItem(R.id.utility).setVisible(false);
                navigationView.getMenu().findItem(R.id.employee).setVisible(false);

            }
            else{
                navigationView.getMenu().findItem(R.id.profile).setVisible(false);
            }



        // The fragment choice below runs only for a stored user id that is neither null nor empty;
        // otherwise the login activity is started.
        Intent intent = getIntent();

        if (new Sessionmanager(getApplicationContext()).getUserDetails().get("userid")!=null && !new Sessionmanager(getApplicationContext()).getUserDetails().get("userid").equals("")){
        if (intent!=null && intent.getStringExtra("link") != null){
            String message = intent.getStringExtra("link");
            // Switching on a String compares with equals, and the null check above means message
            // is never null here. For example, "visit" shows Visitview, and any text not listed,
            // such as "report", falls back to Homefragment.
            switch (message){
                case "attendancea":
                    // ReportAttendance opened from the "attendancea" link gets a "link" argument.
                    // The drawer's attendance entry creates it with no arguments, so the fragment
                    // can tell the two entry points apart.
                    Bundle args = new Bundle();
                    args.putString("link", "link");
                    ReportAttendance fragment = new ReportAttendance();
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.framehome, fragment).commit();
                    break;
                case "attendanceu":
                    getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Attendance()).commit();
                    break;
                case "task":
                    getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Tasknewview()).commit();
                    break;
                case "customer":
                    getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Customerview()).commit();
                    break;
                case "visit":
                    getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Visitview()).commit();
                    break;
                case "order":
                    getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Orderview()).commit();
                    break;
                case "payment":
                    getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Paymentview()).commit();
                    break;
                case "leave":
                    getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Leaveview()).commit();
                    break;
                case "claim":
                    getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Claimview()).commit();
                    break;
                default:
                    getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Homefragment()).commit();
                    break;
            }
            // The extra is removed from this intent object, so later getIntent() reads in this
            // activity no longer see the link.
            intent.removeExtra("link");
        }else{
            // If there is no intent or no "link" extra, the screen opens on Homefragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Homefragment()).commit();
        }
        }
        else {
            startActivity(new Intent(getApplicationContext(),LogRegact.class));
        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Every case except logout and about follows the same pattern. It first pops all back
        // stack entries, because a null name with POP_BACK_STACK_INCLUSIVE clears the whole stack,
        // and then replaces the framehome content. None of these replacements is added to the back
        // stack, so Back does not step through earlier drawer choices.
        switch (menuItem.getItemId()){
            case R.id.dashboard:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Homefragment()).commit();
                break;
            case R.id.attendance:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new ReportAttendance()).commit();
                break;

            case R.id.tasks:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Tasknewview()).commit();
                break;
            case R.id.customer:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Customerview()).commit();
                break;
            case R.id.visit:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Visitview()).commit();
                break;
            case R.id.order:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Orderview()).commit();
                break;
            case R.id.outstanding:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Outstanding()).commit();
                break;
            case R.id.product:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Productview()).commit();
                break;
            case R.id.payment:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Paymentview()).commit();
                break;

            case R.id.leave:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Leaveview()).commit();
                break;
            case R.id.claim:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Claimview()).commit();
                break;
            case R.id.crm:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Crm()).commit();
                break;
            case R.id.pdf:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Pdf()).commit();
                break;
            case R.id.complain:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Complaint()).commit();
                break;
            case R.id.profile:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Profile()).commit();
                break;
            case R.id.utility:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Utility()).commit();
                break;
            // About only clears the back stack and leaves the current fragment in place.
            case R.id.about:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case R.id.cpassword:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Changepassword()).commit();
                break;
            case R.id.dailywork:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Work()).commit();
                break;
            // Logout clears the back stack and hands the rest to Sessionmanager.logoutUser; no
            // fragment is put in framehome here.
            case R.id.logout:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                new Sessionmanager(this).logoutUser();
                break;
            case R.id.employee:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Employeeview()).commit();
                break;
            // Any menu id not listed falls back to the dashboard's Homefragment.
            default:
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Homefragment()).commit();
                break;
        }
        // The chosen item is made checkable and checked for every id, about and logout included,
        // so the drawer highlight follows the last tap.
        menuItem.setCheckable(true);
        menuItem.setChecked(true);
        // The drawer closes after a 250 ms delay rather than at once, so it stays open briefly
        // with the new item highlighted. The Runnable uses the drawerLayout field.
        drawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                drawerLayout.closeDrawer(GravityCompat.START);

            }
        }, 250);
        // Returning true tells NavigationView to show the item as the selected one.
        return true;
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the base class's onResume.
        super.onResume();
    }
}
