/*
 * A dialog that asks for a new category name, where each category is a directory under
 * MyAppConfig.BASE_PATH. When OK is pressed, the name is rejected if it is empty or contains a
 * separator. Otherwise isNotDuplicated checks whether the directory exists and creates it if it
 * does not, and on success the host's onOK receives the name. The host activity must implement
 * CreateCategoryDialogListener, or onAttach throws.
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

import jp.co.norvefen.anki.R;
import jp.co.norvefen.anki.utils.MyAppConfig;

/**
 * カテゴリ名を入力するダイアログ
 * ファイルシステム上ディレクトリとなる
 */
public class CreateCategoryDialogFragment extends DialogFragment {
	public static final String MATCH_ALPHANUM = "^[a-zA-Z][a-zA-Z0-9]+$"; // 英数字が混じってもOK、記号（アンダーバーなど）不可
	private TextView		mTextTips;
	private EditText 		mEditName;
	private Button			mButtonNG;
	private Button			mButtonOK;


	/**
	 * ダイアログに対するアクションのコールバック
	 */
	public interface CreateCategoryDialogListener {
		public void onOK(String filename);
		public void onCancel();
	}

	/**
	 * Set in onAttach from the host activity before any button can be pressed.
	 */
	CreateCategoryDialogListener mListener;

	String mSrcPath;
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.btn_ng:
				mListener.onCancel();
				dismiss();
				break;
			case R.id.btn_ok:
				String name = mEditName.getText().toString();

				// A name such as "a/b" is refused, which keeps each category a single directory
				// level under the base path.
				if (name.isEmpty() || name.contains(File.separator)) {
					mTextTips.setText(getResources().getString(R.string.dialog_msg_empty_category));
				} else {
					// On true, isNotDuplicated has already created the directory, so onOK receives
					// a name whose directory exists.
					if (isNotDuplicated(name)) {
						mListener.onOK(name);
						dismiss();
					} else {
						mTextTips.setText(getResources().getString(R.string.dialog_msg_same_category));
					}
				}
				break;
			}
		}
	};



	/**
	 * The framework makes the dialog anew with this one when the screen turns.
	 */
	public CreateCategoryDialogFragment() {
	}

	public CreateCategoryDialogFragment(String path) {
		this.mSrcPath = path;
	}

	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);

		if (!(activity instanceof CreateCategoryDialogListener)) {
			throw new ClassCastException("needs implement in Acitivity");
		}
		mListener = (CreateCategoryDialogListener)activity;
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_createcategory, container);
		mTextTips = (TextView)view.findViewById(R.id.textview_tips);
		mEditName = (EditText)view.findViewById(R.id.edit_hostname);
		mEditName.requestFocus();

		// Shows the soft keyboard together with the dialog, for the focused name field.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		mButtonNG = (Button)view.findViewById(R.id.btn_ng);
		mButtonNG.setOnClickListener(mClickListener);
		mButtonOK = (Button)view.findViewById(R.id.btn_ok);
		mButtonOK.setOnClickListener(mClickListener);


		String title = getActivity().getString(R.string.dialog_msg_create_category);
		getDialog().setTitle(title);

		return view;
	}

	/**
	 * カテゴリ名重複チェック
	 * 重複なしの場合はディレクトリを作成する
	 * @param filename
	 * @return 重複なし：true　あり：false
	 */
	public boolean isNotDuplicated(String filename) {
		// Checks and creates in one step: for the name "verbs" it looks at BASE_PATH/verbs,
		// returns false if anything of that name exists, and otherwise creates the directory and
		// returns true.
		File file = new File(MyAppConfig.BASE_PATH + "/" + filename);
		if ( file.exists()) {
			return false;
		} else {
			// mkdirs also creates BASE_PATH itself if it is missing.
			file.mkdirs();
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
		// Unlike the one-argument check, category here is relative to BASE_PATH.
		File file = new File(MyAppConfig.BASE_PATH + "/" + category + "/" + filename + ".jpg");

		if ( file.exists()) {
			return false;
		}
		else {
			return true;
		}
	}

}
