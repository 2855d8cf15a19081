/*
 * Tests the guards and failure paths of the earnings screens with the shared EarningScreens
 * helpers. It covers hub rows that need the hub's data, the card form's field checks in order,
 * withdrawal and exchange limits, and paging of the three record lists. pagedOnce drives
 * ResultsListView's scroll callback by hand, fires it twice, then waits real time, so a page
 * requested twice would show up as surplus rows. gift pushes a room message through the backend,
 * raising the coins that a later exchange reads.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.widgets.ResultsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** The checks, error routes and paging the earnings screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class EarningRulesTest extends EarningScreens {

    @Test
    public void withoutTheHubsDataItsGatedRowsDoNothing() {
        // Offline before the hub opens, so its load fails and leaves it without data.
        setNetwork(false);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.startMineEarningActivity(home);
        MineEarningActivity2 hub = next(home);
        // Waits until the failed load has closed its loading dialog.
        TestBackend.await(() -> !loadingShown());
        for (int row : new int[]{R.id.apply_sign, R.id.yesterday_layout, R.id.yesterday_receive, R.id.recharge_apply,
                R.id.mine_rank, R.id.anchor_rule}) {
            hub.findViewById(row).performClick();
            // Each of these rows needs the hub's data, so it starts nothing.
            assertNull(shadowOf(hub).getNextStartedActivity());
        }
        // These two rows open their screens even without the hub's data.
        open(hub, R.id.onlive_time, OnliveTimeActivity.class);
        open(hub, R.id.mine_receive, MyReceivePresentActivity.class);
        // the earnings detail opens, and shows its empty view when its own load fails too
        MyShouyiActivity detail = screen(hub, R.id.mine_rest_cost);
        TestBackend.await(() -> detail.findViewById(R.id.tv_noperson).getVisibility() == View.VISIBLE);
        // With the detail's own load failed, its list is hidden in favour of the empty view.
        assertEquals(View.GONE, detail.findViewById(R.id.shouyi_listview).getVisibility());
    }

    @Test
    public void cardFormChecksItsFieldsInOrderBeforeSending() {
        BindYinCardActivity bind = start(tapWithdraw(screen(openHub(false), R.id.recharge_apply)));
        // Waits for the form's card-info load, so its reply cannot refill the fields between
        // steps.
        TestBackend.await(() -> !loadingShown());
        // Each step holds the holder, card and repeated card, then the expected toast. The checks
        // run holder first, then both card fields non-empty, then equality. The last step's "
        // 6225" and "6225 " pass equality, so spaces at the ends are ignored, and stop at the
        // missing photos.
        String[][] steps = {{"", "", "", "请填写开户人"}, {"张三", "", "", "请填写银行卡卡号"}, {"张三", "", "6225", "请填写银行卡卡号"},
                {"张三", "6225", "", "请填写银行卡卡号"}, {"张三", "6225", "6226", "银行卡卡号不一致"}, {"张三", " 6225", "6225 ", "请上传身份证"}};
        for (String[] step : steps) {
            ((EditText) bind.findViewById(R.id.card_account)).setText(step[0]);
            ((EditText) bind.findViewById(R.id.card)).setText(step[1]);
            ((EditText) bind.findViewById(R.id.card2)).setText(step[2]);
            bind.findViewById(R.id.tv_bind).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // No step sent the form, so it is still open.
        assertFalse(bind.isFinishing());
    }

    @Test
    public void withdrawalNeedsRealNameAndIsOncePerMonth() throws Exception {
        RechargeApplyActivity apply = screen(openHub(false), R.id.recharge_apply);
        // The card is submitted and approved, but the user has no real-name flag yet.
        fillAndSubmit(start(tapWithdraw(apply)), "张三", "6225880112345678");
        server.reviewCard(user.getUser_id(), true, "");

        // The button opens no screen; the server's refusal arrives as a toast.
        assertNull(tapWithdraw(apply));
        TestBackend.await(() -> "请先完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
        server.userById(user.getUser_id()).identity_auth = 1;
        // This tap sends the withdrawal, without waiting for its answer.
        tapWithdraw(apply);
        // a tap while the withdrawal is on its way sends nothing
        apply.findViewById(R.id.btn_iknow).performClick();
        // No loading dialog shows, which confirms the repeated tap sent no request.
        assertFalse(loadingShown());
        TestBackend.await(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        tapWithdraw(apply);
        // A second withdrawal in the same month is refused.
        TestBackend.await(() -> "本月已申请过提现".equals(ShadowToast.getTextOfLatestToast()));
        // The first withdrawal took the whole balance.
        assertEquals("0.00元", money());
    }

    @Test
    public void exchangeIsOncePerMonth() {
        MyReceivePresentActivity gifts = screen(openHub(false), R.id.mine_receive);
        awaitRows(gifts, R.id.receive_listview, 3);
        // The first exchange takes 6000 of the 7660 coins, leaving 1660.
        exchange(gifts);
        TestBackend.await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        // The await below shows this gift adding 5000 coins: 1660 + 5000 = 6660.
        gift(7, 1);
        MyReceivePresentActivity again = screen(openHub(false), R.id.mine_receive);
        TestBackend.await(() -> text(again, R.id.feiyunbi_text).startsWith("我的飞云币6660个"));
        exchange(again);
        // Enough coins now, but the second exchange of the month is refused by the server.
        TestBackend.await(() -> "每月只能兑换一次".equals(ShadowToast.getTextOfLatestToast()));
        // The balance keeps only the first exchange: 276.50 + 3.
        assertEquals("279.50元", money());
    }

    @Test
    public void pagedListsLoadEachFurtherPageOnce() {
        // Each month adds one past exchange of 2000 coins and one withdrawal of 10, 31 days apart,
        // going back 22 × 31 = 682 days.
        for (int month = 1; month <= 22; month++) {
            server.addPastExchange(user.getUser_id(), daysAgo(31 * month) + " 12:00:00", 2000);
            server.addPastWithdrawal(user.getUser_id(), daysAgo(31 * month) + " 12:00:00", 10);
        }
        MyReceivePresentActivity gifts = screen(openHub(false), R.id.mine_receive);
        // the data file's three gifts and the coins each past exchange took
        ListAdapter rows = pagedOnce(gifts, R.id.receive_listview, 25);
        // The third row is the oldest gift, nine days back, above every past debit.
        assertEquals("[" + daysAgo(9) + " 20:15:00, +2000币]", row(gifts, rows, 2).toString());
        // The last row is the oldest exchange.
        assertEquals("[" + daysAgo(31 * 22) + " 12:00:00, -2000币]", row(gifts, rows, 24).toString());

        ExchageRecordActivity exchanges = screen(gifts, R.id.exchange_record);
        // Only the 22 past exchanges: no exchange was made in this test.
        rows = pagedOnce(exchanges, R.id.record_listview, 22);
        assertEquals("[" + daysAgo(31 * 22) + " 12:00:00, 2000虚拟币兑换1元]", row(exchanges, rows, 21).toString());

        // The withdrawal records are reached from the withdrawal screen.
        RechargeRecoredActivity withdrawals = screen(screen(openHub(false), R.id.recharge_apply), R.id.recharge_require);
        rows = pagedOnce(withdrawals, R.id.record_listview, 22);
        assertEquals("[" + daysAgo(31 * 22) + " 12:00:00, 兑换10.00元]", row(withdrawals, rows, 21).toString());
    }

    /** A list's first page of 20, then the rest: scrolled to the end, then stopped there once more while the next page is on its way. */
    private static ListAdapter pagedOnce(Activity screen, int listId, int total) {
        ResultsListView list = (ResultsListView) screen.findViewById(listId);
        // Waits until the first page has loaded.
        ListAdapter rows = awaitRows(screen, listId, 20);
        // Exactly 20 rows at first, which is the page size.
        assertEquals(20, rows.getCount());
        // While more may come, the footer shows the loading text.
        assertEquals("正在加载...", footer(list));
        // Moves the selection near the end; the list's count includes its header and footer. The
        // idle that follows lets the layout settle.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Two idle scroll states in a row: the second arrives while the first page request is
        // still pending and must not send another.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Waits until the footer reports that nothing more remains.
        TestBackend.await(() -> "没有更多了".equals(footer(list)));
        // time for a second answer, had the page been asked for twice
        try {
            // Real time, since the backend answers on its own thread; the idle afterwards runs any
            // reply that arrived.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // An exact count: a duplicate page would add surplus rows.
        assertEquals(total, rows.getCount());
        return rows;
    }

    /** A viewer's gift to the user's room, as the chat server counts it. */
    private void gift(int propId, int quantity) {
        // LinkedHashMap keeps the keys in insertion order in the message.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", 3);
        m.put("user_id", "20001");
        m.put("user_nick", "路人甲");
        m.put("prop_id", String.valueOf(propId));
        m.put("quantity", quantity);
        // Delivered by the backend to the test user's room.
        server.sendToRoom(user.getUser_id(), m);
    }

    /**
     * Taps exchange and confirms, without waiting for the result.
     */
    private static void exchange(MyReceivePresentActivity gifts) {
        gifts.findViewById(R.id.exchange).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes_common).performClick();
    }

    private static String footer(ResultsListView list) {
        // The footer is the adapter's last item; its first text is the status line.
        return texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).get(0);
    }
}
