// Stand-in for the share SDK (no registry serves it): holds the common type of the listeners a share service takes.
package com.umeng.socialize.bean;

public class CallbackConfig {

    public interface ICallbackListener {
    }
}
