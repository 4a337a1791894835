/*
 * Holds the settings that AnalyzeAgent.init needs, built with a fluent Builder whose setters each
 * return the builder so calls chain up to build. Fields left unset stay null, and debug stays
 * false.
 */
package com.galnovel.data.analyze_lib;

import android.content.Context;

/**
 * 统计库的基本信息
 *
 */
public class AnalyzelibConfiguration {

    /**
     * Application context taken by the Builder. It is used for preferences, package info and
     * system services.
     */
    public Context context;

    public String app_server_version;

    public String app_id; //产品唯一id

    public String app_name; //app名称

    public String app_identifier; //app包名

    public String app_channel; //app渠道

    /**
     * When true, payloads are logged and written to a file instead of being sent.
     */
    public boolean isDebug;

    /**
     * Copies every builder field, so the same builder can go on to build another configuration.
     */
    public AnalyzelibConfiguration(Builder builder) {
        this.context = builder.context;
        this.app_name = builder.app_name;
        this.app_identifier = builder.app_identifier;
        this.app_server_version = builder.app_server_version;
        this.app_channel = builder.app_channel;
        this.app_id = builder.app_id;
        this.isDebug = builder.isDebug;
    }

    public static class Builder {

        private Context context;

        private String app_id; //产品唯一id

        private String app_name; //app名称

        private String app_identifier; //app包名

        private String app_channel; //app渠道

        private String app_server_version;

        private boolean isDebug;

        public Builder(Context context) {
            // Stores the application context instead of the one passed in, so an activity passed
            // here is not kept for as long as the configuration lives.
            this.context = context.getApplicationContext();
        }

        public Builder app_channel(String app_channel) {
            this.app_channel = app_channel;
            return this;
        }

        public Builder app_id(String app_id) {
            this.app_id = app_id;
            return this;
        }

        public Builder app_identifier(String app_identifier) {
            this.app_identifier = app_identifier;
            return this;
        }

        public Builder app_name(String app_name) {
            this.app_name = app_name;
            return this;
        }

        public Builder app_server_version(String app_server_version) {
            this.app_server_version = app_server_version;
            return this;
        }

        public Builder debugEnable(boolean isOpen){
            this.isDebug = isOpen;
            return this;
        }

        public AnalyzelibConfiguration build() {
            return new AnalyzelibConfiguration(this);
        }
    }


}
