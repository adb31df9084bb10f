/*
 * Turns a student's flat list of star records into two display rows, stars added first and stars
 * removed second. Each row shows its star total, one line per reason and a details button.
 * sortData groups and totals the records, and stores in plusNum and minusNum how many reason
 * entries each row got. getView reuses row views through ViewHolder, whose updateViews styles the
 * row by type, wires the button and calls addReasonView to rebuild the reason lines. The button
 * sends plusNum and minusNum as they stand when tapped, so they reflect the last sortData call.
 */
package com.prividor.edu.plat.classoptimizing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.model.entity.OptmDetailParams;
import com.prividor.edu.plat.classoptimizing.model.entity.OptmStudent;
import com.prividor.edu.plat.classoptimizing.model.entity.http.HttpOptmStudent;

import java.util.ArrayList;
import java.util.List;

/**
 * 每一个课目统计学生课堂加减星情况Adapter
 */
public class OptmStudentAdapter extends HwBaseAdapter<OptmStudent> {
    private OnAdapterInteractionListener mListener;
    private Context mContext;

    /**
     * Number of reason entries, not stars, in the plus row from the last sortData call; minusNum
     * does the same for the minus row. Both start at 0 and go out with each details button tap.
     */
    private int plusNum = 0;
    private int minusNum = 0;

    /**
     * 每一个课目统计学生课堂加减星情况Adapter
     * @param context
     * @param data
     * @param listener
     */
    public OptmStudentAdapter(Context context, List<OptmStudent> data,
                              OnAdapterInteractionListener listener) {
        super(context, data);
        this.mListener = listener;
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // --------------------------------------------------------------
        //  View Hold
        // --------------------------------------------------------------
        ViewHolder vHolder;

        // 用布局缓存提高性能
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.list_item_classoptimizing_student);
            vHolder = new ViewHolder();
            vHolder.initViews(convertView);

            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        vHolder.updateViews(getItem(position));
        return convertView;
    }

    /**
     * 增加原因数据的视图，按加减星类型设置样式
     * @param parentView
     * @param item
     */
    private void addReasonView(LinearLayout parentView, OptmStudent item) {
        // Inflates and appends one line per Optm. The icon and colors of every line follow the
        // type of the whole row item, not of the Optm. A type that is neither plus nor minus keeps
        // the layout's own styling.
        View view;
        ImageView starTypeView;
        TextView plusView;
        TextView numView;
        TextView reasonView;
        List<OptmStudent.Optm> reasonList = item.getOptmList();

        // A recycled row's container still holds the previous item's lines, so it is cleared
        // first. With a null or empty list the row ends with no reason lines.
        parentView.removeAllViews();
        if (reasonList == null || reasonList.size() == 0) return;

        for (OptmStudent.Optm re : reasonList) {
            // item 显示样式全在LinearLayout视图中，直接转化好了
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_classoptimizing_student_reason, null);
            starTypeView = (ImageView) view.findViewById(R.id.starTypeView);
            plusView = (TextView) view.findViewById(R.id.plusView);
            numView = (TextView) view.findViewById(R.id.numView);
            reasonView = (TextView) view.findViewById(R.id.reasonView);
            // Appending an empty string turns the count into text before setText receives it.
            numView.setText(re.getSnum() + "");
            reasonView.setText(re.getReason());

            if (item.getOptmType() ==
                    OptmDetailParams.OPTM_TYPE_PLUS) { // 加星
                starTypeView.setImageDrawable(
                        mContext.getResources().getDrawable(R.mipmap.classoptimizing_plus_star));
                plusView.setTextColor(
                        mContext.getResources().getColor(R.color.yellow_light));
                numView.setTextColor(
                        mContext.getResources().getColor(R.color.yellow_light));

            } else if (item.getOptmType() ==
                    OptmDetailParams.OPTM_TYPE_MINUS) { // 减星
                starTypeView.setImageDrawable(
                        mContext.getResources().getDrawable(R.mipmap.classoptimizing_minus_star));
                plusView.setTextColor(
                        mContext.getResources().getColor(R.color.gray_light));
                numView.setTextColor(
                        mContext.getResources().getColor(R.color.gray_light));
            }

            parentView.addView(view);
        }
    }

    /**
     * 将数据转换为特定的显示格式
     * @param data
     * @return
     */
    public List<OptmStudent> sortData(List<HttpOptmStudent.OptmStudent> data) {
        // Always returns exactly two items, plus then minus. For null or empty input both have a
        // zero total and an empty list. Records of any other type are skipped. Example: plus 2,
        // plus 3 and minus 1 give a plus row with total 5 and two reasons, a minus row with total
        // 1 and one reason, plusNum 2 and minusNum 1. The list is returned, not stored in the
        // adapter, so the caller must hand it over.
        List<OptmStudent> newData = new ArrayList<>();

        List<OptmStudent.Optm> pOptmList = new ArrayList<>();
        List<OptmStudent.Optm> mOptmList = new ArrayList<>();

        OptmStudent studentP = new OptmStudent();
        OptmStudent studentM = new OptmStudent();

        studentP.setOptmType(OptmDetailParams.OPTM_TYPE_PLUS);
        studentM.setOptmType(OptmDetailParams.OPTM_TYPE_MINUS);

        // ----------------------------------------------------------------
        // 把同是加星或减星的数据放在一个新数据中，方便显示
        // ----------------------------------------------------------------
        int pstar = 0;
        int mstar = 0;
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                HttpOptmStudent.OptmStudent optmstud = data.get(i);

                // Each record's star count is added to its row's total, and its reason and count
                // go into that row's list in input order. Each entry comes from studentP.getOptm()
                // in both branches.
                if (OptmDetailParams.OPTM_TYPE_MINUS == optmstud.optmType) {
                    OptmStudent.Optm reason = studentP.getOptm();
                    reason.setReason(optmstud.reason);
                    reason.setSnum(optmstud.starNum);
                    mOptmList.add(reason);
                    mstar = mstar + optmstud.starNum;
                } else if (OptmDetailParams.OPTM_TYPE_PLUS == optmstud.optmType) {
                    OptmStudent.Optm reason = studentP.getOptm();
                    reason.setReason(optmstud.reason);
                    reason.setSnum(optmstud.starNum);
                    pOptmList.add(reason);
                    pstar = pstar + optmstud.starNum;
                }
            }
        }

        studentP.setStarNum(pstar);
        studentM.setStarNum(mstar);
        studentP.setOptmList(pOptmList);
        studentM.setOptmList(mOptmList);

        newData.add(studentP);
        newData.add(studentM);

        // These counts are kept for the details button; the star totals live only in the returned
        // items.
        this.plusNum = pOptmList.size();
        this.minusNum = mOptmList.size();
        return newData;
    }

    public int getPlusNum() {
        return plusNum;
    }

    public int getMinusNum() {
        return minusNum;
    }

    /**
     * 回调OptmStudentAdapter时需要使接口
     */
    public interface OnAdapterInteractionListener {
        /**
         * 初始化加减星数
         * @param type              加减星标志（加星、减星）
         * @param plusTotal         加星数
         * @param minusTotal        减星数
         */
        void onClickOptmList(int type, int plusTotal, int minusTotal);
    }

    //--------------------------------------------------------------------
    //              ViewHolder:
    //--------------------------------------------------------------------
    public class ViewHolder {
        // 加减星原因的显示布局
        public LinearLayout reasonLayout;
        // 加减星类型的显示布局
        public LinearLayout optmTypeLayout;
        // 数字段（加星数：，减星数：）
        public TextView numView;
        // 明细按钮
        public Button detailBtn;

        /**
         * 初始化视图
         * @param view
         */
        public void initViews(View view) {
            reasonLayout = (LinearLayout) view.findViewById(R.id.reasonLayout);
            optmTypeLayout = (LinearLayout) view.findViewById(R.id.optmTypeLayout);
            numView = (TextView) view.findViewById(R.id.numView);
            detailBtn = (Button) view.findViewById(R.id.detailBtn);
        }

        /**
         * 更新
         */
        public void updateViews(OptmStudent item) {
            // Plus and minus rows each get their own background, label prefix and button listener,
            // and the listener sends its fixed type. Other types set none of these, so a recycled
            // view keeps what it showed before.
            if (item.getOptmType() == OptmDetailParams.OPTM_TYPE_PLUS) {
                optmTypeLayout.setBackground(
                        mContext.getResources().getDrawable(R.mipmap.classoptimizing_stud_plus_star));
                numView.setText("加星数：" + item.getStarNum());
                detailBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a listener the tap does nothing.
                        if (mListener != null)
                            mListener.onClickOptmList(OptmDetailParams.OPTM_TYPE_PLUS, plusNum, minusNum);
                    }
                });
            } else if (item.getOptmType() == OptmDetailParams.OPTM_TYPE_MINUS) {
                optmTypeLayout.setBackground(
                        mContext.getResources().getDrawable(R.mipmap.classoptimizing_stud_minus_star));
                numView.setText("减星数：" + item.getStarNum());
                detailBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null)
                            mListener.onClickOptmList(OptmDetailParams.OPTM_TYPE_MINUS, plusNum, minusNum);
                    }
                });
            }
            // Runs for every type, after the type-specific setup.
            addReasonView(reasonLayout, item);
        }

    }


}
