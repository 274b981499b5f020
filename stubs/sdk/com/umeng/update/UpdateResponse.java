// Stand-in for the update SDK (no registry serves it): the newer version an update check found.
package com.umeng.update;

public class UpdateResponse {

    /** the latest version name, e.g. "2.1.0" */
    public String version;
}
