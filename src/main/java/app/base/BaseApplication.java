/*
 * Abstract Application base that stores itself in a static field when constructed, so the
 * Companion can return the application and its context from anywhere. Version code and name are
 * read live from the package manager. Channel and version strings are public fields that start at
 * "0", and their getters return whatever has been assigned since.
 */
package app.base;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseApplication extends Application {

    public static final @NotNull Companion Companion = new Companion();
    public static @Nullable BaseApplication instance;
    public @NotNull String appChannel = "0";
    public @NotNull String appVersion = "0";

    public BaseApplication() {
        // The field is only set here, so getInstance returns null until a subclass has been
        // constructed.
        instance = this;
    }

    public static final BaseApplication getInstance() {
        return instance;
    }

    /**
     * If the package lookup throws, the stack trace is printed and 0 is returned instead of
     * propagating the error.
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public @NotNull String getChannel() {
        return appChannel;
    }

    public @NotNull String getVersionName() {
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Intrinsics.checkNotNullExpressionValue(versionName, "{\n            packageManager.getPackageInfo(packageName, 0).versionName\n        }");
        } catch (Exception e) {
            e.printStackTrace();
            // Failure yields an empty string, so callers never receive null from this method.
            versionName = "";
        }
        return versionName;
    }

    public @NotNull String getAppVersion() {
        return appVersion;
    }

    public static final class Companion {
        /**
         * Intrinsics.checkNotNull throws a NullPointerException if this is called before any
         * BaseApplication exists.
         */
        public final @NotNull BaseApplication getBaseInstance() {
            BaseApplication instance = getInstance();
            Intrinsics.checkNotNull(instance);
            return instance;
        }

        public final @NotNull Context getAppContext() {
            Context applicationContext = getBaseInstance().getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "baseInstance.applicationContext");
            return applicationContext;
        }

        /**
         * Delegates to the static getter, so it can return null before construction, unlike
         * getBaseInstance.
         */
        public final @Nullable BaseApplication getInstance() {
            return BaseApplication.getInstance();
        }
    }
}
