/*
 * Abstract page type whose subclasses must implement updateSheet; all other behaviour comes from
 * GaokaoBaseFragment.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments;

/**
 * 节奏型板的上级题页：MyGaokaoStaffJiezouItemFragment 点中一个节奏型时交给它插入（第几个节奏型，跨页计）。
 */
public abstract class GaokaoStaffAllFragment extends GaokaoBaseFragment {

    public abstract void updateSheet(int selectindex);
}
