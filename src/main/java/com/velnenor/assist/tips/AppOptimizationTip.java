package com.velnenor.assist.tips;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.resources.ResourceIds.StringIds;

/**
 * Generic parent for tips that concern a single installed app.
 */
public abstract class AppOptimizationTip extends ActionTip {

    private final String packageName;
    private final String key;

    /**
     * @param name evaluator name
     * @param packageName target package
     */
    AppOptimizationTip(String name, String packageName) {
        // Tips built without a weight get a weight of 0.
        this(name, packageName, 0);
    }

    /**
     * @param name evaluator name
     * @param packageName target package
     */
    AppOptimizationTip(String name, String packageName, double weight) {
        super(TipCategory.APP_OPTIMIZATION, name, weight);
        this.packageName = packageName;
        // Prefixing the package keeps the display name distinct per app, for example
        // "appOptimization:com.example.app", while getConfigName returns the bare package.
        this.key = "appOptimization:" + packageName;
    }

    /** Creates a tip card with a "show me" action pointing at the app's details screen. */
    TipConfig buildCard(Resources resources, int title, final int description, int imageId) {
        String text = resources.getString(title);
        // The description resource takes the package name as its format argument, not an app
        // label.
        String detail = resources.getString(description, packageName);
        // This alternate presentation uses the fallback text and is eligible only while the usage
        // repository still reports the app as available.
        TipConfig.Presentation alternates = new TipConfig.Presentation() {
            @Override
            public String resolveText(Resources resources) {
                return resources.getString(StringIds.tip_card_fallback_description_app_optimization,
                        packageName);
            }

            @Override
            public boolean isEligible(ServiceLocator locator) {
                return locator.getAppUsageRepository().isAppInstalled(packageName);
            }
        };
        return new TipConfig.Builder(text, detail, imageId)
                .setReaction(new TipConfig.ActionReaction(createDetailsAction(),
                        StringIds.common_card_action_show_me))
                .setPresentation(alternates)
                .build();
    }

    /**
     * Returns the key identifying this specific tip.
     * It is constructed from the app package.
     */
    @Override
    public String getDisplayName() {
        return key;
    }

    @Override
    public String getConfigName() {
        return packageName;
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    /** Returns the package name for the app. */
    String getTargetPackage() {
        return packageName;
    }

    /**
     * Creates a handler that opens the details screen for the app linked to this tip.
     */
    final ClickHandler createDetailsAction() {
        return new ClickHandler() {
            @Override
            public void onClick(ServiceLocator locator) {
                // ACTION_APPLICATION_DETAILS_SETTINGS expects its data as a "package:" URI naming
                // the app.
                Uri pkg = Uri.parse("package:" + packageName);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(pkg);
                // When the launcher returns false, the user sees the app-not-found toast instead
                // of the details screen.
                if (!locator.getTipAvailability().launch(intent)) {
                    locator.getInterruptionListener().showToast(StringIds.app_not_found);
                }
            }
        };
    }
}
