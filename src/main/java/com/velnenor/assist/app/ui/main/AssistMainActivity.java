/*
 * Hosts the bottom-navigation screen with inbox, chat and tools tabs, keeping one fragment per tab
 * under a tag and hiding the inactive ones rather than removing them. Clicking a tip in the inbox
 * opens a chat for the tip's detail asset, while other entries are sent as a pending intent.
 * Google sign-in also passes through here: a caller registers a callback under a request code, the
 * sign-in intent is started with that code, and the result or a connection failure is routed back
 * to the matching callbacks. In multi-window mode the activity hands off to MainActivity instead.
 */
package com.velnenor.assist.app.ui.main;

import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.velnenor.assist.R;
import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.chat.action.GoogleLoginInteraction.GoogleApiCallback;
import com.velnenor.assist.app.chat.action.GoogleLoginInteraction.GoogleLoginCallback;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory.HistoryEntry;
import com.velnenor.assist.app.ui.IntentFactory;
import com.velnenor.assist.app.ui.chat.ChatFragment;
import com.velnenor.assist.app.ui.inbox.InboxFragment;
import com.velnenor.assist.app.ui.inbox.OnItemClickListener;
import com.velnenor.assist.app.ui.tools.ToolsFragment;
import com.velnenor.assist.app.util.BitmapBlur;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Tip.TipType;

public class AssistMainActivity extends AppCompatActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleLoginCallback, OnItemClickListener {

    private static final String TAG = "AssistMainActivity";

    private static final String CHAT_FRAGMENT_TAG = "chat";
    private static final String TOOLS_FRAGMENT_TAG = "tools";
    private static final String INBOX_FRAGMENT_TAG = "inbox";

    /**
     * Maps request codes to callbacks waiting for a sign-in result. Entries are added in onResult
     * and removed when their result arrives, or all are cleared on a connection failure. Reusing a
     * code replaces the earlier callback.
     */
    private SparseArray<GoogleApiCallback> pendingResults = new SparseArray<>();

    private BottomNavigationView bottomNav;
    /**
     * Null until the first navigation; restored from saved state under "active_fragment".
     */
    private String activeFragmentTag;
    private GoogleApiClient apiClient;

    private void showFragment(Fragment fragment, String tag) {
        // Selecting the tab already shown builds no transaction.
        if (tag.equals(activeFragmentTag)) {
            return;
        }
        Fragment activeFragment = getSupportFragmentManager().findFragmentByTag(activeFragmentTag);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fade transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // The previous fragment is hidden rather than removed, so it stays in the manager with its
        // state and can be shown again.
        if (activeFragment != null) {
            transaction.hide(activeFragment);
        }
        // A fragment found by tag is already added and only needs showing. A new one is added
        // under the tag so later lookups find it.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.content, fragment, tag);
        }
        transaction.commit();
        // commit runs asynchronously, so the tag is recorded before the fragment manager has
        // actually executed the transaction.
        activeFragmentTag = tag;
    }

    private void navigateTo(String tag) {
        Fragment fragment = findFragment(tag);
        showFragment(fragment, tag);
    }

    private Fragment findFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? createFragment(tag) : fragment;
    }

    private Fragment createFragment(String tag) {
        switch (tag) {
            case INBOX_FRAGMENT_TAG:
                return new InboxFragment();
            case CHAT_FRAGMENT_TAG:
                return ChatFragment.newInstance("default_scenario.json");
            case TOOLS_FRAGMENT_TAG:
                return ToolsFragment.newInstance();
        }
        // Reached only for a tag other than the three constants.
        throw new IllegalStateException("No fragment for tag " + tag);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Reports the failure to every waiting callback with its own request code, then clears
        // them all, since none of them will get a sign-in result.
        for (int i = 0; i < pendingResults.size(); i++) {
            int key = pendingResults.keyAt(i);
            GoogleApiCallback callback = pendingResults.get(key);
            callback.onApiResult(connectionResult, key);
        }
        pendingResults.clear();
    }

    @Override
    public void onResult(GoogleApiCallback callback, int requestCode) {
        pendingResults.put(requestCode, callback);
        // The request code is what lets onActivityResult find this callback again.
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(apiClient), requestCode);
    }

    @Override
    public void onItemClicked(HistoryEntry entry) {
        TipType type = entry.message.getType();
        if (TipType.TIP == type) {
            String detail = entry.message.getDetail();
            if (detail == null) {
                Logger.warn(TAG, "Message doesn't have a chat asset.");
                return;
            }
            Fragment chatFragment = getSupportFragmentManager().findFragmentByTag(CHAT_FRAGMENT_TAG);
            // A new chat fragment is needed when none exists or the existing one was built for a
            // different asset, as recorded in its ARGS_CHAT_ASSET argument.
            boolean createNew = (chatFragment == null) || !detail.equals(
                    chatFragment.getArguments().getString("ARGS_CHAT_ASSET"));
            showFragment(createNew ? ChatFragment.newInstance(detail) : chatFragment,
                    CHAT_FRAGMENT_TAG);
            // The outdated chat fragment is removed in its own transaction, so only the new one
            // stays under the chat tag.
            if (createNew && chatFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(chatFragment).commit();
            }
            // The listener is detached while the highlight moves to the chat tab, so the selection
            // does not run onNavigationItemSelected and navigate a second time.
            bottomNav.setOnNavigationItemSelectedListener(null);
            bottomNav.setSelectedItemId(R.id.action_chat);
            bottomNav.setOnNavigationItemSelectedListener(this);
            return;
        }

        try {
            // Any other entry type is turned into an intent by entry.toIntent with the given key
            // and DisplaySurface.ENTRY_POINT, wrapped as a pending intent and sent. A cancelled
            // intent is only logged.
            PendingIntent intent = IntentFactory.createCallbackPendingIntent(
                    this,
                    entry.toIntent("reminderNotificationPos",
                            DisplaySurface.ENTRY_POINT));
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            Logger.warn(TAG, "Intent cancelled");
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_inbox:
                navigateTo(INBOX_FRAGMENT_TAG);
                return true;
            case R.id.action_chat:
                navigateTo(CHAT_FRAGMENT_TAG);
                return true;
            case R.id.action_tools:
                navigateTo(TOOLS_FRAGMENT_TAG);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Reports up navigation as handled without moving anywhere. The home item goes through
        // onOptionsItemSelected instead.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes registered through onResult are handled here. The callback is removed
        // after delivery, so each code is answered once.
        GoogleApiCallback callback = pendingResults.get(requestCode);
        if (callback != null) {
            callback.onSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data),
                    requestCode);
            pendingResults.remove(requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.initialize(new AppContextHolder(this));

        // In multi-window mode the activity finishes right after starting MainActivity in a new
        // task, so no layout, navigation or sign-in client is set up and bottomNav and apiClient
        // stay null.
        if (isInMultiWindowMode()) {
            // In multi-window mode, hand over to MainActivity with the same action and extras
            Intent intent = new Intent(this, MainActivity.class);
            Intent originalIntent = getIntent();
            if (originalIntent != null) {
                intent.setAction(originalIntent.getAction());
                if (originalIntent.getExtras() != null) {
                    intent.putExtras(originalIntent.getExtras());
                }
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_main_assist);
            bottomNav = findViewById(R.id.bottom_navigation_view);
            bottomNav.setOnNavigationItemSelectedListener(this);
            // Remove BottomNavigationView's default elevation
            bottomNav.setElevation(0f);
            // On a fresh start the inbox tab opens from a posted runnable, which runs on the main
            // thread after onCreate returns. After recreation the fragment manager restores the
            // added fragments itself, so only the active tag is read back.
            if (savedInstanceState == null) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        navigateTo(INBOX_FRAGMENT_TAG);
                    }
                });
            } else {
                activeFragmentTag = savedInstanceState.getString("active_fragment");
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Make navigation bar icons dark
                View root = findViewById(R.id.root);
                // ORs the light navigation bar flag into the root view's existing flags so the
                // others are kept.
                int flags = root.getSystemUiVisibility();
                flags|=View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                root.setSystemUiVisibility(flags);
            }
            // Use the blurred wallpaper as background
            Drawable wallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();
            if(wallpaperDrawable!= null) {
                // Draws the wallpaper stretched to a display-sized bitmap, blurs it and sets it as
                // the root background. Example: a 1080x1920 display at ARGB_8888 needs 1080 * 1920
                // * 4 = 8,294,400 bytes.
                Point size = new Point();
                getWindowManager().getDefaultDisplay().getSize(size);
                Bitmap bitmapWallpaper = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapWallpaper);
                wallpaperDrawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
                wallpaperDrawable.draw(canvas);
                BitmapBlur.blurBitmap(this, bitmapWallpaper);
                BitmapDrawable d = new BitmapDrawable(getResources(), bitmapWallpaper);
                findViewById(R.id.root).setBackground(d);
            }

            GoogleSignInOptions gso =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .build();
            // enableAutoManage ties the client's connection to this activity's lifecycle and sends
            // unresolved connection failures to onConnectionFailed. onResult uses this client to
            // build the sign-in intent.
            apiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore which tab was active.
        outState.putString("active_fragment", activeFragmentTag);
    }
}
