package com.velnenor.assist.app.chat.json;

import android.content.res.Resources;
import android.util.ArrayMap;

import com.velnenor.assist.app.chat.ActionHandler;
import com.velnenor.assist.app.chat.ChatAction;
import com.velnenor.assist.app.chat.ChatItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for chat nodes built from JSON. It holds the id, the typed state and the named
 * interactions, plus the child links that ChatJsonAdapter sets up.
 */
public abstract class AbstractChatNode<T> implements ChatItem {
    protected final T data;

    private final int id;
    private final List<ChatItem> children = new ArrayList<>();
    /**
     * Filled by copying the constructor's map, so later changes to that map don't reach the node.
     */
    private final Map<String, ChatAction> interactions = new ArrayMap<>();
    private ActionHandler listener;
    private int[] childIds;

    public AbstractChatNode(int id, T data, Map<String, ChatAction> interactions) {
        this.id = id;
        this.data = data;
        if (interactions != null)
            this.interactions.putAll(interactions);
    }

    /**
     * Looks up a resource by name in the com.velnenor.assist package. Returns 0 when no such
     * resource exists.
     */
    protected static int getResourceId(Resources res, String name, String defType) {
        return res.getIdentifier(String.format(
                "com.velnenor.assist:%s/%s", defType, name), null, null);
    }

    @Override
    public final ChatItem getChild(int index) {
        // Valid indexes run from 0 to getChildCount() - 1. Any other index throws.
        return children.get(index);
    }

    protected ChatAction getInteraction(String key) {
        return interactions.get(key);
    }

    public final void addChild(ChatItem child) {
        children.add(child);
    }

    /**
     * Does nothing without a handler or for a null interaction, for example a node with no
     * "onAdded" entry.
     */
    protected void notifyInteraction(ChatAction ia) {
        if ((this.listener != null) && (ia != null)) {
            this.listener.handleAction(this, ia);
        }
    }

    @Override
    public final void setActionHandler(ActionHandler listener) {
        this.listener = listener;
    }

    final void setChildIds(int[] childIds) {
        this.childIds = childIds;
    }

    @Override
    public final int getId() {
        return id;
    }

    public final int getChildCount() {
        return children.size();
    }

    /**
     * Fires the "onAdded" interaction of this node.
     */
    @Override
    public void activate() {
        notifyInteraction(getInteraction("onAdded"));
    }

    final int[] getChildIds() {
        final int[] ids;
        if (children.isEmpty()) {
            // Nodes not yet initialized will return the data in childIds
            ids = childIds;
        } else {
            // If this node is loaded then the children have already been added
            // through child references. In that case getChildIds returns the
            // ids of the children instead of childIds
            ids = new int[children.size()];
            for (int i = 0; i < children.size(); ++i) {
                ids[i] = children.get(i).getId();
            }
        }
        // May be null when no children are linked and no ids were set.
        return ids;
    }

    protected final T getData() {
        return data;
    }

    protected final Map<String, ChatAction> getInteractions() {
        return interactions;
    }
}
