/*
 * Names each one-shot job that AsyncTask.execute maps to a LongRunOperation method.
 */
package com.dalrafen.scrollplayer.task.async;

// 单次访问
public enum Command {
	PostFirstInfo, PostDeviceInfo, RequestRefreshWel, BindMerchant, ReplyWxmsg, PostPrintRecord, DeleteScreenPass, PointMedia, DownQrCode, ReadNetTxt, NotifyAdvertProgress, InitData, SystemInit, ClearGallery, KeyEvent
}
