/*
 * Checks the rules of the stores grid, one store's offers list and the catalog pager by feeding
 * reply strings straight to their parsers and calling their handlers. Each test first builds a
 * main screen and gives it one category. Store offers use their own record layout, built by
 * offer(). The catalog is opened with a hand-made Offer whose images path points at port 1 on
 * localhost.
 */
package com.pribemex.myoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.pribemex.myoffers.adapters.OffersListAdapter;
import com.pribemex.myoffers.cache.Offer;
import com.pribemex.myoffers.net.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules under stores, store offers and the catalog. */
@RunWith(RobolectricTestRunner.class)
public class StoresCatalogRulesTest {
    private MainTab main;

    @Before
    public void createMain() {
        Fixtures.newProcess();
        main = Robolectric.buildActivity(MainTab.class).setup().get();
        main.setupCategories("1#1#Food");
    }

    /**
     * Opens the offers of market "5", the market id the records below carry.
     */
    private CompOffersActivity store() {
        return Robolectric.buildActivity(CompOffersActivity.class, new Intent().putExtra("market_id", "5")).setup().get();
    }

    /**
     * One store record: id, "T"+id, thumb name, page count, market id, image, valid-till, images
     * path and market name, each led by '#'; a reply is a count followed by such records.
     */
    private static String offer(String id, String pages) {
        return "#" + id + "#T" + id + "#th" + id + "#" + pages + "#5#img" + id + "#end" + id + "#path" + id + "#Store";
    }

    @Test
    public void parseCompaniesReplacesTheListAndShowsThePairsBeforeAnOddTail() {
        CompaniesActivity stores = Robolectric.buildActivity(CompaniesActivity.class).setup().get();
        // The companies reply is comma-separated, a count and then id,name pairs, and it replaces
        // AppSettings.companies.
        stores.parseCompanies("2,10,Fresh,11,Green");
        assertEquals("11", AppSettings.companies.get(1).key);
        assertEquals("Green", AppSettings.companies.get(1).value);
        GridView grid = stores.findViewById(R.id.gridView_categories);
        assertEquals(2, grid.getAdapter().getCount());
        // The second pair has no name, so only "12,Home" is kept and the earlier list is gone.
        stores.parseCompanies("2,12,Home,13");
        assertEquals(1, AppSettings.companies.size());
        assertEquals("Home", AppSettings.companies.get(0).value);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void parseOffersFallsBackToOnePageAndListsTheOffersBeforeAShortRecord() {
        CompOffersActivity store = store();
        // "x" falls back to one page, while "4" parses as is.
        store.parseOffers("2" + offer("1", "x") + offer("2", "4"));
        Offer first = store.offers.get(0);
        assertEquals(1, first.pageCount);
        assertEquals("th1", first.thumbName);
        assertEquals("5", first.marketId);
        assertEquals("img1", first.imageUrl);
        assertEquals("end1", first.validTill);
        assertEquals("path1", first.imagesPath);
        assertEquals("Store", first.marketName);
        assertEquals(4, store.offers.get(1).pageCount);

        CompOffersActivity other = store();
        // The short second record is dropped, leaving one offer and one list row.
        other.parseOffers("2" + offer("3", "2") + "#4#short");
        assertEquals(1, other.offers.size());
        assertEquals(1, ((RecyclerView) other.findViewById(R.id.recyclerView_offersList)).getAdapter().getItemCount());
    }

    @Test
    public void offersAfterTheAdRowShiftByOneInTheListAndOnItemClick() {
        CompOffersActivity store = store();
        // With the list ad on, three offers make four rows: the ad takes row 2 and offer 3 moves
        // to row 3.
        store.parseOffers("3" + offer("1", "1") + offer("2", "2") + offer("3", "3"));
        OffersListAdapter adapter = new OffersListAdapter(store, store.offers, null);
        assertEquals(4, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(store);
        assertTrue(adapter.createViewHolder(parent, 2) instanceof OffersListAdapter.AdHolder);
        // Once MainTab.loaded is set the ad slot gets an offer row that binds no listener; a tap does nothing.
        MainTab.loaded = true;
        RecyclerView.ViewHolder slot = adapter.createViewHolder(parent, 2);
        adapter.bindViewHolder(slot, 2);
        slot.itemView.performClick();
        assertNull(shadowOf(store).getNextStartedActivity());
        MainTab.loaded = false;
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(3));
        adapter.bindViewHolder(row, 3);
        // The pages label is the offer's page count, a space and the pages string.
        assertEquals("3 " + store.getString(R.string.src_pages), ((TextView) row.itemView.findViewById(R.id.offlist_txt_pages)).getText().toString());

        // onItemClick maps positions the same way: row 2 is the ad and starts nothing, and row 3
        // opens offer 3.
        store.onItemClick(null, null, 2, 0);
        assertNull(shadowOf(store).getNextStartedActivity());
        store.onItemClick(null, null, 3, 0);
        assertEquals("3", ((Offer) shadowOf(store).getNextStartedActivity().getSerializableExtra("selected_offer")).id);
        // With the list ad off there are three rows, and row 2 is offer 3 again.
        AppSettings.listAdEnabled = false;
        assertEquals(3, adapter.getItemCount());
        store.onItemClick(null, null, 2, 0);
        assertEquals("3", ((Offer) shadowOf(store).getNextStartedActivity().getSerializableExtra("selected_offer")).id);
    }

    private CatalogActivity catalog(int pages) {
        Offer offer = new Offer();
        offer.id = "7";
        offer.pageCount = pages;
        offer.imagesPath = "http://localhost:1/p";
        offer.marketName = "Store";
        return Robolectric.buildActivity(CatalogActivity.class, new Intent().putExtra("selected_offer", offer)).setup().get();
    }

    @Test
    public void pageNumbersArePaddedToFiveDigits() {
        // Numbers are padded to five digits with leading zeros, as in the 00001.jpg page names;
        // longer numbers are kept whole.
        CatalogActivity catalog = catalog(3);
        assertEquals("00007", catalog.formatPageNumber(7));
        assertEquals("00123", catalog.formatPageNumber(123));
        assertEquals("123456", catalog.formatPageNumber(123456));
    }

    @Test
    public void theArrowsHideOnTheFirstAndLastPage() {
        CatalogActivity catalog = catalog(3);
        View left = catalog.findViewById(R.id.img_cat_left);
        View right = catalog.findViewById(R.id.img_cat_right);
        // The first page hides the left arrow, and the last page, index 2 of 3, hides the right
        // one.
        catalog.onPageSelected(0);
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        catalog.onPageSelected(2);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
        // The grid button shows for a multi-page offer and is hidden for a single page.
        assertEquals(View.VISIBLE, catalog.findViewById(R.id.img_cat_grid).getVisibility());
        assertEquals(View.GONE, catalog(1).findViewById(R.id.img_cat_grid).getVisibility());
    }

    @Test
    public void backTakesTurnsBetweenTheTwoInterstitialNetworks() {
        // Both interstitial networks are on, and interstitialTurn picks the one that goes next.
        AppSettings.facebookInterstitialsEnabled = true;
        AppSettings.adMobInterstitialsEnabled = true;
        AppSettings.interstitialTurn = 1;
        // Facebook's turn: its ad is not loaded, so the turn passes to AdMob and then back.
        catalog(3).onBackPressed();
        assertEquals(1, AppSettings.interstitialTurn);
        // From turn 2 one back moves the turn to 3, and each back so far has added one to
        // catalogCloseCount.
        AppSettings.interstitialTurn = 2;
        catalog(3).onBackPressed();
        assertEquals(3, AppSettings.interstitialTurn);
        assertEquals(2, AppSettings.catalogCloseCount);
        // Only the offers network: the turn stays.
        AppSettings.facebookInterstitialsEnabled = false;
        catalog(3).onBackPressed();
        assertEquals(3, AppSettings.interstitialTurn);
    }
}
