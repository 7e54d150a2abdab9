package com.callerix.cloudclassroom_sxgbjy.tools;

/**
 * 相册中的一张图片 (only referenced as the element type of ImageBucket.imageList)
 */
public class ImageItem {
}
