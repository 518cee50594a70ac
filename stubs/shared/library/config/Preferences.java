// Stand-in for the ad library's settings. Billing is not rebuilt: nothing here stores a purchase.
package shared.library.config;

import android.content.Context;

public class Preferences {

    private final Context context;

    public Preferences(Context context) {
        this.context = context;
    }

    public boolean isAdFree() {
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("is_ad_free", false);
    }
}
