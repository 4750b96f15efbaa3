/*
 * Wraps one list of BBSAddressDetail entries for serialization; the field has no initializer, so
 * getBbsAddressDetails returns null until the setter stores a list, and the setter keeps the given
 * reference as is.
 */
package com.norveno.cn.bbs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: BBSCurrentPositionListDetail
 * @Description: TODO(当前位置)
 */
public class BBSCurrentPositionListDetail implements Serializable {

	private List<BBSAddressDetail> bbsAddressDetails;

	public List<BBSAddressDetail> getBbsAddressDetails() {
		return bbsAddressDetails;
	}

	public void setBbsAddressDetails(List<BBSAddressDetail> bbsAddressDetails) {
		this.bbsAddressDetails = bbsAddressDetails;
	}

}
