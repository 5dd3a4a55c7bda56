/*
 * Posts toasts to the UI thread of the activity that AppActivity stored, so callers on any thread
 * may use it.
 */
package com.velvatro.utils;

import android.widget.Toast;

import com.RGActivity.RGActivityHelper;

public class CommonUtil {
    /** Shows a short toast, on the UI thread. */
    public static void showToast(String text) {
        RGActivityHelper.getCurrentActivity().runOnUiThread(
                () -> Toast.makeText(RGActivityHelper.getContext(), text, Toast.LENGTH_SHORT).show());
    }
}
