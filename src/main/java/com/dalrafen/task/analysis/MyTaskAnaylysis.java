/*
 * A singleton task analyser. It parses a JSON array of task records taken from a TaskField, and
 * then routes each record. Records whose type is not Publish are reported done. Publish records
 * whose command needs a download are queued with TaskManager. All other records are reported done
 * and dispatched to EventManager. Reports go to the listener stored by the latest AnalysisData
 * call, so SendTaskInfo relies on AnalysisData having run first.
 */
package com.dalrafen.task.analysis;

import com.dalrafen.scrollplayer.EventManager;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.TaskManager;
import com.dalrafen.struct.MyTaskData;
import com.dalrafen.struct.MyTaskParamDatas;
import com.dalrafen.task.ITaskAnalysis;
import com.dalrafen.task.TaskField;
import com.dalrafen.utils.AppConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新添加的快递播放任务处理解析
 */


public class MyTaskAnaylysis implements ITaskAnalysis {
    private static MyTaskAnaylysis fAnaylysis;
    IDoTaskListener doTaskListener;

    /**
     * Lazily created singleton. The method is synchronized, so concurrent first calls still create
     * only one instance.
     */
    public static synchronized MyTaskAnaylysis getInstance() {
        if (fAnaylysis == null)
            fAnaylysis = new MyTaskAnaylysis();
        return fAnaylysis;
    }

    /**
     * 解析任务数据，并记录服务器更新时间
     *
     * @return 处理结果，总是true
     */

    public Boolean AnalysisData(TaskField mdata, IDoTaskListener listener) {
        // Each call replaces the shared listener, and every later report goes to the most recent
        // one.
        doTaskListener = listener;
        try {
            Msg2Data(mdata.getData());
            // If Msg2Data throws anything other than the JSONException it handles itself, the
            // server date is not recorded. The method still returns true.
            AppConfig.getInstance().setServerDate(mdata.getUPDATE_DATE());
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
        }

        return true;

    }
    /**
     * Builds a new report carrying the task's TK_ID and the given status, and copies the type, API
     * key, response system and data from the source. When the source is a fresh TaskField with
     * only its status set, the copied fields are just TaskField's defaults.
     */
    public void  SendTaskInfo(MyTaskData mdata,TaskField sourceMdata,TaskField.TaskStatus taskStatus){
        TaskField qualifyMData = new TaskField();
        qualifyMData.setID(mdata.getTK_ID());
        qualifyMData.setStatus(taskStatus);
        qualifyMData.setTASK_TYPE(sourceMdata.getTASK_TYPE());
        qualifyMData.setApiKey(sourceMdata.getApiKey());
        qualifyMData.setResponse_system(sourceMdata.getResponse_system());
        qualifyMData.setData(sourceMdata.getData());
        doTaskListener.SendTaskInfo(qualifyMData);
    }
    /*
    *解析任务列表：处理类型为Publish的消息任务，其他类型直接标记完成
     */

    public void Msg2Data(String msg){
        try {
            // A JSONException in an entry skips only that entry. The other entries are still
            // handled. All six keys are required, because getString throws on a
            // missing key.
            JSONArray ja = new JSONArray(msg);
            for (int i = 0; i < ja.length(); i++) {
                try {
                JSONObject jo = ja.getJSONObject(i);
                String fTK_ID = jo.getString("TK_ID");
                String fTK_PY_ID = jo.getString("TK_PY_ID");
                String fTK_TYPE = jo.getString("TK_TYPE");
                String fUSER_LOGIN_NAME = jo.getString("USER_LOGIN_NAME");
                String fTK_CREATE_DATE = jo.getString("TK_CREATE_DATE");
                String param = jo.getString("EB_TASK_PARAM");

                MyTaskData taskResult = new MyTaskData(fTK_ID,fTK_PY_ID,fTK_TYPE,fUSER_LOGIN_NAME,fTK_CREATE_DATE);
                // The comparison ignores case, so "publish" and "PUBLISH" are treated as Publish
                // too.
                if (!fTK_TYPE.equalsIgnoreCase("Publish")){
                    TaskField taskField  = new TaskField();
                    taskField.setStatus(TaskField.TaskStatus.done);
                    SendTaskInfo(taskResult,taskField,TaskField.TaskStatus.done);
                    continue;
                }
                MyTaskParamDatas paramData = new MyTaskParamDatas();
                // EB_TASK_PARAM must itself be a JSON object string. If it is not, the
                // JSONException skips this record.
                JSONObject pobj = new JSONObject(param);
                // Without CommandType the parameter type stays null, so the record takes the else
                // branch: it is reported done and dealEvent receives null arguments.
                if (pobj.has("CommandType")){
                    paramData.setTask(taskResult);
                    paramData.setType(pobj.getString("CommandType"));
                    // When CommandType is present, CommandValue is required. Pno and the two
                    // WeChat fields are optional.
                    paramData.setValue(pobj.getString("CommandValue"));
                    if (pobj.has("Pno")){
                        paramData.setPno(pobj.getString("Pno"));
                    }
                    if (pobj.has("WxUserHead")){
                        paramData.setWxUserHead(pobj.getString("WxUserHead"));
                    }
                    if (pobj.has("WxUserName")){
                        paramData.setWxUserName(pobj.getString("WxUserName"));
                    }
                }
                // The null check must come first, because isDownType dereferences the type. For
                // example, "Video" or "ChangeBgImg" is queued, while "Restart" is reported done
                // and then dispatched as an event.
                if (paramData.getType() != null && paramData.isDownType())
                {
                    // Queued tasks are not reported here; only the else branch sends a status.
                    TaskManager.getIntance().addTask(paramData);
                }else{
                    TaskField taskField  = new TaskField();
                    taskField.setStatus(TaskField.TaskStatus.done);
                    SendTaskInfo(taskResult,taskField,TaskField.TaskStatus.done);
                    EventManager.getIntance().dealEvent(paramData.getType(),paramData.getValue(),paramData.getPno());
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * DoRunTask does nothing in this class, and StopPro and DoReadPro always return false.
     */
    public void        DoRunTask(List<MyTaskData> taskData){}
    public boolean     StopPro(){return false;}
    public boolean     DoReadPro(){return false;}
}
