package com.velnenor.gettoknowit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnenor.gettoknowit.main.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the introduction's tests. */
public final class IntroTests {

    private IntroTests() {
    }

    /**
     * The intent that starts the introduction as it starts itself: its referrer is the app's own
     * package, so the launch is not redirected.
     */
    public static Intent launchIntent(String action) {
        Intent intent = new Intent(action)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.velnenor.assist"));
        return intent;
    }

    /** Runs the main looper, letting background loads finish, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    texts.addAll(texts(group.getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
