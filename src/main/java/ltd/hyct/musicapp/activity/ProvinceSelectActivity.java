/*
 * Lets the user pick a province from a row of recommended chips or from a list grouped by pinyin
 * initial, then saves the choice on the server and on the device. init injects the routed isFirst
 * flag, binds the views, builds the fixed province lists and requests the user's current province.
 * Only when that request returns does setupView attach the adapter and draw the chips. Every chip
 * tap writes selectProvinceName and redraws both the recommended row and the grouped list, so the
 * selection is tracked only by display name. Confirming posts the province key, then routes onward
 * by login state when isFirst is set, or simply closes.
 */
package ltd.hyct.musicapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.enums.ProvinceEnum;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.model.result.ResultProvinceSelectModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.musicapp.R;

@Route(path = "/app/province")
public class ProvinceSelectActivity extends BaseActivity {
    /**
     * Filled by ARouter.inject from the "isFirst" extra. True puts the screen in first-run mode:
     * the back control stays hidden, leaving asks for confirmation, and saving moves on to another
     * screen instead of just closing.
     */
    @Autowired(name = "isFirst")
    boolean isFirst = false;

    private TextView tvTitle;
    private LinearLayout common_back;
    private FlowLayout fl_activity_province_select;
    private RecyclerView rv_activity_province_select;
    private TextView tv_activity_province_select;

    /**
     * Holds the selection for the whole screen; empty means nothing is picked, and highlighting
     * compares each chip's text against this value.
     */
    private String selectProvinceName = "";//选中的省份名字
    /**
     * One entry per pinyin-initial group, and each group becomes one RecyclerView row.
     */
    private ArrayList<provinceSelectModel> pinyinProvinceList = new ArrayList<>();
    private ArrayList<provinceSelectModel.provinceModel> recommendProvinceList = new ArrayList<>();//推荐的省份
    /**
     * Stays null until setupView runs after the first network reply; the chip click handlers call
     * it, and those chips only exist once setupView has run.
     */
    MyAdapter myAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_province_select;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run before initView, because setupView and the confirm handler both read isFirst.
        ARouter.getInstance().inject(this);
        findView();
        initView();
    }

    private void findView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        common_back = (LinearLayout) findViewById(R.id.common_back);
        // Hidden from the start; setupView shows it again only when isFirst is false.
        common_back.setVisibility(View.INVISIBLE);
        fl_activity_province_select = (FlowLayout) findViewById(R.id.fl_activity_province_select);
        rv_activity_province_select = (RecyclerView) findViewById(R.id.rv_activity_province_select);
        tv_activity_province_select = (TextView) findViewById(R.id.tv_activity_province_select);
    }

    private void initView() {
        tvTitle.setText("选择所在省份");

        // The lists are filled before loadData starts, so they are ready when the asynchronous
        // reply triggers setupView.
        initData();
        loadData();
        tv_activity_province_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks saving when nothing is selected, for example when the server returned no
                // province and the user tapped no chip.
                if (TextUtils.isEmpty(selectProvinceName)) {
                    ToastUtils.showToast("请选择所在省份");
                    return;
                }
                showLoadingDialog();
                // The request carries the enum key looked up from the selected display name, not
                // the name itself.
                HttpRequestUtil.mRequestInterface.insertUserSelectProvince(ProvinceEnum.getMapKeyByValue(selectProvinceName)).enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        // Runs on both the success and the error path, so the loading dialog never
                        // stays open after a reply.
                        dismissLoadingDialog();
                        if (!isError) {
                            // Both the name and its key are stored, so later readers can use
                            // either one without a lookup.
                            SharePUtils.getInstence().putStringData(SPEnum.USER_PROVINCE.getKey(), selectProvinceName);
                            SharePUtils.getInstence().putStringData(SPEnum.USER_PROVINCE_ID.getKey(), ProvinceEnum.getMapKeyByValue(selectProvinceName));
                            // The first-run flow picks the next screen from stored login state.
                            // With no authorization token it opens login. With a token but an
                            // empty or unrecognized role it opens role selection. STUDENT, TEACHER
                            // and PARENT each route to their own home. Every branch finishes this
                            // activity.
                            if (isFirst) {
                                if (!TextUtils.isEmpty(SharePUtils.getInstence().getStringData(SPEnum.AUTHORIZATION.getKey(), ""))) {
                                    if (!TextUtils.isEmpty(SharePUtils.getInstence().getStringData(SPEnum.USER_ROLE.getKey(), ""))) {
                                        switch (SharePUtils.getInstence().getStringData(SPEnum.USER_ROLE.getKey(), "")) {
                                            case "STUDENT":
                                                ARouter.getInstance().build("/home1/student").navigation();
                                                finish();
                                                break;
                                            case "TEACHER":
                                                ARouter.getInstance().build("/home2/teacher").navigation();
                                                finish();
                                                break;
                                            case "PARENT":
                                                ARouter.getInstance().build("/home3/parent").navigation();
                                                finish();
                                                break;
                                            default:
                                                startActivity(new Intent(ProvinceSelectActivity.this, RoleSelectActivity.class));
                                                finish();
                                                break;
                                        }
                                    } else {
                                        startActivity(new Intent(ProvinceSelectActivity.this, RoleSelectActivity.class));
                                        finish();
                                    }
                                } else {
                                    startActivity(new Intent(ProvinceSelectActivity.this, LoginActivity.class));
                                    finish();
                                }
                            } else {
                                // When editing an existing choice, saving just closes the screen.
                                finish();
                            }
                        } else {
                            // On failure the response text is shown as the message; the selection
                            // is kept so the user can tap again.
                            ToastUtils.showToast(responseModel);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the fixed lists; clearing first keeps a repeated call from duplicating groups.
     * Multi-letter keys are their own rows, so "s" and "sh" appear as two separate groups in the
     * order they are added.
     */
    private void initData() {
        //数据
        pinyinProvinceList.clear();
        ArrayList<provinceSelectModel.provinceModel> tempA = new ArrayList<>();
        tempA.add(new provinceSelectModel.provinceModel(ProvinceEnum.澳门特别行政区.getKey(), ProvinceEnum.澳门特别行政区.getValue()));
        tempA.add(new provinceSelectModel.provinceModel(ProvinceEnum.安徽省.getKey(), ProvinceEnum.安徽省.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("a", tempA));
        ArrayList<provinceSelectModel.provinceModel> tempB = new ArrayList<>();
        tempB.add(new provinceSelectModel.provinceModel(ProvinceEnum.北京市.getKey(), ProvinceEnum.北京市.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("b", tempB));
        ArrayList<provinceSelectModel.provinceModel> tempCH = new ArrayList<>();
        tempCH.add(new provinceSelectModel.provinceModel(ProvinceEnum.重庆市.getKey(), ProvinceEnum.重庆市.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("ch", tempCH));
        ArrayList<provinceSelectModel.provinceModel> tempF = new ArrayList<>();
        tempF.add(new provinceSelectModel.provinceModel(ProvinceEnum.福建省.getKey(), ProvinceEnum.福建省.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("f", tempF));
        ArrayList<provinceSelectModel.provinceModel> tempG = new ArrayList<>();
        tempG.add(new provinceSelectModel.provinceModel(ProvinceEnum.贵州省.getKey(), ProvinceEnum.贵州省.getValue()));
        tempG.add(new provinceSelectModel.provinceModel(ProvinceEnum.广东省.getKey(), ProvinceEnum.广东省.getValue()));
        tempG.add(new provinceSelectModel.provinceModel(ProvinceEnum.甘肃省.getKey(), ProvinceEnum.甘肃省.getValue()));
        tempG.add(new provinceSelectModel.provinceModel(ProvinceEnum.广西壮族自治区.getKey(), ProvinceEnum.广西壮族自治区.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("g", tempG));
        ArrayList<provinceSelectModel.provinceModel> tempH = new ArrayList<>();
        tempH.add(new provinceSelectModel.provinceModel(ProvinceEnum.海南省.getKey(), ProvinceEnum.海南省.getValue()));
        tempH.add(new provinceSelectModel.provinceModel(ProvinceEnum.河南省.getKey(), ProvinceEnum.河南省.getValue()));
        tempH.add(new provinceSelectModel.provinceModel(ProvinceEnum.河北省.getKey(), ProvinceEnum.河北省.getValue()));
        tempH.add(new provinceSelectModel.provinceModel(ProvinceEnum.湖南省.getKey(), ProvinceEnum.湖南省.getValue()));
        tempH.add(new provinceSelectModel.provinceModel(ProvinceEnum.湖北省.getKey(), ProvinceEnum.湖北省.getValue()));
        tempH.add(new provinceSelectModel.provinceModel(ProvinceEnum.黑龙江省.getKey(), ProvinceEnum.黑龙江省.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("h", tempH));
        ArrayList<provinceSelectModel.provinceModel> tempJ = new ArrayList<>();
        tempJ.add(new provinceSelectModel.provinceModel(ProvinceEnum.江苏省.getKey(), ProvinceEnum.江苏省.getValue()));
        tempJ.add(new provinceSelectModel.provinceModel(ProvinceEnum.江西省.getKey(), ProvinceEnum.江西省.getValue()));
        tempJ.add(new provinceSelectModel.provinceModel(ProvinceEnum.吉林省.getKey(), ProvinceEnum.吉林省.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("j", tempJ));
        ArrayList<provinceSelectModel.provinceModel> tempL = new ArrayList<>();
        tempL.add(new provinceSelectModel.provinceModel(ProvinceEnum.辽宁省.getKey(), ProvinceEnum.辽宁省.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("l", tempL));
        ArrayList<provinceSelectModel.provinceModel> tempN = new ArrayList<>();
        tempN.add(new provinceSelectModel.provinceModel(ProvinceEnum.内蒙古自治区.getKey(), ProvinceEnum.内蒙古自治区.getValue()));
        tempN.add(new provinceSelectModel.provinceModel(ProvinceEnum.宁夏回族自治区.getKey(), ProvinceEnum.宁夏回族自治区.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("n", tempN));
        ArrayList<provinceSelectModel.provinceModel> tempQ = new ArrayList<>();
        tempQ.add(new provinceSelectModel.provinceModel(ProvinceEnum.青海省.getKey(), ProvinceEnum.青海省.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("q", tempQ));
        ArrayList<provinceSelectModel.provinceModel> tempS = new ArrayList<>();
        tempS.add(new provinceSelectModel.provinceModel(ProvinceEnum.四川省.getKey(), ProvinceEnum.四川省.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("s", tempS));
        ArrayList<provinceSelectModel.provinceModel> tempSH = new ArrayList<>();
        tempSH.add(new provinceSelectModel.provinceModel(ProvinceEnum.上海市.getKey(), ProvinceEnum.上海市.getValue()));
        tempSH.add(new provinceSelectModel.provinceModel(ProvinceEnum.山西省.getKey(), ProvinceEnum.山西省.getValue()));
        tempSH.add(new provinceSelectModel.provinceModel(ProvinceEnum.山东省.getKey(), ProvinceEnum.山东省.getValue()));
        tempSH.add(new provinceSelectModel.provinceModel(ProvinceEnum.陕西省.getKey(), ProvinceEnum.陕西省.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("sh", tempSH));
        ArrayList<provinceSelectModel.provinceModel> tempT = new ArrayList<>();
        tempT.add(new provinceSelectModel.provinceModel(ProvinceEnum.天津市.getKey(), ProvinceEnum.天津市.getValue()));
        tempT.add(new provinceSelectModel.provinceModel(ProvinceEnum.台湾省.getKey(), ProvinceEnum.台湾省.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("t", tempT));
        ArrayList<provinceSelectModel.provinceModel> tempX = new ArrayList<>();
        tempX.add(new provinceSelectModel.provinceModel(ProvinceEnum.香港特别行政区.getKey(), ProvinceEnum.香港特别行政区.getValue()));
        tempX.add(new provinceSelectModel.provinceModel(ProvinceEnum.新疆维吾尔自治区.getKey(), ProvinceEnum.新疆维吾尔自治区.getValue()));
        tempX.add(new provinceSelectModel.provinceModel(ProvinceEnum.西藏自治区.getKey(), ProvinceEnum.西藏自治区.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("x", tempX));
        ArrayList<provinceSelectModel.provinceModel> tempY = new ArrayList<>();
        tempY.add(new provinceSelectModel.provinceModel(ProvinceEnum.云南省.getKey(), ProvinceEnum.云南省.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("y", tempY));
        ArrayList<provinceSelectModel.provinceModel> tempZH = new ArrayList<>();
        tempZH.add(new provinceSelectModel.provinceModel(ProvinceEnum.浙江省.getKey(), ProvinceEnum.浙江省.getValue()));
        pinyinProvinceList.add(new provinceSelectModel("zh", tempZH));

        // The recommended names also appear in the groups above. Because matching is by name,
        // picking one highlights it in both places.
        recommendProvinceList.clear();
        recommendProvinceList.add(new provinceSelectModel.provinceModel(ProvinceEnum.湖北省.getKey(), ProvinceEnum.湖北省.getValue()));
        recommendProvinceList.add(new provinceSelectModel.provinceModel(ProvinceEnum.湖南省.getKey(), ProvinceEnum.湖南省.getValue()));
        recommendProvinceList.add(new provinceSelectModel.provinceModel(ProvinceEnum.河南省.getKey(), ProvinceEnum.河南省.getValue()));
        recommendProvinceList.add(new provinceSelectModel.provinceModel(ProvinceEnum.广东省.getKey(), ProvinceEnum.广东省.getValue()));
    }

    /**
     * Fetches the user's saved province to preselect it. Every outcome, including a parse failure
     * or an error reply, ends in setupView, so the screen is always built.
     */
    private void loadData() {
        HttpRequestUtil.mRequestInterface.querySelectProvinceByUser().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    try {
                        ResultProvinceSelectModel model = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultProvinceSelectModel.class);
                        // A null name becomes an empty string, so the later equals calls on
                        // selectProvinceName never run on null.
                        selectProvinceName = model.getName() == null ? "" : model.getName();
                    } catch (Exception e) {
                        selectProvinceName = "";
                        e.printStackTrace();
                    } finally {
                        // Placed in finally so the view is still built when parsing throws.
                        setupView();
                    }
                } else {
                    ToastUtils.showToast(responseModel);
                    setupView();
                }
            }
        });
    }

    /**
     * Applies the isFirst mode to the back control and the button text, then creates the adapter.
     * Creating it here means the list only appears once the saved selection is known.
     */
    private void setupView() {
        if (isFirst) {
            common_back.setVisibility(View.INVISIBLE);
            tv_activity_province_select.setText("进入首页");
        } else {
            common_back.setVisibility(View.VISIBLE);
            tv_activity_province_select.setText("确定修改");
        }

        myAdapter = new MyAdapter();
        rv_activity_province_select.setLayoutManager(new LinearLayoutManager(this));
        rv_activity_province_select.setAdapter(myAdapter);
        setupProvinceView();
    }

    /**
     * Rebuilds the recommended row from scratch; without removeAllViews, each tap would stack
     * another full set of chips onto the row.
     */
    private void setupProvinceView() {
        fl_activity_province_select.removeAllViews();
        for (int i = 0; i < recommendProvinceList.size(); i++) {
            //创建普通TextView
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_province_select, null);
            textView.setText(recommendProvinceList.get(i).getName());
            // Compares display text exactly, so a stored name must match the enum value character
            // for character to be highlighted.
            if (selectProvinceName.equals(textView.getText().toString())) {
                textView.setBackgroundResource(R.drawable.bg_item_province_selected);
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackgroundResource(R.drawable.bg_item_province_select);
                textView.setTextColor(Color.parseColor("#330228"));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped chip's text becomes the selection, and redrawing the row and
                    // notifying the adapter refresh the highlights everywhere. For example,
                    // tapping a recommended chip also highlights the same name inside its letter
                    // row.
                    selectProvinceName = ((TextView) view).getText().toString();
                    setupProvinceView();
                    myAdapter.notifyDataSetChanged();
                }
            });
            fl_activity_province_select.addView(textView);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //创建view
            View view = LayoutInflater.from(ProvinceSelectActivity.this).inflate(R.layout.item_activity_province_select, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                ((ViewHolder) holder).tv_item_activity_province_select.setText(pinyinProvinceList.get(position).getProvincePY());
                ((ViewHolder) holder).fl_item_activity_province_select.removeAllViews();
                for (int j = 0; j < pinyinProvinceList.get(position).getProvince().size(); j++) {
                    //创建普通TextView
                    TextView textView = (TextView) LayoutInflater.from(ProvinceSelectActivity.this).inflate(R.layout.item_province_select, null);
                    textView.setText(pinyinProvinceList.get(position).getProvince().get(j).getName());
                    ((ViewHolder) holder).fl_item_activity_province_select.addView(textView);
                    // Uses the same highlight rule as the recommended row, so both places agree on
                    // which chip is selected.
                    if (selectProvinceName.equals(textView.getText().toString())) {
                        textView.setBackgroundResource(R.drawable.bg_item_province_selected);
                        textView.setTextColor(Color.WHITE);
                    } else {
                        textView.setBackgroundResource(R.drawable.bg_item_province_select);
                        textView.setTextColor(Color.parseColor("#330228"));
                    }
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Shares the recommended row's selection logic, so a tap here also
                            // updates the chips at the top.
                            selectProvinceName = ((TextView) view).getText().toString();
                            setupProvinceView();
                            myAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } catch (Exception e) {

            }
        }

        @Override
        public int getItemCount() {
            // One row per letter group, which is 17 rows with the data built in initData.
            return pinyinProvinceList.size();
        }

        /**
         * Caches the header text and chip container found once for each inflated row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_item_activity_province_select;
            FlowLayout fl_item_activity_province_select;

            private ViewHolder(View itemView) {
                super(itemView);
                tv_item_activity_province_select = (TextView) itemView.findViewById(R.id.tv_item_activity_province_select);
                fl_item_activity_province_select = (FlowLayout) itemView.findViewById(R.id.fl_item_activity_province_select);
            }
        }
    }

    /**
     * In first-run mode, back opens a confirmation dialog and only its confirm action finishes the
     * activity; otherwise back closes at once. Returning true consumes the key, so the default
     * back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按返回键
            if (isFirst) {
                showCommonConfirDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, null, null, "是否放弃选择省份", "下次进入系统仍需要选择所在省份", "离开", "留下", true);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds one letter group: the key shown as the row header and its provinces in display order.
     */
    private static class provinceSelectModel {
        /**
         * 省份拼音排序
         */
        private String provincePY;
        /**
         * 省份
         */
        private ArrayList<provinceModel> province = new ArrayList<>();

        /**
         * Keeps the given list itself in place of the empty list from the field initializer.
         */
        public provinceSelectModel(String provincePY, ArrayList<provinceModel> province) {
            this.provincePY = provincePY;
            this.province = province;
        }

        public String getProvincePY() {
            return provincePY;
        }

        public void setProvincePY(String provincePY) {
            this.provincePY = provincePY;
        }

        public ArrayList<provinceModel> getProvince() {
            return province;
        }

        public void setProvince(ArrayList<provinceModel> province) {
            this.province = province;
        }

        /**
         * One selectable province: id holds the enum key and name holds the display text that
         * selection matching uses.
         */
        public static class provinceModel {
            /**
             * 省份id
             */
            private String id;
            /**
             * 省份名称
             */
            private String name;

            public provinceModel(String id, String name) {
                this.id = id;
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
