// Stand-in for the update SDK (no registry serves it): receives the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {

    /** updateStatus 0: a newer version (updateInfo set), 1: none (updateInfo null). */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
