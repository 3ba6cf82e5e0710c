/*
 * A SurfaceView that shows a camera's live preview. The holder callbacks drive it: surfaceCreated
 * attaches the camera to the surface, sets the display rotation and starts the preview.
 * surfaceChanged stops the preview, sets the rotation again, chooses the picture and preview
 * sizes, sets white balance to auto and restarts. The camera is opened and released by its owner,
 * CameraFragment, except in switcher, which releases it and opens the other of camera ids 0 and 1
 * on the same surface.
 */
package jp.co.norvefen.anki.creator;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.EventListener;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCam;
    private Context mContext;
    /**
     * Toggled between 0 and 1 by switcher.
     */
    int currentCameraId = 0;
    /**
     * Set in surfaceCreated, and reused by switcher to attach the newly opened camera.
     */
    SurfaceHolder mHolder = null;
    
    public interface CameraListenerInterface extends EventListener {
        public abstract void onPreviewFrame(byte[] data, int width, int height);
    }
    
    private CameraListenerInterface listener = null;
    
    public CameraPreview(Context context,Camera cam) {
        super(context);
        mContext = context;
        mCam = cam;
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // Older Android versions need the push-buffers type for a camera preview surface; newer
        // versions ignore this setting.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    
    /**
     * Releases the current camera before opening the other id, since the Camera API allows only
     * one open camera per process.
     */
    public void switcher(){
        mCam.stopPreview();
        mCam.release();
        if(currentCameraId == 0) {
            currentCameraId = 1;
        } else {
            currentCameraId = 0;
        }
       mCam = Camera.open(currentCameraId);
       try {
            mCam.setPreviewDisplay(mHolder);
       } catch (IOException e) {
           e.printStackTrace();
       }
       mCam.startPreview();
    }
    
    private boolean isPortrait() {
        // 縦向きが指定されている場合に、縦向きと判断する
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mHolder = holder;
            mCam.setPreviewDisplay(holder);

            boolean portrait = isPortrait();
            if (portrait) {
                // In portrait, the preview is turned 90 degrees so that it appears upright on the
                // screen.
                mCam.setDisplayOrientation(90);
            } else {
                mCam.setDisplayOrientation(0);
            }
            
            mCam.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void setListener(CameraListenerInterface listener) {
        this.listener = listener;
    }
    
    /**
     * The camera is stopped and released by the owning fragment, not here.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
    
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // The preview is stopped before the parameters change, and started again at the end.
        mCam.stopPreview();
        boolean portrait = isPortrait();
        if (portrait) {
            mCam.setDisplayOrientation(90);
        } else {
            mCam.setDisplayOrientation(0);
        }
        
        // 対応サイズのうち、長辺がMAXSIZE以下で最初に見つかったサイズを使う
        Camera.Parameters params = mCam.getParameters();
        List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
        List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
        
        // プレビューサイズ・静止画像サイズを設定する
        if (supportedPictureSizes != null && supportedPreviewSizes != null
        		&& supportedPictureSizes.size() > 0 && supportedPreviewSizes.size() > 0) {
        	// The first entries are the fallback when no size fits within MAXSIZE.
        	Camera.Size pictureSize = supportedPictureSizes.get(0);
        	Camera.Size previewSize = supportedPreviewSizes.get(0);
        	
        	int MAXSIZE=1280;	//画像のサイズの最大

    		if (MAXSIZE > 0) {
    			for (Camera.Size s : supportedPictureSizes) {
    				// The first size whose long side is 1280 or less wins, not the largest one;
    				// for example, from 1920x1080, 1280x720, 640x480 the choice is 1280x720.
    				if (MAXSIZE >= Math.max(s.width, s.height)) {
    					pictureSize = s;
    					break;
    				}
    			}
    		}
    		if (MAXSIZE > 0) {
    			for (Camera.Size s : supportedPreviewSizes) {
    				if (MAXSIZE >= Math.max(s.width, s.height)) {
    					previewSize = s;
    					break;
    				}
    			}
    		}
    		
       		// The sizes are applied only when both lists are non-empty; otherwise the camera's
       		// current sizes stay.
       		params.setPictureSize(pictureSize.width, pictureSize.height);
       		params.setPreviewSize(previewSize.width, previewSize.height);
        }

        // ホワイトバランスは自動設定とする
        params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        
        mCam.setParameters(params);
        
        try {
            // The surface is attached again before the restart, since this callback can come with
            // a new format or size.
            mCam.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCam.startPreview();
    }
    
    

    
}
