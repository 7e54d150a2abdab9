/*
 * Base for file caches: the constructor asks the subclass for its cache directory and creates it,
 * getFile and getFile1 map a URL to a File through two subclass path schemes, and clear deletes
 * the whole directory.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import android.content.Context;

import java.io.File;

/**
 * 抽象的文件缓存管理类
 */
public abstract class AbstractFileCache {

    private String dirString;

    public AbstractFileCache(Context context) {
        // Called from the super constructor, so a subclass's getCacheDir runs before its own
        // fields are initialized and must not depend on them.
        dirString = getCacheDir();
        FileHelper.createDirectory(dirString);
    }

    /**
     * 获取本地文件
     *
     * @param url
     * @return 文件实例
     */
    public File getFile(String url) {
        return new File(getSavePath(url));
    }

    public File getFile1(String url) {
        return new File(getSavePath1(url));
    }

    /**
     * 清空文件缓存
     */
    public void clear() {
        FileHelper.deleteDirectory(dirString);
    }

    /**
     * 获取它的缓存目录
     *
     * @return
     */
    public abstract String getCacheDir();

    /**
     * 根据网络地址生成本地文件
     *
     * @param url
     * @return
     */
    public abstract String getSavePath(String url);

    public abstract String getSavePath1(String url);
}
