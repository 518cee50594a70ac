// Stand-in for the ad service, not rebuilt: it loads no ads and keeps what it shows.
package shared.library.ads;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.HashSet;
import java.util.Set;

public class AdManager {

    public final Set<Fragment> fragmentBanners = new HashSet<>();
    public final Set<Activity> activityBanners = new HashSet<>();
    public final Set<Activity> mainActivityAds = new HashSet<>();

    public void showFragmentBanner(Fragment fragment) {
        fragmentBanners.add(fragment);
    }

    public void removeFragmentBanner(Fragment fragment) {
        fragmentBanners.remove(fragment);
    }

    public void showActivityBanner(Activity activity) {
        activityBanners.add(activity);
    }

    public void removeActivityBanner(Activity activity) {
        activityBanners.remove(activity);
    }

    public void showMainActivityAds(Activity activity) {
        mainActivityAds.add(activity);
    }

    public void removeMainActivityAds(Activity activity) {
        mainActivityAds.remove(activity);
    }
}
