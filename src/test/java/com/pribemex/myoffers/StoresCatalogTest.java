/*
 * Drives the stores screen, a store's offers list, the catalog pager and its menu, the catalog
 * pages grid and the offer details screen under Robolectric, each against the local offers server
 * that startMain starts before every test and stop shuts down after it. Each test builds its
 * activity, waits through Wait.until while replies from the request threads arrive, then clicks
 * views and checks the Intent that shadowOf reports as started next, its extras, and what the
 * screen shows. The catalog tests take offer 200 from AppSettings.mainOffers, so they depend on
 * startMain having waited for that list to be filled.
 */
package com.pribemex.myoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.pribemex.myoffers.cache.Offer;
import com.pribemex.myoffers.net.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.OffersServer;

/** Stores, store offers, the catalog, its pages grid and offer details against the offers server. */
@RunWith(RobolectricTestRunner.class)
public class StoresCatalogTest {
    /**
     * The server the app's requests reach; its offerViews map is polled by offer id to see that
     * opening a catalog or a details screen reported a view.
     */
    private OffersServer server;
    private MainTab main;

    @Before
    public void startMain() throws Exception {
        // Runs before the server and MainTab are created, so whatever it sets up is in place when
        // MainTab starts its first load.
        Fixtures.newProcess();
        server = new OffersServer(OffersServer.PORT);
        // MainTab's first load fills AppSettings.mainOffers, and the activity also serves as the
        // Context for the Intents that the tests build.
        main = Robolectric.buildActivity(MainTab.class).setup().get();
        // Both the categories and all eight main offers must have arrived; laptopDays relies on
        // offer 200 being among them.
        Wait.until(() -> main.categories != null && AppSettings.mainOffers.size() == 8);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** What the app puts in a card for offer 200, as the server lists it. */
    private Offer laptopDays() {
        // If the server's list has no offer 200, get() throws NoSuchElementException and the
        // calling test fails here.
        return AppSettings.mainOffers.stream().filter(o -> o.id.equals("200")).findFirst().get();
    }

    /**
     * Polls instead of reading once, because the Intent may be started only after queued
     * main-looper work has run; the one-element array carries the found Intent out of the lambda,
     * whose captured locals must be effectively final.
     */
    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void storesOfAChosenCategoryWithLogosOpenTheirOffers() {
        CompaniesActivity stores = Robolectric.buildActivity(CompaniesActivity.class).setup().get();
        Spinner spinner = stores.findViewById(R.id.stores_cats_spinner);
        GridView grid = stores.findViewById(R.id.gridView_categories);
        assertEquals("Food", spinner.getItemAtPosition(1).toString());
        // Before a category is chosen the grid lists five stores; selecting spinner position 2
        // should narrow it to two.
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        spinner.setSelection(2);
        Wait.until(() -> grid.getAdapter().getCount() == 2);
        // getView builds the tile directly, so its text and logo can be checked without laying the
        // grid out.
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("Tech Hub", ((TextView) tile.findViewById(R.id.txt_category)).getText().toString());
        ImageView logo = tile.findViewById(R.id.grid_item_image);
        // The logo must be an image from the server, not the empty or error drawable.
        Wait.untilImageLoaded(logo);
        // The click passes position 1 with tile 0's view, and the extras show the second store, id
        // 21, so the handler picks the store by position, not by the view it receives.
        grid.performItemClick(tile, 1, 0);
        Intent offers = shadowOf(stores).getNextStartedActivity();
        assertEquals(CompOffersActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("21", offers.getStringExtra("market_id"));
        assertEquals("Phone Corner", offers.getStringExtra("market_name"));
    }

    @Test
    public void aStoresOffersShowPagesValidTillAndATapOpensTheCatalog() {
        // CompOffersActivity reads the store from the market_id and market_name extras.
        Intent launch = new Intent(main, CompOffersActivity.class).putExtra("market_id", "10").putExtra("market_name", "Fresh Market");
        CompOffersActivity store = Robolectric.buildActivity(CompOffersActivity.class, launch).setup().get();
        RecyclerView list = store.findViewById(R.id.recyclerView_offersList);
        Wait.until(() -> list.getAdapter() != null);
        // Two offers and the ad row at counterLimit.
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows exist only once the layout manager has attached them, so this waits until row 1 is
        // present.
        Wait.until(() -> list.getLayoutManager().findViewByPosition(1) != null);
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("2 " + store.getString(R.string.src_pages), ((TextView) row.findViewById(R.id.offlist_txt_pages)).getText().toString());
        assertEquals(store.getString(R.string.Main_validTill) + " 2027-01-10", ((TextView) row.findViewById(R.id.textView_title)).getText().toString());
        Wait.untilImageLoaded(row.findViewById(R.id.grid_item_image));
        // Clicking the row starts the catalog with that row's Offer as the serializable
        // selected_offer extra, here offer 101.
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent catalog = shadowOf(store).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), catalog.getComponent().getClassName());
        assertEquals("101", ((Offer) catalog.getSerializableExtra("selected_offer")).id);
    }

    /**
     * Fixtures.shared picks the single target Intent out of the chooser; it must point at the
     * package installed below, carry a JPEG type and hold a stream extra.
     */
    private static void assertSharedImage(Intent chooser) {
        Intent plus = Fixtures.shared(chooser);
        assertEquals("com.google.android.apps.plus", plus.getPackage());
        assertEquals("image/jpeg", plus.getType());
        assertNotNull(plus.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theCatalogShowsPagesCountsTheViewAndItsMenuWorks() {
        Offer offer = laptopDays();
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class,
                new Intent(main, CatalogActivity.class).putExtra("selected_offer", offer)).setup().get();
        ViewPager pager = catalog.findViewById(R.id.offerViewPager);
        // Offer 200 has five pages, one pager page each.
        assertEquals(5, pager.getAdapter().getCount());
        // Opening the catalog reports a view to the server from a request thread, hence the wait.
        Wait.until(() -> server.offerViews.containsKey("200"));
        catalog.findViewById(R.id.img_cat_right).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The indicator is checked after calling onPageScrolled directly with position 1; the
        // number shown is one-based, 1 + 1 = 2 of 5.
        catalog.onPageScrolled(1, 0, 0);
        assertEquals("2 of 5", ((TextView) catalog.findViewById(R.id.txt_indicator)).getText().toString());

        catalog.findViewById(R.id.menu_btn_thumbs).performClick();
        assertEquals(CatalogGridActivity.class.getName(), shadowOf(catalog).getNextStartedActivity().getComponent().getClassName());
        catalog.findViewById(R.id.menu_btn_markets).performClick();
        // The markets button opens the offers of the offer's own store, id 20.
        assertEquals("20", shadowOf(catalog).getNextStartedActivity().getStringExtra("market_id"));
        catalog.findViewById(R.id.menu_btn_shall).performClick();
        assertTrue(Fixtures.shared(shadowOf(catalog).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT).startsWith("Tech Hub"));
        catalog.findViewById(R.id.menu_btn_face).performClick();
        // With no app installed for this share, menu_btn_face shows the share_face_nf toast
        // instead of starting anything.
        assertEquals(catalog.getString(R.string.share_face_nf), ShadowToast.getTextOfLatestToast());

        // A page image through Google+: once the storage permission is granted in the prompt,
        // and again with it.
        Fixtures.install("image/jpeg", "com.google.android.apps.plus", "com.google.android.apps.plus.ShareActivity");
        // The first click asks for the storage permission; the grant and the
        // onRequestPermissionsResult call with request code 1000 stand in for the user answering
        // the prompt.
        catalog.findViewById(R.id.menu_btn_gplus).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        catalog.onRequestPermissionsResult(1000, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertSharedImage(nextStarted(catalog));
        // With the permission now held, a second click shares at once and leaves shareBitmap set.
        catalog.findViewById(R.id.menu_btn_gplus).performClick();
        assertSharedImage(nextStarted(catalog));
        assertNotNull(catalog.shareBitmap);

        // Without the permission a text share is sent instead.
        catalog.onRequestPermissionsResult(1000, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("text/plain", Fixtures.shared(shadowOf(catalog).getNextStartedActivity()).getType());
    }

    @Test
    public void theCatalogMenuHidesItselfAndBackCountsTheLoad() throws Exception {
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class,
                new Intent(main, CatalogActivity.class).putExtra("selected_offer", laptopDays())).setup().get();
        FloatingActionMenu menu = catalog.findViewById(R.id.menu_yellow);
        // A touch on the pager shows the floating menu; onTouch is called with a null event and
        // must still do so.
        catalog.onTouch(catalog.findViewById(R.id.offerViewPager), null);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Sleeps 2.7 s of real time first, so any hide delay measured by the wall clock has
        // passed; Wait.until then runs the looper until the menu is GONE.
        Thread.sleep(2700);
        Wait.until(() -> menu.getVisibility() == View.GONE);
        // Back raises catalogCloseCount from 0 to 1 and finishes the activity.
        catalog.onBackPressed();
        assertEquals(1, AppSettings.catalogCloseCount);
        assertTrue(catalog.isFinishing());
    }

    @Test
    public void thePagesGridReopensTheCatalogAtTheTappedPage() {
        Offer offer = laptopDays();
        Intent withOffer = new Intent(main, CatalogActivity.class).putExtra("selected_offer", offer);
        // The catalog is started first so the test can see the grid's tap finish it as well.
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, withOffer).setup().get();
        CatalogGridActivity pages = Robolectric.buildActivity(CatalogGridActivity.class, withOffer).setup().get();
        GridView grid = pages.findViewById(R.id.gridView1);
        assertEquals(5, grid.getAdapter().getCount());
        // Each grid item's view is the ImageView itself; position 3 is the fourth page.
        ImageView thumb = (ImageView) grid.getAdapter().getView(3, null, grid);
        Wait.untilImageLoaded(thumb);
        // The progress bar must be hidden once a thumbnail has loaded.
        assertEquals(View.GONE, pages.findViewById(R.id.progress_cats_grid).getVisibility());
        // Tapping finishes both the grid and the catalog under it and starts a fresh catalog on
        // the same offer with curPageIndex 3.
        grid.performItemClick(thumb, 3, 0);
        assertTrue(pages.isFinishing());
        assertTrue(catalog.isFinishing());
        Intent reopened = shadowOf(pages).getNextStartedActivity();
        assertEquals(3, reopened.getIntExtra("curPageIndex", -1));
        assertEquals("200", ((Offer) reopened.getSerializableExtra("selected_offer")).id);
    }

    @Test
    public void offerDetailsShowTheOfferCountTheViewShareAndNavigate() {
        Intent launch = new Intent(main, CompOffersActivity.class).putExtra("market_id", "20").putExtra("market_name", "Tech Hub");
        CompOffersActivity store = Robolectric.buildActivity(CompOffersActivity.class, launch).setup().get();
        RecyclerView list = store.findViewById(R.id.recyclerView_offersList);
        // A long press on the row past the ad row opens the details of the third offer.
        Wait.until(() -> list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(3) != null);
        // A long press, not a click, so the details screen opens instead of the catalog.
        list.getLayoutManager().findViewByPosition(3).performLongClick();
        Intent opened = shadowOf(store).getNextStartedActivity();
        assertEquals(OfferActivity.class.getName(), opened.getComponent().getClassName());
        Offer offer = (Offer) opened.getSerializableExtra("selected_offer");
        assertEquals("202", offer.id);
        assertEquals("202.jpg", offer.thumbName);
        OfferActivity details = Robolectric.buildActivity(OfferActivity.class, opened).setup().get();
        // The page count and the store name are each split over two lines; the pages text keeps a
        // space before its newline.
        assertEquals("1 \nPage", ((TextView) details.findViewById(R.id.offact_txt_pages)).getText().toString());
        assertEquals("Tech Hub\nOffers", ((TextView) details.findViewById(R.id.txt_comp_offers)).getText().toString());
        Wait.until(() -> server.offerViews.containsKey("202"));
        // The zoom image must be visible before the share buttons are used.
        Wait.until(() -> details.findViewById(R.id.img_offer_zoom).getVisibility() == View.VISIBLE);

        details.findViewById(R.id.img_offshare_all).performClick();
        // The shared text must contain the offer id as r=202.
        assertTrue(Fixtures.shared(shadowOf(details).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT).contains("r=202"));
        details.findViewById(R.id.img_offshare_twit).performClick();
        // Without that app installed, a toast tells the user to download it.
        assertEquals("To use this option you need to download the twitter app", ShadowToast.getTextOfLatestToast());
        // Installing a text/plain handler for that package makes the next share go straight to it.
        Fixtures.install("text/plain", "com.whatsapp", "com.whatsapp.ContactPicker");
        details.findViewById(R.id.img_offshare_whats).performClick();
        assertEquals("com.whatsapp", Fixtures.shared(shadowOf(details).getNextStartedActivity()).getPackage());

        // Each layout click starts one screen: all stores, then this store's offers with market_id
        // 20, then the catalog of offer 202.
        details.findViewById(R.id.layout_allstores).performClick();
        assertEquals(CompaniesActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.findViewById(R.id.offact_lay_store_offers).performClick();
        assertEquals("20", shadowOf(details).getNextStartedActivity().getStringExtra("market_id"));
        details.findViewById(R.id.offact_lay_pages).performClick();
        Intent catalog = shadowOf(details).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), catalog.getComponent().getClassName());
        assertEquals("202", ((Offer) catalog.getSerializableExtra("selected_offer")).id);
    }
}
