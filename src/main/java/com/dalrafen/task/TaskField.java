/*
 * Holds one task record as plain fields with setters and getters, and defines two closed value
 * sets: TaskType, with response and request, and TaskStatus, with the states cancel, undo, doing
 * and done. TaskPacketListener fills a record from a received TaskIQ, and TaskIQ can be built back
 * from one. Both nested types keep their constructors private, so their static constants are the
 * only instances and can be compared by reference. TaskStatus translates between three forms: the
 * integer code, the lower-case name and the constant.
 */
package com.dalrafen.task;

import java.util.Date;

public class TaskField {

	private String id;// 接口名称
	private String ApiKey;
	private TaskType Type;// "type":"response/Request",
	private Date Request_time;// 请求时间
	private String Request_system;// 请求系统
	private String Request_GUID;// 请求流水
	private String Request_object;// 请求对象
	private String Response_system;// 响应系统
	/**
	 * Response_time and UPDATE_DATE are formatted strings, while Request_time and CREATE_DATE are
	 * Date objects; TaskIQ copies them with these same types.
	 */
	private String Response_time;// 响应时间
	private String Response_GUID;// 响应流水
	private String Response_object;// 响应对象
	private String Response_message;// 响应内容
	private String Data;// 业务请求的数据主体
	private TaskStatus Status;// 状态
	private String CREATE_ID;// 创建者ID
	private Date CREATE_DATE;// 创建时间
	private String UPDATE_ID;// 更新者ID
	private String UPDATE_DATE;// 更新时间
	private String TASK_TYPE;		//节目或素材 TASK_TYPE

	
	public String getTASK_TYPE() {
		return TASK_TYPE;
	}

	public void setTASK_TYPE(String tASK_TYPE) {
		TASK_TYPE = tASK_TYPE;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setApiKey(String ApiKey) {
		this.ApiKey = ApiKey;
	}

	public void setType(TaskType Type) {
		this.Type = Type;
	}

	public void setRequest_time(Date Request_time) {
		this.Request_time = Request_time;
	}

	public void setRequest_system(String Request_system) {
		this.Request_system = Request_system;
	}

	public void setRequest_GUID(String Request_GUID) {
		this.Request_GUID = Request_GUID;
	}

	public void setRequest_object(String Request_object) {
		this.Request_object = Request_object;
	}

	public void setResponse_system(String Response_system) {
		this.Response_system = Response_system;
	}

	public void setResponse_time(String Response_time) {
		this.Response_time = Response_time;
	}

	public void setResponse_GUID(String Response_GUID) {
		this.Response_GUID = Response_GUID;
	}

	public void setResponse_object(String Response_object) {
		this.Response_object = Response_object;
	}

	public void setResponse_message(String Response_message) {
		this.Response_message = Response_message;
	}

	public void setData(String Data) {
		this.Data = Data;
	}

	public void setStatus(TaskStatus Status) {
		this.Status = Status;
	}

	public void setCREATE_ID(String CREATE_ID) {
		this.CREATE_ID = CREATE_ID;
	}

	public void setCREATE_DATE(Date CREATE_DATE) {
		this.CREATE_DATE = CREATE_DATE;
	}

	public void setUPDATE_ID(String UPDATE_ID) {
		this.UPDATE_ID = UPDATE_ID;
	}

	public void setUPDATE_DATE(String UPDATE_DATE) {
		this.UPDATE_DATE = UPDATE_DATE;
	}

	public String getApiKey() {
		return ApiKey;
	}

	/**
	 * The getter is named getTaskType although the setter is setType; TaskIQ and
	 * TaskPacketListener use these names.
	 */
	public TaskType getTaskType() {
		return Type;
	}

	public String getRequest_system() {
		return Request_system;
	}

	public Date getRequest_time() {
		return Request_time;
	}

	public String getRequest_GUID() {
		return Request_GUID;
	}

	public String getRequest_object() {
		return Request_object;
	}

	public String getResponse_system() {
		return Response_system;
	}

	public String getResponse_time() {
		return Response_time;
	}

	public String getResponse_GUID() {
		return Response_GUID;
	}

	public String getResponse_object() {
		return Response_object;
	}

	public String getResponse_message() {
		return Response_message;
	}

	public String getData() {
		return Data;
	}

	public TaskStatus getStatus() {
		return Status;
	}

	public String getCREATE_ID() {
		return CREATE_ID;
	}

	public String getUPDATE_DATE() {
		return UPDATE_DATE;
	}

	public Date getCREATE_DATE() {
		return CREATE_DATE;
	}

	public String getUPDATE_ID() {
		return UPDATE_ID;
	}

	/**
	 * Type-safe constant whose toString returns the text written into the Type element, "response"
	 * or "Request".
	 */
	public static class TaskType {
		private String value;

		private TaskType(String val) {
			value = val;
		}

		@Override
		public String toString() {
			return value;
		}

		public final static TaskType response = new TaskType("response");
		public final static TaskType request = new TaskType("Request");

		/**
		 * The input is lower-cased first, so "RESPONSE" becomes "response" and matches response
		 * exactly. The request branch compares ignoring case because its own text is "Request"
		 * with a capital R: "Request" lower-cases to "request", which plain equals would not
		 * match. Null or any other text returns null.
		 */
		public static TaskType fromString(String type) {
			TaskType type1 = null;
			if (type != null) {
				String s = type.toLowerCase();
				if (response.toString().equals(s)) {
					type1 = TaskType.response;
				} else if (request.toString().equalsIgnoreCase(s)) {
					type1 = TaskType.request;
				}
			}

			return type1;
		}
	}

	public static class TaskStatus {
		private int value;

		private TaskStatus(int val) {
			value = val;
		}

		/**
		 * Maps the code to its name: -1 gives "cancel" and 2 gives "done", and any unlisted code
		 * falls back to "undo".
		 */
		@Override
		public String toString() {
			String result = "undo";
			switch (value) {
			case -1:
				result = "cancel";
				break;
			case 0:
				result = "undo";
				break;
			case 1:
				result = "doing";
				break;
			case 2:
				result = "done";
				break;

			}
			return result;
		}
		
		/**
		 * Inverse of toString by name, ignoring case, so "DONE" gives done. Any unmatched text,
		 * including "undo" and the empty string, yields undo; a null argument throws
		 * NullPointerException because equalsIgnoreCase is called on it.
		 */
		public static TaskStatus getStatus(String value)
		{
			TaskStatus result = TaskStatus.undo;
			if(value.equalsIgnoreCase("doing"))
				result = TaskStatus.doing;
			if(value.equalsIgnoreCase("cancel"))
				result = TaskStatus.cancel;
			if(value.equalsIgnoreCase("done"))
				result = TaskStatus.done;
			return result;
		}

		public final static TaskStatus undo = new TaskStatus(0);
		public final static TaskStatus doing = new TaskStatus(1);
		public final static TaskStatus cancel = new TaskStatus(-1);
		public final static TaskStatus done = new TaskStatus(2);

		/**
		 * Parses the numeric code: "1" gives doing and "-1" gives cancel, while numbers outside -1
		 * to 2, such as "7", give undo. Text that is not an integer, or null, makes
		 * Integer.parseInt throw NumberFormatException to the caller.
		 */
		public static TaskStatus fromString(String type) {
			TaskStatus result = TaskStatus.undo;
			int key = Integer.parseInt(type);
			switch (key) {
			case -1:
				result = TaskStatus.cancel;
				break;
			case 0:
				result = TaskStatus.undo;
				break;
			case 1:
				result = TaskStatus.doing;
				break;
			case 2:
				result = TaskStatus.done;
				break;

			}
			return result;
		}
	}
}
