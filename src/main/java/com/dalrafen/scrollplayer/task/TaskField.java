/*
 * Holds one task record exchanged with the server: request and response metadata, the Data payload
 * string, type and status, and creator and updater ids with dates. TaskType and TaskStatus are
 * fixed sets of constants with private constructors, so instances can be compared by identity, and
 * each converts to and from strings.
 */
package com.dalrafen.scrollplayer.task;

import java.util.Date;
import java.util.Locale;

public class TaskField {
	private String Request_system;
	private Date Request_time;
	private String Request_GUID;
	private String Request_object;

	private String Response_system;
	private String Response_time;
	private String Response_GUID;
	private String Response_object;
	private String Response_message;

	private String Data;

	private String ApiKey;
	private String TASK_TYPE;
	/**
	 * Read through getTaskType; it is separate from the TASK_TYPE string.
	 */
	private TaskType Type;
	private TaskStatus Status;

	private String CREATE_ID;
	private Date CREATE_DATE;
	private String UPDATE_ID;
	/**
	 * Kept as a String, unlike CREATE_DATE; MyTaskAnaylysis passes it on to AppConfig as the
	 * server date.
	 */
	private String UPDATE_DATE;
	private String id;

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

	public void setApiKey(String apiKey) {
		ApiKey = apiKey;
	}

	public void setType(TaskType type) {
		Type = type;
	}

	public void setRequest_time(Date request_time) {
		Request_time = request_time;
	}

	public void setRequest_system(String request_system) {
		Request_system = request_system;
	}

	public void setRequest_GUID(String request_GUID) {
		Request_GUID = request_GUID;
	}

	public void setRequest_object(String request_object) {
		Request_object = request_object;
	}

	public void setResponse_system(String response_system) {
		Response_system = response_system;
	}

	public void setResponse_time(String response_time) {
		Response_time = response_time;
	}

	public void setResponse_GUID(String response_GUID) {
		Response_GUID = response_GUID;
	}

	public void setResponse_object(String response_object) {
		Response_object = response_object;
	}

	public void setResponse_message(String response_message) {
		Response_message = response_message;
	}

	public void setData(String data) {
		Data = data;
	}

	public void setStatus(TaskStatus status) {
		Status = status;
	}

	public void setCREATE_ID(String cREATE_ID) {
		CREATE_ID = cREATE_ID;
	}

	public void setCREATE_DATE(Date cREATE_DATE) {
		CREATE_DATE = cREATE_DATE;
	}

	public void setUPDATE_ID(String uPDATE_ID) {
		UPDATE_ID = uPDATE_ID;
	}

	public void setUPDATE_DATE(String uPDATE_DATE) {
		UPDATE_DATE = uPDATE_DATE;
	}

	public String getApiKey() {
		return ApiKey;
	}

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

	public static class TaskType {
		public static final TaskType request = new TaskType("Request");
		public static final TaskType response = new TaskType("response");

		private String value;

		private TaskType(String value) {
			this.value = value;
		}

		public String toString() {
			return this.value;
		}

		/**
		 * The input is lowercased and compared with each lowercased value, so "REQUEST" and
		 * "Request" both give request; null or any other text gives null.
		 */
		public static TaskType fromString(String value) {
			if (value != null) {
				value = value.toLowerCase(Locale.getDefault());
				if (response.toString().equals(value)) {
					return response;
				} else if (request.toString().toLowerCase(Locale.getDefault()).equals(value)) {
					return request;
				}
			}
			return null;
		}
	}

	public static class TaskStatus {
		/**
		 * Codes: undo 0, doing 1, cancel -1, done 2. toString and fromString use these same codes.
		 */
		public static final TaskStatus undo = new TaskStatus(0);
		public static final TaskStatus doing = new TaskStatus(1);
		public static final TaskStatus cancel = new TaskStatus(-1);
		public static final TaskStatus done = new TaskStatus(2);


		private int value;

		private TaskStatus(int value) {
			this.value = value;
		}

		public String toString() {
			String ret = "undo";
			switch (value) {
				case 0:
					ret = "undo";
					break;
				case -1:
					ret = "cancel";
					break;
				case 1:
					ret = "doing";
					break;
				case  2:
					ret = "done";
					break;
			}
			return ret;
		}

		/**
		 * Matches names without regard to case; any text that is not doing, cancel or done gives
		 * undo, and a null value throws NullPointerException.
		 */
		public static TaskStatus getStatus(String value) {
			TaskStatus result = undo;
			if(value.equalsIgnoreCase("doing"))
				result = doing;
			if(value.equalsIgnoreCase("cancel"))
				result = cancel;
			if(value.equalsIgnoreCase("done"))
				result = done;
			return result;
		}

		/**
		 * Parses the numeric code, so "2" gives done and "5" falls back to undo; text that is not
		 * a number throws NumberFormatException.
		 */
		public static TaskStatus fromString(String value) {
			TaskStatus result = undo;
			int TaskType = Integer.parseInt(value);
			switch (TaskType) {
				case 0:
					result = undo;
					break;
				case -1:
					result = cancel;
					break;
				case 1:
					result = doing;
					break;
				case 2:
					result = done;
					break;
			}
			return result;
		}	
	}
}
