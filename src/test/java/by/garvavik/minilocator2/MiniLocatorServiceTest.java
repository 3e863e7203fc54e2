/*
 * Drives MiniLocatorService under Robolectric with no device. A target arrives as Intent extras
 * with the start action. Location fixes go through TestSupport.fix into the service's own location
 * callback. Speech is checked through the text the shadow TextToSpeech records, and GetStatus
 * reads 1 while guiding and 3 once guidance has ended. The last test calls the TrackRecorder
 * geometry helpers directly.
 */
package by.garvavik.minilocator2;

import static by.garvavik.minilocator2.TestSupport.LAT;
import static by.garvavik.minilocator2.TestSupport.LON;
import static by.garvavik.minilocator2.TestSupport.NORTH;
import static by.garvavik.minilocator2.TestSupport.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MiniLocatorServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and creates a fresh service, then starts it the way the start action does, with start
     * id 1.
     */
    private static MiniLocatorService started(Intent intent) {
        MiniLocatorService service = Robolectric.buildService(MiniLocatorService.class).create().get();
        service.onStartCommand(intent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION), 0, 1);
        return service;
    }

    /**
     * Puts the target metresNorth due north of the test origin. NORTH turns metres into degrees of
     * latitude on the app's Earth radius, so 1010 gives exactly 1010 m.
     */
    private static Intent target(double metresNorth) {
        return new Intent().putExtra("Latitude", LAT + metresNorth * NORTH).putExtra("Longitude", LON)
                .putExtra("Name", "Home");
    }

    /**
     * Only latitude and longitude matter to the distance and bearing helpers; the other fields are
     * left zero or null.
     */
    private static CoordPoint point(double metresNorth, double lon) {
        return new CoordPoint(LAT + metresNorth * NORTH, lon, 0, 0, 0, null);
    }

    @Test
    public void guidanceSpeaksOnActivationEachRepeatDistanceAndOnArrivalThenStops() {
        // Sets a repeat distance of 300 m, stored as a string, before the service starts and reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("settings_repeat_distance", "300").commit();
        MiniLocatorService service = started(target(1010));
        ShadowTextToSpeech tts = shadowOf(service.mTTS);
        // The shadow never calls onInit by itself. English is registered as available first, then
        // initialisation success is fired by hand.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // First fix at the origin, 1010 m from the target, which is announced and shown rounded to
        // 1.0 km.
        fix(service, LAT, LON);
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Home, 1.0 kilometres to the north", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Turn: 0 degrees", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // 200 m travelled is under the 300 m repeat distance, so nothing is spoken. At 400 m the
        // remaining 1010 - 400 = 610 m is spoken.
        fix(service, LAT + 200 * NORTH, LON);
        fix(service, LAT + 400 * NORTH, LON);
        assertEquals(1, service.GetStatus());
        // Leaves 20 m to go, which counts as arrival here. Arrival is spoken, then guidance is
        // turned off, which takes the status to 3.
        fix(service, LAT + 990 * NORTH, LON);
        assertEquals(Arrays.asList("Guidance on. The target is 1.0 kilometres to the north",
                "To the target: 610 metres", "The target is 20 metres away. You have arrived.", "Guidance off."),
                tts.getSpokenTextList());
        assertEquals(3, service.GetStatus());

        // The main screen keeps the service bound: the same instance guides again.
        service.onStartCommand(target(1010).setAction(Constants.ACTION.STARTFOREGROUND_ACTION), 0, 2);
        // The shadow is fetched again, so later checks follow whichever TextToSpeech instance the
        // restart left in mTTS.
        tts = shadowOf(service.mTTS);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        fix(service, LAT, LON);
        fix(service, LAT + 400 * NORTH, LON);
        // The same 610 m at 400 m shows that the repeat distance is measured again from the new
        // activation.
        assertEquals("To the target: 610 metres", tts.getLastSpokenText());
    }

    @Test
    public void startWithoutTargetSaysSoAndStops() {
        // With no target extras, the only speech comes from the most recent TextToSpeech instance,
        // and the service stops itself.
        MiniLocatorService service = started(new Intent());
        assertEquals("No target is chosen.",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().get(0));
        assertEquals(3, service.GetStatus());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stopActionEndsGuidance() {
        MiniLocatorService service = started(target(1010));
        assertEquals(1, service.GetStatus());
        service.onStartCommand(new Intent(Constants.ACTION.STOPFOREGROUND_ACTION), 0, 2);
        assertEquals(3, service.GetStatus());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void distanceBearingAndTurnRules() {
        CoordPoint here = point(0, LON);
        // Exact to 0.01 m because NORTH uses the same radius as distFrom.
        assertEquals(1000, TrackRecorder.distFrom(here, point(1000, LON)), 0.01);
        assertEquals(0, TrackRecorder.bearingTo(here, point(1000, LON)));
        assertEquals(180, TrackRecorder.bearingTo(point(1000, LON), here));
        // A point 0.01 degrees of longitude to the west gives a bearing of 270.
        assertEquals(270, TrackRecorder.bearingTo(here, point(0, LON - 0.01)));

        // Gives the signed turn from the second angle to the first, wrapped across north. Going
        // from 350 to 10 is +20, and the reverse is -20. A half turn comes out as +180.
        assertEquals(20, TrackRecorder.AngleCor(10, 350));
        assertEquals(-20, TrackRecorder.AngleCor(350, 10));
        assertEquals(180, TrackRecorder.AngleCor(180, 0));

        // With false, distances under a kilometre come back in the short metre form. With true,
        // the spoken form is used, so 1540 m becomes 1.5 kilometres.
        assertEquals("999 m", TrackRecorder.distTextFrom(here, point(999, LON), false, RuntimeEnvironment.getApplication()));
        assertEquals("1.5 kilometres", TrackRecorder.distTextFrom(here, point(1540, LON), true, RuntimeEnvironment.getApplication()));
        // 44 degrees already reads as north-east, and 350 reads as north.
        assertEquals("north-east", TrackRecorder.bearingString(44, RuntimeEnvironment.getApplication()));
        assertEquals("north", TrackRecorder.bearingString(350, RuntimeEnvironment.getApplication()));

        // Keeps a point only if it is at least 300 m from the last kept point. So the point at 299
        // m is dropped, and the point at 300 m is kept.
        TrackRecorder track = new TrackRecorder(300);
        track.addPoint(here);
        track.addPoint(point(299, LON));
        assertEquals(1, track.getTrackList().size());
        track.addPoint(point(300, LON));
        assertEquals(2, track.getTrackList().size());
    }
}
