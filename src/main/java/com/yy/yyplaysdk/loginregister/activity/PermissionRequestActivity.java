/*
 * Requests runtime permissions and records the outcome. On API 23 and above, onContentReady reads
 * the intent_key_param extra in the form code|permission|permission, so "8388865|a|b" gives
 * request code 8388865 and the permissions a and b, and posts the system request through
 * TaskScheduler. Results with code 8388865 are checked for a denied phone-state or
 * external-storage permission. If neither is denied, a grant is recorded. Otherwise a rationale
 * view offers to ask again, or a denial is recorded when the system will not show one. Any other
 * code just closes the activity.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.CollectionUtils;
import com.yy.yyplaysdk.GrantRecorder;
import com.yy.yyplaysdk.InformationView;
import com.yy.yyplaysdk.ResourceUtil;
import com.yy.yyplaysdk.TaskScheduler;

import java.util.ArrayList;

public class PermissionRequestActivity extends TranslucentActivity {
    /**
     * Parsed from the first field of the parameter and reused when the rationale view asks again.
     */
    private int requestCode;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onContentReady() {
        // Runtime permission requests exist only from API 23, so older systems close the activity
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
            return;
        }

        if (session.getConfig().fullscreen == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        String param = getIntent().getStringExtra("intent_key_param");
        if (TextUtils.isEmpty(param)) {
            finish();
            return;
        }
        // The pipe is escaped because split takes a regular expression, and a bare | would match
        // the empty string.
        final String[] arr = param.split("\\|");
        // The parameter needs at least a code and one permission.
        if (arr.length < 2) {
            finish();
            return;
        }
        try {
            requestCode = Integer.valueOf(arr[0]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            finish();
        }
        // Everything after the code is copied in order, so the array is one shorter than the field
        // count.
        final String[] permissions = new String[arr.length - 1];
        System.arraycopy(arr, 1, permissions, 0, permissions.length);
        TaskScheduler.getInstance().post(1, new Runnable() {
            @Override
            public void run() {
                requestPermissions(permissions, requestCode);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 8388865: {
                ArrayList<String> permissionList = new ArrayList<>(permissions.length);
                // Only these two permissions are checked; any other denied permission in the same
                // request is ignored.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionList.add(permissions[i]);
                    } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionList.add(permissions[i]);
                    }
                }
                // With nothing relevant denied, the grant is recorded for activityId.
                if (CollectionUtils.isEmpty(permissionList)) {
                    GrantRecorder.getInstance().record(activityId, PackageManager.PERMISSION_GRANTED);
                    finish();
                    break;
                }

                // If the system asks for a rationale on either permission, an explanation is shown
                // first. Otherwise the player chose never to be asked again: a new request would be
                // denied at once, so the denial is recorded and the activity closes.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE) ||
                        shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Only the denied permissions are asked for again; toArray allocates a larger
                    // array when two are denied.
                    showRationaleDialog(permissionList.toArray(new String[1]));
                } else {
                    GrantRecorder.getInstance().record(activityId, PackageManager.PERMISSION_DENIED);
                    finish();
                }
                break;
            }
            default: {
                // Unknown codes close the activity without recording anything.
                finish();
                break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showRationaleDialog(final String[] permissions) {
        InformationView view = new InformationView(this);
        view.setText(getString(ResourceUtil.getStringId("ynew3_permission_request_text")));
        view.setConfirmText(getString(ResourceUtil.getStringId("ynew3_grant_permission_now")));
        view.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks again with the stored code, so the answer returns to
                // onRequestPermissionsResult and repeats the checks; clearing the rationale leaves
                // only the transparent root behind the system dialog.
                requestPermissions(permissions, requestCode);
                clearContent();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(ResourceUtil.getDimenId("ynew3_dialog_width")), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(view, params);
    }
}
