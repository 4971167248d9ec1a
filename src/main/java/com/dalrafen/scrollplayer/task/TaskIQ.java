/*
 * Holds one task message exchanged over XMPP. TaskIQProvider fills a fresh instance from incoming
 * XML through the setters. TaskPacketListener reads it back through the getters into a TaskField.
 * The TaskField constructor builds an outgoing reply. getChildElementXML writes the ID, ApiKey,
 * type, response, data, status, UPDATE and TASK_TYPE values, each only when non-null. The request
 * fields and CREATE values are kept on the object but are not part of the XML.
 */
package com.dalrafen.scrollplayer.task;

import android.os.Build;

import com.dalrafen.scrollplayer.util.DateTimeUtil;

import java.util.Date;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Custom Smack IQ that carries one task message as a <notification> element in namespace
 * dalrafen:iq:notification. TaskIQProvider parses incoming packets into this class, and
 * getChildElementXML writes outgoing ones.
 */
public class TaskIQ extends IQ{
	private String ID;
	private String ApiKey;                  // 授权码
	
	/**
	 * Both constructors set this to response; only setTaskType changes it, and only after mapping
	 * the text through TaskType.fromString.
	 */
	private TaskField.TaskType F_Type;             // Message类型
    
	private String Request_system;          // 请求方系统信息
	private Date Request_time;              // 发出请求的时间        
	private String Request_GUID;            // 请求的唯一id
	private String Request_object;

	private String Response_system;         // 系统信息（设备型号:系统版本）
	private String Response_time;           // 回复的时间
	private String Response_GUID;
	private String Response_object;
	private String Response_message;        // 回复信息
	
	private String Data;                    // 数据包
	
	/**
	 * Kept as a string rather than the enum; setStatus and both constructors store the toString of
	 * a status value, and getStatus converts it back.
	 */
	private String Status;                  // 任务状态
	private String CREATE_ID;               // 创建ID
	private Date CREATE_DATE;               // 创建时间
	private String UPDATE_ID;               // 更新ID
	private String UPDATE_DATE;             // 更新时间
	
	private String TASK_TYPE;               // 任务类型，项目自定义
	
    /**
     * TaskIQProvider uses this constructor before applying parsed values. Response_system becomes
     * the device model and Android release joined by a colon. UPDATE_DATE starts as the same
     * timestamp string as Response_time. setResponse_time and setUPDATE_DATE store nothing, so a
     * parsed packet keeps these local values.
     */
    public TaskIQ() {  
        super();  
        this.F_Type = TaskField.TaskType.response;
        Response_system = Build.MODEL + ":"+Build.VERSION.RELEASE;
        Response_time = DateTimeUtil.getNowDay();
        Status = TaskField.TaskStatus.undo.toString();
        UPDATE_ID = "";
        UPDATE_DATE = this.Response_time;
    }  
    
    /**
     * Builds an outgoing response from a TaskField. The request fields stay null, and the type is
     * forced to response whatever the TaskField holds. taskField and its getStatus() result must
     * both be non-null, because toString() is called on the status.
     */
    public TaskIQ(TaskField taskField) {
    	super();
    	this.ID = taskField.getID();
    	this.ApiKey = taskField.getApiKey();
    	this.F_Type = TaskField.TaskType.response;
    	this.Response_system = taskField.getResponse_system();
    	this.Response_time = taskField.getResponse_time();
    	this.Response_GUID = taskField.getResponse_GUID();
    	this.Response_object = taskField.getResponse_object();
    	this.Response_message = taskField.getResponse_message();
    	this.Data = taskField.getData();
    	this.Status = taskField.getStatus().toString();
    	this.CREATE_ID = taskField.getCREATE_ID();
    	this.CREATE_DATE = taskField.getCREATE_DATE();
    	this.UPDATE_ID = taskField.getUPDATE_ID();
    	this.UPDATE_DATE = taskField.getUPDATE_DATE();
    	this.TASK_TYPE = taskField.getTASK_TYPE();
    }
    
    /** 
     * 生成xml文档 
     */  
    @Override
    public String getChildElementXML() {  
        StringBuilder buf = new StringBuilder();  
        
        // Elements follow a fixed order and each is skipped when its field is null, so an instance
        // with only ID non-null yields the notification wrapper around a single ID element.
        buf.append("<").append("notification").append(" xmlns=\"")  
                .append("dalrafen:iq:notification").append("\">");  
        if (ID != null) {  
            // Free-text values go through escapeForXML, so an ID of a&b is written as a&amp;b and
            // cannot break the element structure.
            buf.append("<ID>").append(StringUtils.escapeForXML(ID)).append("</ID>");
        }  
        if (ApiKey != null) {  
            buf.append("<ApiKey>").append(StringUtils.escapeForXML(ApiKey)).append("</ApiKey>");
        }  
        if (F_Type != null) {  
            // The enum goes in through its toString without escaping. Status below is appended the
            // same way, since it only ever holds a status value's string form.
            buf.append("<Type>").append(F_Type).append("</Type>");  
        }  
        if (Response_system != null) {  
            buf.append("<Response_system>").append(StringUtils.escapeForXML(Response_system)).append("</Response_system>");  
        }  
        if (Response_time != null) {  
            buf.append("<Response_time>").append(StringUtils.escapeForXML(Response_time)).append("</Response_time>");  
        }  
        
        if (Response_GUID != null) {  
            buf.append("<Response_GUID>").append(StringUtils.escapeForXML(Response_GUID)).append("</Response_GUID>");  
        }  
        if (Response_object != null) {  
            buf.append("<Response_object>").append(StringUtils.escapeForXML(Response_object)).append("</Response_object>");  
        }  
        if (Response_message != null) {  
            buf.append("<Response_message>").append(StringUtils.escapeForXML(Response_message)).append("</Response_message>");  
        }  
        
        if (Data != null) {  
            buf.append("<Data>").append(StringUtils.escapeForXML(Data)).append("</Data>");  
        }
        
        if (Status != null) {  
            buf.append("<Status>").append(Status).append("</Status>");  
        }
        if (UPDATE_ID != null) {  
            buf.append("<UPDATE_ID>").append(StringUtils.escapeForXML(UPDATE_ID)).append("</UPDATE_ID>");  
        }
        if (UPDATE_DATE != null) {  
            buf.append("<UPDATE_DATE>").append(DateTimeUtil.getNowDay()).append("</UPDATE_DATE>");
        }
        if (TASK_TYPE != null) {  
            buf.append("<TASK_TYPE>").append(StringUtils.escapeForXML(TASK_TYPE)).append("</TASK_TYPE>");  
        } 
        // The closing tag is followed by a space, which sits outside the element.
        buf.append("</").append("notification").append("> ");  
        return buf.toString();  
    }
    
	public String getId() {
		return ID;
	}

	public void setId(String ID) {
		this.ID = ID;
	}
    
	public String getApiKey() {
		return ApiKey;
	}

	public void setApiKey(String ApiKey) {
		this.ApiKey = ApiKey;
	}
	
	public TaskField.TaskType getTaskType() {
		return this.F_Type;
	}
	
	/**
	 * Incoming Type text is stored as whatever TaskType.fromString returns for it.
	 */
	public void setTaskType(String taskType) {
		this.F_Type = TaskField.TaskType.fromString(taskType);
	}

    
    public Date getRequest_time() {
		return Request_time;
	}

	public String getRequest_system() {
		return Request_system;
	}

	public void setRequest_system(String Request_system) {
		this.Request_system = Request_system;
	}

	public void setRequest_time(String Request_time) {
		// value is ignored
	}

	public String getRequest_GUID() {
		return Request_GUID;
	}

	public void setRequest_GUID(String Request_GUID) {
		this.Request_GUID = Request_GUID;
	}
	
	public String getRequest_object() {
		return Request_object;
	}
	
	public void setRequest_object(String Request_object) {
		this.Request_object = Request_object;
	}

	public String getResponse_system() {
		return Response_system;
	}

	public void setResponse_system(String Response_system) {
		this.Response_system = Response_system;
	}

	public String getResponse_time() {
		return Response_time;
	}

	public void setResponse_time(String Response_time) {
		// value is ignored
	}
	
	public String getResponse_GUID() {
		return Response_GUID;
	}

	public void setResponse_GUID(String Response_GUID) {
		this.Response_GUID = Response_GUID;
	}
	
	public String getResponse_object() {
		return Response_object;
	}
	
	public void setResponse_object(String Response_object) {
		this.Response_object = Response_object;
	}
	
	public String getResponse_message() {
		return Response_message;
	}
	
	public void setResponse_message(String Response_message) {
		this.Response_message = Response_message;
	}
	
	public String getData() {
		return Data;
	}
	
	public void setData(String Data) {
		this.Data = Data;
	}
	
	/**
	 * Reverses the string form kept in Status, so a value stored by setStatus round-trips to the
	 * enum here.
	 */
	public TaskField.TaskStatus getStatus() {
		return TaskField.TaskStatus.getStatus(this.Status);
	}
	
	public void setStatus(String Status) {
		this.Status = TaskField.TaskStatus.fromString(Status).toString();
	}
	
	public String getCREATE_ID() {
		return CREATE_ID;
	}
	
	public void setCREATE_ID(String CREATE_ID) {
		this.CREATE_ID = CREATE_ID;
	}
	
	public Date getCREATE_DATE() {
		return CREATE_DATE;
	}
	
	public void setCREATE_DATE(String CREATE_DATE) {
		// value is ignored
	}
	
	public String getUPDATE_ID() {
		return UPDATE_ID;
	}
	
	public void setUPDATE_ID(String UPDATE_ID) {
		this.UPDATE_ID = UPDATE_ID;
	}
	
	public String getUPDATE_DATE() {
		return UPDATE_DATE;
	}
	
	public void setUPDATE_DATE(String UPDATE_DATE) {
		// value is ignored
	}

    
    
}
