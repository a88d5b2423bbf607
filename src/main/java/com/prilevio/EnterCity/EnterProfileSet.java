/*
 * Lets the user take or pick a profile picture, crops it, and returns it as PNG bytes to the
 * activity that started this one. onCreate shows a chooser dialog whose buttons start the camera
 * (6503) or the gallery picker (6502). onActivityResult chains both into the system crop activity
 * (6504), whose output is loaded, limited to 40 x 40, PNG-encoded and placed in the result
 * intent's "data" extra. Working URIs are also stored in EnterGame.mMyActivity so they can be
 * recovered when this activity's fields are null on return. Pause and resume are forwarded to the
 * main activity while EnterGame.mIsInnerActivityOn is set.
 */
package com.prilevio.EnterCity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EnterProfileSet extends Activity
{
	private Handler handler = new Handler();
	Uri imageUri = null;
	private Uri cropImageUri = null;
	AlertDialog dialog = null;

	/**
	 * Builds a unique name from the prefix and the current millis, e.g. "temp_" at 1700 ms gives
	 * temp_1700.jpg. The file goes in the app's external files dir when storage is mounted,
	 * otherwise in a private app dir.
	 */
	final Uri createImageUri(String prefix)
	{
		Uri uri = null;
		String url = prefix + String.valueOf(System.currentTimeMillis()) + ".jpg"; 
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			uri = Uri.fromFile(new File(getExternalFilesDir(null).getAbsolutePath(), url));
		}
		else
		{
			uri = Uri.fromFile(new File(getBaseContext().getDir(".", Activity.MODE_PRIVATE).getAbsolutePath(), url));
		}
		return uri;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode)
		{
		// PICK_FROM_ALBUM
		case 6502:
		{
			Log.i("JNILOG", "EnterProfileSet:onActivityResult() -> PICK_FROM_ALBUM.");
			boolean bFailed = false;
			if(resultCode == 0)
			{
				bFailed = true;
			}
			if(resultCode == RESULT_OK)
			{
				imageUri = intent.getData();
				Log.i("JNILOG", "EnterProfileSet:onActivityResult() -> PICK_FROM_ALBUM. URI=" + this.imageUri.toString());

				// The picked content URI is also stored in the main activity so the crop launch
				// below and the crop-failure cleanup can recover it.
				EnterGame.mMyActivity.SetTempProfileImageUri(imageUri);
			}
			else
			{
				bFailed = true;
			}
			if(bFailed == true)
			{
				Log.i("JNILOG", "EnterProfileSet:onActivityResult() -> PICK_FROM_ALBUM failed(" + resultCode + ")");
				finish();
				return;
			}
		}
		// PICK_FROM_CAMERA
		case 6503:
		{
			// A successful gallery pick reaches here by falling through from the case above, so
			// both sources share the crop launch below, with imageUri set to the chosen image.
			Log.i("JNILOG", "EnterProfileSet:onActivityResult() -> PICK_FROM_CAMERA.");
			boolean bFailed = false;
			if(resultCode == 0)
			{
				bFailed = true;
			}
			if(resultCode == RESULT_OK)
			{
				// imageUri is null when this instance did not set it; the copy stored in the main
				// activity is used instead.
				if(this.imageUri == null)
				{
					this.imageUri = EnterGame.mMyActivity.GetTempProfileImageUri();
				}
				this.cropImageUri = this.createImageUri("crop_");
				Log.i("JNILOG", "EnterProfileSet:onActivityResult() -> PICK_FROM_CAMERA. URI=" + this.cropImageUri.toString());

				EnterGame.mMyActivity.SetTempProfileCropImageUri(this.cropImageUri);

				// Asks for a square 40 x 40 crop written to cropImageUri and also returned inline
				// through return-data, giving the result handler two places to look.
				Intent intentCrop = new Intent("com.android.camera.action.CROP");
				intentCrop.setDataAndType(this.imageUri, "image/*");
				intentCrop.putExtra("outputX", 40);
				intentCrop.putExtra("outputY", 40);
				intentCrop.putExtra("aspectX", 1);
				intentCrop.putExtra("aspectY", 1);
				intentCrop.putExtra("scale", true);
				intentCrop.putExtra("return-data", true);
				intentCrop.putExtra("output", this.cropImageUri);
				this.startActivityForResult(intentCrop, 6504);
			}
			else
			{
				bFailed = true;
			}
			if(bFailed == true)
			{
				Log.i("JNILOG", "EnterProfileSet:onActivityResult() -> PICK_FROM_CAMERA failed(" + resultCode + ")");
				finish();
				return;
			}
			break;
		}
		// CROP_FROM_CAMERA
		case 6504:
		{
			Log.i("JNILOG", "EnterProfileSet:onActivityResult() -> CROP_FROM_CAMERA.");
			boolean bFailed = false;
			if(resultCode == 0)
			{
				bFailed = true;
			}
			if(resultCode == RESULT_OK)
			{
				Bitmap bm = null;
				ByteArrayOutputStream baos = null;
				try
				{
					if(this.cropImageUri == null)
					{
						this.cropImageUri = EnterGame.mMyActivity.GetTempProfileCropImageUri();
					}
					if(this.cropImageUri != null)
					{
						try
						{
							// The file at cropImageUri is tried first; if it cannot be opened, the
							// bitmap inlined in the result's "data" extra is used instead.
							bm = MediaStore.Images.Media.getBitmap(this.getBaseContext().getContentResolver(), this.cropImageUri);
						}
						catch(FileNotFoundException e)
						{
							Log.e("JNILOG", "EnterProfileSet:onActivityResult() -> CROP_FROM_CAMERA -> " + this.cropImageUri.toString() + " not found.");
							Log.e("JNILOG", "EnterProfileSet:onActivityResult() -> CROP_FROM_CAMERA -> Try use data.");
							Bundle extras = intent.getExtras();
							if (extras != null)
							{
								bm = extras.getParcelable("data");
							}
						}
					}
					if(bm != null)
					{
						Log.i("JNILOG", "EnterProfileSet:onActivityResult() -> CROP_FROM_CAMERA " + bm.getWidth() + " x " + bm.getHeight() + ".");
						Log.i("JNILOG", "EnterProfileSet:onActivityResult() -> CROP_FROM_CAMERA " + (bm.getHeight() * bm.getRowBytes()) + " bytes.");
						// If either side is over 40, the bitmap is rescaled to exactly 40 x 40
						// without keeping its aspect ratio, e.g. 80 x 60 becomes 40 x 40; smaller
						// bitmaps are kept as they are.
						if(bm.getWidth() > 40 || bm.getHeight() > 40)
						{
							bm = Bitmap.createScaledBitmap(bm, 40, 40, true);
							Log.i("JNILOG", "EnterProfileSet:onActivityResult() -> CROP_FROM_CAMERA Re-resized as " + bm.getWidth() + " x " + bm.getHeight() + ".");
						}
					}
					
					if (bm != null)
					{
						baos = new ByteArrayOutputStream(10240);
						if (bm.compress(Bitmap.CompressFormat.PNG, 100, baos))
						{
							// The intent that started this activity gets the PNG bytes added and
							// is returned as the result; if no bitmap was found or encoding
							// failed, no result is set here.
							this.setResult(RESULT_OK, this.getIntent().putExtra("data", baos.toByteArray()));
						}
						else
						{
							Log.e("JNILOG", "EnterProfileSet:onActivityResult() -> CROP_FROM_CAMERA failed to get PNG.");
						}			
					}
				}
				catch(Exception e)
				{
					Log.e("JNILOG", "EnterProfileSet:onActivityResult() -> CROP_FROM_CAMERA.", e);
				}
				finally
				{
					if (baos != null)
					{
						try 
						{
							baos.close();
						}
						catch (IOException e)
						{
							Log.e("JNILOG", "EnterProfileSet:onActivityResult() -> CROP_FROM_CAMERA.", e);
						}
					}
					// Finishes whether or not a bitmap was produced and even after a caught
					// exception.
					this.finish();
				}
			}
			else
			{
				bFailed = true;
			}
			if(bFailed == true)
			{
				Log.e("JNILOG", "EnterProfileSet:onActivityResult() -> CROP_FROM_CAMERA failed(" + resultCode + ")");
				// Reached only when the crop did not return RESULT_OK; the activity finishes and
				// then the capture file is cleaned up.
				this.finish();
				
				if(this.imageUri == null)
				{
					this.imageUri = EnterGame.mMyActivity.GetTempProfileImageUri();
				}
				Log.i("JNILOG", "EnterProfileSet:onActivityResult() -> CROP_FROM_CAMERA. URI=" + this.imageUri.toString());
				
				// On crop failure, the file at the source image URI's path is deleted if it
				// exists and is the app's own temporary capture file.
				File file = new File(this.imageUri.getPath());
				// Taking the directory from createImageUri keeps this check in step with where the
				// camera button placed the file, including the private-storage fallback.
				File tempDir = new File(this.createImageUri("temp_").getPath()).getParentFile();
				if(file.exists() && file.getName().startsWith("temp_") && tempDir != null && tempDir.equals(file.getParentFile()))
				{
					file.delete();
				}
			}
			break;
		}
		}
	}
	/**
	 * Dismisses only a non-null dialog that is showing, so callers can pass the field before the
	 * posted dialog setup has run.
	 */
	static void setDismiss(AlertDialog dialog)
    {
        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Window win = this.getWindow();
		// requestFeature must come before any content is set; that holds here because the dialog
		// is only built later, in the posted runnable.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The chooser is built only after onCreate returns, so the dialog field stays null until
		// this runnable runs.
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
		        LayoutInflater inflater = getLayoutInflater();
		        View layout = inflater.inflate(ResourceMan.getLayoutId(EnterGame.mMyActivity, "image_crop_row"), null);
		        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		        // The minimum width is a quarter of the display width, e.g. 270 px on a display
		        // 1080 px wide.
		        layout.setMinimumWidth(display.getWidth() / 4);
		        Button cameraButton = (Button) layout.findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "btn_camera_crop"));
		        Button galleryButton = (Button) layout.findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "btn_gellary_crop"));
		        Button cancelButton = (Button) layout.findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "btn_photo_menu_close"));
		        cameraButton.setOnClickListener(new View.OnClickListener()
		        {
		            public void onClick(View v)
		            {
		                setDismiss(dialog);
		                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		                // A fresh temp_ URI is stored both here and in the main activity before
		                // the camera starts, because the capture handler falls back to the stored
		                // copy when imageUri is null.
		                imageUri = createImageUri("temp_");
		                EnterGame.mMyActivity.SetTempProfileImageUri(imageUri);
		                intent.putExtra("output", imageUri);
		                startActivityForResult(intent, 6503);
		            }
		        });
		        galleryButton.setOnClickListener(new View.OnClickListener()
		        {
		            public void onClick(View v)
		            {
		                setDismiss(dialog);
		                Intent intent = new Intent("android.intent.action.PICK");
		                intent.setType("vnd.android.cursor.dir/image");
		                startActivityForResult(intent, 6502);
		            }
		        });
		        cancelButton.setOnClickListener(new View.OnClickListener()
		        {
		            public void onClick(View v)
		            {
		                setDismiss(dialog);
        				// Cancel clears the inner-activity flag before finishing, while the
        				// dialog's cancel listener below only finishes.
        				EnterGame.mIsInnerActivityOn = false;
		                finish();
		            }
		        });

				AlertDialog.Builder ab = new AlertDialog.Builder(EnterProfileSet.this);
				ab.setTitle(ResourceMan.getStringId(EnterGame.mMyActivity, "SelectPhoto"));
				ab.setView(layout);

				DialogInterface.OnCancelListener onCancellistener = new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
					    finish();
					}
				};
		        ab.setOnCancelListener(onCancellistener);
				dialog = ab.create();
				dialog.setCancelable(true);
				dialog.show();
			}
		}, 0);
	}
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
    	boolean ret = true;
    	// Back dismisses any dialog that is showing, clears the flag, finishes and consumes the
    	// key; all other keys get default handling.
    	switch(keyCode)
    	{
	    	case KeyEvent.KEYCODE_BACK:
	    	{
	        	if(this.dialog != null)
	        	{
		        	if(this.dialog.isShowing())
		        	{
		        	    setDismiss(this.dialog);
			    	}
	        	}
				EnterGame.mIsInnerActivityOn = false;
				finish();
		        break;
	    	}
	        default:
	        {
	        	ret = super.onKeyDown(keyCode, event);
	        	break;
	        }
    	}
		return ret;
	}
    
    @Override
    protected void onPause() 
    {
		// While the flag is set, pausing this screen also pauses the main activity and sets
		// mIsOuterActivityOn; onResume reverses both.
		if(EnterGame.mIsInnerActivityOn)
		{
			EnterGame.mIsOuterActivityOn = true;
			EnterGame.mMyActivity.onPause();
		}
        super.onPause();
    }
    @Override
    protected void onRestart() 
    {
        super.onRestart();
    }
    @Override
    protected void onResume() 
    {
		if(EnterGame.mIsInnerActivityOn)
		{
			EnterGame.mIsOuterActivityOn = false;
			EnterGame.mMyActivity.onResume();
		}
        super.onResume();
    }
    @Override
    protected void onStart() 
    {
        super.onStart();   
    }
    @Override
    protected void onStop() 
    {
        super.onStop();
    }
}
