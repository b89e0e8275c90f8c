package model.task;

/**
 * ClassName: AppRecommend <br/>
 * Description: 推荐应用
 */
public class AppRecommend {
	/**
	 * 名称
	 */
	public String Name;
	/**
	 * 包名
	 */
	public String PackageName;
	/**
	 * 图标地址
	 */
	public String LogoUrl;
	/**
	 * 下载地址
	 */
	public String DownloadUrl;
	/**
	 * 大小
	 */
	public String Size;
	/**
	 * 简介
	 */
	public String Brief;
	/**
	 * 简介图片, 以|分隔
	 */
	public String BriefPictures;
	/**
	 * 创建时间
	 */
	public String CreateTime;
	/**
	 * 更新时间
	 */
	public String UpdateTime;
	/**
	 * 积分
	 */
	public int Score;
	/**
	 * 需运行时长(毫秒)
	 */
	public int RunTime;
	/**
	 * 状态, 0为未完成
	 */
	public int Status;
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
