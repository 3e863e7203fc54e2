/*
 * Runs a foreground service that guides the user toward one target point by voice and by an
 * ongoing notification. A start intent carries the target: onStartCommand reads the distance
 * settings, restarts text-to-speech, shows the notification and subscribes to fused location
 * updates. The location callback records the track, recomputes distance, bearing and heading
 * deviation, and speaks the activation, periodic and arrival phrases. Reaching the alarm distance,
 * or receiving a stop intent, calls terminate. terminate drops the updates and queues a farewell
 * phrase; after that phrase, or at once if nothing is speaking, stopsrv shuts speech down and
 * stops the service. Bound clients read the state through GetStatus.
 */
package by.garvavik.minilocator2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.NotificationCompat;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class MiniLocatorService extends Service {

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    TextToSpeech mTTS;
    private int alarm;
    private int periodic;
    private int course;
    /**
     * Starts true, so nothing is announced before the speech engine finishes init. onInit sets it
     * false, and the first fix after that speaks the activation phrase once.
     */
    Boolean activationSpoken=true;
    private int ttstimer=10;

    /**
     * Deviation in degrees between the heading to the target and the direction of travel; zero
     * when the user is not moving faster than 3 m/s.
     */
    private int cor;

    private CoordPoint targetpoint;
    /**
     * Start point of the travel-direction bearing. It is replaced only at activation, on a
     * periodic announcement, or when speed exceeds 3 m/s.
     */
    private CoordPoint lastpoint;

    private PendingIntent pendingIntent;
    /**
     * 0 before the first start, 1 while guiding, 3 once stopsrv has run.
     */
    private int server_status;
    private SharedPreferences sp;
    private Bitmap icon;

    private String name;

    private double Lat;
    private double Lon;

    /**
     * Lets a bound activity read the state kept in server_status.
     */
    public int GetStatus()
    {
        return server_status;

    }



    private final IBinder mBinder = new MyBinder();
    NotificationChannel notificationChannel=null;

    /**
     * Returned from onBind so a client in the same process gets this instance directly and can
     * call its methods.
     */
    public class MyBinder extends Binder {
        MiniLocatorService getService() {
            return MiniLocatorService.this;
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @SuppressLint("RestrictedApi")
    private void UpdateNotify(String title, String text)
    {
        // Tapping the notification reopens the main screen with the target name. SINGLE_TOP
        // delivers the intent to an instance already on top instead of stacking a new one.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Constants.ACTION.MAIN_ACTION);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        notificationIntent.putExtra("name",name);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each update.
        pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels exist from API 26. This one is created once per service instance, and its id
        // must match setChannelId below; low importance makes it play no sound.
        if (Build.VERSION.SDK_INT>=26) {
            if (notificationChannel == null) {

                String NOTIFICATION_CHANNEL_ID = "minilocator2-serv1";
                String channelName = "GPS To Point fg";
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(false);
                notificationChannel.setShowBadge(false);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                nm.createNotificationChannel(notificationChannel);
            }
        }

        // Scales icon, so icon must already be decoded; onStartCommand decodes it just before the
        // first call.
        Notification notification=new NotificationCompat.Builder(this)
                .setContentTitle(name+", "+title)
                .setChannelId("minilocator2-serv1")
                .setTicker("test")
                .setSmallIcon(R.drawable.ic_launcher)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .build();

        // Calling startForeground again with the same id replaces the shown notification rather
        // than adding another.
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE,
                notification);

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Only the start and stop actions are handled; any other action simply returns
        // START_NOT_STICKY.
        if (intent.getAction().equals(Constants.ACTION.STARTFOREGROUND_ACTION)) {
            Log.i("ML_SERV", "Received Start Foreground Intent ");

            sp= PreferenceManager.getDefaultSharedPreferences(getBaseContext());

            // Settings are stored as strings, and a value that is not a whole number makes
            // Integer.valueOf throw. periodic feeds the TrackRecorder; alarm is the arrival
            // distance, and 0 disables arrival handling.
            periodic=Integer.valueOf(sp.getString("settings_repeat_distance","1000"));
            alarm=Integer.valueOf(sp.getString("settings_allarm_distance","50"));


            if (Build.VERSION.SDK_INT>=21) {
                // a repeated start replaces the engine of the one before
                if (mTTS != null) {
                    mTTS.shutdown();
                }
                SpeechInit();
            }

            // Set to running before the target check, so a start without a target still ends at 3
            // once stopsrv runs.
            server_status=1;

            icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher);

            // Missing coordinates default to 0, so only Name decides whether a target was given.
            Lat=intent.getDoubleExtra("Latitude", 0);
            Lon=intent.getDoubleExtra("Longitude", 0);

            name=intent.getStringExtra("Name");
            course=intent.getIntExtra("Course",0);

            // Only the target's position is used below; its altitude, speed and bearing are zero.
            targetpoint=new CoordPoint(Lat, Lon, 0, 0, 0,null);


            // no target was passed in the intent
            if (name==null)
            {

                Log.d("Log","Terminated process null data");


                String utteranceId= UUID.randomUUID().toString();

                if (Build.VERSION.SDK_INT>=21) {
                    mTTS.speak(getString(R.string.voice_no_target), TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                }

                terminate();
                return Service.START_NOT_STICKY;
            }

            UpdateNotify(getString(R.string.not_activated),getString(R.string.findGPS));

            // Drops the subscription from a previous start, so two callbacks never feed the same
            // service.
            if (mFusedLocationClient!=null)
            {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                mFusedLocationClient=null;
            };

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            // Each start gets a fresh recorder, so announcements count only this trip's points.
            track1=new TrackRecorder(periodic);
            // the main screen keeps the service bound, so one instance may guide again after a stop
            cnt=1;

            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult == null) {
                        return;
                    }
                    double clat = 0;
                    double clon = 0;
                    double calt = 0;
                    float csp = 0;
                    float cbe = 0;

                    // Every location in the batch is recorded, but only the last one's values
                    // survive the loop and become the current point cp.
                    for (Location location : locationResult.getLocations()) {

                        clon=location.getLongitude();
                        clat=location.getLatitude();
                        calt=location.getAltitude();
                        cbe=location.getBearing();
                        csp=location.getSpeed();

                        track1.addPoint(new CoordPoint(location.getLatitude(),location.getLongitude(),location.getAltitude(),location.getSpeed(),location.getBearing(),null));
                    }
                    CoordPoint cp=new CoordPoint(clat,clon,calt,csp,cbe,null);

                    // Distance and bearing from the current point to the target. dist is rounded
                    // to a whole number for the alarm comparison.
                    int dist=Math.round(TrackRecorder.distFrom(targetpoint,cp));
                    String dist_to_target=TrackRecorder.distTextFrom(targetpoint,cp,true,getBaseContext());

                    int apoint= TrackRecorder.bearingTo(cp,targetpoint);


                    String dor=dist_to_target+getString(R.string.na_spaces)+TrackRecorder.bearingString(apoint,getBaseContext());


                    cor=0;

                    // Location speed is in metres per second. Above 3, the bearing from lastpoint
                    // to cp is taken as the direction of travel, and AngleCor compares it with the
                    // bearing to the target.
                    if ((lastpoint!=null)&&(csp>3)) {

                        int bort = TrackRecorder.bearingTo(lastpoint, cp);
                        cor = TrackRecorder.AngleCor(apoint, bort);

                    }

                    // Refreshes the notification on every fix: the title gets distance and
                    // direction, the text gets the deviation.
                    UpdateNotify(dor,getString(R.string.otklon)+String.valueOf(cor)+getString(R.string.gradusov));

                    // Runs once after speech init, because it sets activationSpoken back to true.
                    if ((!activationSpoken)&&(Build.VERSION.SDK_INT>=21)) {
                        String utteranceId = UUID.randomUUID().toString();
                        mTTS.speak(getString(R.string.voice_activated)+dist_to_target+getString(R.string.na_spaces)+TrackRecorder.bearingString(apoint,getBaseContext()), TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                        activationSpoken=true;
                        Log.d("TrackMS",  "Голос активирован. Ваша цель на расстоянии " +dist_to_target+" на "+TrackRecorder.bearingString(apoint,getBaseContext()));

                        lastpoint = cp;
                    }

                    // With alarm 50 and dist 48, the arrival phrase is spoken and alarm becomes 0,
                    // so this cannot fire again; terminate then queues the farewell behind the
                    // phrase. Below API 21 this branch never runs.
                    if ((dist<=alarm) && (alarm!=0) && (Build.VERSION.SDK_INT>=21)) {

                        String utteranceId = UUID.randomUUID().toString();
                        mTTS.speak(getString(R.string.your_target_on_dist)+ dist_to_target + getString(R.string.finish_dist), TextToSpeech.QUEUE_FLUSH, null, utteranceId);

                        alarm=0;
                        terminate();
                        // terminate may have shut the speech down; nothing more is said
                        return;
                    }




                    // cnt is the track size already announced and starts at 1, so the first
                    // recorded point is silent. If the size goes 1, 1, 2, the distance is spoken
                    // once, at 2, and cnt becomes 2. How often the list grows depends on
                    // TrackRecorder and periodic.
                    int count=track1.getTrackList().size();

                    if (cnt < count)
                    {
                        cnt=count;

                            Log.d("TrackMS",targetpoint.toString());
                            Log.d("TrackMS", track1.getTrackList().get(count - 1).toString());
                            Log.d("TrackMS", "to dist, m: " + dist);

                            String utteranceId= UUID.randomUUID().toString();


                        lastpoint=cp;

                        if (Build.VERSION.SDK_INT>=21) {
                            mTTS.speak(getString(R.string.to_target_dist) + dist_to_target, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                        }

                    }

                    // Slow fixes leave lastpoint in place, so the next bearing is measured from
                    // the last fast point.
                    if (csp>3) {
                        lastpoint=cp;
                    }

                }
            };

            // Asks for high-accuracy fixes about every second and accepts them as often as every
            // half second.
            LocationRequest mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(1000);
            mLocationRequest.setFastestInterval(500);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // Updates keep arriving until terminate, or a later start, removes this callback.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);


        } else if (intent.getAction().equals(Constants.ACTION.STOPFOREGROUND_ACTION))

        {
            terminate();
        }

        // START_NOT_STICKY: if the system kills the process, the service is not recreated until a
        // new start intent arrives.
        return Service.START_NOT_STICKY;
    }

    /**
     * Track size already announced; compared in the location callback.
     */
    private int cnt=1;

    TrackRecorder track1;

    private void terminate()
    {

        // Location updates stop first, so no later fix can speak or update the notification during
        // shutdown.
        if (mFusedLocationClient!=null)
        {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            mFusedLocationClient=null;
        };

        String utteranceId= UUID.randomUUID().toString();

        // QUEUE_ADD puts the farewell after any phrase still playing, such as the arrival message,
        // instead of cutting it off.
        if (Build.VERSION.SDK_INT>=21) {
            if (mTTS != null) {
                mTTS.speak(getString(R.string.voice_deactivated), TextToSpeech.QUEUE_ADD, null, utteranceId);
            }
        }

        // onDone reacts only to this call's utterance id, so the end of an earlier phrase is
        // ignored; an error stops at once. If nothing is speaking, the track is logged and the
        // service stops right away.
        if ((mTTS!=null) &&(mTTS.isSpeaking())) {

            // stop the service once the farewell phrase has been spoken
            mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceIdd) {
                    if (utteranceIdd.equals(utteranceId)) {
                        stopsrv();
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    stopsrv();

                }

            });

        }
        else
        {


            Log.i("ML_SERV", "Received Stop Foreground Intent");



            // track1 stays null until a start that carries a target, for example when the first
            // start had no Name.
            if (track1 != null) {
                for (CoordPoint point : track1.getTrackList()) {
                    Log.d("TrackMS", point.toString());
                }
            }


            Log.d("Log", "Terminated. Stop process");

            stopsrv();
        }
    }



    /**
     * Final step of every stop path: releases the speech engine, sets status 3, removes the
     * foreground notification and stops the service.
     */
    private void stopsrv()
    {
        if (mTTS!=null) {
            Log.i("ML_SERV", "stop tts term..");
            mTTS.shutdown();
            mTTS=null;
        }
        server_status=3;
        stopForeground(true);
        stopSelf();
    }



    @Override
    public void onDestroy()
    {
        // Only logs; location and speech resources are released earlier, in terminate and stopsrv.
        super.onDestroy();
        Log.i("ML_SERV", "In onDestroy");

    }

/**
 * Initialization is asynchronous. Until onInit runs, activationSpoken stays true and no
 * activation phrase is spoken.
 */
private void SpeechInit()
{
    mTTS=new TextToSpeech(getApplicationContext(),new TextToSpeech.OnInitListener()
    {
        @Override
        public void onInit(int initStatus) {
            Log.d("TTS", "TextToSpeech.OnInitListener.onInit...");

            // The locale comes from the R.string.ruruenen resource, so the voice language follows
            // the app's localized resources.
            Locale ru = new Locale(getString(R.string.ruruenen));
            int result = mTTS.setLanguage(ru);

            // If the language cannot be used, the engine is released and terminate finds mTTS
            // null. terminate then skips the farewell and calls stopsrv directly.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.d("TTS", "Извините, этот язык не поддерживается");
                mTTS.shutdown();
                mTTS = null;
                terminate();
            }

            activationSpoken=false;
             }
        });
    }

    private void printOutSupportedLanguages()
    {
        // getAvailableLanguages can return null, hence the check before logging each locale.
        Set<Locale> languages = mTTS.getAvailableLanguages();

        if (languages != null)
        {
            for (Locale language : languages)

                Log.e("TTS", "Supported Language: " + language);
        }
    }

}
