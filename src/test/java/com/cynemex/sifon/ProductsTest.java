/*
 * Drives the Products screens of the Home activity under Robolectric against a local Backend, and
 * checks both what the UI shows and the requests and rows the Backend recorded. Each test seeds
 * the Backend's "products" list, logs in through Ui and opens the list from the drawer with
 * openList. It then acts on rows, forms or dialogs and waits with Ui.waitFor for loads to finish.
 * The helpers share the per-test field b: seed writes rows into it, and last and fetched scan the
 * requests it received. Submitting a form starts a service, so the tests wait for that start and
 * call Ui.runUploads before checking the toast and the stored row.
 */
package com.cynemex.sifon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Products: browse, search and page; detail with images; add; edit; delete; and what the screens refuse. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
    /**
     * Rule from Ui applied around each test in this class.
     */
    @org.junit.Rule
    public final org.junit.rules.TestRule settle = Ui.settle();

    /**
     * Backend for the current test, replaced in setUp before each test and read by seed, last and
     * fetched.
     */
    private Backend b;

    /**
     * The product list is reset after the backend is obtained, so every seed call appends to an
     * empty list.
     */
    @Before
    public void setUp() throws Exception {
        b = Ui.backend();
        // These tests count rows from an empty product list.
        Backend.put(b.data, "products", new org.json.JSONArray());
    }

    /**
     * Twenty-five rows exceed one page of 20, so the first load shows 20 and scrolling must fetch
     * the other 5.
     */
    @Test
    public void browseSearchAndPage() throws Exception {
        for (int i = 1; i <= 25; i++) {
            // Only row 7 gets a name containing "Valve", so the later search expects exactly one
            // hit, "Brass Valve 7".
            seed(i, (i == 7 ? "Brass Valve " : "Pipe ") + i, "show", "", "");
        }
        Home home = Ui.login("admin", "admin123");
        // The first page holds 20 of the 25 seeded rows.
        RecyclerView rv = openList(home, 20);
        assertTrue(Ui.texts(rv).contains("Pipe 1"));
        // Scrolling to the 20th row asks for the next page (offset 20).
        rv.scrollToPosition(19);
        // A small scroll after jumping to position 19, so that scrolling continues past the 20th
        // row.
        rv.smoothScrollBy(0, 10);
        // Polls at most 50 rounds of 100 ms looper time plus a 20 ms real sleep, stopping as soon
        // as all 25 rows are present; the real sleep gives work off the main thread time to
        // finish.
        for (int i = 0; i < 50 && rows(rv) < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(25, rows(rv));
        // last returns the newest request to this path, so this checks that the second page asked
        // for offset 20.
        assertEquals("20", last("/api/product_view.php").p("offset"));

        ((TextView) home.findViewById(R.id.namesearch)).setText("va");
        home.findViewById(R.id.searchbutton).performClick();
        assertEquals("Please input atleast three characters to search", ShadowToast.getTextOfLatestToast());
        ((TextView) home.findViewById(R.id.namesearch)).setText(" valve ");
        home.findViewById(R.id.searchbutton).performClick();
        Ui.waitFor(() -> rows(rv) == 1 && rv.isShown());
        List<String> row = Ui.texts(rv);
        // The expected row text comes from the seed defaults: category "Pipes", price "10" with
        // qtytype "Nos", and "Active" for status "show". row.toString() shows what was actually
        // displayed if the assertion fails.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("Brass Valve 7", "Pipes", "₹ 10 / Nos", "Active")));
    }

    @Test
    public void detailShowsTheProductAndItsImages() throws Exception {
        // Both image paths return the same 8x8 JPEG.
        byte[] jpeg = jpeg();
        b.on("/img/1/1", r -> jpeg);
        b.on("/img/1/2", r -> jpeg);
        // Image URLs point back at the Backend's own port, so the detail screen requests the
        // images from it.
        String base = "http://127.0.0.1:" + b.port();
        seed(1, "Ball Valve", "show", base + "/img/1/1", base + "/img/1/2");
        Home home = Ui.login("ravi", "ravi123");
        RecyclerView rv = openList(home, 1);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the row is expected to start Productviewdetail, which Ui.follow picks up.
        Productviewdetail detail = Ui.follow(home, Productviewdetail.class);
        // The values come from seed: detail "Brass, 1 inch", category "Pipes", price "10", gst
        // "18" and qtytype "Nos".
        assertTrue(Ui.texts(detail.getWindow().getDecorView()).containsAll(
                Arrays.asList("Ball Valve", "Brass, 1 inch", "Pipes", "10", "18", "Nos")));
        RecyclerView strip = detail.findViewById(R.id.recyclerviewdetail);
        // Two non-empty image fields give two entries in the strip, because image3 and image4 are
        // seeded empty.
        assertEquals(2, strip.getAdapter().getItemCount());
        // Glide fetches both images from the stand-in.
        Ui.waitFor(() -> fetched("/img/1/1") && fetched("/img/1/2"));
    }

    @Test
    public void adminAddsAProductWithAnImage() throws Exception {
        Home home = Ui.login("admin", "admin123");
        // With n = 0, openedList waits for the no-data view instead of counting rows.
        openList(home, 0);
        Ui.waitFor(() -> home.findViewById(R.id.nodataproductview).isShown());
        shadowOf(home).clickMenuItem(R.id.add);
        View form = waitForForm(home);
        fill(form, R.id.name, "Gate Valve");
        fill(form, R.id.price, "250");
        fill(form, R.id.detail, "Cast iron");
        fill(form, R.id.qtytype, "Nos");
        fill(form, R.id.gstrate, "12");
        // Item 2 of the category dialog is the one later stored as "Valves".
        pick(form.findViewById(R.id.category), 2);
        // Image 1 from the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Item 1 of the image-source dialog takes the gallery route, so the activity starts a
        // request for a result, which the test answers with a file URI.
        pick(form.findViewById(R.id.imageview1), 1);
        // A real JPEG in the cache directory means the returned URI resolves to readable image
        // bytes.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        java.nio.file.Files.write(photo.toPath(), jpeg());
        // Takes the intent the screen started for a result, so receiveResult delivers the photo to
        // that same request.
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        form.findViewById(R.id.submit).performClick();
        // Submission is asynchronous, so the test waits until a service start is recorded before
        // running uploads.
        Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Ui.runUploads();
        Ui.waitFor(() -> "Product added successfully".equals(ShadowToast.getTextOfLatestToast()));

        // Status is expected to default to "show" and userid to be "1" for this login; image2
        // stays empty because only image 1 was chosen.
        JSONObject p = b.find("products", "name", "Gate Valve");
        assertEquals(Arrays.asList("250", "Cast iron", "Nos", "12", "Valves", "show", "1", ""),
                Arrays.asList(p.getString("price"), p.getString("detail"), p.getString("qtytype"), p.getString("gst"),
                        p.getString("category"), p.getString("status"), p.getString("userid"), p.getString("image2")));
        // The stored image is served back at the row's address.
        Backend.Req sent = last("/api/product_add.php");
        // Downloads the stored image URL and compares it byte for byte with the image1 part of the
        // add request.
        try (InputStream in = new URL(p.getString("image")).openStream()) {
            assertTrue(Arrays.equals(sent.files.get("image1"), in.readAllBytes()));
        }
        // After success the list is expected to show the new row, with no fragment left on the
        // back stack.
        RecyclerView rv = openedList(home, 1);
        assertTrue(Ui.texts(rv).contains("Gate Valve"));
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void adminEditsAProductWithACameraPhotoAndThePicker() throws Exception {
        // Status "hide" is expected to show as "Inactive" both in the row and in the form.
        seed(1, "Gate Valve", "hide", "http://127.0.0.1:" + b.port() + "/img/1/1", "");
        Home home = Ui.login("admin", "admin123");
        RecyclerView rv = openList(home, 1);
        assertTrue(Ui.texts(rv).contains("Inactive"));
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).performClick();
        View form = waitForForm(home);
        assertEquals("Inactive", ((TextView) form.findViewById(R.id.status)).getText().toString());
        fill(form, R.id.price, "300");
        // Category item 1 is stored as "Fittings", and status item 0 turns the product back to
        // "show".
        pick(form.findViewById(R.id.category), 1);
        pick(form.findViewById(R.id.status), 0);
        // Image 2 from the camera, which writes the file it was given and returns no Intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity for ACTION_IMAGE_CAPTURE so that the package manager resolves the
        // camera intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Item 0 of the image-source dialog takes the camera route.
        pick(form.findViewById(R.id.imageview2), 0);
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        // The screen is expected to have created its capture file in the external Pictures
        // directory before launching; the test writes the JPEG into the first file listed there.
        File[] files = home.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        java.nio.file.Files.write(files[0].toPath(), jpeg());
        // A null result Intent matches a camera reply, so the screen has to read back the file it
        // created.
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, null);
        form.findViewById(R.id.submit).performClick();
        Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Ui.runUploads();
        Ui.waitFor(() -> "Product updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject p = b.find("products", "id", "1");
        // Name and image 1 stay as seeded, while price, category and status take the edited
        // values.
        assertEquals(Arrays.asList("Gate Valve", "300", "Fittings", "show", "http://127.0.0.1:" + b.port() + "/img/1/1"),
                Arrays.asList(p.getString("name"), p.getString("price"), p.getString("category"), p.getString("status"),
                        p.getString("image")));
        // The new camera photo is stored under an /img/1/ address.
        assertTrue(p.getString("image2").contains("/img/1/"));
        assertNotNull(last("/api/product_edit.php").files.get("image2"));
        openedList(home, 1);
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void deleteAfterConfirmReloadsFromTheFirstPage() throws Exception {
        for (int i = 1; i <= 25; i++) {
            seed(i, "Pipe " + i, "show", "", "");
        }
        Home home = Ui.login("admin", "admin123");
        RecyclerView rv = openList(home, 20);
        rv.scrollToPosition(19);
        rv.smoothScrollBy(0, 10);
        for (int i = 0; i < 50 && rows(rv) < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Scrolls back to the top so that row 0 (Pipe 1, id 1) has a bound view holder.
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog is open but nothing has been deleted yet.
        assertEquals(25, b.list("products").length());
        // Cancelling leaves all 25 rows.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(25, b.list("products").length());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> "Product removed successfully".equals(ShadowToast.getTextOfLatestToast()));
        Ui.waitFor(() -> rv.isShown());
        assertEquals(24, b.list("products").length());
        // Row 0 was id 1, so that product is the one removed.
        assertEquals(null, b.find("products", "id", "1"));
        // The reload starts again from the first page.
        assertEquals("0", last("/api/product_view.php").p("offset"));
        // Of the 24 remaining rows, the reload shows only the first page of 20.
        assertEquals(20, rows(rv));
        // Pipe 2 now leads the list.
        assertTrue(Ui.texts(rv).contains("Pipe 2"));
    }

    @Test
    public void employeeGetsNoAddFilterOrRowActionsAndActiveProductsOnly() throws Exception {
        seed(1, "Gate Valve", "show", "", "");
        seed(2, "Old Valve", "hide", "", "");
        Home ravi = Ui.login("ravi", "ravi123");
        // Old Valve is hidden, so expecting a single row shows that an employee sees only active
        // products.
        RecyclerView rv = openList(ravi, 1);
        assertFalse(((Toolbar) ravi.findViewById(R.id.toolbar)).getMenu().findItem(R.id.add).isVisible());
        assertFalse(ravi.findViewById(R.id.filterbutton).isShown());
        assertFalse(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).isShown());
    }

    @Test
    public void addRefusesAMissingNameOrPrice() throws Exception {
        Home home = Ui.login("admin", "admin123");
        openList(home, 0);
        assertTrue(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.add).isVisible());
        shadowOf(home).clickMenuItem(R.id.add);
        View form = waitForForm(home);
        fill(form, R.id.price, "250");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Enter Product Name", ShadowToast.getTextOfLatestToast());
        fill(form, R.id.name, "Gate Valve");
        // A whitespace-only price counts as missing.
        fill(form, R.id.price, " ");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Enter Price", ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time with no service started show that neither refused submission
        // was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }

    /** Opens Products from the drawer and waits for its first load to show n rows. */
    private static RecyclerView openList(Home home, int n) {
        // Waits for either the admin or the employee drawer section before choosing Products.
        Ui.waitFor(() -> home.findViewById(R.id.adminlinear).isShown() || home.findViewById(R.id.userlinear).isShown());
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.product));
        return openedList(home, n);
    }

    private static RecyclerView openedList(Home home, int n) {
        // Waits until Productview fills framehome and then either the no-data view is shown (n =
        // 0) or the list is shown with exactly n rows; the exact count keeps a partly loaded list
        // from passing.
        Ui.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.framehome) instanceof Productview
                && home.findViewById(R.id.recyclerview) != null
                && (n == 0 ? home.findViewById(R.id.nodataproductview).isShown()
                : home.findViewById(R.id.recyclerview).isShown() && rows(home.findViewById(R.id.recyclerview)) == n));
        return home.findViewById(R.id.recyclerview);
    }

    private static int rows(RecyclerView rv) {
        // Counts 0 before an adapter is set.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static View waitForForm(Home home) {
        // The form root may not exist until its fragment is attached, hence the null check before
        // isShown.
        Ui.waitFor(() -> home.findViewById(R.id.scrollproductfrag) != null && home.findViewById(R.id.scrollproductfrag).isShown());
        return home.findViewById(R.id.scrollproductfrag);
    }

    private static void fill(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /** Taps view and picks item which of the list dialog it opens. */
    private static void pick(View view, int which) {
        view.performClick();
        // The dialog opened by the click is the latest one.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(which);
        // Runs the main-thread work posted by the choice before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every row gets price 10, Nos, gst 18, Pipes, userid 1 and a fixed date; tests vary only the
     * id, name, status and images.
     */
    private void seed(int id, String name, String status, String image, String image2) throws Exception {
        b.list("products").put(Backend.json("id", id, "name", name, "status", status, "price", "10", "qtytype", "Nos",
                "detail", "Brass, 1 inch", "gst", "18", "category", "Pipes", "image", image, "image2", image2,
                "image3", "", "image4", "", "userid", "1", "date", "2026-01-01 10:00:00"));
    }

    /**
     * Scans every received request and keeps the last match, or returns null if none has that
     * path.
     */
    private Backend.Req last(String path) {
        Backend.Req found = null;
        for (Backend.Req r : b.received) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    private boolean fetched(String path) {
        return last(path) != null;
    }

    /**
     * Encodes a blank 8x8 RGB image as JPEG, so image code receives a decodable file.
     */
    private static byte[] jpeg() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
