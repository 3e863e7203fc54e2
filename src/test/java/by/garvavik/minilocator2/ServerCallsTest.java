/*
 * Tests sharing a place by code and sending feedback against StubServer, which the app reaches
 * through the JVM HTTP proxy properties set before each test. Each test performs a UI action, then
 * waits on the main looper with waitFor until the activity finishes or its button is visible
 * again. It then checks the latest toast, the coordinates table or the feedback file. Failures are
 * simulated in two ways: noServer points the proxy at a closed port, and noService points it at a
 * server that answers 404.
 */
package by.garvavik.minilocator2;

import static by.garvavik.minilocator2.TestSupport.LAT;
import static by.garvavik.minilocator2.TestSupport.LON;
import static by.garvavik.minilocator2.TestSupport.insertPlace;
import static by.garvavik.minilocator2.TestSupport.rows;
import static by.garvavik.minilocator2.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    /**
     * Leaves out the image column, so a round trip is compared by the place's content.
     */
    private static final String ALL = "select name, latitude, longitude, accuracy, descr, color, imindex, mark from coordinates";
    private StubServer stub;
    private File feedback;

    @Before
    public void startStub() throws Exception {
        // The temp file is deleted right after it is created. Its path is kept, so the file only
        // exists once the stub has appended a feedback line.
        feedback = File.createTempFile("feedback", ".jsonl");
        feedback.delete();
        // Port 0 lets the system pick a free port, and proxyTo points the app's HTTP traffic
        // there.
        stub = new StubServer(0, feedback.getPath());
        TestSupport.proxyTo(stub.port());
    }

    @After
    public void stopStub() {
        // The proxy properties stay set after this. The next @Before points them at the new stub.
        stub.stop();
    }

    /**
     * Types the code and presses the fetch button. The reply comes back asynchronously, so callers
     * must waitFor.
     */
    private static getCoords getByCode(String code) {
        getCoords activity = Robolectric.buildActivity(getCoords.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText3)).setText(code);
        activity.findViewById(R.id.button3).performClick();
        return activity;
    }

    /**
     * Resolves the string resource that a toast is compared against.
     */
    private static String toast(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aSharedPlaceIsShownByItsCodeAndComesBackByIt() {
        insertPlace("Camp", LAT, LON, true);
        // Snapshot of the rows before sharing, compared after fetching the place back by its code.
        List<String> saved = rows(ALL);
        listcoords list = Robolectric.buildActivity(listcoords.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listView1);
        // Context item 2 is checked to be "Share" before it is chosen for the first list row.
        ContextMenuBuilder menu = new ContextMenuBuilder(list);
        list.onCreateContextMenu(menu, listView, null);
        assertEquals("Share", menu.findItem(2).getTitle().toString());
        list.onContextItemSelected(ListCoordsTest.contextItem(2, listView, 0));
        // Sharing only finishes after the server replies, so the test waits for the code screen to
        // be started.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);

        Intent shown = shadowOf(list).getNextStartedActivity();
        // The code screen is built from the very Intent the list started. Stub codes are 100000
        // plus a value below 900000, so there are always six digits.
        CodeInfoNotify info = Robolectric.buildActivity(CodeInfoNotify.class, shown).setup().get();
        String code = ((TextView) info.findViewById(R.id.textCode)).getText().toString();
        assertTrue(code.matches("\\d{6}"));

        // Clears the table so the place can only come back by fetching its code.
        TestSupport.deleteAllPlaces();
        getCoords get = getByCode(code);
        waitFor(get::isFinishing);
        assertEquals(saved, rows(ALL));
    }

    @Test
    public void anUnknownCodeOrNoServerSaysSo() throws Exception {
        // The stub never issues 000000, so it answers 404. The app shows the receive error and
        // closes.
        getCoords get = getByCode("000000");
        waitFor(get::isFinishing);
        assertEquals(toast(R.string.t_reciv_error), ShadowToast.getTextOfLatestToast());

        // With nothing listening, the connection fails. The screen stays open with the button
        // visible and enabled again, and nothing is saved.
        TestSupport.noServer();
        get = getByCode("123456");
        View button = get.findViewById(R.id.button3);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertTrue(button.isEnabled());
        assertEquals(toast(R.string.t_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(get.isFinishing());
        assertTrue(rows(ALL).isEmpty());

        insertPlace("Camp", LAT, LON, true);
        listcoords list = Robolectric.buildActivity(listcoords.class).setup().get();
        list.onContextItemSelected(ListCoordsTest.contextItem(2, (ListView) list.findViewById(R.id.listView1), 0));
        waitFor(list::isFinishing);
        // A failed share over a refused connection shows the send-failed toast and closes the
        // list.
        assertEquals(toast(R.string.t_send_failed1), ShadowToast.getTextOfLatestToast());

        // A 404 answer to the share POST leads to the same toast.
        HttpServer none = TestSupport.noService();
        list = Robolectric.buildActivity(listcoords.class).setup().get();
        list.onContextItemSelected(ListCoordsTest.contextItem(2, (ListView) list.findViewById(R.id.listView1), 0));
        waitFor(list::isFinishing);
        assertEquals(toast(R.string.t_send_failed1), ShadowToast.getTextOfLatestToast());
        none.stop(0);
    }

    @Test
    public void feedbackReachesTheServerThenThanksAndCloses() throws Exception {
        Poll poll = Robolectric.buildActivity(Poll.class).setup().get();
        // With no box ticked, clicking sends nothing: the feedback file is never created and the
        // screen stays open.
        poll.findViewById(R.id.button9).performClick();
        assertFalse(feedback.exists());
        assertFalse(poll.isFinishing());

        ((CheckBox) poll.findViewById(R.id.checkBox2)).setChecked(true);
        ((CheckBox) poll.findViewById(R.id.checkBox5)).setChecked(true);
        ((EditText) poll.findViewById(R.id.editText6)).setText("Works well");
        // Ticking checkBox2 and checkBox5 sets q2 and q5 to 1 in the single JSON line the stub
        // wrote. UniqID must be 36 hex digits and dashes.
        poll.findViewById(R.id.button9).performClick();
        waitFor(poll::isFinishing);
        assertEquals(toast(R.string.thanks_tests), ShadowToast.getTextOfLatestToast());
        List<String> sent = Files.readAllLines(feedback.toPath());
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).matches("\\{\"VersNum\":54,\"VersString\":\"2.0.54\",\"UniqID\":\"[-0-9a-f]{36}\","
                + "\"q1\":0,\"q2\":1,\"q3\":0,\"q4\":0,\"q5\":1,\"q6\":0,\"FeedbText\":\"Works well\"}"));
    }

    @Test
    public void feedbackWithNoServerSaysSoAndMailNeedsAMailApp() throws Exception {
        // When the server can't be reached, the send button comes back with the bad-response
        // toast, and the screen stays open.
        TestSupport.noServer();
        Poll poll = Robolectric.buildActivity(Poll.class).setup().get();
        ((CheckBox) poll.findViewById(R.id.checkBox)).setChecked(true);
        View send = poll.findViewById(R.id.button9);
        send.performClick();
        waitFor(() -> send.getVisibility() == View.VISIBLE);
        assertEquals(toast(R.string.t_server_responce_bad), ShadowToast.getTextOfLatestToast());
        assertFalse(poll.isFinishing());

        HttpServer none = TestSupport.noService();
        send.performClick();
        // Finishing is also accepted, so a wrong close fails on the assertion below rather than as
        // a timeout.
        waitFor(() -> send.getVisibility() == View.VISIBLE || poll.isFinishing());
        assertEquals(toast(R.string.t_server_responce_bad), ShadowToast.getTextOfLatestToast());
        assertFalse(poll.isFinishing());
        none.stop(0);

        // The mail button builds a mailto SENDTO Intent whose data carries the app version.
        poll.findViewById(R.id.button10).performClick();
        Intent mail = shadowOf(poll).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getDataString().contains("ver.2.0.54"));
        // Makes unresolved Intents fail to start, which brings up the no-email-client toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        poll.findViewById(R.id.button10).performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }
}
