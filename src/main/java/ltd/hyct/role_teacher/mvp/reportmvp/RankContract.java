/*
 * Defines the rank screen. The model fetches the rank list for a query string, and the presenter
 * passes the parsed RankBean to the view.
 */
package ltd.hyct.role_teacher.mvp.reportmvp;

import ltd.hyct.common.base.BasePresenter;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.result.RankBean;

public interface RankContract {
    interface IModel{
        void getRankList(MvpListener listener, String query);
    }
    interface Iview{
        void showRankList(RankBean bean);
    }

    abstract class IPresenter extends BasePresenter<Iview>{
        public abstract void dealRankData(String query);
    }
}
