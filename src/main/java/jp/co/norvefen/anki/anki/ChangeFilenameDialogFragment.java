/*
 * A dialog that renames a captured image within its own directory. The source path is passed to
 * the constructor and is also put in the arguments, and onCreateView reads it back from there and
 * prefills the name field. When OK is pressed, the name is checked, and if no .jpg of that name
 * exists in the same directory, the file is moved and the host activity is told through its
 * listener. The host activity must implement ChangeFilenameDialogListener, or onAttach throws.
 */
package jp.co.norvefen.anki.anki;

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

import jp.co.norvefen.anki.MyApplication;
import jp.co.norvefen.anki.R;
import jp.co.norvefen.anki.utils.MyAppConfig;

import libs.hrmlib.util.FileOperation;

/**
 * 撮影画像のファイル名を修正する
 */
public class ChangeFilenameDialogFragment extends DialogFragment {
	public static final String MATCH_ALPHANUM = "^[a-zA-Z][a-zA-Z0-9]+$"; // 英数字が混じってもOK、記号（アンダーバーなど）不可
	private TextView		mTextTips;
	private EditText 		mEditName;
	private Button			mButtonNG;
	private Button			mButtonOK;

	/**
	 * ダイアログに対するアクションのコールバック
	 */
	public interface ChangeFilenameDialogListener {
		public void onChgFilenameOK();
		public void onChgFilenameCancel();
	}

	/**
	 * Set in onAttach, which the framework runs before the view exists, so the click handler can
	 * call it without a null check.
	 */
	ChangeFilenameDialogListener mListener;

	String mSrcPath;
	File mSrcFile;
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.btn_ng:
				mListener.onChgFilenameCancel();
				dismiss();
				break;
			case R.id.btn_ok:
				String filename = mEditName.getText().toString();
				// The parent directory of the source, so the renamed file stays in the same
				// category; for example, dir/a.jpg with the name "b" becomes dir/b.jpg.
				String srcCategory = mSrcFile.getParent();
				
				// Rejecting the separator keeps the new name a single path element inside the
				// source directory.
				if (filename.isEmpty() || filename.contains(File.separator)) {
					mTextTips.setText(getResources().getString(R.string.dialog_msg_empty_filename));
				} else {
					// isNotDuplicated returns true when no file of that name exists, so the move
					// runs only for a free path. Leaving the name unchanged shows the same-name
					// message, because the source itself exists.
					if (isNotDuplicated(filename, srcCategory)) {
						// The target always gets ".jpg", whatever the source file's extension was.
						FileOperation.movefile(mSrcPath, srcCategory + "/" + filename + ".jpg", false);
						mListener.onChgFilenameOK();
						dismiss();
					} else {
						mTextTips.setText(getResources().getString(R.string.dialog_msg_same_filename));
					}
				}
				break;
			}
		}
	};



	/**
	 * The framework makes the dialog anew with this one when the screen turns; the path comes
	 * back from the arguments.
	 */
	public ChangeFilenameDialogFragment() {
	}

	/**
	 * The path goes into the arguments as well as the fields, because a dialog rebuilt through the
	 * no-argument constructor has only the arguments.
	 */
	public ChangeFilenameDialogFragment(String path) {
		this.mSrcPath = path;
		this.mSrcFile = new File(path);
		Bundle args = new Bundle();
		args.putString("path", path);
		setArguments(args);
	}

	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);

		if (!(activity instanceof ChangeFilenameDialogListener)) {
			throw new ClassCastException("needs implement in Acitivity");
		}
		mListener = (ChangeFilenameDialogListener)activity;
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chg_filename_dialog, container);
		// Read from the arguments, not the field, so that a dialog rebuilt after a rotation still
		// finds its path.
		mSrcPath = getArguments().getString("path");
		mSrcFile = new File(mSrcPath);
		mTextTips = (TextView)view.findViewById(R.id.textview_tips);
		mEditName = (EditText)view.findViewById(R.id.edit_hostname);
		mEditName.setText(MyApplication.removeFileExtension(mSrcFile.getName()));
		mEditName.requestFocus();


		// Opens the soft keyboard with the dialog, so the user can type into the focused field
		// straight away.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		mButtonNG = (Button)view.findViewById(R.id.btn_ng);
		mButtonNG.setOnClickListener(mClickListener);
		mButtonOK = (Button)view.findViewById(R.id.btn_ok);
		mButtonOK.setOnClickListener(mClickListener);

		String title = getActivity().getResources().getString(R.string.dialog_change_filename);
		getDialog().setTitle(title);

		return view;
	}

	/**
	 * ファイル名の重複チェック
	 * @param filename
	 * @return true：存在しない(OK)、false:存在する(NG)
	 */
	public boolean isNotDuplicated(String filename) {
		// This variant checks under MyAppConfig.BASE_PATH, not under a given directory.
		File file = new File(MyAppConfig.BASE_PATH + "/" + filename + ".jpg");
		if ( file.exists()) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * ファイル名の重複チェック(カテゴリ指定あり)
	 * @param filename
	 * @param category
	 * @return true：存在しない(OK)、false:存在する(NG)
	 */
	public boolean isNotDuplicated(String filename, String category) {
		// Here category is a full directory path, such as the result of mSrcFile.getParent(); no
		// base path is added.
		File file = new File(category + "/" + filename + ".jpg");

		if ( file.exists()) {
			return false;
		}
		else {
			return true;
		}
	}

}
