/*
 * Keeps a process-wide context plus main-thread helpers, index checks, lenient message formatting
 * and hashing helpers. init stores the first context that passes its leak check and registers an
 * ActivityTracker; getAppContext falls back to the running Application if init was never called.
 * getContext prefers the weakly held current activity and otherwise uses the application context.
 * post, removeCallbacks and toast all go through one lazily created main-looper Handler. The check
 * methods throw IndexOutOfBoundsException with messages built by lenientFormat.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.backup.BackupAgent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.article.BaseLifecycleActivity;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import android.util.Log;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class AppUtils {
    /**
     * Created on the first getMainHandler call and bound to the main looper, so posted work runs
     * on the main thread whatever thread posts it.
     */
    public static Handler mainHandler;
    /**
     * Set by init only when the application context is an Application; stays null otherwise.
     */
    public static ActivityTracker activityTracker;

    /**
     * Held weakly so a finished activity can still be garbage collected; a null reference and a
     * cleared referent both mean no current activity.
     */
    public static WeakReference<BaseLifecycleActivity> currentActivity;
    /**
     * Volatile so a context stored by init on one thread is visible to getAppContext on other
     * threads.
     */
    public static volatile Context appContext;

    public static Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            // Without init, the error is logged with a fresh exception for its stack trace, and
            // the running Application is fetched by reflection through
            // ActivityThread.currentApplication.
            Log.e("UI", "UI.getAppContext() called before UI.init()", new IllegalStateException());
            try {
                Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod(
                        "currentApplication"
                );
                // The method is static, so the receiver is null; a null result or any reflection
                // failure is rethrown as a RuntimeException.
                Context app = (Context) method.invoke(null);
                if (app == null) {
                    throw new NullPointerException();
                }
                context = app;
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }

            // The Application passes init's leak check, so later calls return the stored field
            // directly.
            init(context);
        }
        return context;
    }

    public static void init(Context context) {
        // Only the first accepted context is stored; later calls do nothing, even with a different
        // context.
        if (appContext == null) {
            // Unwrap the context until it is known whether it outlives the passed one
            Context ctx = context;
            boolean mustLeak = true;
            // Walks the wrapper chain. An Application, or a plain context with an application
            // context, clears mustLeak; an Activity, Service or BackupAgent, or a wrapper whose
            // base is itself, leaves it set. Example: a ContextWrapper around an Activity unwraps
            // once, stops at the Activity and is rejected.
            while (true) {
                if (ctx instanceof Application) {
                    mustLeak = false;
                    break;
                }
                if (ctx instanceof Activity || ctx instanceof Service ||
                        ctx instanceof BackupAgent) {
                    break;
                }
                if (ctx instanceof ContextWrapper) {
                    Context baseContext = ((ContextWrapper) ctx).getBaseContext();
                    if (baseContext != ctx) {
                        ctx = baseContext;
                        continue;
                    }
                    break;
                }
                if (ctx.getApplicationContext() != null) {
                    mustLeak = false;
                    break;
                }
                break;
            }
            if (mustLeak) {
                throw new IllegalArgumentException("The passed context would leak memory!");
            }

            // The passed context itself is stored, not the unwrapped one.
            appContext = context;

            // This local shadows the static field; the tracker is registered only when the
            // application context is an Application.
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                activityTracker = new ActivityTracker();
                ((Application) appContext).registerActivityLifecycleCallbacks(activityTracker);
            }
        }
    }

    public static Context getContext() {
        BaseLifecycleActivity activity = getCurrentActivity();
        // Falls back to the application context when no activity is held or it has been collected.
        return activity != null ? activity : getAppContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static BaseLifecycleActivity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void post(Runnable action) {
        getMainHandler().post(action);
    }

    public static void removeCallbacks(Runnable action) {
        getMainHandler().removeCallbacks(action);
    }

    public static void toast(String text) {
        // On the main thread the toast is shown and any failure is ignored; from another thread
        // the call is posted back to the main thread and returns before the toast appears.
        if (UiUtils.isMainThread()) {
            try {
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            } catch (Throwable ignore) {
            }
        } else {
            post(() -> toast(text));
        }
    }

    public static int smearHash(int hashCode) {
        // Multiplies by a constant, rotates left by 15 bits and multiplies by a second constant,
        // spreading differences in low bits across the whole word; the long products are cut back
        // to their low 32 bits, the same as wrapping int arithmetic.
        return (int) (Integer.rotateLeft((int) (hashCode * 0xcc9e2d51L), 15) * 0x1b873593L);
    }

    public static int checkElementIndex(int index, int size) {
        // Valid indexes run from 0 to size - 1, and a negative index is reported before a negative
        // size. Index 3 with size 3 gives "index (3) must be less than size (3)"; index 0 with
        // size -1 throws IllegalArgumentException.
        if (index < 0 || index >= size) {
            String message;
            if (index < 0) {
                message = lenientFormat("%s (%s) must not be negative", "index", index);
            } else if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            } else {
                message = lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
            }
            throw new IndexOutOfBoundsException(message);
        }
        return index;
    }

    public static int checkPositionIndex(int index, int size) {
        // Unlike element indexes, index == size is allowed, since a position may point just past
        // the last element; index 4 with size 3 fails.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(formatBadPosition(index, size, "index"));
        }
        return index;
    }

    public static void checkRangeIndexes(int start, int end, int size) {
        // Requires 0 <= start <= end <= size. The message names the first bad part, checking
        // start, then end, then their order; start 2, end 1, size 5 gives "end index (1) must not
        // be less than start index (2)".
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(
                    (start < 0 || start > size) ? formatBadPosition(start, size, "start index") :
                            ((end < 0 || end > size) ? formatBadPosition(end, size, "end index") :
                                    lenientFormat("end index (%s) must not be less than start index (%s)", end, start)));
        }
    }

    public static String lenientFormat(@NullableDecl String template, @NullableDecl Object... args) {
        // convert the arguments to strings, never failing on a broken toString()
        for (int argIndex = 0; argIndex < args.length; argIndex++) {
            Object arg = args[argIndex];
            if (arg == null) {
                arg = "null";
            } else {
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    // Default toString() behavior - see Object.toString()
                    String objectToString =
                            arg.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(
                                    Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                                    "Exception during lenientFormat for " + objectToString, e);
                    // The argument becomes a marker naming the object's identity string and the
                    // exception's class, and the failure is logged as a warning.
                    arg = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            // Results are written back into args, so an array passed directly is changed by this
            // call.
            args[argIndex] = arg;
        }

        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        // Each "%s" takes the next argument, and extra placeholders stay as literal text;
        // lenientFormat("%s and %s", 1) gives "1 and %s".
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i++]);
            // Skips the two characters of the placeholder.
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            // lenientFormat("x %s", 1, 2, 3) gives "x 1 [2, 3]".
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

    public static String formatBadPosition(int index, int size, @NullableDecl String desc) {
        // Uses the same order as checkElementIndex: a negative index first, then a negative size,
        // which throws instead of returning a message.
        if (index < 0) {
            return lenientFormat("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        } else {
            return lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
    }

    public static boolean equal(@NullableDecl Object a, @NullableDecl Object b) {
        // Reference equality also covers both being null; otherwise a's equals decides.
        return a == b || (a != null && a.equals(b));
    }

    public static int hashOf(@NullableDecl Object object) {
        // null hashes as 0 before smearing.
        return smearHash(object == null ? 0 : object.hashCode());
    }

    public static int hashSet(Set<?> set) {
        // Sums element hashes, with null as 0, so the result does not depend on iteration order;
        // the int sum wraps on overflow.
        int hash = 0;
        for (Object element : set) {
            hash = (hash + (element != null ? element.hashCode() : 0));
        }
        return hash;
    }

    /**
     * Already memoizing suppliers are returned unchanged, so a supplier is never wrapped twice.
     */
    public static <T> Supplier<T> memoize(Supplier<T> supplier) {
        // Suppliers.memoize computes the value on the first get and returns the cached value
        // afterwards.
        return Suppliers.memoize(supplier);
    }

    public static void checkState(boolean expression, @NullableDecl Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null".
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    // Counts the activities that are currently started
    public static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Incremented on start and decremented on stop; only events after registration in init are
         * counted.
         */
        public int startedCount;
        /**
         * Incremented on resume and decremented on pause.
         */
        public int resumedCount;

        /**
         * Creation, state saving and destruction leave both counts unchanged.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedCount++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumedCount--;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
