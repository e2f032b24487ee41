/*
 * Describes how a tip is presented and what it does when acted on; it is built through Builder and
 * then read through its public final fields. A reaction is one of two kinds: an ActionReaction
 * that runs a ClickHandler, or a ToggleReaction with its own shouldRun and execute logic.
 * Builder.setReaction sorts a given Reaction into the matching field. Presentation, ActionListener
 * and ValueProvider are callback interfaces, stored as given and called later with a
 * ServiceLocator, Resources or an instance string.
 */
package com.velnenor.assist.resources;

import android.content.res.Resources;

import com.velnenor.assist.probe.rules.ServiceLocator;

/**
 * Immutable description of one tip as built by Builder. Every field except title, description,
 * imageResId and animationMode may be null.
 */
public class TipConfig {

    /**
     * Marker type with no methods; setReaction recognises only the two implementations here and
     * treats any other as no reaction.
     */
    public interface Reaction {
    }

    /**
     * Reaction that runs a ClickHandler. labelResId is stored as given and not checked here.
     */
    public static class ActionReaction implements Reaction {
        public final ClickHandler handler;
        public final int labelResId;

        public ActionReaction(ClickHandler handler, int labelResId) {
            this.handler = handler;
            this.labelResId = labelResId;
        }
    }

    public static abstract class ToggleReaction implements Reaction {
        public final int labelResId;
        /**
         * False unless the two-argument constructor sets it.
         */
        public final boolean repeating;

        public ToggleReaction(int labelResId) {
            this(labelResId, false);
        }

        public ToggleReaction(int labelResId, boolean repeating) {
            this.labelResId = labelResId;
            this.repeating = repeating;
        }

        public abstract void execute(ServiceLocator services, boolean tipEnabled);

        public abstract boolean shouldRun(ServiceLocator services);

    }

    public interface Presentation {
        boolean isEligible(ServiceLocator services);

        String resolveText(Resources res);
    }

    public enum AnimationMode {
        NONE,
        START_ON_CLICK,
        CONTINUOUS_LOOP,
        ONE_SHOT,
    }

    public interface ActionListener {
        void onAction(ServiceLocator services, String instance);
    }

    public interface ValueProvider {
        int getValue(String instance);
    }

    public final String title;
    public final String description;
    public final int imageResId;
    public final String subDescription;
    public final ActionReaction action;
    public final ToggleReaction trigger;
    /**
     * Takes an instance string and returns an int; setConstantValue supplies a provider that
     * ignores the instance.
     */
    public final ValueProvider valueProvider;
    public final ActionListener clickListener;
    public final Presentation presentation;

    /**
     * NONE unless Builder.setAnimationMode sets another mode.
     */
    public final AnimationMode animationMode;

    private TipConfig(String title, String description, int imageResId, String subDescription, ActionReaction action,
                      ToggleReaction trigger, ValueProvider valueProvider, ActionListener clickListener,
                      Presentation presentation, AnimationMode animationMode) {
        this.title = title;
        this.description = description;
        this.imageResId = imageResId;
        this.subDescription = subDescription;
        this.action = action;
        this.trigger = trigger;
        this.valueProvider = valueProvider;
        this.clickListener = clickListener;
        this.presentation = presentation;
        this.animationMode = animationMode;
    }

    public static class Builder {
        private final String title;
        private final String description;
        private int imageResId;
        private String subDescription;
        private ActionReaction action;
        private ToggleReaction trigger;
        private ValueProvider valueProvider;
        private ActionListener clickListener;
        private AnimationMode animationMode = AnimationMode.NONE;
        private Presentation presentation;

        public Builder(String title, String description, int imageResId) {
            this.title = title;
            this.description = description;
            this.imageResId = imageResId;
        }

        /**
         * Wraps the value in an anonymous provider that captures it, so a builder given 5 yields a
         * provider where getValue("a") and getValue("b") both return 5. It replaces any provider
         * set before.
         */
        public Builder setConstantValue(final int value) {
            this.valueProvider = new ValueProvider()
            {
                @Override
                public int getValue(String instance) {
                    return value;
                }
            };
            return this;
        }

        public Builder setAnimationMode(AnimationMode mode) {
            // There is no null check, so passing null replaces the NONE default with null.
            this.animationMode = mode;
            return this;
        }

        public Builder setPresentation(Presentation presentation) {
            this.presentation = presentation;
            return this;
        }

        public Builder setClickListener(ActionListener listener) {
            this.clickListener = listener;
            return this;
        }

        public Builder setReaction(Reaction reaction) {
            // A recognised reaction sets exactly one of action and trigger and clears the other,
            // because no class can extend both. A later call replaces the earlier reaction, and
            // null or an unrecognised Reaction clears both fields.
            this.action = reaction instanceof ActionReaction ? (ActionReaction) reaction : null;
            this.trigger = reaction instanceof ToggleReaction ? (ToggleReaction) reaction : null;
            return this;
        }

        /**
         * Fields that were never set are passed as null, except imageResId, which the constructor
         * requires.
         */
        public TipConfig build() {
            // Each call makes a new TipConfig from the builder's current fields, so one builder
            // can yield several configs.
            return new TipConfig(title, description, imageResId, subDescription, action, trigger, valueProvider, clickListener,
                    presentation, animationMode);
        }
    }
}
