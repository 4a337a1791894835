/*
 * Collects analytics events for an Android app through one shared instance. Each public hook
 * builds an EventData with a type code and a sub_type, and compEvents stamps it with the current
 * time and hands it to GenerateAnalyzeData for batching and upload. init must run first: until
 * then every event hook returns at once, because isTurnOn stays false. Start times are kept
 * between paired calls, in per-page and per-transition maps and in static open and launch times,
 * so that an end event can carry the matching open_time. On each launch, events stored after a
 * failed send or at termination are read back and sent again.
 */
package com.galnovel.data.analyze_lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galnovel.data.analyze_lib.bean.AppInfo;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.galnovel.data.analyze_lib.bean.EventData;
import com.galnovel.data.analyze_lib.util.AppUtil;
import com.galnovel.data.analyze_lib.util.SPUtilFailEvent;
import com.galnovel.data.analyze_lib.util.SPUtilLoginTime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyzeAgent {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile AnalyzeAgent instance = null;

    private AnalyzelibConfiguration config;
    /**
     * Only init sets this. Every event hook checks it first, so calls made before init are dropped
     * instead of reaching the null config or generator.
     */
    private boolean isTurnOn = false;

    private GenerateAnalyzeData.OnSendEventDataListenr onSendEventDataListenr;
    private GenerateAnalyzeData generateAnalyzeData;

    /**
     * Maps a page id to the time string of its last onPageStart; onPageEnd reads it as the
     * open_time.
     */
    private Map<String, String> pageStarTime = new HashMap<>();
    /**
     * Maps a transition id to the time recorded by onTurnPageStart; onTurnPageEnd reads the entry
     * and then removes it.
     */
    private Map<String, String> pageTurnStarTime = new HashMap<>();

    /**
     * Time of the last onAppStart event, sent as open_time by onAppEnd; it is null if onAppStart
     * has not run.
     */
    private static String APP_OPEN_TIME;
    /**
     * Time of the last onAppLaunch event, sent as open_time by onAppTerminate.
     */
    private static String APP_LAUNCH_TIME;

    public static AnalyzeAgent getInstance() {
        if (instance == null) {
            synchronized (AnalyzeAgent.class) {
                if (instance == null) {
                    instance = new AnalyzeAgent();
                }
            }
        }

        return instance;
    }

    private AnalyzeAgent() {

    }

    public void init(AnalyzelibConfiguration config,
                     GenerateAnalyzeData.OnSendEventDataListenr onSendEventDataListenr) {
        this.config = config;
        this.isTurnOn = true;
        // The generator gets the listener and asks it for the net type and user id on every send.
        generateAnalyzeData = new GenerateAnalyzeData(onSendEventDataListenr);
        //公共实体
        CommonParam.init(config);
    }

    /*
     * 获得系统当前时间戳
     */
    private String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /*
     * 组合事件数据，则进入数据分发队列
     */
    private void compEvents(EventData eventData) {
        // The time is set here, so callers that need it read it back with getTime after this call,
        // as onAppStart and onPageStart do.
        eventData.setTime(getTimeStamp());/// 加上事件的最终时间
        generateAnalyzeData.generateEvent(eventData);
    }


    public boolean isDebug() {
        // Requires init to have run, because config is null until then.
        return config.isDebug;
    }

    /******************************************************************/
    /**************************app生命周期上传*****************************/
    /******************************************************************/

    /**
     * 冷启动的时候调用
     */
    public void onAppStart() {
        if (!isTurnOn) {
            return;
        }
        EventData eventData = new EventData();
        eventData.setType("10");
        eventData.setSub_type("1");
        compEvents(eventData);
        // Read only after compEvents, because compEvents is what sets the time.
        APP_OPEN_TIME = eventData.getTime();
    }

    /**
     * app当前可以开始接收用户操作，包括热启动
     */
    public void onAppLaunch() {
        if (!isTurnOn) {
            return;
        }
        EventData eventData = new EventData();
        eventData.setType("10");
        eventData.setSub_type("3");

        compEvents(eventData);
        APP_LAUNCH_TIME = eventData.getTime();

        // 发送失败的事件
        sendFailData();
        // Failed events are replayed first; then the installed-app list is reported as the custom
        // event all_app_info. Both happen on every call to this method.
        sendAppInfo();
    }


    /**
     * 当app被销毁的时候调用
     */
    public void onAppTerminate() {
        if (!isTurnOn) {
            return;
        }
        EventData eventData = new EventData();
        eventData.setType("10");
        eventData.setSub_type("4");
        // Paired with the launch time, not with the cold-start open time that onAppEnd uses.
        eventData.setOpen_time(APP_LAUNCH_TIME);
        // The time is set by hand because this event skips compEvents and the batching queue and
        // is stored at once.
        eventData.setTime(getTimeStamp());
        // app关闭的时候立即保存，防止丢失
        generateAnalyzeData.saveEvent(config.context, eventData);
    }

    /**
     * 当app被销毁的时候调用
     */
    public void onAppEnd() {
        if (!isTurnOn) {
            return;
        }
        EventData eventData = new EventData();
        eventData.setType("10");
        eventData.setSub_type("2");

        eventData.setOpen_time(APP_OPEN_TIME);

        compEvents(eventData);
    }


    /******************************************************************/
    /**************************用户行为统计*********************************/
    /******************************************************************/

    /**
     * 用户事件分析
     *
     * @param userActionType 事件行为类型
     * @param authToken      授权token
     * @param channel        登陆渠道
     */
    public void onUserEvent(String userActionType, String authToken, String baseUserId, String channel) {
        if (!isTurnOn) {
            return;
        }
        EventData eventData = new EventData();

        eventData.setType("20");
        eventData.setSub_type(userActionType);
        eventData.setAuth_token(authToken);
        eventData.setBase_user_id(baseUserId);

        // A channel is attached for every action except "2" and "4".
        if (!userActionType.equals("2") && !userActionType.equals("4")) {
            eventData.setChannel(channel);
        }

        // The stored login time is attached for every action except "1" and "3". For example,
        // action "2" gets no channel but does get the login time saved by the last action "1".
        if (!userActionType.equals("1") && !userActionType.equals("3")) {
            eventData.setLogin_time(SPUtilLoginTime.getLoginTime(config.context));
        }
        compEvents(eventData);

        // Only action "1" stores its own event time as the new login time. This runs after
        // compEvents, so that time is already set.
        if (userActionType.equals("1")) {
            SPUtilLoginTime.putLoginTime(config.context, eventData.getTime());
        }
    }


    /******************************************************************/
    /**************************页面行为统计*********************************/
    /******************************************************************/
    public void onPageStart(String pageId) {
        if (!isTurnOn || TextUtils.isEmpty(pageId)) {
            return;
        }
        EventData eventData = new EventData();
        eventData.setType("30");
        eventData.setId(pageId);
        eventData.setSub_type("3");

        compEvents(eventData);

        // Recorded after compEvents, so it equals the start event's own time. A second start for
        // the same id overwrites it.
        pageStarTime.put(pageId, eventData.getTime());

    }

    public void onPageEnd(String pageId) {
        if (!isTurnOn || TextUtils.isEmpty(pageId)) {
            return;
        }
        String startTime = pageStarTime.get(pageId);
        // An end with no recorded start sends nothing.
        if (TextUtils.isEmpty(startTime)) {
            return;
        }


        Log.e("page", "pageId==" + pageId + "   startTime=" + startTime);

        EventData eventData = new EventData();
        eventData.setType("30");
        eventData.setId(pageId);
        eventData.setSub_type("4");
        eventData.setOpen_time(startTime);

        compEvents(eventData);
    }

    public void onPageEvent(String pageId, String eventId) {
        if (!isTurnOn || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventData eventData = new EventData();
        eventData.setType("30");
        eventData.setId(pageId);
        eventData.setSub_type(eventId);
        compEvents(eventData);
    }

    public void onPageEvent(String pageId, String eventId, View view) {
        if (!isTurnOn) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Uses the view's top-left corner on screen, not a touch point. The int coordinates widen
        // to float for the overload below.
        onPageEvent(pageId, eventId, location[0], location[1]);
    }


    public void onPageEvent(String pageId, String eventId, float downX, float downY) {
        if (!isTurnOn || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventData eventData = new EventData();
        eventData.setType("30");
        eventData.setId(pageId);
        eventData.setSub_type(eventId);
        // Coordinates are cast to int, which drops the fractions, so (120.7, 45.2) becomes
        // "120x45".
        eventData.setX_y((int) downX + "x" + (int) downY);
        compEvents(eventData);
    }

    private void sendAppInfo() {
        CustomEventData customEventData = new CustomEventData();
        List<AppInfo> infos = AppUtil.scanLocalInstallAppList(config.context.getPackageManager());
        if (infos != null) {
            customEventData.app_list = infos;
        }
        // Sent through the public custom-event path, so the app list is cloned and batched like
        // any other custom event.
        onCustomEvent("all_app_info", customEventData);
    }

    /******************************************************************/
    /**************************自定义行为***********************************/
    /******************************************************************/

    /**
     * 自定义事件
     *
     * @param eventId 自定义事件
     */
    public void onCustomEvent(String eventId) {
        if (!isTurnOn || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventData eventData = new EventData();
        eventData.setType("40");
        eventData.setSub_type(eventId);
        compEvents(eventData);
    }

    /**
     * 自定义事件
     *
     * @param eventId         自定义事件
     * @param customEventData 自定义事件数据
     */
    public void onCustomEvent(String eventId, CustomEventData customEventData) {
        if (!isTurnOn) {
            return;
        }

        // Stays as the fallback if clone throws, and the event then goes out with empty data.
        CustomEventData cloneData = new CustomEventData();
        try {
            // The event gets a copy, so changes the caller makes to its own object after this call
            // do not reach the queued event.
            cloneData = (CustomEventData) customEventData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Checked only after cloning, so an empty id still clones but sends nothing.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        EventData eventData = new EventData();
        eventData.setType("40");
        eventData.setSub_type(eventId);
        eventData.data = cloneData;
        compEvents(eventData);
    }

    /**
     * 自定义子模块事件
     *
     * @param pageIdentifyId 子模块页面id
     * @param eventIdentify  子模块页面事件id
     */
    public void onCustomPageAction(String pageIdentifyId, String eventIdentify) {
        if (!isTurnOn) {
            return;
        }
        EventData eventData = new EventData();
        CustomEventData customEventData = new CustomEventData();
        customEventData.setPage_id(pageIdentifyId);
        customEventData.setEvent_id(eventIdentify);
        eventData.setType("40");
        eventData.setSub_type("page_action");
        eventData.data = customEventData;
        compEvents(eventData);
    }


    /******************************************************************/
    /**************************跳转页面行为统计************************/
    /******************************************************************/

    /**
     * 页面跳转开始事件
     *
     * @param turnIdentify
     */
    public void onTurnPageStart(String turnIdentify) {
        if (!isTurnOn || TextUtils.isEmpty(turnIdentify)) {
            return;
        }
        // Only a time is stored here; no event is sent until onTurnPageEnd.
        pageTurnStarTime.put(turnIdentify, getTimeStamp());
    }

    /**
     * 页面跳转结束事件打点
     *
     * @param turnIdentify 跳转页面描述符
     * @param eventData    页面跳转扩展信息
     */
    public void onTurnPageEnd(String turnIdentify, CustomEventData eventData) {
        if (!isTurnOn) {
            return;
        }
        CustomEventData cloneData = new CustomEventData();
        try {
            cloneData = (CustomEventData) eventData.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(turnIdentify)) {
            EventData pageTurn = new EventData();
            pageTurn.setType("50");
            pageTurn.setSub_type("1");
            pageTurn.setId(turnIdentify);
            // Null when no start was recorded for this id, and open_time is then null too.
            String startTime = pageTurnStarTime.get(turnIdentify);
            pageTurn.setOpen_time(startTime);
            // Removed so that each start pairs with at most one end.
            pageTurnStarTime.remove(turnIdentify);
            pageTurn.data = cloneData;
            compEvents(pageTurn);
        }
    }

    /******************************************************************/
    /**************************内部方法处理*********************************/
    /******************************************************************/

    /**
     * 同步发送失败的事件
     */
    private void sendFailData() {
        List<EventData> failEvents = SPUtilFailEvent.getData(config.context);

        if (failEvents != null && failEvents.size() > 0) {
            // Only the first 1000 stored events go out, in one batch. For example, 1500 stored
            // events give 1000 sent.
            if (failEvents.size() > 1000) {
                failEvents = failEvents.subList(0, 1000);
            }
            generateAnalyzeData.sendMessage(failEvents);
        }
    }


    /**
     * Gives static access to the configured application context, which GenerateAnalyzeData uses
     * for its debug log file. Requires init to have run.
     */
    public static Context getApplication() {
        return getInstance().config.context;
    }
}
