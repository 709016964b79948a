package com.garnobex.fitkit.Lite.Profile;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.CustomClasses.CameraPreview;
import com.garnobex.fitkit.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo with the camera and previews it. On confirmation it stores the photo's file URI as
 * the local profile picture.
 */
public class UpdateProfPic extends AppCompatActivity {

    String link = "";
    String liteid = "";
    String cc = "";
    /**
     * Static because the static getCameraInstance uses it for its toast. It is set in onCreate
     * before that call.
     */
    static Context ctx;
    private Camera mCamera;
    private CameraPreview mPreview;
    FrameLayout preview;
    Dialog dialog;
    CircleImageView prof_pic;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    RelativeLayout before_prev,after_prev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_prof_pic);
        ctx = this;
        settings = getSharedPreferences(this.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();

        preview = (FrameLayout) findViewById(R.id.camera_preview);

        prof_pic = findViewById(R.id.photo_img);

        before_prev = findViewById(R.id.before_prev);
        after_prev = findViewById(R.id.after_prev);

        before_prev.setVisibility(View.VISIBLE);
        after_prev.setVisibility(View.GONE);

        cc = settings.getString("countrycode","");
        liteid = settings.getString("lite_id","");

        // mCamera can still be null here if opening failed. captureClicked checks for this before
        // taking a picture.
        if(checkCameraHardware(ctx)){
            // Create an instance of Camera and add its preview to the layout
            mCamera = getCameraInstance();
            mPreview = new CameraPreview(ctx, mCamera);
            preview.addView(mPreview);
        }
        else{
            // Kill the activity
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera when the activity is destroyed, so other apps and later instances
        // can open it.
        releaseCamera();
    }

    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            c =  Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
        }
        // Callers must handle null. A failure has already shown a toast.
        return c; // returns null if camera is unavailable
    }

    private void releaseCamera(){
        if (mCamera != null){
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    public void captureClicked(View v){
        if (mCamera == null){
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            return;
        }
        dialog =  new Custom_functions().Loadingdialog(ctx,ctx.getResources().getString(R.string.img_capture));
        // The capture is asynchronous. mPicture, passed in the JPEG slot, receives the image
        // bytes. The loading dialog is dismissed in saveImage or show_pic.
        mCamera.takePicture(null, null, mPicture);
    }

    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            saveImage(data);
        }
    };

    private void saveImage(byte[] data){
        // Save the image
        File pictureFile = getOutputMediaFile(1);
        if (pictureFile == null){
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong) , Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The file name is fixed, so each capture overwrites the previous photo.
            FileOutputStream fos = new FileOutputStream(pictureFile);
            fos.write(data);
            fos.close();
            // Show to Image to the user
            // Load in the image in the Picasso class
            show_pic("file://"+pictureFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            // Check if the dialog is open or destroyed somehow before closing
            if(dialog != null && dialog.isShowing()){
                // There is a open dialog
                dialog.dismiss();
            }
            // FileNotFoundException is a subclass of IOException, so it must be caught first or
            // the code does not compile.
            Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong) , Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // Check if the dialog is open or destroyed somehow before closing
            if(dialog != null && dialog.isShowing()){
                // There is a open dialog
                dialog.dismiss();
            }
            Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong) , Toast.LENGTH_SHORT).show();
        }
    }

    private void show_pic(String link){
        this.link = link;
        // Check if the dialog is open or destroyed somehow before closing
        if(dialog != null && dialog.isShowing()){
            // There is a open dialog
            dialog.dismiss();
        }
        before_prev.setVisibility(View.GONE);
        // Load the image
        Picasso.get().invalidate(link);
        Picasso.get().load(link).into(prof_pic);
        // Rotates only the view. The saved file keeps the camera's orientation.
        prof_pic.setRotation(270);
        after_prev.setVisibility(View.VISIBLE);
    }

    public void uploadClicked(View v){
        Custom_functions custom_functions = new Custom_functions();
        dialog =  custom_functions.Loadingdialog(ctx,ctx.getResources().getString(R.string.update_pic));
        // An empty link means no photo was captured, so the screen just closes.
        if(!link.equals("")){
            // Check if the dialog is open or destroyed somehow before closing
            if(dialog != null && dialog.isShowing()){
                // There is a open dialog
                dialog.dismiss();
            }
            // Only the local file URI is stored. This class makes no network call.
            editor.putString("lite_prof_pic",link);
            editor.apply();
            custom_functions.sucessdialog(ctx, null,2,ctx.getResources().getString(R.string.great),ctx.getResources().getString(R.string.prof_pic),ctx.getResources().getString(R.string.greatbut));

        }else{
            // close
            finish();
        }
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile(int type){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Garnobex");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }
        // Create a media file name
        File mediaFile;
        // Only type 1 yields a file. Any other type returns null.
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "PROF_IMG"+".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }
}
