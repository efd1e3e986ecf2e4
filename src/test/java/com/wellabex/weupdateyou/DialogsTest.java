/*
 * Robolectric tests that open each settings dialog on a bare host activity, read its widgets by id
 * and check what the dialog's listener receives when a choice is tapped. Each test builds a
 * dialog, calls showDialog and then inspects its views. List rows come straight from the adapter
 * instead of the laid-out ListView. Every listener appends to mPicked. JUnit makes a new test
 * instance per test, so index 0 is the first pick of the current test.
 */
package com.wellabex.weupdateyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellabex.weupdateyou.activity.TempActivity;
import com.wellabex.weupdateyou.view.ChangeViewDialog;
import com.wellabex.weupdateyou.view.NoOfStoriesMenuDialog;
import com.wellabex.weupdateyou.view.ThemeDialog;
import com.wellabex.weupdateyou.view.TimedScheduleNotificationDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Host for every dialog, created fresh in setUp before each test.
     */
    private TempActivity mActivity;
    /**
     * Typed as Object so one list can take both the String names and the boxed Integer positions
     * the listeners report.
     */
    private final List<Object> mPicked = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.setupActivity(TempActivity.class);
    }

    /**
     * Asks the adapter to build the row with no recycled view, so it works although the ListView
     * has never laid out its children. The tests click the returned view, so they rely on the
     * adapter putting its click handling on the row view itself.
     */
    private static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void noOfStoriesOffersTheTopArrayAndSelectsTheSeventh() {
        NoOfStoriesMenuDialog dialog = new NoOfStoriesMenuDialog(mActivity);
        dialog.showDialog();
        Spinner spinner = dialog.findViewById(R.id.no_of_stories_spinner);
        assertEquals(10, spinner.getAdapter().getCount());
        // Positions are zero-based: position 6 of the 10 entries is the seventh, whose text is
        // "7".
        assertEquals(6, spinner.getSelectedItemPosition());
        assertEquals("7", spinner.getSelectedItem());
    }

    @Test
    public void themeDialogChecksTheCurrentThemeAndReportsTheLabel() {
        // With the third argument true the dark button starts checked. The second dialog below
        // passes false, and then neither button is checked.
        ThemeDialog dialog = new ThemeDialog(mActivity, true, true);
        dialog.setListener(name -> mPicked.add(name));
        dialog.showDialog();
        AppCompatRadioButton dark = dialog.findViewById(R.id.dark);
        AppCompatRadioButton light = dialog.findViewById(R.id.light);
        assertTrue(dark.isChecked());
        // The click reports the button's label, not an id, and also dismisses the dialog.
        light.performClick();
        assertEquals("Light", mPicked.get(0));
        assertFalse(dialog.isShowing());

        ThemeDialog mustPick = new ThemeDialog(mActivity, true, false);
        mustPick.setListener(name -> mPicked.add(name));
        mustPick.showDialog();
        assertFalse(((RadioButton) mustPick.findViewById(R.id.dark)).isChecked());
        assertFalse(((RadioButton) mustPick.findViewById(R.id.light)).isChecked());
    }

    @Test
    public void changeViewListsTheThreeViewsAndReportsTheTappedName() {
        // The current view is passed as its display string. The picture-title string maps to the
        // middle row, as the check on row 1 shows.
        ChangeViewDialog dialog = new ChangeViewDialog(mActivity, mActivity.getString(R.string.view_title_picture), true);
        dialog.showDialog();
        // The listener is set after showDialog and still gets the tap, so the dialog reads it at
        // click time, not when it is shown.
        dialog.setListener(name -> mPicked.add(name));
        ListView listView = dialog.findViewById(R.id.listView);
        assertEquals(3, listView.getAdapter().getCount());
        assertEquals("Title", ((TextView) row(listView, 0).findViewById(R.id.tv_choice)).getText().toString());
        assertTrue(((RadioButton) row(listView, 1).findViewById(R.id.radio_choice)).isChecked());
        assertFalse(((RadioButton) row(listView, 2).findViewById(R.id.radio_choice)).isChecked());
        // Tapping the third row reports that view's display string, not the row index.
        row(listView, 2).performClick();
        assertEquals(mActivity.getString(R.string.view_big_picture_title), mPicked.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void timedScheduleListsTheIntervalsAndReportsThePosition() {
        // The current interval is passed as display text, and it matches row 2, which starts
        // checked.
        TimedScheduleNotificationDialog dialog = new TimedScheduleNotificationDialog(mActivity, "Every 3 hours");
        dialog.showDialog();
        // This listener gets the row position as an int. It is boxed on the way into mPicked, so
        // the check below compares it with Integer 3.
        dialog.setListener(position -> mPicked.add(position));
        ListView listView = dialog.findViewById(R.id.listView);
        assertEquals(5, listView.getAdapter().getCount());
        assertTrue(((RadioButton) row(listView, 2).findViewById(R.id.radio_choice)).isChecked());
        row(listView, 3).performClick();
        assertEquals(3, mPicked.get(0));
        assertFalse(dialog.isShowing());
    }
}
