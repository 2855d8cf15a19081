/*
 * Static launch helpers that build an explicit Intent for one screen or service of the app, attach
 * any extras under fixed keys, and hand it to the caller's Context or Activity. The key constants
 * and the literal key strings are the contract with the receiving screens, which must read back
 * the same key to get each value. The live-stream path goes through startLiveService, which
 * records the current stream in TagCache before starting LiveService; stopLiveService and
 * stopRestartService stop those services by class alone. Helpers that take an Activity instead of
 * a Context either call startActivityForResult, which only Activity offers, or just require an
 * Activity.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mireto.feiyunlu.tv.module.service.LiveService;
import com.mireto.feiyunlu.tv.module.service.ReStartService;
import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.NewMineEarningDto;
import com.mireto.feiyunlu.tv.presentation.presenter.room.TagCache;
import com.mireto.feiyunlu.tv.presentation.view.activitys.changepassword.ChangePassActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.changepassword.ChangePassInfoActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.AnchorRankActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.ApplySignActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.BindCardSuccessActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.BindYinCardActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.ExchageRecordActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.MineEarningActivity2;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.MyReceivePresentActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.MyShouyiActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.OnliveTimeActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.RankRuleActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.RechargeApplyActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.RechargeKnowActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.RechargeRecoredActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.SignAnchorRuleActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.flash.WelcomeActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.info.LiveInfoActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.login.LoginActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.personcenter.BindNumberInfoActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.personcenter.ChangeNicknameActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.personcenter.PersonInfoActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.realname.RegistRealNameActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.realname.RegistRealNameStatusActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.regist.RegistInfoActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.setting.AboutUsActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.setting.OnliveServiceActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.setting.SpeedTestActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.setting.SystemSettingActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.systemmessage.SystemMessageActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.web.WebActivity;

public class ActivityUtil {

    /**
     * Extra key under which both LiveService and ReStartService receive the LiveScreenDto.
     */
    public static final String LIVE_DATA_KEY = "live_data_key";
    /**
     * Extra key for the LiveScreenDto handed to MainMessageActivity by startMainMessageActivity.
     */
    public static final String ACTIVITY_LIVE_DATA_KEY = "activity_live_data_key";
    /**
     * Extra key for the phone number sent to RegistInfoActivity; the receiver must use this
     * constant, because the stored string is not spelled like the name.
     */
    public static final String PHONE = "pnoneNum";
    /**
     * Extra key for the code sent to RegistInfoActivity; startChangePassInfoActivity writes the
     * same string as a literal.
     */
    public static final String CODE = "code";
    /**
     * One key shared by the close and ween launches, so MainMessageActivity tells them apart only
     * by the value stored under it.
     */
    public static final String ACTIVITY_LIVE_CLOSE_DATA_KEY = "activity_live_close_data_key";
    /**
     * Value stored under ACTIVITY_LIVE_CLOSE_DATA_KEY by startMainMessageActivityByClose.
     */
    public static final String ACTIVITY_LIVE_CLOSE_DATA_VALUE = "close_live";
    /**
     * Value stored under ACTIVITY_LIVE_CLOSE_DATA_KEY by startMainMessageActivityByWeen.
     */
    public static final String ACTIVITY_WEEN_DATA_VALUE = "ween_value";

    /**
     * No extras and no flags; Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity
     * from a non-Activity Context, so callers of flagless helpers like this one should pass an
     * Activity.
     */
    public static void startSpeedTestActivity(Context context) {
        Intent intent = new Intent(context, SpeedTestActivity.class);
        context.startActivity(intent);
    }

    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void startWelcomeActivity(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends the live DTO under ACTIVITY_LIVE_DATA_KEY and adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startMainMessageActivity(Context context, LiveScreenDto liveScreenDto) {
        Intent intent = new Intent(context, MainMessageActivity.class);
        intent.putExtra(ACTIVITY_LIVE_DATA_KEY, liveScreenDto);
        // The flag lets this launch work from a service or application Context, not only from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Carries no DTO, only the close marker, so the receiver sees ACTIVITY_LIVE_CLOSE_DATA_KEY set
     * to ACTIVITY_LIVE_CLOSE_DATA_VALUE.
     */
    public static void startMainMessageActivityByClose(Context context) {
        Intent intent = new Intent(context, MainMessageActivity.class);
        intent.putExtra(ACTIVITY_LIVE_CLOSE_DATA_KEY, ACTIVITY_LIVE_CLOSE_DATA_VALUE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same key as the close launch but with ACTIVITY_WEEN_DATA_VALUE, so the receiver has to
     * compare the value, not just check for the key.
     */
    public static void startMainMessageActivityByWeen(Context context) {
        Intent intent = new Intent(context, MainMessageActivity.class);
        intent.putExtra(ACTIVITY_LIVE_CLOSE_DATA_KEY, ACTIVITY_WEEN_DATA_VALUE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startIndexMainActivity(Context context) {
        Intent intent = new Intent(context, IndexActivity.class);
        context.startActivity(intent);
    }

    public static void startPersonInfoActivity(Context context) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Saves the DTO in TagCache first and also sends it in the intent, so code that reads TagCache
     * and the service itself both see the same stream.
     */
    public static void startLiveService(Context context, LiveScreenDto liveScreenDto) {

        TagCache.getInstance().saveCurrentLiveDto(liveScreenDto);

        Intent intent = new Intent(context, LiveService.class);
        intent.putExtra(LIVE_DATA_KEY, liveScreenDto);
        // Calling startService on a service that is already running delivers another start command
        // to the existing instance instead of creating a second one.
        context.startService(intent);
    }

    public static void startChangeNicknameActivity(Context context) {
        Intent intent = new Intent(context, ChangeNicknameActivity.class);
        context.startActivity(intent);
    }

    /**
     * The DTO is optional here, and unlike startLiveService this does not touch TagCache.
     */
    public static void startRestartService(Context context, LiveScreenDto liveScreenDto) {
        Intent intent = new Intent(context, ReStartService.class);
        // With a null DTO no extra is added, so ReStartService finds nothing under LIVE_DATA_KEY.
        if (liveScreenDto != null) intent.putExtra(LIVE_DATA_KEY, liveScreenDto);
        context.startService(intent);
    }

    /**
     * Stops by class, whatever extras the service was started with; if the service is not running,
     * nothing happens.
     */
    public static void stopRestartService(Context context) {
        Intent intent = new Intent(context, ReStartService.class);
        context.stopService(intent);
    }

    public static void stopLiveService(Context context) {
        Intent intent = new Intent(context, LiveService.class);
        context.stopService(intent);
    }

    /**
     * Passes the phone number under PHONE and the code under CODE.
     */
    public static void startRegistInfoActivity(Context context, String pnoneNum, String code) {
        Intent intent = new Intent(context, RegistInfoActivity.class);
        intent.putExtra(PHONE, pnoneNum);
        intent.putExtra(CODE, code);
        context.startActivity(intent);
    }

    /**
     * 启动 MineEarningActivity2
     */
    public static void startMineEarningActivity(Context context) {
        Intent intent = new Intent(context, MineEarningActivity2.class);
        context.startActivity(intent);
    }

    /**
     * 启动 RankRuleActivity
     */
    public static void startRankRuleActivity(Context context, String topDesc2) {

        // Literal key, not a constant; RankRuleActivity must read the exact string "topDesc2".
        Intent intent = new Intent(context, RankRuleActivity.class);
        intent.putExtra("topDesc2", topDesc2);
        context.startActivity(intent);
    }

    /**
     * 启动 AnchorRankActivity
     */
    public static void startAnchorRankActivity(Context context, String topDesc, String topDesc1) {

        // Two literal keys, "topDesc" and "topDesc1", which AnchorRankActivity must read with the
        // same spelling.
        Intent intent = new Intent(context, AnchorRankActivity.class);
        intent.putExtra("topDesc", topDesc);
        intent.putExtra("topDesc1", topDesc1);
        context.startActivity(intent);
    }

    /**
     * 启动 RechargeApplyActivity
     */
    public static void startRechargeApplyActivity(Context context, NewMineEarningDto newMineEarningDto) {
        Intent intent = new Intent(context, RechargeApplyActivity.class);
        // The earnings DTO travels under the literal key "NewMineEarningDto".
        intent.putExtra("NewMineEarningDto", newMineEarningDto);
        context.startActivity(intent);
    }

    /**
     * 启动 RechargeKnowActivity
     */
    public static void startRechargeKnowActivity(Context context, String tixianDesc) {
        // Literal key "tixianDesc" carries the text for RechargeKnowActivity.
        Intent intent = new Intent(context, RechargeKnowActivity.class);
        intent.putExtra("tixianDesc", tixianDesc);
        context.startActivity(intent);
    }

    /**
     * 启动 SignAnchorRuleActivity
     */
    public static void startSignAnchorRuleActivity(Context context, String anchorDesc) {
        // Literal key "anchorDesc" carries the text for SignAnchorRuleActivity.
        Intent intent = new Intent(context, SignAnchorRuleActivity.class);
        intent.putExtra("anchorDesc", anchorDesc);
        context.startActivity(intent);
    }

    /**
     * 启动 OnliveTimeActivity
     */
    public static void startOnliveTimeActivity(Context context) {
        Intent intent = new Intent(context, OnliveTimeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动 ApplySignActivity
     */
    public static void startApplySignActivity(Context context, String qyDesc) {
        // Literal key "qyDesc" carries the text for ApplySignActivity.
        Intent intent = new Intent(context, ApplySignActivity.class);
        intent.putExtra("qyDesc", qyDesc);
        context.startActivity(intent);
    }

    /**
     * 启动 MyReceivePresentActivity
     */
    public static void startMyReceivePresentActivity(Context context) {
        Intent intent = new Intent(context, MyReceivePresentActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动 BindCardSuccessActivity
     */
    public static void startBindCardSuccessActivity(Context context) {
        Intent intent = new Intent(context, BindCardSuccessActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动 BindYinCardActivity
     */
    public static void startBindYinCardActivity(Context context) {
        Intent intent = new Intent(context, BindYinCardActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动 MyShouyiActivity
     */
    public static void startMyShouyiActivity(Context context) {
        Intent intent = new Intent(context, MyShouyiActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动 ExchageRecordActivity
     */
    public static void startExchageRecordActivity(Context context) {
        Intent intent = new Intent(context, ExchageRecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动 RechargeRecoredActivity
     */
    public static void startRechargeRecoredActivity(Context context) {
        Intent intent = new Intent(context, RechargeRecoredActivity.class);
        context.startActivity(intent);
    }

    /**
     * Finishes any instance recorded in the static LiveInfoActivity.instance before launching, so
     * the new screen replaces the recorded one instead of stacking on top of it.
     */
    public static void startLiveInfoActivity(Context context) {
        if (LiveInfoActivity.instance != null) {
            LiveInfoActivity.instance.finish();
        }
        Intent intent = new Intent(context, LiveInfoActivity.class);
        // NEW_TASK lets this run from a non-Activity Context, as the other live-related launches
        // do.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动 BindNumberInfoActivity
     */
    public static void startBindNumberInfoActivityForResult(Activity context, int requestCode) {
        // Needs an Activity for startActivityForResult; requestCode comes back in that Activity's
        // onActivityResult.
        Intent intent = new Intent(context, BindNumberInfoActivity.class);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * 启动 BindNumberInfoActivity
     */
    public static void startBindNumberInfoActivity(Activity context) {
        // Same screen as the result variant, started without expecting a result.
        Intent intent = new Intent(context, BindNumberInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动 OnliveServiceActivity
     */
    public static void startOnliveServiceActivity(Context context) {
        // Adds FLAG_ACTIVITY_NEW_TASK so a non-Activity Context can start it.
        Intent intent = new Intent(context, OnliveServiceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends the URL and title under "key_url" and "key_name"; the result returns to the caller's
     * onActivityResult with requestCode.
     */
    public static void startWebActivityForResult(Activity context, String keyUrl, String keyName, int requestCode) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("key_url", keyUrl);
        intent.putExtra("key_name", keyName);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the result variant, but no result is delivered back.
     */
    public static void startWebActivity(Activity context, String keyUrl, String keyName) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("key_url", keyUrl);
        intent.putExtra("key_name", keyName);
        context.startActivity(intent);
    }

    public static void startSystemMessageActivity(Activity context) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Result variant; requestCode identifies this launch in the caller's onActivityResult.
     */
    public static void startSystemMessageActivityForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startRealNameActivity(Activity context) {
        Intent intent = new Intent(context, RegistRealNameActivity.class);
        context.startActivity(intent);
    }

    public static void startRealNameStatusActivity(Context context) {
        Intent intent = new Intent(context, RegistRealNameStatusActivity.class);
        context.startActivity(intent);
    }

    public static void startAboutUsActivity(Activity context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    public static void startSettingActivity(Activity context) {
        Intent intent = new Intent(context, SystemSettingActivity.class);
        context.startActivity(intent);
    }

    public static void startChangePassActivity(Context context) {
        Intent intent = new Intent(context, ChangePassActivity.class);
        context.startActivity(intent);
    }

    /**
     * The literal "code" equals ActivityUtil.CODE, so the receiver can read it with either one.
     */
    public static void startChangePassInfoActivity(Context context, String code) {
        Intent intent = new Intent(context, ChangePassInfoActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }
}
