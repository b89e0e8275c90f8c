package model.info.mark;

/**
 * ClassName: InfoFavorite <br/>
 * Description: 收藏
 */
public class InfoFavorite {
	/**
	 * 收藏ID
	 */
	public int ID;
	/**
	 * 信息ID
	 */
	public int InfoID;
	/**
	 * 信息类型
	 */
	public int Type;
	/**
	 * 收藏时间
	 */
	public String FavoriteTime;
}
