/*
 * Holds the key names of on/off and value settings for ads and optional screens, plus the "yes"
 * and "no" values a switch can take. The fields are public static and not final, so an assignment
 * anywhere changes the key or value every reader sees.
 */
package model.info.config;

/**
 * ClassName: FunnyConfigType <br/>
 */
public class FunnyConfigType {
	/**
	 * 是/否显示广告
	 */
	public static String IsShowAD_YES = "yes";
	/**
	 * The value for a switch that is off, paired with IsShowAD_YES. IsShowAD below is a key name,
	 * not a value.
	 */
	public static String IsShowAD_NO = "no";
	/**
	 * Every key from here on holds the same text as its own field name, e.g. IsShowAD holds
	 * "IsShowAD".
	 */
	public static String IsShowAD = "IsShowAD";
	/**
	 * 是/否显示Banner广告
	 */
	public static String IsShowBannerAD = "IsShowBannerAD";
	/**
	 * 是/否显示自动插屏广告
	 */
	public static String IsShowAutoInterAD = "IsShowAutoInterAD";
	/**
	 * 是/否显示积分墙广告
	 */
	public static String IsShowSSJJScoreWallAD = "IsShowSSJJScoreWallAD";
	/**
	 * 是/否显示退出comedy应用时的插屏广告
	 */
	public static String IsShowExistInterAD = "IsShowExistInterAD";
	/**
	 * 是/否可以发布图片/gif图
	 */
	public static String IsShowFunnyPublish = "IsShowFunnyPublish";
	/**
	 * 是/否显示视频广告
	 */
	public static String IsShowVedioAD = "IsShowVedioAD";
	/**
	 * 是/否显示顶部图片是GIF的标志
	 */
	public static String IsShowFunnyPublishGIFIconTIP = "IsShowFunnyPublishGIFIconTIP";
	/**
	 * 自动插屏广会显示的时间
	 */
	public static String ShowAutoInterADTime = "ShowAutoInterADTime";
	/**
	 * 可以发布的comedy文件夹名称
	 */
	public static String FunnyPublishName = "FunnyPublishName";
	/**
	 * 是/否显示积分商城
	 */
	public static String IsShowScoreShop = "IsShowScoreShop";
	/**
	 * 是/否显示内容流广告
	 */
	public static String IsShowContentFlowAD = "IsShowContentFlowAD";
	/**
	 * 是/否显示手机免费领取内容
	 */
	public static String IsShowFreePhone = "IsShowFreePhone";
	/**
	 * 是否显示应用推荐界面
	 */
	public static String IsShowAppRecommend = "IsShowAppRecommend";
	/**
	 * 是否显示好物推荐界面
	 */
	public static String IsShowGoodRecommend = "IsShowGoodRecommend";
	/**
	 * 是否显示关注微信界面
	 */
	public static String IsShowSubWeiXin = "IsShowSubWeiXin";
	/**
	 * 是否显示房车广告
	 */
	public static String IsShowLottery = "IsShowLottery";
	/**
	 * 是否显示自定义广告
	 */
	public static String IsShowDefinedAD = "IsShowDefinedAD";
	/**
	 * 是否显示转盘抽奖dialog广告
	 */
	public static String IsShowLotteryDialog= "IsShowLotteryDialog";
}
