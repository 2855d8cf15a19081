/*
 * Debug screen that loads six bitmaps from the NetImageCacheManager singleton into six ImageViews,
 * then does nothing more.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.presenter.LocalImg.NetImageCacheManager;

public class TestActivity extends AppCompatBaseActivity {
    private ImageView img1,img2,img3,img4,img5,img6;
    /**
     * Static entry point that starts this activity with a plain intent carrying no extras.
     */
    public static void startTest(Context context){
        Intent intent =new Intent(context,TestActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public void initView() {
         img1 = (ImageView) findViewById(R.id.img1);
         img2 = (ImageView) findViewById(R.id.img2);
         img3 = (ImageView) findViewById(R.id.img3);
         img4 = (ImageView) findViewById(R.id.img4);
         img5 = (ImageView) findViewById(R.id.img5);
         img6 = (ImageView) findViewById(R.id.img6);
    }

    /**
     * Fills the first three views from single getters and the last three from entries 0 to 2 of
     * getRec_hj_body(). If that array is null, those three views stay empty. A non-null array must
     * hold at least three entries.
     */
    private void testImg(){
        img1.setImageBitmap(NetImageCacheManager.getInstance().getBx_gold());
        img2.setImageBitmap(NetImageCacheManager.getInstance().getBx_silver());
        img3.setImageBitmap(NetImageCacheManager.getInstance().getRec_fj_icon());
        Bitmap[] recs = NetImageCacheManager.getInstance().getRec_hj_body();
        if(recs!=null){
            img4.setImageBitmap(recs[0]);
            img5.setImageBitmap(recs[1]);
            img6.setImageBitmap(recs[2]);
        }
    }

    @Override
    public void initData() {
        // Needs initView to have run first, because testImg uses the view fields without null
        // checks.
        testImg();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void loadData() {

    }
}
