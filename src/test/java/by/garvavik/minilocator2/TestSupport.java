package by.garvavik.minilocator2;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Places in the app's table, fixes as Play services hands them, and the wait for HTTP replies. */
final class TestSupport {
    static final double LAT = 53.9, LON = 27.56;
    // degrees of latitude for one metre on the app's Earth radius
    static final double NORTH = Math.toDegrees(1.0 / 6372795);

    static void insertPlace(String name, double lat, double lon, boolean mark) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("latitude", String.valueOf(lat));
        cv.put("longitude", String.valueOf(lon));
        cv.put("accuracy", 5);
        cv.put("mark", mark);
        cv.put("imindex", 1);
        cv.put("descr", name + " descr");
        cv.put("color", 3);
        cv.put("image", "x");
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.getWritableDatabase().insert("coordinates", null, cv);
        dbHelper.close();
    }

    /** Each row of the query as its columns joined by '|'. */
    static List<String> rows(String sql, String... args) {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<String> rows = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            List<String> row = new ArrayList<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.add(cursor.getString(i));
            }
            rows.add(String.join("|", row));
        }
        cursor.close();
        dbHelper.close();
        return rows;
    }

    static void deleteAllPlaces() {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.getWritableDatabase().delete("coordinates", null, null);
        dbHelper.close();
    }

    /** Hands one fix to the owner's own LocationCallback, as Play services would. */
    static void fix(Object owner, double lat, double lon) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        LocationCallback callback = ReflectionHelpers.getField(owner, "mLocationCallback");
        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    static void waitFor(BooleanSupplier done) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            looper.poll(100);
            looper.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** A server that knows none of the app's requests: each gets 404. Stop it after. */
    static HttpServer noService() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        proxyTo(server.getAddress().getPort());
        return server;
    }

    /** A port where nothing listens: the servers can't be reached. */
    static void noServer() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            proxyTo(socket.getLocalPort());
        }
    }
}
