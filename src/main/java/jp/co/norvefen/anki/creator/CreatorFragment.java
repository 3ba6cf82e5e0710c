/*
 * Shows one image for editing and reports the user's choice to the host activity through
 * OnCreatorFragmentListener. With an IMGPATH argument it shows that file at once in a
 * RegistSurfaceView. Without one, on first creation it asks whether to pick from the gallery or
 * take a camera shot, and shows the result in onActivityResult. For a camera shot a MediaStore
 * entry is inserted first, and its URI is kept in the activity's preferences under "saveURI", so
 * the result can be found, or the empty entry deleted on cancel, after a recreation. Save passes
 * mPath to the listener; retry and Back delete the file when TMPFILE was set, call onCancel and
 * finish the activity.
 */
package jp.co.norvefen.anki.creator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.norvefen.anki.R;
import jp.co.norvefen.anki.utils.RegistSurfaceView;

import libs.hrmlib.util.FileOperation;

public class CreatorFragment extends Fragment {

	ContentResolver cr;
	/**
	 * Both the gallery and the camera requests use this code, so onActivityResult handles the two
	 * the same way.
	 */
	static final int TAKE_PICTURE = 1;
	
	// カメラ系
	Uri mSaveUri;
	
	private final String SAVE_URI = "saveURI";
	private SharedPreferences sp;

	public interface OnCreatorFragmentListener {
    	public void onOK(String path );
    	public void onCancel();
	}
	
	/**
	 * When true, the image file at mPath is deleted on retry or Back, before the activity
	 * finishes.
	 */
	private boolean       isTmpFile = false;
	
	/////////////////////////////////////////////////////
	// レイアウト
	/////////////////////////////////////////////////////
	private RegistSurfaceView mRegView = null;
	private Button           mBtnRetry;
	private Button           mBtnSave;
	private Button           mBtnRotation;
	private LinearLayout     mMainLayout;
	private LinearLayout     mSubLayout;

	OnCreatorFragmentListener mListener;
	
	// imgPath
	private String mPath;
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try {
            mListener = (OnCreatorFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("needs implement in Acitivity");
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		String path = getArguments().getString("IMGPATH");
		// getBoolean gives false when TMPFILE is absent, so in that case this fragment never
		// deletes the file. The activity's own TMPFILE default is true.
		isTmpFile = getArguments().getBoolean("TMPFILE");
		View rootView = inflater.inflate(
				R.layout.creatorfragment, container, false);

		
		initButton(rootView);
		initKey( rootView );
		
		mMainLayout = (LinearLayout)rootView.findViewById(R.id.main_layout);
		mSubLayout  = (LinearLayout)rootView.findViewById(R.id.sub_layout);

		// 初回は画像を取得する。作り直しでは取得中の結果を待つ
		if( path == null ){
		  // On recreation the chooser is not shown again, because the pending result still arrives
		  // through onActivityResult.
		  if( savedInstanceState == null ){
		    setPhoto();
		  }
		}else{
		  showCreator( path );
		}
		
		return rootView;
	}

	/////////////////////////////////////////////////////////////
	// キー処理
	/////////////////////////////////////////////////////////////
    private void initKey( View v ){
		// キーのリスナー
		v.setFocusableInTouchMode(true);
		// The root view was made focusable in touch mode just above, so that it can receive key
		// events.
		v.setOnKeyListener(new View.OnKeyListener() {
			@Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				
				if(keyCode == KeyEvent.KEYCODE_BACK){

		    		if( isTmpFile ){
					   // ファイル削除
					   FileOperation.deletefile(mPath);
    		        }
                    mListener.onCancel();
                    // This ends the whole host activity, not just the fragment.
                    finish();
                    ret = true;
				}
				// Returning true consumes Back; any other key is passed on.
				return ret;
	        }
		});
    }
    
	@Override
	public void onDestroy(){
		super.onDestroy();
		//ToDo 終了時の処理を作成（ロングの場合）
	}
	
    /*
     *  ボタン処理 の初期化を行う。
     */
    private void initButton( View v  ){
    	mBtnRetry   = (Button)v.findViewById(R.id.btn_retry);
    	mBtnSave    = (Button)v.findViewById(R.id.btn_save);
    	mBtnRotation= (Button)v.findViewById(R.id.btn_rotation);
    	
    	mBtnRetry.setOnClickListener(mOnClickListener);
    	mBtnSave.setOnClickListener(mOnClickListener);
    	mBtnRotation.setOnClickListener(mOnClickListener);
    }
    
	/*
	 * ボタンのクリック処理
	 */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	switch(v.getId()){
			case R.id.btn_retry:
				if( isTmpFile ){
    		       FileOperation.deletefile(mPath);
    		    }
                mListener.onCancel();
                finish();

                break;
			case R.id.btn_save:
				// Nothing is written here. The activity opens the category dialog with this path
				// and does the saving.
				mListener.onOK(mPath);
				break;
			case R.id.btn_rotation:
				mRegView.setRightRotation();
				break;
			}
        }
     };
	
	
	private void finish()
    {
    	getActivity().finish();
	}
	
	void showCreator( String path ){
		mRegView = new RegistSurfaceView( getActivity() );
		// mRegView is only created here, so getEditBitmap and getEditFlg need showCreator to have
		// run first.
		mRegView.setPath(path);
		mMainLayout.addView(mRegView);
		mSubLayout.setVisibility(View.VISIBLE);
		
		// mPath is the file that retry, Back and save act on.
		mPath = path;
	}
	
	void hideCreator(){
		mMainLayout.removeAllViews();
		
		mSubLayout.setVisibility(View.INVISIBLE);
	}
	
	//////////////////////////////////////////////////
	// 画像取得
	//////////////////////////////////////////////////
	
    
	private void setPhoto(){
		cr = getActivity().getContentResolver();

    	String[] str_items = { "garelly", "camera" };
    	new AlertDialog.Builder(getActivity())
		.setIcon(android.R.drawable.ic_menu_more)
		.setTitle("画像取得")
		.setItems(str_items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Index 0 is the gallery item; any other index takes the camera path.
					if (which == 0) {
						Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
						gallery.setType("image/*");
						startActivityForResult(
								Intent.createChooser(gallery, "Select picture"),
								TAKE_PICTURE);
					} else {
						// writeして取得
						String filename = "CIGAR" + System.currentTimeMillis()
								+ ".jpg";

						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, filename);
						values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

						// The entry is inserted first so the camera has a target URI to pass
						// through EXTRA_OUTPUT. With EXTRA_OUTPUT, a camera app may return no data
						// URI, which is why the URI is also stored.
						mSaveUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);

						if( sp == null ){
						 sp =  getActivity().getPreferences(Context.MODE_PRIVATE);
						}
						SharedPreferences.Editor editor = sp.edit();
						editor.putString(SAVE_URI, mSaveUri.toString());
						// commit writes synchronously, so the URI is stored before the camera
						// starts.
						editor.commit();
						
						Intent cameraIntent = new Intent();

						cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mSaveUri);

						startActivityForResult(cameraIntent, TAKE_PICTURE);
					}
				}
			})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			// Dismissing the chooser without a choice ends the activity.
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		})
		.show();
    	
	}
	
	/**
	 * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
	 * row.
	 */
	public static String getPath( Context context , Uri uri){
		ContentResolver contentResolver = context.getContentResolver();
		
		String[] columns = {MediaStore.Images.Media.DATA};
		
		//指定したuriが存在するか
		Cursor cursor = contentResolver.query(uri, columns, null, null, null);
		
		if(cursor == null) {
	        // The identical query is tried once more if the first one gives no cursor.
	        cursor = contentResolver.query(uri, columns, null, null, null);
		}
		// No cursor, no row or no DATA column gives null.
		if(cursor == null) {
			return null;
		}
	
		String filePath = null;
		int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		// moveToFirst is false for an empty cursor, and index is -1 when the DATA column is
		// missing; either case leaves filePath null.
		if(cursor.moveToFirst() && index >= 0) {
			filePath = cursor.getString(index);
		}
		cursor.close();
		
		return filePath;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// sp is otherwise only set in setPhoto, which a recreated fragment does not run, so it is
		// loaded here as well.
		if( sp == null ){
			 sp =  getActivity().getPreferences(Context.MODE_PRIVATE);
			}

		if(requestCode == TAKE_PICTURE){
			if (resultCode == Activity.RESULT_OK){
				/////////////////////////////////////////////////////////////////////////
				// uriで来る場合はこちらを使う】
				/////////////////////////////////////////////////////////////////////////
				//ToDo URIの場合の条件をきちんと作りたい
			    Uri resultUri; 
			    // A gallery pick returns its URI in data. A camera shot may not, so the URI stored
			    // before the camera started is used instead.
			    if ((data != null) && (data.getData() != null)) {
			    	resultUri = data.getData();
			    }else{
			    	resultUri = Uri.parse(sp.getString(SAVE_URI, ""));
			    }
			    String path = getPath(getActivity(),resultUri);
			    // The shot is taken: a later cancel must not delete it.
			    sp.edit().remove(SAVE_URI).commit();
			    if( path == null ){
			    	finish();
			    	return;
			    }
			    showCreator(path);
			}else if (resultCode == Activity.RESULT_CANCELED) {
				//例えば、カメラを起動して何も写さずに戻ってきた場合に、前処理つまり空のデータのインサートで変なデータ入ってる場合がある
				Uri tmpUri = Uri.parse(sp.getString(SAVE_URI, ""));
				
				if(tmpUri != null){
					ContentResolver contentResolver = this.getActivity().getContentResolver();
					try {
					  // A failed delete is only logged; the key is still removed and the activity
					  // still finishes.
					  contentResolver.delete(tmpUri, null, null);
					} catch (Exception e) {
							e.printStackTrace();
					}
					sp.edit().remove(SAVE_URI).commit();
				}
				finish();
			}
		}

	}
	
	///////////////////////////////////
	// 画像処理
	///////////////////////////////////
	public Bitmap getEditBitmap(){
		// Both accessors read mRegView, which exists only after showCreator.
		return mRegView.getBitmap();
	}
	
	public boolean getEditFlg(){
		return mRegView.getEditFlg();
	}
}
