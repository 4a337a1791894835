package android.decorate.cases.jiajuol.com;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.newBiz.DownloadBiz;
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.util.LoginUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Subscriber;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app: the whole application (JApplication) on Robolectric against
 * the server stand-in, started once on this machine at the address the app's settings name.
 */
@RunWith(AppTest.Runner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    /** Robolectric, with the server stand-in loaded once for the whole run rather than per sandbox. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws org.junit.runners.model.InitializationError {
            super(testClass);
        }

        @Override
        protected org.robolectric.internal.bytecode.InstrumentationConfiguration createClassLoaderConfig(
                org.junit.runners.model.FrameworkMethod method) {
            return new org.robolectric.internal.bytecode.InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("standin").build();
        }
    }

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(18080);
        }
    }

    /**
     * On a device each run is a new process; here the app's singletons would keep the previous
     * test's Application, so they are cleared.
     */
    @Before
    public void clearSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{LoginBiz.class, DownloadBiz.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Makes a request through the app's request classes and returns its answer. */
    protected static <T> T await(java.util.function.Consumer<Subscriber<T>> request) throws Exception {
        final Object[] reply = new Object[1];
        request.accept(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                reply[0] = e;
            }

            @Override
            public void onNext(T response) {
                reply[0] = response;
            }
        });
        waitFor(() -> reply[0] != null);
        if (reply[0] instanceof Throwable) {
            throw new AssertionError((Throwable) reply[0]);
        }
        return (T) reply[0];
    }

    /** Logs in through the app's LoginBiz and stores the login as the login screen does. */
    protected static void login(String phone, String password) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("action", "user_login");
        map.put("username", phone);
        map.put("password", password);
        BaseResponse<LoginResult> reply = await(s -> LoginBiz.getInstance(RuntimeEnvironment.getApplication()).doNormalLogin(map, s));
        assertEquals("1000", reply.getCode());
        LoginUtil.saveLoginResult(RuntimeEnvironment.getApplication(), reply.getData());
    }

    /** The fragment of type shown in activity, pages inside pages included. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = fragment(activity.getSupportFragmentManager(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = fragment.getHost() == null ? null : fragment(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** A next page whose request fails, then the user's retry, which asks for page 2 again. */
    protected static void retryAfterAFailedNextPage(String action, Runnable pullUp, Callable<Boolean> loading) throws Exception {
        server.failNext.add(action);
        pullUp.run();
        waitFor(() -> !server.failNext.contains(action) && !loading.call());
        pullUp.run();
        waitFor(() -> !loading.call());
        assertEquals("2", server.lastRequest.get(action).get("page"));
    }

    /** Runs the main thread until condition holds, as requests answer on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
