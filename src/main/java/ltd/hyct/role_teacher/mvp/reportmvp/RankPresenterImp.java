/*
 * Gets the rank list for a query through the model, parses the returned text into a RankBean and
 * shows it on the view. Errors are received but produce no view call.
 */
package ltd.hyct.role_teacher.mvp.reportmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.result.RankBean;
import ltd.hyct.common.util.GsonUtil;

public class RankPresenterImp extends RankContract.IPresenter {

    private RankModelImp modelImp;
    public RankPresenterImp(RankModelImp modelImp){
        this.modelImp=modelImp;

    }
    @Override
    public void dealRankData(String query) {
        mView=getView();

        modelImp.getRankList(new MvpListener() {
            @Override
            public void onSuccess(String data) {

                // The parsed bean goes to showRankList with no null check, so an empty body gives
                // the view null.
                RankBean bean = GsonUtil.getInstance().getGson().fromJson(data, RankBean.class);
                mView.showRankList(bean);
            }

            @Override
            public void onError(String error) {

            }
        },query);
    }
}
