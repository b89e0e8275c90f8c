package model.info.mark;

/**
 * ClassName: FetchDataMark <br/>
 * Description: 未获取数据的ID区间标记(LID < ID < HID)
 */
public class FetchDataMark {
	/**
	 * 标记ID
	 */
	public int ID;
	/**
	 * 信息类型
	 */
	public int Type;
	/**
	 * 区间上界
	 */
	public int HID;
	/**
	 * 区间下界
	 */
	public int LID;
}
