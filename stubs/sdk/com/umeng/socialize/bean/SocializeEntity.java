// Stand-in for the share SDK (no registry serves it): handed to the share listener with the result of a share.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
