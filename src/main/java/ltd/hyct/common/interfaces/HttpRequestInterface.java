/*
 * Declares the Retrofit contract for the app's backend. Each abstract method binds one HTTP verb
 * and relative path to a call, and a Retrofit instance built elsewhere turns the interface into a
 * working client. Every method returns a Call of the shared BaseResultModel envelope, so callers
 * run it with execute or enqueue and read the endpoint's data out of that one result type.
 * Arguments reach the server in three ways: @Body objects go through the Retrofit converter,
 * @Query values are added to the URL by name, and @Path values fill placeholders in the path. The
 * interface holds no state and needs no call order, but each Call runs only once, so a retry needs
 * clone or a fresh method call.
 */
package ltd.hyct.common.interfaces;

import ltd.hyct.common.model.CompleteUserInfo;
import ltd.hyct.common.model.RegisterModel;
import ltd.hyct.common.model.request.AddTranscriptModel;
import ltd.hyct.common.model.request.AnswerBatchModel;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.model.request.ExamPaperAnswerBatchModel;
import ltd.hyct.common.model.request.LateStudentModel;
import ltd.hyct.common.model.request.MiddleQuestionPageModel;
import ltd.hyct.common.model.request.PayInfoModel;
import ltd.hyct.common.model.request.ProblemListRequestModel;
import ltd.hyct.common.model.request.PublishAdviceModel;
import ltd.hyct.common.model.request.QueryExamPageModel;
import ltd.hyct.common.model.request.QuestionCollectionAddModel;
import ltd.hyct.common.model.request.QuestionCollectionRemoveModel;
import ltd.hyct.common.model.request.QuestionCollectionRequestListModel;
import ltd.hyct.common.model.request.ReadOverCommentAddModel;
import ltd.hyct.common.model.request.RequestAbsenceRecordModel;
import ltd.hyct.common.model.request.RequestCreateClass;
import ltd.hyct.common.model.request.RequestObserverTSendCouponListModel;
import ltd.hyct.common.model.request.RequestProvinceRankedListlModel;
import ltd.hyct.common.model.request.RequestProvinceRankedStudentDetailModel;
import ltd.hyct.common.model.request.RequestReadOverComment;
import ltd.hyct.common.model.request.RequestStudentCouponListModel;
import ltd.hyct.common.model.request.RequestUpdateClass;
import ltd.hyct.common.model.request.ResetPwdModel;
import ltd.hyct.common.model.request.SearchStudentCompleteProblemModel;
import ltd.hyct.common.model.request.SendStemQuestmodel;
import ltd.hyct.common.model.request.SubmitBean;
import ltd.hyct.common.model.request.TeacherAddInClassScoreModel;
import ltd.hyct.common.model.request.TeacherAddTranscriptModel;
import ltd.hyct.common.model.request.TeacherQueryTranscriptListModel;
import ltd.hyct.common.model.request.TrabscriptModel;
import ltd.hyct.common.model.result.PeriodTimeModel;
import ltd.hyct.common.net.BaseResultModel;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit requires the base URL to end in a slash. Because none of these paths starts with a
 * slash, each one is appended after whatever path the base URL already has.
 */
public interface HttpRequestInterface {
    /**
     * The whole RegisterModel is serialized into the request body by the converter, so its field
     * names become the JSON keys the server sees.
     */
    @POST("user/register")
    Call<BaseResultModel> regist(@Body RegisterModel model);

    /**
     * Despite its name, the first argument is sent under the phoneNum key and the second under
     * checkCode, so callers must pass the phone number first and the received code second.
     */
    @GET("sms/verify")
    Call<BaseResultModel> verifySms(@Query("phoneNum") String smsCode,@Query("checkCode") String checkCode);

    /**
     * Uses PUT rather than POST, so any client-side interceptor or cache rule keyed on the verb
     * treats this differently from the other user calls.
     */
    @PUT("user/password")
    Call<BaseResultModel> resetPwd(@Body ResetPwdModel model);


    @POST("user/complete")
    Call<BaseResultModel> completeUserInfo(@Body CompleteUserInfo completeUserInfo);

    /**
     * Uses the same phoneNum query key as verifySms, so the number sent here must match the one
     * later passed to that method.
     */
    @GET("sms")
    Call<BaseResultModel> sendSms(@Query("phoneNum") String phoneNum);

    @PUT("user/switch")
    Call<BaseResultModel> switchRole(@Query("clientType") String clientType, @Query("role") String rote);

    /**
     * Has no parameters. For a POST without a body, Retrofit still sends an empty request body,
     * because the verb requires one.
     */
    @POST("report/provinceRanked/queryScoreLineProvinceList")// 省份选择列表
    Call<BaseResultModel> queryScoreLineProvinceList();

    /**
     * Sends its filter as a JSON body, whereas the ranking calls below send plain query strings on
     * POST and leave the body empty.
     */
    @POST("report/provinceRanked/queryProvinceRankedStudentDetail")// 查询学生的班级/省内排名
    Call<BaseResultModel> queryProvinceRankedStudentDetail(@Body RequestProvinceRankedStudentDetailModel requestProvinceRankedStudentDetailModel);

    /**
     * Both ids go into the query string even though the verb is POST. A null provinceId is left
     * out of the URL.
     */
    @POST("report/provinceRanked/queryRankedListByStudentId")// 查询学生的班级/省内排名
    Call<BaseResultModel> queryRankedListByStudentId(@Query("studentId") String studentId, @Query("provinceId") String provinceId);

    /**
     * The three keys appear in the URL in argument order (classId, provinceId, studentId). The
     * server reads them by name, so only the Java argument order has to match.
     */
    @POST("report/provinceRanked/queryClassRankedListByStudentId")// 学生查询班级排行排名列表
    Call<BaseResultModel> queryClassRankedListByStudentId(@Query("classId") String classId, @Query("provinceId") String provinceId, @Query("studentId") String studentId);

    @POST("report/provinceRanked/queryRankedListByClass")// 查询班级的班级/省内排名
    Call<BaseResultModel> queryRankedListByClass(@Body RequestProvinceRankedListlModel requestProvinceRankedListlModel);

    @POST("report/provinceRanked/querySelectProvinceByUser")// 通过userid获取省份
    Call<BaseResultModel> querySelectProvinceByUser();

    @POST("report/provinceRanked/insertUserSelectProvince")// 通过userid存省份
    Call<BaseResultModel> insertUserSelectProvince(@Query("provinceId") String provinceId);

    @POST("report/provinceRanked/queryProvinceRangesLineList")// 查询班级一分一段分布
    Call<BaseResultModel> queryProvinceRangesLineList(@Query("provinceId") String provinceId);

    @GET("user/detail")
    Call<BaseResultModel> getUserInfo();

    /**
     * Takes no input and reads with GET, so the response may be cached by any HTTP cache the
     * client has configured.
     */
    @GET("question/college/sight_song")
    Call<BaseResultModel> selectCondition();

    /**
     * queryCollegeQuestion, queryCollegeQuestionPrefersOne and queryCollegeQuestionPrefers all
     * take a CollegeQuestionPageModel body. The same filled-in model can be sent to any of the
     * three paths.
     */
    @POST("question/college/all")
    Call<BaseResultModel> queryCollegeQuestion(@Body CollegeQuestionPageModel collegeQuestionPageModel);

    @POST("question/college/prefer/one")
    Call<BaseResultModel> queryCollegeQuestionPrefersOne(@Body CollegeQuestionPageModel collegeQuestionPageModel);

    @POST("question/college/prefers")
    Call<BaseResultModel> queryCollegeQuestionPrefers(@Body CollegeQuestionPageModel collegeQuestionPageModel);

    /**
     * The id replaces {id} and is URL-encoded, because encoded is not set. A value containing a
     * slash therefore stays a single path segment.
     */
    @GET("question/college/{id}")
    Call<BaseResultModel> getCollegeQuestionDetail(@Path("id") String id);

    /**
     * This method and getMiddleQuestionDetail both issue GET question/middle/{id} with the same
     * single argument, so they build identical requests.
     */
    @GET("question/middle/{id}")
    Call<BaseResultModel> queryMiddleQuestionById(@Path("id") String id);

    @POST("question/middle/all")
    Call<BaseResultModel> queryMiddleQuestion(@Body MiddleQuestionPageModel middleQuestionPageModel);

    @GET("question/middle/{id}")
    Call<BaseResultModel> getMiddleQuestionDetail(@Path("id") String id);

    @Multipart
    @PUT("user/image")
    Call<BaseResultModel> swichUserImage(@Part MultipartBody.Part image);

    /**
     * Same multipart rule as the avatar upload: the caller builds the Part, including field name,
     * filename and media type, before calling this method.
     */
    @Multipart
    @POST("file/upload")
    Call<BaseResultModel> uploadFile(@Part MultipartBody.Part file);

    /*
     * 查询订单列表
     * */
    @GET("pay/items")
    Call<BaseResultModel> getPayItems(@Query("systemType") String systemType);

    /**
     * The PayInfoModel body is serialized as JSON. The returned envelope is what the caller feeds
     * into the payment step.
     */
    @POST("pay/ali/str")
    Call<BaseResultModel> getPayInfo(@Body PayInfoModel model);

    /**
     * outTradeNo fills the last path segment and is URL-encoded. The same value returned by the
     * payment flow has to be passed back here to check the order.
     */
    @GET("pay/ali/{outTradeNo}")
    Call<BaseResultModel> checkPayAli(@Path("outTradeNo") String outTradeNo);


    @POST("class/create")
    Call<BaseResultModel> createClass(@Body RequestCreateClass request);

    /**
     * pageNum and pageSize are primitive ints, so they are always sent and cannot be omitted. A
     * zero is sent as the text 0.
     */
    @POST("class/queryPage")
    Call<BaseResultModel> queryClassFromPage(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @POST("class/queryAllByTeacherId")
    Call<BaseResultModel> queryAllByTeacherId();

    /**
     * A null serchValue drops the key, so the server receives the search with no term at all.
     */
    @POST("class/serchClass")
    Call<BaseResultModel> serchClass(@Query("serchValue") String serchValue);


    /**
     * The id to delete travels as a query parameter on a POST, not as a path segment.
     */
    @POST("class/delete")
    Call<BaseResultModel> deleteClass(@Query("id") String id);

    @POST("class/queryPageByStudent")
    Call<BaseResultModel> queryPageByStudent(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Unlike queryPageByStudent above, this adds an explicit studentId ahead of the paging values,
     * so the caller chooses whose classes are listed.
     */
    @POST("class/queryPageByStudentId")
    Call<BaseResultModel> queryPageByStudentId(@Query("studentId") String studentId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @POST("class/queryOnLineByStudent")
    Call<BaseResultModel> queryOnLineByStudent(@Query("studentId") String studentId, @Query("classId") String classId);

    @POST("class/update")
    Call<BaseResultModel> updateClassInfo(@Body RequestUpdateClass request);

    @POST("subject/student/serchChildren")
    Call<BaseResultModel> studentSerchSubjectTeacher(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * status is a primitive int and is always sent. Its meaning is decided by the server.
     */
    @POST("subject/student/approval")
    Call<BaseResultModel> operationStudentSubjectApprovalmsg(@Query("studentApprovalId") String studentApprovalId, @Query("status") int status);

    /**
     * Sends status plus two separate approval ids. All three are query values, and the two ids are
     * nullable strings that drop out if null.
     */
    @POST("subject/student/relieve")
    Call<BaseResultModel> studentRelieveSubjectTeacher(@Query("status") int status, @Query("studentApprovalId") String studentApprovalId, @Query("teacherApplyId") String teacherApplyId);


    @POST("parent/serchChildren")
    Call<BaseResultModel> parentSerchChildren(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @POST("parent/apply")
    Call<BaseResultModel> approval(@Query("phoneNum") String phoneNum, @Query("remarks") String remarks);

    /**
     * Mirrors operationStudentSubjectApprovalmsg with the same studentApprovalId and status keys,
     * but targets the parent path.
     */
    @POST("parent/approval")
    Call<BaseResultModel> operationStudentParentmsg(@Query("studentApprovalId") String studentApprovalId, @Query("status") int status);

    @POST("subject/teacher/apply")
    Call<BaseResultModel> subjectTeacherApply(@Query("phoneNum") String phoneNum, @Query("remarks") String remarks);

    @POST("subject/teacher/serchChildren")
    Call<BaseResultModel> subTeacherSerchChildren(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * This method and afterClassStudentList post to classMember/queryAllMember with the same
     * classId key, so the two produce identical requests.
     */
    @POST("classMember/queryAllMember")
    Call<BaseResultModel> queryAllClassMember(@Query("classId") String classId);

    @POST("classMember/queryAllMember")
    Call<BaseResultModel> afterClassStudentList(@Query("classId") String classId);

    /**
     * Three string keys. A null remarks is omitted rather than sent empty.
     */
    @POST("classMember/addApproval")
    Call<BaseResultModel> joinClass(@Query("classId") String classId, @Query("teacherId") String teacherId, @Query("remarks") String remarks);

    @POST("classMember/approvalClassInvitation")
    Call<BaseResultModel> operationStudentClassmsg(@Query("classApprovalId") String classApprovalId, @Query("status") int status);

    /**
     * Shares its path with queryStudentMsg. This variant sends no paging keys, while
     * queryStudentMsg adds pageNum and pageSize.
     */
    @POST("classMemberMsg/queryMesByStudent")
    Call<BaseResultModel> queryMesByStudent();

    @POST("classMemberMsg/queryTeacherMsgList")
    Call<BaseResultModel> queryTeacherMsg(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @POST("classMemberMsg/queryMesByStudent")
    Call<BaseResultModel> queryStudentMsg(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @POST("classMemberMsg/countMesNumByReader")
    Call<BaseResultModel> countMesNumByReaderStudent();

    /**
     * type is a primitive int and is always present in the URL, next to the classId and studentId
     * strings.
     */
    @POST("classMemberMsg/operation")
    Call<BaseResultModel> operationTeachermsg(@Query("classId") String classId, @Query("studentId") String studentId, @Query("type") int type);

    @POST("classMemberMsg/messageNum")
    Call<BaseResultModel> queryMessageNum();

    @POST("classMemberMsg/updateMesReader")
    Call<BaseResultModel> updateMesReader();

    @POST("classMemberMsg/updateTeacherMsgReader")
    Call<BaseResultModel> updateTeacherMsgReader();


    @POST("subject/teacherMsg/querySubjectTeacherMsgList")
    Call<BaseResultModel> querySubjectTeacherMsgList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @POST("subject/teacherMsg/querySubjectTeacherMsgNum")
    Call<BaseResultModel> querySubjectTeacherMsgNum();

    @POST("subject/teacherMsg/updateSubjectTeacherMsgReader")
    Call<BaseResultModel> updateSubjectTeacherMsgReader();

    /**
     * Sends the role and userId pair under those exact keys. Either one may be null and is then
     * left out.
     */
    @POST("subject/student/scanAssociation")
    Call<BaseResultModel> scanAssociation(@Query("role") String role, @Query("userId") String userId);


    @POST("classMember/addStudentByQR")
    Call<BaseResultModel> addStudentByQR(@Query("classId") String classId);



    /**
     * studentIds is a single string, so several ids travel as one query value in whatever format
     * the caller joins them. hasOnline and status are ints and are always sent.
     */
    @POST("classMember/manage")
    Call<BaseResultModel> manageClassMember(@Query("classId") String classId, @Query("hasOnline") int hasOnline, @Query("status") int status, @Query("studentIds") String studentIds);

    @POST("classMember/search")
    Call<BaseResultModel> searchMemberByPhone(@Query("classId") String classId, @Query("name") String name);

    @POST("classMember/withdrawal")
    Call<BaseResultModel> exitClass(@Query("classId") String classId);

    /**
     * hasOnline is an int flag sent with every sign-in, next to classId.
     */
    @POST("classMember/signIn")
    Call<BaseResultModel> studentSignIn(@Query("classId") String classId, @Query("hasOnline") int hasOnline);



    /**
     * Both sendStem overloads post to the same path. Java picks one at compile time by argument
     * type, SendStemQuestmodel or SubmitBean, and each model is serialized with its own fields.
     */
    @POST("problem/send/arrangementTask")
    Call<BaseResultModel> sendStem(@Body SendStemQuestmodel sendStemQuestmodel);

    @POST("problem/send/arrangementTask")
    Call<BaseResultModel> sendStem(@Body SubmitBean inquiryRequestModel);


    /**
     * Sends a whole AnswerBatchModel in one JSON body, so several answers travel in a single
     * request.
     */
    @POST("answer/batch")
    Call<BaseResultModel> uploadAnswerBatch(@Body AnswerBatchModel inquiryRequestModel);

    /*
     * 课内学情
     * */

    @POST("problem/historyRecord/queryArrangedProblemsByClass")
    Call<BaseResultModel> queryArrangedProblemsByClass(@Query("classId") String classId, @Query("problemType") int problemType);

    /**
     * Takes only classId, while the neighbouring history queries add problemType or paging.
     */
    @POST("problem/historyRecord/queryArrangedProblemNum")
    Call<BaseResultModel> queryArrangedProblemNum(@Query("classId") String classId);

    /**
     * This method and parentQueryArrangedProblemsByStudent share a path and four keys. The first
     * sends classId and the second sends userId in that position, so the server receives a
     * different filter key.
     */
    @POST("problem/historyRecord/queryArrangedProblemsByStudent")
    Call<BaseResultModel> queryArrangedProblemsByStudent(@Query("classId") String classId, @Query("problemType") int problemType, @Query("type") int type, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @POST("problem/historyRecord/queryArrangedProblemsByStudent")
    Call<BaseResultModel> parentQueryArrangedProblemsByStudent(@Query("userId") String userId, @Query("problemType") int problemType, @Query("type") int type, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @POST("problem/send/queryOnLineStudentList")
    Call<BaseResultModel> onLineStudentList(@Query("classId") String classId);

    @POST("problem/historyRecord/setProblemStop")
    Call<BaseResultModel> setProblemStop(@Query("problemId") String problemId);

    /**
     * The three-argument form sends problemId, problemType and studentId, just like
     * queryTaskByProblemId on the next line, but to a historyRecord path.
     */
    @POST("problem/historyRecord/queryTasksByProblemIdAndType")
    Call<BaseResultModel> queryTasksByProblemIdAndType(@Query("problemId") String problemId, @Query("problemType") int problemType, @Query("studentId") String studentId);
    /**
     * queryTaskByProblemId is overloaded across two paths. With three arguments, for example
     * ("p1", 2, "s1"), it posts to problem/check/queryCheckProblemTaskList. With only ("p1"), it
     * posts to problem/historyRecord/queryTaskByProblemId.
     */
    @POST("problem/check/queryCheckProblemTaskList")
    Call<BaseResultModel> queryTaskByProblemId(@Query("problemId") String problemId, @Query("problemType") int problemType, @Query("studentId") String studentId);

    @POST("problem/historyRecord/queryTaskByProblemId")
    Call<BaseResultModel> queryTaskByProblemId(@Query("problemId") String problemId);




    /**
     * Uses the same three keys as the check task list, but posts to checkStudentProblem.
     */
    @POST("problem/check/checkStudentProblem")
    Call<BaseResultModel> readOverCheckStudentProblem(@Query("problemId") String problemId, @Query("problemType") int problemType, @Query("studentId") String studentId);

    /**
     * The filter travels as a JSON body instead of query keys.
     */
    @POST("problem/check/searchStudentCompleteProblemList")
    Call<BaseResultModel> searchStudentCompleteProblemList(@Body SearchStudentCompleteProblemModel searchStudentCompleteProblemModel);

    @POST("problem/check/queryTeacherProblemListByClass")
    Call<BaseResultModel> queryTeacherProblemListByClass(@Body ProblemListRequestModel problemListRequestModel);



    /**
     * Pages with pageNum and pageSize by problemId only, with no student key.
     */
    @POST("problem/check/queryHistoryCheckInClassProblemList")
    Call<BaseResultModel> queryHistoryCheckInClassProblemList(@Query("problemId") String problemId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Both overloads hit the same path. The (String, String) form sends problemId and studentId.
     * The (String, int, int) form on the next line sends problemId, pageNum and pageSize.
     */
    @POST("problem/check/queryHistoryCheckAfterClassProblemList")
    Call<BaseResultModel> queryHistoryCheckAfterClassProblemList(@Query("problemId") String problemId, @Query("studentId") String studentId);
    @POST("problem/check/queryHistoryCheckAfterClassProblemList")
    Call<BaseResultModel> queryHistoryCheckAfterClassProblemList(@Query("problemId") String problemId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @POST("problem/historyRecord/queryInClassProblemList")
    Call<BaseResultModel> queryInClassProblemList(@Query("classId") String classId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);


    /**
     * Pages the results by class with the same int paging pair used throughout.
     */
    @POST("problem/check/queryAloneProblemCompleteList")
    Call<BaseResultModel> queryAloneProblemCompleteList(@Query("classId") String classId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * The five-argument overload also sends studentId. The four-argument overload below omits that
     * key and keeps classId, type and paging.
     */
    @POST("problem/check/queryHistoryCheckAloneProblemList")
    Call<BaseResultModel> queryHistoryCheckAloneProblemList(@Query("classId") String classId, @Query("studentId") String studentId, @Query("type") int type, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @POST("problem/check/queryHistoryCheckAloneProblemList")
    Call<BaseResultModel> queryHistoryCheckAloneProblemList(@Query("classId") String classId, @Query("type") int type, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * type is a primitive int and is always sent, next to classId.
     */
    @POST("problem/historyRecord/queryHistoryInClassProblemList")
    Call<BaseResultModel> queryHistoryInClassProblemList(@Query("classId") String classId, @Query("type") int type);

    @POST("problem/historyRecord/queryInClassProblemTaskList")
    Call<BaseResultModel> queryInClassProblemTaskList(@Query("classId") String classId, @Query("problemId") String problemId);



    /**
     * Same shape as queryHistoryInClassProblemList above, with classId and an int type, but for
     * the after-class path.
     */
    @POST("problem/historyRecord/queryHistoryAfterClassProblemList")
    Call<BaseResultModel> queryHistoryAfterClassProblemList(@Query("classId") String classId, @Query("type") int type);

    @POST("problem/historyRecord/queryAfterClassProblemList")
    Call<BaseResultModel> queryAfterClassProblemList(@Query("classId") String classId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Sends five keys: classId, problemId, problemType and the paging pair, in argument order.
     */
    @POST("problem/check/queryProblemTaskCompleteByClass")
    Call<BaseResultModel> queryProblemTaskCompleteByClass(@Query("classId") String classId, @Query("problemId") String problemId, @Query("problemType") int problemType, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @POST("problem/historyRecord/queryAfterClassProblemTaskList")
    Call<BaseResultModel> queryAfterClassProblemTaskList(@Query("classId") String classId, @Query("problemId") String problemId);


    /**
     * Takes no arguments, like countExercises below, and posts with an empty body.
     */
    @POST("exercises/countExercisesType")
    Call<BaseResultModel> countExercisesType();

    @POST("exercises/countExercises")
    Call<BaseResultModel> countExercises();



    /**
     * Despite its name, this takes one transcriptId and sends it as a query key.
     */
    @POST("transcript/queryTranscriptById")
    Call<BaseResultModel> getTranscriptList(@Query("transcriptId") String transcriptId);

    /**
     * The parameter is named transcriptId, but it is a TrabscriptModel serialized whole into the
     * body.
     */
    @POST("transcript/queryByStudent")
    Call<BaseResultModel> queryByStudentTranscript(@Body TrabscriptModel transcriptId );

    /**
     * This method and getAllPracticeNum post to exercises/selectByStudentId with the same
     * studentId key, so both build identical requests.
     */
    @POST("exercises/selectByStudentId")
    Call<BaseResultModel> getAllTeacherEvaluatNum(@Query("studentId") String studentId);

    @POST("exercises/selectByStudentId")
    Call<BaseResultModel> getAllPracticeNum(@Query("studentId") String studentId);

/*
* 查询学情
* */
    @POST("report/exercise/queryExerciseReport")
    Call<BaseResultModel> queryExerciseReport(@Query("studentId") String studentId,@Query("type") String type);


    /**
     * Takes no arguments. The update call below changes single entries by id.
     */
    @POST("exercisesConfig/select")
    Call<BaseResultModel> studentExerciseConfig();

    /**
     * The boolean visible is sent as the text true or false through Retrofit's default string
     * conversion.
     */
    @POST("exercisesConfig/update")
    Call<BaseResultModel> studentExerciseUpdate(@Query("id") String id, @Query("visible") boolean visible);


    /**
     * Reads a paper's question list with POST. queryPaperQuestion below reads a single question
     * with GET.
     */
    @POST("paper/question/queryPaperQuestions")
    Call<BaseResultModel> queryPaperQuestions(@Query("paperId") String paperId);

    @GET("paper/question/queryPaperQuestion")
    Call<BaseResultModel> queryPaperQuestion(@Query("questionId") String questionId);


    /**
     * Sends three string keys. Any that is null is left out of the query.
     */
    @GET("logUser/queryOnlineDurationByUserId")
    Call<BaseResultModel> queryOnlineDurationByUserId(@Query("systemType") String systemType, @Query("type") String type, @Query("userId") String userId);


    /**
     * This method and queryAllExercises share a path. queryAllExercises also sends exercisesCode
     * first, while this one has no such key.
     */
    @POST("exercises/queryPage")
    Call<BaseResultModel> parentQueryAllExercises(@Query("userId") String userId, @Query("type") int type, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);


    @POST("exercises/queryPage")
    Call<BaseResultModel> queryAllExercises(@Query("exercisesCode") String exercisesCode, @Query("userId") String userId, @Query("type") int type, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);




    /**
     * Creates an exercise entirely from six query values. teacherVisible is a boolean, sent as
     * true or false.
     */
    @POST("exercises/create")
    Call<BaseResultModel> exercisesAdd(@Query("exercisesId") String exercisesId, @Query("exercisesCode") String exercisesCode, @Query("exercisesName") String exercisesName, @Query("exercisesDifficulty") String exercisesDifficulty, @Query("exercisesGrade") String exercisesGrade, @Query("teacherVisible") boolean teacherVisible);


    @POST("art/paper/query_page")
    Call<BaseResultModel> queryExamPageList(@Body QueryExamPageModel queryExamPageModel);

    /**
     * paperId fills the {paperId} segment, URL-encoded.
     */
    @POST("art/paper/begin/test/{paperId}")
    Call<BaseResultModel> artBeginTest(@Path("paperId") String paperId);

    /**
     * The submission goes as one ExamPaperAnswerBatchModel JSON body.
     */
    @POST("art/paper/submit")
    Call<BaseResultModel> examAnswerBatch(@Body ExamPaperAnswerBatchModel model);

    @GET("art/paper/result/question")
    Call<BaseResultModel> artPaperResultQuestion(@Query("taskId") String taskId);

    /**
     * The path keeps its trailing slash, so the request is art/paper/result/?taskId=…, a URL
     * separate from art/paper/result/question above.
     */
    @GET("art/paper/result/")
    Call<BaseResultModel> artPaperResult(@Query("taskId") String taskId);

    /**
     * Reuses QueryExamPageModel, the same body type as queryExamPageList.
     */
    @POST("art/paper/result/history")
    Call<BaseResultModel> artPaperResultHistory(@Body QueryExamPageModel model);

    /*
    * 日常表现
    * */
    @POST("report/inclassSore/queryReportInclassByUserId")
    Call<BaseResultModel> queryReportInclassByUserId(@Query("classId") String classId,@Query("userId") String userId);





    /**
     * Same two keys as queryReportInclassByUserId, but targets the ranking path.
     */
    @POST("report/inclassSore/queryReportInclassRankingByUserId")
    Call<BaseResultModel> queryReportInclassRankingByUserId(@Query("classId") String classId,@Query("userId") String userId);

    /**
     * A GET with reportInclassId and studentId as query keys.
     */
    @GET("report/inclassSore/queryReportInclassScoreAnalyzetByStudentId")
    Call<BaseResultModel> queryReportInclassScoreAnalyzetByStudentId(@Query("reportInclassId") String reportInclassId, @Query("studentId") String studentId);

    /**
     * The paging ints come before classId here. The server reads them by name, so the order only
     * matters to Java callers.
     */
    @POST("report/inclassSore/queryTeacherInclassNumScoreList")
    Call<BaseResultModel> queryTeacherInclassNumScoreList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize,@Query("classId") String classId);


    @GET("report/inclassSore/queryTeacherReportInclassNumScoreById")
    Call<BaseResultModel> queryTeacherReportInclassNumScoreById(@Query("reportInclassId") String reportInclassId);




    /**
     * Posts to transcript/teacherAddTranscript with an AddTranscriptModel body.
     * teacherAddTranscript below uses the report/transcript path with a different body type.
     */
    @POST("transcript/teacherAddTranscript")
    Call<BaseResultModel> createReportRank(@Body AddTranscriptModel addTranscriptModel);




    /**
     * Takes a TeacherAddTranscriptModel, which is a separate type from the AddTranscriptModel used
     * by createReportRank.
     */
    @POST("report/transcript/teacherAddTranscript")
    Call<BaseResultModel> teacherAddTranscript(@Body TeacherAddTranscriptModel addTranscriptModel);

    @POST("report/transcript/queryTeacherTranscriptList")
    Call<BaseResultModel> teacherQueryTranscriptList(@Body TeacherQueryTranscriptListModel addTranscriptModel);

    @GET("report/transcript/queryTeacherTranscriptById")
    Call<BaseResultModel> teacherQueryTranscriptById(@Query("transcriptId") String transcriptId);


    /**
     * type is a string here, unlike the int type keys in the problem queries.
     */
    @GET("report/transcript/queryReportTranscriptScoreRankingByStudentId")
    Call<BaseResultModel> queryReportTranscriptScoreRankingByStudentId(@Query("classId") String classId,@Query("studentId") String studentId,@Query("type") String type);

    @GET("report/transcript/queryReportTranscriptScoreByStudentId")
    Call<BaseResultModel> queryReportTranscriptScoreByStudentId(@Query("classId") String classId, @Query("studentId") String studentId, @Query("type") String type);

    /**
     * This method and queryReportTranscriptByStudentId send the same two keys to the same path.
     * The only difference is argument order: studentId first here, transcriptId first in the
     * other, so swapping them sends the wrong ids.
     */
    @GET("report/transcript/queryReportTranscriptAnalyzetByStudentId")
    Call<BaseResultModel> teacherQueryReportTranscriptAnalyzet(@Query("studentId") String studentId,@Query("transcriptId") String transcriptId);
    @GET("report/transcript/queryReportTranscriptAnalyzetByStudentId")
    Call<BaseResultModel> queryReportTranscriptByStudentId(@Query("transcriptId") String transcriptId, @Query("studentId") String studentId);


    /**
     * Posts a LateStudentModel as the body.
     */
    @POST("report/schoolHours/teacherAddLateStudent")
    Call<BaseResultModel> AddLateStudent(@Body LateStudentModel lateStudentModel);


    /**
     * Reads the period times for a classId with GET. addPeriodTime below writes them.
     */
    @GET("report/schoolHours/teacherFindPeriodTime")
    Call<BaseResultModel> teacherFindPeriodTime(@Query("classId") String classId);

    /**
     * The body is a PeriodTimeModel, a class from the result model package, serialized as JSON.
     */
    @POST("report/schoolHours/teacherAddPeriodTime")
    Call<BaseResultModel> addPeriodTime(@Body PeriodTimeModel periodTimeModel);


    /**
     * A GET keyed only by classId.
     */
    @GET("report/schoolHours/teacherFindTodayLateStudentList")
    Call<BaseResultModel> FindTodayLateStudentList(@Query("classId") String classId);

    /**
     * Sends one string type key on a POST with an empty body.
     */
    @POST("user/vip/getUserVipDetail")
    Call<BaseResultModel> getUserVipDetail(@Query("type") String type);


    /**
     * The filter is sent as a RequestAbsenceRecordModel body instead of query keys.
     */
    @POST("report/schoolHours/querySchoolHoursListByTeacher")//老师查看缺课学生列表
    Call<BaseResultModel> querySchoolHoursListByTeacher(@Body RequestAbsenceRecordModel requestAbsenceRecordModel);


    /**
     * Sends three string keys: classId, type and userId.
     */
    @POST("report/schoolHoursStudent/queryReportSchoolHoursByStudent")
    Call<BaseResultModel> queryReportSchoolHoursByStudent(@Query("classId") String classId,@Query("type") String type,@Query("userId") String userId);

    /**
     * Only systemType is sent. If it is null, the POST carries no query at all.
     */
    @POST("logUser/createLoginLog")
    Call<BaseResultModel> createLoginLog(@Query("systemType") String systemType);

    /**
     * Takes no arguments.
     */
    @POST("msg/queryAppMsg")
    Call<BaseResultModel> queryAppMsg();

    /**
     * Keeps a trailing slash, like artPaperResult, and adds appType as the only query key.
     */
    @GET("app/version/")
    Call<BaseResultModel> updateApp(@Query("appType") String appType);



    /**
     * The feedback content travels as a PublishAdviceModel JSON body.
     */
    @POST("sys/feedback/create")
    Call<BaseResultModel> sendAdvice(@Body PublishAdviceModel publishAdviceModel);


    /**
     * If lastQuestionId is null, the key is dropped and the request has no query.
     */
    @POST("collection/queryNextQuestionCollection")
    Call<BaseResultModel> queryNextQuestionCollection(@Query("lastQuestionId") String lastQuestionId);


    /**
     * The list filter is a QuestionCollectionRequestListModel body.
     */
    @POST("collection/queryQuestionCollectionList")
    Call<BaseResultModel> queryQuestionCollectionList(@Body QuestionCollectionRequestListModel questionCollectionRequestListModel);


    /**
     * This method and queryUserHasCollectionQuestions both take a QuestionCollectionRemoveModel
     * body, so one filled model can feed either call.
     */
    @POST("collection/removeQuestionCollection")
    Call<BaseResultModel> removeQuestionCollection(@Body QuestionCollectionRemoveModel questionCollectionRemoveModel);


    @POST("collection/queryUserHasCollectionQuestions")
    Call<BaseResultModel> queryUserHasCollectionQuestions(@Body QuestionCollectionRemoveModel questionCollectionRemoveModel);

    /**
     * Adding uses its own QuestionCollectionAddModel, not the remove model above.
     */
    @POST("collection/addQuestionCollection")
    Call<BaseResultModel> addQuestionCollection(@Body QuestionCollectionAddModel questionCollectionAddModel);


    /**
     * The comment record goes as a ReadOverCommentAddModel body.
     */
    @POST("comment/record")
    Call<BaseResultModel> postCommentRecordAdd(@Body ReadOverCommentAddModel model);

    /**
     * Lists comment records from a RequestReadOverComment body.
     */
    @POST("comment/queryCommentRecordList")
    Call<BaseResultModel> queryCommentRecordList(@Body RequestReadOverComment model);


    /**
     * One string type key chooses which coupons are listed.
     */
    @POST("coupons/queryCouponsList")
    Call<BaseResultModel> queryCouponsList(@Query("type") String type);

    /**
     * Sends couponsId and studentId as two query keys on POST.
     */
    @POST("coupons/sendCouponToStudent")
    Call<BaseResultModel> sendCouponToStudent(@Query("couponsId") String couponsId, @Query("studentId") String studentId);


    /**
     * The send-record list filter is a RequestObserverTSendCouponListModel body.
     */
    @POST("coupons/queryCouponsSendRecordList")
    Call<BaseResultModel> queryCouponsSendRecordList(@Body RequestObserverTSendCouponListModel model);


    /**
     * The student coupon list filter is a RequestStudentCouponListModel body.
     */
    @POST("coupons/queryCouponsRecordByStudentList")
    Call<BaseResultModel> queryCouponsRecordByStudentList(@Body RequestStudentCouponListModel model);

    /**
     * Posts a TeacherAddInClassScoreModel body to the inclassSore path used by the in-class report
     * queries above.
     */
    @POST("report/inclassSore/teacherAddInclassScore")
    Call<BaseResultModel> teacherAddInclassScore(@Body TeacherAddInClassScoreModel model);
}
