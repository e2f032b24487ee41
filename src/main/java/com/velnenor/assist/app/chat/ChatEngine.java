/*
 * Runs a scripted chat as an ordered list of items and keeps a listener told of each insert and
 * change by index. start stores the context, creates the handler, adds the opening items and
 * activates the last one. Items report actions back through handleAction, which may append and
 * activate child items, delay a nested action, run a group of actions in order, open a card screen
 * or start a Google login. The login flow reports back with the item id through onSignInResult or
 * onApiResult, which find that item and mark it as logged in or failed.
 */
package com.velnenor.assist.app.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.velnenor.assist.app.chat.action.CompositeInteraction;
import com.velnenor.assist.app.chat.action.GoogleLoginInteraction;
import com.velnenor.assist.app.chat.action.ShowCardInteraction;
import com.velnenor.assist.app.chat.action.ShowChildInteraction;
import com.velnenor.assist.app.chat.action.TimerInteraction;
import com.velnenor.assist.app.chat.card.GoogleLogin;
import com.velnenor.assist.app.ui.IntentFactory;

import java.util.ArrayList;

public abstract class ChatEngine implements ChatSession,
        GoogleLoginInteraction.GoogleApiCallback, ActionHandler {

    /**
     * Append-only here; an item's position is the index passed to the listener.
     */
    protected final ArrayList<ChatItem> items = new ArrayList<>();
    private Listener listener;
    private GoogleSignInAccount account;

    private Context context;
    private Handler handler;
    private GoogleLoginInteraction.GoogleLoginCallback loginHandler;

    /**
     * The index is read before the add, so it equals the new item's position; the handler is set
     * before the listener hears of it.
     */
    private void addItem(ChatItem item) {
        int idx = items.size();
        items.add(item);
        item.setActionHandler(this);
        if (listener != null) {
            listener.onItemInserted(idx);
        }
    }

    /**
     * Does nothing unless an item with that id exists and is a GoogleLogin. The display name comes
     * from the last successful sign-in and is null if none has happened.
     */
    private void applyLoginState(boolean loggedIn, int itemId) {
        Pair<Integer, ChatItem> p = findItem(itemId);

        if (p != null && p.second instanceof GoogleLogin) {
            int idx = p.first;
            GoogleLogin user = (GoogleLogin) p.second;

            String username = account != null ? account.getDisplayName() : null;

            if (loggedIn) {
                user.onLoginSuccess(username);
            } else {
                user.onLoginFailed();
            }
            if (listener != null) {
                listener.onItemChanged(idx);
            }
        }
    }

    /**
     * Linear scan returning the first item with that id paired with its index, or null when none
     * matches.
     */
    private Pair<Integer, ChatItem> findItem(int id) {
        int idx = -1;
        ChatItem item = null;
        for (int i = 0; i < items.size(); ++i) {
            item = items.get(i);
            if (id == item.getId()) {
                idx = i;
                break;
            }
        }

        if (idx == -1) {
            return null;
        } else {
            return new Pair<>(idx, item);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChatItem getItem(int index) {
        return items.get(index);
    }

    /**
     * Needs at least one message, since the last one is activated and an empty array fails on that
     * index. Must run before any TIMER or SHOW_CARD action, which use the handler and context set
     * here.
     */
    protected void start(Context context, ChatItem... messages) {
        this.context = context;
        handler = createHandler();
        for (ChatItem message : messages) {
            addItem(message);
        }
        messages[messages.length - 1].activate();
    }

    @Override
    public void onSignInResult(GoogleSignInResult result, int itemId) {
        boolean loggedIn = result.isSuccess();
        if (loggedIn) {
            account = result.getSignInAccount();
        }
        applyLoginState(loggedIn, itemId);
    }

    @Override
    public void onApiResult(ConnectionResult result, int itemId) {
        // A connection result always counts as a failed login, whatever it holds.
        applyLoginState(false, itemId);
    }

    @Override
    public void setListener(Listener change) {
        listener = change;
    }

    @Override
    public final void setLoginHandler(GoogleLoginInteraction.GoogleLoginCallback loginFlow) {
        loginHandler = loginFlow;
    }

    @Override
    public void handleAction(final ChatItem caller, final ChatAction ia) {
        switch (ia.getType()) {
            case SHOW_CHILD:
                ShowChildInteraction showChild = (ShowChildInteraction) ia;
                // The child is appended at the end of the list, not next to its parent, and is
                // activated at once.
                ChatItem item = caller.getChild(showChild.getIndex());
                addItem(item);
                item.activate();
                break;
            case TIMER:
                final TimerInteraction timer = (TimerInteraction) ia;
                final ChatAction next = timer.getInteraction();
                // After the delay the nested action re-enters handleAction on the handler's
                // looper, the main looper by default.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleAction(caller, next);
                    }
                }, timer.getDelay());
                break;
            case COMPOSITE:
                CompositeInteraction host = (CompositeInteraction) ia;
                // Sub-actions run synchronously in iteration order, each possibly recursing
                // further.
                for (ChatAction ca : host) {
                    handleAction(caller, ca);
                }
                break;
            case SHOW_CARD:
                ShowCardInteraction showCard = (ShowCardInteraction) ia;
                context.startActivity(IntentFactory.createTipCardIntent(
                        context, showCard.getHistoryMessage(), "chat"));
                break;
            case GOOGLE_LOGIN:
                if (loginHandler != null) {
                    // Only starts the flow; the result comes back later with this item id through
                    // onSignInResult or onApiResult. Without a login handler the action is
                    // ignored.
                    loginHandler.onResult(this, caller.getId());
                }
                break;
        }
    }

    /**
     * Protected so subclasses can supply a handler on a different looper.
     */
    protected Handler createHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
