/*
 * Tracks activities on one static stack. Pushes add to the top, and popActivity removes the given
 * activity only when it is on top, otherwise leaving the stack unchanged.
 */
package cn.zenvefen.sdk.common;

import android.app.Activity;

import java.util.Stack;

/**
 * @Filename ActivityStackManager.java
 * @Synopsis Activity堆栈管理
 */
public class ActivityStackManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();

    public static boolean isEmpty() {
        return activityStack.empty();
    }

    public static void pushActivity(Activity ac) {
        activityStack.push(ac);
    }

    public static Activity getActivity() {
        // Throws EmptyStackException when the stack is empty, so check isEmpty first.
        return activityStack.peek();
    }

    public static void popActivity(Activity ac) {
        if (activityStack.empty()) {
            return;
        }
        if (ac == activityStack.peek()) {
            activityStack.pop();
        }
    }
}
