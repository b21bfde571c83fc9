/*
 * Sight-singing question page for exams: it shows the question and hands recording, playback and
 * upload to a SightSingRecorder placed in its recorder container. The exam host checks isReady
 * before submitting, calls uploadFile and then getAnswer, and forwards voice-check results through
 * adjustRecordResult. The recorder is released together with the view.
 */
package ltd.hyct.role_student.activity.exam.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultExamQuestionModel;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.audio.SightSingRecorder;

/**
 * 考试的视唱题：题干谱面在上，录音（与高考视唱题共用的 SightSingRecorder）在下，作答是上传的录音文件
 */
public class ExamAudioRecordFragment extends ExamBaseFragment implements SightSingRecorder.Score {

    private ResultExamQuestionModel questionModel;
    private SightSingRecorder recorder;

    public static Bundle initParam(ResultExamQuestionModel questionModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("questionModel", questionModel);
        return bundle;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_gaokao_audio_record;
    }

    @Override
    public void init(Bundle savedInstanceState, View rootView) {
        questionModel = getArguments().getParcelable("questionModel");
        setTitleView((TextView) rootView.findViewById(R.id.tv_fragment_gaokao_audio_record_title),
                (LinearLayout) rootView.findViewById(R.id.ll_fragment_gaokao_audio_record_title_content), questionModel);
        // The fragment passes itself as both the owning page and the Score, whose getSMQ the
        // recorder reads when a count-in starts.
        recorder = new SightSingRecorder(this, (FrameLayout) rootView.findViewById(R.id.fl_fragment_gaokao_audio_record_recorder), this);
    }

    @Override
    protected void lazyLoad() {

    }

    /** 预备拍、录音进行中时不能交卷 */
    @Override
    public boolean isReady() {
        // With no recorder, as after the view is destroyed, the page never blocks submission.
        return recorder == null || !recorder.isBusy();
    }

    public void adjustRecordResult(boolean isError, String fileName) {
        if (recorder != null) {
            recorder.adjustRecordResult(isError, fileName);
        }
    }

    /**
     * Leaving the page stops the count-in, the recording and any playback; a finished recording
     * stays as the answer.
     */
    @Override
    public void dismissFragmentStop() {
        super.dismissFragmentStop();
        if (recorder != null) {
            recorder.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // Released before super, so the handler work and the EventBus registration end with the
        // view; recorder is set to null so that later calls take the empty paths.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroyView();
    }

    @Override
    public QuestionAnswer getAnswer() {
        // getFileUrl is filled only after uploadFile finishes, so the answer carries the uploaded
        // address only when this runs after the upload; before that it is "".
        return new QuestionAnswer("", recorder == null ? "" : recorder.getFileUrl(), questionModel.getId(), 60);
    }

    @Override
    public void uploadFile(FileUploadListener fileUploadListener) {
        if (recorder != null) {
            recorder.uploadFile(fileUploadListener);
        } else {
            fileUploadListener.onFinish("");
        }
    }
}
