package com.norveno.cn.bean;

import java.io.Serializable;

/**
 * One tag of a nurse or forum user (NurseDetail.NurseTagList, HuanYouDetail.TagList). No member is
 * read yet.
 */
public class TagDetail implements Serializable {
}
