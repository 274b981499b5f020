// Stand-in for the update SDK (no registry serves it): told which button of the update dialog was pressed.
package com.umeng.update;

public interface UmengDialogButtonListener {

    /** status 6: the user chose to update, 7: the user put it off. */
    void onClick(int status);
}
