/*
 * Robolectric tests that drive the order screens of the Home activity against a local Backend.
 * They cover the today, yesterday and custom tabs with paging and filters, admin approval and
 * rejection, an employee's own orders and order detail, placing an order from the dashboard, and
 * the refusals before submission. Each test seeds the backend's "orders" list through order(),
 * logs in through home() and opens the screen with openOrders(). It then polls with Ui.waitFor
 * until the lists hold the expected counts, instead of asserting at once. Assertions check both
 * the texts on screen and the backend rows or requests the app produced.
 */
package com.cynemex.sifon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Rule built by Ui and applied around every test method here.
     */
    @org.junit.Rule
    public final org.junit.rules.TestRule settle = Ui.settle();

    Backend b;

    @Before
    public void setUp() throws Exception {
        b = Ui.backend();
        // Sets the customer list to a single entry with id 1. order() refers to it by cid, and the
        // order form's customer picker shows it as item 0 in the tests below.
        Backend.put(b.data, "customers", new org.json.JSONArray().put(Backend.json("id", "1", "name", "Metro Hardware")));
    }

    /** Puts an order of ravi's (user 2) in the store, days from today, with one line of two at 120. */
    JSONObject order(String id, int days, String status) {
        // The date is the chosen day plus a fixed 10:00:00, so the order falls on that calendar
        // day; days = -1 gives yesterday. The total of 240 matches the one line's 2 × 120.
        JSONObject o = Backend.json("id", id, "otoken", "ORD" + id, "date", day(days) + " 10:00:00", "userid", "2",
                "ename", "Ravi Kumar", "cid", "1", "cname", "Metro Hardware", "status", status, "total", "240", "qty", "2",
                "lines", new JSONArray().put(Backend.json("pname", "PVC Pipe 1in", "qty", "2", "price", "120", "totalprice", "240")));
        // Appended to the backend's own array and returned as the same object, so a test can later
        // read status changes the backend writes into it.
        b.list("orders").put(o);
        return o;
    }

    /**
     * Calendar.add rolls over month and year ends, so an offset of -1 on the first of a month
     * gives the previous month's last day. Locale.ROOT keeps the yyyy-MM-dd digits independent of
     * the default locale.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    static Home home(String user, String pass) {
        Home home = Ui.login(user, pass);
        // Either dashboard layout counts, so the same helper serves both the admin and the
        // employee logins.
        Ui.waitFor(() -> home.findViewById(R.id.adminlinear).isShown() || home.findViewById(R.id.userlinear).isShown());
        return home;
    }

    static Orderview openOrders(Home home) {
        home.onNavigationItemSelected(((android.support.design.widget.NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.order));
        // The three child fragments are the tabs that tab() looks up by class, so the wait must
        // cover their creation, not just the Orderview itself.
        Ui.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.framehome) instanceof Orderview
                && ((Orderview) home.getSupportFragmentManager().findFragmentById(R.id.framehome)).getChildFragmentManager().getFragments().size() == 3);
        return (Orderview) home.getSupportFragmentManager().findFragmentById(R.id.framehome);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(Orderview v, Class<T> type) {
        for (Fragment f : v.getChildFragmentManager().getFragments()) {
            // Exact class match, not instanceof, so a subclass of the requested tab would not be
            // found and the AssertionError below would be thrown.
            if (f.getClass() == type) {
                return (T) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** The list's row at i, laid out. */
    static View row(RecyclerView rv, int i) {
        // Robolectric runs no layout pass on its own. Without the scroll, measure and layout at a
        // fixed 480 by 800, findViewHolderForAdapterPosition returns null and reading itemView
        // throws.
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static int count(RecyclerView rv) {
        // Returns 0 while no adapter is set, so waitFor conditions can be polled before a list is
        // set up.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Yes on the latest confirm dialog (the cart's is a support AlertDialog). */
    static void yes() {
        // Order rows confirm through a platform AlertDialog and the cart through a support one;
        // both expose getButton, and the cast is chosen by type. Any other dialog type throws
        // ClassCastException.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
    }

    long sent(String script, String key, String value) {
        // Counts recorded requests whose path ends with the script name and whose parameter key
        // equals value; used to prove one paging request with offset 20.
        return b.received.stream().filter(r -> r.path.endsWith(script) && r.p(key).equals(value)).count();
    }

    @Test
    public void browseTodayYesterdayAndCustomWithPaging() throws Exception {
        // Twenty-one orders today and one yesterday. A page holds 20, so today and custom show 20
        // at first, and the 21st arrives only with the next page.
        for (int i = 1; i <= 21; i++) {
            order(String.valueOf(i), 0, "none");
        }
        order("22", -1, "approve");
        Home home = home("admin", "admin123");
        Orderview orders = openOrders(home);
        assertEquals(0, ((ViewPager) orders.getView().findViewById(R.id.viewpager_order)).getCurrentItem());
        RecyclerView today = tab(orders, Ordertoday.class).getView().findViewById(R.id.recyclerviewordertoday);
        RecyclerView yesterday = tab(orders, Orderyesterday.class).getView().findViewById(R.id.recyclerviewordertoday);
        RecyclerView custom = tab(orders, Orderall.class).getView().findViewById(R.id.recyclervieworderview);
        Ui.waitFor(() -> count(today) == 20 && count(yesterday) == 1 && count(custom) == 20);
        // The stored status "approve" appears on the row as "Approved".
        assertTrue(Ui.texts(row(yesterday, 0)).containsAll(java.util.Arrays.asList("Approved", "Ravi Kumar", "Metro Hardware", "ORD22")));

        // Scrolling the custom list to its end asks for the next page, at offset 20.
        row(custom, 19);
        // RecyclerView dispatches scroll state to its listeners from a non-public method. Calling
        // it reflectively with IDLE, after row 19 was laid out, stands in for the end of a real
        // scroll and triggers the next page.
        Method m = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        m.setAccessible(true);
        m.invoke(custom, RecyclerView.SCROLL_STATE_IDLE);
        Ui.waitFor(() -> count(custom) == 21);
        assertEquals(1, sent("order_view.php", "offset", "20"));

        // The custom filters: none approved today, one approved yesterday.
        View all = tab(orders, Orderall.class).getView();
        all.findViewById(R.id.status).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The nodata view appearing shows the filter reached an empty result, not just an
        // unchanged list.
        Ui.waitFor(() -> all.findViewById(R.id.nodataorderview).isShown());
        all.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DATE, -1);
        // Calendar months are zero-based, as are updateDate's, so the values pass through
        // unchanged.
        picker.updateDate(y.get(Calendar.YEAR), y.get(Calendar.MONTH), y.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> count(custom) == 1 && Ui.texts(row(custom, 0)).contains("ORD22"));

        // The dashboard's yesterday tile opens the second tab.
        home.onNavigationItemSelected(((android.support.design.widget.NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.dashboard));
        // The tile's view only exists once the dashboard fragment is inflated, hence the null
        // check before isShown.
        Ui.waitFor(() -> home.findViewById(R.id.linearyesterdayorderadmin) != null && home.findViewById(R.id.linearyesterdayorderadmin).isShown());
        home.findViewById(R.id.linearyesterdayorderadmin).performClick();
        // The pager's current item reads 0 before its adapter is set, so the wait includes the
        // adapter to keep the assertion below meaningful.
        Ui.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.framehome) instanceof Orderview
                && home.getSupportFragmentManager().findFragmentById(R.id.framehome).getView() != null
                && ((ViewPager) home.getSupportFragmentManager().findFragmentById(R.id.framehome).getView().findViewById(R.id.viewpager_order)).getAdapter() != null);
        // Index 1 is the second tab, yesterday's.
        assertEquals(1, ((ViewPager) home.getSupportFragmentManager().findFragmentById(R.id.framehome).getView().findViewById(R.id.viewpager_order)).getCurrentItem());
    }

    @Test
    public void adminApprovesAndRejectsPendingOrders() throws Exception {
        // Both orders are pending ("none") and dated today, so each appears in both the custom and
        // today lists.
        JSONObject first = order("1", 0, "none");
        JSONObject second = order("2", 0, "none");
        Orderview orders = openOrders(home("admin", "admin123"));
        RecyclerView custom = tab(orders, Orderall.class).getView().findViewById(R.id.recyclervieworderview);
        RecyclerView today = tab(orders, Ordertoday.class).getView().findViewById(R.id.recyclerviewordertoday);
        Ui.waitFor(() -> count(custom) == 2 && count(today) == 2);

        // Rows come newest first: order 2, then order 1.
        row(custom, 1).findViewById(R.id.approve).performClick();
        // The action only runs after the confirm dialog's positive button.
        yes();
        Ui.waitFor(() -> "Order Approved successfully".equals(ShadowToast.getTextOfLatestToast()) && count(custom) == 2
                && Ui.texts(row(custom, 1)).contains("Approved"));
        // The backend changed the same object order() returned, so its status can be read
        // directly.
        assertEquals("approve", first.getString("status"));

        // Newest first, so row 0 of today is order 2.
        row(today, 0).findViewById(R.id.reject).performClick();
        yes();
        Ui.waitFor(() -> "Order Rejected successfully".equals(ShadowToast.getTextOfLatestToast()) && count(today) == 2
                && Ui.texts(row(today, 0)).contains("Rejected"));
        assertEquals("reject", second.getString("status"));
        // Once an order is decided, its row hides the linar block that the approve and reject
        // controls are found in.
        assertEquals(View.GONE, row(today, 0).findViewById(R.id.linar).getVisibility());
    }

    @Test
    public void employeeSeesOwnOrdersWithoutApprovalAndOpensDetail() throws Exception {
        order("1", 0, "none");
        JSONObject other = order("2", 0, "none");
        // Reassigned to user 1, so the employee, user 2, should see only order 1.
        other.put("userid", "1");
        Home home = home("ravi", "ravi123");
        Orderview orders = openOrders(home);
        RecyclerView today = tab(orders, Ordertoday.class).getView().findViewById(R.id.recyclerviewordertoday);
        Ui.waitFor(() -> count(today) == 1);
        View row = row(today, 0);
        // An employee's row keeps the linar block hidden even for a pending order.
        assertEquals(View.GONE, row.findViewById(R.id.linar).getVisibility());

        row.findViewById(R.id.linmain).performClick();
        Ui.waitFor(() -> home.findViewById(R.id.scrollviewmyorderdetail) != null && home.findViewById(R.id.scrollviewmyorderdetail).isShown());
        assertEquals("ORD1", ((TextView) home.findViewById(R.id.orderid)).getText().toString());
        // The stored total "240" is shown with a rupee sign and a space in front.
        assertEquals("₹ 240", ((TextView) home.findViewById(R.id.total)).getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.qty)).getText().toString());
        // The detail's lines are a RecyclerView, laid out through row() like the lists.
        View line = row(home.findViewById(R.id.orderdetaillistscheme), 0);
        assertTrue(Ui.texts(line).containsAll(java.util.Arrays.asList("PVC Pipe 1in", "2")));
    }

    @Test
    public void placeAnOrderFromTheDashboard() throws Exception {
        Home home = home("ravi", "ravi123");
        // On the employee dashboard, the absentuser tile opens the order form.
        home.findViewById(R.id.absentuser).performClick();
        Ui.waitFor(() -> home.findViewById(R.id.scrollorderfrag) != null && home.findViewById(R.id.scrollorderfrag).isShown());
        home.findViewById(R.id.customer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        home.findViewById(R.id.category).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        RecyclerView models = home.findViewById(R.id.recyclerviewmodel);
        RecyclerView cart = home.findViewById(R.id.recyclerviewcart);
        Ui.waitFor(() -> count(models) == 2);

        View pipe = row(models, 0);
        // Two plus taps give a quantity of 2, so the cart line reads 2 and ₹ 240 at the price of
        // 120.
        pipe.findViewById(R.id.plus).performClick();
        pipe.findViewById(R.id.plus).performClick();
        pipe.findViewById(R.id.add).performClick();
        Ui.waitFor(() -> count(cart) == 1);
        View big = row(models, 1);
        big.findViewById(R.id.plus).performClick();
        big.findViewById(R.id.add).performClick();
        Ui.waitFor(() -> count(cart) == 2);
        assertTrue(Ui.texts(row(cart, 0)).containsAll(java.util.Arrays.asList("PVC Pipe 1in", "2", "₹ 240")));

        // Removing the second product leaves only the first line, so the order total below is 240.
        row(cart, 1).findViewById(R.id.delete).performClick();
        yes();
        Ui.waitFor(() -> count(cart) == 1);

        home.findViewById(R.id.submit).performClick();
        Ui.waitFor(() -> "Order placed successfully".equals(ShadowToast.getTextOfLatestToast())
                && home.getSupportFragmentManager().findFragmentById(R.id.framehome) instanceof Orderview);
        // No orders were seeded in this test, so index 0 is the one just placed.
        JSONObject o = b.list("orders").getJSONObject(0);
        assertEquals("2", o.getString("userid"));
        assertEquals("Metro Hardware", o.getString("cname"));
        assertEquals("none", o.getString("status"));
        assertEquals("240", o.getString("total"));
        assertTrue(o.getString("date").startsWith(day(0)));
        // Placing the order empties the backend's carts list.
        assertEquals(0, b.list("carts").length());
    }

    @Test
    public void refusesZeroQuantityEmptyCartAndNoCustomer() {
        Home home = home("ravi", "ravi123");
        openOrders(home);
        // The add menu item on the Orders screen opens the same order form as the dashboard tile.
        shadowOf(home).clickMenuItem(R.id.add);
        Ui.waitFor(() -> home.findViewById(R.id.scrollorderfrag) != null && home.findViewById(R.id.scrollorderfrag).isShown());
        // Checks run in a fixed order: customer first, then at least one product.
        home.findViewById(R.id.submit).performClick();
        assertEquals("Please select customer", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.customer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        home.findViewById(R.id.submit).performClick();
        assertEquals("Please add at least one product", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.category).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        RecyclerView models = home.findViewById(R.id.recyclerviewmodel);
        Ui.waitFor(() -> count(models) == 2);
        View pipe = row(models, 0);
        // Plus then minus leaves the quantity at 0, which add refuses.
        pipe.findViewById(R.id.plus).performClick();
        pipe.findViewById(R.id.minus).performClick();
        pipe.findViewById(R.id.add).performClick();
        assertEquals("Please add at least one quantity", ShadowToast.getTextOfLatestToast());
        // A quantity typed for one product stays off the product its row shows next.
        pipe.findViewById(R.id.plus).performClick();
        home.findViewById(R.id.category).performClick();
        // Category item 1 has a single model, so row 0 is reused for a different product.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Ui.waitFor(() -> count(models) == 1);
        assertEquals("", ((TextView) row(models, 0).findViewById(R.id.integer_number)).getText().toString());
        // Lets queued work run once more before checking that no order request reached the
        // backend.
        Ui.waitFor(() -> true);
        assertFalse(b.received.stream().anyMatch(r -> r.path.endsWith("order_tadd.php") || r.path.endsWith("order_add.php")));
    }
}
