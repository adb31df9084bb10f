/*
 * Shows which students received one granted card in a term. The card and term id come in through
 * newInstance; onCreateView builds the views and then sends a query keyed by user, school, term
 * and the card's card, grade, class and send date. onSuccess fills the student list and the card
 * header from the reply. Tapping the card header hands the card to the host listener, stamped with
 * the first student's sgcId. Page start and end are reported to two analytics agents in onResume
 * and onPause.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.adapter.CardGrantDetailAdapter;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGrantedCardDetail;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGrantedCardList;
import com.prividor.edu.plat.markevalcard.view.GrantedCardView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已发卡片的对象列表界面
 */
public class CardGrantDetailFragment extends HttpResultStatusFragment<CardGrantDetailFragment.OnFragmentInteractionListener> implements View.OnClickListener {
    
    /**
     * Implemented by the host; onCardClick receives this fragment and a card that already carries
     * the first listed student's sgcId.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onCardClick(Fragment from, HttpGrantedCardList.GrantedCard card);
    }
    
    private CardGrantDetailAdapter mAdapter;
    
    /**
     * Sent as the termId request parameter; restored from the arguments in onCreate.
     */
    private long mTermId;
    
    /**
     * Supplies both the request filters and the header text, and onClick writes into it.
     */
    private HttpGrantedCardList.GrantedCard mCard;
    
    private GrantedCardView mGrantedCardView;
    
    private TextView mGrantNumTextView;
    
    private ListView mListView;
    
    /**
     * Handed to the adapter when it is created; onSuccess clears and refills this same list
     * object, then calls notifyDataSetChanged.
     */
    private List<HttpGrantedCardDetail.Student> mItems = new ArrayList<HttpGrantedCardDetail.Student>();
    
    public CardGrantDetailFragment() {
        super();
    }
    
    /**
     * Stores the term and card in fields and also in the arguments, so a recreated fragment gets
     * them back in onCreate. onClick later writes sgcId into this same card object.
     */
    public static CardGrantDetailFragment newInstance(long termId, HttpGrantedCardList.GrantedCard card) {
        CardGrantDetailFragment fragment = new CardGrantDetailFragment();
        fragment.mTermId = termId;
        fragment.mCard = card;
        Bundle args = new Bundle();
        args.putLong("termId", termId);
        args.putSerializable("card", card);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values from the arguments replace the ones newInstance set on the fields, so a fragment
        // recreated from its Bundle still has its term and card.
        Bundle args = getArguments();
        if (args != null) {
            mTermId = args.getLong("termId");
            mCard = (HttpGrantedCardList.GrantedCard) args.getSerializable("card");
        }
        
        // Set in onCreate, before onCreateView sends the request, so the base-class flag is
        // already in effect for that call.
        mShowLoadingDialog = true;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_markevalcard_granted_card_detail, container, false);
        
        initializeComponent(view);
        // Must run after initializeComponent, because onSuccess writes into the views and the
        // adapter created there.
        updateList();
        
        return view;
    }
    
    private void initializeComponent(View view) {
        mGrantedCardView = (GrantedCardView) view.findViewById(R.id.card_view);
        mGrantNumTextView = (TextView) view.findViewById(R.id.grant_num_text);
        mListView = (ListView) view.findViewById(android.R.id.list);
        TextView emptyTextView = (TextView) view.findViewById(android.R.id.empty);
        
        // The whole card layout acts as the button that leads to onClick.
        mGrantedCardView.setOnLayoutClickListener(this);
        // The header starts without an image; it is filled in only once a non-empty student list
        // arrives.
        mGrantedCardView.setCardImage(null);
        
        // The empty view shows until rows arrive, and it stays if the reply has no students.
        mListView.setEmptyView(emptyTextView);
        mAdapter = new CardGrantDetailAdapter(getActivity(), mItems);
        mListView.setAdapter(mAdapter);

        addHeaderImage(view, R.id.header_image);
    }
    
    @Override
    public void onClick(View view) {
        // With no students loaded there is no sgcId to take, so the click is ignored. With three
        // students loaded, the first one's sgcId is copied onto mCard before the listener is
        // called.
        if (mItems.size() > 0) {
            mCard.sgcId = mItems.get(0).sgcId;
            mListener.onCardClick(this, mCard);
        }
    }

    private void updateList() {
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        //给服务器请求的参数都放在paramsMap里面
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(userInfo.id));
        paramsMap.put("userType", String.valueOf(userInfo.type));
        paramsMap.put("schoolId", String.valueOf(schoolInfo.id));
        paramsMap.put("schoolCode", String.valueOf(schoolInfo.code));
        paramsMap.put("termId", String.valueOf(mTermId));
        paramsMap.put("cardId", String.valueOf(mCard.cardId));
        paramsMap.put("gradeId", String.valueOf(mCard.gradeId));
        paramsMap.put("classId", String.valueOf(mCard.classId));
        paramsMap.put("sendDate", String.valueOf(mCard.sendDate));
        // Tag 1 marks this request; the reply is parsed as HttpGrantedCardDetail using the given
        // version string.
        sendRequest(1, "/mark_card/query_send_card_detail_student", paramsMap, HttpGrantedCardDetail.class, "v1");
    }
    
    @Override
    public void onSuccess(Object tag, HttpResult result) {
        String errorText = "获取发卡详情失败";
        // getResultData returns null when the result can't be used, and errorText is passed in for
        // that case. Otherwise the cast expects a list of students.
        List<HttpGrantedCardDetail.Student> resultData = (List<HttpGrantedCardDetail.Student>) getResultData(result, errorText);
        if (resultData == null) {
            return;
        }
        // An empty list leaves the header blank and the old rows in place. Only a non-empty reply
        // updates the header, the rows and the count label; for example, 4 students give a count
        // of 4 in the label.
        if (resultData.size() > 0) {
            mGrantedCardView.setCardImage(mCard.picPath);
            mGrantedCardView.setTitle(mCard.cardTitle);
            mGrantedCardView.setSub1Text(mCard.sendDate);
            mGrantedCardView.setSub2Text(mCard.cardContent);
            mItems.clear();
            mItems.addAll(resultData);
            mAdapter.notifyDataSetChanged();
            mGrantNumTextView.setText("得卡学生（共" + resultData.size() + "人）");
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();

        String chineseName = "标卡，卡片发送详情";
        // Paired with the onPageEnd calls in onPause, which use the same page names.
        StatService.onPageStart(getActivity(), chineseName);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
    
    @Override
    public void onPause() {
        super.onPause();
        String chineseName = "标卡，卡片发送详情";
        StatService.onPageEnd(getActivity(), chineseName);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
