package com.dalrafen.scrollplayer.task;

import com.dalrafen.scrollplayer.param.DownInfo;
import com.dalrafen.scrollplayer.param.MyTaskData;

import java.util.List;

/**
 * A reader of the tasks the server pushes. TaskPacketListener hands each incoming TaskField to
 * every registered ITaskAnalysis, together with the IDoTaskListener through which the state of a
 * task goes back to the server.
 */
public interface ITaskAnalysis {

	Boolean AnalysisData(TaskField data, IDoTaskListener doTaskListener);

	boolean StopPro();

	boolean DoReadPro();

	void DoRunTask(List<MyTaskData> mTaskList);

	/**
	 * Reports the state of a task, or of a download, to the server.
	 */
	interface IDoTaskListener {
		boolean SendTaskInfo(TaskField taskField);

		boolean SendTaskInfo(DownInfo mDownInfo);
	}

	/**
	 * The listener a DownInfo carries (DownInfo.setListen / getListen). No caller invokes a member
	 * of it, so it declares none.
	 */
	interface IListen {
	}
}
