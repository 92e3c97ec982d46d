package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;

import androidx.annotation.RecentlyNonNull;

/**
 * Utilities for getting package info.
 */
public class PackageHelper {
  @RecentlyNonNull public final Context context;

  /**
   * Covers both an IPC caller and this process. Returns PERMISSION_GRANTED or PERMISSION_DENIED.
   */
  public int getSelfPermission(@RecentlyNonNull String permission) {
    return context.checkCallingOrSelfPermission(permission);
  }

  /**
   * Checks the permission of the named package, not of the caller.
   */
  public int checkPermission2(
      @RecentlyNonNull String permission, @RecentlyNonNull String packageName) {
    PackageManager packageManager = context.getPackageManager();
    return packageManager.checkPermission(permission, packageName);
  }

  @RecentlyNonNull
  public ApplicationInfo getApplicationInfo2(@RecentlyNonNull String packageName, int flags)
      throws PackageManager.NameNotFoundException {
    PackageManager pm = context.getPackageManager();
    return pm.getApplicationInfo(packageName, flags);
  }

  @RecentlyNonNull
  public CharSequence getApplicationLabel2(@RecentlyNonNull String packageName)
      throws PackageManager.NameNotFoundException {
    PackageManager packageManager = context.getPackageManager();
    return packageManager.getApplicationLabel(
        packageManager.getApplicationInfo(packageName, 0 /* no flags */));
  }

  /**
   * Label and icon come from one ApplicationInfo lookup. Throws NameNotFoundException if the
   * package is not installed.
   */
  @RecentlyNonNull
  public ValuePair<CharSequence, Drawable> getLabelAndIcon(@RecentlyNonNull String packageName)
      throws PackageManager.NameNotFoundException {
    ApplicationInfo appInfo =
        context.getPackageManager().getApplicationInfo(packageName, 0 /* no flags */);
    return ValuePair.of(
        context.getPackageManager().getApplicationLabel(appInfo),
        context.getPackageManager().getApplicationIcon(appInfo));
  }

  @RecentlyNonNull
  public PackageInfo getPackageInfo2(@RecentlyNonNull String packageName, int flags)
      throws PackageManager.NameNotFoundException {
    PackageManager packageManager = context.getPackageManager();
    return packageManager.getPackageInfo(packageName, flags);
  }

  /**
   * When the caller is this process, the answer comes from this app's own context. Otherwise, on O
   * and later, the caller's package name is looked up by UID. Returns false below O or when the
   * UID has no package name.
   */
  public boolean isCallerInstantApp() {
    if (Binder.getCallingUid() == android.os.Process.myUid()) {
      return InstantAppDetector.isInstantApp(context);
    }
    if (ApiLevel.isAtLeastO()) {
      String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
      if (packageName != null) {
        return context.getPackageManager().isInstantApp(packageName);
      }
    }
    return false;
  }

  /** Construct a PackageHelper. */
  public PackageHelper(@RecentlyNonNull Context context) {
    this.context = context;
  }
}
