/*
 * Runs one Command on a worker thread and hands its result to the caller's handler. The
 * constructor builds a wait dialog when a context is given; onPreExecute shows it, and
 * doInBackground passes the Param to execute, which calls the matching LongRunOperation method.
 * onPostExecute then hides the dialog and posts any non-null Message to param.handler. The
 * isCancel flag set by cancel() is separate from the framework's cancel(boolean): the work still
 * runs, but its Message is dropped.
 */
package com.dalrafen.scrollplayer.task.async;

import android.content.Context;
import android.os.Message;

import com.dalrafen.scrollplayer.view.dialog.WaitDialog;

/**
 * The superclass is fully qualified because this class reuses the name AsyncTask.
 */
public class AsyncTask extends android.os.AsyncTask<Void, Void, Message> {
	private Context context;
	private Param param;
	private WaitDialog wait;
	private boolean isCancel = false;

	public AsyncTask(Param param) {
		this.param = param;
		this.context = param.context;
		if (param.isShowWait && context != null) {
			wait = new WaitDialog(context);
			wait.setText(param.waitMsg);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// If isShowWait is set but the context was null, wait was never created; the exception
			// that follows is swallowed so the task still starts.
			if (param.isShowWait && !wait.isShowing()) {
				wait.show();
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected Message doInBackground(Void... params) {
		Message message = execute(param);
		// Checked only after execute returns, so a cancelled command still does all its work; only
		// the delivery is skipped.
		if (isCancelled() || isCancel) {
			return null;
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		if (param.finishHideWait && wait != null && wait.isShowing()) {
			wait.dismiss();
		}
		if (isCancel) {
			return;
		}
		if (param.handler != null && result != null) {
			param.handler.sendMessage(result);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (wait != null && wait.isShowing()) {
			wait.dismiss();
		}
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void cancel() {
		this.isCancel = true;
	}

	// 执行
	private Message execute(Param param) {
		switch (param.command) {
		case PostFirstInfo:
			return LongRunOperation.getInstance().PostFirstInfo();
		case PostDeviceInfo:
			return LongRunOperation.getInstance().PostDeviceInfo(param);
		case RequestRefreshWel:
			return LongRunOperation.getInstance().getCover(param);
		case BindMerchant:
			return LongRunOperation.getInstance().bindMerchant(param);
		case ReplyWxmsg:
			return LongRunOperation.getInstance().postReplyUser(param);
		case PostPrintRecord:
			return LongRunOperation.getInstance().postPrintAmount(param);
		case DeleteScreenPass:
			return LongRunOperation.getInstance().deleteScreenPass(param);
		case PointMedia:
			return LongRunOperation.getInstance().postMedia(param);
		case DownQrCode:
			return LongRunOperation.getInstance().getQrBitmap(param);
		case ReadNetTxt:
			return LongRunOperation.getInstance().readNetTxtFile(param);
		case NotifyAdvertProgress:
			return LongRunOperation.getInstance().postAdvertProgress(param);
		case InitData:
			return LongRunOperation.getInstance().initData(param);
		case SystemInit:
			return LongRunOperation.getInstance().postResetSystem(param);
		case ClearGallery:
			return LongRunOperation.getInstance().postCleanGallery(param);
		case KeyEvent:
			return LongRunOperation.getInstance().postKeyDown(param);

		default:
			break;
		}
		return null;
	}

}
