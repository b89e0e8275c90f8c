// Stand-in for the Umeng social SDK's EmailHandler: a share platform handler that does nothing.
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
