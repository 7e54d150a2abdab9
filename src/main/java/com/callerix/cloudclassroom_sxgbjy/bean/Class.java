package com.callerix.cloudclassroom_sxgbjy.bean;

/**
 * Element type of an unused field of MyClassFragment.
 */
public class Class {
}
