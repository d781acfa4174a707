/*
 * Shows a full-screen camera preview behind a rectangular mask, takes one picture through
 * CameraHelper and lets the user accept it or take it again. Capture results come back through
 * onCapture. On success it swaps the preview for an ImageView of the saved file and shows the
 * confirm button. The retake button either closes the screen while the preview is showing, or
 * deletes the last file and restarts the preview. The confirm button returns the stored path to
 * the caller as the activity result.
 */
package com.mivano.qifengcrm.view.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;

import java.io.File;

//矩形拍照相机
public class RectCameraActivity extends Activity  implements OnCaptureCallback {

    private MaskSurfaceView surfaceview;
    private ImageView imageView;
    private ImageView btn_capture;
    private ImageView btn_ok;
    private ImageView btn_recapture;
    /**
     * Path of the last capture. onCapture sets it even when capture failed, and the confirm button
     * and deleteFile read it.
     */
    private String filepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_rect_camera);
        surfaceview = (MaskSurfaceView) findViewById(R.id.surface_view);
        imageView = (ImageView) findViewById(R.id.image_view);
        btn_capture = (ImageView) findViewById(R.id.btn_capture);
        btn_recapture = (ImageView) findViewById(R.id.btn_recapture);
        btn_ok = (ImageView) findViewById(R.id.btn_ok);
        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        // Starts from three fifths of the screen height and two thirds of its width, both using
        // integer division.
        int height = display.getHeight() / 5 * 3;
        int width = display.getWidth() / 3 * 2;
        //保证宽高比为5:8
        if( (height/8)*5 > width){
            height = (width / 5)*8;
        }else{
            width = (height / 8)*5;
        }
        // Height is passed before width.
        surfaceview.setMaskSize(height, width);
        btn_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Passes this activity as the capture callback.
               CameraHelper.getInstance().tackPicture(RectCameraActivity.this);
            }
        });
        btn_recapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the preview is showing, this button acts as a back button.
                if(surfaceview.getVisibility() == View.VISIBLE){
                    finish();
                }else{
                    btn_ok.setVisibility(View.INVISIBLE);
                    btn_capture.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    surfaceview.setVisibility(View.VISIBLE);
                    deleteFile();
                    CameraHelper.getInstance().startPreview();
                }
            }
        });

        //确定返回给上层文件名称
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("file_name", filepath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /**
     * Does nothing for a null or empty path or a file that does not exist.
     */
    private void deleteFile(){
        if( filepath != null && !filepath.equals("")){
            File file = new File(filepath);
            if( file.exists()){
                file.delete();
            }
        }

    }
    @Override
    public void onCapture(boolean isok, String filepath) {
        this.filepath = filepath;
        if(!isok){
            CommomUtil.showToast(this, "拍照失败");
            CameraHelper.getInstance().startPreview();
            imageView.setVisibility(View.GONE);
            surfaceview.setVisibility(View.VISIBLE);
        }else{
            imageView.setVisibility(View.VISIBLE);
            surfaceview.setVisibility(View.GONE);
            imageView.setImageBitmap(BitmapFactory.decodeFile(filepath));
            btn_ok.setVisibility(View.VISIBLE);
            btn_capture.setVisibility(View.INVISIBLE);
        }
    }
}
