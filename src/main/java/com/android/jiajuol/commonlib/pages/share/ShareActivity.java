/*
 * Shows share buttons and sends one piece of content, either a subject page or a photo as chosen
 * by the share_type extra, to Weibo, WeChat, QQ, QZone or the system chooser. initParams reads the
 * intent extras into fields that make a title, body text and link, and every button reuses those
 * fields. A platform tap first checks the network and opens a loading dialog, which the share
 * paths and callbacks then close. Results come back asynchronously: QQ through onActivityResult
 * into the IUiListener methods, and Weibo through onNewIntent or onCreate into onResponse, after
 * the Weibo image has been downloaded to a fixed file.
 */
package com.android.jiajuol.commonlib.pages.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.callbacks.FileDownloadCallback;
import com.android.jiajuol.commonlib.biz.newBiz.DownloadBiz;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.AccessTokenKeeper;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.NetWorkUtil;
import com.android.jiajuol.commonlib.util.ProgressDialogUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the click listener for the platform buttons, the Weibo response handler and the QQ UI
 * listener, so every platform callback lands in this instance and reads the same fields.
 */
public class ShareActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response, IUiListener {

    private static final String TAG = ShareActivity.class.getSimpleName();

    /**
     * These values go to the QQ SDK as cflag, and onComplete reads them back to tell a QQ share
     * from a QZone share.
     */
    private static final int SHARE_TYPE_QQ = 0;
    private static final int SHARE_TYPE_QZone = 1;
    /**
     * Ties the storage permission prompt started from the Weibo button to the matching branch in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 273;
    private static final int THUMB_SIZE = 120;
    /**
     * File name for the Weibo image in the public Downloads directory; every Weibo share from this
     * screen uses this same path.
     */
    private static final String IMAGE_SHARE = "share_tmp.jpg";

    /**
     * WeChat client handle, created and registered with the app id in initParams before any share
     * uses it.
     */
    private IWXAPI iwxapi;
    // QQ && QZone
    private Tencent mQQTencentApi;
    /**
     * A single Bundle shared by every QQ and QZone share; onComplete reads its cflag back, so it
     * must still hold the values of the share that caused the callback.
     */
    Bundle params = new Bundle();
    private String title;
    private String description;
    /**
     * Either id may be null; when subject_id is empty, initParams builds the image link from
     * photo_id alone.
     */
    private String photo_id;
    private String subject_id;
    private String shareTitle;
    private String shareContent;
    private String shareLink;
    private String imageUrl;
    private String subject_h5;
    /**
     * Either h5 or img selects how links, texts and events are built; any other value, including
     * null, leaves shareTitle, shareContent and shareLink null.
     */
    private String shareSendType;

    // Sina
    private IWeiboShareAPI mWeiboShareAPI;

    private ImageButton mSinaBtn;
    private ImageButton mWexinBtn;
    private ImageButton weChatMomentBtn;
    private ImageButton mQqBtn;
    private ImageButton mQqZoneBtn;
    private ImageButton more_Btn;
    private Button mCancleBtn;

    private String mResTitle;

    /**
     * One analytics payload reused by every tap; each button sets its type, and sets its id only
     * when the share type is h5 or img.
     */
    private CustomEventData eventData = new CustomEventData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initParams();
        initView();
        initEvent();

        // On recreation the launch intent goes to the Weibo SDK so that any share result it
        // carries reaches onResponse; mWeiboShareAPI is already set because initParams ran above.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    private void initParams() {
        // Creates the QQ, WeChat and Weibo handles once per activity instance and registers WeChat
        // and Weibo with their app ids, so later send calls can use them directly.
        mQQTencentApi = Tencent.createInstance(RunTimeConstant.QQ_APP_ID, getApplicationContext());
        iwxapi = WXAPIFactory.createWXAPI(this, RunTimeConstant.WECHAT_APP_ID, true);
        iwxapi.registerApp(RunTimeConstant.WECHAT_APP_ID);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, RunTimeConstant.SINA_APP_KEY);
        mWeiboShareAPI.registerApp();
        mResTitle = RunTimeConstant.APP_SHOW_NAME;

        // Missing extras stay null; of these, only title gets a default below.
        if (getIntent() != null) {
            photo_id = getIntent().getStringExtra("photo_id");
            imageUrl = getIntent().getStringExtra("photo_url");
            subject_id = getIntent().getStringExtra("subject_id");
            subject_h5 = getIntent().getStringExtra("subject_url");
            shareSendType = getIntent().getStringExtra("share_type");
            title = getIntent().getStringExtra("subject_title");
            description = getIntent().getStringExtra("subject_description");
        }
        // A null title becomes empty, so the h5 title and every string built from it hold an empty
        // title rather than the text null.
        if (title == null) {
            title = "";
        }

        if ("h5".equals(shareSendType)) {
            UmengEventUtil.onEvent(this, "Z0100");
            // An empty title stays empty, while a title such as Loft becomes 【Loft】 followed by a
            // space, which later sits right before the description in the Weibo text.
            shareTitle = TextUtils.isEmpty(title) ? title : "【" + title + "】 ";
            shareContent = description;
            // The h5 link points at the subject page and passes the app identifier as a query
            // parameter.
            shareLink = "http://m.homedecor.example/subject/" + subject_id
                    + "?app_identifier=" + RunTimeConstant.APP_IDENTIFIER;
        } else if ("img".equals(shareSendType)) {
            UmengEventUtil.onEvent(this, "Z0200");
            shareTitle = getString(R.string.share_title);
            // With no subject, the link targets the photo alone; with a subject, it targets the
            // subject page and passes the photo id as pic_id, so the app identifier moves from the
            // first query parameter to the second.
            if (TextUtils.isEmpty(subject_id)) {
                shareLink = "http://m.homedecor.example/pic/" + photo_id
                        + "?app_identifier=" + RunTimeConstant.APP_IDENTIFIER;
            } else {
                shareLink = "http://m.homedecor.example/subject/" + subject_id
                        + "?pic_id=" + photo_id
                        + "&app_identifier=" + RunTimeConstant.APP_IDENTIFIER;
            }
            // img shares take fixed resource strings for title and content; doShareToSina later
            // overwrites shareContent with a Weibo-specific string.
            shareContent = getString(R.string.share_content_wechat);
        }

        JLog.v(TAG, "imageUrl = " + imageUrl);
        JLog.v(TAG, "shareLink = " + shareLink);

    }

    /**
     * Each id must exist in activity_share; a missing one leaves its field null, and then
     * initEvent fails when it sets a listener on it.
     */
    protected void initView() {
        mSinaBtn = (ImageButton) findViewById(R.id.sinaBtn);
        mWexinBtn = (ImageButton) findViewById(R.id.wexinBtn);
        weChatMomentBtn = (ImageButton) findViewById(R.id.weChatMomentBtn);
        mQqBtn = (ImageButton) findViewById(R.id.qqBtn);
        mQqZoneBtn = (ImageButton) findViewById(R.id.qqZoneBtn);
        mCancleBtn = (Button) findViewById(R.id.cancleBtn);
        more_Btn = (ImageButton) findViewById(R.id.more_Btn);
    }

    protected void initEvent() {
        mSinaBtn.setOnClickListener(this);
        mWexinBtn.setOnClickListener(this);
        weChatMomentBtn.setOnClickListener(this);
        mQqBtn.setOnClickListener(this);
        mQqZoneBtn.setOnClickListener(this);
        more_Btn.setOnClickListener(this);
        // Cancel has its own listener, so it skips the network check and loading dialog in onClick
        // and just logs the event and closes the screen.
        mCancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengEventUtil.onEvent(ShareActivity.this.getApplicationContext(), "SHARE_CANCEL");
                ShareActivity.this.finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，在此处接收微博客户端返回的数据
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for analytics starts here and ends in onPause, so the two calls must stay
        // paired.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        // The network check guards every platform button; without a connection only a toast
        // appears and no dialog opens.
        if (NetWorkUtil.isNetworkAvailable(this.getApplicationContext())) {
            // The dialog opened here is closed inside the chosen share path, in the denial branch
            // of the permission result, or in the download callbacks.
            ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
            if (view.getId() == R.id.sinaBtn) {
                //判断手机是否有存储权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.getPackageManager()
                        .checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    // On Android 6 and later without write access, the dialog closes before the
                    // system prompt and no share starts; after a grant, onRequestPermissionsResult
                    // returns without sharing, so the user taps Weibo again.
                    ProgressDialogUtil.dismissLoadingDialog();
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                } else {
                    // For h5 the subject id is sent as a share_case event and for img the photo id
                    // as a share_photo event; with any other type no custom event is sent, though
                    // eventData still keeps the new type.
                    eventData.setType("weibo");
                    if ("h5".equals(shareSendType)) {
                        UmengEventUtil.onEvent(this, "Z0118");
                        eventData.setId(subject_id);
                        AnalyzeAgent.getInstance().onCustomEvent("share_case", eventData);
                    } else if ("img".equals(shareSendType)) {
                        UmengEventUtil.onEvent(this, "Z0218");
                        eventData.setId(photo_id);
                        AnalyzeAgent.getInstance().onCustomEvent("share_photo", eventData);
                    }
                    UmengEventUtil.onEvent(this.getApplicationContext(), "share_weibo");
                    doShareToSina();
                }

            } else if (view.getId() == R.id.qqBtn) {
                // Same logging pattern as Weibo with the qq type; the generic share_qq event is
                // sent whatever the share type is.
                eventData.setType("qq");
                if ("h5".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0114");
                    eventData.setId(subject_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_case", eventData);
                } else if ("img".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0214");
                    eventData.setId(photo_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_photo", eventData);
                }
                UmengEventUtil.onEvent(this.getApplicationContext(),
                        "share_qq");
                doShareToQQAndQZone(SHARE_TYPE_QQ);
            } else if (view.getId() == R.id.qqZoneBtn) {
                // QZone logs its own type but reuses the generic share_qq event, then passes the
                // QZone flag so that onComplete can tell the two shares apart.
                eventData.setType("qzone");
                if ("h5".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0116");
                    eventData.setId(subject_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_case", eventData);
                } else if ("img".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0216");
                    eventData.setId(photo_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_photo", eventData);
                }
                UmengEventUtil.onEvent(this.getApplicationContext(),
                        "share_qq");
                doShareToQQAndQZone(SHARE_TYPE_QZone);

            } else if (view.getId() == R.id.weChatMomentBtn) {
                // Moments and chat both send share_weixin; only the Constants value passed to
                // doShareToWechat picks the WeChat scene.
                eventData.setType("wechat_time_line");
                if ("h5".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0112");
                    eventData.setId(subject_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_case", eventData);
                } else if ("img".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0212");
                    eventData.setId(photo_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_photo", eventData);
                }
                UmengEventUtil.onEvent(this.getApplicationContext(),
                        "share_weixin");
                doShareToWechat(Constants.SHARE_TYPE_TIMELINE);
            } else if (view.getId() == R.id.wexinBtn) {
                eventData.setType("wechat");
                if ("h5".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0110");
                    eventData.setId(subject_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_case", eventData);
                } else if ("img".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0210");
                    eventData.setId(photo_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_photo", eventData);
                }
                UmengEventUtil.onEvent(this.getApplicationContext(),
                        "share_weixin");

                doShareToWechat(Constants.SHARE_TYPE_SESSION);
            } else if (view.getId() == R.id.more_Btn) {
                // This path sends only the generic event here; the type-specific events are sent
                // inside shareText and shareSystemImage.
                UmengEventUtil.onEvent(this.getApplicationContext()
                        , "more_system_share");
                doShareToSystem();
            }
        } else {
            // No dialog was opened on this branch, so there is none to dismiss.
            ToastView.showAutoDismiss(getApplicationContext(), getResources().getString(R.string.share_no_net));
        }
    }

    /**
     * 选择系统其他分享
     */
    private void doShareToSystem() {
        // A share type other than h5 or img only closes the loading dialog, so the tap has no
        // visible effect beyond that.
        if ("h5".equals(shareSendType)) {
            shareText();
        } else if ("img".equals(shareSendType)) {
            shareSystemImage();
        } else {
            ProgressDialogUtil.dismissLoadingDialog();
        }
    }

    /**
     * 分享到微信
     *
     * @param shareType 3 为朋友圈，其余为会话
     */
    private void doShareToWechat(int shareType) {
        // When the WeChat SDK reports the app is missing, the dialog closes and a tip is shown
        // instead of a send.
        if (!iwxapi.isWXAppInstalled()) {
            // 没有安装微信
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showAutoDismiss(this.getApplicationContext(),
                    getString(R.string.wechat_not_installed_tip));
        } else {
            // The dialog closes before sending, because nothing in this class waits for a WeChat
            // reply.
            ProgressDialogUtil.dismissLoadingDialog();
            WXWebpageObject wxWebPageObj = new WXWebpageObject();
            // The message is a web page card built from the link, title and description set in
            // initParams, with no thumbnail.
            wxWebPageObj.webpageUrl = shareLink;
            WXMediaMessage wxMsgObj = new WXMediaMessage(wxWebPageObj);
            wxMsgObj.title = shareTitle;
            wxMsgObj.description = shareContent;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // For a timeline share of an h5 subject, the transaction is the timeline constant, a
            // colon, h5, then the current milliseconds appended directly.
            req.transaction = buildTransaction(shareType + ":" + shareSendType);
            req.message = wxMsgObj;
            // 微信场景：1 为朋友圈，0 为会话
            req.scene = shareType == Constants.SHARE_TYPE_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            iwxapi.sendReq(req);
        }
    }

    /**
     * Returns the current milliseconds alone for a null type, otherwise the type with the
     * milliseconds appended and no separator.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * 分享到 QQ 或者 QZone
     *
     * @param shareType QQ is 0, QZone is 1.
     */
    private void doShareToQQAndQZone(int shareType) {
        // QQ is found by package name rather than through the Tencent SDK, and both QQ and QZone
        // shares go through this single check.
        boolean install = ActivityUtil.isAppInstalled(
                this.getApplicationContext(), "com.tencent.mobileqq");
        if (!install) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.qq_not_installed_tip));
        } else {
            ProgressDialogUtil.dismissLoadingDialog();
            // With an unknown share type the method ends here after closing the dialog, and
            // nothing is shared.
            if ("h5".equals(shareSendType)) {
                QQShareUrl(shareType);
            } else if ("img".equals(shareSendType)) {
                QQShareImage(shareType);
            }
        }
    }

    /**
     * 分享图片到 QQ 或者 QZone
     *
     * @param shareType QQ is 0, QZone is 1.
     */
    private void QQShareImage(int shareType) {
        // These keys go into the shared params Bundle for the Tencent SDK; this image variant also
        // sets appName, which the URL variant leaves out.
        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        params.putString("appName", RunTimeConstant.APP_SHOW_NAME);
        params.putString("imageUrl", imageUrl);
        params.putString("targetUrl", shareLink);
        params.putInt("req_type", 1);
        // cflag carries the 0 or 1 passed in, and it is the value onComplete reads back.
        params.putInt("cflag", shareType);
        executeQQShare();
    }

    /**
     * 分享Url到 QQ 或者 QZone
     *
     * @param shareType QQ is 0, QZone is 1.
     */
    private void QQShareUrl(int shareType) {
        // Because params is a field, a key set by an earlier share in this activity, such as
        // appName, stays in the Bundle unless it is overwritten here.
        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        params.putString("imageUrl", imageUrl);
        params.putString("targetUrl", shareLink);
        params.putInt("req_type", 1);
        params.putInt("cflag", shareType);
        executeQQShare();
    }

    private void executeQQShare() {
        // The share is posted to the main thread through the Tencent ThreadManager handler, and it
        // is skipped if the Tencent instance is null; this activity receives the result as
        // listener.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mQQTencentApi != null) {
                    mQQTencentApi.shareToQQ(ShareActivity.this, params, ShareActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the Tencent SDK with this activity as listener, and that
        // is how QQ share outcomes reach onComplete, onCancel or onError.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onCancel() {
        JLog.d(TAG, getString(R.string.share_canceled) + "qq");
        // The QQ callbacks also close the loading dialog, even though doShareToQQAndQZone closed
        // it before sending.
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(this.getApplicationContext(),
                getString(R.string.share_canceled));
    }

    @Override
    public void onComplete(Object obj) {
        JLog.e(TAG, getString(R.string.share_success) + "QQ");
        // cflag comes from the shared params Bundle; getInt returns 0 when the key is missing, and
        // the check below counts 0 as a QQ share.
        int cflag = params.getInt("cflag");
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(this.getApplicationContext(),
                getString(R.string.share_success));

        // Success events are split by platform and share type; a share type other than h5 or img
        // sends no event, though the toast still shows.
        if (cflag == SHARE_TYPE_QQ) { // QQ
            if ("h5".equals(shareSendType)) {
                UmengEventUtil.onEvent(this, "Z0115");
            } else if ("img".equals(shareSendType)) {
                UmengEventUtil.onEvent(this, "Z0215");
            }
        } else { // QZone
            if ("h5".equals(shareSendType)) {
                UmengEventUtil.onEvent(this, "Z0117");
            } else if ("img".equals(shareSendType)) {
                UmengEventUtil.onEvent(this, "Z0217");
            }
        }
    }

    @Override
    public void onError(UiError error) {
        // Errors and cancellations only log and show a toast; no analytics event is sent for them.
        JLog.d(TAG, getString(R.string.share_failed) + "qq");
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(this.getApplicationContext(),
                getString(R.string.share_failed));

    }

    private void doShareToSina() {
        // A blank or null image URL ends the Weibo share with a save-image failure toast, because
        // the Weibo message always carries an image.
        if (StringUtils.isBlank(imageUrl)) {
            ToastView.showAutoDismiss(this.getApplicationContext(),
                    getString(R.string.save_image_false));
            ProgressDialogUtil.dismissLoadingDialog();
        } else {
            JLog.d("sina share", "save Image url: " + imageUrl);
            // The image is written to a fixed file in the public Downloads directory, and on
            // Android 6 and later the permission check in onClick comes before this write.
            final File target = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                            + File.separator + IMAGE_SHARE);

            // Both outcomes switch to the UI thread with runOnUiThread before they touch the
            // dialog, toasts or the Weibo API.
            DownloadBiz.getInstance(getApplication()).downloadFileToChache(imageUrl,
                    target, new FileDownloadCallback() {

                        @Override
                        public void onDone() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressDialogUtil.dismissLoadingDialog();
                                    // 1. 初始化微博的分享消息
                                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                                    if ("h5".equals(shareSendType)) {
                                        TextObject textObject = new TextObject();
                                        // When getStringLen measures the title plus description as
                                        // over 200, getLimitSubstring cuts them to 200 and adds an
                                        // ellipsis, a space, the link, a space and the account
                                        // string; otherwise the full title and description get the
                                        // same ending after a single space.
                                        if (com.android.jiajuol.commonlib.util.StringUtils.getStringLen(shareTitle + shareContent) > 200) {
                                            textObject.text = com.android.jiajuol.commonlib.util.StringUtils.getLimitSubstring(shareTitle
                                                    + shareContent, 200)
                                                    + "... "
                                                    + shareLink
                                                    + " "
                                                    + getString(R.string.share_weibo_account);

                                        } else {
                                            textObject.text = shareTitle
                                                    + shareContent
                                                    + " "
                                                    + shareLink
                                                    + " "
                                                    + getString(R.string.share_weibo_account);
                                        }

                                        weiboMessage.textObject = textObject;
                                    } else {
                                        TextObject textObject = new TextObject();
                                        // For non-h5 shares, shareContent is overwritten with the
                                        // Weibo text, and the field keeps that value for any later
                                        // share from this screen.
                                        shareContent = getString(R.string.share_content_sina);
                                        textObject.text = shareTitle
                                                + shareContent
                                                + " "
                                                + shareLink
                                                + " "
                                                + getString(R.string.share_weibo_account);
                                        weiboMessage.textObject = textObject;
                                    }

                                    ImageObject imageObject = new ImageObject();
                                    // The message refers to the downloaded file by its path rather
                                    // than holding image bytes.
                                    imageObject.imagePath = target.getAbsolutePath();
                                    weiboMessage.imageObject = imageObject;

                                    // 2. 初始化从第三方到微博的消息请求
                                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                                    // A bare millisecond timestamp serves as the transaction id
                                    // here, unlike the type-prefixed WeChat ids.
                                    request.transaction = String.valueOf(System
                                            .currentTimeMillis());
                                    request.multiMessage = weiboMessage;
                                    JLog.d("sina share", "send request");
                                    // 3. 发送请求消息到微博，唤起微博分享界面
                                    AuthInfo authInfo = new AuthInfo(ShareActivity.this.getApplicationContext(),
                                            RunTimeConstant.SINA_APP_KEY,
                                            RunTimeConstant.SINA_REDIRECT_URL,
                                            Constants.SINA_SCOPE);

                                    // A stored token is used when one exists; otherwise an empty
                                    // string goes to sendRequest along with authInfo.
                                    Oauth2AccessToken mAccessToken = AccessTokenKeeper
                                            .readAccessToken(getApplicationContext());
                                    String token = "";
                                    if (mAccessToken != null) {
                                        token = mAccessToken.getToken();
                                    }
                                    mWeiboShareAPI.sendRequest(ShareActivity.this, request,
                                            authInfo, token, new WeiboAuthListener() {

                                                @Override
                                                public void onWeiboException(
                                                        WeiboException exception) {
                                                    // A failed or cancelled authorisation only shows a
                                                    // toast, since the loading dialog was already closed
                                                    // before sendRequest.
                                                    ToastView.showAutoDismiss(getApplicationContext(),
                                                            getString(R.string.auth_failed));
                                                }

                                                @Override
                                                public void onComplete(Bundle bundle) {
                                                    // A successful authorisation stores the new token
                                                    // through AccessTokenKeeper, so the next Weibo share
                                                    // reads it back at the same step.
                                                    Oauth2AccessToken newToken = Oauth2AccessToken
                                                            .parseAccessToken(bundle);
                                                    AccessTokenKeeper.writeAccessToken(
                                                            getApplicationContext(), newToken);
                                                }

                                                @Override
                                                public void onCancel() {
                                                    ToastView.showAutoDismiss(
                                                            getApplicationContext(),
                                                            getString(R.string.auth_cancel));
                                                }
                                            });

                                }
                            });

                        }

                        @Override
                        public void onFailure() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed download closes the dialog and reports that the
                                    // image could not be fetched, and no Weibo request is made.
                                    JLog.e("sina share", getString(R.string.share_access_image_failed));
                                    ProgressDialogUtil.dismissLoadingDialog();
                                    ToastView.showAutoDismiss(ShareActivity.this
                                                    .getApplicationContext(),
                                            getString(R.string.share_access_image_failed));
                                }
                            });
                        }

                    });
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Reached through handleWeiboResponse, called from onCreate on recreation or from
        // onNewIntent.
        JLog.e("sina share", "微博分享回调 error code:" + baseResp.errCode
                + ", error message:" + baseResp.errMsg);
        // Only code 0 sends an analytics event; any code other than 0, 1 or 2 is ignored without a
        // toast.
        switch (baseResp.errCode) {
            case 0: // 成功
                if ("h5".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0119");
                } else if ("img".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0219");
                }
                ToastView.showAutoDismiss(this.getApplicationContext(), getString(R.string.share_success));
                break;
            case 1: // 取消
                ToastView.showAutoDismiss(this.getApplicationContext(), getString(R.string.share_canceled));
                break;
            case 2: // 失败
                ToastView.showAutoDismiss(this.getApplicationContext(),
                        getString(R.string.share_failed));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled; any other code passes through the switch with
        // nothing done.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_CODE:
                // An empty results array counts as a denial; only the first entry, for write
                // access, is checked, and a grant leads to no further action here.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showAutoDismiss(this.getApplicationContext(), getString(R.string.no_storage_permission_to_share));
                }
                return;
        }
    }

    //默认系统分享
    public void shareText() {
        // Sends the title as EXTRA_TITLE, and the description and link joined by a space as plain
        // text, through the system chooser.
        ProgressDialogUtil.dismissLoadingDialog();
        UmengEventUtil.onEvent(this, "Z0120");
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
        textIntent.putExtra(Intent.EXTRA_TEXT, shareContent + " " + shareLink);
        textIntent.setType("text/plain");
        startActivity(Intent.createChooser(textIntent, "分享到"));
    }

    //系统分享图片
    public void shareSystemImage() {
        // This img path sends the same plain text fields as shareText, filled here with the img
        // title, content string and the photo or subject link.
        UmengEventUtil.onEvent(this, "Z0220");
        ProgressDialogUtil.dismissLoadingDialog();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent + " " + shareLink);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

}
