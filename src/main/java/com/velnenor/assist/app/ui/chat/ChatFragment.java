/*
 * Shows a scripted chat in a RecyclerView. The scenario asset path comes from the arguments set by
 * newInstance. onViewCreated builds a JsonChatEngine for it, wires the engine to a ChatAdapter and
 * to the attaching activity as login handler, and starts loading it on an AsyncTask thread. It
 * also installs ChatItemAnimator and an observer that scrolls to each inserted item. The hosting
 * context must implement GoogleLoginCallback, and onAttach runs before onViewCreated, so the
 * handler is set when the engine needs it.
 */
package com.velnenor.assist.app.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.assist.R;
import com.velnenor.assist.app.chat.ChatSession;
import com.velnenor.assist.app.chat.action.GoogleLoginInteraction.GoogleLoginCallback;
import com.velnenor.assist.app.chat.json.JsonChatEngine;
import com.velnenor.assist.app.ui.Destroyable;
import com.velnenor.assist.util.Logger;

import java.io.IOException;

public class ChatFragment extends Fragment implements Destroyable {

    private ChatAdapter adapter;
    private ChatSession chat;
    private RecyclerView recyclerView;
    private GoogleLoginCallback host;
    private ScrollObserver scrollObserver;

    public static ChatFragment newInstance(String assetPath) {
        ChatFragment fragment = new ChatFragment();
        Bundle arguments = new Bundle();
        // The path travels in the arguments bundle, so it survives the fragment being recreated
        // from saved state.
        arguments.putString("ARGS_CHAT_ASSET", assetPath);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.assist_chat_layout, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that can't handle login fails at attach time rather than when the chat first
        // needs it.
        if (context instanceof GoogleLoginCallback) {
            this.host = (GoogleLoginCallback) context;
        } else {
            throw new IllegalArgumentException("Attached context cannot handle Google Login.");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Context context = getContext();

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        Bundle arguments = getArguments();
        if (arguments == null) {
            Logger.warn("AssistChatFragment", "No arguments set.");
        } else {
            // Falls back to default_scenario.json when the arguments lack the asset key.
            String resource = arguments.getString("ARGS_CHAT_ASSET", "default_scenario.json");
            chat = new JsonChatEngine(resource);
            chat.setLoginHandler(host);
            adapter = new ChatAdapter(chat, context);

            // The runnable captures this local copy, so loading continues on the engine even after
            // onDestroyView clears the chat field.
            final ChatSession session = chat;
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        session.load(context);
                    } catch (IOException e) {
                        // A failed load is only logged; the fragment gets no other signal of it.
                        Logger.warn("AssistChatFragment", e.getMessage());
                    }
                }
            });

            // Loading has already started, but the adapter's insert events are posted to the main
            // looper and can't run until this main-thread method returns. The adapter, animator
            // and scroll observer are therefore in place before the first item is announced.
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new ChatItemAnimator());
            scrollObserver = new ScrollObserver(recyclerView);
            adapter.registerAdapterDataObserver(scrollObserver);
        }
    }

    @Override
    public void onDestroyView() {
        // The chat, adapter and list are dropped here, while a load still in progress keeps its
        // own reference to the session.
        chat = null;
        // No adapter exists when the fragment was started without arguments.
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(scrollObserver);
        }
        scrollObserver = null;
        adapter = null;
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public boolean isDestroyed() {
        Activity activity = getActivity();
        // A fragment with no activity counts as destroyed.
        return activity == null || activity.isDestroyed();
    }

    /**
     * Holds its own RecyclerView reference; onDestroyView unregisters it from the adapter.
     */
    private static class ScrollObserver extends RecyclerView.AdapterDataObserver {

        private RecyclerView recyclerView;

        public ScrollObserver(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            if (recyclerView != null) {
                // Scrolls to the first position of each inserted batch, so a single insert brings
                // the new item into view.
                recyclerView.smoothScrollToPosition(positionStart);
            }
        }
    }
}
