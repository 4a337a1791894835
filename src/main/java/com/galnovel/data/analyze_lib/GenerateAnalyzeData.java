/*
 * Batches events and turns each batch into one payload of common data plus events. generateEvent
 * queues events and flushes the whole queue once more than five seconds have passed since the last
 * flush. A flush serializes the batch to JSON. In debug mode it logs the JSON and writes it to a
 * file; otherwise it passes it through EncryptUtil and sends it asynchronously. Batches whose
 * request fails are kept in failEvents, and saveEvent writes those, plus any queued events, to
 * preferences for AnalyzeAgent to resend.
 */
package com.galnovel.data.analyze_lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.galnovel.data.analyze_lib.bean.AnalyzeData;
import com.galnovel.data.analyze_lib.bean.EventData;
import com.galnovel.data.analyze_lib.net.OkHttpUtil;
import com.galnovel.data.analyze_lib.util.EncryptUtil;
import com.galnovel.data.analyze_lib.util.SDCardFileUtil;
import com.galnovel.data.analyze_lib.util.SPUtilFailEvent;

import java.util.ArrayList;
import java.util.List;

public class GenerateAnalyzeData {

    /**
     * The window is in milliseconds.
     */
    private static final int SEND_DURING = 5000; //5秒之内

    private static GenerateAnalyzeData instance;

    private final OnSendEventDataListenr onSendEventDataListenr;

    /**
     * Events waiting for the next flush.
     */
    private ArrayList<EventData> eventList = new ArrayList<>();

    /**
     * Time of the last flush. It starts at construction, so the first flush needs an event that
     * arrives more than 5000 ms later.
     */
    private Long sendTime = System.currentTimeMillis();

    /**
     * Failed and saved events; only saveEvent writes them out.
     */
    private ArrayList<EventData> failEvents = new ArrayList<>();

    /**
     * 交互接口
     */
    public interface OnSendEventDataListenr {

        /**
         * 获取网络类型
         */
        String getNetType();

        /**
         * 获取唯一用户id
         */
        String getWJ_Uid();

    }

    /**
     * 埋点网络请求回调
     */
    public interface AnalyzeCallBack {

        void fail();

    }


    public GenerateAnalyzeData(OnSendEventDataListenr onSendEventDataListenr) {
        this.onSendEventDataListenr = onSendEventDataListenr;
    }


    /**
     * 生成传输事件的实体
     */
    private void generateAnalyData(final List<EventData> events) {
        AnalyzeData analyzeData = new AnalyzeData();
        // These fields are written on the shared static object, so the new values stay in place
        // for later batches too.
        CommonParam.commonData.setNet_type(onSendEventDataListenr.getNetType());
        CommonParam.commonData.setWj_uid(onSendEventDataListenr.getWJ_Uid());
        analyzeData.common = CommonParam.commonData;
        analyzeData.events = events;
        // Circular-reference detection is off, so objects that appear more than once are written
        // out in full instead of as reference markers.
        String analyData = JSON.toJSONString(analyzeData, SerializerFeature.DisableCircularReferenceDetect);

        if (AnalyzeAgent.getInstance().isDebug()) {
            Log.e("generateAnalyData", analyData);
            SDCardFileUtil.GetInstance(AnalyzeAgent.getApplication()).writeSDFile(AnalyzeAgent.getApplication().getPackageName() + "_analyze.log", analyData);
        } else {
            String encryptedData = EncryptUtil.encryptString(analyData, EncryptUtil.TYPE_XOR);
            if (!TextUtils.isEmpty(encryptedData)) {
                OkHttpUtil.getInstance().doRequestAsync(encryptedData, new AnalyzeCallBack() {
                    @Override
                    public void fail() {
                        // Runs when the request fails. The events stay in memory and are stored
                        // only when saveEvent runs.
                        failEvents.addAll(events);
                    }
                });
            }
        }
    }

    /**
     * 生成一次事件，如果在限定时间内，则添加缓存组合上传，反之直接上传
     */
    public void generateEvent(EventData event) {
        eventList.add(event);
        // There is no timer: queued events are flushed only when a new event arrives after the
        // window. For example, with sendTime at 0, events at 1000 and 3000 ms stay queued, and an
        // event at 6000 ms flushes all three and resets sendTime to 6000.
        if (System.currentTimeMillis() - sendTime > SEND_DURING) {

            // The queue is copied before it is cleared, because the failure callback holds on to
            // the list it is given.
            ArrayList<EventData> lists = new ArrayList<>();
            lists.addAll(eventList);
            eventList.clear();
            sendTime = System.currentTimeMillis();
            generateAnalyData(lists);
        }
    }

    /**
     * 同步存储事件
     */
    public void saveEvent(Context context, EventData eventData) {
        // The queued events move to failEvents, so a later call does not store them again.
        failEvents.addAll(eventList);
        eventList.clear();
        if (eventData != null) {
            failEvents.add(eventData);
        }
        // Writes the whole accumulated list each time, replacing whatever was stored before.
        String failData = JSON.toJSONString(failEvents);
        SPUtilFailEvent.putData(context, failData);
    }

    /**
     * 发送事件列表
     */
    public void sendMessage(List<EventData> datas) {
        // Sent at once as one batch, without going through the time window.
        generateAnalyData(datas);
    }
}
