/*
 * Tests the WebView pages opened from the drawer (outstanding, PDF, CRM, complaint and daily work)
 * and the profile screen. open() selects a drawer item and waits until that fragment's WebView was
 * given the expected URL, built from the user's token, uid=2 and redirect=app. get() fetches the
 * same URL over HTTP to check the HTML the backend builds. page() plays the WebViewClient
 * callbacks and the history push for each loaded page, and back() calls the WebView's key listener
 * by reflection. Together they check that Back walks the WebView history first and returns to the
 * dashboard once the history is used up.
 */
package com.cynemex.sifon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import backend.Backend;
import backend.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    @org.junit.Rule
    public final org.junit.rules.TestRule settle = Ui.settle();

    Backend b;

    @Before
    public void start() throws Exception {
        b = Ui.backend();
    }

    /** Job 1: Outstanding opens its page for the user, follows a link, refreshes it, and Back walks the history to the dashboard; PDF opens its page. */
    @Test
    public void outstandingAndPdfPages() throws Exception {
        Home home = Ui.login("ravi", "ravi123");
        // The token is read from the backend's user row with id 2, the employee login, so the URL
        // matches the one the screen builds.
        String first = Api.outstanding + "?token=" + b.find("users", "id", "2").getString("token") + "&uid=2&redirect=app";
        WebView web = open(home, R.id.outstanding, first);
        String html = get(first);
        // Only this user's customers are listed, and the total is their sum: 4000 + 1800 = 5800.
        assertTrue(html, html.contains("Kumar Stores</a></td><td>\u20B9 4000") && html.contains("Lakshmi Traders</a></td><td>\u20B9 1800")
                && html.contains("Total</th><th>\u20B9 5800") && !html.contains("Metro Mart"));
        // Takes the relative link to one customer's bills from the table.
        Matcher m = Pattern.compile("href=\"(app_outstanding.php[^\"]*Kumar[^\"]*)\"").matcher(html);
        assertTrue(m.find());
        // Resolves the link against the outstanding page's directory by removing the script name
        // from its URL.
        String second = Api.outstanding.replace("app_outstanding.php", "") + m.group(1);
        // Two history entries: the first page, then the tapped link.
        page(web, first);
        page(web, second);
        String bills = get(second);
        assertTrue(bills, bills.contains("INV-107") && bills.contains("Total</th><th>\u20B9 4000") && !bills.contains("INV-104"));
        ((Outstanding) shown(home)).onRefresh();
        // Refresh reloads the page currently shown, the second one.
        Ui.waitFor(() -> second.equals(shadowOf(web).getLastLoadedUrl()));
        back(web);
        // The first Back goes back one page in the WebView and stays on Outstanding; the next,
        // with no history left, leaves for the dashboard.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(shown(home) instanceof Outstanding);
        back(web);
        Ui.waitFor(() -> shown(home) instanceof Homefragment);
        String pdf = Api.pdf + "?token=" + b.find("users", "id", "2").getString("token") + "&uid=2&redirect=app";
        open(home, R.id.pdf, pdf);
        html = get(pdf);
        assertTrue(html, html.contains("Price list, January") && html.contains("Dealer scheme"));
    }

    /** Job 2: the CRM, complaint and daily work entries open their pages, built from the user's rows. */
    @Test
    public void pdfBackAfterGoingBackAndForth() throws Exception {
        Home home = Ui.login("ravi", "ravi123");
        String pdf = Api.pdf + "?token=" + b.find("users", "id", "2").getString("token") + "&uid=2&redirect=app";
        WebView web = open(home, R.id.pdf, pdf);
        // A second page, so history can alternate between two URLs.
        String other = Api.pdf + "?page=2";
        // Four entries: pdf, other, pdf, other. Three Backs walk back to the first, so the screen
        // stays on Pdf until the fourth.
        page(web, pdf);
        page(web, other);
        page(web, pdf);
        page(web, other);
        back(web);
        back(web);
        back(web);
        assertTrue(shown(home) instanceof Pdf);
        back(web);
        Ui.waitFor(() -> shown(home) instanceof Homefragment);
    }

    @Test
    public void crmComplaintAndWorkPages() throws Exception {
        // A visit today for user 2, counted on the daily work page as Visits 1.
        b.list("visits").put(Backend.json("id", "1", "userid", "2", "date", Start.day(0) + " 10:00:00"));
        // A temporary customer of user 2 must appear in the CRM table with a tel link to its
        // number.
        b.list("customers").put(Backend.json("id", "9", "type", "temporary", "name", "Hubli Agencies", "contact_no", "9741203344",
                "userid", "2"));
        Home home = Ui.login("ravi", "ravi123");
        String query = "?token=" + b.find("users", "id", "2").getString("token") + "&uid=2&redirect=app";
        open(home, R.id.crm, Api.crm + query);
        assertEquals("CRM", home.getTitle().toString());
        String html = get(Api.crm + query);
        assertTrue(html, html.contains("Kochi Traders</td><td><a href=\"tel:9822222222\"")
                && html.contains("Hubli Agencies</td><td><a href=\"tel:9741203344\">9741203344<") && !html.contains("Sharma Stores"));
        open(home, R.id.complain, Api.complaint + query);
        html = get(Api.complaint + query);
        assertTrue(html, html.contains("Short delivery</td><td>Open") && !html.contains("Damaged cartons"));
        open(home, R.id.dailywork, Api.work + query);
        assertEquals("Daily Work", home.getTitle().toString());
        html = get(Api.work + query);
        // No orders were seeded, so the daily work page counts 0.
        assertTrue(html, html.contains("Visits</td><td>1") && html.contains("Orders</td><td>0"));
    }

    /** Job 3: a user's profile shows the details the back end holds for the token's user. */
    @Test
    public void profileShowsTheUser() throws Exception {
        Home home = Ui.login("ravi", "ravi123");
        drawer(home, R.id.profile);
        Ui.waitFor(() -> Ui.texts(home.findViewById(R.id.framehome)).contains("Ravi Kumar"));
        // All texts in the fragment, in layout order, as label and value pairs.
        List<String> texts = Ui.texts(home.findViewById(R.id.framehome));
        assertEquals(texts.toString(), "[Name, Ravi Kumar, Employee Code, SIF002, Email, ravi@sifon.test, Mobile, 9000000002, "
                + "Department, Sales, Designation, Executive, Shift, General]", texts.toString());
    }

    private static Fragment shown(Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.framehome);
    }

    private static void drawer(Home home, int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    /** Opens a drawer entry and waits for its WebView to be given url. */
    private static WebView open(Home home, int id, String url) {
        drawer(home, id);
        // The fragment and its view are checked first, because the drawer switch may not have
        // committed yet.
        Ui.waitFor(() -> shown(home) != null && shown(home).getView() != null
                && url.equals(shadowOf((WebView) shown(home).getView().findViewById(R.id.webview)).getLastLoadedUrl()));
        return shown(home).getView().findViewById(R.id.webview);
    }

    /** Plays the web engine's part when a page (the first, or a tapped link) loads. */
    private static void page(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client must let the WebView load the URL itself (false), not intercept it.
        assertFalse(client.shouldOverrideUrlLoading(web, url));
        // The history entry is pushed before the callbacks, so the client sees it already in
        // place.
        shadowOf(web).pushEntryToHistory(url);
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    /** Presses Back on the WebView: its key listener (the shadow WebView passes no key events on). */
    private static void back(WebView web) {
        // The key listener sits in View's non-public ListenerInfo. The assertion requires that the
        // listener consumes Back.
        View.OnKeyListener listener = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(web, "getListenerInfo"), "mOnKeyListener");
        assertTrue(listener.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Lets the work posted by the Back press run.
        Ui.waitFor(() -> true);
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
