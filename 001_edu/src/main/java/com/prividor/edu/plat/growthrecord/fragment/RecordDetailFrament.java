/*
 * Shows one growth record in a detail screen and lets the user share or unshare it, delete it,
 * like it, and add, reply to, copy or delete comments on it. onCreateView binds the views through
 * initializeComponent and calls requestData; when the result arrives with tag 0, onSuccess stores
 * it in recordItem and updateViews fills the screen. Each action method builds a parameter map
 * from Configuration's user and school info, shows a loading dialog and sends a request under its
 * own tag. onSuccess passes those tags to update, which edits the cached recordItem in place and
 * redraws through updateViews rather than fetching the record again. The fields reviewId,
 * reviewContent and pName hold the pending action's values between the request and its result, and
 * MainActivity's singleton supplies click gating, input dialogs, copying and the back stack.
 */
package com.prividor.edu.plat.growthrecord.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.image.CustomImageHelper;
import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.fragment.recorder.MediaManager;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.core.work.view.FixedGridView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.activity.MainActivity;
import com.prividor.edu.plat.growthrecord.adapter.GridImgsDetailAdapter;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.entity.common.FileAdjuncts;
import com.prividor.edu.plat.growthrecord.model.entity.common.Likes;
import com.prividor.edu.plat.growthrecord.model.entity.common.Review;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpRecordDetail;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpRecordList;
import com.prividor.edu.plat.growthrecord.model.utils.DialogUtils;
import com.prividor.edu.plat.growthrecord.model.utils.ImageLoadToGrideView;
import com.prividor.edu.plat.growthrecord.model.utils.MyToastUtil;
import com.prividor.edu.plat.growthrecord.view.HelpDate;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declared with its own listener interface as the type argument, so the base status fragment works
 * with the host as that listener type; onAttach requires the host activity to implement it.
 */
public class RecordDetailFrament extends HttpResultStatusFragment<RecordDetailFrament.OnFragmentInteractionListener> {


    /**
     * 成长记录内容
     */
    TextView content;

    /**
     * 成长记录图片
     */
    ImageView ivImage;

    /**
     * GridView图片列表
     */
    FixedGridView imgGridView;

    /**
     * 头像
     */
    ImageView head;

    /**
     * 名字
     */
    TextView name;

    /**
     * 班级名称
     */
    TextView gradClass;

    /**
     * 公开 按钮
     */
    TextView btnPublic;

    /**
     * 删除 按钮
     */
    TextView btnDelete;

    /**
     * 主题 标题文字
     */
    TextView title;

    /**
     * 内容文字
     */
    TextView contentDetails;

    /**
     * 主题 标题文字
     */
    TextView titleDetails;

    /**
     * 录音
     */
    RelativeLayout media;

    /**
     * 录音秒数
     */
    TextView mediaSeconds;

    /**
     * 统计 点赞,评论按钮
     */
    TextView btn_like, btn_dicuss;

    /**
     * 评论布局
     */
    LinearLayout ll_gh_item_discuss_content;
    /**
     * 附件文件布局
     */
    LinearLayout ll_file_info;
    /**
     * 评论框下面的 分割线
     */
    TextView shortLine;
    /**
     * 整个分割线
     */
    ImageView longLine;
    /**
     * 附件布局
     */
    RelativeLayout ll_file;
    /**
     * 发布时间
     */
    TextView tv_time;

    /**
     * 点赞头像布局
     */
    LinearLayout ll_gh_item_like_head;

    /**
     * 回复和跟帖的内容
     */
    private EditText etInputContent;

    /**
     * 点赞布局
     */
    LinearLayout ll_gh_item_like;
    /**
     * 发送评论按钮
     */
    private Button btnSend;
    /**
     * 图片布局
     */
    FrameLayout mFrameLayout;

    /**
     * 录音动画
     */
    View mAnimView;

    /**
     * 作为EditText显示的滚动距离
     */
    private ScrollView sv;
    /**
     * 填充滑动距离的空白
     */
    private LinearLayout fragment_ll_space;

    /**
     * Set in onAttach and cleared in onDetach; goHomepage calls it with no null check, so it is
     * only valid while the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * 待删除评论的id
     */
    private String reviewId;
    /**
     * 当前发送的评论内容
     */
    private String reviewContent;
    /**
     * 被回复人的名字
     */
    public String pName;

    /**
     * Created in onCreate and used in updateViews to load the header avatar; the 9 passed to
     * newInstance is left as it stands.
     */
    private FilterImageLoader mImageLoader;

    /**
     * Kept across calls to onCreateView so the layout is inflated only once per fragment instance,
     * while view binding and the record request still run on every call.
     */
    private View view;
    /**
     * 请求成长记录的Id
     */
    private String requestRecordId;

    /**
     * 当前请求的记录实体
     */
    private HttpRecordList.RecordItem recordItem;

    /**
     * 作为滑动使用的handler
     */
    private Handler mHandler = new Handler() {
        // Only message 1000 is handled, and it hides the spacer; the handler is bound to the
        // looper of the thread that creates the fragment, so the hide runs there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    hideFragmentSpace();
                    break;

            }
        }
    };

    /**
     * Stores the id straight in the field instead of in arguments; onCreate replaces it only when
     * an arguments bundle exists, and a bundle without "recordId" turns it into null.
     */
    public static RecordDetailFrament newInstance(String recordId) {
        RecordDetailFrament fragment = new RecordDetailFrament();
        fragment.requestRecordId = recordId;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the loader exists by the time updateViews uses it after the
        // first result.
        mImageLoader = FilterImageLoader.newInstance(getActivity(), 9);
        try {
            Bundle arg = getArguments();
            // Arguments, when present, take priority over an id given through newInstance or
            // setRequestRecordId before onCreate.
            if (arg != null)
                requestRecordId = arg.getString("recordId");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must be called before onCreateView, because requestData reads requestRecordId from there.
     */
    public void setRequestRecordId(String flag) {
        this.requestRecordId = flag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            Log.i("onAttach", "init listener");
            // A host that does not implement the listener fails here at attach time with a clearer
            // message, not later in goHomepage.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view still gets bound and refreshed below, so each return to this fragment
        // fetches the record again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_growthrecord_detail, container, false);
        }
        // Set before requestData so the base class treats this request as one that shows a loading
        // dialog.
        mShowLoadingDialog = true;
        initializeComponent(view);
        requestData();
        return view;
    }

    /**
     * temph is the scroll distance and height is the spacer height; a positive height grows the
     * blank spacer so the ScrollView has room to move. For example height 300 and temph 250 give a
     * 300 px spacer, then a smooth scroll of 250 px after 100 ms.
     */
    public void scrollHeight(final int temph, final int height) {
        try {
            if (height > 0) {
                fragment_ll_space.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                fragment_ll_space.setLayoutParams(params);
            }
            // The 100 ms delay lets the spacer's new height be laid out before the scroll, and the
            // null check covers calls made before initializeComponent.
            if (sv != null)
                sv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sv.smoothScrollBy(0, temph);
                    }
                }, 100);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 通过 handler 隐藏填充布局
     */
    public void hideFragmentSpaceWithhandler() {
        // Posts through mHandler instead of calling hideFragmentSpace directly, so a caller on
        // another thread does not touch the views.
        mHandler.sendEmptyMessage(1000);
    }

    /**
     * Sets both GONE and zero height so the spacer takes no room even if something later makes it
     * visible; the null check allows calls before the views are bound.
     */
    public void hideFragmentSpace() {
        if (fragment_ll_space != null) {

            fragment_ll_space.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0);
            fragment_ll_space.setLayoutParams(params);

        }
    }

    private void initializeComponent(View root) {
        // Binds every view from the inflated layout; it must run before updateViews, which uses
        // these fields without null checks.
        sv = (ScrollView) root.findViewById(R.id.id_sv_detail);

        fragment_ll_space = (LinearLayout) root.findViewById(R.id.fragment_rl_space);

        btnSend = (Button) root.findViewById(R.id.nd_button);
        etInputContent = (EditText) root.findViewById(R.id.comment_edit);

        shortLine = (TextView) root.findViewById(R.id.divider_text);
        longLine = (ImageView) root.findViewById(R.id.id_tv_long_line);

        head = (ImageView) root.findViewById(R.id.iv_main_head);
        name = (TextView) root.findViewById(R.id.tv_main_name);
        gradClass = (TextView) root.findViewById(R.id.id_tv_gradclass);

        btnPublic = (TextView) root.findViewById(R.id.id_btn_public);
        btnDelete = (TextView) root.findViewById(R.id.id_btn_delect);

        // The layout holds both a plain and a detail version of the title and the content; this
        // screen hides the plain ones and shows the detail ones.
        title = (TextView) root.findViewById(R.id.tv_mian_title);
        title.setVisibility(View.GONE);
        titleDetails = (TextView) root.findViewById(R.id.tv_mian_title_details);
        titleDetails.setVisibility(View.VISIBLE);

        contentDetails = (TextView) root.findViewById(R.id.tv_main_content);
        contentDetails.setVisibility(View.GONE);
        content = (TextView) root.findViewById(R.id.tv_main_content_details);
        content.setVisibility(View.VISIBLE);

        media = (RelativeLayout) root.findViewById(R.id.id_rl_media);
        mAnimView = root.findViewById(R.id.item_recorder_anim);
        mediaSeconds = (TextView) root.findViewById(R.id.item_recorder_time);

        imgGridView = (FixedGridView) root.findViewById(R.id.id_item_gv_images);

        // Universal Image Loader pauses loading while the grid scrolls and while it is flung, and
        // resumes once it settles.
        imgGridView.setOnScrollListener(new PauseOnScrollListener(ImageHelper.getImageLoader(), true, true));

        ivImage = (ImageView) root.findViewById(R.id.id_item_iv_image);
        mFrameLayout = (FrameLayout) root.findViewById(R.id.id_fl_whgrideview);

        ll_file = (RelativeLayout) root.findViewById(R.id.id_ll_file);
        ll_file_info = (LinearLayout) root.findViewById(R.id.id_ll_file_info);

        tv_time = (TextView) root.findViewById(R.id.id_tv_controllbar_time);
        btn_like = (TextView) root.findViewById(R.id.id_btn_like);
        btn_dicuss = (TextView) root.findViewById(R.id.id_btn_dicuss);

        ll_gh_item_like = (LinearLayout) root.findViewById(R.id.id_ll_main_like);
        ll_gh_item_like_head = (LinearLayout) root.findViewById(R.id.id_ll_main_like_head);
        ll_gh_item_discuss_content = (LinearLayout) root.findViewById(R.id.ll_main_discuss_content);

        // 这里显示的内容 不需要 分行线
        shortLine.setVisibility(View.GONE);
        longLine.setVisibility(View.VISIBLE);

        addHeaderImage(root, R.id.id_tv_long_line);
    }

    /**
     * 更新展示列表
     *
     * @param item
     */
    public void updateViews(final HttpRecordList.RecordItem item) {

        // The avatar is also loaded again through mImageLoader in step six below.
        CustomImageHelper.newInstance(getActivity(), 0).displayImage(item.headImg, head);
        name.setText(item.userName);
        tv_time.setText(item.time);

        titleDetails.setVisibility(View.VISIBLE);
        titleDetails.setText(item.recordName);

        content.setText(item.text);

        gradClass.setText(item.grdClsName);

        // 按钮的调整
        if (item.recordType.intValue() == 2) // 空间形式的记录 不显示公开按钮, 删除按钮显示为私密
        {
            btnPublic.setVisibility(View.INVISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setText("私密");
            btnDelete.setBackgroundResource(R.drawable.button_gray_bg);
        } else {
            // 调整公开按钮
            if (item.isShare == 0 && item.setShare == 1) {
                btnPublic.setText("公开");
                btnPublic.setVisibility(View.VISIBLE);
            } else if (item.isShare == 1 && item.setShare == 1) {
                btnPublic.setText("取消公开");
                btnPublic.setVisibility(View.VISIBLE);
            } else if (item.setShare == 0) {
                btnPublic.setVisibility(View.INVISIBLE);
            }

            // The delete button shows when the server marks the record deletable or its stuId
            // matches the current user id as text; for user id 42 stuId must be "42".
            if (item.isDelete == 1
                    || (item.stuId.equals("" + Configuration.getUserInfo().id))) {
                btnDelete.setVisibility(View.VISIBLE);
            } else {
                btnDelete.setVisibility(View.INVISIBLE);
            }
        }

        // 第一步判断 是否是图片
        if (item.imgAdjuncts.size() > 0) {
            mFrameLayout.setVisibility(View.VISIBLE);
        } else {
            mFrameLayout.setVisibility(View.GONE);
        }

        btn_dicuss.setBackgroundResource(R.drawable.button_green_bg);

        // 第七步判断 是否是点赞 , 1是赞,0是没有赞
        if (item.isLike == 0) {
            btn_like.setBackgroundResource(R.drawable.button_orange_bg); // 没赞
            btn_like.setTextSize(12);
            btn_like.setText("点赞");
            btn_like.setTextColor(getActivity().getResources().getColor(R.color.like));
        } else {
            btn_like.setBackgroundResource(R.drawable.button_gray_bg); // 已经赞过
            btn_like.setTextSize(12);
            btn_like.setTextColor(getActivity().getResources().getColor(R.color.unlike));
            btn_like.setText("已赞");
        }

        // 第二步 判断 是否是语音
        if (item.mediaAdjuncts != null && !TextUtils.isEmpty(item.mediaAdjuncts.url)) {

            media.setVisibility(View.VISIBLE);
            mediaSeconds.setText(item.mediaAdjuncts.length + "秒");
            final String path = item.mediaAdjuncts.url;

            media.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // MainActivity may block the click; every handler here except send and delete
                    // for non-type-1 records checks this first.
                    if (!MainActivity.getIntance().isClickOtherFunction())
                        return;

                    // Any earlier animated view goes back to the static voice icon before the new
                    // state is chosen.
                    if (mAnimView != null) {
                        mAnimView.setBackgroundResource(R.drawable.voice);
                        mAnimView = null;
                    }

                    // A second tap while audio plays stops it and leaves the static icon;
                    // otherwise the animated background starts and the file plays.
                    if (MediaManager.getInstance().isPlaying()) {
                        MediaManager.getInstance().stop();
                        mAnimView = v.findViewById(R.id.item_recorder_anim);
                        mAnimView.setBackgroundResource(R.drawable.voice);
                    } else {
                        mAnimView = v.findViewById(R.id.item_recorder_anim);
                        mAnimView.setBackgroundResource(R.drawable.anim_media);
                        // The cast works only because anim_media is set as the background just
                        // above, which must stay an animation drawable.
                        final AnimationDrawable anim = (AnimationDrawable) mAnimView.getBackground();
                        anim.start();
                        MediaManager.getInstance().playFile(path, new MediaManager.OnPlayListener() {
                            @Override
                            public void onPrepare() {

                            }

                            @Override
                            public void onFinish(String massage) {
                                // An empty message means playback ended normally; any other text
                                // is shown as the reason, and in both cases the animation stops
                                // and the icon resets.
                                if (StringUtils.isEmpty(massage)) // 正常播放完成
                                {
                                    showToastMessage("播放完成");
                                } else {
                                    showToastMessage(massage);
                                }
                                anim.stop();
                                mAnimView.setBackgroundResource(R.drawable.voice);
                            }
                        }, false);
                    }
                }
            });

        } else {

            media.setVisibility(View.GONE);
        }

        // 第三步 判断 是否是文件
        if (item.fileAdjuncts.size() > 0) {
            ll_file.setVisibility(View.VISIBLE);
            ll_file_info.removeAllViews();
            setFileToLinear(ll_file_info, item.fileAdjuncts);
        } else {
            ll_file.setVisibility(View.GONE);
        }

        // 第四步赞列表
        if (item.likes.size() > 0) {
            ll_gh_item_like.setVisibility(View.GONE);
            ll_gh_item_like.removeAllViews();
            ll_gh_item_like_head.setVisibility(View.VISIBLE);
            setLikeToLinear(ll_gh_item_like_head, item.likes);
        } else {
            ll_gh_item_like.setVisibility(View.GONE); // 没有点赞 区域
            ll_gh_item_like_head.setVisibility(View.GONE);
        }

        // 第五步评论列表 显示/隐藏
        if (item.reviews != null && item.reviews.size() > 0) {
            ll_gh_item_discuss_content.setVisibility(View.VISIBLE);
            ll_gh_item_discuss_content.removeAllViews();
            setDiscussToLinear(ll_gh_item_discuss_content, item.reviews);
        } else {
            ll_gh_item_discuss_content.setVisibility(View.GONE);
            if (ll_gh_item_discuss_content != null)
                ll_gh_item_discuss_content.removeAllViews();
        }

        // 第六步 头像和图片
        try {
            mImageLoader.displayImage(item.headImg, head);
            ImageLoadToGrideView.getInstance().setImagesOld(getActivity(), item, mFrameLayout, imgGridView, ivImage);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping the author's name or avatar opens that student's homepage with this record's
        // data.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MainActivity.getIntance().isClickOtherFunction())
                    return;

                goHomepage(item);
            }
        });

        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MainActivity.getIntance().isClickOtherFunction())
                    return;
                goHomepage(item);
            }
        });

        // 公开/取消公开按钮

        btnPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MainActivity.getIntance().isClickOtherFunction())
                    return;

                // The prompt reads the share state from recordItem at click time, so it follows
                // the toggles update makes after each success.
                String tip = "确定取消公开？";

                if (recordItem.isShare == 0)
                    tip = "确定公开？";

                ConfirmDialog.show(getActivity(), tip, new ConfirmDialog.OnAdapterInteractionListener() {
                    @Override
                    public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                        // Tag 1 confirms and tag 2 cancels; confirming sends the opposite of the
                        // current state, "1" to share when isShare is 0 and "0" otherwise.
                        if (1 == tag) {
                            if (recordItem.isShare == 0)
                                openScrect("1");
                            else
                                openScrect("0");
                            dialog.dismiss();
                        } else if (2 == tag) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        // 删除记录
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only record type 1 can be deleted; for any other type the click is ignored with
                // no message.
                if (item.recordType.intValue() == 1) // 普通记录形式 可以删除
                {
                    if (!MainActivity.getIntance().isClickOtherFunction())
                        return;

                    ConfirmDialog.show(getActivity(), "确定删除？", new ConfirmDialog.OnAdapterInteractionListener() {
                        @Override
                        public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                            if (1 == tag) {
                                delectRecord();
                                dialog.dismiss();
                            } else if (2 == tag) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        // 评论
        btn_dicuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!MainActivity.getIntance().isClickOtherFunction())
                    return;

                // 添加的间距
                int obj_height = v.getHeight()
                        + ll_gh_item_discuss_content.getHeight()
                        + ll_gh_item_like.getHeight();

                int[] offset = new int[2];
                v.getLocationOnScreen(offset);

                // Cleared so the new comment is top-level and the local copy made after success
                // shows no reply target.
                pName = "";
                MainActivity.getIntance().showEditDialog(offset[0], offset[1], obj_height, "你的评论...");

            }
        });

        // 发送评论
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text gives a toast and sends nothing; a successful send also clears the
                // input at once, before the server replies.
                if (TextUtils.isEmpty(etInputContent.getText().toString())) {
                    MyToastUtil.showSimpleToast(getActivity(), "评论内容不能为空", false);
                } else {
                    pName = "";
                    sendOneReview(etInputContent.getText().toString(), "", "", "");
                    etInputContent.setText("");
                }
            }
        });

        // 点赞
        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MainActivity.getIntance().isClickOtherFunction())
                    return;

                // Sends "1" to like when isLike is 0 and "0" to unlike otherwise; update flips the
                // local state only after success.
                int value;
                if (item.isLike == 0) {
                    value = 1;
                } else {
                    value = 0;
                }

                clickLike("" + value);
            }
        });

        // Each refresh ends with the input unfocused and the soft keyboard closed.
        etInputContent.clearFocus();
        KeyboardUtils.closeKeyboard(getActivity());

    }

    /**
     * 进入个人主页
     *
     * @param item
     */
    private void goHomepage(HttpRecordList.RecordItem item) {
        // These keys are what the homepage fragment gets in its bundle; the name is also handed to
        // MainActivity before the switch.
        Bundle args = new Bundle();
        args.putString("stuId", item.stuId);
        args.putString("stuName", item.userName);
        args.putString("stuNo", item.stuNo);
        args.putString("grdClsName", item.grdClsName);
        args.putString("headImg", item.headImg);

        MainActivity.getIntance().setHomepagePersonName(item.userName);
        mListener.onClickChangeFragment(DifferentEnum.FG_HOMEPAGE, "TAG_RECORD_DETAIL", args);
    }

    /**
     * 请求数据
     */
    private void requestData() {

        // Uses tag 0 as the fifth sendRequest argument, which onSuccess handles by storing and
        // showing the record.
        LoadingFragment.showDialog(getActivity().getSupportFragmentManager(), "加载中 ...", false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("recordId", requestRecordId);
        params.put("userId", "" + Configuration.getUserInfo().id);
        params.put("schoolId", "" + Configuration.getSchoolInfo().id);
        params.put("userType", "" + Configuration.getUserInfo().type);
        params.put("schoolCode", "" + Configuration.getSchoolInfo().code);
        params.put("schoolType", "" + Configuration.getSchoolInfo().type);
        // User type 5 sends the selected child's id as studentId; every other type sends an empty
        // string.
        if (Configuration.getUserInfo().type == 5) {
            params.put("studentId", "" + Configuration.getChildId());
        } else {
            params.put("studentId", "");
        }

        sendRequest(1, "/grth_rcd/single_record", params, HttpRecordDetail.class, 0, "v1");

    }

    /**
     * 删除一个评论
     */
    public void delectReview(String reviewId) {

        // The reviewId field must already hold this id, because update compares the server's
        // answer with the field and not with this parameter; delectAndCopyDialog sets it first.
        LoadingFragment.showDialog(getActivity().getSupportFragmentManager(), "加载中 ...", false);

        Map<String, String> params = new HashMap<>();
        params.put("schoolType", "" + Configuration.getSchoolInfo().type);
        params.put("schoolCode", "" + Configuration.getSchoolInfo().code);
        params.put("schoolId", "" + Configuration.getSchoolInfo().id);
        params.put("id", reviewId);
        sendRequest(2, "/grth_rcd/delete_review",
                params, HttpString.class, 4, "v1");

    }

    /**
     * 公开操作
     */
    public void openScrect(String state) {
        // state "1" shares and "0" unshares; it needs recordItem to be loaded, and the result
        // comes back under tag 6.
        try {
            LoadingFragment.showDialog(getActivity().getSupportFragmentManager(), "加载中 ...", false);

            Map<String, String> params = new HashMap<>();
            params.put("userId", "" + Configuration.getUserInfo().id);
            params.put("userType", "" + Configuration.getUserInfo().type);
            params.put("recId", "" + recordItem.id);
            params.put("schoolCode", "" + Configuration.getSchoolInfo().code);
            params.put("schoolType", "" + Configuration.getSchoolInfo().type);
            params.put("status", state);
            params.put("schoolId", "" + Configuration.getSchoolInfo().id);
            sendRequest(2, "/grth_rcd/share", params,
                    HttpString.class, 6, "v1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除操作
     */
    public void delectRecord() {
        // Result comes under tag 3, where success means the server returns this record's id.
        try {
            LoadingFragment.showDialog(getActivity().getSupportFragmentManager(), "加载中 ...", false);

            Map<String, String> params = new HashMap<String, String>();
            params.put("schoolCode", "" + Configuration.getSchoolInfo().code);
            params.put("id", "" + recordItem.id);
            params.put("schoolType", "" + Configuration.getSchoolInfo().type);
            params.put("schoolId", "" + Configuration.getSchoolInfo().id);
            sendRequest(2, "/grth_rcd/delete", params, HttpString.class, 3, "v1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 点赞操作
     */
    public void clickLike(String state) {
        // Result comes under tag 2; unlike the share and delete methods this has no try block, so
        // a missing recordItem throws.
        LoadingFragment.showDialog(getActivity().getSupportFragmentManager(), "加载中 ...", false);

        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + Configuration.getUserInfo().id);
        params.put("userType", "" + Configuration.getUserInfo().type);
        params.put("userName", "" + Configuration.getUserFullName());
        if (Configuration.getUserInfo().type == 5) {
            params.put("studentId", "" + Configuration.getChildId());
        } else {
            params.put("studentId", "");
        }
        params.put("status", state);
        params.put("recId", "" + recordItem.id);
        params.put("schoolType", "" + Configuration.getSchoolInfo().type);
        params.put("schoolId", "" + Configuration.getSchoolInfo().id);
        params.put("schoolCode", "" + Configuration.getSchoolInfo().code);
        sendRequest(2, "/grth_rcd/good", params,
                HttpString.class, 2, "v1");

    }

    /**
     * 新增一个评论
     */
    public void sendOneReview(String content, String revName, String revId, String revuserId) {

        // The text is kept in reviewContent because a successful response carries only the new
        // review's id, and createDiscuss needs both.
        LoadingFragment.showDialog(getActivity().getSupportFragmentManager(), "加载中 ...", false);

        reviewContent = content;

        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + Configuration.getUserInfo().id);
        params.put("userName", Configuration.getUserFullName());
        params.put("userType", "" + Configuration.getUserInfo().type);
        params.put("schoolType", "" + Configuration.getSchoolInfo().type);
        if (Configuration.getUserInfo().type == 5) {
            params.put("studentId", "" + Configuration.getChildInfo().id);
            params.put("studentName", Configuration.getChildInfo().name);
        } else {
            params.put("studentId", "");
            params.put("studentName", "");
        }
        params.put("schoolId", "" + Configuration.getSchoolInfo().id);
        params.put("schoolCode", "" + Configuration.getSchoolInfo().code);
        // revId is sent as commentId and revuserId as revId, so the parameter names cross over
        // with the request keys.
        params.put("revName", revName);
        params.put("revId", revuserId); // 被回复的 id
        params.put("text", content);
        params.put("commentId", revId); // 被回复评论的 id
        params.put("recId", "" + recordItem.id);

        sendRequest(2, "/grth_rcd/add_review", params,
                HttpString.class, 1, "v1");

    }

    /**
     * Each tag matches the fifth argument of the sendRequest call that produced the result; the
     * loading dialog is closed after every case.
     */
    @Override
    public void onSuccess(int tag, HttpResult result) {
        switch (tag) {
            case 0: {
                // 获取记录详情
                try {
                    // A null result closes the dialog and returns early; an exception here is
                    // logged and the dialog still closes below.
                    recordItem = (HttpRecordList.RecordItem) getResultData(result, "获取登录结果失败");
                    if (recordItem == null) {
                        LoadingFragment.closeDialog();
                        return;
                    }

                    updateViews(recordItem);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }

            case 1: {// 评论
                update(result.data, DifferentEnum.PUBLISH_DISCUSS);
                break;
            }
            case 5: {// 回复
                update(result.data, DifferentEnum.PUBLISH_REPLY);
                break;
            }

            case 2: {// 点赞操作
                update(result.data, DifferentEnum.CLICK_LIKE);
                break;
            }

            case 3: {// 删除成长记录操作
                update(result.data, DifferentEnum.DELETE_RECORD);
                break;
            }

            case 4: { // 删除评论操作
                update(result.data, DifferentEnum.DELETE_DISCUSS);
                break;
            }

            case 6: { // 公开操作
                update(result.data, DifferentEnum.OPEN_SECRET);
                break;
            }

        }

        LoadingFragment.closeDialog();
    }

    /**
     * 更新信息
     */
    public void update(Object entity, DifferentEnum state) {
        // Each case judges success from the response text: share and like look for 操作成功, deletes
        // compare with the id sent, and comments treat any text but the network error as the new
        // review id.
        switch (state) {
            case OPEN_SECRET:
                if (entity.toString().contains("操作成功")) {
                    // Flips the cached share flag, so isShare 1 becomes 0 and the label becomes
                    // 公开.
                    recordItem.isShare = recordItem.isShare != 0 ? 0 : 1;

                    if (recordItem.isShare == 0) // 公开操作
                    {
                        btnPublic.setText("公开");

                        // 如果是空间的形式
                        if (Configuration.getUserInfo().type == 3) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }

                    } else {
                        btnPublic.setText("取消公开");
                    }
                    MyToastUtil.showSimpleToast(getActivity(), "设置成功", false);
                } else {
                    MyToastUtil.showSimpleToast(getActivity(), entity.toString(), false);
                }
                break;
            case CLICK_LIKE:
                if (entity.toString().contains("操作成功")) {
                    // 点赞成功
                    if (recordItem.isLike != 0) // 取消点赞
                    {
                        recordItem.isLike = 0;
                        // Unliking removes the first like whose id equals the user id cast to int;
                        // with user id 7, the first entry with id 7 is removed.
                        int compareId = (int) Configuration.getUserInfo().id;
                        for (int i = 0; i < recordItem.likes.size(); i++) {
                            if (recordItem.likes.get(i).id == compareId) {
                                recordItem.likes.remove(i);
                                break;
                            }
                        }
                    } else // 新增 点赞
                    {
                        // Liking appends a local like built from the current user so the avatar
                        // grid updates without a new request.
                        recordItem.isLike = 1;
                        Likes like = new Likes();
                        like.name = Configuration.getUserFullName();
                        like.id = (int) Configuration.getUserId();
                        like.headImg = Configuration.getUserInfo().image;
                        recordItem.likes.add(like);
                    }

                    updateViews(recordItem);
                    MyToastUtil.showSimpleToast(getActivity(), "设置成功", false);
                } else {
                    MyToastUtil.showSimpleToast(getActivity(), "设置失败", false);
                }

                break;
            case DELETE_RECORD:
                // The server returns the deleted record's id; a match closes the screen through
                // MainActivity's fragment manager.
                if (entity.toString().equals("" + recordItem.id)) {
                    MainActivity.getIntance().getSupportFragmentManager().popBackStack();
                } else {
                    MyToastUtil.showSimpleToast(getActivity(), "删除失败", false);
                }
                break;
            case DELETE_DISCUSS:
                // Compares with the reviewId field set by the delete dialog, then removes that
                // review locally and redraws.
                if (entity.toString().equals("" + reviewId)) {
                    removeReviewobject(reviewId);
                    // 除去之后 更新视图
                    updateViews(recordItem);
                    MyToastUtil.showSimpleToast(getActivity(), "删除成功", false);
                } else {
                    MyToastUtil.showSimpleToast(getActivity(), "删除失败", false);
                }
                break;
            case PUBLISH_DISCUSS:
            case PUBLISH_REPLY:
                if (entity != null) {
                    if (entity.toString().contains("当前网络不可用，请检查网络")) {
                        MyToastUtil.showSimpleToast(getActivity(), "评论失败," + entity.toString(), false);
                    } else {
                        // The response text is used as the new review's id, and pName marks it as
                        // a reply when it was set by a review tap.
                        createDiscuss(entity.toString(), reviewContent, pName);
                        updateViews(recordItem);
                        MyToastUtil.showSimpleToast(getActivity(), "评论成功", false);
                    }

                } else {
                    MyToastUtil.showSimpleToast(getActivity(), "评论失败", false);
                }


                break;
        }
    }

    /**
     * 在本地新增一条评论
     */
    private void createDiscuss(String reviewId, String discussContent, String pname) {
        // isDelete is set to 1 so a long press on the new comment offers delete, and the time is
        // today's date from HelpDate.
        try {
            Review revoew = new Review();
            revoew.text = discussContent;
            revoew.isDelete = 1;
            revoew.id = reviewId;
            revoew.time = HelpDate.newInstance().getToday();
            revoew.userId = "" + Configuration.getUserInfo().id;

            revoew.pName = pname;
            revoew.userName = Configuration.getUserFullName();
            revoew.img = Configuration.getUserInfo().image;

            addReviewObject(revoew);
        } catch (Exception ex) {
            Log.i("createDiscuss", "err");
            ex.printStackTrace();
        }
    }

    /**
     * 添加一个 Review 对象
     *
     * @param obj
     */
    private void addReviewObject(Review obj) {
        // Creates the list when the record had no comments, so later refreshes see a non-null
        // list.
        if (recordItem.reviews == null) // 当前没有评论对象,这个时候进行初始化,然后填入值
        {
            ArrayList<Review> revs = new ArrayList<Review>();
            revs.add(obj);
            recordItem.reviews = revs;
        } else {
            recordItem.reviews.add(obj);
        }

    }

    /**
     * 除去 Review 对象的 删除对象
     *
     * @param del_id
     */
    private void removeReviewobject(String del_id) {
        // Removes only the first review with a matching id and stops, leaving any duplicates.
        for (int j = 0; j < recordItem.reviews.size(); j++) {
            String goal_id = recordItem.reviews.get(j).id;
            if (goal_id.equals(del_id)) {
                recordItem.reviews.remove(j);
                break;
            }
        }
    }

    private void setDiscussToLinear(LinearLayout discuss,
                                    List<Review> list) {
        // The index is passed on so each row's view ids are distinct.
        for (int i = 0; i < list.size(); i++) {
            Review r_discuss = list.get(i);
            setDiscussToLinearSingle(discuss, r_discuss, i);
        }
    }

    /**
     * Builds one comment row in code; view ids come from the index so the RIGHT_OF and BELOW rules
     * can find their siblings. Index 0 gives icon 10001, head 100001 and name 10, and index 2
     * gives 30003, 300003 and 30.
     */
    private void setDiscussToLinearSingle(LinearLayout discuss,
                                          final Review re, int id) {
        try {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout relative = new RelativeLayout(getActivity());
            relative.setBackground(getActivity().getResources().getDrawable(R.drawable.growthrecord_selector_relativelayout));
            relative.setLayoutParams(relativeParams);
            relative.setPadding(0, 4, 0, 4);

            TextView name = new TextView(getActivity());
            TextView content = new TextView(getActivity());
            TextView time = new TextView(getActivity());
            ImageView icon = new ImageView(getActivity());
            ImageView head = new ImageView(getActivity());

            // 评论 的箭头 图片
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                    40, 40);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            icon.setLayoutParams(iconParams);
            icon.setBackgroundResource(R.drawable.growthrecord_disscuss);
            icon.setId((id + 1) * 10001);

            // 头像
            RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(
                    56, 56);
            headParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            headParams.leftMargin = 8;
            head.setLayoutParams(headParams);

            ImageHelper.dispalyImageForGrideView(re.img, head);
            head.setId((id + 1) * 100001);

            // 名字和 回复的对象
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, head.getId());
            params.leftMargin = 8;
            name.setLayoutParams(params);
            name.setId((id + 1) * 10);
            name.setTextColor(getActivity().getResources().getColor(
                    R.color.tip_title_color));

            // An empty pName shows only the writer's name, otherwise it reads as the writer
            // replying to pName.
            if (TextUtils.isEmpty(re.pName)) {
                name.setText(re.userName);
            } else {
                name.setText(re.userName + "回复" + re.pName);
            }

            // 回复的内容
            RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsContent.addRule(RelativeLayout.BELOW, name.getId());
            paramsContent.addRule(RelativeLayout.RIGHT_OF, head.getId());
            paramsContent.leftMargin = 8;
            content.setLayoutParams(paramsContent);
            content.setText(re.text);

            RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            timeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            time.setLayoutParams(timeParams);
            time.setText(re.time);
            time.setTextColor(getActivity().getResources().getColor(
                    R.color.desc_text_color));

            // 执行增加流程
            relative.addView(icon);
            relative.addView(head);
            relative.addView(name);
            relative.addView(content);
            relative.addView(time);
            discuss.addView(relative);

            // A tap stores the writer's name in pName and opens MainActivity's reply dialog with
            // the review id, writer id and the row's screen position.
            relative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int obj_height = v.getHeight();
                    int[] offset = new int[2];
                    v.getLocationOnScreen(offset);
                    pName = re.userName;

                    MainActivity.getIntance().showReviewDialog(pName,
                            re.id, re.userId, offset[0], offset[1],
                            obj_height);
                }
            });

            // A long press opens the copy or delete menu, and returning true stops a tap from
            // following it.
            relative.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    delectAndCopyDialog(getActivity(), re.id, re.text, re.isDelete);
                    return true;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除 和 复制操作
     */
    public void delectAndCopyDialog(Context context, final String reviewID, final String text, int isDelect) {

        // Index 0 is always copy and index 1 delete; when isDelect is not 1 only copy is offered,
        // so index 1 never comes back.
        String title = "选择操作";
        String[] items = {"复制", "删除"};
        if (isDelect != 1)
            items = new String[]{"复制"};

        DialogUtils.showListDialog(context, title, items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                switch (which) {
                    case 0:
                        MainActivity.getIntance().copyFromEditText(text);
                        break;
                    case 1: {
                        ConfirmDialog.show(getActivity(), "确定删除？", new ConfirmDialog.OnAdapterInteractionListener() {
                            @Override
                            public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                                if (1 == tag) {
                                    // Stored before the request because update checks the server's
                                    // answer against this field.
                                    reviewId = reviewID;
                                    delectReview(reviewId);
                                    dialog.dismiss();
                                } else if (2 == tag) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                    break;
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void setLikeToLinear(LinearLayout fileLinearLayout,
                                 ArrayList<Likes> list) {
        // The grid is looked up inside the given container, and its columns are screen width
        // divided by 90; a 1080 px wide screen gives 12 columns.
        try {
            fileLinearLayout.setMinimumHeight(64);
            FixedGridView gridView = (FixedGridView) fileLinearLayout
                    .findViewById(R.id.id_gv_like_head);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int colnum = screenWidth / 90;
            gridView.setNumColumns(colnum);
            GridImgsDetailAdapter gvAdapter = new GridImgsDetailAdapter(
                    getActivity(), list);

            gridView.setAdapter(gvAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void setFileToLinear(LinearLayout discuss,
                                 List<FileAdjuncts> list) {
        // The index is passed on so each row's icon gets its own id.
        for (int i = 0; i < list.size(); i++) {
            FileAdjuncts r_discuss = list.get(i);
            setFileToLinearSingle(discuss, r_discuss, i);
        }
    }

    /**
     * Builds one file row: the file icon on the left with id (index + 1) * 10, and the name to its
     * right at the bottom, in 17 sp text.
     */
    private void setFileToLinearSingle(LinearLayout fileLinearLayout,
                                       FileAdjuncts re, int id) {
        try {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.topMargin = 12;

            RelativeLayout relative = new RelativeLayout(getActivity());
            relative.setLayoutParams(relativeParams);
            ImageView img = new ImageView(getActivity());
            TextView name = new TextView(getActivity());

            // 文件的图片
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imgParams.topMargin = 12;
            img.setId((id + 1) * 10);
            img.setLayoutParams(imgParams);
            img.setBackgroundResource(R.drawable.growthrecord_fileicon);

            // 设置名字
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, img.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.leftMargin = 8;
            name.setLayoutParams(params);
            name.setTextColor(getActivity().getResources().getColor(
                    R.color.desc_text_color));
            name.setTextSize(17);
            name.setText(re.name);

            // 执行增加流程
            relative.addView(img);
            relative.addView(name);
            fileLinearLayout.addView(relative);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts page timing in Baidu and Umeng analytics; onPause ends it with the same page names,
     * so the two must stay matched.
     */
    @Override
    public void onResume() {
        super.onResume();

        StatService.onPageStart(getActivity(), "成长记录记录详情");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "成长记录记录详情");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Extends the base status listener with fragment switching; goHomepage uses it with the
     * homepage state, this screen's tag and the student's bundle.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {

        /**
         * 切换 fragment
         *
         * @param state fragment 的状态
         */
        void onClickChangeFragment(DifferentEnum state, String curFragmentTag, Bundle args);
    }
}
