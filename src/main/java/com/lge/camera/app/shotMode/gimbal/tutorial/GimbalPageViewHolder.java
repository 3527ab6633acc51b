/*
 * Holds the views of one tutorial page. The constructor looks up the image and two
 * title/description text pairs once by id, and each page class fills them in its onBindViewHolder.
 */
package com.lge.camera.app.shotMode.gimbal.tutorial;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lge.camera.R;

public class GimbalPageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fields stay public so page classes can set images, text and visibility on them directly.
     */
    public ImageView mImg = null;
    public TextView mTitle1 = null;
    public TextView mDesc1 = null;
    public TextView mTitle2 = null;
    public TextView mDesc2 = null;

    public GimbalPageViewHolder(View view) {
        super(view);

        mImg = view.findViewById(R.id.gimbal_tutorial_img);
        mTitle1 = view.findViewById(R.id.gimbal_tutorial_title_1);
        mDesc1 = view.findViewById(R.id.gimbal_tutorial_desc_1);
        mTitle2 = view.findViewById(R.id.gimbal_tutorial_title_2);
        mDesc2 = view.findViewById(R.id.gimbal_tutorial_desc_2);
    }
}
