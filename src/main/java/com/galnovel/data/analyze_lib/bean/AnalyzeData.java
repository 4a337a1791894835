package com.galnovel.data.analyze_lib.bean;

import java.util.List;

/**
 * One upload: the common device and app values, and the batch of events.
 */
public class AnalyzeData {
    public CommonData common;
    public List<EventData> events;
}
