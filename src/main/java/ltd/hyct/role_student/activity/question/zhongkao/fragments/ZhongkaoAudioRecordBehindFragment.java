package ltd.hyct.role_student.activity.question.zhongkao.fragments;

/**
 * 中考 背唱题（题型含 BEHIND）：同演唱题的录音页，题干的谱面由 ZhongkaoBaseFragment 隐去
 */
public class ZhongkaoAudioRecordBehindFragment extends ZhongkaoAudioRecordFragment {
}
