package model.info.joke;

import model.info.mark.Info;

/**
 * ClassName: Joke <br/>
 * Description: 笑话
 */
public class Joke extends Info {
	/**
	 * 笑话ID
	 */
	public int ID;
	/**
	 * 笑话内容
	 */
	public String Content;
	/**
	 * 笑话创建时间
	 */
	public String CreateTime;
	/**
	 * 笑话所属的栏目名称
	 */
	public String JokeTypeName;
	/**
	 * 评论数量
	 */
	public int CommentCount;
	/**
	 * 谁添加的
	 */
	public String NickName;
	/**
	 * 谁添加的头像链接
	 */
	public String HeadImg;
}
