/*
 * Shows an image file on a SurfaceView and lets the caller rotate it in 90-degree steps for
 * registration. surfaceCreated decodes the file once and records the view's size at that time.
 * setAngle re-rotates from the untouched original bitmap, refits the view inside that recorded
 * size and redraws. Callers read back the angle, the current bitmap and whether any rotation
 * happened. setPath must be called before the surface is first created.
 */
package jp.co.norvefen.anki.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class RegistSurfaceView extends SurfaceView implements SurfaceHolder.Callback{
    private Context mContext;
    private Bitmap mBitmap;
    private Bitmap mBaseBitmap;
    private int mAngle = 0;
    private String mPath;
    private boolean mEditFlg = false;

    // 画面サイズ
    private int mScreenWidth;
    private int mScreenHeight;


    public RegistSurfaceView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context c) {
        // Context を覚えておく
        mContext = c;
        setFocusable(true);
        getHolder().addCallback(this);
        setWillNotDraw(false);
    }

    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stretches the displayed bitmap to the surface size, so getBitmap afterwards returns this
        // scaled copy rather than the decoded size.
        mBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, false);
    }

    private void setImageSize() {

        // 画像サイズ
        int imageWidth = mBitmap.getWidth();
        int imageHeight = mBitmap.getHeight();
        float imageProportion = (float) imageWidth / imageHeight;

        // 画面サイズ
        int screenWidth = mScreenWidth;
        int screenHeight = mScreenHeight;
        float screenProportion = (float) screenWidth / screenHeight;

        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        // Example: a 3000x4000 image (0.75) on a 1080x1920 area (0.56) is wider, so it becomes
        // 1080x1440.
        if (imageProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) (screenWidth / imageProportion);
        } else {
            lp.width = (int) (imageProportion * screenHeight);
            lp.height = screenHeight;
        }
        setLayoutParams(lp);
    }

    /**
     * Every call rotates mBaseBitmap rather than the current bitmap, so repeated turns are not
     * applied on top of each other.
     */
    public void setAngle(int angle){
        mEditFlg = true;
        mAngle = angle;
        // A single subtraction is enough for 90-degree steps. Example: 270 plus 90 becomes 360 and
        // wraps to 0.
        if(360 <= mAngle){
            mAngle -= 360;
        }


        Matrix mtx = new Matrix();
        mtx.setRotate(mAngle);
        mBitmap = Bitmap.createBitmap(mBaseBitmap, 0, 0, mBaseBitmap.getWidth(), mBaseBitmap.getHeight(), mtx, true);
        setImageSize();
        invalidate();
    }

    public int getAngle(){
        return mAngle;
    }

    public void setRightRotation(){
        setAngle(mAngle+90);
    }

    public Bitmap getBitmap(){
        return mBitmap;
    }

    /**
     * True once setAngle has run at least once, including a turn that wraps back to 0 degrees.
     */
    public boolean getEditFlg(){
        return mEditFlg;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface made again (the screen comes back) keeps the image, its turn and its fit.
        if (mBaseBitmap != null) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        mBaseBitmap = BitmapFactory.decodeFile(mPath, options);
        mBitmap = mBaseBitmap;

        mScreenWidth = getWidth();
        mScreenHeight = getHeight();
        setImageSize();
    }



    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 実際の描画処理は別メソッドにして隠ぺい
        DoDraw(canvas);
    }

    /**
     * 再描画
     */
    public void updateMask(){
        invalidate();
    }

    private void DoDraw(Canvas canvas) {
        //ビットマップ描画
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }
}
