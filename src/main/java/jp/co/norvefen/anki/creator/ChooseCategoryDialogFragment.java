package jp.co.norvefen.anki.creator;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.norvefen.anki.R;
import jp.co.norvefen.anki.utils.MyAppConfig;

/**
 * Dialog that asks for a file name and a category folder under BASE_PATH. The host activity must
 * implement ChooseCategoryDialogListener.
 */
public class ChooseCategoryDialogFragment extends DialogFragment {
	public static final String MATCH_ALPHANUM = "^[a-zA-Z][a-zA-Z0-9]+$";
	public interface ChooseCategoryDialogListener {
    	public void onOK(String src, String name, String category);
    	public void onCancel();
    }
	
	ChooseCategoryDialogListener mListener;
	private TextView  mTextTips;
	private EditText  mEditName;
	private Button    mButtonOK;
	private Button    mButtonNG;
	private Spinner   mCategorySpinner;
	String mSrcPath;
	
	// The framework makes the dialog anew with this one when the screen turns; the path comes
	// back from the arguments.
	public ChooseCategoryDialogFragment(){
	}
	
	public ChooseCategoryDialogFragment(String path){
		mSrcPath = path;
		Bundle args = new Bundle();
		args.putString("path", path);
		setArguments(args);
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try {
            // A host that does not implement the listener fails here, at attach time, rather than
            // later at the first click.
            mListener = (ChooseCategoryDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("needs implement in Acitivity");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // レイアウトの指定
        View view = inflater.inflate(R.layout.save_dialog, container);
        mSrcPath = getArguments().getString("path");
        
        // tips
        mTextTips = (TextView) view.findViewById(R.id.textview_tips);
        // ファイル名 入力
        mEditName = (EditText)view.findViewById(R.id.edit_hostname);
        
        // プルダウンの生成
        mCategorySpinner = (Spinner)view.findViewById(R.id.spinner1);
        addItemSpinnerView(mCategorySpinner);
        
        // 元ファイル名をデフォルト表示
        File f = new File( mSrcPath);
	    String tmp = f.getName();
        // The source file name without ".jpg" is shown as the default, e.g. ".../cards/apple.jpg"
        // shows "apple".
        mEditName.setText(tmp.replaceAll("\\.jpg$", ""));
        
        // 入力ボックスにフォーカス当てる
        mEditName.requestFocus();
        // キーボードを表示する
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // OK/NGボタン
        mButtonNG = (Button) view.findViewById(R.id.btn_ng);
        mButtonNG.setOnClickListener(mClickListener);
        
        mButtonOK = (Button) view.findViewById(R.id.btn_ok);
        mButtonOK.setOnClickListener(mClickListener);
        
        // タイトル を設定
        getDialog().setTitle(getResources().getString(R.string.dialog_title));
        
        return view;
    }

    /**
     * クリックリスナー
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
     		switch(v.getId()){
			case R.id.btn_ok:
				String name = mEditName.getText().toString();
				// A null category means the file goes directly in BASE_PATH. Choosing "Home", or
				// failing to read the spinner, leaves it null.
				String category = null;
				try{
				  category  = mCategorySpinner.getSelectedItem().toString();
				  if(category.equals( "Home" ) ){
					  category = null;
				  }
			    }catch(Exception e){
				}
				
				// The order matters. An empty name, or one with a separator that would leave the
				// folder, is refused first. A name that resolves to the source path is accepted even
				// though that file exists. Any other name is accepted only if no file of that name is
				// in the chosen folder.
				if( name.isEmpty() || name.contains(File.separator)){
					mTextTips.setText(getResources().getString(R.string.dialog_msg_empty_filename));
				}else if( checkCurrent(name, category)){ //同じ名前はOK
					mListener.onOK(mSrcPath,name, category);
					dismiss();
				}else if( isNotDuplicated(name, category)){
					mListener.onOK(mSrcPath,name, category);
					dismiss();
				}else{ 	
					mTextTips.setText(getResources().getString(R.string.dialog_msg_same_filename));
				}
				break;
			case R.id.btn_ng:
				mListener.onCancel();
				dismiss();
				break;
     		}
      }
    };
    
    //spinnerのセット
    public void addItemSpinnerView( Spinner spinner){
    	File f = new File( MyAppConfig.BASE_PATH  );
    	
    	List<String> list = new ArrayList<String>();
    	// "Home" is always the first item and stands for BASE_PATH itself. It must match the
    	// string tested in onClick.
    	list.add("Home");
    	
    	File[] files = f.listFiles();
    	// On first use BASE_PATH is not there yet: only "Home".
    	if( files == null ){
    		files = new File[0];
    	}
    	for( File inFile : files ){
    		// Only direct subfolders become categories. Plain files are skipped.
    		if( inFile.isDirectory() ){
    			list.add( inFile.getName() );
    		}
    	}
    	
    	// Adapterを生成
        ArrayAdapter<String> adapter 
        = new ArrayAdapter<String>(getActivity(),
        		R.layout.spinner_item_text,
        		                                list);
        // spinner のレイアウトを設定
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinner.setAdapter(adapter);
    }
    
    /*
     *  同名ファイルが存在しないか？
     */
    public boolean isNotDuplicated( String name ){
    	File f = new File( MyAppConfig.BASE_PATH+ "/"+name +".jpg" );
   	    // Returns true when the name is free, meaning no such file exists.
   	    return !f.exists();
    }
    
    /*
     *  同名ファイルが存在しないか？
     */
    public boolean isNotDuplicated( String name, String category ){
    	File f;
    	if(category != null){
    		 f = new File( MyAppConfig.BASE_PATH + "/"+category +"/"+name +".jpg" );
    	}else{
    		 f = new File( MyAppConfig.BASE_PATH + "/"+name +".jpg" );
    	}
   	    return !f.exists();
    }
    
    /*
     *  元ファイルと同じパスか？
     */
    public boolean checkCurrent( String name,String category ){
    	String f_name;
    	if(category != null){
    		f_name = MyAppConfig.BASE_PATH + "/"+category +"/"+name +".jpg" ;
    	}else{
    		f_name = MyAppConfig.BASE_PATH + "/"+name +".jpg" ;
    	}
    	// This is an exact string comparison. For name "a" and category "x", the path compared is
    	// BASE_PATH + "/x/a.jpg".
    	return mSrcPath.equals(f_name);
    }
}
