package model.info.mark;

/**
 * ClassName: Info <br/>
 * Description: 信息(笑话、图片、声音、视频)的公共部分
 */
public class Info {
	/**
	 * 赞数
	 */
	public int Good;
	/**
	 * 踩数
	 */
	public int Bad;
	/**
	 * 信息类型(FetchDataType 的序号)
	 */
	public int Type;
}
