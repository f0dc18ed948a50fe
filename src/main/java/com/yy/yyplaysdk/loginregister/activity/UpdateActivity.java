/*
 * Shows the update flow in a translucent activity, driven by DownloadModel values. onContentReady
 * builds the three possible views: a progress dialog, an update prompt and a download progress
 * view. onResume later binds this activity to the download model and the session's view states, so
 * the annotated handlers run only after those views exist. The showView value picks which view is
 * shown, byte and rate values feed the download text and bar, and the install flag makes each
 * resume ask the session to install the update for the current activityId.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.DownloadModel;
import com.yy.yyplaysdk.EventReporter;
import com.yy.yyplaysdk.FcmStateObserver;
import com.yy.yyplaysdk.Kvo;
import com.yy.yyplaysdk.ProgressDialogView;
import com.yy.yyplaysdk.ResourceUtil;
import com.yy.yyplaysdk.UpgradeProgressView;
import com.yy.yyplaysdk.UpgradeSelectView;
import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;

import java.math.BigDecimal;

public class UpdateActivity extends TranslucentActivity {
    private ProgressDialogView progressDialog;
    private UpgradeSelectView promptDialog;
    private UpgradeProgressView downloadDialog;

    private RelativeLayout.LayoutParams dialogLayoutParams;


    /**
     * Latest total from the model. It stays 0 until the first totalBytes event, which makes the
     * remaining size count as zero.
     */
    private long totalBytes;
    /**
     * Set from install events; while it is true, each onResume calls installUpdate again.
     */
    private boolean installRequested = false;
    private FcmStateObserver stateBinder;

    @Override
    protected void onDestroy() {
        if (stateBinder != null) {
            stateBinder.release();
            stateBinder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onContentReady() {
        if (session.getConfig().fullscreen == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        bindViews();

    }

    private void bindViews() {
        progressDialog = new ProgressDialogView(this);

        promptDialog = new UpgradeSelectView(this);
        promptDialog.setCancelText(getString(ResourceUtil.getStringId("ynew3_update_cancel")));
        promptDialog.setConfirmText(getString(ResourceUtil.getStringId("ynew3_update_now")));
        promptDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked(v);
            }
        });
        promptDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked(v);
            }
        });
        // Only the prompt uses these params: the dialog-width dimension, content height, and
        // centered in the root.
        dialogLayoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(ResourceUtil.getDimenId("ynew3_dialog_width")), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        downloadDialog = new UpgradeProgressView(this);
    }


    @KvoAnnotation(name = "show", flag = 1, targetClass = DownloadModel.class)
    public void onShow(Kvo.KvoEvent event) {
        Boolean show = event.valueAs(Boolean.class);
        if (show != null && show == false) {
            finish();
        }
    }

    @KvoAnnotation(name = "showView", flag = 1, targetClass = DownloadModel.class)
    public void onShowView(Kvo.KvoEvent event) {
        // 0 shows the progress dialog, 1 the update prompt and 4 the download view; any other
        // value leaves the current content in place.
        Integer view = event.valueOrDefault(Integer.class, 0);
        if (view != null) {
            if (view == 0) {
                setContentView(progressDialog, ProgressDialogView.layoutParams);
            } else if (view == 1) {
                setContentView(promptDialog, dialogLayoutParams);
            } else if (view == 4){
                setContentView(downloadDialog, UpgradeProgressView.layoutParams);
            }
        }
    }

    @KvoAnnotation(name = "progressText", flag = 1, targetClass = DownloadModel.class)
    public void onProgressText(Kvo.KvoEvent event) {
        String text = event.valueAs(String.class);
        progressDialog.setText(text);
    }

    @KvoAnnotation(name = "description", flag = 1, targetClass = DownloadModel.class)
    public void onDescription(Kvo.KvoEvent event) {
        String text = event.valueAs(String.class);
        promptDialog.setText(text);
    }

    @KvoAnnotation(name = "curBytes", flag = 1, targetClass = DownloadModel.class)
    public void onCurBytes(Kvo.KvoEvent event) {
        Long progress = event.valueAs(Long.class);
        // The remaining byte count is clamped at zero when progress passes the known total.
        long remaining = totalBytes - progress < 0 ? 0 : totalBytes - progress;
        BigDecimal remainingBytes = new BigDecimal(remaining);
        BigDecimal mb = new BigDecimal(1024 * 1024);
        // Dividing by 1048576, a power of two, always gives a terminating decimal, so the exact
        // divide does not throw. For example, a total of 5242880 with 1048576 received leaves
        // 4194304 bytes, which is 4 and is shown as "(4.0M)".
        BigDecimal remainingMb = remainingBytes.divide(mb);
        String text = "";
        // With nothing left, the size part is empty and only the upgrading text is shown.
        if (remainingMb.compareTo(BigDecimal.ZERO) > 0) {
            text = "(" + remainingMb.setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "M)";
        }
        downloadDialog.textView.setText(getString(ResourceUtil.getStringId("ynew3_doing_upgrade")) + text);
    }

    @KvoAnnotation(name = "totalBytes", flag = 1, targetClass = DownloadModel.class)
    public void onTotalBytes(Kvo.KvoEvent event) {
        totalBytes = event.valueAs(Long.class);
    }

    @KvoAnnotation(name = "downloadRate", flag = 1, targetClass = DownloadModel.class)
    public void onDownloadRate(Kvo.KvoEvent event) {
        Double data = event.valueAs(Double.class);
        // The rate is a fraction, so 0.457 becomes 45.7 and intValue truncates it to 45.
        Double percent = data * 100;
        downloadDialog.setProgress(percent.intValue());
    }

    @KvoAnnotation(name = "appId", flag = 1, targetClass = DownloadModel.class)
    public void onAppId(Kvo.KvoEvent event) {
        // Stored as activityId, which the click reports and installUpdate use.
        activityId = event.valueAs(String.class);
    }


    private void onConfirmClicked(View view) {
        // Only reports the choice; neither the view nor the model changes here.
        EventReporter.upgrade.report("UpgradeChooseNext", new Object[]{activityId});
    }

    private void onCancelClicked(View v) {
        EventReporter.upgrade.report("UpgradeChooseCancle", new Object[]{activityId});
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (installRequested) {
            session.installUpdate(activityId);
        }
        initStateBinder();
    }

    /**
     * Bound once, on the first resume; later resumes reuse the observer until onDestroy releases
     * it.
     */
    private void initStateBinder() {
        if (stateBinder == null) {
            stateBinder = new FcmStateObserver(this);
            stateBinder.observe("updateState", session.getViewStates().downloadModel);
            stateBinder.observe("UIState", session.getViewStates());
        }
    }

    @KvoAnnotation(name = "install", flag = 1, targetClass = DownloadModel.class)
    public void onInstall(Kvo.KvoEvent data) {
        // A missing value counts as false.
        installRequested = data.valueOrDefault(Boolean.class, false);

    }
}
