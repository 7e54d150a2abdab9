package com.callerix.cloudclassroom_sxgbjy.bean;

/**
 * Element type of MyApplication's unused manifest group/child lists.
 */
public class Title_Manifest {
}
