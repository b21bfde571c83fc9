/*
 * Binds the answer options of a choice question: each row gets a letter label, a selection icon
 * and the option text. An option may carry a file URL, which is downloaded and shown in the row's
 * staff container either as an image or as a staff parsed from a music XML file. The container's
 * tag records the option it was last built for. Download and parsing callbacks check that tag or
 * the context before touching views. The type set by setType decides whether the icon follows the
 * single index or each option's own select flag.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.role_student.R;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

public class ChoiseCollegeSelectionAdapter extends BaseQuickAdapter<ResultCollegeQuestionPageModel.Options, BaseViewHolder> {

    public ChoiseCollegeSelectionAdapter() {
        super(R.layout.choice_sheet_item);
    }

    /**
     * Must be set before the first bind: convert switches on it, and switching on a null string
     * throws NullPointerException.
     */
    private String type;
    /**
     * Position of the chosen row in single-select mode; -1 marks no row.
     */
    int index = -1;
    /**
     * Display options for staff views; setupStaffView replaces this object on its worker thread
     * before each staff is built.
     */
    MidiOptions midioption = new MidiOptions();

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultCollegeQuestionPageModel.Options item) {
        // Adds 65 to the position to get the letter, so positions 0, 1 and 2 read "A、", "B、" and
        // "C、".
        helper.setText(R.id.tv_select_state, (char) (helper.getLayoutPosition() + 65) + "、");
        // Type values other than the two cases leave the icon as the recycled view last had it.
        switch (type) {
            //单选
            case "SINGLE_SELECT":
                // Single select compares the row position with index, so only one row can show the
                // selected icon.
                if (helper.getLayoutPosition() == index) {
                    helper.setImageResource(R.id.img_state, R.mipmap.read_over_question_answer_selected);
                } else {
                    helper.setImageResource(R.id.img_state, R.mipmap.read_over_question_answer_unselected);
                }
                break;
            case "MULTI_SELECT":
                // Multi select reads each option's own flag, so any number of rows can be marked.
                if (item.isSelect()) {
                    helper.setImageResource(R.id.img_state, R.mipmap.read_over_question_answer_selected_multi);
                } else {
                    helper.setImageResource(R.id.img_state, R.mipmap.read_over_question_answer_unselected_multi);
                }
                break;
        }
        // The icon state above is refreshed on every bind; the content and the downloaded view
        // below only when the holder shows another option.
        LinearLayout llParent=helper.getView(R.id.ll_staff);
        if(llParent.getTag()==item){
            //已经添加过五线谱的跳过
            return ;
        }
        // Clears the staff or picture left by a previous bind of this holder.
        llParent.removeAllViews();
        // The tag is set before the download starts so the later callback can tell whether this
        // holder still shows the same option.
        llParent.setTag(item);
        if (!TextUtils.isEmpty(item.getContent().trim())) {
            helper.setText(R.id.tv_item_choice_sheet_item, item.getContent().trim());
        } else {
            helper.setText(R.id.tv_item_choice_sheet_item, "");
        }
        // Options without a file URL keep only their text, and the container stays empty after the
        // clear above.
        if(!TextUtils.isEmpty(item.getFileUrl())){
            //说明有五线谱或图片
            FileManager.getInstance().downloadFileByFileUrl(item.getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFinish(String localPath) {
                    // The callback may arrive after the adapter has lost its context, in which
                    // case nothing is shown.
                    if(mContext==null){
                        return;
                    }
                    ((BaseActivity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A late download of an option this holder no longer shows is dropped.
                            if(helper.getView(R.id.ll_staff).getTag()!=item){
                                return;
                            }
                            // Only these exact lower-case suffixes count as pictures. Any other
                            // path, such as one ending in ".xml", is parsed as a staff.
                            if(localPath.endsWith(".jpg")||localPath.endsWith(".jpeg")||localPath.endsWith(".bmp")||localPath.endsWith(".png") ||localPath.endsWith(".gif")){
                                //判断图片结束
                                setupPicView(true,helper.getView(R.id.ll_staff),localPath);
                            }else{
                                //判断五线谱
                                setupStaffView(helper.getView(R.id.ll_staff),localPath);
                            }
                        }
                    });
                }

                // Start, progress and failure are all ignored, so a failed download leaves the
                // container empty.
                @Override
                public void onFail(String errMsg) {

                }
            });
        }
    }
    /**
     * 显示图片
     */
    private void setupPicView(boolean centerInside,LinearLayout llParent,String path){
        llParent.removeAllViews();
        ImageView iv=new ImageView(mContext);
        if(centerInside){
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        llParent.addView(iv);
        iv.setLayoutParams(layoutParams);
        if(mContext==null){
            return;
        }
        GlideApp.with(mContext.getApplicationContext()).load(path).into(iv);
    }
    /**
     * Reads and parses the music XML file on a new thread, then builds a SheetViewNew on the UI
     * thread and puts it in the container. Unlike the download callback, it does not recheck the
     * container's tag after parsing.
     */
    private void setupStaffView(final LinearLayout llParent,final String path) {
        new Thread(){
            @Override
            public void run() {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                final SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(fis));

                midioption = new MidiOptions();
                // Single staff, no piano, vertical scrolling, with blue and green shading colours.
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = Color.BLUE;
                midioption.shade2Color = Color.GREEN;
                midioption.scrollVert = true;

                if(mContext==null){
                    return;
                }
                ((BaseActivity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a parse result with at least one symbol replaces the container's
                        // contents; otherwise the container is left as it was.
                        if(smq!=null){
                            if(smq.getSymbols()!=null&&smq.getSymbols().size()>0){
                                llParent.removeAllViews();
                                SheetViewNew svn = new SheetViewNew(mContext, midioption, smq);
                                // The view's height is fixed to the minimum height it reports, and
                                // its width wraps its content.
                                int minHeight = svn.GetMinHeight();
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, minHeight);
                                svn.setLayoutParams(layoutParams);
                                llParent.addView(svn);
                            }
                        }
                    }
                });
            }
        }.start();

    }
}
