/*
 * Activity base that records itself as the app's current activity and forwards resume, pause and
 * destroy events to listeners held through weak references. onCreate and onResume store this
 * instance in AppUtils.currentActivity, and onDestroy clears that field only if it still points
 * here. Each dispatch walks the listener list from the end, removing entries whose listener has
 * been collected.
 */
package app.article;

import android.os.Bundle;

import app.locale.ui.LocaleActivity;
import app.ui.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseLifecycleActivity extends LocaleActivity {

    public interface LifecycleListener {
        void onActivityResumed(BaseLifecycleActivity activity);
        void onActivityDestroyed(BaseLifecycleActivity activity);
        void onActivityPaused(BaseLifecycleActivity activity);
    }

    /**
     * Set before super.onDestroy and before listeners run, so anything they check already sees the
     * activity as destroyed.
     */
    public boolean destroyed;
    /**
     * Listeners need no unregistering; once collected, their entries are pruned the next time an
     * event is dispatched.
     */
    public final List<WeakReference<LifecycleListener>> lifecycleListeners = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.currentActivity = new WeakReference<>(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        int i = lifecycleListeners.size();
        // Walking backward makes removal safe: with three entries and index 1 cleared, it visits
        // 2, removes 1, then visits 0 with nothing skipped.
        while (--i>=0) {
            LifecycleListener listener = lifecycleListeners.get(i).get();
            if (listener != null) {
                listener.onActivityDestroyed(this);
            } else {
                lifecycleListeners.remove(i);
            }
        }
        // A newer activity may already have become current; only a reference to this instance is
        // cleared.
        if (AppUtils.currentActivity != null && AppUtils.currentActivity.get() == this) {
            AppUtils.currentActivity = null;
        }
    }

    @Override
    public void onPause() {
        int i = lifecycleListeners.size();
        while (--i>=0) {
            LifecycleListener listener = lifecycleListeners.get(i).get();
            if (listener != null) {
                listener.onActivityPaused(this);
            } else {
                lifecycleListeners.remove(i);
            }
        }
        // Listeners are notified before super.onPause runs, the reverse of onResume.
        super.onPause();
    }

    @Override
    public void onResume() {
        AppUtils.currentActivity = new WeakReference<>(this);
        super.onResume();
        int i = lifecycleListeners.size();
        while (--i>=0) {
            LifecycleListener listener = lifecycleListeners.get(i).get();
            if (listener != null) {
                listener.onActivityResumed(this);
            } else {
                lifecycleListeners.remove(i);
            }
        }
    }
}
