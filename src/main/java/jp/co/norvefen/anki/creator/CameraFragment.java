/*
 * A camera screen that opens the device camera on resume, shows it through a CameraPreview in the
 * main layout, and releases it on pause. Pressing the shutter focuses first when the focus mode
 * allows it, then takes a JPEG. The picture callback scales the image to the screen, turning it
 * for portrait, saves it under MyAppConfig.BASE_PATH with a time-based name, and opens
 * CreatorActivity with TMPFILE set to true. The gallery button picks an image instead, turns its
 * content URI into a file path through the MediaStore DATA column, and opens CreatorActivity with
 * TMPFILE set to false. The shuttered flag blocks a second capture until the callback has
 * finished.
 */
package jp.co.norvefen.anki.creator;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.co.norvefen.anki.R;
import jp.co.norvefen.anki.utils.CustomSurfaceView;
import jp.co.norvefen.anki.utils.MyAppConfig;

import net.app_c.cloud.sdk.AppCCloud;

public class CameraFragment extends Fragment {
    private Camera mCam = null;
    private CameraPreview mCamPreview = null;
    private ImageButton mGarellyBtn = null;
	private ImageButton	mRyotanBtn = null;
    private ImageButton mShutterBtn = null;
    private LinearLayout mMainLayout, mSubLayout;
	
	Uri mSaveUri;
	ContentResolver cr;
    
    /**
     * True from the moment shutter() starts a capture until the picture callback returns, either
     * on null data or after the save attempt.
     */
    boolean shuttered = false;
    
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() { }
    };
    
    private Camera.AutoFocusCallback mAutoFocusListener = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // The picture is taken whether or not focusing succeeded, because success is not
            // checked.
            mCam.takePicture(null, null, null, mPicJpgListener);
        }
    };
    
    private Camera.PictureCallback mPicJpgListener = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            // With no image data, only the flag is reset, so the shutter can be pressed again.
            if (data == null) {
            	shuttered = false;
            	return;
            } else {
            	int screen_width = getResources().getDisplayMetrics().widthPixels;
            	int screen_height = getResources().getDisplayMetrics().heightPixels;
            	Bitmap bm = BitmapFactory.decodeByteArray(data, 0, (data != null) ? data.length : 0);
            	// 縦持ちの場合は90度回転する
            	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            		// The bitmap is scaled to screen height x width and then turned 90 degrees.
            		// Example on a 1080x1920 portrait screen: it is scaled to 1920x1080 and rotated
            		// to 1080x1920.
            		bm = Bitmap.createScaledBitmap(bm, screen_height, screen_width, true);
            		int w = bm.getWidth();
            		int h = bm.getHeight();
            		Matrix mtx = new Matrix();
            		mtx.postRotate(90);
            		bm = Bitmap.createBitmap(bm, 0, 0, w, h, mtx, true);
            	} else {
            		// In landscape, the image is scaled straight to the screen size, so its output
            		// size matches the screen whatever the source's aspect ratio.
            		bm = Bitmap.createScaledBitmap(bm, screen_width, screen_height, true);
            	}
            	String path = MyAppConfig.BASE_PATH;
            	File dir = new File(path);
            	if(!dir.exists()){
                    // mkdir creates only the last path element. A failure is only logged, and the
                    // file write below then fails, is logged as well and opens no creator.
                    if(!dir.mkdir()){
                        Log.e("Debug","Make Dir Error");
                    }
                }
            	Calendar cal = Calendar.getInstance();
            	SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            	// The name comes from the current time to the second: eight date digits, an
            	// underscore, six time digits, then ".jpg".
            	String imgPath = MyAppConfig.BASE_PATH + "/" + sf.format(cal.getTime()) + ".jpg";
            	try{
                    FileOutputStream fos=new FileOutputStream(imgPath,true);
                    // Quality 100 is the highest JPEG quality setting.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    // TMPFILE true marks the image as one this screen wrote, as opposed to a
                    // gallery pick, which passes false.
                    startCreator(imgPath, true);
                }catch(Exception e) {
                    Log.e("Debug",e.getMessage());
                }
            	// The normal shutter image and the cleared flag come back after the save, whether
            	// it worked or failed.
            	mShutterBtn.setImageResource(R.drawable.shutter);
            	shuttered = false;
            }
        }
    };

	    @Override
	    public void onAttach(Activity activity)  {
	        super.onAttach(activity);
	    }
	    private AppCCloud appCCloud;
		/**
		 * The client is started here from onCreateView, used by the ryotan button and finished in
		 * onDestroy.
		 */
		public void onCreateAD(){
		    appCCloud = new AppCCloud(getActivity()).start(); 
		}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.camerafragment, container, false);
        mRyotanBtn = (ImageButton)rootView.findViewById(R.id.ryotanBtn);
		mRyotanBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					appCCloud.Ad.callWebActivity();
				}
				});
        mGarellyBtn = (ImageButton)rootView.findViewById(R.id.garellyBtn);
        mGarellyBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent galleryIntent = new Intent( Intent.ACTION_GET_CONTENT );
				galleryIntent.setType( "image/*" );
				// The TAKE_PICTURE request code lets onActivityResult pick out this result.
				startActivityForResult(
						Intent.createChooser(galleryIntent, "Select picture" ), TAKE_PICTURE);
			}
			});
        mMainLayout = (LinearLayout)rootView.findViewById(R.id.main_layout);
        mSubLayout = (LinearLayout)rootView.findViewById(R.id.sub_layout);

        mShutterBtn = (ImageButton)rootView.findViewById(R.id.shutter);
        mShutterBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				shutter();
			}
			});
		onCreateAD();
        return rootView;
    }

    /**
     * Runs only when the device reports autofocus: it cancels any focus run in progress, then
     * starts a new one with no callback.
     */
    private void autoFocus(){
        if(hasAutoFocus()) {
            mCam.cancelAutoFocus();
            mCam.autoFocus(null);
        }
    }

    @Override
	public void onResume() {
    	super.onResume();
    	// Camera.open() with no id opens the first back-facing camera. Each resume opens a new
    	// camera and adds a new preview, and onPause removes both.
    	mCam = Camera.open();
    	mCamPreview = new CameraPreview(getActivity(),mCam);
    	mMainLayout.addView(mCamPreview);
	}

	@Override
	public void onPause() {
		super.onPause();
        // カメラプレビュー解除
        if (mCamPreview != null) {
        	mMainLayout.removeView(mCamPreview);
        	mCamPreview = null;
        }
        // カメラリソースの解放
    	if (mCam != null) {
    		mCam.stopPreview();
    		mCam.release();
    		mCam = null;
    	}
	}

    
    private boolean hasAutoFocus() {
        return getActivity().getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// カメラリソースの解放
    	if (mCam != null) {
    		mCam.stopPreview();
    		mCam.release();
    		mCam = null;
    	}
    }

    public void shutter() {
    	// Presses are ignored while a capture is in progress.
    	if (shuttered == false) {
    		shuttered = true;
    		mShutterBtn.setImageResource(R.drawable.shutter_pressed);
    		String fmode = mCam.getParameters().getFocusMode();
            // オートフォーカス可能なモードではフォーカス後に撮影する
            if (!fmode.equals(Camera.Parameters.FOCUS_MODE_FIXED) &&
            		!fmode.equals(Camera.Parameters.FOCUS_MODE_INFINITY) &&
            		!fmode.equals(Camera.Parameters.FOCUS_MODE_EDOF)) {
                try {
                    mCam.autoFocus(mAutoFocusListener);
                    // Returning leaves the capture to mAutoFocusListener; if autoFocus throws,
                    // control falls through to an immediate capture.
                    return;
                }
                catch (Exception e){
                    Log.e("Debug","autoFocus Error");
                }
            }
            // Reached for the fixed, infinity and EDOF focus modes, or after an autofocus error,
            // and takes the picture without focusing.
            mCam.takePicture(null, null, null, mPicJpgListener);
    	}
    }

	public void startCreator(String path, boolean tmpfile){
    	Intent i = new Intent(getActivity(), CreatorActivity.class);
    	i.putExtra("TMPFILE", tmpfile);
    	i.putExtra("IMGPATH",path);
    	startActivity(i);
    }

	@Override
	public void onDestroy() {
		appCCloud.finish(); 
		super.onDestroy();
	}

	/**
	 * Adds a CustomSurfaceView for the image path to the main layout and shows the sub layout.
	 */
	void showCreator(String path) {
		CustomSurfaceView mView = new CustomSurfaceView(getActivity());
		mView.setPath(path);
		mMainLayout.addView(mView);
		mSubLayout.setVisibility(View.VISIBLE);
	}
	
	void hideCreator() {
		// removeAllViews also takes away the camera preview if it is attached.
		mMainLayout.removeAllViews();
		mSubLayout.setVisibility(View.INVISIBLE);
	}
	


    /**
     * 選択画像URI(content://から始まるURI)をファイルパスに変換
     * @param configContext
     * @param uri
     * @return
     */
    public static String getPath(Context configContext, Uri uri) {
		ContentResolver cr = configContext.getContentResolver();

		// The DATA column holds the file system path of a media store row.
		String[] colType = {MediaStore.Images.Media.DATA};
		Cursor cursor = cr.query(uri, colType, null, null, null);
		if (cursor == null) {
			cursor = cr.query(uri, colType, null, null, null);
	    }
		// No cursor, no row or no DATA column gives null.
		if (cursor == null) {
			return null;
		}
		String imgPath = null;
		int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		// moveToFirst is false on an empty cursor, so an empty result or a missing column leaves
		// imgPath null.
		if (cursor.moveToFirst() && index >= 0) {
			imgPath = cursor.getString(index);
		}
		cursor.close();

		return imgPath;
	}

    
	final static int	TAKE_PICTURE = 1;               // ギャラリ選択のインテント判定用

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {

	    super.onActivityResult( requestCode, resultCode, data );
	    // Cancelled picks and other request codes are ignored.
	    if( requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK ) {
	    		Uri imgUri = data.getData();
	    		String imgPath = getPath(getActivity(), imgUri);	// ギャラリから選択した画像のファイルパス取得
	    		// A URI that gives no path opens nothing.
	    		if (imgPath != null) {
			    startCreator(imgPath, false);
	    		}
	        }
	    }
    
    
}
