/*
 * Extends PulicCommonModel with public fields that have no accessors: seven strings that start
 * null and a BBSListMinRenTangDetail list that starts empty, so callers read and write them
 * directly.
 */
package com.norveno.cn.bbs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BBSListMinRenTangModel
 * @Description: TODO(名人堂)
 */
public class BBSListMinRenTangModel extends PulicCommonModel implements Serializable {
	public String LevelNum;
	public String MyLevel;
	public String MyScore;
	public String MyPost;
	public String MyReply;
	public String MyRank;
	public String Count;
	public List<BBSListMinRenTangDetail> mList = new ArrayList<BBSListMinRenTangDetail>();
}
