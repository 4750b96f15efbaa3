package com.norveno.cn.bean;

import java.io.Serializable;

/**
 * One service type of a nurse (element of NurseDetail.NurseTypeList). No member is read yet.
 */
public class NursetTypeDetail implements Serializable {
}
