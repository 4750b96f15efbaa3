package com.norveno.cn.widget.tool.selectphoto;

/**
 * Click callback of the photo and reply lists: flag tells what was tapped (for example 1222 open,
 * 1223 delete, 1224 add), position the row, subIndex and type any detail the list adds.
 */
public interface ListClickListener {
	/**
	 * flag picks the action, because position alone cannot tell open from delete on the same row.
	 */
	void execute(int flag, int position, int subIndex, int type);
}
