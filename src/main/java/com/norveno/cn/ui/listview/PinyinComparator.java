package com.norveno.cn.ui.listview;

import com.norveno.cn.bbs.bean.CitysModel;

import java.util.Comparator;

/**
 * Orders cities by their sort letter, A to Z, with "#" last.
 */
public class PinyinComparator implements Comparator<CitysModel> {

	@Override
	public int compare(CitysModel o1, CitysModel o2) {
		// Equal letters are checked first, so two "#" entries compare as 0. Sort letters must not
		// be null.
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
