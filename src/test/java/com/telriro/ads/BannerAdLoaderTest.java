/*
 * Robolectric tests for BannerAdLoader. The application class App initializes PremiumHelper with
 * MainActivity as the main activity class, then builds and starts a loader over AdManager and
 * Preferences. Each test drives activity and fragment lifecycles through ActivityController, then
 * checks the sets AdManager records and the loader's callbacksByActivity map. The ad-free flag is
 * written straight into the same SharedPreferences entry that Preferences.isAdFree reads, either
 * before start (AdFreeApp) or while an activity is open.
 */
package com.telriro.ads;

import static java.util.Collections.singleton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.telriro.premiumhelper.PremiumHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import shared.library.ads.AdManager;
import shared.library.ads.BannerFragment;
import shared.library.config.Preferences;

@RunWith(RobolectricTestRunner.class)
@Config(application = BannerAdLoaderTest.App.class)
public class BannerAdLoaderTest {

    public static class App extends Application {
        static BannerAdLoader loader;

        @Override
        public void onCreate() {
            super.onCreate();
            // Runs before the loader is built, so PremiumHelper.getInstance() is already non-null
            // when the loader is constructed and started.
            PremiumHelper.Companion.initialize(new PremiumHelper.Configuration(new PremiumHelper.AppConfig(MainActivity.class)));
            loader = new BannerAdLoader(this, new AdManager(), new Preferences(this));
            loader.start();
        }
    }

    public static class AdFreeApp extends App {
        @Override
        public void onCreate() {
            // Must precede super.onCreate so the flag is already set when loader.start runs.
            buyAdFree(this);
            super.onCreate();
        }
    }

    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle bundle) {
            // AppCompatActivity requires a Theme.AppCompat descendant. Setting it before
            // super.onCreate applies it from the start.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat);
            super.onCreate(bundle);
            // Every HostActivity, and so every MainActivity, hosts exactly one ViewFragment, which
            // the fragment test fetches as getFragments().get(0).
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ViewFragment()).commit();
        }
    }

    public static class MainActivity extends HostActivity implements BannerFragment {
    }

    public static class ViewFragment extends Fragment implements BannerFragment {
        public ViewFragment() {
            // Giving a layout makes the fragment create a view, which the first test needs because
            // it expects the banner to go when that view is removed.
            super(android.R.layout.simple_list_item_1);
        }
    }

    static void buyAdFree(Application app) {
        // Same file and key that Preferences.isAdFree reads. Mode 0 is MODE_PRIVATE, and commit
        // writes synchronously, so the flag is visible to the very next lifecycle step.
        app.getSharedPreferences("preferences", 0).edit().putBoolean("is_ad_free", true).commit();
    }

    static <T extends HostActivity> ActivityController<T> open(Class<T> activityClass) {
        // setup() runs create, start, postCreate, resume and visible, so every show-on-start or
        // show-on-resume path has fired when it returns.
        return Robolectric.buildActivity(activityClass).setup();
    }

    /**
     * Read when the test instance is created, so App.onCreate must have set App.loader by then.
     */
    AdManager ads = App.loader.adManager;

    void assertNothingShown() {
        // Passes only if all three recorded sets are empty.
        assertTrue(ads.fragmentBanners.isEmpty() && ads.activityBanners.isEmpty() && ads.mainActivityAds.isEmpty());
    }

    @Test
    public void fragmentBannerShownOnStartAndRemovedWithItsView() {
        HostActivity host = open(HostActivity.class).get();
        Fragment fragment = host.getSupportFragmentManager().getFragments().get(0);
        assertEquals(singleton(fragment), ads.fragmentBanners);
        // commitNow removes the fragment synchronously, so the following assertion sees the result
        // without idling the main looper.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertTrue(ads.fragmentBanners.isEmpty());
    }

    @Test
    public void activityBannerShownOnResumeAndRemovedOnDestroy() {
        ActivityController<MainActivity> main = open(MainActivity.class);
        assertEquals(singleton(main.get()), ads.activityBanners);
        main.destroy();
        assertTrue(ads.activityBanners.isEmpty());
    }

    @Test
    public void onlyMainActivityGetsAdsOnResumeAndLosesThemOnDestroy() {
        ActivityController<MainActivity> main = open(MainActivity.class);
        // The plain HostActivity also resumes, but only the MainActivity instance may end up in
        // mainActivityAds.
        open(HostActivity.class);
        assertEquals(singleton(main.get()), ads.mainActivityAds);
        main.destroy();
        assertTrue(ads.mainActivityAds.isEmpty());
    }

    @Test
    @Config(application = AdFreeApp.class)
    public void adFreeAtStartRegistersNothing() {
        Application app = open(MainActivity.class).get().getApplication();
        // Reads the private list of lifecycle callbacks registered on the Application. Empty means
        // the loader registered nothing because the app was ad-free at start.
        assertTrue(ReflectionHelpers.<List<?>>getField(app, "mActivityLifecycleCallbacks").isEmpty());
        assertNothingShown();
    }

    @Test
    public void destroyDropsFragmentCallbacks() {
        ActivityController<HostActivity> host = open(HostActivity.class);
        // The single open activity accounts for the one entry.
        assertEquals(1, App.loader.callbacksByActivity.size());
        host.destroy();
        assertTrue(App.loader.callbacksByActivity.isEmpty());
    }

    @Test
    public void adFreeLaterRemovesAdsOnResumeAndSkipsNewActivities() {
        ActivityController<MainActivity> main = open(MainActivity.class);
        buyAdFree(main.get().getApplication());
        // Pausing then resuming delivers a fresh resume after the flag is set, which is when the
        // ads are expected to be removed.
        main.pause().resume();
        assertNothingShown();
        open(HostActivity.class);
        // The count stays at 1, which is the still-open MainActivity's entry. The newly opened
        // HostActivity adds none.
        assertEquals(1, App.loader.callbacksByActivity.size());
    }
}
