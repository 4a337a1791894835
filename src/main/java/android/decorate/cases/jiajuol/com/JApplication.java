/*
 * Sets up process-wide services once when the app process starts: multidex, logging, runtime
 * constants, a shared location service, Umeng and in-house analytics, two image loaders and the
 * first background data fetches. onCreate stores this object in the static fields before anything
 * else, so getInstance() and appContext work for the helpers it then calls. Activities later reach
 * the shared LocationService through getInstance().
 */
package android.decorate.cases.jiajuol.com;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.AnalyzelibConfiguration;
import com.galnovel.data.analyze_lib.GenerateAnalyzeData;
import com.android.jiajuol.commonlib.baiduMap.LocationService;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.util.ChannelUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.NetWorkUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.umeng.analytics.MobclickAgent;

public class JApplication extends Application {

	/**
	 * Set in onCreate; null until the framework has created the Application.
	 */
	private static JApplication instance;
	public static Context appContext;
	public static String defaultTag = "";

	private IntegratedServiceBiz integratedServiceBiz;
	private MineBiz mineBiz;
	private GalleryBiz galleryBiz;
	/**
	 * Created once in onCreate and shared; MainActivity registers and unregisters its own listener
	 * on it in onStart and onStop.
	 */
	public LocationService locationService;

	public static JApplication getInstance() {
		return instance;
	}

	/**
	 * Builds the analytics configuration from RunTimeConstant values, so RunTimeConstant.init must
	 * already have run; debug output is off.
	 */
	private void initAnalyze() {

		AnalyzelibConfiguration configuration = new AnalyzelibConfiguration.Builder(this)
																	.app_name(RunTimeConstant.APP_NAME)
																	.app_identifier(RunTimeConstant.APP_IDENTIFIER)
																	.app_server_version(RunTimeConstant.SERVER_VERSION)
																	.app_channel(ChannelUtil.getChannel(this))
																	.app_id(RunTimeConstant.ANALYZE_APP_ID)
																	.debugEnable(false)
																	.build();
		// Both callbacks compute their value each time the agent calls them, so a later login or
		// network change is reflected.
		AnalyzeAgent.getInstance().init(configuration, new GenerateAnalyzeData.OnSendEventDataListenr() {
			@Override
			public String getNetType() {
				return NetWorkUtil.getNetworkType(getApplicationContext());
			}

			@Override
			public String getWJ_Uid() {
				return LoginUtil.getUserId(getApplicationContext());
			}
		});
	}

	/**
	 * Uses appContext, so onCreate must set it first. Re-logs in the saved user, then starts the
	 * app info, registration note, service info, liked case id and subject type fetches; the three
	 * integrated-service fetches are passed null.
	 */
	private void initBizData() {
		integratedServiceBiz = new IntegratedServiceBiz(appContext);
		mineBiz = new MineBiz(appContext);
		galleryBiz = new GalleryBiz(appContext);
		LoginBiz.getInstance(appContext).reLogin();
		integratedServiceBiz.fetchAppInfo(null);
		integratedServiceBiz.fetchRegNote(null);
		integratedServiceBiz.fetchServiceInfo(null);
		mineBiz.getMineLikeCaseIds();
		galleryBiz.getSubjectTypeList();
	}

	/**
	 * 友盟统计相关
	 */
	private void initUmeng() {
        // Umeng receives the same channel string as the in-house analytics.
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this, RunTimeConstant.UMENG_APPID, ChannelUtil.getChannel(this));
        MobclickAgent.startWithConfigure(config);
        JLog.e("Channel==>:", ChannelUtil.getChannel(this));

        //禁用Activity自动页面收集
        MobclickAgent.openActivityDurationTrack(false);
        /**
         * 设置组件化的Log开关
         */
        MobclickAgent.setDebugMode(isDebugMode());
    }


	/**
	 * Reads the boolean meta-data entry DEBUG from this package's manifest; missing package info,
	 * meta-data or key all give false.
	 */
	private boolean isDebugMode() {
		boolean debug = false;
		if (this != null) {
			ApplicationInfo appInfo = null;
			try {
				appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (appInfo != null && appInfo.metaData != null) {
				debug = appInfo.metaData.getBoolean("DEBUG", false);
			}
		}
		return debug;
	}



	/**
	 * Universal Image Loader gets a 10 MB LRU memory cache, a 100 MB or 2000-file disk cache and
	 * FIFO loading at one below normal thread priority. Fresco then gets a 10 MB disk cache named
	 * frescoCache under the external cache directory.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(10 * 1024 * 1024))
				.memoryCacheSize(10 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCacheSize(100 * 1024 * 1024)
				.diskCacheFileCount(2000)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDecoder(new BaseImageDecoder(true))
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);

		DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
				.setMaxCacheSize(10 * 1024 * 1024)//最大磁盘容量 10M
				.setBaseDirectoryPath(getExternalCacheDir())  //设置图片磁盘缓存的路径
				.setBaseDirectoryName("frescoCache")
				.build();
		// RGB_565 uses two bytes per pixel instead of four, and downsampling lets large images
		// decode at a smaller size.
		ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
				.setMainDiskCacheConfig(diskCacheConfig) //设置磁盘缓存配置
				.setBitmapsConfig(Bitmap.Config.RGB_565)
				.setDownsampleEnabled(true)
				.build();
		Fresco.initialize(this, imagePipelineConfig);
	}

	/**
	 * Installs multidex as soon as the base context is attached, so classes in secondary dex files
	 * can load before onCreate.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because initBizData and other helpers read these static handles.
		appContext = this;
		instance = this;
        MultiDex.install(this);
		JLog.init(this);
        RunTimeConstant.init(this);

		// Must exist before any activity starts, since MainActivity.onStart reads it through
		// getInstance().
		locationService = new LocationService(getApplicationContext());

		initUmeng();
		initImageLoader();
		initAnalyze();
		initBizData();
	}
}
