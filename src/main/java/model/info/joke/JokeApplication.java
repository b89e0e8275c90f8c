package model.info.joke;

/**
 * ClassName: JokeApplication <br/>
 * Description: 申请投稿笑话
 */
public class JokeApplication {
	/**
	 * 申请笑话ID
	 */
	public int ID;
	/**
	 * 申请笑话内容
	 */
	public String Content;
	/**
	 * 申请笑话备注
	 */
	public String Remark;
	/**
	 * 申请笑话申请时间
	 */
	public String ApplicationTime;
}
