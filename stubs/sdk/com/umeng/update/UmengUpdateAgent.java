// Stand-in for the update SDK (no registry serves it). There is no update server here: the latest
// version is the system property "update.version" (unset: no update). A check compares it with the
// installed versionName, part by dotted part as numbers, and answers the update listener on the
// main thread. The dialog is an android.app.AlertDialog.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

public class UmengUpdateAgent {

    private static final int STATUS_UPDATE = 6;
    private static final int STATUS_NOT_NOW = 7;

    private static UmengUpdateListener sUpdateListener;
    private static UmengDialogButtonListener sDialogListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        sDialogListener = listener;
    }

    public static void update(Context context) {
        check(context);
    }

    /** Same check as update(): the stand-in keeps no "ignored version" that update() would honour. */
    public static void forceUpdate(Context context) {
        check(context);
    }

    private static void check(Context context) {
        final UmengUpdateListener listener = sUpdateListener;
        String latest = System.getProperty("update.version");
        final UpdateResponse response;
        if (latest != null && latest.trim().length() > 0 && compare(latest.trim(), installedVersion(context)) > 0) {
            response = new UpdateResponse();
            response.version = latest.trim();
        } else {
            response = null;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateReturned(response == null ? 1 : 0, response);
                }
            });
        }
    }

    /**
     * Shows the update dialog. An Activity context shows it as a normal dialog; any other context
     * (the callers pass the application context) has no window token, so the dialog gets the
     * application-overlay window type (a device needs the SYSTEM_ALERT_WINDOW permission for it).
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UmengDialogButtonListener listener = sDialogListener;
                if (listener != null) {
                    listener.onClick(which == DialogInterface.BUTTON_POSITIVE ? STATUS_UPDATE : STATUS_NOT_NOW);
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + (response == null ? "" : response.version) + "，是否现在更新？")
                .setPositiveButton("立即更新", click)
                .setNegativeButton("以后再说", click)
                .setCancelable(false)
                .create();
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    private static String installedVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "0" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing part counts 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** The leading digits of one part ("3-beta" gives 3), 0 when it has none. */
    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].trim().replaceAll("\\D.*", "") : "";
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
