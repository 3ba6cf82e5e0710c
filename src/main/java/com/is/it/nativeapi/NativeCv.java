/*
 * Declares the Java side of a JNI bridge to a native image-processing library. The static block
 * loads the "cvcall" library and runs nativeClassInit once when the class loads, and every
 * constructor call runs nativeConstruct. The detection methods hand image sizes and bytes to
 * native code and get back rectangles or an int.
 */
package com.is.it.nativeapi;

import android.graphics.Rect;

import java.util.ArrayList;

public class NativeCv {

	//// Native OpenCV
	//クラス初期化
	public native static void nativeClassInit();
	//コンストラクタ
	public native void nativeConstruct();
	//デストラクタ
	public native  void nativeFinish();
	//初期化
	public native  void nativeInit();
	//切り出し画像指定(Mat使用)
	public native ArrayList<Rect> MarkerDetected(String str, int type);
	//切り出し画像指定(Mat使用1) 
	public native int cvCall(int type, int width, int height, byte []data, int[] pic);
	//切り出し画像指定(Mat使用2) 
	public native ArrayList<Rect> Circle(int width, int height, byte []data, int[] pic);
	//切り出し画像指定(Mat使用3) 
	public native ArrayList<Rect> FaceAndEyes(int width, int height, byte []data, int[] pic);

    // load
	static {
		// The library must be loaded before nativeClassInit runs, because a native method called
		// before its library is loaded throws UnsatisfiedLinkError.
		System.loadLibrary("cvcall");
		nativeClassInit();
	}

	public NativeCv() {
		nativeConstruct();
	}
	
	//////////////////////////////////////////////////////////////
	// メンバ変数
	private int mNativeData;		//ネイティブ側で使用するデータ

}
