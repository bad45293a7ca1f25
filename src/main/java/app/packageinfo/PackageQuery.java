package app.packageinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Process;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.util.l_2;

import e0.e_2;

/**
 * Thin wrapper over the PackageManager of the context given at construction; every lookup goes
 * through that context.
 */
public class PackageQuery {
    @RecentlyNonNull
    protected final Context context;

    /**
     * Construct a new query for the given {@code context}.
     */
    public PackageQuery(@RecentlyNonNull Context context) {
        this.context = context;
    }

    /**
     * Delegates to {@link android.content.Context#checkCallingOrSelfPermission}
     *
     * @see {@link android.content.Context#checkCallingOrSelfPermission}
     */
    public int checkCallingPermission(@RecentlyNonNull String permission) {
        // Checks the IPC caller, or this app itself when no IPC call is in progress.
        return context.checkCallingOrSelfPermission(permission);
    }

    /**
     * @see {@link android.content.pm.PackageManager#checkPermission(String, String)}
     */
    public int checkPermission2(@RecentlyNonNull String permission, @RecentlyNonNull String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    /**
     * @see {@link android.content.pm.PackageManager#getApplicationInfo(String, int)}
     */
    @RecentlyNonNull
    public ApplicationInfo getApplicationInfo2(@RecentlyNonNull String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    /**
     * Gets the name of the application with the given {@code packageName}.
     *
     * @throws {@link android.content.pm.PackageManager.NameNotFoundException} if the given application's package name
     *                                                    is not installed.
     * @see {@link android.content.pm.PackageManager#getApplicationLabel(ApplicationInfo)}
     */
    @RecentlyNonNull
    public CharSequence getApplicationLabel2(@RecentlyNonNull String packageName)
            throws PackageManager.NameNotFoundException {
        // Looks up ApplicationInfo with flags 0 only to resolve the label; throws
        // NameNotFoundException when the package is absent.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    /**
     * Gets the name and the icon of the application with the given {@code packageName}.
     *
     * @throws NameNotFoundException if the given application's package name
     *                               is not installed.
     * @see {@link android.content.pm.PackageManager#getApplicationLabel(ApplicationInfo)}
     */
    @RecentlyNonNull
    public e_2<CharSequence, Drawable> getApplicationLabelAndIcon(@RecentlyNonNull String packageName)
            throws PackageManager.NameNotFoundException {
        // One ApplicationInfo lookup serves both label and icon, so the pair describes the same
        // package state.
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        return e_2.a(context.getPackageManager().getApplicationLabel(applicationInfo), context.getPackageManager()
                .getApplicationIcon(applicationInfo));
    }

    /**
     * @see {@link android.content.pm.PackageManager#getPackageInfo(String, int)}
     */
    @RecentlyNonNull
    public PackageInfo getPackageInfo2(@RecentlyNonNull String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * Whether the calling package is associated with an instant app.
     */
    public boolean isCallerInstantApp() {
        // A call from this process is answered from the local context, without resolving a package
        // name.
        if (Binder.getCallingUid() == Process.myUid()) {
            return CallerUtils.isInstantApp(context);
        }
        // If this check fails, a caller from another process is always reported as not instant.
        if (l_2.k()) {
            String callingPackage = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            // getNameForUid may return null
            if (callingPackage != null) {
                return context.getPackageManager().isInstantApp(callingPackage);
            }
        }

        // An unresolved caller from another process yields false rather than an exception.
        return false;
    }
}
