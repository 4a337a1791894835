/*
 * Checks sharing and the designer page. A case's share screen sends its title, summary, link and
 * image through the QQ SDK, shows the not-installed tip for WeChat, and passes the link to the
 * chooser. A photo's share screen sends Weibo its text and a downloaded image file. The designer
 * page lists the designer's cases, each opening a case detail, and the star in the library case
 * detail acts on whichever case is showing. The QQ and Weibo classes on the test classpath keep
 * what they are sent in static lists, which the tests read from the index recorded before each
 * click.
 */
package android.decorate.cases.jiajuol.com;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.decorate.cases.jiajuol.com.pages.MainActivity;
import android.decorate.cases.jiajuol.com.pages.cases.DecorationDetailActivity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.pages.decorationsubject.DesignerDetailActivity;
import com.android.jiajuol.commonlib.pages.share.ShareActivity;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helpers waitFor and login come from AppTest.
 */
public class ShareAndDesignerTest extends AppTest {

    @Test
    public void sharingACaseHandsQqItsTitleTextLinkAndImage() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing the QQ package makes the app treat QQ as available; WeChat is not installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        DecorationDetailActivity detail = CaseDetailTest.openCase(0);
        // Waits until page "1" shows its title, so the case is loaded before sharing.
        CaseDetailTest.inPage(detail, "1", R.id.case_title);
        // Drops any pending started activity, so the next call sees the share screen.
        shadowOf(detail).getNextStartedActivity();
        detail.findViewById(R.id.head_right_two_btn).performClick();
        ShareActivity share = CaseDetailTest.next(detail, ShareActivity.class);

        // The QQ SDK records every shared bundle, so the new one will be at index before.
        int before = Tencent.sharedParams.size();
        share.findViewById(R.id.qqBtn).performClick();
        waitFor(() -> Tencent.sharedParams.size() > before);
        Bundle sent = Tencent.sharedParams.get(before);
        assertTrue(sent.getString("title"), sent.getString("title").startsWith("【翠湖小区"));
        assertTrue(sent.getString("summary").startsWith("北欧风格"));
        assertTrue(sent.getString("targetUrl"), sent.getString("targetUrl").contains("/subject/1?"));
        // The greedy .* strips everything up to the last "photo_", so the check passes only if the
        // URL is the server's img path followed by that file name; for example, a URL ending in
        // img/photo_3.jpg keeps 3.jpg and is rebuilt exactly.
        assertEquals("http://127.0.0.1:18080/img/photo_" + sent.getString("imageUrl").replaceAll(".*photo_", ""), sent.getString("imageUrl"));
        assertEquals(0, sent.getInt("cflag"));
        waitFor(() -> share.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));

        share.findViewById(R.id.wexinBtn).performClick();
        // With no WeChat package installed, the button only shows the tip.
        assertEquals(share.getString(R.string.wechat_not_installed_tip), ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.more_Btn).performClick();
        // The "more" button starts a chooser that wraps the text intent in EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("/subject/1?"));
    }

    @Test
    public void sharingAPhotoHandsWeiboTheDownloadedImage() throws Exception {
        // Granted so the image can be downloaded to a file for Weibo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        DecorationDetailActivity detail = CaseDetailTest.openCase(0);
        ListView photos = (ListView) CaseDetailTest.inPage(detail, "1", R.id.subject_photo_list);
        shadowOf(detail).getNextStartedActivity();
        // Opens the viewer on the third photo, then shares from it.
        photos.performItemClick(photos.getAdapter().getView(2, null, photos), 2, 2);
        ImageViewActivity viewer = CaseDetailTest.next(detail, ImageViewActivity.class);
        viewer.findViewById(R.id.share_image).performClick();
        ShareActivity share = CaseDetailTest.next(viewer, ShareActivity.class);
        // Sharing from the viewer marks the share as an image.
        assertEquals("img", share.getIntent().getStringExtra("share_type"));

        // The Weibo SDK records every request, so the new one is at index before.
        int before = WeiboShareSDK.sentRequests.size();
        share.findViewById(R.id.sinaBtn).performClick();
        waitFor(() -> WeiboShareSDK.sentRequests.size() > before);
        SendMultiMessageToWeiboRequest sent = WeiboShareSDK.sentRequests.get(before);
        assertTrue(sent.multiMessage.textObject.text.contains(share.getString(R.string.share_content_sina)));
        // The text carries the shared photo's id.
        assertTrue(sent.multiMessage.textObject.text.contains("pic_id=" + share.getIntent().getStringExtra("photo_id")));
        // The image is sent as a path to a downloaded, non-empty file.
        assertTrue(new File(sent.multiMessage.imageObject.imagePath).length() > 0);
        assertEquals(share.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDesignerPageShowsTheDesignerAndTheirCases() throws Exception {
        DecorationDetailActivity detail = CaseDetailTest.openCase(0);
        // Tapping the designer's photo may start more than one activity.
        CaseDetailTest.inPage(detail, "1", R.id.case_designer_photo).performClick();
        DesignerDetailActivity designer = null;
        // Takes every started activity off the queue and builds the designer screen; if none is
        // started, designer stays null and the next line fails.
        for (Intent next; (next = shadowOf(detail).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(DesignerDetailActivity.class.getName())) {
                designer = Robolectric.buildActivity(DesignerDetailActivity.class, next).setup().get();
            }
        }
        final ListView cases = (ListView) designer.findViewById(R.id.listview_designer_subjects);
        // This designer has 11 cases.
        waitFor(() -> cases.getAdapter().getCount() == 11);
        assertEquals("王清", ((TextView) designer.findViewById(R.id.designer_name)).getText().toString());
        // Clicking a case row starts the library case detail, a class different from the app's own
        // DecorationDetailActivity.
        cases.getAdapter().getView(1, null, cases).performClick();
        assertEquals(com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity.class.getName(),
                shadowOf(designer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLibraryCaseDetailsStarActsOnTheCaseShownAfterASwipe() throws Exception {
        login("13800000003", "888888");
        MainActivity main = HomeTest.home();
        // Takes the first three cases from the home list.
        ListView list = HomeTest.cases(main);
        List<DecorationCase> cases = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            cases.add(CasesTest.item(list, i));
        }
        // Opens the detail on case 0 of the three, with empty params.
        com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity.startActivity(main, cases, 0,
                new HashMap<String, String>(), "test");
        com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity detail = CaseDetailTest.next(main,
                com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity.class);
        CaseDetailTest.inPage(detail, "1", R.id.case_title);
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.decorationcase_view_pager)).setCurrentItem(1);
        CaseDetailTest.inPage(detail, "2", R.id.case_title);
        detail.getHeadView().getRightOneBtn().performClick();
        // The star likes the case that is showing, and leaves the first one alone.
        waitFor(() -> SubjectLoveSPUtil.isSubjectLoved(detail, "2"));
        assertFalse(SubjectLoveSPUtil.isSubjectLoved(detail, "1"));
        detail.getHeadView().getRightOneBtn().performClick();
        // A second tap unlikes the same case.
        waitFor(() -> !SubjectLoveSPUtil.isSubjectLoved(detail, "2"));
    }
}
