/*
 * Binds growth-record items to recycled list rows, choosing for each item which parts to show:
 * author name, date badge, voice clip, attached files, image count and image area. getView reuses
 * a ViewHolder stored in the row's tag. ViewHolder.updateViews sets visibility, text and click
 * listeners from the item, and reads the previous item to decide whether the date repeats. Clicks
 * hand off to PersonalHomepageFragment to open a record detail, a discussion detail or a student's
 * homepage, with arguments passed in a Bundle. Voice playback goes through the shared
 * MediaManager, and file rows are built in code by setFileToLinear.
 */
package com.prividor.edu.plat.growthrecord.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.ListArrayAdapter;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.fragment.recorder.MediaManager;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.activity.MainActivity;
import com.prividor.edu.plat.growthrecord.fragment.PersonalHomepageFragment;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.entity.common.FileAdjuncts;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpRecordList;
import com.prividor.edu.plat.growthrecord.model.utils.ImageLoadToGrideView;
import com.prividor.edu.plat.growthrecord.view.HelpDate;

import java.util.List;

/**
 * Items come from the ListArrayAdapter base, which getItem reads, and rows use the
 * list_item_growthrecord_home layout.
 */
public class TeacherHomepageAdapter extends ListArrayAdapter<HttpRecordList.RecordItem> {
    private Context context;
    /**
     * Holds the position of the last row bound, which is also the value updateViews receives as
     * its point argument.
     */
    private int currentPosition;

    public TeacherHomepageAdapter(Context context, List<HttpRecordList.RecordItem> list) {
        super(context, R.layout.list_item_growthrecord_home, list);
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i("HomepageteacherAdapter", "getView,position : " + position);
        currentPosition = position;
        ViewHolder holder;
        // A row is inflated only when no recycled row is given. The holder is kept as the tag so
        // later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_growthrecord_home, null);
            holder = new ViewHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every view state is reset on each bind, because a recycled row still carries the
        // previous item's visibility and listeners.
        holder.updateViews(getItem(currentPosition), currentPosition);
        return convertView;
    }


    /**
     * Caches one row's child views. Its methods reach the adapter's context, getItem and
     * showToastMessage through the enclosing instance.
     */
    class ViewHolder {
        LinearLayout llInfo;
        TextView day, month;
        RelativeLayout rlMedia;//语音
        RelativeLayout frameLayoutImage;
        TextView name, title, content, number, tvMediaTime;//标题,内容，多少张 ，语音长度
        ImageView discuss;//评论
        /**
         * Starts as this row's animation view. The voice click handler then reassigns it to
         * whichever animation view is playing, so the next click can reset that view to the static
         * icon.
         */
        View view;//语音播放动画
        LinearLayout llFileInfo;//文件
        RelativeLayout llFile;//文件
        LinearLayout llAll, llDetailClick;//整个条目,点击进入详情

        private void initViews(View view) {
            day = (TextView) view.findViewById(R.id.id_tv_homepage_day);
            month = (TextView) view.findViewById(R.id.id_tv_homepage_month);

            frameLayoutImage = (RelativeLayout) view.findViewById(R.id.id_fl_homepage);
            llInfo = (LinearLayout) view.findViewById(R.id.id_ll_hompage_info);

            name = (TextView) view.findViewById(R.id.id_tv_name);
            discuss = (ImageView) view.findViewById(R.id.id_iv_discuss);

            title = (TextView) view.findViewById(R.id.id_tv_title);

            content = (TextView) view.findViewById(R.id.id_tv_content);
            number = (TextView) view.findViewById(R.id.id_tv_number);

            rlMedia = (RelativeLayout) view.findViewById(R.id.id_rl_media);
            tvMediaTime = (TextView) view.findViewById(R.id.item_recorder_time);
            this.view = view.findViewById(R.id.item_recorder_anim);

            llFile = (RelativeLayout) view.findViewById(R.id.id_ll_file);
            llFileInfo = (LinearLayout) view.findViewById(R.id.id_ll_file_info);
            llDetailClick = (LinearLayout) view.findViewById(R.id.id_ll_detail_click);

        }


        /**
         * Opens the record detail screen with the record id as a string under recordId, so an id
         * of 42 is passed as "42".
         */
        public void goToDetail(HttpRecordList.RecordItem item) {
            Bundle arg = new Bundle();
            arg.putString("recordId", item.id + "");
            PersonalHomepageFragment.newInstance().goToNextFragment(DifferentEnum.FG_RECORD_DETAIL, arg);
        }

        /**
         * Opens the author's homepage with five student fields under fixed keys and the author
         * name as the heading. Any exception is printed and the click does nothing more.
         */
        private void goHomepage(HttpRecordList.RecordItem item) {
            try {
                Bundle args = new Bundle();
                args.putString("stuId", item.stuId);
                args.putString("stuName", item.userName);
                args.putString("stuNo", item.stuNo);
                args.putString("grdClsName", item.grdClsName);
                args.putString("headImg", item.headImg);
                PersonalHomepageFragment.newInstance().goToHomepage(DifferentEnum.FG_HOMEPAGE, args, item.userName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the discussion detail screen for the whole item; failures are only printed.
         */
        public void goToDetailDiscuss(HttpRecordList.RecordItem item) {
            try {
                PersonalHomepageFragment.newInstance().goToDiscussDetailsFragment(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Renders one item, where point is its list position and is used to look up the previous
         * item for the date check. Type-1 records get the full layout with media, files, images
         * and detail links, and every other type takes the compact branch at the end.
         */
        public void updateViews(final HttpRecordList.RecordItem item, final int point) {
            // Anything that throws in this block is printed and rendering goes on, so the name may
            // keep the visibility left over from the recycled row.
            try {
                // Users of type 5 always see the author name; for other users it shows only under
                // the next condition.
                if (Configuration.getUserInfo().type == 5) {
                    name.setVisibility(View.VISIBLE);
                    name.setText(item.userName);
                } else if (!TextUtils.isEmpty(item.userName)
                        && !Configuration.getUserInfo().name.equals(item.userName)
                        && !MainActivity.getIntance().getTitleName().equals(item.userName)) {
                    // 撰写人不是当前用户，也不是当前主页的主人时才显示名字
                    name.setVisibility(View.VISIBLE);
                    name.setText(item.userName);
                } else {
                    name.setVisibility(View.GONE);
                }
                llInfo.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the comment icon's space, so the row layout
                // does not shift.
                discuss.setVisibility(View.INVISIBLE);
            } catch (Exception e) {

                e.printStackTrace();
            }

            if (item.recordType == 1) {
                // The author appears in brackets only when the author type is 3 and the viewer is
                // not a type-3 user on their own page. For example, author X with record Walk
                // gives "(X)Walk".
                if (item.recUserType != 3) {
                    title.setText(item.recordName);
                } else if (PersonalHomepageFragment.newInstance().isMyself() && Configuration.getUserInfo().type == 3) {
                    title.setText(item.recordName);
                } else {
                    title.setText("(" + item.recUserName + ")" + item.recordName + "");
                }
                //如果有文字

                if (TextUtils.isEmpty(item.text)) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                }

                // Text is set even when it is empty, so a recycled row never shows the old item's
                // text.
                content.setText(item.text);

                // Today's items show "今天" alone. Older items show day and month, unless the
                // previous row has the same time string; then both turn INVISIBLE so the rows stay
                // aligned. For times A, A, B the second row hides its date and the third shows it.
                if (HelpDate.newInstance().isToday(item.time)) {
                    day.setVisibility(View.VISIBLE);
                    day.setText("今天");
                    month.setVisibility(View.GONE);
                } else {
                    if (point == 0) {//第一条显示日期
                        day.setVisibility(View.VISIBLE);
                        day.setText(HelpDate.newInstance().CaptureDateDay(item.time) + "日");
                        month.setVisibility(View.VISIBLE);
                        month.setText(HelpDate.newInstance().CaptureDateMonth(item.time) + "月");
                    } else {
                        // The comparison is exact string equality, so two times that differ in any
                        // character both show their date.
                        String lastObjTime = getItem(point - 1).time;
                        if (lastObjTime != null && lastObjTime.equals(item.time)) {//上一个的日期和这个的日期相同
                            day.setVisibility(View.INVISIBLE);
                            month.setVisibility(View.INVISIBLE);
                        } else {
                            day.setVisibility(View.VISIBLE);
                            day.setText(HelpDate.newInstance().CaptureDateDay(item.time) + "日");
                            month.setVisibility(View.VISIBLE);
                            month.setText(HelpDate.newInstance().CaptureDateMonth(item.time) + "月");
                        }
                    }
                }

                // The voice area appears only when the clip URL is non-empty. The length is shown
                // in seconds, so 12 becomes "12秒".
                if (item.mediaAdjuncts != null && !TextUtils.isEmpty(item.mediaAdjuncts.url)) {


                    rlMedia.setVisibility(View.VISIBLE);
                    tvMediaTime.setText(item.mediaAdjuncts.length + "秒");
                    // Captured as a final local so the listener plays this item's clip even after
                    // the holder is rebound to another item.
                    final String path = item.mediaAdjuncts.url;


                    // A click toggles playback. While MediaManager is playing it stops and shows
                    // the static icon; otherwise it starts the frame animation and plays the clip.
                    // In both cases the earlier animation view held in the view field is reset
                    // first.
                    rlMedia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (view != null) {
                                    view.setBackgroundResource(R.drawable.voice);
                                    view = null;
                                }
                                if (MediaManager.getInstance().isPlaying()) {
                                    MediaManager.getInstance().stop();
                                    view = v.findViewById(R.id.item_recorder_anim);
                                    view.setBackgroundResource(R.drawable.voice);
                                } else {
                                    view = v.findViewById(R.id.item_recorder_anim);
                                    view.setBackgroundResource(R.drawable.anim_media);
                                    // 获取动画资源
                                    final AnimationDrawable anim = (AnimationDrawable) view.getBackground();
                                    anim.start();
                                    MediaManager.getInstance().playFile(path, new MediaManager.OnPlayListener() {
                                        @Override
                                        public void onPrepare() {

                                        }

                                        // An empty error means playback completed normally and
                                        // shows "播放完成"; otherwise the error text is shown. Either
                                        // way the animation stops and the icon returns to static.
                                        @Override
                                        public void onFinish(String erro) {
                                            if (StringUtils.isEmpty(erro)) {
                                                showToastMessage("播放完成");
                                            } else {
                                                showToastMessage(erro);
                                            }
                                            anim.stop();
                                            view.setBackgroundResource(R.drawable.voice);
                                        }
                                    }, false);


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } else {
                    rlMedia.setVisibility(View.GONE);
                }
                //文件
                if (item.fileAdjuncts.size() > 0) {
                    llFile.setVisibility(View.VISIBLE);
                    llFileInfo.setVisibility(View.VISIBLE);
                    llFileInfo.removeAllViews();
                    setFileToLinear(llFileInfo, item.fileAdjuncts);
                } else {
                    llFile.setVisibility(View.GONE);
                }
                // Shows the image total, so three images give "共3张".
                if (item.imgAdjuncts.size() > 0) {
                    number.setVisibility(View.VISIBLE);
                    number.setText("共" + item.imgAdjuncts.size() + "张");
                } else {
                    number.setVisibility(View.GONE);
                }
                try {

                    frameLayoutImage.setVisibility(View.VISIBLE);
                    // Drawing of the item's images into frameLayoutImage is delegated here.
                    ImageLoadToGrideView.getInstance().setImagesHomepage(context, item, frameLayoutImage);
                    // Listeners are set on every bind so that clicks on a recycled row act on the
                    // current item, not the one it showed before.
                    llDetailClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToDetail(item);
                        }
                    });

                    name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goHomepage(item);
                        }
                    });

                    // Title and content open the detail screen for type-1 records and discussion
                    // details otherwise, checking the type again at click time.
                    title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.recordType == 1) {
                                goToDetail(item);
                            } else {
                                goToDetailDiscuss(item);
                            }
                        }
                    });
                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.recordType == 1) {
                                goToDetail(item);
                            } else
                                goToDetailDiscuss(item);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Non-type-1 rows hide every attachment area, the author name and the date.
                day.setVisibility(View.GONE);
                month.setVisibility(View.GONE);
                llFile.setVisibility(View.GONE);
                llFileInfo.setVisibility(View.GONE);
                number.setVisibility(View.GONE);
                name.setVisibility(View.GONE);

                rlMedia.setVisibility(View.GONE);
                frameLayoutImage.setVisibility(View.GONE);
                // In the compact layout, a click anywhere on the row opens discussion details.
                llDetailClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToDetailDiscuss(item);
                    }
                });
                title.setText(item.recordName);
                //如果有文字
                if (TextUtils.isEmpty(item.text)) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                }
                content.setText(item.text);

                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.recordType == 1) {
                            goToDetail(item);
                        } else {
                            goToDetailDiscuss(item);
                        }
                    }
                });
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.recordType == 1) {
                            goToDetail(item);
                        } else
                            goToDetailDiscuss(item);
                    }
                });
            }

        }
    }

    /**
     * Adds one row per attachment in list order and passes each index on for that row's view id;
     * an empty list adds nothing.
     */
    private void setFileToLinear(LinearLayout discuss, List<FileAdjuncts> list) {
        for (int i = 0; i < list.size(); i++) {
            setFileToLinearSingle(discuss, list.get(i), i);
        }
    }

    /**
     * Builds one row in code, with a file icon on the left and the file name to its right, aligned
     * to the bottom. Any exception is printed and that file gets no row.
     */
    private void setFileToLinearSingle(LinearLayout fileLinearLayout, FileAdjuncts re, int id) {
        try {

            LayoutParams relativeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            RelativeLayout relative = new RelativeLayout(context);
            relative.setLayoutParams(relativeParams);

            ImageView img = new ImageView(context);
            TextView name = new TextView(context);

            LayoutParams imgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Indexes 0, 1 and 2 give ids 10, 20 and 30. The id is never 0, which RIGHT_OF needs
            // because RelativeLayout treats an anchor of 0 as no rule.
            img.setId((id + 1) * 10);
            img.setLayoutParams(imgParams);
            img.setBackgroundResource(R.drawable.growthrecord_fileicon);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The anchor is the icon id set above, so setId has to come before this rule.
            params.addRule(RelativeLayout.RIGHT_OF, img.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The margin is in raw pixels, so its visual size changes with screen density.
            params.leftMargin = 8;
            name.setLayoutParams(params);
            name.setTextColor(context.getResources().getColor(R.color.file_info));
            name.setText(re.name);

            relative.addView(img);
            relative.addView(name);


            fileLinearLayout.addView(relative);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
