/*
 * Carries the command parsed from one task parameter object (type, value, optional Pno and WeChat
 * user head and name) together with the task it belongs to. It also classifies the command: it
 * says whether the type needs a download and which file extension to use.
 */
package com.dalrafen.struct;

public class  MyTaskParamDatas{
    public String type;
    public String value;
    public String pno;
    public MyTaskData task;
    public String WxUserHead;
    public String WxUserName;

    public String getWxUserHead() {
        return WxUserHead;
    }

    public void setWxUserHead(String wxUserHead) {
        WxUserHead = wxUserHead;
    }

    public String getWxUserName() {
        return WxUserName;
    }

    public void setWxUserName(String wxUserName) {
        WxUserName = wxUserName;
    }

    public MyTaskData getTask()
    {
        return task;
    }

    public void setTask(MyTaskData ftask)
    {
        this.task = ftask;
    }

    public String getType(){ return type;}
    public void setType(String ftype){type = ftype;}
    public String getValue(){return value;}
    public void setValue(String fvalue){value = fvalue;}
    public String getPno(){return pno;}
    public void setPno(String fpno){pno =fpno;}
    /**
     * Only the exact, case-sensitive types "Picture", "Video" and "ChangeBgImg" count as
     * downloads. Type must be non-null first, since equals is called on it.
     */
    public Boolean isDownType(){
        if (type.equals("Picture") ||type.equals("Video") || type.equals("ChangeBgImg")){
            return true;
        }
        return false;
    }
    /**
     * For example, "Picture" with value "TxtToPic..." gives ".text", "Picture" with value "a.png"
     * gives ".jpg", and "Video" gives ".mp4". Every other type, including "ChangeBgImg", falls
     * through to ".card".
     */
    public String getDownType(){
        if (type.equals("Picture")){
            if (isText()){return ".text";}
            else {return ".jpg";}
        }
        if (type.equals("Video")){
            return "."+"mp4";
        }
        return ".card";
    }

    /**
     * Returns true when value is null or contains the marker "TxtToPic" anywhere. For example,
     * "xxTxtToPic" gives true and "photo" gives false.
     */
    public Boolean isText(){
        if (value!=null && value.indexOf("TxtToPic") == -1)
        {
            return false;
        }
        return true;
    }
}
