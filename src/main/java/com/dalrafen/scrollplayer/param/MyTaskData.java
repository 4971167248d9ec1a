/*
 * Holds one task's identifiers (id, py id, type, user login name and create date), an untyped
 * param, a TaskInfo with the task's status and run count, and the listener given at construction.
 * SendTaskInfo copies this task's id and type, together with a caller-supplied status and data,
 * into a new TaskField and passes it to that listener.
 */
package com.dalrafen.scrollplayer.param;

import com.dalrafen.scrollplayer.task.ITaskAnalysis;
import com.dalrafen.scrollplayer.task.TaskField;

public class MyTaskData {

	private String tk_id = "";
	private String tk_py_id = "";
	private String tk_type = "";
	private String user_login_name = "";
	private String tk_create_date = "";
	private TaskInfo taskInfo;
	private Object param;
	ITaskAnalysis.IDoTaskListener doTaskListener;

	/**
	 * Inner (non-static) class, so each TaskInfo belongs to the MyTaskData that created it; it
	 * starts in the undo status with a run count of zero.
	 */
	public class TaskInfo {

		private TaskField.TaskStatus state = TaskField.TaskStatus.undo;
		private int runCount = 0;

		public TaskField.TaskStatus getState() {
			return state;
		}

		public void setState(TaskField.TaskStatus state) {
			this.state = state;
		}

		public int getRunCount() {
			return runCount;
		}

		/**
		 * Adds one per call with no upper bound or reset, so the count only grows for the life of
		 * the task.
		 */
		public void AddRunCount() {
			runCount++;
		}

	}

	/**
	 * The five identifier fields are replaced by these arguments, so any of them may end up null
	 * despite their empty-string initialisers.
	 */
	public MyTaskData(String fTK_ID, String fTK_PY_ID, String ftK_TYPE,
					  String fUSER_LOGIN_NAME, String fTK_CREATE_DATE,ITaskAnalysis.IDoTaskListener doTaskListener) {
		this.tk_id = fTK_ID;
		this.tk_py_id = fTK_PY_ID;
		this.tk_type = ftK_TYPE;
		this.user_login_name = fUSER_LOGIN_NAME;
		this.tk_create_date = fTK_CREATE_DATE;
		this.doTaskListener=doTaskListener;
		this.taskInfo = new TaskInfo();
	}

	/**
	 * A fresh TaskField is built on every call. Only id, type, status and data come from this
	 * task; API key and response system are always set to empty strings. doTaskListener must be
	 * non-null here.
	 */
	public void SendTaskInfo(TaskField.TaskStatus status,String data){
		TaskField myTaskField=new TaskField();
		myTaskField.setID(this.tk_id);
		myTaskField.setTASK_TYPE(this.tk_type);
		myTaskField.setStatus(status);
		myTaskField.setData(data);
		myTaskField.setApiKey("");
		myTaskField.setResponse_system("");
		doTaskListener.SendTaskInfo(myTaskField);
	}

	public String getTK_ID() {
		return tk_id;
	}

	public String getTK_PY_ID() {
		return tk_py_id;
	}

	public String getTK_TYPE() {
		return tk_type;
	}

	public String getUSER_LOGIN_NAME() {
		return user_login_name;
	}

	public String getTK_CREATE_DATE() {
		return tk_create_date;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public TaskInfo getTaskInfo() {
		return taskInfo;
	}
}
