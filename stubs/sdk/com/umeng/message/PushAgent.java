// Stand-in for the push SDK (no registry serves it). There is no push server here: enable()
// registers the device under a new random id, disable() drops it, and the alias table lives in this
// process. The table does not depend on the registration, so an alias can still be removed after
// disable(); an alias is only added while the device is registered. Callbacks come on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private String mRegistrationId;
    private final Set<String> mAliases = new HashSet<String>();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    /** The push service counts app starts for its statistics; there is nothing to count here. */
    public void onAppStart() {
    }

    /** Registers the device (a new id unless it is registered already) and calls back with its id. */
    public void enable(final IUmengRegisterCallback callback) {
        final String id;
        synchronized (this) {
            if (mRegistrationId == null) {
                mRegistrationId = UUID.randomUUID().toString();
            }
            id = mRegistrationId;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onRegistered(id);
                }
            });
        }
    }

    /** Unregisters the device and calls back with the id it had (null when it was not registered). */
    public void disable(final IUmengUnregisterCallback callback) {
        final String id;
        synchronized (this) {
            id = mRegistrationId;
            mRegistrationId = null;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onUnregistered(id);
                }
            });
        }
    }

    /** true when the alias was added; false when the device is not registered or the alias is there already. */
    public synchronized boolean addAlias(String alias, String aliasType) {
        if (mRegistrationId == null || alias == null || alias.length() == 0) {
            return false;
        }
        return mAliases.add(aliasType + "\n" + alias);
    }

    /** true when the alias was there and is removed, false when there was nothing to remove. */
    public synchronized boolean removeAlias(String alias, String aliasType) {
        return mAliases.remove(aliasType + "\n" + alias);
    }
}
