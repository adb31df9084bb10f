/*
 * Lets the user pick a stage, a granting teacher and a card, then hands all three to the host to
 * grant the card to students. On creation the stage and teacher are reset and updateList fetches
 * stages, teachers, cards and a permission flag in one response. onSuccess applies the server's
 * default stage and teacher and shows the first card. When the host calls setCurrentStage or
 * setCurrentTeacher with needUpdate true, only the cards for that pair are fetched. Picking a card
 * in the cover flow goes through setCurrentCard, which fills the card labels and enables or
 * disables the next button. The next step runs only when all three selections are set and the
 * permission flag is true.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.TextViewUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.adapter.GrantCardAdapter;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGrantCardList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpInputerCardList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStageAndTeacherAndCardList;
import com.prividor.edu.plat.markevalcard.view.CoverFlow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputerGrantCardFragment extends HttpResultStatusFragment<InputerGrantCardFragment.OnFragmentInteractionListener> implements View.OnClickListener {
   /**
    * Holds the ids and teacher name that getCardInfo copies from the current stage, teacher and
    * card.
    */
   public static class GrantCardInfo {
      public long stageId;
      public long teacherId;
      public String teacherName;
      public long cardId;
   }

   /**
    * The host shows the stage and teacher pickers and must call the matching setter with the
    * choice. onNextStepButtonClick receives the selected objects themselves.
    */
   public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
      void onStageButtonClick(Fragment fragment, long curStageId, List<HttpStageAndTeacherAndCardList.GrantStage> stages);
      void onTeacherButtonClick(Fragment fragment, long curTeacherId, List<LongIdName> teachers);
      void onNextStepButtonClick(Fragment fragment, HttpStageAndTeacherAndCardList.GrantStage stage, LongIdName teacher, HttpGrantCardList.GrantCard card);
   }

   public static final int                TASK_TAG_STAGES_LIST = 1;
   public static final int                TASK_TAG_LIST        = 2;

   /**
    * This list is shared with the adapter and is only cleared and refilled, so the cover flow
    * follows it after notifyDataSetChanged.
    */
   private List<HttpGrantCardList.GrantCard>         mItems    = new ArrayList<HttpGrantCardList.GrantCard>();
   private GrantCardAdapter                          mAdapter;

   private Button                   mStageButton;
   private Button                   mTeacherButton;
   private TextView                 mCardNameTextView;
   private TextView                 mCardNumTextView;
   private TextView                 mCardDescTextView;
   private Button                   mNextButton;
   private CoverFlow                mCardFlow;

   private List<HttpStageAndTeacherAndCardList.GrantStage>       mStages   = new ArrayList<HttpStageAndTeacherAndCardList.GrantStage>();
   private List<LongIdName>         mTeachers = new ArrayList<LongIdName>();

   // 当前用户选中的阶段和老师
   private HttpStageAndTeacherAndCardList.GrantStage                mCurrentStage     = null;
   private LongIdName               mCurrentTeacher     = null;
   /**
    * This field is written only by setCurrentCard, which also updates the card labels and the next
    * button.
    */
   private HttpGrantCardList.GrantCard               mCurrentCard        = null;

   /**
    * These colors are read once in onCreate and applied to the next button text according to its
    * enabled state.
    */
   private int                      mGrayButtonColor;
   private int                      mGreenButtonColor;

   /**
    * This flag is set only from the combined response, where it is true just when auth equals 1. A
    * cards-only reload keeps the last value, and it is false until the first combined response
    * arrives.
    */
   private boolean                  mHasPermission = false;

   public static InputerGrantCardFragment newInstance() {
      InputerGrantCardFragment fragment = new InputerGrantCardFragment();
      return fragment;
   }

   public InputerGrantCardFragment() {
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.mShowLoadingDialog = true;

      Resources res = this.getResources();
      mGrayButtonColor = res.getColor(R.color.deep_bg_title_color);
      mGreenButtonColor = res.getColor(R.color.green_bg_title_color);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.fragment_markevalcard_inputer_grant_card, container, false);

      this.initializeComponent(root);
      // Both setters pass needUpdate false so that the single request comes from updateList. With
      // stage and teacher null, that request is the combined one.
      this.setCurrentStage(null, false);
      this.setCurrentTeacher(null, false);
      this.updateList();

      return root;
   }

   private void initializeComponent(View view) {
      mStageButton = (Button)view.findViewById(R.id.op1_button);
      mTeacherButton = (Button)view.findViewById(R.id.op2_button);
      mCardNameTextView = (TextView)view.findViewById(R.id.card_name_text);
      mCardNumTextView = (TextView)view.findViewById(R.id.card_num_text);
      mCardDescTextView = (TextView)view.findViewById(R.id.card_desc_text);
      mNextButton = (Button)view.findViewById(R.id.next_button);

      mStageButton.setOnClickListener(this);
      mTeacherButton.setOnClickListener(this);
      mNextButton.setOnClickListener(this);

      this.initCardGallery(view);
   }

   /**
    * Precondition: the current stage, teacher and card must all be non-null, because their fields
    * are read without checks.
    */
   public GrantCardInfo getCardInfo() {
      GrantCardInfo cardInfo = new GrantCardInfo();
      cardInfo.stageId = mCurrentStage.id;
      cardInfo.teacherId = mCurrentTeacher.id;
      cardInfo.teacherName = mCurrentTeacher.name;
      cardInfo.cardId = mCurrentCard.cardId;
      return cardInfo;
   }

   public void setCurrentStage(HttpStageAndTeacherAndCardList.GrantStage stage, boolean needUpdate) {
      // No check for the same value is made, so every call with needUpdate true reloads the cards.
      mCurrentStage = stage;
      if(stage == null) {
         mStageButton.setText("发卡阶段：<没有可用阶段>");
      } else {
         mStageButton.setText("发卡阶段：" + stage.toString());
      }

      if(needUpdate) {
         this.updateList();
      }
   }

   public void setCurrentTeacher(LongIdName teacher, boolean needUpdate) {
      mCurrentTeacher = teacher;
      if(teacher == null) {
         mTeacherButton.setText("发卡教师：<没有发卡教师>");
      } else {
         mTeacherButton.setText("发卡教师：" + StringUtils.emptyString(teacher.name));
      }

      if(needUpdate) {
         this.updateList();
      }
   }

   private void setCurrentCard(HttpGrantCardList.GrantCard card) {
      mCurrentCard = card;
      if(card == null) {
         mCardNameTextView.setText("没有卡片");
         mCardNumTextView.setText("");
         mCardDescTextView.setText("");
      } else {
         mCardNameTextView.setText(card.cardTitle);
         // A teacher id of 0 or below shows the unlimited text instead of counts. For example,
         // teacher id 7 with sendNum 30 and leftCount 5 shows "共30张，剩余5张".
         if(mCurrentTeacher != null && mCurrentTeacher.id <= 0) {
            mCardNumTextView.setText(String.format("无限制"));
         } else {
            mCardNumTextView.setText(String.format("共%d张，剩余%d张", card.sendNum, card.leftCount));
         }
         TextViewUtils.setText(mCardDescTextView, card.cardContent);
      }

      // The next button is enabled only when stage, teacher and card are all set. It is then
      // enabled for a teacher id of 0 or below, or when cards remain. With leftCount 0 and teacher
      // id 7, it stays disabled and gray.
      boolean enabled = false;
      if(mCurrentStage != null && mCurrentTeacher != null && card != null) {
         if(mCurrentTeacher.id <= 0) {
            enabled = true;
         } else {
            enabled = (card.leftCount > 0 ? true : false);
         }
      }

      // The background and text color follow the enabled state so that a disabled button also
      // looks gray.
      mNextButton.setEnabled(enabled);
      if(enabled) {
         mNextButton.setBackgroundResource(R.drawable.button_green_bg);
         mNextButton.setTextColor(mGreenButtonColor);
      } else {
         mNextButton.setBackgroundResource(R.drawable.button_gray_bg);
         mNextButton.setTextColor(mGrayButtonColor);
      }
   }

   private void initCardGallery(View view)
   {
      mAdapter = new GrantCardAdapter(this.getActivity(), mItems);
      mCardFlow = (CoverFlow)view.findViewById(R.id.card_flow);
      mCardFlow.setFadingEdgeLength(0);
      mCardFlow.setSpacing(20);
      mCardFlow.setMaxZoom(-252);
      mCardFlow.setAdapter(mAdapter);

      // Each gallery selection maps its position into mItems and makes that card current.
      mCardFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            InputerGrantCardFragment.this.setCurrentCard(mItems.get(position));
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {
         }
      });

      // The gallery starts at position 0, even though the list is still empty when this runs.
      mCardFlow.setSelection(0);
   }

   public HttpGrantCardList.GrantCard getCurrentCard() {
      return mCurrentCard;
   }

   public void updateList() {
      // The cards are cleared and the current card reset before the request, so the next button is
      // disabled while loading or after a failure.
      mItems.clear();
      mAdapter.notifyDataSetChanged();
      this.setCurrentCard(null);

      UserInfo userInfo = Configuration.getUserInfo();
      SchoolInfo schoolInfo = Configuration.getSchoolInfo();

      // With both selections set, only that pair's cards are fetched under TASK_TAG_LIST.
      // Otherwise the stage and teacher lists are cleared and everything is fetched again under
      // TASK_TAG_STAGES_LIST.
      if(mCurrentStage != null && mCurrentTeacher != null) {
         Map<String, String> params = new HashMap<String, String>();
         params.put("schoolId", String.valueOf(schoolInfo.id));
         params.put("schoolCode", String.valueOf(schoolInfo.code));
         params.put("termId", String.valueOf(schoolInfo.termId));
         params.put("stageId", String.valueOf(mCurrentStage.id));
         params.put("teacherId", String.valueOf(mCurrentTeacher.id));
         this.sendRequest(1, "/mark_card/inputer_stage_teacher_cards", params, HttpInputerCardList.class, TASK_TAG_LIST, "v1");
      } else {
         mStages.clear();
         mTeachers.clear();
         Map<String, String> param = new HashMap<String, String>();
         param.put("schoolId", String.valueOf(schoolInfo.id));
         param.put("schoolCode", String.valueOf(schoolInfo.code));
         param.put("termId", String.valueOf(schoolInfo.termId));
         // The logged-in user's id is sent under the studentId key.
         param.put("studentId", String.valueOf(userInfo.id));
         this.sendRequest(1, "/mark_card/inputer_stages_teaches_cards", param, HttpStageAndTeacherAndCardList.class, TASK_TAG_STAGES_LIST, "v1");
      }
   }

   @Override
   public void onSuccess(int tag, HttpResult result) {
      switch(tag) {
         case TASK_TAG_STAGES_LIST: {
            HttpStageAndTeacherAndCardList.StageAndTeacherAndCard stageAndTeacherAndCard = (HttpStageAndTeacherAndCardList.StageAndTeacherAndCard) this.getResultData(result, "获取可发卡片列表失败");
            if(stageAndTeacherAndCard == null) { return; }
            // A null auth or any value other than 1 leaves the flag false, which blocks the next
            // step in onClick.
            mHasPermission = (stageAndTeacherAndCard.auth != null && stageAndTeacherAndCard.auth == 1);

            // The current stage is the one whose id equals the server's stageId. The stages are
            // kept for the picker only when such a match was found.
            if(stageAndTeacherAndCard.stageId != null && stageAndTeacherAndCard.stages != null && stageAndTeacherAndCard.stages.size() > 0) {
               for(HttpStageAndTeacherAndCardList.GrantStage stage : stageAndTeacherAndCard.stages) {
                  if(stageAndTeacherAndCard.stageId.equals(stage.id)) {
                     this.setCurrentStage(stage, false);
                     break;
                  }
               }

               if(mCurrentStage != null) {
                  mStages.addAll(stageAndTeacherAndCard.stages);
               }
            }

            // Teachers are handled the same way as stages: the server's teacherId picks the
            // default, and the list is kept only when a match exists.
            if(stageAndTeacherAndCard.teacherId != null && stageAndTeacherAndCard.teachers != null && stageAndTeacherAndCard.teachers.size() > 0) {
               for(LongIdName teacher : stageAndTeacherAndCard.teachers) {
                  if(stageAndTeacherAndCard.teacherId.equals(teacher.id)) {
                     this.setCurrentTeacher(teacher, false);
                     break;
                  }
               }

               if(mCurrentTeacher != null) {
                  // Inserting at index 0 matches appending here, because the list was cleared
                  // before the combined request.
                  mTeachers.addAll(0, stageAndTeacherAndCard.teachers);
               }
            }

            if(stageAndTeacherAndCard.cards != null && stageAndTeacherAndCard.cards.size() > 0) {
               mItems.addAll(stageAndTeacherAndCard.cards);
               mAdapter.notifyDataSetChanged();
               // The first card is made current directly, so its labels and the next button state
               // show at once.
               this.setCurrentCard(mItems.get(0));
            }
            break;
         }

         case TASK_TAG_LIST: {
            List<HttpGrantCardList.GrantCard> items = (List<HttpGrantCardList.GrantCard>) this.getResultData(result, "获取可发卡片列表失败");
            // An empty result leaves the current card null, so the labels show the no-card text
            // and the next button stays disabled.
            if(items == null || items.size() <= 0) { return; }
            mItems.addAll(items);
            mAdapter.notifyDataSetChanged();
            this.setCurrentCard(mItems.get(0));

            break;
         }
      }
   }

   @Override
   public void onClick(View view) {
      if(view == mStageButton) {
         if(mCurrentStage != null || mStages.size() > 0) {
            // The current stage id and the stored stage list are passed to the host for its
            // picker.
            mListener.onStageButtonClick(this, mCurrentStage.id, mStages);
         }
      } else if(view == mTeacherButton) {
         if(mCurrentTeacher != null || mTeachers.size() > 0) {
            mListener.onTeacherButtonClick(this, mCurrentTeacher.id, mTeachers);
         }
      } else if(view == mNextButton) {
         // A click does nothing until stage, teacher and card are all selected.
         if(mCurrentStage == null || mCurrentTeacher == null || mCurrentCard == null) { return; }
         // The permission from the combined response is checked only here. Without it a toast is
         // shown and the host is not told.
         if(!mHasPermission) {
            this.showToastMessage("不具备发卡权限，不能给学生发卡");
            return;
         }
         mListener.onNextStepButtonClick(this, mCurrentStage, mCurrentTeacher, mCurrentCard);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // The same page name is used in onResume and onPause so that each start event pairs with an
      // end event.
      StatService.onPageStart(this.getActivity(), "标卡，输机员发卡");
      MobclickAgent.onPageStart(this.getClass().getSimpleName());
   }

   @Override
   public void onPause() {
      super.onPause();
      StatService.onPageEnd(this.getActivity(), "标卡，输机员发卡");
      MobclickAgent.onPageEnd(this.getClass().getSimpleName());
   }
}
