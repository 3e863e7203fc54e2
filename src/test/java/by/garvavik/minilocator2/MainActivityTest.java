package by.garvavik.minilocator2;

import static by.garvavik.minilocator2.TestSupport.LAT;
import static by.garvavik.minilocator2.TestSupport.LON;
import static by.garvavik.minilocator2.TestSupport.NORTH;
import static by.garvavik.minilocator2.TestSupport.fix;
import static by.garvavik.minilocator2.TestSupport.insertPlace;
import static by.garvavik.minilocator2.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final double EAST = NORTH / Math.cos(Math.toRadians(LAT));

    private MiniLocatorService service;

    // The user has granted the location; the service binds as Android binds it (Robolectric
    // hands a null binder otherwise).
    @Before
    public void grantLocationAndBindService() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        service = Robolectric.buildService(MiniLocatorService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MiniLocatorService.class), service.onBind(null));
    }

    private static RadarView drawn(MainActivity activity) {
        activity.radar.draw(new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)));
        return activity.radar;
    }

    @Test
    public void radarShowsMarkedPlacesAroundTheFixAndTargetsTheNearestOrTheNamedOne() {
        // drawn before it has places, the radar still targets the nearest once they come
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        fix(empty, LAT, LON);
        drawn(empty).setPoints(new double[]{LAT + 300 * NORTH, LAT + 100 * NORTH}, new double[]{LON, LON},
                new int[2], 2, new String[]{"Far", "Near"}, new int[2], new String[]{"", ""});
        assertEquals(1, drawn(empty).getTargetIndex());

        insertPlace("North", LAT + 100 * NORTH, LON, true);
        insertPlace("East", LAT, LON + 300 * EAST, true);
        insertPlace("Unmarked", LAT, LON + 10 * EAST, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fix(activity, LAT, LON);
        RadarView radar = drawn(activity);
        assertEquals(2, radar.getP_count());
        int north = Arrays.asList(radar.getP_names()).indexOf("North");
        int east = 1 - north;
        assertEquals(100, radar.getP_distances()[north], 1);
        assertEquals(0, radar.getP_azimuts()[north] % 360);
        assertEquals(300, radar.getP_distances()[east], 1);
        assertEquals(90, radar.getP_azimuts()[east]);
        assertEquals(north, radar.getTargetIndex());

        Intent fromNotification = new Intent(Constants.ACTION.MAIN_ACTION).putExtra("name", "East");
        activity = Robolectric.buildActivity(MainActivity.class, fromNotification).setup().get();
        fix(activity, LAT, LON);
        radar = drawn(activity);
        assertEquals("East", radar.getTarget(radar.getTargetIndex()).name);
    }

    @Test
    public void goStopStartsGuidanceToTheTargetThenStopsIt() {
        insertPlace("North", LAT + 100 * NORTH, LON, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fix(activity, LAT, LON);
        drawn(activity);
        shadowOf(app).clearStartedServices();
        shadowOf(activity).clickMenuItem(1);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(Constants.ACTION.STARTFOREGROUND_ACTION, start.getAction());
        assertEquals("North", start.getStringExtra("Name"));
        assertEquals(LAT + 100 * NORTH, start.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals(LON, start.getDoubleExtra("Longitude", 0), 1e-9);
        service.onStartCommand(start, 0, 1);
        shadowOf(activity).clickMenuItem(1);
        assertEquals(Constants.ACTION.STOPFOREGROUND_ACTION, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void savePositionSavesANewPlaceAtTheLastFix() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(2);
        assertEquals(activity.getString(R.string.findGPS), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        fix(activity, LAT, LON);
        shadowOf(activity).clickMenuItem(2);
        SavePosition save = Robolectric.buildActivity(SavePosition.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) save.findViewById(R.id.editName)).setText("Camp");
        save.findViewById(R.id.buttonSave).performClick();
        assertTrue(save.isFinishing());
        assertEquals(Arrays.asList("Camp|53.9|27.56|1|5"),
                rows("select name, latitude, longitude, mark, accuracy from coordinates"));
    }

    @Test
    public void exportThenImportBringsEveryPlaceBackAndAPlainFileIsRefused() throws Exception {
        insertPlace("North", LAT + 100 * NORTH, LON, true);
        insertPlace("East", LAT, LON + 300 * EAST, false);
        String all = "select name, latitude, longitude, accuracy, descr, color, imindex from coordinates order by name";
        List<String> saved = rows(all);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File file = File.createTempFile("places", ".json");
        Intent picked = new Intent().setData(Uri.fromFile(file));

        shadowOf(activity).clickMenuItem(5);
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, picked);
        TestSupport.deleteAllPlaces();
        shadowOf(activity).clickMenuItem(6);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, picked);
        assertEquals(saved, rows(all));
        assertEquals(2, activity.radar.getP_count());

        Files.write(file.toPath(), "just some words".getBytes());
        shadowOf(activity).clickMenuItem(6);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals(activity.getString(R.string.t_bad_file), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(all).size());
    }

    @Test
    public void helpShowsItsImageAndCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(8);
        help screen = Robolectric.buildActivity(help.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ImageView image = (ImageView) screen.findViewById(R.id.imageViewh);
        assertNotNull(image.getDrawable());
        assertEquals(R.drawable.helphd_en, shadowOf(image.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.button6).performClick();
        assertTrue(screen.isFinishing());
    }
}
