/*
 * Lets the user type a class name, sends it to the server's class search, and lists the matches in
 * a RecyclerView. init only looks up the views; all the work starts when the search button is
 * tapped. onClick trims the input and then either calls searchClass or shows a toast, and it hides
 * the soft keyboard in both cases. searchClass's callback clears searchResultList, refills it from
 * the JSON array in the response, and sets a new SearchClassItemAdapter on the list.
 */
package ltd.hyct.role_student.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.LogUtils;
import ltd.hyct.common.util.SoftKeyboardUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.adapter.SearchClassItemAdapter;
import ltd.hyct.role_student.bean.SearchResultBean;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_search;
    private RecyclerView rvSearchClassList;
    private SmartRefreshLayout srl;

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findView();


    }

    /**
     * Holds the results of the latest search. It is cleared at the start of each successful
     * response, and the adapter built in searchClass is given this list.
     */
    ArrayList<SearchResultBean> searchResultList = new ArrayList<>();

    private void findView() {
        et_search = (EditText) findViewById(R.id.et_serach);
        findViewById(R.id.iv_search_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

        srl = (SmartRefreshLayout) findViewById(R.id.srl_search_class_list);

        rvSearchClassList = (RecyclerView) findViewById(R.id.rv_search_class_list);
        // A LinearLayoutManager shows the results as a single vertical list. RecyclerView shows
        // nothing until it has a layout manager.
        rvSearchClassList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search_back) {
            finish();
        } else if (v.getId() == R.id.tv_search) {
            // Trimming makes input of only spaces count as empty. For example, "  " becomes "", so
            // a toast is shown and no request is sent.
            String searchKey = et_search.getText().toString().trim();
            if (!TextUtils.isEmpty(searchKey)){
                searchClass(searchKey);
            }else{
                ToastUtils.showShort(this,"请输入搜索内容");
            }
            // Runs after either branch, so the keyboard closes even when the input was empty.
            SoftKeyboardUtil.hideSoftKeyboard(this);
        }
    }

    private void searchClass(String className) {
        LogUtils.e("tag",className);
        HttpRequestUtil.mRequestInterface.serchClass(className)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if (!isError) {
                            LogUtils.e("tag","serchClass走了");
                            // Clearing before adding means a second search replaces the earlier
                            // results instead of adding to them.
                            searchResultList.clear();
                            SearchResultBean[] arrs = GsonUtil.getInstance().getGson().fromJson(responseModel, SearchResultBean[].class);

                            // A zero-length array shows a toast and leaves the list empty. The
                            // adapter is still set below, so results from an earlier search
                            // disappear from the screen.
                            if (arrs.length <= 0) {
                                ToastUtils.showShort(SearchActivity.this, "未搜索到数据");
                            } else {
                                for (int i = 0; i < arrs.length; i++) {
                                    searchResultList.add(arrs[i]);
                                }
                            }
                            // A new adapter is built on each successful response and given the
                            // shared list.
                            SearchClassItemAdapter adapter = new SearchClassItemAdapter(SearchActivity.this, searchResultList);
                            rvSearchClassList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        } else {
                            // On an error the list and the adapter are left as they were, so
                            // earlier results stay on screen.
                            ToastUtils.showShort(SearchActivity.this, "搜索失败");
                        }
                    }
                });
    }
}
