// Stand-in for the Umeng push SDK: the callback that receives the device token after PushAgent.enable.
package com.umeng.message;

public interface IUmengRegisterCallback {
    public void onRegistered(String registrationId);
}
