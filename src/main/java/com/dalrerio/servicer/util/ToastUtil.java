package com.dalrerio.servicer.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * Toast统一管理类
 */
public class ToastUtil {

    /**
     * These shared instances are reused so a new message replaces the one showing instead of
     * queuing behind it. toast serves the plain methods, centerToast the centered and top ones,
     * customToast the layout ones. The context is used only when an instance is first created.
     */
    private static Toast toast = null;
    private static Toast centerToast = null;
    private static Toast customToast = null;

    /**
     * Toast 显示吐司
     *
     * @param context 　上下文
     * @param text 　要显示的内容
     */
    public static void showToast(Context context, String text) {
        // Duration is set only when toast is first created; later calls, short or long, keep that
        // first duration and change only the text.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Toast 显示吐司
     *
     * @param context 　上下文
     * @param resId 　要显示的内容的TextResId
     */
    public static void showToast(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    /**
     * Toast 显示吐司 (延迟大)
     *
     * @param context 　上下文
     * @param text 　要显示的内容
     */
    public static void showToastLong(Context context, String text) {
        // Shares the same instance as showToast, so LENGTH_LONG applies only if this method
        // creates it first.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Toast 显示吐司 (延迟大)
     *
     * @param context 　上下文
     * @param resId 　要显示的内容的TextResId
     */
    public static void showToastLong(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    /**
     * Toast 居中显示吐司
     *
     * @param context 　上下文
     * @param text 　要显示的内容
     */
    public static void showCenterToast(Context context, String text) {
        if (centerToast == null) {
            centerToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            centerToast.setText(text);
        }
        centerToast.setGravity(Gravity.CENTER, 0, 0);
        centerToast.show();
    }

    /**
     * Toast 居中显示吐司
     *
     * @param context 　上下文
     * @param resId 　要显示的内容的TextResId
     */
    public static void showCenterToast(Context context, int resId) {
        if (centerToast == null) {
            centerToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            centerToast.setText(resId);
        }
        centerToast.setGravity(Gravity.CENTER, 0, 0);
        centerToast.show();
    }

    /**
     * Toast 居中偏上显示吐司
     *
     * @param context 　上下文
     * @param resId 　要显示的内容的TextResId
     */
    public static void showTopToast(Context context, int resId) {
        // Also uses centerToast; each centered or top call sets its own position.
        if (centerToast == null) {
            centerToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            centerToast.setText(resId);
        }
        centerToast.setGravity(Gravity.TOP, 0, 40);
        centerToast.show();
    }

    /**
     * 居中显示吐司 (延迟大)
     *
     * @param context 　上下文
     * @param text 　要显示的内容
     */
    public static void showCenterToastLong(Context context, String text) {
        if (centerToast == null) {
            centerToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            centerToast.setText(text);
        }
        centerToast.setGravity(Gravity.CENTER, 0, 0);
        centerToast.show();

    }

    /**
     * 居中显示吐司 (延迟大)
     *
     * @param context 　上下文
     * @param resId 　要显示的内容的TextResId
     */
    public static void showCenterToastLong(Context context, int resId) {

        if (centerToast == null) {
            centerToast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        } else {
            centerToast.setText(resId);
        }
        centerToast.setGravity(Gravity.CENTER, 0, 0);
        centerToast.show();
    }

    /**
     * 显示自定义布局吐丝
     *
     * @param context 　上下文
     * @param resId 　自定义布局的LayoutResId
     */
    public static void showCustomToast(Context context, int resId) {

        // A layout is inflated and shown on every call; the duration is the one customToast was
        // first built with.
        View view = LayoutInflater.from(context).inflate(resId, null);

        if (customToast == null) {

            customToast = new Toast(context);
            customToast.setGravity(Gravity.CENTER, 0, 0);
            customToast.setDuration(Toast.LENGTH_SHORT);

        }
        customToast.setView(view);
        customToast.show();
    }


    /**
     * 显示自定义布局吐丝
     *
     * @param context 　上下文
     * @param resId 　自定义布局的LayoutResId
     */
    public static void showCustomToastLong(Context context, int resId) {

        View view = LayoutInflater.from(context).inflate(resId, null);

        if (customToast == null) {

            customToast = new Toast(context);
            customToast.setGravity(Gravity.CENTER, 0, 0);
            customToast.setDuration(Toast.LENGTH_LONG);

        }
        customToast.setView(view);
        customToast.show();
    }

    /*************************************************以下为备用方法***********************************************/

    /**
     * Toast 显示默认吐司
     *
     * @param ctx 上下文
     * @param text 要显示的文字内容
     */
    public static void showDefaultToast(Context ctx, String text) {
        // The methods from here on create a fresh Toast each time, so rapid calls queue and show
        // one after another.
        Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Toast 显示默认吐司
     *
     * @param ctx 上下文
     * @param text 要显示的文字内容的Res id
     */
    public static void showDefaultToast(Context ctx, int text) {
        Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Toast 显示默认吐司 (延迟较大)
     *
     * @param ctx 上下文
     * @param text 要显示的文字内容
     */
    public static void showDefaultToastLong(Context ctx, String text) {
        Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Toast 显示默认吐司 (延迟较大)
     *
     * @param ctx 上下文
     * @param text 要显示的文字内容的Res id
     */
    public static void showDefaultToastLong(Context ctx, int text) {
        Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_LONG);
        toast.show();
    }
}
