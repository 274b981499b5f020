/*
 * Static registry of open activities: addActivity and removeActivity maintain the list, and
 * finishAll closes every registered activity and then empties it.
 */
package com.dalrerio.servicer.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的Activity，退出登录或强制更新时全部关闭
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // 复制一份再遍历，finish期间onDestroy会调用removeActivity
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Activities already finishing are skipped above; clearing here leaves the list empty even
        // before their onDestroy has run.
        activities.clear();
    }
}
