package com.wellabex.weupdateyou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.wellabex.weupdateyou.activity.SignInActivity;
import com.wellabex.weupdateyou.doc.UserInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Shared steps of the tests: the stand-in news server on the app's server_url port, a fresh
 * UserInfo, waiting for the server's answers, and reading the provider's rows.
 */
public final class TestSupport {

    public static final int SERVER_PORT = 8765;

    private TestSupport() {
    }

    public static NewsServer startServer() throws IOException {
        return startServer(Paths.get("stubs/newsserver/news-data.tsv"));
    }

    public static NewsServer startServer(Path dataFile) throws IOException {
        NewsServer server = new NewsServer(SERVER_PORT, dataFile);
        server.start();
        return server;
    }

    /** UserInfo is a process-wide singleton; each test starts from a new one. */
    public static void resetUserInfo() throws ReflectiveOperationException {
        Field field = UserInfo.class.getDeclaredField("mUserInfo");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, as the server answers on OkHttp's threads. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in with Google as the user would, answering the account chooser with the id token,
     * and waits until the sign-in screen hands over to Home.
     */
    public static SignInActivity signInWithGoogle(String idToken) {
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        activity.findViewById(R.id.btn_google_signin).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, idToken));
        waitFor(activity::isFinishing);
        return activity;
    }

    /** Every row of the uri as "a|b|c" strings of the projection, in the provider's order. */
    public static List<String> rows(Uri uri, String... projection) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, projection, null, null, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < projection.length; i++) {
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** The list found by id under root, laid out so that its rows exist. */
    public static RecyclerView laidOut(android.view.View root, int id) {
        RecyclerView recyclerView = root.findViewById(id);
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1000, 10000);
        return recyclerView;
    }

    /** The text of the view textId in each row of the list. */
    public static List<String> texts(RecyclerView recyclerView, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            texts.add(((TextView) recyclerView.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The repeat intervals of the alarms scheduled for that receiver. */
    public static List<Long> alarmIntervals(Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<Long> intervals = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                intervals.add(alarm.interval);
            }
        }
        return intervals;
    }
}
