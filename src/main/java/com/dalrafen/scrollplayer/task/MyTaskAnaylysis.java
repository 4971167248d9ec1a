/*
 * Parses task messages from the server, given as a JSON array of task records, and reports each
 * parsed record as done through its MyTaskData. Publish records also carry a parameter JSON, which
 * is copied into ServerMessageParams and passed to EventResponse when it holds a command type.
 * getInstance builds a single shared instance, and StopPro, DoReadPro and DoRunTask do nothing.
 */
package com.dalrafen.scrollplayer.task;

import android.text.TextUtils;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.param.MyTaskData;
import com.dalrafen.scrollplayer.param.ServerMessageParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskAnaylysis implements ITaskAnalysis {
	private static MyTaskAnaylysis fAnaylysis = null;
	
	public static synchronized MyTaskAnaylysis getInstance() {
		if (fAnaylysis == null) {
			fAnaylysis = new MyTaskAnaylysis();			
		}
		return fAnaylysis;		
	}
	
	@Override
	public Boolean AnalysisData(TaskField data,
			ITaskAnalysis.IDoTaskListener doTaskListener) {
		// Msg2Data catches its own exceptions, so the server update date is stored even when the
		// payload fails to parse.
		Msg2Data(data.getData(),doTaskListener);
		AppConfig.getInstance().setServerDate(data.getUPDATE_DATE());
		// Returns true whatever the outcome of parsing.
		return true;
	}
	
	 public void Msg2Data(final String msg, final ITaskAnalysis.IDoTaskListener doTaskListener) {
		   try {
			   // A missing key or bad parameter JSON skips that entry; the other entries are still
			   // handled.
			   JSONArray jsonArray = new JSONArray(msg);
			   for(int i=0;i<jsonArray.length();i++) {
				   try {
				   JSONObject message = jsonArray.getJSONObject(i);
				   String fTK_ID = message.getString("TK_ID");
				   String fTK_PY_ID = message.getString("TK_PY_ID");
				   String fTK_TYPE = message.getString("TK_TYPE");
				   String fUSER_LOGIN_NAME = message.getString("USER_LOGIN_NAME");
				   String fTK_CREATE_DATE = message.getString("TK_CREATE_DATE"); 
				   String param = message.getString("EB_TASK_PARAM");
				   // If any of the six keys above is missing, the record is skipped before this
				   // line, and no status is reported for it.
				   MyTaskData task = new MyTaskData(fTK_ID, fTK_PY_ID, fTK_TYPE, fUSER_LOGIN_NAME, fTK_CREATE_DATE, doTaskListener);	
				   if(fTK_TYPE.equalsIgnoreCase("Publish")) {
					   ServerMessageParams taskParams = new ServerMessageParams();
					   JSONObject paramjson = new JSONObject(param);
					   // CommandValue is read whenever CommandType is present; if it is missing,
					   // getString throws and the whole record is skipped, including the done
					   // report.
					   if (paramjson.has("CommandType")) {
						   taskParams.setTypeOrCmd(paramjson.getString("CommandType"));
						   taskParams.setValueOrUrl(paramjson.getString("CommandValue"));
						   if (paramjson.has("DisplayType")) {
							   taskParams.setLimit(paramjson.getString("DisplayType"));
						   }
						   if (paramjson.has("OpenId")) {
							   taskParams.setOpenId(paramjson.getString("OpenId"));
						   }
						   if (paramjson.has("Text")) {
							   taskParams.setTxtContent(paramjson.getString("Text"));
						   }
						   if (paramjson.has("Pno")) {
							   taskParams.setMsgPno(paramjson.getString("Pno"));
						   }

						   //微信头像和名字
						   if (paramjson.has("WxUserHead")) {
							   taskParams.setWxUserHead(paramjson.getString("WxUserHead"));
						   }
						   if (paramjson.has("WxUserName")) {
							   taskParams.setWxUserName(paramjson.getString("WxUserName"));
						   }

						   //标题
						   if (paramjson.has("title")) {
							   taskParams.setTitle(paramjson.getString("title"));
						   }

					   }
					   // The done report is sent before the event is handled, and also for Publish
					   // records that have no CommandType.
					   task.SendTaskInfo(TaskField.TaskStatus.done,"");
					   // With no CommandType, TypeOrCmd was never set, so no event is dispatched.
					   if (!TextUtils.isEmpty(taskParams.getTypeOrCmd())) {
						   EventResponse.getIntance().dealEvent(taskParams);
					   }
						   
				   }
				   else
				   {
					   task.SendTaskInfo(TaskField.TaskStatus.done,"");
				   }
				   } catch (JSONException e) {
					   e.printStackTrace();
				   }
			   }
		   } catch (JSONException e) {
			   e.printStackTrace();
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
	   }
	
	@Override
	public boolean StopPro() {
		return false;
	}
	
	@Override
	public boolean DoReadPro() {
		return false;
	}
	
	@Override
	public void DoRunTask(List<MyTaskData> mTaskList) {
	}
}
