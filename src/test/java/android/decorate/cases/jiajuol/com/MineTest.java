/*
 * Drives the Mine tab of the main activity under Robolectric (logging in and out, editing the
 * nickname) and calls the account business classes directly for the password change, the relogin
 * check, the city lookup and the cost calculation. The field home is shared state: mine() sets it,
 * and header() and logInFromMine() read it, so mine() must run first in any test that uses them.
 * While a login, profile or settings screen is on top, home is paused, and it is resumed after
 * that screen is done, so the Mine tab can show the new account state. Results that depend on
 * server replies are checked through waitFor rather than asserted at once.
 */
package android.decorate.cases.jiajuol.com;

import android.decorate.cases.jiajuol.com.pages.MainActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.pages.RegNoteWebViewActivity;
import com.android.jiajuol.commonlib.pages.mine.MineFragment;
import com.android.jiajuol.commonlib.pages.mine.MineLikeCaseFragment;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.mine.login.UserInfoActivity;
import com.android.jiajuol.commonlib.pages.mine.settings.SettingsActivity;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshGridView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.biz.dtos.City;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCalculationResult;
import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.util.JsonConverter;
import com.android.jiajuol.commonlib.util.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helpers waitFor, await, login and fragment come from AppTest.
 */
public class MineTest extends AppTest {
    /**
     * Null until mine() builds the activity; kept as a controller, not an activity, so the tests
     * can pause and resume it around the screens it starts.
     */
    private ActivityController<MainActivity> home;

    /**
     * setup() takes the activity through create, start and resume; the click then switches to the
     * Mine tab, whose header and liked lists the tests read.
     */
    private MainActivity mine() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.main_mine).performClick();
        return home.get();
    }

    /**
     * Shows the login_text prompt while logged out and the account's nickname once logged in, as
     * the tests check.
     */
    private String header() {
        return ((TextView) home.get().findViewById(R.id.mine_name)).getText().toString();
    }

    /** Logs in on the login screen opened from the Mine header. */
    private void logInFromMine(String phone, String password) throws Exception {
        // While logged out, tapping the avatar starts the login screen.
        home.get().findViewById(R.id.mine_logo).performClick();
        // Paused because the login screen now covers the main activity; it is resumed once that
        // screen finishes.
        home.pause();
        // Builds the activity that the click just started.
        final LoginActivity login = CaseDetailTest.next(home.get(), LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishes only after a successful login, so this wait also proves the
        // credentials were accepted.
        waitFor(() -> login.isFinishing());
        // Resuming lets the header pick up the logged-in user; callers then wait on header() for
        // the nickname.
        home.resume();
    }

    @Test
    public void loggingInShowsTheUserAndTheirLikedCasesAndPhotos() throws Exception {
        // Starts logged out, so the header shows the login prompt.
        MainActivity main = mine();
        assertEquals(main.getString(R.string.login_text), header());
        home.get().findViewById(R.id.mine_logo).performClick();
        // This login screen is opened without pausing home; a second one is opened by
        // logInFromMine further down.
        final LoginActivity login = CaseDetailTest.next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.tv_login).performClick();
        // A wrong password gets this error toast from the reply.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed login the screen stays open.
        assertFalse(login.isFinishing());
        // The terms link opens a web view screen that loads the registration note page.
        login.findViewById(R.id.tv_reg_note).performClick();
        RegNoteWebViewActivity terms = CaseDetailTest.next(login, RegNoteWebViewActivity.class);
        final WebView page = (WebView) terms.findViewById(R.id.myWebView);
        waitFor(() -> "http://127.0.0.1:18080/h5/reg_note.html".equals(shadowOf(page).getLastLoadedUrl()));

        // Logs in through a fresh login screen; the earlier one is left as it was.
        logInFromMine("13800000001", "123456");
        waitFor(() -> "小林".equals(header()));
        // The liked-cases list lives in its own fragment, so it is found through that fragment's
        // view.
        final ListView cases = ((PullToRefreshListView) fragment(main, MineLikeCaseFragment.class).getView()
                .findViewById(R.id.listview_cases)).getRefreshableView();
        final GridView photos = ((PullToRefreshGridView) main.findViewById(R.id.gridview_mine_love_photo)).getRefreshableView();
        // This account has 3 liked cases and 2 liked photos; both lists must fill before the test
        // goes on.
        waitFor(() -> cases.getAdapter().getCount() == 3 && photos.getAdapter().getCount() == 2);

        MineFragment mine = fragment(main, MineFragment.class);
        // commitNow runs the detach at once, which destroys the fragment's view.
        mine.getFragmentManager().beginTransaction().detach(mine).commitNow();
        mine.getFragmentManager().beginTransaction().attach(mine).commitNow();
        // After the view is rebuilt by the attach, the pager still has its 2 pages.
        assertEquals(2, ((ViewPager) mine.getView().findViewById(R.id.id_viewpager)).getAdapter().getCount());
    }

    @Test
    public void theNicknameChangesAndTheHeaderShowsIt() throws Exception {
        mine();
        logInFromMine("13800000002", "abcdef");
        waitFor(() -> "阿May".equals(header()));
        // Once logged in, the same avatar opens the profile screen instead of the login screen.
        home.get().findViewById(R.id.mine_logo).performClick();
        home.pause();
        UserInfoActivity profile = CaseDetailTest.next(home.get(), UserInfoActivity.class);
        // The profile field starts out holding the current nickname.
        assertEquals("阿May", ((EditText) profile.findViewById(R.id.et_nickname)).getText().toString());
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("May");
        profile.findViewById(R.id.tv_save_nickname).performClick();
        // A saved nickname is written to the locally stored user info, which LoginUtil reads back.
        waitFor(() -> "May".equals(LoginUtil.getUserInfo(profile).getNickname()));
        profile.findViewById(R.id.rb_female).performClick();
        // Choosing a gender saves at once and shows the save_success toast.
        waitFor(() -> profile.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        home.resume();
        // Checked straight after resume, with no wait, so the header must show the stored nickname
        // as it resumes.
        assertEquals("May", header());

        ((EditText) profile.findViewById(R.id.et_nickname)).setText("阿May");
        profile.findViewById(R.id.tv_save_nickname).performClick();
        waitFor(() -> "阿May".equals(LoginUtil.getUserInfo(profile).getNickname()));
    }

    @Test
    public void loggingOutFromSettingsForgetsTheUser() throws Exception {
        mine();
        logInFromMine("13800000002", "abcdef");
        final ListView cases = ((PullToRefreshListView) fragment(home.get(), MineLikeCaseFragment.class).getView()
                .findViewById(R.id.listview_cases)).getRefreshableView();
        final GridView photos = ((PullToRefreshGridView) home.get().findViewById(R.id.gridview_mine_love_photo)).getRefreshableView();
        // This account has 4 liked cases and 1 liked photo.
        waitFor(() -> cases.getAdapter().getCount() == 4 && photos.getAdapter().getCount() == 1);
        home.get().findViewById(R.id.settings).performClick();
        home.pause();
        final SettingsActivity settings = CaseDetailTest.next(home.get(), SettingsActivity.class);
        // Logging out finishes the settings screen.
        settings.findViewById(R.id.tv_logout).performClick();
        waitFor(() -> settings.isFinishing());
        home.resume();
        // The stored login is cleared.
        assertNull(LoginUtil.getLoginResult(settings));
        assertEquals(home.get().getString(R.string.login_text), header());
        final String loggedOut = home.get().getString(R.string.more_function_after_login);
        // Each list must empty and show its empty view with the more_function_after_login text.
        for (final android.widget.AdapterView<?> list : new android.widget.AdapterView<?>[] {cases, photos}) {
            waitFor(() -> list.getAdapter().getCount() == 0 && list.getEmptyView() != null && loggedOut.equals(
                    ((TextView) list.getEmptyView().findViewById(R.id.empty_title)).getText().toString()));
        }
    }

    @Test
    public void aPasswordChangeTakesEffectOnTheServer() throws Exception {
        // Logs in through the AppTest helper, with no screens involved.
        login("13800000003", "888888");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user_update_pwd");
        map.put("old_password", "888888");
        map.put("password", "999999");
        // await hands the callback s to the call and returns the reply it receives; the reply type
        // is inferred from the assignment.
        BaseResponse reply = await(s -> LoginBiz.getInstance(RuntimeEnvironment.getApplication()).doUpdatePwd(map, s));
        // The tests treat code 1000 as success.
        assertEquals("1000", reply.getCode());
        // A login with the new password proves the change reached the server.
        login("13800000003", "999999");
        // The same map is reused; only the two passwords swap, which puts the password back to the
        // one other tests log in with.
        map.put("old_password", "999999");
        map.put("password", "888888");
        // The type witness is needed because there is no assignment target here to infer the reply
        // type from.
        assertEquals("1000", AppTest.<BaseResponse>await(s -> LoginBiz.getInstance(RuntimeEnvironment.getApplication()).doUpdatePwd(map, s)).getCode());
    }

    @Test
    public void theReloginCheckForgetsALoginTheServerNoLongerKnows() throws Exception {
        // Stores a login whose token the server does not know.
        LoginUtil.saveLoginResult(RuntimeEnvironment.getApplication(), JsonConverter.parseObjectFromJsonString(
                "{\"user_base_id\":\"u1\",\"auth_token\":\"stale\"}", LoginResult.class));
        LoginBiz.getInstance(RuntimeEnvironment.getApplication()).reLogin();
        // reLogin reports back asynchronously; the stored login must become null.
        waitFor(() -> LoginUtil.getLoginResult(RuntimeEnvironment.getApplication()) == null);
    }

    @Test
    public void theCityOfALocationCodeAndTheCostOfAnArea() throws Exception {
        MineBiz mine = new MineBiz(RuntimeEnvironment.getApplication());
        // Looks up the city for location code 340.
        BaseResponse<City> city = await(s -> mine.getCityIdByBaiduCode("340", s));
        assertEquals("深圳市", city.getData().getCity_name());
        assertEquals("4403", city.getData().getCity_id());
        BaseResponse<DecorationCalculationResult> cost = await(s -> mine.getDecotaionCalculateResult("90", s));
        assertEquals("1000", cost.getCode());
        assertEquals("90", cost.getData().getArea());
        // 108000 is 90 × 1200.
        assertEquals("108000", cost.getData().getTotal_price());
        // An empty area gets code 1001, not the success code.
        assertEquals("1001", AppTest.<BaseResponse<DecorationCalculationResult>>await(s -> mine.getDecotaionCalculateResult("", s)).getCode());
    }
}
