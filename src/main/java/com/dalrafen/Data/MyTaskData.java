/*
 * Carries one task's id, parent id, type, login name and creation date, together with the listener
 * that reports on it. SendTaskInfo packs the id, type, a status and a text into a TaskField and
 * hands it to that listener. The inner TaskInfo, created once per task, tracks a status starting
 * at undo and a run count starting at 0.
 */
package com.dalrafen.Data;

import com.dalrafen.task.ITaskAnalysis;
import com.dalrafen.task.TaskField;

public class MyTaskData {
	private String tk_id="";
	private String tk_py_id="";
	private String tk_type="";
	private String user_login_name="";
	private String tk_create_date="";
	private Object param; 
	private TaskInfo taskInfo;
	
	/**
	 * Set only by the constructor and called without a null check, so it must be non-null before
	 * SendTaskInfo is used.
	 */
	ITaskAnalysis.IDoTaskListener doTaskListener;

	public MyTaskData(String fTK_ID,String fTK_PY_ID,String fTK_TYPE,
			String flogin_name,String fTK_CREATE_DATE,ITaskAnalysis.IDoTaskListener dotask){
		tk_id=fTK_ID;
		tk_py_id=fTK_PY_ID;
		tk_type=fTK_TYPE;
		user_login_name =flogin_name;
		tk_create_date=fTK_CREATE_DATE;
		doTaskListener=dotask;
		taskInfo=new TaskInfo();
	}
	
	public void SendTaskInfo(TaskField.TaskStatus s,String rtp){
		TaskField myTaskField=new TaskField();
		myTaskField.setID(tk_id);
		myTaskField.setTASK_TYPE(tk_type);
		
		myTaskField.setStatus(s);
		myTaskField.setData(rtp);
		// The API key and response system are always sent as empty strings from here.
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
	/**
	 * Arbitrary payload; null until setParam is called.
	 */
	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}
	
	public TaskInfo getTaskInfo() {
		return taskInfo;
	}
	
	/**
	 * 任务组
	 */
	public class TaskInfo{
		/**
		 * TaskInfo is a non-static inner class, so each instance belongs to one MyTaskData; it
		 * starts in the undo state.
		 */
		private TaskField.TaskStatus state=TaskField.TaskStatus.undo;
		private int runCount=0;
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
		 * 累加运行次数
		 */
		public void AddRunCount(){
			// Increments by one each call, with no upper bound; nothing here resets it.
			this.runCount+=1;
		}
	}
}
