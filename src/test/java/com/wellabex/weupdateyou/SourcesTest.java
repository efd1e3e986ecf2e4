/*
 * Robolectric tests for managing and adding news sources. Manage-sources lists the signed-in
 * user's feeds, filters them with the search box, and on save deletes unselected feeds from the
 * feed, keyword, notification and display-order tables. Add-source reads seeded suggestions,
 * filters them, and opens a bottom sheet where keywords are entered. Saving stores the source with
 * its non-blank keywords. Results are checked through provider rows and, in one case, the filter
 * chips on Home.
 */
package com.wellabex.weupdateyou;

import static com.wellabex.weupdateyou.TestSupport.laidOut;
import static com.wellabex.weupdateyou.TestSupport.rows;
import static com.wellabex.weupdateyou.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellabex.weupdateyou.activity.AddSourceActivity;
import com.wellabex.weupdateyou.activity.HomeActivity;
import com.wellabex.weupdateyou.activity.ManageSourceActivity;
import com.wellabex.weupdateyou.model.SourceSuggestion;
import com.wellabex.weupdateyou.provider.NewsContract;

import java.time.Duration;
import java.util.Arrays;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SourcesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Lets the bottom sheet finish moving. */
    private static void settle() {
        // Two seconds of virtual main-looper time lets the sheet's state change land before its
        // state is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void manageSourcesListsFiltersAndRemovesTheUnselectedEverywhere() throws Exception {
        TestSupport.resetUserInfo();
        NewsServer server = TestSupport.startServer();
        try {
            // Signing in fills the tables with the server's three feeds. The server is not needed
            // afterwards, so it is stopped before the screen opens.
            TestSupport.signInWithGoogle("sources-reader");
        } finally {
            server.stop();
        }
        ManageSourceActivity activity = Robolectric.buildActivity(ManageSourceActivity.class,
                new Intent(mContext, ManageSourceActivity.class).putExtra("type", "manage")).setup().get();
        assertEquals(Arrays.asList("BBC News", "TechCrunch", "ESPN"), texts(laidOut(activity.getWindow().getDecorView(), R.id.rv_sources), R.id.source_title));

        EditText search = activity.findViewById(R.id.et_search);
        // The upper-case query still matches, so the search ignores case.
        search.setText("CRUNCH");
        RecyclerView list = laidOut(activity.getWindow().getDecorView(), R.id.rv_sources);
        assertEquals(Arrays.asList("TechCrunch"), texts(list, R.id.source_title));
        // Clicking the only filtered row unselects that source. Clearing the search then shows all
        // three rows again, so the selection survives the filter.
        list.getChildAt(0).performClick();
        search.setText("");
        assertEquals(3, laidOut(activity.getWindow().getDecorView(), R.id.rv_sources).getChildCount());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(activity.isFinishing());
        // Feed 2 is gone from every table, and the remaining feeds keep their ids 1 and 3 rather
        // than being renumbered.
        assertEquals(Arrays.asList("1|BBC News", "3|ESPN"), rows(NewsContract.NewsFeedEntry.CONTENT_URI, "feed_id", "title"));
        assertEquals(Arrays.asList("1|climate", "1|election", "3|"), rows(NewsContract.KeywordEntry.CONTENT_URI, "feed_id", "keyword"));
        assertEquals(Arrays.asList("climate", "election"), rows(NewsContract.KeywordNotificationEntry.CONTENT_URI, "keyword_info.keyword"));
        // Display order is read through a join with keyword info, so a source appears once per
        // keyword row: twice for the first feed and once for the third.
        assertEquals(Arrays.asList("BBC News|1", "BBC News|1", "ESPN|3"), rows(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI,
                "keyword_info.source", "display_order"));
    }

    @Test
    public void addingASourceStoresItWithItsNonBlankKeywordsAndRemoveClosesTheSheet() {
        ContentValues guardian = new ContentValues();
        guardian.put("title", "The Guardian");
        guardian.put("source", "https://www.theguardian.com");
        guardian.put("domain", "theguardian.com");
        // The second suggestion starts as a copy of the first, and then all three of its columns
        // are overwritten.
        ContentValues verge = new ContentValues(guardian);
        verge.put("title", "The Verge");
        verge.put("source", "https://www.theverge.com");
        verge.put("domain", "theverge.com");
        mContext.getContentResolver().bulkInsert(NewsContract.SourceSuggestionEntry.CONTENT_URI, new ContentValues[]{guardian, verge});

        AddSourceActivity activity = Robolectric.setupActivity(AddSourceActivity.class);
        View root = activity.getWindow().getDecorView();
        ListView suggestions = activity.findViewById(R.id.lv_suggestions);
        // Before any search the list has two entries, and the first is the "Add a website" entry
        // rather than one of the seeded suggestions.
        TestSupport.waitFor(() -> suggestions.getAdapter().getCount() == 2
                && "Add a website".equals(((SourceSuggestion) suggestions.getAdapter().getItem(0)).getmTitle()));

        ((EditText) activity.findViewById(R.id.et_search)).setText("verge");
        // Typing "verge" narrows the suggestion list to one entry, and the popular list to the
        // matching seeded source.
        TestSupport.waitFor(() -> suggestions.getAdapter().getCount() == 1);
        RecyclerView popular = laidOut(root, R.id.rv_popular_sources);
        assertEquals(Arrays.asList("The Verge"), texts(popular, R.id.source_title));
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());

        popular.getChildAt(0).performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals("The Verge", ((TextView) activity.findViewById(R.id.tv_sheet_title)).getText().toString());
        // Three keyword rows are filled. The middle one is whitespace only, and the third has its
        // notification switch turned off.
        String[] typed = {"gadgets", "  ", "reviews"};
        for (int i = 0; i < typed.length; i++) {
            View row = laidOut(root, R.id.rv_keywords).getChildAt(i);
            ((EditText) row.findViewById(R.id.keyword_edit_text)).setText(typed[i]);
            if (i == 2) {
                ((SwitchCompat) row.findViewById(R.id.notification_switch)).setChecked(false);
            }
        }
        // The first remove button inside the keyword list closes the sheet. The typed keywords are
        // still saved by the save click that follows.
        laidOut(root, R.id.rv_keywords).findViewById(R.id.btn_remove).performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());

        laidOut(root, R.id.rv_keywords).findViewById(R.id.btn_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("1|https://www.theverge.com|The Verge"), rows(NewsContract.NewsFeedEntry.CONTENT_URI, "feed_id", "source", "title"));
        // The whitespace-only keyword is dropped. The saved source is the first feed, with id 1.
        assertEquals(Arrays.asList("1|The Verge|gadgets", "1|The Verge|reviews"), rows(NewsContract.KeywordEntry.CONTENT_URI, "feed_id", "source", "keyword"));
        // The switched-off keyword is stored with notifications set to 0, and the other keeps 1.
        assertEquals(Arrays.asList("gadgets|1", "reviews|0"), rows(NewsContract.KeywordNotificationEntry.CONTENT_URI,
                "keyword_info.keyword", "notification_enabled"));
        assertEquals(Arrays.asList("The Verge|1", "The Verge|1"), rows(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI,
                "keyword_info.source", "display_order"));
    }

    @Test
    public void aSourceSavedWithOnlyABlankKeywordGetsItsFilterChipOnHome() {
        // This suggestion has only a title and a source, with no domain.
        ContentValues bloomberg = new ContentValues();
        bloomberg.put("title", "Bloomberg");
        bloomberg.put("source", "https://www.bloomberg.com");
        mContext.getContentResolver().bulkInsert(NewsContract.SourceSuggestionEntry.CONTENT_URI, new ContentValues[]{bloomberg});
        View root = Robolectric.setupActivity(AddSourceActivity.class).getWindow().getDecorView();
        laidOut(root, R.id.rv_popular_sources).getChildAt(0).performClick();
        settle();
        // Saving with no keyword typed still stores the source, with a single blank keyword row.
        laidOut(root, R.id.rv_keywords).findViewById(R.id.btn_save).performClick();

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        RecyclerView chips = laidOut(home.getWindow().getDecorView(), R.id.filter_selection_rv);
        // Home builds one filter chip per stored source, and the chip shows the suggestion's
        // title.
        assertEquals(1, chips.getChildCount());
        assertEquals("Bloomberg", ((TextView) chips.getChildAt(0)).getText().toString());
    }

    @Test
    public void addAWebsiteWithNothingTypedOpensNoSheet() {
        AddSourceActivity activity = Robolectric.setupActivity(AddSourceActivity.class);
        ListView suggestions = activity.findViewById(R.id.lv_suggestions);
        TestSupport.waitFor(() -> suggestions.getAdapter().getCount() == 2);
        // Position 0 is the "Add a website" entry. With nothing typed in the search, clicking it
        // must leave the sheet hidden.
        suggestions.performItemClick(null, 0, 0);
        settle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState());
    }
}
