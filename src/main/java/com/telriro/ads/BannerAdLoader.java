/*
 * Shows and removes banner ads as activities and fragments go through their lifecycle, depending
 * on whether the user is ad-free. start registers application-wide activity callbacks. For each
 * AppCompatActivity created, registerFragmentCallbacks attaches fragment callbacks that act on
 * BannerFragment instances and records them in callbacksByActivity, and onActivityDestroyed takes
 * them out again. A second activity callback, filtered to the main activity class, shows or
 * removes the main activity ads. Every callback re-reads the ad-free preference when it fires.
 */
package com.telriro.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telriro.premiumhelper.PremiumHelper;

import shared.library.ads.AdManager;
import shared.library.ads.BannerFragment;
import shared.library.config.Preferences;
import shared.library.config.lifecycle.ActivityClassFilter;
import shared.library.config.lifecycle.ActivityLifecycleAdapter;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BannerAdLoader {

    @NotNull
    public final Application application;
    @NotNull
    public final AdManager adManager;
    @NotNull
    public final Preferences preferences;

    // Fragment callbacks keyed by activity.toString(), so they can be unregistered when the activity is destroyed.
    @NotNull
    public final HashMap<String, FragmentManager.FragmentLifecycleCallbacks> callbacksByActivity = new HashMap<>();

    public BannerAdLoader(
            @NotNull Application application,
            @NotNull AdManager adManager,
            @NotNull Preferences preferences
    ) {
        this.application = application;
        this.adManager = adManager;
        this.preferences = preferences;
    }

    @NotNull
    public final AdManager getAdManager() {
        return this.adManager;
    }

    @NotNull
    public final Preferences getPreferences() {
        return this.preferences;
    }

    /**
     * Called from onActivityCreated, so the callbacks are in place before any of the activity's
     * fragments start.
     */
    public final void registerFragmentCallbacks(AppCompatActivity activity) {
        FragmentManager.FragmentLifecycleCallbacks callback = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NotNull FragmentManager fm, @NotNull Fragment f) {
                if (f instanceof BannerFragment) {
                    if (getPreferences().isAdFree()) {
                        getAdManager().removeFragmentBanner(f);
                    }
                }
            }

            // Started fires before resumed, so a banner is shown here for users with ads, and
            // onFragmentResumed removes it if the preference reads ad-free by then.
            @Override
            public void onFragmentStarted(@NotNull FragmentManager fm, @NotNull Fragment f) {
                if (f instanceof BannerFragment) {
                    if (!getPreferences().isAdFree()) {
                        getAdManager().showFragmentBanner(f);
                    }
                }
            }

            // The banner is removed whatever the ad-free state, so no banner outlives the
            // fragment's view.
            @Override
            public void onFragmentViewDestroyed(@NotNull FragmentManager fm, @NotNull Fragment f) {
                if (f instanceof BannerFragment) {
                    getAdManager().removeFragmentBanner(f);
                }
            }
        };
        // Passing false means only fragments held directly by this manager are reported, not
        // nested child fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(callback, false);

        callbacksByActivity.put(activity.toString(), callback);
    }

    /**
     * If the user is already ad-free when start runs, no callbacks are registered, so later
     * activities get no banner handling even if the preference changes back.
     */
    public final void start() {
        if (!this.preferences.isAdFree()) {
            this.application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle bundle) {
                    // The preference is read again because it can change after start, and an
                    // ad-free user gets no fragment callbacks for activities created from then on.
                    if (!getPreferences().isAdFree()) {
                        if (activity instanceof AppCompatActivity) {
                            registerFragmentCallbacks((AppCompatActivity) activity);
                        }
                    }
                }

                @Override
                public void onActivityDestroyed(@NotNull Activity activity) {
                    if (activity instanceof BannerFragment) {
                        if (!getPreferences().isAdFree()) {
                            getAdManager().removeActivityBanner(activity);
                        }
                    }
                    if (activity instanceof AppCompatActivity) {
                        // remove returns null when no callback was stored for this activity, for
                        // example one created while the user was ad-free, and then nothing is
                        // unregistered.
                        FragmentManager.FragmentLifecycleCallbacks callback = callbacksByActivity.remove(activity.toString());
                        if (callback != null) {
                            ((AppCompatActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(callback);
                        }
                    }
                }

                @Override
                public void onActivityResumed(@NotNull Activity activity) {
                    if (activity instanceof BannerFragment) {
                        if (getPreferences().isAdFree()) {
                            getAdManager().removeActivityBanner(activity);
                        } else {
                            getAdManager().showActivityBanner(activity);
                        }
                    }
                }
            });
            // Callbacks limited to the configured main activity class.
            this.application.registerActivityLifecycleCallbacks(new ActivityClassFilter(PremiumHelper.Companion.getInstance().getConfiguration().getAppConfig().getMainActivityClass(), new ActivityLifecycleAdapter() {
                @Override
                public void onActivityDestroyed(@NotNull Activity activity) {
                    if (!getPreferences().isAdFree()) {
                        getAdManager().removeMainActivityAds(activity);
                    }
                }

                // Each resume re-applies the current preference, so a user who goes ad-free and
                // returns to the main activity has its ads removed rather than shown.
                @Override
                public void onActivityResumed(@NotNull Activity activity) {
                    if (getPreferences().isAdFree()) {
                        getAdManager().removeMainActivityAds(activity);
                    } else {
                        getAdManager().showMainActivityAds(activity);
                    }
                }
            }));
        }
    }
}
