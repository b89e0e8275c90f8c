package model.info.picture;

import model.info.mark.Info;

/**
 * ClassName: Picture <br/>
 * Description: 图片
 */
public class Picture extends Info {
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
	 * 图片地址(相对路径)
	 */
	public String PictureUrl;
}
