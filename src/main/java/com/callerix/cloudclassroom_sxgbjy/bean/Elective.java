package com.callerix.cloudclassroom_sxgbjy.bean;

/**
 * Element type of the unused ElectiveBean.
 */
public class Elective {
}
