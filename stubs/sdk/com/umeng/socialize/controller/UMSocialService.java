// Stand-in for the share SDK (no registry serves it). There are no share platforms here: the share panel is an
// AlertDialog listing the configured platforms, and choosing one "shares" the content set for it
// (written to the log): the listeners get onStart() and then onComplete() with 200 when a sign-in
// handler for that platform was added, 40000 (no handler) when none was. All on the main thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    private static final String TAG = "UMSocialService";
    private static final int CODE_OK = 200;
    private static final int CODE_NO_HANDLER = 40000;

    private final String mDescriptor;
    private final SocializeConfig mConfig = new SocializeConfig();
    private final List<CallbackConfig.ICallbackListener> mListeners = new ArrayList<CallbackConfig.ICallbackListener>();
    private final List<BaseShareContent> mMedia = new ArrayList<BaseShareContent>();
    private String mShareContent;

    UMSocialService(String descriptor) {
        mDescriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void registerListener(CallbackConfig.ICallbackListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(CallbackConfig.ICallbackListener listener) {
        mListeners.remove(listener);
    }

    /** The text shared to a platform that has no content of its own. */
    public void setShareContent(String content) {
        mShareContent = content;
    }

    /** The content for one platform; a later one for the same platform replaces it. */
    public void setShareMedia(BaseShareContent media) {
        for (int i = mMedia.size() - 1; i >= 0; i--) {
            if (mMedia.get(i).getClass() == media.getClass()) {
                mMedia.remove(i);
            }
        }
        mMedia.add(media);
    }

    public void openShare(Activity activity, boolean forceShowShareBoard) {
        final SHARE_MEDIA[] platforms = mConfig.getPlatforms();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = name(platforms[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(platforms[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void share(SHARE_MEDIA platform) {
        List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
        for (CallbackConfig.ICallbackListener l : mListeners) {
            if (l instanceof SocializeListeners.SnsPostListener) {
                listeners.add((SocializeListeners.SnsPostListener) l);
            }
        }
        for (SocializeListeners.SnsPostListener l : listeners) {
            l.onStart();
        }
        Object content = mShareContent;
        for (BaseShareContent media : mMedia) {
            if (media.getPlatform() == platform) {
                content = media;
            }
        }
        int code = UMSsoHandler.isAdded(platform) ? CODE_OK : CODE_NO_HANDLER;
        Log.i(TAG, mDescriptor + " -> " + platform + " (" + code + "): " + content);
        for (SocializeListeners.SnsPostListener l : listeners) {
            l.onComplete(platform, code, new SocializeEntity());
        }
    }

    private static String name(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case QQ:
                return "QQ";
            default:
                return "新浪微博";
        }
    }
}
