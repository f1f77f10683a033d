// Stand-in for androidx.core's ActivityOptionsCompat, over the platform ActivityOptions: only
// the members this app calls.
package androidx.core.app;

import android.app.ActivityOptions;
import android.os.Bundle;

public class ActivityOptionsCompat {
    private final ActivityOptions options;

    private ActivityOptionsCompat(ActivityOptions options) {
        this.options = options;
    }

    public static ActivityOptionsCompat makeBasic() {
        return new ActivityOptionsCompat(ActivityOptions.makeBasic());
    }

    public Bundle toBundle() {
        return options.toBundle();
    }
}
