package com.fenvenex.xm.newvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;

import com.fenvenex.shadow.base.IVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {

    private final List<String> events = new ArrayList<>();
    private final List<MediaPlayer> players = new ArrayList<>();
    private VideoPlayerView view;

    @Before
    public void setUp() {
        // Only this URL gets media info, with a 3000 ms duration and no preparation delay.
        // none.mp4 is deliberately left out so the error test has an unknown source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://assets.example/v.mp4"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Every MediaPlayer created is recorded, so tests can tell whether one exists yet and can
        // inspect its shadow.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        view = new VideoPlayerView(RuntimeEnvironment.getApplication());
        view.setOnPreparedListener(new IVideoView.OnPreparedListener() {
            public void onPrepared() { events.add("prepared"); }
        });
        view.setOnCompletionListener(new IVideoView.OnCompletionListener() {
            public void onCompletion() { events.add("completed"); }
        });
        view.setOnErrorListener(new IVideoView.OnErrorListener() {
            public void onError(int what, int extra) { events.add("error " + what + "," + extra); }
        });
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void play(String url) {
        view.setVideoURI(Uri.parse(url));
        view.play();
    }

    @Test
    public void playsOnceSurfaceIsReady() {
        play("https://assets.example/v.mp4");
        idle(500);
        // No player is created until a surface is available, however long play() waits.
        assertTrue(players.isEmpty());
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        idle(1000);
        assertEquals("[prepared]", events.toString());
        assertTrue(view.isPlaying());
        assertEquals(3000, view.getDuration());
        // The position only advances because the main looper was idled forward after preparing.
        assertTrue(view.getCurrentPosition() > 0);

        view.pause();
        assertFalse(view.isPlaying());
        view.resume();
        assertTrue(view.isPlaying());
        view.setVolume(7.5f, 0f);
        // Calling setVolume(7.5f, 0f) is expected to leave 0.5 on both channels, not the raw
        // arguments.
        assertEquals(0.5f, shadowOf(players.get(0)).getLeftVolume(), 0.01f);
        assertEquals(0.5f, shadowOf(players.get(0)).getRightVolume(), 0.01f);
        // Seeking to 2500 of 3000 ms leaves 500 ms, so the next 1000 ms idle runs past the end and
        // completion fires.
        view.seekTo(2500);
        idle(1000);
        assertEquals("[prepared, completed]", events.toString());
    }

    @Test
    public void aSurfaceReadyBeforePlayGoesToThePlayer() {
        // Child 0 is the view's TextureView. Attaching a texture and firing the callback before
        // play() means the player must use a surface that already exists.
        SurfaceTexture texture = new SurfaceTexture(0);
        ((TextureView) view.getChildAt(0)).setSurfaceTexture(texture);
        view.onSurfaceTextureAvailable(texture, 100, 100);
        play("https://assets.example/v.mp4");
        idle(1000);
        assertTrue(view.isPlaying());
        // This reads the private fields "player" and then "surface". Renaming either breaks this
        // test.
        assertNotNull(ReflectionHelpers.getField(ReflectionHelpers.getField(view, "player"), "surface"));
    }

    @Test
    public void unknownVideoReportsErrorAndStops() {
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        play("https://assets.example/none.mp4");
        idle(100);
        // Only the error event appears, with what and extra as the listener formats them; prepared
        // never fires.
        assertEquals("[error 1,1]", events.toString());
        assertFalse(view.isPlaying());
        // the player is gone: pause and resume do nothing
        view.resume();
        assertFalse(view.isPlaying());
    }
}
