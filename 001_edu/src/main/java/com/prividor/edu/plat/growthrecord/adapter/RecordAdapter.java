/*
 * Binds a list of growth-record items to list rows and routes each row's actions to MainActivity
 * and RecordListFragment. Row actions are like, share toggle, record delete, comment, reply,
 * review copy and delete, voice playback and navigation. getView reuses a ViewHolder per row, and
 * ViewHolder.updateViews fills the row, rebuilding its comment, like and attachment views in code
 * and rebinding every listener to the current item. Click handlers first store the target record
 * id, review id, reply name or item in adapter fields and then start a request. update() later
 * reads those same fields to change the shared list and refresh, so it must follow the click that
 * set them, and a newer click overwrites what an older one stored.
 */
package com.prividor.edu.plat.growthrecord.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.recorder.MediaManager;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.core.work.view.FixedGridView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.activity.MainActivity;
import com.prividor.edu.plat.growthrecord.fragment.RecordListFragment;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.entity.common.FileAdjuncts;
import com.prividor.edu.plat.growthrecord.model.entity.common.Likes;
import com.prividor.edu.plat.growthrecord.model.entity.common.Review;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpRecordList;
import com.prividor.edu.plat.growthrecord.model.utils.DialogUtils;
import com.prividor.edu.plat.growthrecord.model.utils.ImageLoadToGrideView;
import com.prividor.edu.plat.growthrecord.model.utils.MyToastUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长记录列表的adapter
 */
public class RecordAdapter extends BaseAdapter {
    /**
     * Head-image loader, created once in the constructor and reused for every row's avatar.
     */
    private FilterImageLoader mImageLoader;
    /**
     * Used to inflate rows, read colors and drawables, build views in code, show dialogs and show
     * toasts.
     */
    private Context context;
    /**
     * Each RecordAdapter holds its own list, set by its constructor.
     * update() removes and edits entries in this same list object that the caller passed in.
     */
    private List<HttpRecordList.RecordItem> items;
    /**
     * Item whose like or share was last confirmed. update(CLICK_LIKE) changes this object
     * directly, so it needs a like click to have happened first; before that the field is null.
     */
    private HttpRecordList.RecordItem tempObj;
    /**
     * Written by getView and read back at once to pick the item for the row being bound.
     */
    private int currentPosition;
    /**
     * Review id of the row last tapped for a reply; the comment button resets it to "".
     */
    private String pReviewId;
    /**
     * Reply target name: set to the tapped reviewer, or "" by the comment button, and passed to
     * createDiscuss so the new review shows "A回复B" or just "A".
     */
    private String pName;
    /**
     * Author id of the review last tapped; passed on to MainActivity's reply dialog.
     */
    private String puserId;
    /**
     * Id of the record the latest action targets; update() and the review helpers use it to find
     * that record in items. It is 0 until some action sets it.
     */
    private int listRecId;
    /**
     * Review id sent for deletion; update(DELETE_DISCUSS) counts the delete as done only when the
     * result equals it.
     */
    private String reviewId;//删除评论返回Id

    /**
     * Keeps the caller's list reference, so both the caller and this adapter see later removals
     * and edits.
     */
    public RecordAdapter(Context context, List<HttpRecordList.RecordItem> items) {
        this.context = context;
        this.items = items;
        mImageLoader = FilterImageLoader.newInstance(context, 7, -1);
    }

    /**
     * Decimal string of listRecId, e.g. 42 gives "42"; it gives "0" before any action has set it.
     */
    public String getCurrentRecordId() {
        return "" + listRecId;
    }

    public String getCurrentReviewId() {
        // Null until a confirmed review delete or a DeleteOnClick tap sets it.
        return reviewId;
    }

    /**
     * 返回整个listview的条目数
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when update() removes an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentPosition = position;
        ViewHolder holder;
        // Inflates only when no recycled row is offered; the holder is kept in the view's tag so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_growthrecord_main,
                    parent, false);
            holder = new ViewHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HttpRecordList.RecordItem temp = items.get(currentPosition);
        // The holder may still show an earlier item, so updateViews has to reset every visibility,
        // label and listener, not only the ones this item uses.
        holder.updateViews(temp);
        return convertView;
    }

    /**
     * 设置评论内容
     */
    private void setDiscussToLinear(LinearLayout discuss,final List<Review> list,final int recId) {
        // Adds one row per review in list order; the index i becomes the id used for that row's
        // view ids.
        for (int i = 0; i < list.size(); i++) {
            setDiscussToLinearSingle(discuss, list.get(i), i,recId);
        }
    }

    /**
     * 设置单个评论的条目
     */
    private void setDiscussToLinearSingle(LinearLayout discuss,final Review re,final int id,final int recId) {
        // Any exception while building is printed and only this review's row is skipped; rows
        // already added stay.
        try {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout relative = new RelativeLayout(context);
            relative.setBackground(context.getResources().getDrawable(R.drawable.growthrecord_selector_relativelayout));
            relative.setLayoutParams(relativeParams);
            // Padding values are raw pixels, not dp.
            relative.setPadding(0, 4, 0, 8);
            TextView name = new TextView(context);
            TextView content = new TextView(context);
            ImageView img = new ImageView(context);
            ImageView icon = new ImageView(context);
            // 设置图标的位置
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(40, 40);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            icon.setLayoutParams(iconParams);
            icon.setBackgroundResource(R.drawable.growthrecord_disscuss);
            // The +1 keeps both ids nonzero, since RelativeLayout reads an anchor id of 0 as no
            // rule and RIGHT_OF would be lost. Example: id 0 gives icon 10001 and name 10; id 2
            // gives 30003 and 30. Each review has its own RelativeLayout, so the ids only need to
            // differ inside one row.
            icon.setId((id + 1) * 10001);
            // 设置人名的位置
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            params.leftMargin = 8;
            name.setLayoutParams(params);
            name.setId((id + 1) * 10);
            name.setTextColor(context.getResources().getColor(R.color.tip_title_color));
            // With no reply target only the author shows; otherwise userName A and pName B give
            // "A回复B".
            if (TextUtils.isEmpty(re.pName)) {
                name.setText(re.userName);
            } else {
                name.setText(re.userName + "回复" + re.pName);
            }
            // 设置评论内容的位置
            RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The content text sits to the right of the name, which in turn sits right of the
            // icon.
            paramsContent.addRule(RelativeLayout.RIGHT_OF, name.getId());
            content.setLayoutParams(paramsContent);
            // A " : " prefix separates the content from the name, e.g. "A : hello".
            content.setText(" : " + re.text);
            content.setTextColor(context.getResources().getColor(R.color.list_item_title_color));


            // 设置删除按钮的位置，应该不显示
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(40, 40);
            // The image is pinned to the right edge and wired to delete this review from record
            // recId.
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            img.setLayoutParams(imgParams);
            img.setOnClickListener(new DeleteOnClick(re.id,recId));
            if (re.isDelete == 0) {// 0 表示不能删除
                img.setVisibility(View.INVISIBLE);
            } else {
                img.setVisibility(View.INVISIBLE);
            }
            relative.addView(icon);
            relative.addView(name);
            relative.addView(content);
            relative.addView(img);
            discuss.addView(relative);

            // Tapping a review makes its author the reply target and stores the record id, then
            // asks MainActivity for the reply dialog. The dialog gets the row's on-screen x, y and
            // height so it can place itself near the row.
            relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int obj_height = v.getHeight();
                    int[] offset = new int[2];
                    v.getLocationOnScreen(offset);
                    pName = re.userName;
                    pReviewId = re.id;
                    puserId = re.userId;
                    listRecId = recId;
                    MainActivity.getIntance().showReviewDialog(re.userName, pReviewId, puserId, offset[0], offset[1], obj_height);
                }
            });
            // Returning true consumes the long press, so the click listener above does not also
            // fire.
            relative.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    delectAndCopyDialog(context, re.id,recId, re.text, re.isDelete);
                    return true;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 删除和复制对话框
     */
    public void delectAndCopyDialog(Context context,final String reviewID,final int recId,final String  text, int isHaveDelect) {
        String title = "选择操作";
        // This local array shadows the items field. Index 0 is always copy. Index 1,
        // delete, exists only when isHaveDelect is 1, so which == 1 is reached only then.
        String[] items = {"复制", "删除"};
        if (isHaveDelect != 1) {
            items = new String[]{"复制"};
        }
        // which is the index of the chosen entry in the items array passed here.
        DialogUtils.showListDialog(context, title, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list dialog is dismissed before acting, so the confirm dialog below does not
                // open on top of it.
                dialog.dismiss();
                switch (which) {
                    case 0:
                        MainActivity.getIntance().copyFromEditText(text);
                        break;
                    case 1:
                        // ConfirmDialog reports tag 1 for confirm and 2 for cancel; only confirm
                        // sets the state and sends the delete.
                        ConfirmDialog.show(context, "确定删除？", new ConfirmDialog.OnAdapterInteractionListener() {
                            @Override
                            public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                                if (1 == tag) {// 确定
                                    // listRecId and reviewId are set before the request so that
                                    // update(DELETE_DISCUSS) can find this record and review when
                                    // the result comes back.
                                    listRecId = recId;
                                    reviewId = reviewID;
                                    RecordListFragment.newInstance().delectReview(reviewId);
                                    dialog.dismiss();
                                } else if (2 == tag) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        break;
                }
            }
        });
    }
    /**
     * 设置点赞内容
     */
    private void setLikeToLinear(LinearLayout fileLinearLayout, List<Likes> list) {
        // Builds a single row: a heart icon followed by all liker names joined in one text.
        try {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout relative = new RelativeLayout(context);
            relative.setLayoutParams(relativeParams);
            ImageView img = new ImageView(context);
            TextView name = new TextView(context);
            // 设置图标的位置
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(44, 44);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The fixed id 10 works because updateViews clears the like container before each
            // call, so only one such row exists.
            img.setId(10);
            img.setLayoutParams(imgParams);
            img.setBackgroundResource(R.drawable.growthrecord_heart);
            // 设置人名的位置
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The names sit right of the heart and align to the row's bottom.
            params.addRule(RelativeLayout.RIGHT_OF, img.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.leftMargin = 10;
            name.setLayoutParams(params);
            name.setTextColor(context.getResources().getColor(R.color.discuss_name));
            // 点赞多加逗号分割
            StringBuffer buffer = new StringBuffer();
            // Joins names with "、" except after the last one; likers A, B and C give "A、B、C", and
            // a single liker gives just "A".
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    buffer.append(StringUtils.emptyString(list.get(i).name));

                } else {
                    buffer.append(StringUtils.emptyString(list.get(i).name) + "、");
                }
            }
            name.setText(buffer.toString());
            // 放入Linear中
            relative.addView(img);
            relative.addView(name);
            // Any exception while building skips the whole like row and prints the trace.
            fileLinearLayout.addView(relative);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置附件内容
     */
    private void setFileToLinear(LinearLayout discuss, List<FileAdjuncts> list) {
        // Adds one row per attachment; the index gives icon ids (i+1)*10, so 10, 20, 30, all
        // nonzero so the RIGHT_OF anchor holds.
        for (int i = 0; i < list.size(); i++) {
            setFileToLinearSingle(discuss, list.get(i), i);
        }
    }

    /**
     * Shows a file icon with the attachment name to its right. No click listener is set, so these
     * rows only display.
     */
    private void setFileToLinearSingle(LinearLayout fileLinearLayout, final FileAdjuncts re, int id) {
        try {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The top margin of 8 raw pixels spaces consecutive attachment rows apart.
            relativeParams.topMargin = 8;
            RelativeLayout relative = new RelativeLayout(context);
            relative.setLayoutParams(relativeParams);
            ImageView img = new ImageView(context);
            TextView name = new TextView(context);
            // 设置图标的位置
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imgParams.topMargin = 12;
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            img.setId((id + 1) * 10);
            img.setLayoutParams(imgParams);
            img.setBackgroundResource(R.drawable.growthrecord_fileicon);
            // 设置文件名的位置
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, img.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.leftMargin = 8;
            name.setLayoutParams(params);
            name.setTextColor(context.getResources().getColor(R.color.desc_text_color));
            // The size of 17 is in sp.
            name.setTextSize(17);
            name.setText(re.name);
            // 放入Linear中
            relative.addView(img);
            relative.addView(name);
            fileLinearLayout.addView(relative);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches one row's child views. It is an inner class so it can use the adapter's context, its
     * shared action fields and its view-building helpers.
     */
    class ViewHolder {
        LinearLayout ll_gh_item_discuss_content;
        TextView gradClass;
        TextView btnDelete;
        TextView btnPublic;
        TextView btn_dicuss;
        TextView btn_like;
        TextView title;
        TextView contentDetails;
        TextView content;
        ImageView head;
        ImageView ivImage;
        TextView name;
        RelativeLayout media;
        TextView mediaSeconds;
        FixedGridView imgGridViewOld;
        FrameLayout mFrameLayout;
        RelativeLayout ll_file;
        LinearLayout ll_file_info;
        TextView tv_time;
        LinearLayout ll_gh_item_like;
        View mAnimView;
        LinearLayout id_ll_show_detail;

        private void initViews(View root) {
            head = (ImageView) root.findViewById(R.id.iv_main_head);
            name = (TextView) root.findViewById(R.id.tv_main_name);
            gradClass = (TextView) root.findViewById(R.id.id_tv_gradclass);
            btnPublic = (TextView) root.findViewById(R.id.id_btn_public);//公开
            btnDelete = (TextView) root.findViewById(R.id.id_btn_delect);//删除

            title = (TextView) root.findViewById(R.id.tv_mian_title);
            content = (TextView) root.findViewById(R.id.tv_main_content);
            contentDetails = (TextView) root.findViewById(R.id.tv_main_content_details);
            // The details text is hidden once at inflation, and updateViews never shows it.
            contentDetails.setVisibility(View.GONE);
            media = (RelativeLayout) root.findViewById(R.id.id_rl_media);
            mAnimView = root.findViewById(R.id.item_recorder_anim);
            mediaSeconds = (TextView) root.findViewById(R.id.item_recorder_time);
            imgGridViewOld = (FixedGridView) root.findViewById(R.id.id_item_gv_images);
            // Pauses the library's image loading while the grid scrolls and while it flings.
            imgGridViewOld.setOnScrollListener(new PauseOnScrollListener(ImageHelper.getImageLoader(), true, true));
            ivImage = (ImageView) root.findViewById(R.id.id_item_iv_image);
            mFrameLayout = (FrameLayout) root.findViewById(R.id.id_fl_whgrideview);
            ll_file = (RelativeLayout) root.findViewById(R.id.id_ll_file);
            ll_file_info = (LinearLayout) root.findViewById(R.id.id_ll_file_info);
            tv_time = (TextView) root.findViewById(R.id.id_tv_controllbar_time);
            btn_like = (TextView) root.findViewById(R.id.id_btn_like);
            btn_dicuss = (TextView) root.findViewById(R.id.id_btn_dicuss);
            ll_gh_item_like = (LinearLayout) root.findViewById(R.id.id_ll_main_like);
            ll_gh_item_discuss_content = (LinearLayout) root.findViewById(R.id.ll_main_discuss_content);
            id_ll_show_detail = (LinearLayout) root.findViewById(R.id.id_ll_show_detail);
        }

        /**
         * Opens the detail page with the record id as a string under "recordId".
         */
        public void goToDetail(HttpRecordList.RecordItem item) {
            Bundle arg = new Bundle();
            arg.putString("recordId", "" + item.id);
            RecordListFragment.newInstance().goToNextFragment(DifferentEnum.FG_RECORD_DETAIL, arg);
        }

        /**
         * Runs on every bind. Each listener set here captures this item, replacing the closures of
         * whatever item the recycled row showed before.
         */
        public void updateViews(final HttpRecordList.RecordItem item) {
            // 设置文本信息，名字，标题，内容，时间，点赞状态
            name.setText(item.userName);
            title.setText(item.recordName);
            content.setText(item.text);
            tv_time.setText(StringUtils.emptyString(item.time));
            btn_dicuss.setBackgroundResource(R.drawable.button_green_bg);
            gradClass.setText(item.grdClsName);

            // isLike 0 means not liked yet (orange "点赞"); any other value shows gray "已赞".
            if (item.isLike == 0) {
                btn_like.setBackgroundResource(R.drawable.button_orange_bg);
                btn_like.setTextSize(12);
                btn_like.setTextColor(context.getResources().getColor(R.color.tip_title_color));
                btn_like.setText("点赞");
            } else {
                btn_like.setBackgroundResource(R.drawable.button_gray_bg);
                btn_like.setTextSize(12);
                btn_like.setTextColor(context.getResources().getColor(R.color.deep_bg_title_color));
                btn_like.setText("已赞");

            }

            /** 配置图片选项 **/
            if (item.imgAdjuncts.size() > 0) {
                mFrameLayout.setVisibility(View.VISIBLE);
            } else {
                mFrameLayout.setVisibility(View.GONE);
            }
            // 可删除或由自己创建时显示删除按钮
            if (item.isDelete == 1|| item.stuId.equals("" + Configuration.getUserId())) {
                btnDelete.setVisibility(View.VISIBLE);
            } else {
                btnDelete.setVisibility(View.INVISIBLE);
            }
            // && binds tighter than ||, so the button shows when sharing is enabled and the record
            // is shared, or when the user owns it. Example: setShare 1, isShare 0 and not own
            // means hidden.
            if (item.setShare == 1 && item.isShare == 1 || item.stuId.equals("" + Configuration.getUserInfo().id)) {//设置开启且已公开，或成长记录由自己创建
                btnPublic.setVisibility(View.VISIBLE);
                if (item.isShare == 0) {
                    btnPublic.setText("公开");
                }else{
                    btnPublic.setText("取消公开");
                }
            } else {// 隐藏公开
                btnPublic.setVisibility(View.INVISIBLE);
            }
            // 配置录音
            if (item.mediaAdjuncts != null && !TextUtils.isEmpty(item.mediaAdjuncts.url)) {// 录音文件
                media.setVisibility(View.VISIBLE);
                mediaSeconds.setText(item.mediaAdjuncts.length + "秒");
                final String path = item.mediaAdjuncts.url;
                media.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Like every handler in this row, it does nothing while MainActivity
                            // reports that other functions cannot be clicked.
                            if (!MainActivity.getIntance().isClickOtherFunction())
                                return;
                            // Resets the view that last animated back to the static icon before a
                            // new toggle starts.
                            if (mAnimView != null) {
                                mAnimView.setBackgroundResource(R.drawable.voice);
                                mAnimView = null;
                            }
                            // 如果播放则停止播放
                            if (MediaManager.getInstance().isPlaying()) {
                                MediaManager.getInstance().stop();
                                mAnimView = v.findViewById(R.id.item_recorder_anim);
                                mAnimView.setBackgroundResource(R.drawable.voice);
                            }
                            // 如果停止则播放动画
                            else {
                                mAnimView = v.findViewById(R.id.item_recorder_anim);
                                mAnimView.setBackgroundResource(R.drawable.anim_media);
                                // The cast relies on anim_media being a frame animation; any
                                // failure falls to the catch below and is only printed.
                                final AnimationDrawable anim = (AnimationDrawable) mAnimView.getBackground();
                                anim.start();
                                // onFinish stops the animation and restores the static icon on
                                // whichever view mAnimView holds at that time.
                                MediaManager.getInstance().playFile(path, new MediaManager.OnPlayListener() {
                                    @Override
                                    public void onPrepare() {
                                    }
                                    @Override
                                    public void onFinish(String err) {
                                        anim.stop();
                                        mAnimView.setBackgroundResource(R.drawable.voice);
                                    }
                                },false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                media.setVisibility(View.GONE);
            }
            /*** 附件处理 **/
            if (item.fileAdjuncts.size() > 0) {
                ll_file.setVisibility(View.VISIBLE);
                ll_file_info.removeAllViews();
                setFileToLinear(ll_file_info, item.fileAdjuncts);
            } else {
                ll_file.setVisibility(View.GONE);
            }
            // 点赞处理
            if (item.likes.size() > 0) {
                ll_gh_item_like.setVisibility(View.VISIBLE);
                ll_gh_item_like.removeAllViews();
                setLikeToLinear(ll_gh_item_like, item.likes);
            } else {
                ll_gh_item_like.setVisibility(View.GONE);
            }
            // 评论处理
            if (item.reviews != null && item.reviews.size() > 0) {
                ll_gh_item_discuss_content.setVisibility(View.VISIBLE);
                ll_gh_item_discuss_content.removeAllViews();
                setDiscussToLinear(ll_gh_item_discuss_content, item.reviews, item.id);
            } else {
                ll_gh_item_discuss_content.setVisibility(View.GONE);
                if (ll_gh_item_discuss_content != null) {
                    ll_gh_item_discuss_content.removeAllViews();
                }
            }
            /*** imageloader加载图片及gridview布局 **/
            try {
                mImageLoader.displayImage(item.headImg, head);
                ImageLoadToGrideView.getInstance().setImagesOld(RecordListFragment.newInstance().getActivity(), item, mFrameLayout, imgGridViewOld, ivImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            /*** 事件处理 **/
            // 点击头像
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MainActivity.getIntance().isClickOtherFunction())
                        return;
                    Bundle arg = new Bundle();
                    arg.putString("stuId", item.stuId);
                    arg.putString("stuName", item.userName);
                    arg.putString("stuNo", item.stuNo);
                    arg.putString("grdClsName", item.grdClsName);
                    arg.putString("headImg", item.headImg);
                    MainActivity.getIntance().setHomepagePersonName(item.userName);
                    RecordListFragment.newInstance().goToNextFragment(DifferentEnum.FG_HOMEPAGE, arg);
                }
            });
            // 公开事件
            btnPublic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MainActivity.getIntance().isClickOtherFunction())
                        return;
                    // The prompt and the status sent follow isShare, as the label does: 0 asks to
                    // make the record public ("1"), any other value to cancel ("0").
                    ConfirmDialog.show(context, item.isShare == 0 ? "确定公开？" : "确定取消公开？", new ConfirmDialog.OnAdapterInteractionListener() {
                        @Override
                        public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                            if (1 == tag) {// 确定
                                // The item and its id are stored before the request;
                                // update(OPEN_SECRET) later removes the record whose id matches.
                                tempObj = item;
                                listRecId = item.id;
                                RecordListFragment.newInstance().openScrect(item.isShare == 0 ? "1" : "0");
                                dialog.dismiss();
                            } else if (2 == tag) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });
            // 删除事件
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MainActivity.getIntance().isClickOtherFunction())
                        return;
                    ConfirmDialog.show(context, "确定删除？", new ConfirmDialog.OnAdapterInteractionListener() {
                        @Override
                        public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                            if (1 == tag) {// 删除
                                listRecId = item.id;
                                RecordListFragment.newInstance().delectRecord();
                                dialog.dismiss();
                            } else if (2 == tag) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });
            /** 评论事件 **/
            btn_dicuss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MainActivity.getIntance().isClickOtherFunction())
                        return;
                    // The dialog's anchor height adds the button, the review area and the like
                    // area, so the dialog is placed below all of them.
                    int obj_height = v.getHeight() + ll_gh_item_discuss_content.getHeight() + ll_gh_item_like.getHeight();
                    int[] offset = new int[2];
                    v.getLocationOnScreen(offset);
                    listRecId = item.id;
                    // Clearing the reply fields makes the next publish a top-level comment, so
                    // createDiscuss stores an empty pName and the row shows only the author's
                    // name.
                    pName = "";
                    pReviewId = "";
                    MainActivity.getIntance().showEditDialog(offset[0], offset[1], obj_height, "你的评论...");
                }
            });
            /** 点赞事件 **/
            btn_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MainActivity.getIntance().isClickOtherFunction())
                        return;
                    tempObj = item;
                    listRecId = item.id;
                    // The value sent is "1" to like when isLike is 0 and "0" to unlike otherwise;
                    // update(CLICK_LIKE) flips the local state to match.
                    int value = 1;
                    if (item.isLike == 0)
                        value = 1;
                    else
                        value = 0;

                    RecordListFragment.newInstance().clickLike(value + "");
                }
            });

            // 点击名字
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MainActivity.getIntance().isClickOtherFunction())
                        return;
                    Bundle arg = new Bundle();
                    arg.putString("stuId", item.stuId);
                    arg.putString("stuName", item.userName);
                    arg.putString("stuNo", item.stuNo);
                    arg.putString("grdClsName", item.grdClsName);
                    arg.putString("headImg", item.headImg);
                    MainActivity.getIntance().setHomepagePersonName(item.userName);
                    RecordListFragment.newInstance().goToNextFragment(DifferentEnum.FG_HOMEPAGE, arg);
                }
            });
            // 显示详情
            id_ll_show_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MainActivity.getIntance().isClickOtherFunction())
                        return;
                    // Opens this row's record detail page.
                    goToDetail(item);
                }
            });
        }
    }

    /**
     * 更新数据
     */
    public void update(Object obj, DifferentEnum state, final String content) {
        // obj is the request result. The first four cases call obj.toString() without a null
        // check, so obj must be non-null for them; only the publish cases handle null.
        switch (state) {
            case OPEN_SECRET://点击公开
                // Success is detected by "操作成功" appearing in the result text.
                if (obj.toString().contains("操作成功")) {
                    boolean isRemove  =false;
                    // On success the matching record is removed from the list, not relabeled.
                    // Example: listRecId 42 with ids [40, 42, 45] removes index 1 and leaves [40,
                    // 45]. There is no toast when no id matches.
                    for(int i = 0; i<items.size();i++){
                        if(listRecId ==items.get(i).id){
                            items.remove(i);
                            isRemove=true;
                            break;
                        }
                    }
                    if(isRemove){
                        notifyDataSetChanged();
                        MyToastUtil.showSimpleToast(context, "设置成功", false);
                    }
                } else {
                    MyToastUtil.showSimpleToast(context, "设置失败", false);
                }
                break;
            case CLICK_LIKE:// 设置点赞
                if (obj.toString().contains("操作成功")) {
                    // The new state is chosen from the current isLike, so one successful result
                    // turns liked into unliked and the reverse.
                    if (tempObj.isLike != 0) {
                        tempObj.isLike = 0;
                        // Unliking removes the first like whose id equals the user info id; liking
                        // appends an entry built from the current user's name, id and image.
                        int compareId = (int) Configuration.getUserInfo().id;
                        for (int i = 0; i < tempObj.likes.size(); i++) {
                            if (tempObj.likes.get(i).id == compareId) {
                                tempObj.likes.remove(i);
                                break;
                            }
                        }
                    } else {
                        tempObj.isLike = 1;
                        Likes like = new Likes();
                        like.name = Configuration.getUserFullName();
                        like.id = (int) Configuration.getUserId();
                        like.headImg = Configuration.getUserInfo().image;
                        tempObj.likes.add(like);
                    }
                    notifyDataSetInvalidated();
                    notifyDataSetChanged();
                    MyToastUtil.showSimpleToast(context, "设置成功", false);
                } else {
                    MyToastUtil.showSimpleToast(context, "设置失败", false);
                }
                break;
            case DELETE_RECORD://删除成长记录
                // Success means the result equals listRecId as a decimal string, e.g. listRecId 42
                // needs "42"; then the first record with that id is removed.
                if (obj.toString().equals(listRecId + "")) {
                    for (int i = 0; i < items.size(); i++)
                        if (listRecId == items.get(i).id) {
                            items.remove(i);
                            notifyDataSetChanged();
                            MyToastUtil.showSimpleToast(context, "删除成功", false);
                            break;
                        }
                } else {
                    MyToastUtil.showSimpleToast(context, "删除失败", false);
                }
                break;
            case DELETE_DISCUSS://删除评论
                // Success means the result equals reviewId; reviewId+"" is "null" when no delete
                // has set it.
                if (obj.toString().equals(reviewId+"")) {
                    removeReviewobject(listRecId+"", reviewId);
                    notifyDataSetChanged();
                    MyToastUtil.showSimpleToast(context, "删除成功", false);
                } else {
                    MyToastUtil.showSimpleToast(context, "删除失败", false);
                }
                break;
            case PUBLISH_DISCUSS://发布评论
            case PUBLISH_REPLY://发布回复
                // Apart from the network-unavailable text, any non-null result counts as success
                // and its text becomes the new review's id.
                if (obj != null) {
                    if (obj.toString().contains("当前网络不可用，请检查网络")) {
                        MyToastUtil.showSimpleToast(context, "评论失败," + obj.toString(), false);
                    } else {
                        // content is the typed text and pName the reply target stored by the last
                        // review tap, or "" for a plain comment.
                        createDiscuss(obj.toString(), content, pName);
                        MyToastUtil.showSimpleToast(context, "评论成功", false);
                    }
                } else {
                    MyToastUtil.showSimpleToast(context, "评论失败", false);
                }
                break;
        }
    }

    /**
     * Builds the review locally so it shows without a reload. It is marked deletable, stamped with
     * the current system time and filled from the signed-in user, then appended to record
     * listRecId. An exception is printed and leaves the list as it was.
     */
    private void createDiscuss(String reviewId, String discussContent, String pname) {
        try {
            Review revoew = new Review();
            revoew.text = discussContent;
            revoew.isDelete = 1;
            revoew.id = reviewId;
            revoew.time = DateTimeUtils.getSystemDateTime();
            revoew.userId = "" + Configuration.getUserInfo().id;
            revoew.pName = pname;
            revoew.userName = Configuration.getUserFullName();
            revoew.img = Configuration.getUserInfo().image;
            addReviewObject(listRecId + "", revoew);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the record by comparing ids as strings, creates its review list if it is null, appends
     * the review and stops at the first match; with no match nothing changes.
     */
    private void addReviewObject(String item_id, Review obj) {
        for (int i = 0; i < items.size(); i++) {
            String getId = items.get(i).id + "";
            if (item_id.equals(getId)) {//查询到要添加发布内容的列表对象
                if (items.get(i).reviews == null) {
                    ArrayList<Review> revs = new ArrayList<Review>();
                    revs.add(obj);
                    items.get(i).reviews = revs;
                } else {
                    items.get(i).reviews.add(obj);
                }
                return;
            }
        }
    }

    /**
     * Removes only the first review with a matching id from the first matching record;
     * TextUtils.equals also matches two null ids. The matched record's reviews must be non-null.
     */
    private void removeReviewobject(String item_id, String del_id) {
        for (int i = 0; i < items.size(); i++) {
            String getId = items.get(i).id + "";
            if (item_id.equals(getId)) {//查询到要删除评论内容的列表对象
                String goal_id;
                for (int j = 0; j < items.get(i).reviews.size(); j++) {
                    goal_id = items.get(i).reviews.get(j).id;
                    if (TextUtils.equals(goal_id, del_id)) {
                        items.get(i).reviews.remove(j);
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * 删除评论的点击事件
     */
    private class DeleteOnClick implements View.OnClickListener {
        private String rid;
        private int recId;
        public DeleteOnClick(String reviewID,int recId) {
            this.rid = reviewID;
            this.recId =recId;
        }
        @Override
        public void onClick(View view) {
            try {
                // Both fields are set before the request so update(DELETE_DISCUSS) can match the
                // result and find the record.
                listRecId =recId;
                reviewId = rid;
                RecordListFragment.newInstance().delectReview(reviewId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
