/*
 * Smack IQ that carries a task notification both ways: TaskIQProvider fills a default-constructed
 * instance from incoming XML through the setters, and the TaskField constructor builds an outgoing
 * reply. getChildElementXML writes each non-null field as a child of the notification element,
 * escaping text values. Status is held as its lower-case name, so setStatus converts an incoming
 * numeric code and getStatus converts the name back to a TaskStatus constant. Several setters
 * discard their argument, so the default constructor's values for those fields persist through
 * parsing.
 */
package com.dalrafen.task;

import android.os.Build;

import com.dalrafen.utils.DateUtil;

import java.util.Date;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * IQ serialized as a notification element in the dalrafen:iq:notification namespace, which the
 * packet listener looks for before dispatching.
 */
public class TaskIQ extends IQ {

	private String ID;// ID
	private String ApiKey;// ApiKey
	private TaskField.TaskType F_Type;// Type
	private Date Request_time;// Request_time
	private String Request_system;// Request_system
	private String Request_GUID;// Request_GUID
	private String Request_object;// Request_object
	private String Response_system;// Response_system
	private String Response_time;// Response_time
	private String Response_GUID;// Response_GUID
	private String Response_object;// Response_object
	private String Response_message;// Response_message
	private String Data;// 业务请求的数据主体
	private String Status;// Status
	private String CREATE_ID;// CREATE_ID
	private Date CREATE_DATE;// CREATE_DATE
	private String UPDATE_ID;// UPDATE_ID
	private String UPDATE_DATE;// UPDATE_DATE
	private String TASK_TYPE;		//节目或素材 TASK_TYPE

	/**
	 * Stamps the instance as coming from this device: Response_system becomes the device model and
	 * OS release joined by a colon, Response_time the current time in DateUtil.format, and
	 * UPDATE_DATE that same string. Because setResponse_time and setUPDATE_DATE ignore their
	 * input, a parsed packet keeps these values.
	 */
	public TaskIQ() {

		F_Type = TaskField.TaskType.response;
		Response_system = Build.MODEL + ":" + Build.VERSION.RELEASE;
		Response_time = DateUtil.GetNowDay(DateUtil.format);
		Status = TaskField.TaskStatus.undo.toString();
		UPDATE_ID = "";
		UPDATE_DATE = Response_time;
	}

	/**
	 * Copies a TaskField for sending and always marks it as a response; the Request fields are not
	 * copied and stay null. field.getStatus() must not be null, or calling toString on it throws
	 * NullPointerException.
	 */
	public TaskIQ(TaskField field) {

		ID = field.getID();
		ApiKey = field.getApiKey();
		F_Type = TaskField.TaskType.response;
		Response_system = field.getResponse_system();
		Response_time = field.getResponse_time();
		Response_GUID = field.getResponse_GUID();
		Response_object = field.getResponse_object();
		Response_message = field.getResponse_message();
		Data = field.getData();
		Status = field.getStatus().toString();
		CREATE_ID = field.getCREATE_ID();
		CREATE_DATE = field.getCREATE_DATE();
		UPDATE_ID = field.getUPDATE_ID();
		UPDATE_DATE = field.getUPDATE_DATE();
		TASK_TYPE = field.getTASK_TYPE();
	}

	/**
	 * Each optional child is omitted when its field is null, so an instance built from a TaskField
	 * with no message has no Response_message element. Type is appended through TaskType.toString
	 * without escaping, since its text is one of two fixed constants.
	 */
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append("notification").append(" xmlns=\"")
				.append("dalrafen:iq:notification").append("\">");
		if (ID != null) {
			buf.append("<ID>").append(StringUtils.escapeForXML(ID)).append("</ID>");
		}
		if (ApiKey != null) {
			buf.append("<ApiKey>").append(StringUtils.escapeForXML(ApiKey)).append("</ApiKey>");
		}
		if (F_Type != null) {
			buf.append("<Type>").append(F_Type).append("</Type>");
		}
		if (Response_system != null) {
			buf.append("<Response_system>").append(StringUtils.escapeForXML(Response_system))
					.append("</Response_system>");
		}

		if (Response_time != null) {
			buf.append("<Response_time>").append(StringUtils.escapeForXML(Response_time))
					.append("</Response_time>");
		}
		if (Response_GUID != null) {
			buf.append("<Response_GUID>").append(StringUtils.escapeForXML(Response_GUID))
					.append("</Response_GUID>");
		}
		if (Response_object != null) {
			buf.append("<Response_object>").append(StringUtils.escapeForXML(Response_object))
					.append("</Response_object>");
		}
		if (Response_message != null) {
			buf.append("<Response_message>").append(StringUtils.escapeForXML(Response_message))
					.append("</Response_message>");
		}
		if (Data != null) {
			buf.append("<Data>").append(StringUtils.escapeForXML(Data)).append("</Data>");
		}
		if (Status != null) {
			buf.append("<Status>").append(StringUtils.escapeForXML(Status)).append("</Status>");
		}
		if (UPDATE_ID != null) {
			buf.append("<UPDATE_ID>").append(StringUtils.escapeForXML(UPDATE_ID)).append("</UPDATE_ID>");
		}
		// UPDATE_DATE only decides whether the element appears; the text written is the current
		// time at serialization, not the stored value, so each call can produce a different
		// timestamp.
		if (UPDATE_DATE != null) {
			buf.append("<UPDATE_DATE>")
					.append(DateUtil.GetNowDay(DateUtil.format))
					.append("</UPDATE_DATE>");
		}
		if (TASK_TYPE != null) {
			buf.append("<TASK_TYPE>").append(StringUtils.escapeForXML(TASK_TYPE)).append("</TASK_TYPE>");
		}
		buf.append("</").append("notification").append("> ");
		return buf.toString();
	}

	public String getId() {
		return ID;
	}

	public void setId(String id) {
		this.ID = id;
	}

	public String getApiKey() {
		return ApiKey;
	}

	public void setApiKey(String apiKey) {
		this.ApiKey = apiKey;
	}

	public TaskField.TaskType getTaskType() {
		return F_Type;
	}

	public Date getRequest_time() {
		return Request_time;
	}

	public String getRequest_system() {
		return Request_system;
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

	/**
	 * Status holds a name, so the constant is recovered by name: a stored "done" gives
	 * TaskStatus.done, and anything unrecognised gives undo.
	 */
	public TaskField.TaskStatus getStatus() {
		return TaskField.TaskStatus.getStatus(Status);
	}

	public String getCREATE_ID() {
		return CREATE_ID;
	}

	public Date getCREATE_DATE() {
		return CREATE_DATE;
	}

	public String getUPDATE_ID() {
		return UPDATE_ID;
	}

	public String getUPDATE_DATE() {
		return UPDATE_DATE;
	}

	/**
	 * Unknown text or null leaves a null type, and getChildElementXML then leaves out the Type
	 * element.
	 */
	public void setTaskType(String type) {
		F_Type = TaskField.TaskType.fromString(type);

	}

	public void setRequest_time(String times) {
		// the received value is not stored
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

	public void setResponse_time(String times) {
		// the received value is not stored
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

	/**
	 * Expects the numeric code as sent on the wire, so "2" is stored as "done". Passing a name
	 * such as "done" throws NumberFormatException from Integer.parseInt inside
	 * TaskStatus.fromString.
	 */
	public void setStatus(String status) {
		Status = TaskField.TaskStatus.fromString(status).toString();
	}

	public void setCREATE_ID(String cREATE_ID) {
		CREATE_ID = cREATE_ID;
	}

	public void setCREATE_DATE(String cREATE_DATE) {
		// the received value is not stored
	}

	public void setUPDATE_ID(String uPDATE_ID) {
		UPDATE_ID = uPDATE_ID;
	}

	public void setUPDATE_DATE(String uPDATE_DATE) {
		// the received value is not stored
	}
}
