// Stand-in for the ad library's filter: passes on resumes and destroys of activities of its class.
package shared.library.config.lifecycle;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;

public class ActivityClassFilter extends ActivityLifecycleAdapter {

    private final Class<?> activityClass;
    private final ActivityLifecycleCallbacks callbacks;

    public ActivityClassFilter(Class<?> activityClass, ActivityLifecycleCallbacks callbacks) {
        this.activityClass = activityClass;
        this.callbacks = callbacks;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity.getClass() == activityClass) {
            callbacks.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.getClass() == activityClass) {
            callbacks.onActivityDestroyed(activity);
        }
    }
}
