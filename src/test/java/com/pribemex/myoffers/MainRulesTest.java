/*
 * Checks main's parsing and display rules by feeding reply strings straight to a main screen built
 * for each test, with no server running. It covers routing of replies by handler tag, a
 * non-numeric page count, a truncated last record, the column count, the categories spinner, the
 * ad row and the update dialog.
 */
package com.pribemex.myoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribemex.myoffers.adapters.MainOffersAdapter;
import com.pribemex.myoffers.cache.Offer;
import com.pribemex.myoffers.net.AppSettings;
import com.pribemex.myoffers.net.ResponseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules under Main: reply routing, parsing, the ad row and the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {
    private MainTab main;

    @Before
    public void createMain() {
        Fixtures.newProcess();
        main = Robolectric.buildActivity(MainTab.class).setup().get();
    }

    /**
     * One main-screen record: id, "T"+id, "img"+id, page count, "d", images path, market id "5",
     * market name, "s" and valid-till, each led by '#'; a reply is a count followed by such
     * records.
     */
    private static String offer(String id, String pages) {
        return "#" + id + "#T" + id + "#img" + id + "#" + pages + "#d#path" + id + "#5#Store#s#end" + id;
    }

    @Test
    public void responseHandlerRoutesResultsByTag() {
        // The "MainTab_cats" tag sends the text to category setup, where "2" is the count before
        // the id-name pairs; the spinner gets one extra entry, with value "-1", ahead of them.
        new ResponseHandler(main, "MainTab_cats", Looper.getMainLooper()).handleMessage(Message.obtain(null, 2, "2#1#Food#2#Tech"));
        Spinner spinner = main.findViewById(R.id.cats_spinner);
        assertEquals(3, spinner.getCount());
        assertEquals("-1", main.categories.get(0).value);
        // The "MainTab" tag routes the same kind of message to offer loading instead.
        new ResponseHandler(main, "MainTab", Looper.getMainLooper()).handleMessage(Message.obtain(null, 2, "1" + offer("9", "2")));
        assertEquals("9", AppSettings.mainOffers.get(0).id);
        // An untagged handler leaves every screen as it is.
        new ResponseHandler(Looper.getMainLooper()).handleMessage(Message.obtain(null, 2, "1" + offer("8", "2")));
        assertEquals("9", AppSettings.mainOffers.get(0).id);
    }

    @Test
    public void loadOffersFallsBackToOnePageAndListsTheOffersBeforeAShortLastRecord() {
        // "x" is not a number, so the first offer's page count falls back to 1, while "3" parses
        // as is.
        main.loadOffers("2" + offer("1", "x") + offer("2", "3"));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        Offer first = AppSettings.mainOffers.get(0);
        assertEquals(1, first.pageCount);
        assertEquals("path1", first.imagesPath);
        assertEquals("5", first.marketId);
        assertEquals("Store", first.marketName);
        assertEquals("end1", first.validTill);
        assertEquals(3, AppSettings.mainOffers.get(1).pageCount);

        // The count promises two records but the second has only two fields, so only the complete
        // first offer is kept and the list shows one row.
        main.loadOffers("2" + offer("3", "2") + "#4#short");
        assertEquals(1, AppSettings.mainOffers.size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w300dp-h600dp")
    public void aScreenNarrowerThanOneColumnStillGetsOneColumn() {
        // At 300dp wide the width-based column count is clamped to one, and a linear layout is
        // used.
        assertEquals(1, main.columnCount);
        assertTrue(((RecyclerView) main.findViewById(R.id.recyclerView)).getLayoutManager() instanceof LinearLayoutManager);
    }

    @Test
    public void setupCategoriesShowsTheSpinnerOnlyWithCategories() {
        // With a count of "0" only the extra entry is left and the spinner is hidden.
        main.setupCategories("0");
        Spinner spinner = main.findViewById(R.id.cats_spinner);
        assertEquals(1, spinner.getCount());
        assertEquals(android.view.View.GONE, spinner.getVisibility());
    }

    @Test
    public void theAdRowSitsAtCounterLimitAndShiftsTheOffersAfterIt() {
        // Three offers plus one ad row make four rows; the ad comes before the last offer, so row
        // 3 binds offer 3.
        main.loadOffers("3" + offer("1", "1") + offer("2", "1") + offer("3", "1"));
        MainOffersAdapter adapter = new MainOffersAdapter(AppSettings.mainOffers);
        assertEquals(4, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(main);
        assertTrue(adapter.createViewHolder(parent, 2) instanceof MainOffersAdapter.AdmobHolder);
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(3));
        adapter.bindViewHolder(row, 3);
        assertEquals(main.getString(R.string.Main_validTill) + " end3",
                ((TextView) row.itemView.findViewById(R.id.txt_main_offer_validto)).getText().toString());

        // With both native ad kinds off the ad row goes away, leaving one row per offer.
        AppSettings.nativeAdsEnabled = false;
        AppSettings.facebookNativeAdsEnabled = false;
        assertEquals(3, adapter.getItemCount());
        AppSettings.nativeAdsEnabled = true;
        // Native ads are back on but only one offer remains, and the count is 1: the ad row
        // appears only once the list reaches its position.
        AppSettings.mainOffers.remove(2);
        AppSettings.mainOffers.remove(1);
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void aDifferentServerVersionAsksForTheUpdate() {
        // A server version different from the app's own shows the update dialog when main is
        // created.
        AppSettings.latestVersion = "1.3";
        Robolectric.buildActivity(MainTab.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.Main_newVer), shadowOf(dialog).getMessage().toString());
    }
}
