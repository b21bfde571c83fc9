/*
 * Catalogues the user actions the student app can record, one constant per action. Each constant
 * carries four fixed strings: a verb identifier, an object id, an object definition type and a
 * short description label. The verb and type strings take the xAPI IRI form, mixing shared verbs
 * from public vocabularies with provider-specific ones. Callers pick a constant and read its
 * strings through the four getters. The constructor is the only place the fields are assigned, so
 * each constant's values stay the same for the life of the process.
 */
package ltd.hyct.role_student.drum_data;

public enum Behavior_Enum {
    /**
     * Login pairs a verb from a public vocabulary with the sign-up object type.
     */
    LOGIN("https://w3id.org/xapi/adl/verbs/logged-in","","http://www.xapi-provider.example/xapi/activity-types/1.0/platform-auth/signup","登录"),
    /**
     * Password change uses a provider verb of its own rather than the generic click verb that many
     * of these actions share.
     */
    MODIFY_PASSWORD("http://www.xapi-provider.example/xapi/verbs/1.0/modifypassword","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music/modifypassword","修改密码"),
    /**
     * Registration shares the sign-up object type with login, so only the verb separates the two.
     */
    REGISTER("http://www.xapi-provider.example/xapi/verbs/1.0/register","","http://www.xapi-provider.example/xapi/activity-types/1.0/platform-auth/signup","注册"),
    //完善资料
    COMPLETE_USERINFO("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music/completedinfo","完善资料"),
    //申请新课堂
    APPLYCLASSROON("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music/applyclassroom","申请新课堂"),
    //搜索课堂-课堂标题
    SEACHERCLASSROOMBYTITLE("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music/searchclassroombytitle","搜索课堂-课堂标题"),
    //搜索课堂-教师名称
    SEACHERCLASSROOMBYTEACHERNAME("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music/searchclassroombyteachername","搜索课堂-教师名称"),

    //加入课堂
    JOINCLASSROOM("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music/joinclassroom","加入课堂"),

    //退出课堂
    LEAVECLASSROOM("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music/leaveclassroom","退出课堂"),

    //头像设置-本地图片选择
    USERPHOTOSET_SELECTIMAGE("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music/userphotoset-selectimage","头像设置-本地图片选择"),
    //头像设置-自拍头像
    USERPHOTOSET_CAMERA("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music/userphotoset-camera","头像设置-自拍头像"),
    //完善资料-保存
    USERINFOCOMPLETE_SAVE("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music/userinfocompleted-save","完善资料-保存"),
    //打开练习题
    OPEN_EXCIERSE("http://activitystrea.ms/schema/1.0/open","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music/openexercise","打开练习题"),
    //下一题
    NEXT_QUESTION("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music/nextquestion","下一题"),
    //上一题
    PRE_QUESTION("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music/prequestion","上一题"),
    //提交练习题答案
    SUBMITQUETIONANS("https://w3id.org/xapi/acrossx/verbs/submitted","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-staff/submitquestionans","提交练习题答案"),
    //修改音高
    STAFF_MODIFY_NOTENUMBER("https://w3id.org/xapi/acrossx/verbs/edited","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-staff/modifynotenumber","修改音高"),
    //输入音符
    STAFF_ADD_MUSICSYMBOL("http://activitystrea.ms/schema/1.0/add","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-staff/addmusicsymbol","输入音符"),
    //删除音符
    STAFF_DELETE_MUSICSYMBOL("https://w3id.org/xapi/acrossx/verbs/edited","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-staff/deletemusicsymbol","删除音符"),
    //修改节拍
    STAFF_MODIFY_TIMESIGNATURE("https://w3id.org/xapi/acrossx/verbs/edited","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-drum/modifybeat","修改节拍"),
    //修改调号
    STAFF_MODIFY_KEYSIGNATURE("https://w3id.org/xapi/acrossx/verbs/edited","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-staff/modifykeysignature","修改调号"),

    /**
     * Adding a bar line uses the standard add verb, like adding a note, with a staff-editing
     * object type.
     */
    STAFF_ADD_MEASURELINE("http://activitystrea.ms/schema/1.0/add","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-staff/addmeasureline","添加小节线"),

    //试听五线谱
    STAFF_LISTEN("http://activitystrea.ms/schema/1.0/play","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-staff/listenstaff","试听五线谱"),
    //发送五线谱
    STAFF_SEND("http://activitystrea.ms/schema/1.0/send","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-staff/sendstaff","发送五线谱"),
    //播放打击乐
    DRUM_PLAY("http://activitystrea.ms/schema/1.0/play","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-drum/playdrum","播放打击乐"),
    //重置打击乐
    DRUM_RESET("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-drum/resetdrum","重置打击乐"),
    //修改节拍数
    DRUM_MODIFY_BEAT("https://w3id.org/xapi/acrossx/verbs/edited","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-drum/modifybeat","修改节拍数"),
    //修改速度
    DRUM_SPEED("https://w3id.org/xapi/acrossx/verbs/edited","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-drum/changespeed","修改速度"),
    //打开鼓谱文件
    DRUM_OPEN("http://activitystrea.ms/schema/1.0/open","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-drum/openfile","打开鼓谱文件"),
    //保存鼓谱文件
    DRUM_SAVE("http://activitystrea.ms/schema/1.0/save","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-drum/savefile","保存鼓谱文件"),
    //乐器选择
    DRUM_SELECT_TRACK("https://w3id.org/xapi/adb/verbs/selected","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-drum/selecttrack","乐器选择"),
    //示例模板
    DRUM_TEMPLATE("https://w3id.org/xapi/acrossx/verbs/edited","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-drum/template","示例模板"),
    //打开简谱文件
    NUMBERED_OPEN("http://activitystrea.ms/schema/1.0/open","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-numbered/openfile","打开简谱文件"),
    //播放简谱
    NUMBERED_PLAY("http://activitystrea.ms/schema/1.0/play","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-numbered/playnumbered","播放简谱"),
    //停止播放简谱
    NUMBERED_STOP("https://w3id.org/xapi/video/verbs/paused","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-numbered/stopnumbered","停止播放简谱"),
    //重置简谱
    NUMBERED_RESET("https://w3id.org/xapi/acrossx/verbs/edited","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-numbered/resetnumbered","重置简谱"),
    //修改简谱播放速度
    NUMBERED_SPEED("https://w3id.org/xapi/acrossx/verbs/edited","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-numbered/modifynumberedspeed","修改简谱播放速度"),
    //网格线显示
    NUMBERED_GRID("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-numbered/numberedgrid","网格线显示"),
    //编辑简谱
    NUMBERED_EDITE("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-numbered/editnumbered","编辑简谱"),
    //修改简谱音高
    NUMBERED_MODIFY_NOTANUMBER("https://w3id.org/xapi/acrossx/verbs/edited","","http://www.xapi-provider.example/xapi/activity-types/1.0/dd_music-numbered/modifynotenumber","修改简谱音高"),

    ///关闭/退出APP
    CLOSEAPP("http://www.xapi-provider.example/xapi/verbs/1.0/click","","http://www.xapi-provider.example/xapi/activity-types/1.0/platform-Operation/CloseApp","用户操作：关闭/退出APP"),

    /**
     * Closing a window or activity uses the standard close verb, whereas CLOSEAPP above reports
     * the click verb. The semicolon ends the constant list so that fields and methods can follow.
     */
    CLOSEACTIVITY("http://activitystrea.ms/schema/1.0/close","","http://www.xapi-provider.example/xapi/activity-types/1.0/platform-Operation/CloseWindow","关闭窗口、活动");

    
    /**
     * Every constant passes its arguments in this order: verb, object id, object definition type,
     * description. Enum constructors are implicitly private, so no code outside the constant list
     * can add new actions.
     */
    private Behavior_Enum(String verbid,String objectId,String objectDefinitionType,String objectDefinitionDescription){
        this.verbid = verbid;
        this.Object_Id = objectId;
        this.Object_DefinitionType = objectDefinitionType;
        this.Object_DefinitionDescription = objectDefinitionDescription;
    }

    /**
     * Assigned only by the constructor and exposed without setters, so each constant's strings do
     * not change after class initialisation. Java allows these declarations to come after the
     * constructor that assigns them.
     */
    private String verbid;
    private String Object_Id;
    private String Object_DefinitionType;
    /**
     * Short label naming the action in Chinese, mostly repeating the comment above its constant;
     * it is the only field whose values are not shaped as identifiers.
     */
    private String Object_DefinitionDescription;

    /**
     * Returns the verb IRI. Many constants share the generic click verb, so the verb alone does
     * not identify the action.
     */
    public String getVerbid() {
        return verbid;
    }

    /**
     * Returns the object id string passed as the second constructor argument.
     */
    public String getObject_Id() {
        return Object_Id;
    }

    /**
     * Returns the object definition type IRI. This value differs between most constants, but a few
     * share one, so it is not a unique key either.
     */
    public String getObject_DefinitionType() {
        return Object_DefinitionType;
    }

    /**
     * Returns the description label, a plain text string rather than an IRI.
     */
    public String getObject_DefinitionDescription() {
        return Object_DefinitionDescription;
    }


}
