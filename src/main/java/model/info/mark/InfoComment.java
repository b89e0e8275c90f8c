package model.info.mark;

/**
 * ClassName: InfoComment <br/>
 * Description: 评论
 */
public class InfoComment {
	/**
	 * 信息类型(1笑话 2图片 3声音 4视频)
	 */
	public int Type;
	/**
	 * 信息ID
	 */
	public int Target;
	/**
	 * 评论内容
	 */
	public String Content;
	/**
	 * 评论时间
	 */
	public String CommentTime;
	/**
	 * 评论人头像
	 */
	public String HeadImg;
	/**
	 * 评论人昵称
	 */
	public String NickName;
}
