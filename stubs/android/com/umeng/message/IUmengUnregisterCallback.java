// Stand-in for the Umeng push SDK: the callback told when PushAgent.disable has turned push off.
package com.umeng.message;

public interface IUmengUnregisterCallback {
    public void onUnregistered(String registrationId);
}
