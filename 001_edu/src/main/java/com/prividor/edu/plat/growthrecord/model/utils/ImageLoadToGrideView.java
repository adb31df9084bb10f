/*
 * Fills a record's image area from its imgAdjuncts list and opens the full-screen image browser
 * when an image is tapped. Both layout methods branch on how many images the record has.
 * setImagesOld switches between a single image view and a grid backed by GridImgsAdapter.
 * setImagesHomepage picks among fixed one-, two-, three- and four-image view layouts inside the
 * container. Every image loads through dispalyImageRoundRect, and every tap goes through
 * startImageBrowser with the whole list and the tapped index.
 */
package com.prividor.edu.plat.growthrecord.model.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.work.view.FixedGridView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.activity.ImageBrowserActivity;
import com.prividor.edu.plat.growthrecord.adapter.GridImgsAdapter;
import com.prividor.edu.plat.growthrecord.model.entity.common.ImgAdjuncts;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpRecordList;

import java.util.ArrayList;

/**
 *
 * @Title: 给GridView设置网络图片
 *
 */
public class ImageLoadToGrideView {

    /**
     * Created lazily by getInstance; the class keeps no other state, so the instance matters only
     * for the one-time image option setup.
     */
    private static ImageLoadToGrideView instance;

    /**
     * Only the first call, which finds the field null, creates the instance and sets ImageHelper's
     * round options; every later call returns the same object without touching the options.
     */
    public static ImageLoadToGrideView getInstance() {

        if (instance == null) {

            instance = new ImageLoadToGrideView();

            // 显示图片的配置
            ImageHelper.setRoundOptions(0,50);
        }
        return instance;
    }

    /**
     * 显示GridView图片
     *
     *            图片地址url
     *            上下文环境
     *            需要显示图片的imageView
     */
    public void setImagesOld( final Context cxt,
                             final HttpRecordList.RecordItem recordItem, FrameLayout imgContainer, FixedGridView gv_images,
                             ImageView iv_image) {

        // Picks a layout by image count. 0 hides the whole container. 1 shows the single image
        // view and hides the grid. Any larger count shows the grid with every image and hides the
        // single view. The record's list must not be null.
        switch (recordItem.imgAdjuncts.size()) {

            case 0:

                // 隐藏图片容器
                imgContainer.setVisibility(View.GONE);

                break;

            case 1:

                // 显示图片容器
                imgContainer.setVisibility(View.VISIBLE);

                gv_images.setVisibility(View.GONE);

                iv_image.setVisibility(View.VISIBLE);

                // 显示图片

                ImgAdjuncts imgAdjuncts = recordItem.imgAdjuncts.get(0);

                // Calling through getInstance makes sure the round options are set before the
                // first load, even though the display method itself is static.
                ImageLoadToGrideView.getInstance().dispalyImageRoundRect(
                        recordItem.imgAdjuncts.get(0).url, iv_image);

                // Opens the browser at index 0, the only image.
                iv_image.setOnClickListener (new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startImageBrowser(cxt, recordItem.imgAdjuncts, 0);
                    }
                })
                ;

                break;

            // Reached for two or more images; the grid's adapter gets the whole list.
            default:

                // 显示图片容器
                imgContainer.setVisibility(View.VISIBLE);

                gv_images.setVisibility(View.VISIBLE);

                iv_image.setVisibility(View.GONE);

                GridImgsAdapter gvAdapter = new GridImgsAdapter(cxt,
                        recordItem.imgAdjuncts);

                gv_images.setAdapter(gvAdapter);

                // The adapter position is used directly as the list index, since the adapter was
                // built from the same list.
                gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {

                        startImageBrowser(cxt, recordItem.imgAdjuncts,
                                position);
                    }
                });

                break;
        }
    }

    /**
     * 展示
     *
     * @param cxt
     * @param recordItem
     */
    public void setImagesHomepage(final Context cxt,
                                  final HttpRecordList.RecordItem recordItem, RelativeLayout imgContainer) {

        // 显示图片容器
        imgContainer.setVisibility(View.VISIBLE);

        // All seven image views come from the container's layout, so the container must contain
        // every one of these ids, or the lookups return null.
        ImageView iv_one = (ImageView) imgContainer.findViewById(R.id.id_iv_onlyone);
        ImageView iv_twins_one = (ImageView) imgContainer.findViewById(R.id.id_iv_twins_one);
        ImageView iv_twins_two = (ImageView) imgContainer.findViewById(R.id.id_iv_twins_two);
        ImageView iv_four_one = (ImageView) imgContainer.findViewById(R.id.id_iv_one);
        ImageView iv_four_two = (ImageView) imgContainer.findViewById(R.id.id_iv_two);
        ImageView iv_four_three = (ImageView) imgContainer.findViewById(R.id.id_iv_three);
        ImageView iv_four_four = (ImageView) imgContainer.findViewById(R.id.id_iv_four);

        // Hiding every view first means only the views chosen by the switch below end up visible,
        // whatever state an earlier call left the container in.
        iv_one.setVisibility(View.GONE);
        iv_twins_one.setVisibility(View.GONE);
        iv_twins_two.setVisibility(View.GONE);
        iv_four_one.setVisibility(View.GONE);
        iv_four_two.setVisibility(View.GONE);
        iv_four_three.setVisibility(View.GONE);
        iv_four_four.setVisibility(View.GONE);

        // The container was made visible at the top, so only the zero case has to hide it again.
        switch (recordItem.imgAdjuncts.size()) {

            case 0:

                // 隐藏图片容器
                imgContainer.setVisibility(View.GONE);

                break;

            case 1:

                // 显示图片
                iv_one.setVisibility(View.VISIBLE);

                // Kept final so the long-click listener below can read its url.
                final ImgAdjuncts imgAdjuncts = recordItem.imgAdjuncts.get(0);

                dispalyImageRoundRect(
                        recordItem.imgAdjuncts.get(0).url, iv_one);

                iv_one.setOnClickListener (new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startImageBrowser(cxt, recordItem.imgAdjuncts, 0);
                    }
                });

                // A long press offers to save the image, in the single-image layout only;
                // returning true consumes the event, so it is not also handled as a click.
                iv_one.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        DialogUtils.saveItemImageDialog(cxt, imgAdjuncts.url);

                        return true;
                    }
                });

                break;

            // Two images share the twin views, and each view opens the browser at its own index.
            case 2:

                iv_twins_one.setVisibility(View.VISIBLE);
                iv_twins_two.setVisibility(View.VISIBLE);

                dispalyImageRoundRect(
                        recordItem.imgAdjuncts.get(0).url, iv_twins_one);
                dispalyImageRoundRect(
                        recordItem.imgAdjuncts.get(1).url, iv_twins_two);

                iv_twins_one.setOnClickListener (new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startImageBrowser(cxt, recordItem.imgAdjuncts, 0);
                    }
                });
                iv_twins_two.setOnClickListener (new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startImageBrowser(cxt, recordItem.imgAdjuncts, 1);
                    }
                });

                break;

            // With three images, the first goes in the first twin view and the other two in the
            // third and fourth quarter views; the click indices 0, 1 and 2 match.
            case 3:

                iv_twins_one.setVisibility(View.VISIBLE);
                iv_four_three.setVisibility(View.VISIBLE);
                iv_four_four.setVisibility(View.VISIBLE);

                dispalyImageRoundRect(
                        recordItem.imgAdjuncts.get(0).url, iv_twins_one);
                dispalyImageRoundRect(
                        recordItem.imgAdjuncts.get(1).url, iv_four_three);
                dispalyImageRoundRect(
                        recordItem.imgAdjuncts.get(2).url, iv_four_four);

                iv_twins_one.setOnClickListener (new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startImageBrowser(cxt, recordItem.imgAdjuncts, 0);
                    }
                });
                iv_four_three.setOnClickListener (new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startImageBrowser(cxt, recordItem.imgAdjuncts, 1);
                    }
                });
                iv_four_four.setOnClickListener (new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startImageBrowser(cxt, recordItem.imgAdjuncts, 2);
                    }
                });

                break;

            // Reached for four or more images; only the first four are shown, but the browser
            // still gets the whole list.
            default:

                iv_four_one.setVisibility(View.VISIBLE);
                iv_four_two.setVisibility(View.VISIBLE);
                iv_four_three.setVisibility(View.VISIBLE);
                iv_four_four.setVisibility(View.VISIBLE);

                // Images are not placed in view order: index 1 goes to the third view and index 2
                // to the second, so each listener below uses the index of the image its own view
                // shows.
                dispalyImageRoundRect(
                        recordItem.imgAdjuncts.get(0).url, iv_four_one);
                dispalyImageRoundRect(
                        recordItem.imgAdjuncts.get(1).url, iv_four_three);
                dispalyImageRoundRect(
                        recordItem.imgAdjuncts.get(2).url, iv_four_two);
                dispalyImageRoundRect(
                        recordItem.imgAdjuncts.get(3).url, iv_four_four);

                // For example, tapping iv_four_two opens the browser at index 2, the image loaded
                // into it above; with six images the browser gets all six and starts there.
                iv_four_one.setOnClickListener (new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startImageBrowser(cxt, recordItem.imgAdjuncts, 0);
                    }
                });
                iv_four_two.setOnClickListener (new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startImageBrowser(cxt, recordItem.imgAdjuncts, 2);
                    }
                });
                iv_four_three.setOnClickListener (new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startImageBrowser(cxt, recordItem.imgAdjuncts, 1);
                    }
                });
                iv_four_four.setOnClickListener (new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startImageBrowser(cxt, recordItem.imgAdjuncts, 3);
                    }
                });
        }
    }

    /**
     * 避免有的地方会出现Exception
     *            网址
     *            要显示图片的imageView
     */
    public static void dispalyImageRoundRect(String uri , ImageView imageView) {

        // Any exception from ImageHelper is printed and swallowed, so a failed load does not stop
        // the caller from filling the remaining views.
        try {

            ImageHelper.displayRoundImage(uri, imageView);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    // 浏览图片
    public void startImageBrowser(final Context cxt,
            ArrayList<ImgAdjuncts> urls, int point) {

        try {
            // Any exception while building or starting the Intent is printed and swallowed, so a
            // tap never passes a failure up to the caller.
            Intent intent = new Intent(cxt, ImageBrowserActivity.class);

            // The list is added as a Serializable extra under "griditems", which works because
            // both ArrayList and ImgAdjuncts are Serializable.
            intent.putExtra("griditems", urls);

            // The starting index goes under "position"; callers pass a value from 0 to the list
            // size minus one.
            intent.putExtra("position", point);

            cxt.startActivity(intent);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
