/*
 * Checks, under Robolectric, that TempActivity shows its "response" and "info" intent extras in
 * the tv_response and tv_info text views. Each test builds its own intent, starts a fresh activity
 * through start, then reads both views' text.
 */
package com.wellabex.weupdateyou;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.wellabex.weupdateyou.activity.TempActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TempActivityTest {

    private TempActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist before a
        // test reads them.
        return Robolectric.buildActivity(TempActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheResponseAndInfoExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TempActivity.class)
                .putExtra("response", "{\"ok\":true}").putExtra("info", "token-123");
        TempActivity activity = start(intent);
        assertEquals("{\"ok\":true}", ((TextView) activity.findViewById(R.id.tv_response)).getText().toString());
        assertEquals("token-123", ((TextView) activity.findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void anEmptyResponseLeavesItsViewEmpty() {
        // Only "response" is put, as an empty string, and no "info" extra at all; both views are
        // expected to hold empty text.
        TempActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), TempActivity.class)
                .putExtra("response", ""));
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_response)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_info)).getText().toString());
    }
}
