package com.velnenor.gettoknowit.learn;

/**
 * Activity which hosts personalization functionality.
 */
public class PersonalizationActivity extends LearnActivity {
}
