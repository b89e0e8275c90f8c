package model.info.mark;

/**
 * ClassName: FetchDataType <br/>
 * Description: 信息类型, 序号存入数据库
 */
public enum FetchDataType {
	Joke, Picture, Voice, Vedio
}
