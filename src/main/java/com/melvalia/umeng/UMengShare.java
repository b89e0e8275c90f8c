/*
 * Builds one shared Umeng social service with SMS, email, UMQQSsoHandler, QZoneSsoHandler and two
 * UMWXHandler entries, using a common image and link. The private constructor casts
 * MainActivity.context to Activity, so the first getInstance call needs that context to already
 * hold an Activity. setShareContent, setShareContent2 and SetShareUrlInfo later change the text
 * and target URLs of the handlers and content objects stored in this single instance.
 */
package com.melvalia.umeng;

import android.app.Activity;

import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.evrinia.funny.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UMengShare {
	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully
	 * constructed instance.
	 */
	private static volatile UMengShare _Instance = null;
	
	public final UMSocialService UMShare = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	public UMQQSsoHandler qqSsoHandler;
	public QZoneSsoHandler qZoneSsoHandler ;
	public UMWXHandler wxHandler;
	public UMWXHandler wxCircleHandler;
	WeiXinShareContent weixinContent;
	CircleShareContent circleMedia;

	/**
	 * Friend content gets the text as its body, circle content gets it as its title, and the
	 * service gets it as its default text.
	 */
	public void setShareContent(String content){
		weixinContent.setShareContent(content);
		circleMedia.setTitle(content);
		getInstance().UMShare.setShareContent(content);
	}
	
	/**
	 * Replaces the circle body text set in the constructor.
	 */
	public void setShareContent2(String content){
		circleMedia.setShareContent(content);
	}
	
	/**
	 * Example: type 2 and target 15 give ShareUrl?Type=2&Target=15 for both QQ handlers, and
	 * WXShareUrl with the same query for both content objects.
	 */
	public void SetShareUrlInfo(int type, int target){
		qqSsoHandler.setTargetUrl(FunnyConfig.getInstance().ShareUrl+"?Type="+String.valueOf(type)+"&Target="+String.valueOf(target));
		qZoneSsoHandler.setTargetUrl(FunnyConfig.getInstance().ShareUrl+"?Type="+String.valueOf(type)+"&Target="+String.valueOf(target));
		weixinContent.setTargetUrl(FunnyConfig.getInstance().WXShareUrl+"?Type="+String.valueOf(type)+"&Target="+String.valueOf(target));	
		circleMedia.setTargetUrl(FunnyConfig.getInstance().WXShareUrl+"?Type="+String.valueOf(type)+"&Target="+String.valueOf(target));
	}
	
	private UMengShare(){
		UMShare.setShareMedia(new UMImage(MainActivity.context, R.drawable.tt_imp));// 设置分享图片
		UMShare.setAppWebSite(FunnyConfig.getInstance().ShareUrl);//设置分享时触发的页面		
		SmsHandler smsHandler = new SmsHandler();//短信分享
		smsHandler.addToSocialSDK();
		
		EmailHandler emailHandler = new EmailHandler();//邮箱分享
		emailHandler.addToSocialSDK();
		
		// QQ分享
		String QQId = "YOUR_QQ_APP_ID";
		String QQkey = "YOUR_QQ_APP_KEY";
		// The cast throws ClassCastException if MainActivity.context is not an Activity.
		qqSsoHandler = new UMQQSsoHandler((Activity)MainActivity.context, QQId, QQkey);
		qqSsoHandler.addToSocialSDK();
		qqSsoHandler.setTargetUrl(FunnyConfig.getInstance().ShareUrl);
		qqSsoHandler.setTitle("爆笑工厂");
		
		// QQ空间
		qZoneSsoHandler = new QZoneSsoHandler((Activity) MainActivity.context, QQId, QQkey);
		qZoneSsoHandler.addToSocialSDK();
		qZoneSsoHandler.setTargetUrl(FunnyConfig.getInstance().ShareUrl);
		
		// 微信
		String appID = "YOUR_WEIXIN_APP_ID";
		wxHandler = new UMWXHandler((Activity)MainActivity.context, appID);// 添加微信平台
		wxHandler.addToSocialSDK();
	    //设置微信好友分享内容
		weixinContent = new WeiXinShareContent();
		weixinContent.setTitle("爆笑工厂");
		weixinContent.setTargetUrl(FunnyConfig.getInstance().WXShareUrl);
		weixinContent.setShareImage(new UMImage(MainActivity.context, R.drawable.tt_imp));
		UMShare.setShareMedia(weixinContent);
		
		// 添加微信朋友圈
		wxCircleHandler = new UMWXHandler((Activity)MainActivity.context, appID);
		// Marks this second handler for circle posts, so it is kept apart from the friend handler
		// built with the same app ID.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	    //设置微信朋友圈分享内容
		circleMedia = new CircleShareContent();
		circleMedia.setShareContent("精彩不断，就来爆笑工厂");
		circleMedia.setShareImage(new UMImage(MainActivity.context, R.drawable.tt_imp));
		circleMedia.setTargetUrl(FunnyConfig.getInstance().WXShareUrl);
		UMShare.setShareMedia(circleMedia);
	}

	/**
	 * Checks once without locking, then rechecks under the class lock, so only one instance is
	 * ever constructed.
	 */
	public static UMengShare getInstance(){
		if(_Instance==null){
			synchronized (UMengShare.class){
				if(_Instance==null){
					_Instance = new UMengShare();
				}				
			}	
		}	
		return _Instance;
	}
}
