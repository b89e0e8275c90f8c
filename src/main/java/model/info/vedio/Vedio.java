package model.info.vedio;

import model.info.mark.Info;

/**
 * ClassName: Vedio <br/>
 * Description: 视频
 */
public class Vedio extends Info {
	/**
	 * ID
	 */
	public int ID;
	/**
	 * 标题
	 */
	public String Title;
	/**
	 * 创建时间
	 */
	public String CreateTime;
	/**
	 * 评论数
	 */
	public int CommentCount;
	/**
	 * 发布人昵称
	 */
	public String NickName;
	/**
	 * 发布人头像
	 */
	public String HeadImg;
	/**
	 * 视频地址(绝对路径)
	 */
	public String VedioUrl;
	/**
	 * 缩略图地址(相对路径)
	 */
	public String ThumUrl;
}
