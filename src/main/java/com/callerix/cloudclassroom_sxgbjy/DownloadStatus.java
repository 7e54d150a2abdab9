package com.callerix.cloudclassroom_sxgbjy;

/**
 * 课程下载状态
 *
 */
public class DownloadStatus {

	//还没有开始下载
	public static final int NO_DOWNLOAD = 0;
	//等待下载
	public static final int WAIT = 1;
	//下载初始化
	public static final int INIT = 2;
	//正在下载
	public static final int DOWNLOADING = 3;
	//下载暂停
	public static final int PAUSE = 4;
	//下载完成
	public static final int DOWNLOAD_COMPLETE = 5;
	//等待暂停
	public static final int WAIT_PAUSE = 6;
	//等待暂停或正在下载时暂停
	public static final int PAUSE_WAIT = 7;
	
}
