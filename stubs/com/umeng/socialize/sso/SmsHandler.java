// Stand-in for the Umeng social SDK's SmsHandler: a share platform handler that does nothing.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
