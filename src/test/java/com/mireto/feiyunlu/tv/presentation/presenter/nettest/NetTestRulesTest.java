/*
 * Tests how NetTestManager chooses between its two lines. choice sets both measured lines on the
 * singleton and reports what a listener hears. The listener is called as soon as it is set, and
 * clearing it afterwards stops it from hearing later results.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.nettest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the ping test picks the default push line from what it measured. */
@RunWith(RobolectricTestRunner.class)
public class NetTestRulesTest {

    /** The line reported for the two measured lines (loss %, delay ms), null for none, "unheard" when no report comes. */
    static String choice(int qiniuLoss, int qiniuDelay, int ksyunLoss, int ksyunDelay) {
        NetTestManager manager = NetTestManager.getInstance();
        manager.qiniuLine = new SLineBean("qiniu", "qiniu-line.example", qiniuLoss, qiniuDelay, true);
        manager.ksyunLine = new SLineBean("ksyun", "ksyun-line.example", ksyunLoss, ksyunDelay, true);
        // Stays "unheard" if the listener is never called.
        final String[] chosen = {"unheard"};
        // a listener set after the pings have finished hears the result at once
        manager.setOnNetTestListener(new NetTestManager.OnNetTestListener() {
            @Override
            public void onCheckFinish(String serverName) {
                chosen[0] = serverName;
            }
        });
        manager.setOnNetTestListener(null);
        return chosen[0];
    }

    @Test
    public void lowerLossWinsThenLowerDelay() {
        // Lower loss wins first: 0 beats 25 even with a delay of 80 against 10. With equal loss of
        // 0, the delay of 10 beats 80.
        assertEquals("ksyun", choice(25, 10, 0, 80));
        assertEquals("qiniu", choice(0, 80, 25, 10));
        assertEquals("qiniu", choice(0, 10, 0, 80));
        assertEquals("ksyun", choice(0, 80, 0, 10));
    }

    /** Two lines that measure the same (as both do when the ping can't run) choose none, and say so. */
    @Test
    public void aTieChoosesNoLine() {
        // Equal loss and delay on both lines give null, not either name.
        assertNull(choice(100, 0, 100, 0));
    }
}
