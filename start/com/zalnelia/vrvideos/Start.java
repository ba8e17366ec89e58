package com.zalnelia.vrvideos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import youtube.v3.DataApiServer;

/**
 * The app's start, with Robolectric as the phone; no test. It runs the YouTube Data API stand-in,
 * points the youtube.api.url setting at it, starts the activity that the manifest names as
 * launcher and prints the screen. The property actions lists what to do next, comma-separated,
 * each followed by a print of the screen then on top: a number taps that row, scroll scrolls the
 * list to its end, back presses back, path=FILE starts PlayerActivity with that "path" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        DataApiServer server = new DataApiServer();
        System.setProperty("youtube.api.url", server.url());
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        print();
        for (String action : System.getProperty("actions", "").split(",")) {
            if (action.isEmpty() || screens.isEmpty()) {
                continue;
            }
            System.out.println("\n> " + action);
            Activity top = screens.peek().get();
            RecyclerView list = (RecyclerView) top.findViewById(R.id.recyclerview);
            if (action.equals("back")) {
                top.onBackPressed();
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty()) {
                    screens.peek().restart().resume();
                }
            } else if (action.equals("scroll")) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            } else if (action.startsWith("path=")) {
                open(new Intent(app, PlayerActivity.class).putExtra("path", action.substring("path=".length())));
            } else {
                int row = Integer.parseInt(action);
                list.scrollToPosition(row);
                settle();
                list.findViewHolderForAdapterPosition(row).itemView.performClick();
                open(shadowOf(app).getNextStartedActivity());
            }
            settle();
            print();
        }
        server.stop();
    }

    /** Starts the activity that the intent names, as the phone does, and puts it on top. */
    private void open(Intent intent) throws Exception {
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(activity, intent).setup());
        settle();
    }

    /** Runs the main looper until the screen's wheel and load-more view are hidden, for five seconds at most. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 100 && !screens.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            View wheel = screens.peek().get().findViewById(R.id.progress_wheel);
            View loadMore = screens.peek().get().findViewById(R.id.load_more_view);
            if ((wheel == null || !wheel.isShown()) && (loadMore == null || !loadMore.isShown())) {
                return;
            }
        }
    }

    private void print() {
        if (screens.isEmpty()) {
            System.out.println("(the app has closed)");
            return;
        }
        Activity top = screens.peek().get();
        System.out.println("== " + top.getClass().getSimpleName());
        print(top.getWindow().getDecorView(), "");
    }

    /** Prints the texts and videos that the view shows, and every row of a list as it is bound. */
    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        } else if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof VideoView) {
            System.out.println(indent + "video: " + shadowOf((VideoView) view).getVideoURIString());
        } else if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
                RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
                list.getAdapter().bindViewHolder(holder, row);
                System.out.println(indent + "[" + row + "]");
                print(holder.itemView, indent + "    ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
