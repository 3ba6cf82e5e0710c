/*
 * Draws a photo from a file path onto a SurfaceView and blacks out the rectangles that
 * NativeCv.MarkerDetected reports for the colors enabled in shared preferences. surfaceCreated
 * decodes the file and detects the markers, and surfaceChanged scales the bitmap to the surface
 * and records the ratio between image and view coordinates. onDraw paints the bitmap and then the
 * black boxes. When a mask is set through updateMask, the parts of the picture outside the mask
 * are painted back over them, so boxes stay hidden only inside the mask. setPath must be called
 * before the surface is created.
 */
package jp.co.norvefen.anki.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.is.it.nativeapi.NativeCv;

import java.util.ArrayList;

public class CustomSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    Context mContext;
    Bitmap mBitmap;
    Bitmap mBaseBitmap;
    ArrayList<Rect> mRects;
    ArrayList<Rect> mMaskRects;
    Rect mMaskRect = null;
    NativeCv opencvApi;
    /**
     * Image-to-view ratios: the horizontal one is the original width divided by the surface width.
     * Marker rectangles come in original-image pixels and are divided by these ratios before
     * drawing.
     */
    float dx;
    float dy;
    String mPath;

    public CustomSurfaceView(Context context) {
        super(context);

        init(context);
    }

    public CustomSurfaceView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    public CustomSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context c) {
        // Context を覚えておく
        mContext = c;
        setFocusable(true);
        getHolder().addCallback(this);
        setWillNotDraw(false);

        opencvApi = new NativeCv();

    }

    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        int tmp_height = mBaseBitmap.getHeight();
        int tmp_width = mBaseBitmap.getWidth();
        mBitmap = Bitmap.createScaledBitmap(mBaseBitmap, width, height, false);
        //座標補正用比率
        dx = (float) tmp_width / width;
        dy = (float) tmp_height / height;
    }

    /**
     * Resizes the view to fit the image inside the current view size while keeping its aspect
     * ratio.
     */
    private void setImageSize() {

        // 画像サイズ
        int imageWidth = mBaseBitmap.getWidth();
        int imageHeight = mBaseBitmap.getHeight();
        float imageProportion = (float) imageWidth / imageHeight;

        // 画面サイズ
        int screenWidth = getWidth();
        int screenHeight = getHeight();
        float screenProportion = (float) screenWidth / screenHeight;

        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        // Example: a 4000x3000 image (1.33) on a 1080x1920 view (0.56) is the wider case, giving
        // 1080x810.
        if (imageProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) (screenWidth / imageProportion);
        } else {
            lp.width = (int) (imageProportion * screenHeight);
            lp.height = screenHeight;
        }
        setLayoutParams(lp);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        mBaseBitmap = BitmapFactory.decodeFile(mPath, options);

        SharedPreferences mSharedPreferences;
        mSharedPreferences= PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean yellow = mSharedPreferences.getBoolean("YELLOW", true);
        boolean blue = mSharedPreferences.getBoolean("BLUE", true);
        boolean red = mSharedPreferences.getBoolean("RED", true);
        boolean green = mSharedPreferences.getBoolean("GREEN", true);
        // Each enabled color ORs in its own hex constant, so yellow plus blue gives 0x011. All
        // four default to on when the preference was never saved.
        int type = 0x000;
        if(yellow){
            type |= 0x001;
        }
        if(blue){
            type |= 0x010;
        }
        if(red){
            type |= 0x100;
        }
        if(green){
            type |= 0x1000;
        }
        mRects = opencvApi.MarkerDetected(mPath, type);
        setImageSize();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void detectColor() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 実際の描画処理は別メソッドにして隠ぺい
        DoDraw(canvas);
    }

    /**
     * マスク位置を更新して再描画
     *
     * @param rect We update rectangle
     */
    public void updateMask(Rect rect) {
        if (mMaskRect == null) {
            mMaskRect = new Rect();
        }
        mMaskRect = rect;
        invalidate();
    }

    private void DoDraw(Canvas canvas) {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();

        canvas.drawBitmap(mBitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setColor(Color.argb(0xff, 0x0, 0x0, 0x0));
        for (Rect rect : mRects) {
            // Converts each marker from image pixels to surface pixels using the ratios set in
            // surfaceChanged.
            Rect r = new Rect((int)(rect.left/dx),(int)( rect.top/dy), (int)(rect.right/dx), (int)(rect.bottom/dy));
            canvas.drawRect(r, paint);
        }


        // The mask is in parent coordinates, so the view's own x and y are subtracted. Example: a
        // view at y 100 with a mask top of 300 repaints rows 0 to 200 above the mask.
        if (mMaskRect != null) {
            //マスク部分以外ビットマップ描画

            Rect rTop = new Rect(0, 0, w, mMaskRect.top - (int) getY());
            canvas.drawBitmap(mBitmap, rTop, rTop, null);

            Rect rLeft = new Rect(0, 0, mMaskRect.left - (int) getX(), h);
            canvas.drawBitmap(mBitmap, rLeft, rLeft, null);

            Rect rRight = new Rect(mMaskRect.right - (int) getX(), 0, w, h);
            canvas.drawBitmap(mBitmap, rRight, rRight, null);

            Rect rBottom = new Rect(0, mMaskRect.bottom - (int) getY(), w, h);
            canvas.drawBitmap(mBitmap, rBottom, rBottom, null);

        }

    }
}
