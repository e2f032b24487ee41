package com.velnenor.assist;

/**
 * Attribute arrays of the app's own views, taken from the declare-styleable resources.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    /**
     * Each view reads its array by index, in the order the attributes are declared.
     */
    public static final class Styleable {
        public static final int[] CardGallery = R.styleable.CardGallery;
        public static final int[] FlowLayout = R.styleable.AssistFlowLayout;
        public static final int[] RoundedLayout = R.styleable.RoundedLayout;
        public static final int[] UserInputView = R.styleable.UserInputView;

        private Styleable() {
        }
    }
}
