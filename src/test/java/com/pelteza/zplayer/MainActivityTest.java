/*
 * Robolectric tests that click MainActivity's station buttons and toolbar menu, then act as the
 * host for PlayerService by starting the service the activity requested, reporting it as running
 * and destroying it. Each test points a station's Url at a local StreamServer, so the player's
 * HTTP requests and its disconnects land in that server's queues. Player, PlayerService,
 * MainActivity and Stations keep static state across tests, so tearDown resets it after each one.
 * assertShows checks what the screen shows: the toolbar title and the colours of all 20 station
 * buttons.
 */
package com.pelteza.zplayer;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlayer;
import com.pelteza.zplayer.Stations.Station;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final StreamServer server = new StreamServer();
    private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

    /**
     * Declared only because the server field's initializer can throw IOException while binding its
     * socket.
     */
    public MainActivityTest() throws IOException {}

    /**
     * Stations.List is cleared because play() rewrites station Urls to this test's server port.
     */
    @After
    public void tearDown() throws IOException {
        Player.stop();
        PlayerService.CurrentStation = -1;
        MainActivity.StreamUrl = "";
        Stations.List.clear();
        // This only stops accepting connections; streams already being served keep writing until
        // their client disconnects or 20 s pass.
        server.close();
    }

    @Test
    public void opensWithToolbarStationButtonsAndStopMenu() {
        MainActivity activity = controller.get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("ZPlayer", toolbar.getTitle().toString());
        assertEquals(color(R.color.colorToolbarBackground), ((ColorDrawable) toolbar.getBackground()).getColor());
        TextView title = (TextView) toolbar.getChildAt(0);
        assertEquals(color(R.color.colorToolbarText), title.getCurrentTextColor());
        LinearLayout lay = activity.findViewById(R.id.lay_scroll);
        assertTrue(lay.getParent() instanceof ScrollView);
        assertEquals(20, lay.getChildCount());
        for (int i = 0; i < 20; i++) {
            assertEquals(Stations.List.get(i).Name, ((Button) lay.getChildAt(i)).getText().toString());
        }
        // The Stop item is read only after pending main-looper work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stop", toolbar.getMenu().findItem(R.id.buttonStop).getTitle().toString());
    }

    @Test
    public void playingStartsTheServiceThatStreamsInTheForeground() throws Exception {
        Station st = play(3);
        assertEquals(st.Url, MainActivity.StreamUrl);
        assertShows(st);
        PlayerService service = startService().get();
        // The player connects from another thread, so the request is awaited for up to 10 s.
        String request = server.requests.poll(10, SECONDS);
        // Util.getUserAgent builds "ExoPlayerDemo/<versionName> (Linux;Android <release>)", so
        // only the parts that don't depend on a version are matched.
        assertTrue(request, request.startsWith("GET /3 ") && request.contains("User-Agent: ExoPlayerDemo/1.0 (Linux;Android "));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("123", notification.getChannelId());
        assertEquals("ZPlayer is running in background", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.PRIORITY_MAX, notification.priority);
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
    }

    @Test
    public void aServiceRecreatedInAFreshProcessPlaysTheStationAgain() throws Exception {
        Station st = play(3);
        startService();
        server.requests.poll(10, SECONDS);
        // Process death is simulated by hand: every static that held the station is reset below.
        Player.stop(); // the process dies with its player and static fields
        MainActivity.StreamUrl = "";
        PlayerService.CurrentStation = -1;
        Stations.List.clear();
        // The service is recreated with a null intent and start id 2, so the test passes only if
        // PlayerService recovers station 3 from somewhere other than these static fields.
        Robolectric.buildService(PlayerService.class, null).create().startCommand(0, 2);
        String request = server.requests.poll(10, SECONDS);
        assertTrue(request, request != null && request.startsWith("GET /3 "));
        controller.recreate();
        assertShows(st);
    }

    @Test
    public void belowAndroid8TheNotificationIsPlainWithTheLauncherIcon() {
        play(3);
        // The finally block puts 35 back so that later tests don't run as API 25.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            PlayerService service = startService().get();
            assertEquals(777, shadowOf(service).getLastForegroundNotificationId());
            Notification notification = shadowOf(service).getLastForegroundNotification();
            assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void aSecondStartWhilePlayingIsIgnored() throws Exception {
        play(3);
        startService();
        ExoPlayer playing = Player.exoPlayer;
        Player.start(server.url + "/5", controller.get());
        // Player.start must leave the running ExoPlayer in place rather than build a new one for
        // /5.
        assertSame(playing, Player.exoPlayer);
    }

    @Test
    public void tappingThePlayingStationStopsIt() throws Exception {
        play(3);
        ServiceController<PlayerService> service = startService();
        play(3);
        assertEquals(PlayerService.class.getName(), stoppedService());
        // Stopping must not be followed by a new start request.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertShows(null);
        service.destroy();
        assertNull(Player.exoPlayer);
        // The server records "/3" once its write fails, which means the player really dropped the
        // connection.
        assertEquals("/3", server.closed.poll(10, SECONDS));
        Player.setVolume(0.5f); // does nothing after stop
    }

    @Test
    public void tappingAnotherStationSwitchesToIt() throws Exception {
        play(3);
        startService().destroy();
        Station second = play(5);
        assertEquals(PlayerService.class.getName(), stoppedService());
        startService();
        assertShows(second);
        // The queue keeps arrival order: first /3 from the first service, then /5 from the second.
        assertTrue(server.requests.poll(10, SECONDS).startsWith("GET /3 "));
        assertTrue(server.requests.poll(10, SECONDS).startsWith("GET /5 "));
    }

    @Test
    public void menuStopToastsAndStops() {
        play(3);
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.buttonStop, 0);
        assertEquals("Stop", ShadowToast.getTextOfLatestToast());
        assertEquals(PlayerService.class.getName(), stoppedService());
        assertShows(null);
    }

    @Test
    public void reopeningWhilePlayingRestoresTheStation() throws Exception {
        Station st = play(3);
        MainActivity first = controller.get();
        View toolbar = first.findViewById(R.id.toolbar);
        controller.pause().stop().destroy();
        // getFields lists only public fields, including inherited ones; none of the static ones
        // may still point at the destroyed activity or its toolbar.
        for (Field field : MainActivity.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                assertNotSame(field.getName(), first, field.get(null));
                assertNotSame(field.getName(), toolbar, field.get(null));
            }
        }
        // A fresh controller stands for reopening the app after the old activity was destroyed.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(20, ((LinearLayout) controller.get().findViewById(R.id.lay_scroll)).getChildCount());
        assertShows(st);
    }

    private Station play(int index) {
        Station st = Stations.List.get(index);
        st.Url = server.url + "/" + index;
        controller.get().findViewById(77000 + index).performClick();
        return st;
    }

    /** The host's steps: create and start the service that the activity asked for, and report it running. */
    private ServiceController<PlayerService> startService() {
        // Each call consumes one recorded start request, so a second call sees the next one or
        // null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), intent.getComponent().getClassName());
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = intent.getComponent();
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Lists the service as running in ActivityManager, so code that queries running services
        // finds it.
        shadowOf(manager).setServices(Collections.singletonList(info));
        return service;
    }

    /**
     * Consumes the next recorded stop request, as getNextStartedService does for starts.
     */
    private String stoppedService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName();
    }

    /**
     * Null means nothing is playing: the title is "ZPlayer" and no button is lit. For station 3,
     * the title is "ZPlayer - " plus its Name, button 77003 has the highlight colours and the
     * other 19 keep the normal ones.
     */
    private void assertShows(Station playing) {
        MainActivity activity = controller.get();
        assertEquals(playing == null ? "ZPlayer" : "ZPlayer - " + playing.Name, activity.getSupportActionBar().getTitle());
        for (int i = 0; i < 20; i++) {
            Button btn = activity.findViewById(77000 + i);
            boolean lit = playing != null && playing.id == i;
            assertEquals(color(lit ? R.color.colorBtnBackgroundHighlight : R.color.colorBtnBackground), ((ColorDrawable) btn.getBackground()).getColor());
            assertEquals(color(lit ? R.color.colorBtnTextHighlight : R.color.colorBtnText), btn.getCurrentTextColor());
        }
    }

    private int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /** Streams zeros on 127.0.0.1 for 20 s at most; records each request and each stream that the client closed. */
    static class StreamServer implements Closeable {
        /**
         * Port 0 lets the system pick a free port, and url is built from the port actually bound;
         * the backlog is 10 and only loopback is listened on.
         */
        final ServerSocket socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        final String url = "http://127.0.0.1:" + socket.getLocalPort();
        final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        final BlockingQueue<String> closed = new LinkedBlockingQueue<>();

        StreamServer() throws IOException {
            // The accept loop ends when close() makes accept throw; each client gets its own
            // thread, so several streams can run at once.
            new Thread(() -> {
                try {
                    while (true) {
                        Socket client = socket.accept();
                        new Thread(() -> serve(client)).start();
                    }
                } catch (IOException closedDown) {
                }
            }).start();
        }

        private void serve(Socket client) {
            String path = null;
            try (Socket s = client) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                StringBuilder request = new StringBuilder();
                // Collects header lines until the blank line that ends HTTP headers, or until the
                // end of input.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    request.append(line).append('\n');
                }
                // A request line "GET /3 HTTP/1.1" splits into ["GET", "/3", ...], so path is
                // "/3"; it is set before any write, so a later disconnect can report it.
                path = request.toString().split(" ")[1];
                requests.add(request.toString());
                OutputStream out = s.getOutputStream();
                // An HTTP/1.0 response with no Content-Length ends only when the connection
                // closes, so the client sees an endless audio stream.
                out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n\r\n".getBytes());
                // Writes 1 KiB of zeros every 5 ms, roughly 200 KiB/s, until 20 s have passed.
                for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(5)) {
                    out.write(new byte[1024]);
                    out.flush();
                }
            } catch (IOException e) {
                // A write fails once the client disconnects; if the failure came before the
                // request was parsed, the string "null" is recorded.
                closed.add(String.valueOf(path));
            } catch (InterruptedException ignored) {
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
