package ltd.hyct.role_student.activity.question.zhongkao.fragments;

/**
 * 中考 视唱题（SIGHT_SINGING）：看题干谱面录音，同演唱题的录音页
 */
public class ZhongkaoAudioRecordSightSingFragment extends ZhongkaoAudioRecordFragment {
}
