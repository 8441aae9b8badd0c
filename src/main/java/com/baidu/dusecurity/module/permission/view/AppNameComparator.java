package com.baidu.dusecurity.module.permission.view;

import java.util.Comparator;

import com.baidu.dusecurity.util.appmanager.AppInfo2;

/**
 * Orders package names, newest install first. Each compare looks up both apps with findAppInfo,
 * which must return non-null for every name.
 */
final class AppNameComparator implements Comparator {

    final PermissionTypeDetailActivity activity;

    AppNameComparator(PermissionTypeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        String name1 = (String) lhs;
        String name2 = (String) rhs;
        AppInfo2 app1 = PermissionTypeDetailActivity.findAppInfo(activity, name1);
        AppInfo2 app2 = PermissionTypeDetailActivity.findAppInfo(activity, name2);

        /**
         * 按照"最新安装时间"排序
         */
        long time1 = app1.installTime;
        long time2 = app2.installTime;
        // Uses direct comparison rather than a subtraction cast to int, so large time gaps cannot
        // flip the sign.
        if (time1 > time2) {
            return -1;
        } else if (time1 == time2) {
            return 0;
        } else {
            return 1;
        }
    }
}
