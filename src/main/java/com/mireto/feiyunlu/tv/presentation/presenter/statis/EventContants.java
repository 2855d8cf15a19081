package com.mireto.feiyunlu.tv.presentation.presenter.statis;

public class EventContants {
    
    /**
     * Click to register - data
     */
    public static final String REGISTERED_DATA_CLICK = "RegisteredDataClick";
    /**
     * Click to register - data - describe
     */
    public static final String REGISTERED_DATA_CLICK_DESCRIBE = "填写资料";
    /**
     * Click to register - data - Data KEY
     */
    public static final String REGISTERED_DATA_CLICK_DATA_KEY = "RegisteredDataClickDataKey";
    
    /**
     * SMS Data Click
     */
    public static final String SMSCLICK = "SmsClick";
    /**
     * SMS Data Click Data Key
     */
    public static final String SMS_DATA_CLICK_DATA_KEY = "SmsClickDataKey";
    /**
     * SMS Data Click Describe
     */
    public static final String SMS_DATA_CLICK_DESCRIBE = "短信码填写";
    
    /**
     * Registered button - click
     */
    public static final String REGISTERED_BUTTON_CLICK = "RegisteredButtonClick";
    /**
     * Registered button - click - describe
     */
    public static final String REGISTERED_BUTTON_CLICK_DESCRIBE = "注册点击量";
    /**
     * Registered button - click - Data KEY
     */
    public static final String REGISTERED_BUTTON_CLICK_DATA_KEY = "RegisteredButtonClickDataKey";
    
    /**
     * Modify password - Click
     */
    public static final String MODIFY_PASSWORD_CLICK = "ModifyPasswordClick";
    /**
     * Modify password - Click - Describe
     */
    public static final String MODIFY_PASSWORD_CLICK_DESCRIBE = "修改密码点击";
    /**
     * Modify password - Click - Data KEY
     */
    public static final String MODIFY_PASSWORD_CLICK_DATA_KEY = "ModifyPasswordClickDataKey";
    
    /**
     * Modify password - success
     */
    public static final String MODIFY_PASSWORD_SUCCESS = "ModifyPasswordSuccess";
    /**
     * Modify password - success - describe
     */
    public static final String MODIFY_PASSWORD_SUCCESS_DESCRIBE = "修改密码成功";
    /**
     * Modify password - success - Data KEY
     */
    public static final String MODIFY_PASSWORD_SUCCESS_DATA_KEY = "ModifyPasswordSuccesskDataKey";
    
    /**
     * login - Tripartite clicks
     */
    public static final String LOGIN_TRIPARTITE_CLICK = "LoginTripartiteClick";
    /**
     * login - Tripartite clicks  - describe
     */
    public static final String LOGIN_TRIPARTITE_CLICK_DESCRIBE = "三方登录/注册点击量";
    /**
     * login - Tripartite clicks  - Data KEY
     */
    public static final String LOGIN_TRIPARTITE_CLICK_DATA_KEY = "LoginTripartiteClickDataKey";
    
    /**
     * Binding phone - clicks
     */
    public static final String BINDING_PHONE_CLICK = "BindingPhoneClick";
    /**
     * Binding phone - clicks - describe
     */
    public static final String BINDING_PHONE_CLICK_DESCRIBE = "绑定手机点击";
    /**
     * Binding phone - clicks - Data KEY
     */
    public static final String BINDING_PHONE_CLICK_DATA_KEY = "BindingPhoneClickDataKey";
    
    /**
     * Binding phone - success
     */
    public static final String BINDING_PHONE_SUCCESS = "BindingPhoneSuccess";
    /**
     * Binding phone - success - describe
     */
    public static final String BINDING_PHONE_SUCCESS_DESCRIBE = "绑定手机成功";
    /**
     * Binding phone - success - Data KEY
     */
    public static final String BINDING_PHONE_SUCCESS_DATA_KEY = "BindingPhoneSuccessDataKey";    
    
    /**
     * click of the login registration
     */
    public static final String LOGIN_REGISTERED_CLICK = "LoginRegisteredClick";
    /**
     * login registration click describe
     */
    public static final String LOGIN_REGISTERED_CLICK_DESCRIBE = "登录→注册按钮点击量";
    /**
     * login registration - click - Data KEY
     */
    public static final String LOGIN_REGISTERED_CLICK_DATA_KEY = "LoginRegisteredClickDataKey";
    /**
     * login retrieve password - click
     */
    public static final String LOGIN_PASSWORD_CLICK = "LoginPasswordClick";
    /**
     * login retrieve password - click - describe
     */
    public static final String LOGIN_PASSWORD_CLICK_DESCRIBE = "登录→找回密码点击量";
    /**
     * login retrieve password - click - Data KEY
     */
    public static final String LOGIN_PASSWORD_CLICK_DATA_KEY = "LoginPasswordClickDataKey";
    
    /**
     * live broadcast start clicks
     */
    public static final String LIVE = "LiveClick";
    /**
     * live broadcast start clicks - describe
     */
    public static final String LIVE_DESCRIBE = "开启直播点击量";
    /**
     * live broadcast start clicks - Data KEY
     */
    public static final String LIVE_DATA_KEY = "LiveClickDataKey";
    
    /**
     * live broadcast started successfully
     */
    public static final String LIVE_SUCCESS = "LiveSuccess";
    /**
     * live broadcast started successfully - describe
     */
    public static final String LIVE_SUCCESS_DESCRIBE = "开启直播成功";
    /**
     * live broadcast started successfully - Data KEY
     */
    public static final String LIVE_SUCCESS_DATA_KEY = "LiveSuccessDataKey";
    /**
     * number of guard process restarts
     */
    public static final String LIVE_GUARD = "LiveGuard";
    /**
     * number of guard process restarts - description
     */
    public static final String LIVE_GUARD_DESCRIBE = "守护进程重启数";
    /**
     * number of guard process restarts - Data KEY
     */
    public static final String LIVE_GUARD_DATA_KEY = "LiveGuardDataKey";
    
    /**
     * start streaming
     */
    public static final String START_STREAMING = "StartStreaming";
    /**
     * start streaming - description
     */
    public static final String START_STREAMING_DESCRIBE = "开始推流";
    /**
     * start streaming - Data KEY
     */
    public static final String START_STREAMING_DATA_KEY = "StartStreamingDataKey";
    /**
     * finished streaming
     */
    public static final String STOP_STREAMING = "StopStreaming";
    /**
     * finished streaming - description
     */
    public static final String STOP_STREAMING_DESCRIBE = "停止推流";
    /**
     * finished streaming - Data KEY
     */
    public static final String STOP_STREAMING_DATA_KEY = "StopStreamingDataKey";
    /**
     * reconnect is successful
     */
    public static final String RECONNECT_SUCCESS = "ReconnectSuccess";
    /**
     * reconnect is successful description 
     */
    public static final String RECONNECT_SUCCESS_DESCRIBE = "重连成功";
    /**
     * reconnect is successful Data KEY
     */
    public static final String RECONNECT_SUCCESS_DATA_KEY = "ReconnectSuccessDataKey";
    /**
     * start reconnecting
     */
    public static final String START_RECONNECT = "StartReconnect";
    /**
     * start reconnecting - description
     */
    public static final String START_RECONNECT_DESCRIBE = "开始重连";
    
    /**
     * start reconnecting - Data KEY
     */
    public static final String START_RECONNECT_DATA_KEY = "StartReconnectDataKey";
    
    /**
     * reconnect failure
    */
    public static final String RECONNECT_FAILURE = "ReconnectFailure";
    /**
     * reconnect failure description
    */
    public static final String RECONNECT_FAILURE_DESCRIBE = "重连失败";
    /**
     * reconnect is failure Data KEY 
     */
    public static final String RECONNECT_FAILURE_DATA_KEY = "ReconnectFailureDataKey";
    
    /**
     * network disconnected
     */
    public static final String WIFI_OFF = "WifiOff";
    /**
     * network disconnected - description 
     */
    public static final String WIFI_OFF_DESCRIBE = "网络断开";
    /**
     * network disconnected - Data KEY 
     */
    public static final String WIFI_OFF_DATA_KEY = "WifiOffDataKey";
    

    /**
     * Server Connect Error
     */
    public static final String SERVER_ERROR = "ServerError";
    /**
     * Server Connect Error description
     */
    public static final String SERVER_ERROR_DESCRIBE = "服务连接错误";
    /**
     * Server Connect Error Data KEY (shares the reconnect success key)
     */
    public static final String SERVER_ERROR_DATA_KEY = "ReconnectSuccessDataKey";
    /**
     * Internal streaming error
     */
    public static final String EXCEPTION_SERVER_ERROR = "ExceptionError";
    /**
     * Internal streaming error - description
     */
    public static final String EXCEPTION_SERVER_ERROR_DESCRIBE = "推流内部异常";
    /**
     * Internal streaming error - Data KEY
     */
    public static final String EXCEPTION_SERVER_ERROR_DATA_KEY = "ExceptionDataKey";
    /**
     * Left because of an error
     */
    public static final String AWAY_ERROR = "AwayError";
    /**
     * Left because of an error - description
     */
    public static final String AWAY_ERROR_DESCRIBE = "错误离开";
    /**
     * Left because of an error - Data KEY
     */
    public static final String AWAY_ERROR_DATA_KEY = "AwayErrorDataKey";
    /**
     * Failed to send data and started reconnecting
     */
    public static final String SEND_ERROR = "ErrorEendFailed";
    /**
     * Failed to send data and started reconnecting - description
     */
    public static final String SEND_ERROR_DESCRIBE = "发送数据失败 开始重连";
    /**
     * Failed to send data and started reconnecting - Data KEY. 
     */
    public static final String SEND_ERROR_DATA_KEY = "ErrorEendFailedKey";
   
}
