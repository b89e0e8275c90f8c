// Stand-in for the Umeng social SDK's SocializeEntity: the share record handed to
// SnsPostListener.onComplete (it carries nothing here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
