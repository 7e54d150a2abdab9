package com.callerix.cloudclassroom_sxgbjy.bean;

/**
 * Element type of the unused UnelectiveBean.
 */
public class Unelective {
}
