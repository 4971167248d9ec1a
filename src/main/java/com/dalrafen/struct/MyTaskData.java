/*
 * Holds one task record, made of the five identifying strings passed to the constructor, together
 * with a TaskInfo that tracks the task's processing status and run count. The identifying strings
 * have no setters, so they keep their constructor values. Only the attached TaskInfo changes over
 * the task's life.
 */
package com.dalrafen.struct;

import com.dalrafen.task.TaskField;

/**
 * 新添加快递播放任务
 *
 */

public class MyTaskData {
    private String tk_id;
    private String tk_py_id;
    private String tk_type;
    private String user_login_name;
    private String tk_create_date;
    private TaskInfo taskInfo;     //快递的处理结果
    public MyTaskData(String fTK_ID,String fTK_PY_ID,String fTK_TYPE,String fUSER_LOGIN_NAME,String fTK_CREATE_DATE)
    {
        tk_id = fTK_ID;
        tk_py_id =fTK_PY_ID;
        tk_type = fTK_TYPE;
        user_login_name = fUSER_LOGIN_NAME;
        tk_create_date = fTK_CREATE_DATE;
        // TaskInfo is an inner (non-static) class, so it is created through this instance, and
        // each task gets its own status object.
        taskInfo = this.new TaskInfo();
    }

    public String getTK_ID() {
        return tk_id;
    }

    public String getTK_PY_ID()
    {
        return tk_py_id;
    }

    public String getTK_TYPE()
    {
        return tk_type;
    }

    public String getUSER_LOGIN_NAME()
    {
        return user_login_name;
    }

    public String getTK_CREATE_DATE()
    {
        return tk_create_date;
    }
    public TaskInfo getTaskInfo(){
        return  taskInfo;
    }

    /**
     * Mutable progress record owned by a single MyTaskData. It starts in state undo with a run
     * count of 0.
     */
    public  class TaskInfo {
        private TaskField.TaskStatus state;
        private int runCount;
        public TaskInfo(){
            state = TaskField.TaskStatus.undo;
            runCount = 0;
        }
        public TaskField.TaskStatus getState(){
            return state;
        }
        public void setState(TaskField.TaskStatus fstate){this.state=fstate;}
        public int getRunCount(){
            return this.runCount;
        }
        /**
         * The run count only ever goes up, by one per call, and nothing here resets it.
         */
        public void AddRunCount(){
            runCount++;
        }
    }

}
