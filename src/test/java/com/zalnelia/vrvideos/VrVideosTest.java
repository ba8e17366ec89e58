/*
 * Runs the app's screens under Robolectric against one DataApiServer on a local port, shared by
 * all tests. Before each test, youtube.api.url is pointed at that server, and RestClientCached
 * reads the property each time it is built. Screens are opened through open, which idles the main
 * looper until the progress wheel hides. Lists are driven with bind and scrollToEnd, which waits
 * on the load-more view. The row counts and titles asserted here follow from the server's data
 * file and from the page sizes the screens ask for.
 */
package com.zalnelia.vrvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.VideoInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import youtube.v3.DataApiServer;

/** The app's jobs, run as the app joins them, against the YouTube Data API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VrVideosTest {
    /**
     * Started once for the class and stopped after the last test, so every test reads the same
     * data.
     */
    private static DataApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DataApiServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void firstPages() {
        // Set again before every test because failuresHideTheWheelAndKeepTheListEmpty points the
        // property at a closed port, and later tests must reach the server again.
        System.setProperty("youtube.api.url", server.url());
    }

    @Test
    public void launcherListsFirstSearchPage() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest must name VrVedioActivity as the launcher, or the rest of this test opens
        // the wrong screen.
        assertEquals(VrVedioActivity.class.getName(), launch.getComponent().getClassName());
        VrVedioActivity activity = open(VrVedioActivity.class, launch);
        assertEquals("VR Videos", activity.toolbar.getTitle().toString());
        // Six rows means exactly one search page has arrived by the time the wheel hides.
        assertEquals(6, activity.recyclerView.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = bind(activity.recyclerView, null, 0);
        assertEquals("Ocean Drive VR SBS 3D", text(holder, R.id.txt_title));
        assertEquals("A side-by-side song for VR headsets", text(holder, R.id.txt_description));
        // row 3 has an empty description, hidden; a holder reused for row 0 shows it again
        bind(activity.recyclerView, holder, 3);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.txt_description).getVisibility());
        bind(activity.recyclerView, holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.txt_description).getVisibility());
    }

    @Test
    public void scrollingToTheEndAppendsEachPageOnceUpToTheLast() throws Exception {
        VrVedioActivity activity = open(VrVedioActivity.class, new Intent());
        scrollToEnd(activity.recyclerView, activity.load_more_view);
        // One scroll to the end adds the second page: 6 rows become 12, and the first new row sits
        // at index 6.
        assertEquals(12, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("Under the Stars VR", activity.videoInfoList.get(6).getTitle());
        assertEquals("A null-gravity night sky song", activity.videoInfoList.get(6).getDescription());
        // the third page has no next-page token: it is shown, and nothing more is asked for
        scrollToEnd(activity.recyclerView, activity.load_more_view);
        scrollToEnd(activity.recyclerView, activity.load_more_view);
        // 13 means the third page brought a single row, and the repeated scroll at the end added
        // none.
        assertEquals(13, activity.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void tappingARowOpensTheScreenOfItsKindWithItsId() throws Exception {
        VrVedioActivity activity = open(VrVedioActivity.class, new Intent());
        // Each entry holds the row position, the screen class that tapping it must start and the
        // id extra it must carry. Rows 1, 2 and 0 are the playlist, channel and video results of
        // the first search page.
        Object[][] rows = {{1, PlayListActivity.class, "PLvrSbsHits"}, {2, ChannelActivity.class, "UCvrSbsMusic"},
                {0, YoutubePlayer.class, "sbsOcean01"}};
        for (Object[] row : rows) {
            bind(activity.recyclerView, null, (Integer) row[0]).itemView.performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // activity its own click started.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            assertEquals(row[2], started.getStringExtra("id"));
        }
    }

    @Test
    public void playlistListsItsVideosAndOpensThem() throws Exception {
        PlayListActivity activity = open(PlayListActivity.class, new Intent().putExtra("id", "PLvrSbsHits"));
        assertEquals(6, activity.videoInfoList.size());
        assertEquals("sbsOcean01", activity.videoInfoList.get(0).getVideo_id());
        assertEquals("Deleted video", activity.videoInfoList.get(2).getTitle());
        // The server gives this deleted entry no thumbnails, so this image URL must come from the
        // playlist screen itself.
        assertEquals("https://i.ytimg.com/vi/R7o1PnHas9M/maxresdefault.jpg", activity.videoInfoList.get(2).getThumbnail());
        bind(activity.recyclerView, null, 3).itemView.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(YoutubePlayer.class.getName(), started.getComponent().getClassName());
        assertEquals("sbsStars05", started.getStringExtra("id"));
        scrollToEnd(activity.recyclerView, activity.load_more_view);
        // The second playlist page adds three entries: 6 become 9.
        assertEquals(9, activity.videoInfoList.size());
        // The last entry also lacks a server thumbnail and gets the same image.
        assertEquals("https://i.ytimg.com/vi/R7o1PnHas9M/maxresdefault.jpg", activity.videoInfoList.get(8).getThumbnail());
    }

    @Test
    public void channelListsItsItemsNewestFirst() throws Exception {
        ChannelActivity activity = open(ChannelActivity.class, new Intent().putExtra("id", "UCvrSbsMusic"));
        List<String> titles = new ArrayList<>();
        for (VideoInfo item : activity.videoInfoList) {
            titles.add(item.getTitle());
        }
        // This order holds only if the channel screen asks for order=date, because only then does
        // the server sort by publishedAt, newest first.
        assertEquals(Arrays.asList("Behind the scenes", "Snowfall SBS", "Under the Stars VR", "Ocean Drive VR SBS 3D",
                "Mountain Song in VR 180", "VR SBS Songs: the hits"), titles);
        scrollToEnd(activity.recyclerView, activity.load_more_view);
        // The second channel page adds two items: 6 become 8.
        assertEquals(8, activity.videoInfoList.size());
    }

    @Test
    public void youtubePlayerLoadsTheVideoOfItsId() {
        Intent intent = new Intent().putExtra("id", "sbsRain04");
        // No idling is needed here: the player view reports success during initialize, so the text
        // is set by the time setup returns.
        YoutubePlayer activity = Robolectric.buildActivity(YoutubePlayer.class, intent).setup().get();
        TextView player = (TextView) activity.findViewById(R.id.youtube_view);
        assertEquals("Playing YouTube video sbsRain04", player.getText().toString());
    }

    @Test
    public void playerPlaysThePathInBothViews() {
        Intent intent = new Intent().putExtra("path", "/sdcard/song_sbs.mp4");
        // Both VideoViews must be given the same path from the "path" extra and be started.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        for (VideoView view : new VideoView[] {activity.videoView1, activity.videoView2}) {
            assertEquals("/sdcard/song_sbs.mp4", shadowOf(view).getVideoURIString());
            assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        }
    }

    @Test
    public void everyOpeningStartsAtPageOneWithOrWithoutBack() throws Exception {
        Intent playlist = new Intent().putExtra("id", "PLvrSbsHits");
        PlayListActivity left = open(PlayListActivity.class, playlist);
        left.onBackPressed();
        // Back must clear the page token, so the next opening does not continue from a later page.
        assertNull(left.page_token);
        assertEquals("sbsOcean01", open(PlayListActivity.class, playlist).videoInfoList.get(0).getVideo_id());
        // Opened twice, to show that a screen left without back does not carry its paging into the
        // next opening either.
        assertEquals("sbsOcean01", open(PlayListActivity.class, playlist).videoInfoList.get(0).getVideo_id());
        Intent channel = new Intent().putExtra("id", "UCvrSbsMusic");
        open(ChannelActivity.class, channel);
        // The earlier channel screen is left open, and the new one still begins with the newest
        // item.
        assertEquals("Behind the scenes", open(ChannelActivity.class, channel).videoInfoList.get(0).getTitle());
        open(VrVedioActivity.class, new Intent());
        assertEquals("sbsOcean01", open(VrVedioActivity.class, new Intent()).videoInfoList.get(0).getVideo_id());
    }

    @Test
    public void launcherShowsItsInterstitialOnceLoaded() throws Exception {
        open(VrVedioActivity.class, new Intent());
        String shown = "shown: " + app.getString(R.string.inter_ad_unit_id);
        // The InterstitialAd log receives this line only when show() runs on a loaded ad, so this
        // checks that the launcher shows the ad after it loads.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(log -> log.msg.equals(shown)));
    }

    @Test
    public void failuresHideTheWheelAndKeepTheListEmpty() throws Exception {
        // The server answers 404 for an unknown playlist, so this screen takes the failure path.
        PlayListActivity unknown = open(PlayListActivity.class, new Intent().putExtra("id", "PLunknown"));
        assertEquals(View.GONE, unknown.progressWheel.getVisibility());
        assertEquals(0, unknown.videoInfoList.size());
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("youtube.api.url", "http://127.0.0.1:" + closedPort + "/youtube/v3/");
        VrVedioActivity offline = open(VrVedioActivity.class, new Intent());
        assertEquals(View.GONE, offline.progressWheel.getVisibility());
        assertEquals(0, offline.videoInfoList.size());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        // setup() runs the activity through create, start and resume; the wait then lasts until
        // the first page has arrived or failed.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idleWhileShown(activity.findViewById(R.id.progress_wheel));
        return activity;
    }

    /** Scrolls the list to its last row and waits while the page it asks for loads. */
    private static void scrollToEnd(RecyclerView list, View loadMore) throws InterruptedException {
        // Jumping to the last row lays it out, and the frame lets that layout run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frame();
        // A small upward scroll makes the list report a scroll while the last rows are still on
        // screen, which is what EndlessRecyclerOnScrollListener reacts to.
        list.scrollBy(0, -5);
        idleWhileShown(loadMore);
    }

    private static void frame() throws InterruptedException {
        // idleFor moves the paused main looper's clock on by 20 ms and runs the tasks that fall
        // due, such as posted network results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the view is hidden, for five seconds at most. */
    private static void idleWhileShown(View view) throws InterruptedException {
        // 250 rounds of 20 ms give the five-second limit. A view that is already hidden ends the
        // loop at once.
        for (int i = 0; i < 250 && view.getVisibility() == View.VISIBLE; i++) {
            frame();
            // The real sleep gives the HTTP threads time to answer and post back to the main
            // looper.
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder bind(RecyclerView list, RecyclerView.ViewHolder holder, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // View type 0 is used for a new holder. Passing a holder back in reuses it, which checks
        // that binding resets what an earlier row set.
        holder = holder != null ? holder : adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
