/*
 * Shows the image at the URL passed in the url extra full-screen, loading it through ImageHelper,
 * and closes the screen when the image is tapped.
 */
package com.prividor.edu.plat.main.activity.huixin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.plat.R;

/**
 * 全屏显示会话中的图片（extra "url"），点击关闭。
 */
public class UploadPictureActivity extends HwActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_picture);
        ImageView imageView = (ImageView) findViewById(R.id.picture_image);
        // A missing extra gives a null URL, which is handed to ImageHelper as it is.
        ImageHelper.displayImage(getIntent().getStringExtra("url"), imageView);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
