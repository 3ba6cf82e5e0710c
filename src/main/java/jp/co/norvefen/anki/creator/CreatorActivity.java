/*
 * Hosts the flow that captures or opens one image and saves it under BASE_PATH. On a fresh start
 * it shows a CameraFragment when the intent has no IMGPATH extra, and otherwise a CreatorFragment
 * built from the intent extras. When that fragment reports a save, this activity opens the
 * category dialog. The dialog's OK callback either moves or copies the source file, or writes the
 * edited bitmap as JPEG, and then finishes the activity. onOK reads mFragment's edit flag, so
 * mFragment must be set by the time the dialog's OK arrives.
 */
package jp.co.norvefen.anki.creator;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.norvefen.anki.MyApplication;
import jp.co.norvefen.anki.R;
import jp.co.norvefen.anki.utils.MyAppConfig;

import libs.hrmlib.util.FileOperation;

public class CreatorActivity extends FragmentActivity implements CreatorFragment.OnCreatorFragmentListener,ChooseCategoryDialogFragment.ChooseCategoryDialogListener{

	CreatorFragment mFragment = null;
	
	FragmentTransaction mFragmentTransaction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// requestWindowFeature has to run before setContentView, which is why it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main_activity);
		
		// スクリーンの向きを設定に合わせる
		if(getRequestedOrientation() != MyApplication.getDirect(this)){
			// The orientation is only requested when it differs from the current request, so an
			// orientation that is already in place is not asked for again.
			setRequestedOrientation(MyApplication.getDirect(this));
		}
		
		// The first fragment is only added on a fresh start. On recreation, the fragment manager
		// restores it, and mFragment is found again by its tag.
		if(savedInstanceState == null){
			String path = getIntent().getStringExtra("IMGPATH");
			
			mFragmentTransaction = getSupportFragmentManager().beginTransaction();
			
            if(path == null ){
                CameraFragment fragment = new CameraFragment();
                // In this branch mFragment stays null, because only the CreatorFragment branch
                // assigns it.
                mFragmentTransaction.replace(R.id.fragment, fragment, "camerafragment");
                mFragmentTransaction.commit();
            }else{
    			mFragment = new CreatorFragment();
    			// Passing all extras lets the fragment read both IMGPATH and TMPFILE from its
    			// arguments.
    			mFragment.setArguments(getIntent().getExtras());
    			mFragmentTransaction.replace(R.id.fragment, mFragment, "creatorfragment");
    			mFragmentTransaction.commit();
            }			
		}else{
			mFragment = (CreatorFragment) getSupportFragmentManager().findFragmentByTag("creatorfragment");
		}
	}

	public void replaceFragment(int type){
	}

	@Override
	public void onOK(String path) {
		// ダイアログ表示
		showChooseCategoryDialog(path);
	}
	
	@Override
	public void onCancel() {
		keybord_off();
	}



	/**
	 * 保存ダイアログを表示する
	 * 
	 * @return なし
	 */
	private void showChooseCategoryDialog(String path) {
		FragmentManager fm = getSupportFragmentManager();
		// The constructor stores the path in the dialog's arguments, so the dialog still has the
		// path after it is recreated.
		ChooseCategoryDialogFragment dialog = new ChooseCategoryDialogFragment(path);
		dialog.show(fm, "welcome");
	}
	
    /**
     * OKボタンクリック通知イベント取得
     */
	@Override
	public void onOK(String src, String name, String category) {

		keybord_off();
		
		// An unedited image is moved or copied as a file. An edited one is re-encoded from the
		// fragment's bitmap instead.
		if( !mFragment.getEditFlg()){
            save( src,name,category );
		}else if( !saveBitmap(src,name,category ) ){
			// Not written: the screen stays, so that the edited image can be saved again.
			return;
		}
		
		finish();
	}
	
	public void save( String src, String name, String category  ){
		String filename = name +".jpg";
		
		File baseDirectory = new File( MyAppConfig.BASE_PATH);
		// mkdirs creates BASE_PATH when it is missing. Category folders are not created here; the
		// dialog only offers directories that already exist.
		baseDirectory.mkdirs();
		
		String dst;
		if( category != null ){
			dst = MyAppConfig.BASE_PATH +"/"+category+"/"+ filename;
        }else{
		    dst = MyAppConfig.BASE_PATH+"/"+ filename;
        }
		
		// TMPFILE defaults to true when absent, so the source is moved unless the intent
		// explicitly passes false, in which case it is copied and the original stays.
		if(getIntent().getBooleanExtra("TMPFILE",true)){
			FileOperation.movefile(src,dst, false);
		}else{
			FileOperation.copyfile(src, dst );
		}
	}
	
	public boolean saveBitmap( String src, String name, String category  ){
		String filename = name +".jpg";
		
		File baseDirectory = new File( MyAppConfig.BASE_PATH);
		baseDirectory.mkdirs();
		
		String dst;
		if( category != null ){
			// The destination is relative to baseDirectory: category "Fruit" with name "apple"
			// resolves to BASE_PATH/Fruit/apple.jpg.
			dst = category+"/"+ filename;
        }else{
		    dst = filename;
        }
		try{
	 		File f = new File(baseDirectory, dst);
	 		FileOutputStream fos = new FileOutputStream(f);
	 		// Encodes at JPEG quality 100. The method returns compress's own result, and any
	 		// exception gives false, so the caller keeps the screen open.
	 		boolean written = mFragment.getEditBitmap().compress( Bitmap.CompressFormat.JPEG,100, fos);			
	 		fos.close();
	 		return written;
		}catch (Exception e) {
			return false;
         }
	}
	
	/**
	 * キーボードを非表示にする
	 */
	private void keybord_off() {
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.fragment);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		// The fragment container's window token identifies the window whose soft keyboard is
		// hidden.
		imm.hideSoftInputFromWindow(mainLayout.getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);	
	}


}
