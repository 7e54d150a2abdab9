/*
 * Returns the image directory from MyApplication, adding a trailing slash only when CommonUtil
 * reports an SD card, so callers cannot assume the separator is present.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;

/**
 * <p>
 * title:FileManager
 * </p>
 * <p>
 * Description:文件管理
 * </p>
 */
public class FileManager
{
    /**
     * 获取SD卡路径
     * @return
     */
    public static String getSaveFilePath() {
        if(CommonUtil.hasSDCard()){
            return MyApplication.getImgDir()+ "/";
        }else{
            return MyApplication.getImgDir();
        }
    }

}
