/*
 * Sends the share tracking point as a "share" event without parameters.
 */
package com.velvatro.helper;

import java.util.HashMap;

/** The game's tracking points. */
public class RGEventDotHelper {
    public static void do_ModEvent_WechatShare() {
        StatisticsHelper.postEvent("share", new HashMap<>());
    }
}
