/*
 * Lets the user pick one image from the device's shared media store and returns its content URI to
 * the caller. onCreate builds a four-column grid backed by imageList, queries only the ID of every
 * external image, turns each ID into a URI, reverses the list and hands it to the adapter. A tap
 * finishes the activity with RESULT_OK and the tapped URI as the result Intent's data.
 */
package com.renmelio.personal.fastread.doudou.module.personal.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.personal.fastread.doudou.R;
import com.renmelio.personal.fastread.doudou.module.personal.adapter.IamgeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePhotoActivity extends BaseActivity {
    /**
     * The click handler indexes this same list by adapter position, so it must keep the order
     * given to updateItems.
     */
    private List<Uri> imageList = new ArrayList<>();
    /**
     * Only the row ID is queried, since each image is addressed by appending its ID to the
     * collection URI.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media._ID
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        setTitle("选择图片");
        RecyclerView imageRecycler = findViewById(R.id.image_recycler);
        IamgeAdapter iamgeAdapter = new IamgeAdapter(this, imageList);
        RecyclerViewHelper.initRecyclerViewG(this, imageRecycler, iamgeAdapter, 4);

        // 获取本地图片
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    STORE_IMAGES, null, null,
                    MediaStore.Images.Media._ID);
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // For example, an ID of 57 gives the external images collection URI with /57
                    // appended.
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            .buildUpon()
                            .appendPath(Long.toString(cursor.getInt(0)))
                            .build();
                    if (null != uri) {
                        imageList.add(uri);
                    }
                }
            }
            cursor.close();
            // The query sorts ascending by ID, so reversing puts the largest IDs first.
            Collections.reverse(imageList);
            iamgeAdapter.updateItems(imageList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iamgeAdapter.setOnItemClickListener((view, position) -> {
            Intent intent = new Intent();
            intent.setData(imageList.get(position));
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
