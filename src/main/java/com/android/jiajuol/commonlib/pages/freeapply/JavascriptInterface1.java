/*
 * Exposes two methods to JavaScript in a WebView hosted by the given activity, each taking a JSON
 * object string. jumpTo walks the object's keys and acts on the ones it recognises. One key
 * downloads an image into the public Downloads folder and then opens it in
 * ImageViewForSinglePhotoActivity; another sends a local broadcast. logEvent turns each key into
 * an analytics event. Both parse with JsonConverter and do nothing when the result is null or
 * empty.
 */
package com.android.jiajuol.commonlib.pages.freeapply;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.callbacks.FileDownloadCallback;
import com.android.jiajuol.commonlib.biz.newBiz.DownloadBiz;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.JsonConverter;
import com.android.jiajuol.commonlib.util.ProgressDialogUtil;
import com.android.jiajuol.commonlib.util.UmengEventUtil;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class JavascriptInterface1 {

    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 136;
    /**
     * Host activity used for permissions, dialogs, broadcasts, finishing and every toast.
     */
    private Activity activity;

    public JavascriptInterface1(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void jumpTo(String data) {
        Map dataMap = JsonConverter.parseObjectFromJsonString(data, Map.class);
        if (dataMap != null && !dataMap.isEmpty()) {
            Set entrySet = dataMap.entrySet();
            for (Object o : entrySet) {
                Map.Entry m = (Map.Entry) o;
                // A key matches when the literal contains it, so exact keys and substrings of the
                // literal both select a branch. Matching service_customer keys are skipped.
                if ("service_customer".contains(m.getKey().toString())) {
                    continue;
                }
                if ("wjapp_download_image".contains(m.getKey().toString())) {
                    // 判断控制台是否是6.0以上的系统
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //检测是否有下载权限
                        int checkWriteStoragePermission = activity.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getPackageName());
                        // Without write permission, both storage permissions are requested and the
                        // method returns at once, leaving any remaining keys unprocessed. The page
                        // must call jumpTo again after the grant.
                        if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                            ToastView.showAutoDismiss(activity, activity.getString(R.string.no_storage_permission));
                            return;
                        }
                    }
                    ProgressDialogUtil.showLoadingDialog(activity, R.string.downloading);
                    // The value must be a JSON string, since it is cast to String.
                    String imageUrl = (String) m.getValue();
                    // The file name is the current time in milliseconds followed by quoted.jpg, so
                    // repeated downloads get separate files.
                    final File savePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator
                            + System.currentTimeMillis() + "quoted.jpg");
                    DownloadBiz.getInstance(activity).downloadFile(imageUrl, savePath,
                            new FileDownloadCallback() {
                                @Override
                                public void onFailure() {
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            ProgressDialogUtil.dismissLoadingDialog();
                                            ToastView.showAutoDismiss(activity, activity.getString(R.string.download_failed));
                                        }
                                    });
                                }

                                @Override
                                public void onDone() {
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            ProgressDialogUtil.dismissLoadingDialog();
                                        }
                                    });
                                    activity.finish();
                                    ImageViewForSinglePhotoActivity.startActivity(activity, "file://" + savePath.getAbsolutePath());
                                }
                            });
                } else if ("wjapp_backapp".contains(m.getKey().toString())) {
                    // wjapp_backapp
                    Intent intent = new Intent(activity.getPackageName() + "wjapp_backapp");
                    // The action is the package name with wjapp_backapp appended directly. For
                    // example, com.example.app becomes com.example.appwjapp_backapp, and a
                    // receiver must register that exact string with LocalBroadcastManager.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                } else if ("wjapp_open_urlstring".contains(m.getKey().toString())) {
                    // wjapp_open_urlstring

                }
            }
        }
    }

    @JavascriptInterface
    public void logEvent(String data) {
        Map dataMap = JsonConverter.parseObjectFromJsonString(data, Map.class);
        if (dataMap != null && !dataMap.isEmpty()) {
            Set entrySet = dataMap.entrySet();
            for (Object o : entrySet) {
                Map.Entry m = (Map.Entry) o;
                // Only the keys become event ids; the values are ignored.
                UmengEventUtil.onEvent(activity, m.getKey().toString());
            }
        }
    }
}
