/*
 * Requests Android runtime permissions and reports the outcome through DcOnPermissionCallback.
 * with and permission collect the names; request answers at once when all are already granted.
 * Otherwise request attaches a headless PermissionFragment and asks through it. The fragment then
 * splits the results into granted and denied lists, removes itself and calls back.
 */
package com.lorvotra.utils.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 危险权限申请：向系统申请，结果回调授予或拒绝
 */
public final class DcPermissions {

    private final Activity mActivity;
    /**
     * Names accumulate across permission calls, duplicates included, and reach the system in that
     * order.
     */
    private final List<String> mPermissions = new ArrayList<>();

    private DcPermissions(Activity activity) {
        mActivity = activity;
    }

    public static DcPermissions with(Activity activity) {
        return new DcPermissions(activity);
    }

    public DcPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(DcOnPermissionCallback callback) {
        if (isGrantedPermission(mActivity, mPermissions.toArray(new String[0]))) {
            // An empty list also lands here, because isGrantedPermission returns true when there
            // is nothing to check.
            callback.onGranted(mPermissions, true);
            return;
        }
        // 由一个不显示界面的 Fragment 发起申请并接收结果
        PermissionFragment fragment = new PermissionFragment();
        // The callback is set before attaching; the next line's cast requires mActivity to be a
        // FragmentActivity, and commitNow attaches the fragment at once so requestPermissions can
        // run on it.
        fragment.mCallback = callback;
        ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        // Request code 1 is the only one used, and the result handler does not read it.
        fragment.requestPermissions(mPermissions.toArray(new String[0]), 1);
    }

    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isGrantedPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            // Stops at the first missing permission; an empty array yields true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface DcOnPermissionCallback {

        /**
         * @param all 是否全部授予
         */
        void onGranted(List<String> permissions, boolean all);

        /**
         * @param never 是否有权限被永久拒绝（不再询问）
         */
        void onDenied(List<String> permissions, boolean never);
    }

    public static final class PermissionFragment extends Fragment {

        private DcOnPermissionCallback mCallback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // never becomes true if any denied permission returns false from
                    // shouldShowRequestPermissionRationale.
                    never |= !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permissions[i]);
                }
            }
            // The fragment removes itself; commitAllowingStateLoss lets this run even after the
            // activity has saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                // A partial result calls both callbacks. Example: CAMERA granted and STORAGE
                // denied gives onGranted with CAMERA and false, then onDenied with STORAGE. Empty
                // result arrays call neither.
                mCallback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                mCallback.onDenied(denied, never);
            }
        }
    }
}
