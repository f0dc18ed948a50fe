package com.yy.yyplaysdk;

import com.duowan.supersdk.http.HttpRequests;
import com.yy.yyplaysdk.model.InitInfo;
import com.yy.yyplaysdk.serversdk.fw.FwEventAnnotation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The update flow. When a game's init info names a newer version than the one the game registered
 * with, the update screen shows its description; "next" downloads the package through the SDK's
 * HTTP client, with its progress in the session's DownloadModel, and hands it to the installer;
 * "cancel" closes the screen. The screen's choices arrive as EventBus events with {appId}.
 */
public class UpdateManager {
    private static final UpdateManager instance = new UpdateManager();

    /**
     * Shows the update screen when the session's init info tells of a newer version.
     */
    public static void check(GameSession session) {
        InitInfo info = session.getInitInfo();
        if (info == null || session.getConfig() == null || info.getVersionCode() <= session.getConfig().versionCode) {
            return;
        }
        DownloadModel model = session.getViewStates().downloadModel;
        model.setValue(DownloadModel.PROP_APP_ID, session.getAppId());
        model.setValue(DownloadModel.PROP_VERSION_CODE, (long) info.getVersionCode());
        model.setValue(DownloadModel.PROP_DESCRIPTION, info.getVersionDesc());
        model.setValue(DownloadModel.PROP_SHOW_VIEW, 1);
        model.setValue(DownloadModel.PROP_SHOW, true);
        EventBus.register(instance);
        ActivityLauncher.showUpdate(session.getAppId(), 0L);
    }

    @FwEventAnnotation(name = "UpgradeChooseNext", threadMode = 1)
    public void onChooseNext(EventBus.ActionBuilder event) {
        final GameSession session = session(event);
        if (session == null) {
            return;
        }
        final DownloadModel model = session.getViewStates().downloadModel;
        final File file = UpdateFileProvider.file(AppContext.context, session.getAppId());
        model.setValue(DownloadModel.PROP_SHOW_VIEW, 4);
        Request request = new Request.Builder().url(session.getInitInfo().getDownloadUrl()).build();
        HttpRequests.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloadFailed(model, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, file, model);
                } catch (IOException e) {
                    onDownloadFailed(model, e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                TaskScheduler.getInstance().post(1, new Runnable() {
                    @Override
                    public void run() {
                        model.setValue(DownloadModel.PROP_INSTALL, true);
                        session.installUpdate(session.getAppId());
                    }
                });
            }
        });
    }

    @FwEventAnnotation(name = "UpgradeChooseCancle", threadMode = 1)
    public void onChooseCancel(EventBus.ActionBuilder event) {
        GameSession session = session(event);
        if (session != null) {
            session.getViewStates().downloadModel.setValue(DownloadModel.PROP_SHOW, false);
        }
    }

    private static GameSession session(EventBus.ActionBuilder event) {
        Object[] args = event.get(Object[].class);
        return GameSession.get((String) args[0]);
    }

    /**
     * Writes the package to file, telling the model the bytes so far and their share of the whole.
     */
    private static void save(Response response, File file, DownloadModel model) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        ResponseBody body = response.body();
        long total = body.contentLength();
        model.setValue(DownloadModel.PROP_TOTAL_BYTES, total);
        file.getParentFile().mkdirs();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                model.setValue(DownloadModel.PROP_CUR_BYTES, done);
                if (total > 0) {
                    model.setValue(DownloadModel.PROP_DOWNLOAD_RATE, (double) done / total);
                }
            }
        } finally {
            out.close();
        }
    }

    /**
     * A failed download goes back to the question, so that the player can try again or cancel.
     */
    private static void onDownloadFailed(DownloadModel model, String message) {
        LogUtil.error("更新包下载失败：" + message);
        ToastHelper.showToast("更新包下载失败");
        model.setValue(DownloadModel.PROP_SHOW_VIEW, 1);
    }
}
