/*
 * Builds a scrolling column with one button per station, and starts or stops PlayerService when a
 * button or the stop menu item is tapped. Station, service and UI state are shared through static
 * fields. MainActivity.StreamUrl and PlayerService.CurrentStation tell the service what to play,
 * and tell a recreated activity which button to highlight and what title to show. The static ctx
 * is set in onCreate and must be set before isServiceRunning is called.
 */
package com.pelteza.zplayer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelteza.zplayer.Stations.Station;

public class MainActivity extends AppCompatActivity {

    /**
     * Application context kept for the static isServiceRunning; it is null until onCreate has run.
     */
    public static Context ctx = null;
    public Toolbar toolbar = null;
    public static Stations stations;
    /**
     * URL of the station to play; empty means none was chosen in this process, which makes
     * PlayerService fall back to the saved preferences.
     */
    public static String StreamUrl = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Every selected item shows its title as a toast, including items passed on to the
        // superclass.
        Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        switch (id) {
            case R.id.buttonStop:
                StopPlay();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ctx = getApplicationContext();
        LinearLayout lay_scroll = findViewById(R.id.lay_scroll);

        toolbar = findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar);                   // Setting toolbar as the ActionBar with setSupportActionBar() call
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorToolbarBackground));
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorToolbarText));
        toolbar.setTitle("ZPlayer");

        // Button ids are station ids shifted by this offset
        int dn = 77000;
        stations = new Stations();
        for (final Station st : Stations.List) {
            // Skips a station whose button id is already in the layout, so no second button is
            // added for it; station 3, for example, gets id 77003.
            if(findViewById(st.id+dn) == null) {
                Button btn = new Button(this);
                btn.setId(st.id+dn);
                btn.setText(st.Name);
                btn.setTextColor(getResources().getColor(R.color.colorBtnText));
                btn.setBackgroundColor(getResources().getColor(R.color.colorBtnBackground));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StartStopPlay(st);
                    }
                });
                lay_scroll.addView(btn);
            }
        }
        // A non-negative CurrentStation means the service is playing from an earlier activity
        // instance, so the title and highlight are restored; the List.get lookup relies on station
        // ids matching their list positions.
        if(PlayerService.CurrentStation >= 0){
            Station st = Stations.List.get(PlayerService.CurrentStation);
            getSupportActionBar().setTitle("ZPlayer - "+st.Name);
            BtnHighLight(st.id);
        }
    }

    void StopPlay(){
        Intent i = new Intent(this, PlayerService.class);
        stopService(i);
        PlayerService.CurrentStation = -1;
        getSupportActionBar().setTitle("ZPlayer");
        BtnHighLight(-1);
    }
    void StartStopPlay(Station st){
        Intent i = new Intent(this, PlayerService.class);

        Log.d("!!!!!!!!!!", "isServiceRunning()="+isServiceRunning(PlayerService.class));
        // Read before the stop below resets CurrentStation to -1. Tapping the playing station then
        // finds st.id equal to lastId and only stops, while tapping station 5 while 2 plays stops
        // 2 and starts 5.
        int lastId = PlayerService.CurrentStation;
        if(isServiceRunning(PlayerService.class)) {
            stopService(i);
            PlayerService.CurrentStation = -1;
            getSupportActionBar().setTitle("ZPlayer");
            BtnHighLight(-1);
        }
        if(st.id != lastId) {
            // Must be set before startService, since PlayerService.onCreate reads StreamUrl to
            // start playback. Saved too, for a service that the system recreates in a new process.
            StreamUrl = st.Url;
            PlayerService.CurrentStation = st.id;
            // commit writes synchronously, so the saved station is on disk before the service
            // starts.
            getSharedPreferences("ZPlayer", MODE_PRIVATE).edit().putString("StreamUrl", StreamUrl).putInt("CurrentStation", st.id).commit();
            getSupportActionBar().setTitle("ZPlayer - " + st.Name);
            BtnHighLight(st.id);
            startService(i);
        }
    }
    /**
     * Resets every existing station button to normal colors, then highlights the one whose id
     * equals st_id; -1 matches no station, so it clears all highlights.
     */
    void BtnHighLight(int st_id){
        int dn = 77000;
        for (Station st : Stations.List) {
            Button btn = findViewById(st.id+dn);
            if(btn != null) {
                btn.setTextColor(getResources().getColor(R.color.colorBtnText));
                btn.setBackgroundColor(getResources().getColor(R.color.colorBtnBackground));
                if (st.id == st_id) {
                    btn.setTextColor(getResources().getColor(R.color.colorBtnTextHighlight));
                    btn.setBackgroundColor(getResources().getColor(R.color.colorBtnBackgroundHighlight));
                }
            }
        }
    }

    private static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name among the running services; Integer.MAX_VALUE puts no limit on how
        // many are listed.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
