/*
 * Renames a category, which is a folder under MyAppConfig.BASE_PATH. The current name comes in
 * through the arguments bundle and fills the edit box. OK checks the new name, renames the folder
 * and tells the host Activity through ChangeCategorynameDialogListener before closing. onAttach
 * requires the Activity to implement that listener.
 */
package jp.co.norvefen.anki.anki;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import jp.co.norvefen.anki.R;
import jp.co.norvefen.anki.utils.MyAppConfig;

public class ChangeCategorynameDialogFragment extends DialogFragment {

	/**
	 * Matches a letter followed by one or more letters or digits, so at least two characters. For
	 * example, "a1" matches, while "1a" and "a" do not.
	 */
	final public static String MATCH_ALPHANUM = "^[a-zA-Z][a-zA-Z0-9]+$";		// 先頭が英字の半角英数字

	private TextView mTextTips = null;
	private EditText mEditName= null;

	private Button mButtonNG =null;
	private Button mButtonOK =null;
	ChangeCategorynameDialogListener mListener=null;

	/**
	 * Name of the folder being renamed; it is reloaded from the arguments in onCreateView.
	 */
	String mCategoryName="";


	// The framework makes the dialog anew with this one when the screen turns; the name comes
	// back from the arguments.
	public ChangeCategorynameDialogFragment() {
	}

	// コンストラクタ
	public ChangeCategorynameDialogFragment(final String categoryName) {
		mCategoryName=categoryName;
		final Bundle args = new Bundle();
		args.putString("categoryName", categoryName);
		setArguments(args);
	}

	public interface ChangeCategorynameDialogListener {
		void onChgCategorynameOK();
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		// Checking when the dialog attaches ensures mListener is set before any button can be
		// pressed.
		if (!(activity instanceof ChangeCategorynameDialogListener)) {
			throw new ClassCastException("needs implement in Acitivity");
		}
		mListener = (ChangeCategorynameDialogListener) activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState){

		// xml使用場合
		final View view=inflater.inflate(R.layout.chg_categoryname_dialog,container);
		// Reading the name back from the arguments means a re-created dialog still shows the right
		// folder and compares against it.
		mCategoryName = getArguments().getString("categoryName");

		mTextTips = (TextView) view.findViewById(R.id.textview_tips);

		// カテゴリ名
		mEditName = (EditText) view.findViewById(R.id.edit_hostname);
		mEditName.setText(mCategoryName);
		// フォーカスを設定する
		mEditName.requestFocus();
		// Asks the dialog window to show the keyboard straight away, with focus already in the
		// name field.
		getDialog().getWindow()
			.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


		mButtonNG = (Button) view.findViewById(R.id.btn_ng);
		mButtonNG.setOnClickListener(mClickListener);

		mButtonOK = (Button) view.findViewById(R.id.btn_ok);
		mButtonOK.setOnClickListener(mClickListener);

		final String title = getActivity().getResources().
				getString(R.string.dialog_change_categoryname);
		getDialog().setTitle(title);

		return view;
	}

    View.OnClickListener mClickListener = new View.OnClickListener(){

		@Override
		public void onClick(final View v) {
			switch(v.getId())
			{
				case R.id.btn_ok:
				{
					// The text is taken exactly as typed, without trimming, so " Words" differs
					// from "Words".
					final String newName=mEditName.getText().toString();
					// Checks run in order: unchanged name, empty name (or one with a separator, which
					// would leave BASE_PATH), then an existing folder. An unchanged name just closes
					// the dialog.
					if(mCategoryName.equals(newName)){
						dismiss();
					}else if (newName.isEmpty() || newName.contains(File.separator)) {
						mTextTips.setText(getResources().getString(R.string.dialog_msg_empty_category));
					}else if(isNotDuplicated(newName)){
						File oldFile = new File( MyAppConfig.BASE_PATH + "/" + mCategoryName );
						File newFile = new File( MyAppConfig.BASE_PATH + "/" + newName );
						// Moves the category folder under BASE_PATH. The listener is told only
						// when renameTo succeeds; else the dialog stays.
						if (oldFile.renameTo(newFile)) {
							mListener.onChgCategorynameOK();
							dismiss();
						}
					} else {
						// Reached when a folder with the new name already exists.
						mTextTips.setText(getResources().getString(R.string.dialog_msg_same_category));
					}
				}
				break;
				case R.id.btn_ng:
				{
					dismiss();
				}
				break;
				default:
					break;
			}
		}
    };

    // 同名のカテゴリが存在しなければtrue
    public boolean isNotDuplicated(final String categoryName) {
    	// Tests only whether the path exists, so a plain file with that name also counts as taken.
    	// For example, "Verbs" checks BASE_PATH/Verbs.
    	final File file = new File(MyAppConfig.BASE_PATH + "/" + categoryName);
		return !file.exists();
	}

    public boolean isNotDuplicated(final String fileName,final String categoryName) {
		// Returns true when no categoryName/fileName.jpg exists. In this overload categoryName is
		// used directly as a directory path and is not joined to BASE_PATH.
		final File file = new File(categoryName +"/"+ fileName + ".jpg");
		return !file.exists();
	}
}
