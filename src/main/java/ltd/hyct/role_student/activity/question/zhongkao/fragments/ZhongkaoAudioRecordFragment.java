/*
 * Shows one exam singing or playing question. The stem is drawn at the top from the question model
 * passed in the arguments, and a SightSingRecorder placed in the lower frame records the answer.
 * The host creates the fragment with initParam's bundle. onViewCreated reads that bundle and
 * builds the recorder, which later reports whether it is busy, gives the recorded file's address
 * and uploads the file. The recorder is stopped when the page is dismissed and released with the
 * view; after that, every method falls back to its no-recorder case.
 */
package ltd.hyct.role_student.activity.question.zhongkao.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.audio.SightSingRecorder;

/**
 * 中考 演唱（演奏）题：题干在上，录音（与高考视唱题共用的 SightSingRecorder）在下，作答是上传的录音文件
 */
public class ZhongkaoAudioRecordFragment extends ZhongkaoBaseFragment implements SightSingRecorder.Score {

    private ResultMiddleQuestionPageModel questionModel;
    private SightSingRecorder recorder;

    /**
     * The key "questionModel" must match the one read back in onViewCreated, or the question comes
     * back null.
     */
    public static Bundle initParam(ResultMiddleQuestionPageModel questionModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("questionModel", questionModel);
        return bundle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gaokao_audio_record, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        questionModel = getArguments().getParcelable("questionModel");
        setTitleView((TextView) view.findViewById(R.id.tv_fragment_gaokao_audio_record_title),
                (LinearLayout) view.findViewById(R.id.ll_fragment_gaokao_audio_record_title_content), questionModel);
        // The fragment is passed both as the recorder's host and as its Score callback.
        recorder = new SightSingRecorder(this, (FrameLayout) view.findViewById(R.id.fl_fragment_gaokao_audio_record_recorder), this);
    }

    /** 预备拍、录音进行中时不能提交 */
    @Override
    public boolean isReady() {
        // With no recorder, either because the view is not built yet or is already destroyed,
        // nothing can be in progress, so the page counts as ready.
        return recorder == null || !recorder.isBusy();
    }

    @Override
    public void dismissFragmentStop() {
        super.dismissFragmentStop();
        if (recorder != null) {
            recorder.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // Released and nulled before super, so later calls to isReady, getAnswer or uploadFile see
        // no recorder instead of a released one.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroyView();
    }

    @Override
    public QuestionAnswer getAnswer() {
        // questionModel is set only in onViewCreated, so this must run after the view was created.
        // Without a recorder, the file address is an empty string.
        return new QuestionAnswer("", recorder == null ? "" : recorder.getFileUrl(), questionModel.getId(), 60);
    }

    @Override
    public void uploadFile(FileUploadListener listener) {
        if (recorder != null) {
            recorder.uploadFile(listener);
        } else {
            // Reports an empty address at once, so a caller waiting on the listener still moves
            // on.
            listener.onFinish("");
        }
    }
}
