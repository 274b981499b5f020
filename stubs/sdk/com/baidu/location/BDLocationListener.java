// Stand-in for the location SDK (no registry serves it): receives each location result, on the main thread.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
