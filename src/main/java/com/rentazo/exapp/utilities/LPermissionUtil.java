/*
 * Checks and requests Android runtime permissions, with ready-made permission arrays to pass as
 * the perms arguments. Below API 23 (M) every permission counts as held, so isLacksOfPermission
 * returns false and both request methods call permissionGranted at once. On M and later, a request
 * goes through RxPermissions bound to an activity or fragment, whose emitted boolean is true only
 * when every requested permission is granted. A true result is then checked against AppOps by
 * hasOpsPermission, and each result reaches the listener as exactly one of permissionGranted or
 * permissionDenied.
 */
package com.rentazo.exapp.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class LPermissionUtil {
    /** 存储读写权限 */
    public static String[] scan_permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Write-only variant of scan_permissions, for callers that need to write storage without also
     * asking to read it.
     */
    public static String[] WRITE_EXTERNAL_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** 镜头打开权限 */
    public static String[] cam_permissions = {Manifest.permission.CAMERA};

    /**判断是否缺少权限*/
    public static boolean isLacksOfPermission(Context context, String permission) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only PERMISSION_DENIED counts as lacking, so any other result from
            // checkSelfPermission returns false.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 申请权限
     */
    public static void requestPermissionForActivity(final Context context, IPermissionListener permissionListener, String msg, String... perms) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionListener.permissionGranted();
            return;
        }

        // The context must be a FragmentActivity or this cast throws ClassCastException before any
        // request is made.
        RxPermissions rxPermission = new RxPermissions(((FragmentActivity)context));
        rxPermission
                .request(perms)
                .subscribe(granted -> {
                    if (granted) {
                        // 用户已经同意该权限，再检查 AppOps 状态
                        if (hasOpsPermission(context, perms)) {
                            permissionListener.permissionGranted();
                        } else {
                            permissionListener.permissionDenied();
                        }
                    } else {
                        // 用户拒绝了该权限
                        permissionListener.permissionDenied();
                    }
                });
    }

    /**
     * 申请权限
     */
    public static void requestPermissionForFragment(final Fragment fragment, IPermissionListener permissionListener, String msg, String... perms) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionListener.permissionGranted();
            return;
        }

        RxPermissions rxPermission = new RxPermissions(fragment);
        rxPermission
                .request(perms)
                .subscribe(granted -> {
                    if (granted) {
                        // 用户已经同意该权限，再检查 AppOps 状态
                        if (hasOpsPermission(fragment.getContext(), perms)) {
                            permissionListener.permissionGranted();
                        } else {
                            permissionListener.permissionDenied();
                        }
                    } else {
                        // 用户拒绝了该权限
                        permissionListener.permissionDenied();
                    }
                });
    }

    /**  权限申请回调监听
     */
    public interface IPermissionListener {
        /**
         * Each result emitted by a request calls exactly one of these two methods.
         */
        void permissionGranted();
        void permissionDenied();
    }


    /**
     * 是否有任一权限在 AppOps 中被允许
     *
     * @param perms 权限
     */
    private static boolean hasOpsPermission(Context context, String... perms) {

        // Returns true at the first permission whose op is MODE_ALLOWED, so one allowed op is
        // enough: for example, camera allowed and storage not still gives true. An empty perms
        // array gives false.
        for (String perm : perms) {
            if (AppOpsManagerCompat.noteProxyOp(context, AppOpsManagerCompat.permissionToOp(perm), context.getPackageName()) == AppOpsManagerCompat.MODE_ALLOWED) {
                return true;
            }
        }

        return false;
    }


}
