/*
 * Tests the earnings hub and each screen its rows open, reaching every screen by clicks as a user
 * would, against the per-test backend and user that EarningScreens sets up. Every asserted value
 * comes from that user's seeded server data: yesterday's income, the balance, the ranking, the
 * live sessions and the gift records. Some steps change server state that later steps read: an
 * exchange or a withdrawal changes the balance a freshly opened hub shows. Card reviews pushed
 * through server.reviewCard decide which screen the withdrawal button opens next. Dates in rows
 * are built with daysAgo, so they match whatever day the test runs.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.widgets.pickview.lib.WheelView;
import com.mireto.feiyunlu.tv.presentation.model.dto.NewMineEarningDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The earnings screens, each opened as the program opens it: home's earnings entry, then the hub's rows. */
@RunWith(RobolectricTestRunner.class)
public class EarningJobsTest extends EarningScreens {

    @Test
    public void hubShowsYesterdayTheBalanceAndTheServersRedDots() {
        // With true, home's red-dot check runs first, so the hub starts with the dots the server
        // reports.
        MineEarningActivity2 hub = openHub(true);
        assertEquals("120.00", text(hub, R.id.yesterday_yuan));
        assertEquals("5000", text(hub, R.id.yesterday_feiyunbi));
        assertEquals("276.50元", text(hub, R.id.my_yu_cost));
        for (int dot : new int[]{R.id.rank_tips, R.id.receive_tips, R.id.rest_cost_tips}) {
            assertEquals(View.VISIBLE, hub.findViewById(dot).getVisibility());
        }

        // open checks the target class and returns its intent; this row passes its description
        // text from the hub's loaded data as an extra.
        assertEquals("签约主播每月按时长与收益发放底薪", open(hub, R.id.apply_sign, ApplySignActivity.class).getStringExtra("qyDesc"));
        open(hub, R.id.yesterday_layout, MyShouyiActivity.class);
        open(hub, R.id.yesterday_receive, MyReceivePresentActivity.class);
        // The withdrawal screen receives the whole earnings DTO; its money is the balance without
        // the unit.
        assertEquals("276.50", ((NewMineEarningDto) open(hub, R.id.recharge_apply, RechargeApplyActivity.class)
                .getSerializableExtra("NewMineEarningDto")).getMoney());
        assertEquals("排行每日更新", open(hub, R.id.mine_rank, AnchorRankActivity.class).getStringExtra("topDesc1"));
        assertEquals("收到的礼物按价值折算为虚拟币", open(hub, R.id.anchor_rule, SignAnchorRuleActivity.class).getStringExtra("anchorDesc"));
        open(hub, R.id.onlive_time, OnliveTimeActivity.class);
        open(hub, R.id.mine_receive, MyReceivePresentActivity.class);
        // Opening the income detail hides all three dots on this same hub instance.
        MyShouyiActivity detail = screen(hub, R.id.mine_rest_cost);
        for (int dot : new int[]{R.id.rank_tips, R.id.receive_tips, R.id.rest_cost_tips}) {
            assertEquals(View.GONE, hub.findViewById(dot).getVisibility());
        }

        // the income has now been seen: the server's next check leaves only that dot off
        awaitRows(detail, R.id.shouyi_listview, 5);
        MineEarningActivity2 later = openHub(true);
        // After a fresh red-dot check, only the income dot stays off while the rank dot shows
        // again: only the income view was recorded.
        assertEquals(View.GONE, later.findViewById(R.id.rest_cost_tips).getVisibility());
        assertEquals(View.VISIBLE, later.findViewById(R.id.rank_tips).getVisibility());
    }

    @Test
    public void anchorRankingOfYesterdayThenOfAPickedDay() {
        // false skips the red-dot check, since this test does not read the dots.
        AnchorRankActivity rank = screen(openHub(false), R.id.mine_rank);
        assertEquals("排行每日更新", text(rank, R.id.rank_text));
        ListAdapter rows = awaitRows(rank, R.id.rank_listview, 5);
        // title, the user's own row, then the list: the user is first yesterday with the rocket (5000)
        assertEquals("[1, 主播小明, 5000]", row(rank, rows, 1).toString());
        // Below the user's own row, list entries carry no rank number; places one to three show as
        // medal backgrounds instead.
        assertEquals("[, 主播小明, 5000]", row(rank, rows, 2).toString());
        assertEquals("[, 夜猫主播, 1200]", row(rank, rows, 3).toString());
        assertEquals("[, 游戏达人, 450]", row(rank, rows, 4).toString());
        // medal compares drawable constant states, so each place must use exactly the gold, silver
        // or bronze mipmap named.
        assertTrue(medal(rank, rows, 2, R.mipmap.ico_jinpai) && medal(rank, rows, 3, R.mipmap.ico_yinpai)
                && medal(rank, rows, 4, R.mipmap.ico_tongpai));

        // two days ago (flowers, 660): picked on the wheels, sent as y-M-d
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -2);
        // The wheels take offsets: the year counts from 2016, the month is zero-based like
        // Calendar's, and the day is one less than the day of the month.
        rank.findViewById(R.id.choose_time_layout).performClick();
        ((WheelView) rank.findViewById(R.id.pickerview_year)).setCurrentItem(day.get(Calendar.YEAR) - 2016);
        ((WheelView) rank.findViewById(R.id.pickerview_month)).setCurrentItem(day.get(Calendar.MONTH));
        ((WheelView) rank.findViewById(R.id.pickerview_day)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
        rank.findViewById(R.id.pickerview_submit).performClick();
        // The date text is not zero-padded: for the 2nd of March the view shows Y-3-2, where
        // daysAgo would give Y-03-02.
        assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH), text(rank, R.id.tv_date));
        // Polls the first ranked row until it holds 660, because the picked day's reply replaces
        // the rows asynchronously.
        TestBackend.await(() -> row(rank, list(rank, R.id.rank_listview), 1).contains("660"));
        // yesterday's other anchors are not ranked on that day
        assertEquals("[1, 主播小明, 660]", row(rank, list(rank, R.id.rank_listview), 1).toString());
        // Three rows: the title, the user's own row and the single anchor ranked that day.
        assertEquals(3, list(rank, R.id.rank_listview).getCount());

        RankRuleActivity rules = screen(rank, R.id.rank_rule);
        assertEquals("昨日主播收益排行", text(rules, R.id.tv_rechage_apply));
    }

    @Test
    public void signedAnchorRulesAndTheSigningApplicationsQQLink() {
        MineEarningActivity2 hub = openHub(false);
        SignAnchorRuleActivity rules = screen(hub, R.id.anchor_rule);
        assertEquals("收到的礼物按价值折算为虚拟币", text(rules, R.id.anchor_text));
        // Both rule screens show text that the hub passes on from its loaded data, checked here on
        // the screens themselves.
        ApplySignActivity apply = screen(hub, R.id.apply_sign);
        assertEquals("签约主播每月按时长与收益发放底薪", text(apply, R.id.tv_sign_anchor));
        // The button starts an external intent whose data is a link carrying a URL-encoded
        // address; only its fixed prefix is checked.
        apply.findViewById(R.id.btn_iknow).performClick();
        assertTrue(shadowOf(apply).getNextStartedActivity().getDataString()
                .startsWith("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3F"));
    }

    @Test
    public void liveDurationAndAReloadByTapAfterAFailure() {
        MineEarningActivity2 hub = openHub(false);
        // Offline before the screen opens, so its first load fails and shows the tap-to-reload
        // text.
        setNetwork(false);
        OnliveTimeActivity time = screen(hub, R.id.onlive_time);
        TestBackend.await(() -> text(time, R.id.today_time_text).startsWith("加载失败"));
        assertEquals("加载失败,点击重新加载", text(time, R.id.month_time_text));

        setNetwork(true);
        // Tapping today's row reloads, now with the network back.
        time.findViewById(R.id.today_time).performClick();
        TestBackend.await(() -> text(time, R.id.today_time_text).endsWith("分钟"));
        // data file: 23:30-00:45 across midnight two days ago, 20:00-22:30 yesterday
        assertEquals("0小时0分钟", text(time, R.id.today_time_text));
        // Yesterday gets 20:00-22:30 (2h30) plus the 00:00-00:45 part of the session that crossed
        // midnight (45 min), giving 3h15.
        assertEquals("3小时15分钟", text(time, R.id.yesterday_time_text));
        int dom = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The month adds the 23:30-00:00 half hour from two days ago only when both days fall in
        // this month: on the 3rd or later, 3h15 + 30 min = 3h45; on the 2nd, only yesterday's
        // 3h15; on the 1st, neither day is in the month, giving 0.
        assertEquals(dom >= 3 ? "3小时45分钟" : dom == 2 ? "3小时15分钟" : "0小时0分钟", text(time, R.id.month_time_text));
    }

    @Test
    public void earningsDetailInYesterdayAndHistorySections() {
        MyShouyiActivity detail = screen(openHub(false), R.id.yesterday_layout);
        // Five rows: two section headers, each followed by its entries.
        ListAdapter rows = awaitRows(detail, R.id.shouyi_listview, 5);
        assertEquals("[昨日]", row(detail, rows, 0).toString());
        // Amounts show two decimals with a leading plus sign.
        assertEquals("[签约底薪, " + daysAgo(1) + ", +120.00人民币]", row(detail, rows, 1).toString());
        assertEquals("[历史记录]", row(detail, rows, 2).toString());
        // Entries older than yesterday fall under the history header, newest first.
        assertEquals("[礼物分成, " + daysAgo(3) + ", +36.50人民币]", row(detail, rows, 3).toString());
        assertEquals("[签约底薪, " + daysAgo(31) + ", +120.00人民币]", row(detail, rows, 4).toString());
    }

    @Test
    public void receivedGiftsExchangeAndTheExchangeRecords() {
        MyReceivePresentActivity gifts = screen(openHub(false), R.id.mine_receive);
        ListAdapter rows = awaitRows(gifts, R.id.receive_listview, 3);
        // 6000 is the largest multiple of 2000 not above 7660; at the rate the records show (6000
        // coins give 3, 2000 give 1), it is worth 3 yuan.
        assertEquals("我的飞云币7660个，可兑换6000个", text(gifts, R.id.feiyunbi_text));
        assertEquals("3元", text(gifts, R.id.yuan));
        assertEquals("(累计收益:7660飞云币)", text(gifts, R.id.leiji_shouyi));
        // Newest first: yesterday's 22:30 gift of 5000 coins heads the list.
        assertEquals("[" + daysAgo(1) + " 22:30:00, +5000币]", row(gifts, rows, 0).toString());

        gifts.findViewById(R.id.exchange).performClick();
        // Confirms the exchange in the dialog the button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes_common).performClick();
        // Waits for the coin text to refresh with the remaining 7660 - 6000 = 1660.
        TestBackend.await(() -> text(gifts, R.id.feiyunbi_text).contains("1660"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我的飞云币1660个，可兑换0个", text(gifts, R.id.feiyunbi_text));
        // The exchange itself appears as a debit row at the top of the list.
        assertEquals("-6000币", row(gifts, list(gifts, R.id.receive_listview), 0).get(1));
        // The balance grows by the 3 yuan received: 276.50 + 3 = 279.50.
        assertEquals("279.50元", money());

        // below 2000 the screen refuses by itself
        gifts.findViewById(R.id.exchange).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes_common).performClick();
        // The toast is read at once, with no await, because no request is sent.
        assertEquals("不能兑换少于2000的飞云币", ShadowToast.getTextOfLatestToast());

        ExchageRecordActivity records = screen(gifts, R.id.exchange_record);
        ListAdapter exchanges = awaitRows(records, R.id.record_listview, 1);
        assertEquals("6000虚拟币兑换3元", row(records, exchanges, 0).get(1));
        // Only this exchange exists, so the record list has a single row.
        assertEquals(1, exchanges.getCount());
    }

    @Test
    public void withdrawalFollowsTheCardThenIsRecorded() throws Exception {
        RechargeApplyActivity apply = screen(openHub(false), R.id.recharge_apply);
        assertEquals("276.50元", text(apply, R.id.my_cost));
        // The figure matches 276.50 × 0.95 = 262.675, rounded to cents.
        assertEquals("提现申请（税后262.68元）", text(apply, R.id.btn_iknow));

        // With no card on record, the button opens the card form.
        BindYinCardActivity bind = start(tapWithdraw(apply));
        fillAndSubmit(bind, "张三", "6225880112345678");
        // A card under review makes the button open the status screen.
        assertEquals(BindCardSuccessActivity.class.getName(), tapWithdraw(apply).getComponent().getClassName());
        server.reviewCard(user.getUser_id(), false, "照片不清晰");
        // A refused card still leads to the status screen, where the reason is shown.
        assertEquals(BindCardSuccessActivity.class.getName(), tapWithdraw(apply).getComponent().getClassName());

        server.reviewCard(user.getUser_id(), true, "");
        // Sets the real-name flag directly on the server's user; the rules test shows that a
        // withdrawal without it is refused.
        server.userById(user.getUser_id()).identity_auth = 1;
        // Null: once the card has passed, the button opens nothing and sends the withdrawal
        // instead.
        assertNull(tapWithdraw(apply));
        TestBackend.await(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The whole balance was withdrawn.
        assertEquals("0.00元", money());

        RechargeRecoredActivity records = screen(apply, R.id.recharge_require);
        ListAdapter rows = awaitRows(records, R.id.record_listview, 1);
        assertEquals("兑换276.50元", row(records, rows, 0).get(1));
        // The record's time begins with today's date.
        assertTrue(row(records, rows, 0).get(0).startsWith(daysAgo(0)));
    }

    @Test
    public void bankCardBindingReviewAndResubmission() throws Exception {
        RechargeApplyActivity apply = screen(openHub(false), R.id.recharge_apply);
        BindYinCardActivity bind = start(tapWithdraw(apply));
        // Waits for the form's card-info load to finish, so its dialog cannot interfere with the
        // picker.
        TestBackend.await(() -> !loadingShown());

        // Option index 5 on the bank wheel selects the bank asserted below.
        bind.findViewById(R.id.bank_choose).performClick();
        ((WheelView) bind.findViewById(R.id.pickerview_options1)).setCurrentItem(5);
        bind.findViewById(R.id.pickerview_submit).performClick();
        assertEquals("招商银行", text(bind, R.id.tv_bank));
        fillAndSubmit(bind, "张三", "6225880112345678");
        // Submitting starts the status screen and finishes the form.
        BindCardSuccessActivity status = next(bind);
        assertTrue(bind.isFinishing());
        // One uploaded file for each of the two photo slots.
        assertEquals(2, server.uploadDir().list().length);
        TestBackend.await(() -> text(status, R.id.person).contains("张三"));
        // The under-review layout shows right after submission.
        assertEquals(View.VISIBLE, status.findViewById(R.id.checking_layout).getVisibility());
        assertEquals("收款卡号: 6225880112345678", text(status, R.id.card_number));
        assertEquals("收款银行: 招商银行", text(status, R.id.card_name));

        server.reviewCard(user.getUser_id(), false, "照片不清晰");
        // After the refusal, the button opens the status screen again, now showing the reason.
        BindCardSuccessActivity refused = start(tapWithdraw(apply));
        TestBackend.await(() -> refused.findViewById(R.id.not_checking_layout).getVisibility() == View.VISIBLE);
        assertEquals("失败原因：照片不清晰", text(refused, R.id.error_text));

        // The resubmit icon opens the form again and closes the status screen.
        BindYinCardActivity again = screen(refused, R.id.recommit_iv);
        assertTrue(refused.isFinishing());
        // The reopened form fills in the previous card number from the server.
        TestBackend.await(() -> "6225880112345678".equals(text(again, R.id.id_yin_card_info_tv)));
        fillAndSubmit(again, "张三", "6225880187654321");
        // The resubmitted number is shown, back under review.
        BindCardSuccessActivity review = next(again);
        TestBackend.await(() -> text(review, R.id.card_number).endsWith("87654321"));
        assertEquals(View.VISIBLE, review.findViewById(R.id.checking_layout).getVisibility());

        server.reviewCard(user.getUser_id(), true, "");
        // An approved card makes the button open no screen, so the status screen is rebuilt from
        // the earlier intent.
        BindCardSuccessActivity passed = start(review.getIntent());
        TestBackend.await(() -> text(passed, R.id.person).contains("张三"));
        // After approval, neither the under-review nor the refused layout shows.
        assertEquals(View.GONE, passed.findViewById(R.id.checking_layout).getVisibility());
        assertEquals(View.GONE, passed.findViewById(R.id.not_checking_layout).getVisibility());
    }
}
