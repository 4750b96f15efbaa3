/*
 * Extends PulicCommonModel with a single public ForumDetail list that starts empty and has no
 * accessors, so callers use mList directly.
 */
package com.norveno.cn.bbs.bean;

import com.norveno.cn.bean.ForumDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ForumModel
 * @Description: TODO(板块列表)
 */
public class ForumModel extends PulicCommonModel implements Serializable {
	public List<ForumDetail> mList = new ArrayList<ForumDetail>();
}
