package com.velnenor.assist.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.support.v7.widget.RecyclerView;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.velnenor.assist.app.provider.DefaultProcessProvider;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.resources.Tip.TipType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Shared steps of the tests: the host's part (registering the app's provider), storing history
 * rows as the engine does, letting background work and animations finish, and reading a list's
 * rows.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Registers the app's provider as the system does; every test starts on empty databases.
     */
    public static ContentResolver provider() {
        Robolectric.setupContentProvider(DefaultProcessProvider.class,
                "com.velnenor.assist.process.default");
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Stores a history row the way the engine does when it shows a tip, and returns its id.
     */
    public static long store(String name, TipType type, String config) {
        long now = System.currentTimeMillis();
        return new HistoryTable(RuntimeEnvironment.getApplication().getContentResolver())
                .insertHistory(name, type.value, config, now, now);
    }

    /**
     * Lets background tasks finish and runs what they post, and the animations, on the main
     * thread, until nothing is left to do.
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        for (int round = 0; quiet < 10 && round < 3000; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Taps the first link in the text view, as LinkMovementMethod does.
     */
    public static void clickLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    /**
     * Every row of the list, bound as the adapter shows it, also those scrolled out of view.
     */
    public static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }
}
