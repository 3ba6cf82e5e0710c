/*
 * Shows the image files of a base folder, or of one of its category subfolders, as a thumbnail
 * grid. A side drawer lists the categories, and the screen lets the user open, rename, delete,
 * move and share images and create, rename and delete categories. onCreate wires up the drawer,
 * grid, home button, colour checkboxes, arc menu and ads. updateView rebuilds the grid from the
 * folder in current, sorted by sort_type, and updateCategoryList rebuilds the drawer from the
 * subfolders. Expanding the arc menu puts the grid into multiple-choice edit mode, where taps
 * toggle the select flag kept on each AnkiItem and the menu's actions read those flags;
 * editMode(false) clears every flag and returns to single-choice mode, where a tap opens the image
 * in AnkiActivity.
 */
package jp.co.norvefen.anki.anki;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.capricorn.ArcMenu;
import com.google.android.gms.ads.AdView;
import com.wellenex.android.lib.support.v4.widget.GridViewCompat;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.co.norvefen.advertising.util.AdmobUtil;
import jp.co.norvefen.anki.MyApplication;
import jp.co.norvefen.anki.R;

import libs.hrmlib.util.FileOperation;

public class AnkiFolderActivity extends FragmentActivity implements CreateCategoryDialogFragment.CreateCategoryDialogListener , ArcMenu.OnControlListener  ,ChangeFilenameDialogFragment.ChangeFilenameDialogListener , ChangeCategorynameDialogFragment.ChangeCategorynameDialogListener{

	private static final int SORT_BY_NAME = 1;
	private static final int SORT_BY_LASTMOD = 2;
	
	/**
	 * Order matters: the index of each drawable is the position the arc menu click switch
	 * receives, so 0 deletes, 1 moves, 2 shows the GameFeat ad and 3 shares.
	 */
	private static final int[] ITEM_DRAWABLES = { R.drawable.button_delete, R.drawable.button_move , R.drawable.button_recommend , R.drawable.button_share} ;
	
	GridViewCompat mGridView;
	GridAdapter mGridAdapter = null;
	/**
	 * Folder whose files the grid shows. updateHome resets it to the base folder, updateCategory
	 * points it at one subfolder, and updateView reads it.
	 */
	String current = MyApplication.BASE_PATH;
	
	private AdmobUtil admob = null;
	ArcMenu arcMenu= null;
	GameFeatAppController gfAppController = null;
	Button btnHome = null ;
	AlertDialog dialog = null ;
	/**
	 * Mirrors the last value given to editMode; the grid adapter and the click listener check the
	 * grid's choice mode instead.
	 */
	boolean isEditMode = false ; 
	
	/**
	 * Category name of the drawer row last long-pressed; the popup's item listener reads it to
	 * know which folder to rename or delete.
	 */
	String popupCategory = ""; 
	
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    
    private ImageButton btnCreateCategory ; 
    
	CategoryAdapter mAdapter = null; 
	
	/**
	 * One instance serves as both the click listener and the long-click listener of the grid.
	 */
	GridItemListner mGridItemListener = new GridItemListner();
	
	//=====================================================
	//広告関連処理
	
	/**
	 * AdMob/GameFeatを作成する
	 */
	public void onCreateAD(){
		// Must run after setContentView, since the banner view is looked up in the inflated
		// layout.
		admob = new AdmobUtil(this); 
		AdView adView = (AdView)this.findViewById(R.id.adView4);
		admob.addAdView(adView);
		
		gfAppController = new GameFeatAppController();
		gfAppController.activateGF( this , false , false , false);
		
	}
	
	/**
	 * GameFeatを表示する
	 */
	public void showGameFeatAD(){
		// Needs onCreateAD to have run first, or gfAppController is still null.
		gfAppController.show( this ) ; 
	}
	
	/**
	 * AdMobを開放する
	 */
	public void onDestroyAD(){
		// The null checks let the lifecycle callbacks run before or without onCreateAD without
		// failing on a null admob.
		if( admob != null ){
			admob.destory();
		}
	}
	
	/**
	 * AdMobを一時停止する
	 */
	public void onPauseAD(){
		if( admob != null ){
			admob.pause();
		}
	}
	
	/**
	 * AdMobを再開する
	 */
	public void onResumeAD(){
		if( admob != null ){
			admob.resume();
		}
	}

    //=====================================================
    
    
    
	private void initArcMenu()
    {
    		// Adds one ImageView per drawable; the index is copied into a final local so each
    		// listener keeps its own position.
    		arcMenu = (ArcMenu) findViewById(R.id.arc_menu);
        int itemCount = ITEM_DRAWABLES.length;
        for (int i = 0; i < itemCount; i++)
        {
            ImageView item = new ImageView(this);
            item.setImageResource(ITEM_DRAWABLES[i]);
            final int position = i;
            arcMenu.addItem(item, new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                		// countチェックはしないようにする
                	
                		switch (position) {
						case 0:

							// Delete, move and share need at least one flagged item. With none, a
							// message is shown and edit mode is left, which also closes the menu.
							if( isItemSelected() ) {
							    // ファイルの削除
							    deleteFile();

							} else {
								CroutonMessage( getResources().getString(R.string.anki_not_select_file));
								editMode(false);
							}
							
							
							break;

						case 1:
							
							if( isItemSelected() ) {
								moveSelectItem();
							} else {
								CroutonMessage( getResources().getString(R.string.anki_not_select_file));
								editMode(false);
							}
														
							break;
							
						case 2:
							
							// The ad item needs no selection and always ends edit mode afterwards.
							showGameFeatAD();														
							editMode(false);
							break;

						case 3:
							
							if( isItemSelected() ) {
								shareImages();
							} else {
								CroutonMessage( getResources().getString(R.string.anki_not_select_file));
								editMode(false);
							}
													
							break;
							
						default:
							break;
						}                    	                
                }
            });
        }
    }

	public void CroutonMessage( String message ) {
    	Crouton.makeText(this, message, Style.ALERT).show();    	
    }
	
	@Override
	protected void onStart() {
				super.onStart();
	}
	
	/**
	 * Collects a file Uri for every flagged grid item, in grid order, and hands them to a chooser
	 * as one ACTION_SEND_MULTIPLE intent with an image MIME type. Edit mode is left right after
	 * the chooser starts, which clears the flags.
	 */
	public void shareImages() {
						
			ArrayList<Uri> imageUris = new ArrayList<Uri>();						
			for( int i = 0 ; i < mGridAdapter.getCount(); i ++ ) {
		    	AnkiItem item = mGridAdapter.getItem( i ); 				    	
		    	if (item.isSelect() ){
		    		imageUris.add(Uri.fromFile(new File(item.path)));
		    	}				
			}
			
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
			shareIntent.setType("image/*");
			startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.anki_share_contents) )  );
			editMode(false);			
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate( savedInstanceState  );
		setContentView( R.layout.pictureviewfragment );
		
	    // Runs first because it fills the drawer through updateCategoryList, which needs the
	    // inflated layout and the drawer views.
	    initDrawerView();
		
		// The orientation is requested only when it differs from the stored one, so an unchanged
		// value causes no new request.
		if( getRequestedOrientation() != MyApplication.getDirect(this) ) {
			setRequestedOrientation( MyApplication.getDirect(this) );
		}
		
	    mGridAdapter = new GridAdapter( this ); 
	    mGridView = (GridViewCompat)findViewById( R.id.gv );
	    mGridView.setAdapter( mGridAdapter );
	    mGridView.setOnItemClickListener( mGridItemListener );	    
	    mGridView.setOnItemLongClickListener( mGridItemListener );	 	    
	   
	    btnHome = (Button)findViewById( R.id.btn_home );
	    //通常モード時
	    setHomeBtnText();
	    //クリックリスナ
	    btnHome.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
					cilckHome();
			}
		});
	  	    
	    initCheckboxColorSettings();
	    
	 	// initArcMenu must come before any editMode call, since editMode closes arcMenu.
	 	// updateView then fills the grid from current, which is the base folder at start.
	 	initArcMenu();
	    updateView();	    
	    onCreateAD();
	    

	}
	
	/**
	 * Home shows the base folder again and leaves edit mode.
	 */
	private void cilckHome() {
		updateHome();
		editMode( false );
	}
	
	/**
	 * Stops at the first flagged item; an empty grid gives false.
	 */
	private boolean isItemSelected() {
		
		for( int i = 0 ; i < mGridAdapter.getCount(); i ++ ) {
		    	AnkiItem item = mGridAdapter.getItem( i ); 				    	
		    	if ( item.isSelect() ){
		    		return true;
		    	}		    	
		}
		return false;
	}
	
	/**
	 * Deletes every flagged file first and only then leaves edit mode; the order matters because
	 * editMode(false) clears the flags the loop reads. The grid and drawer are rebuilt afterwards
	 * so the file counts follow.
	 */
	private void deleteSelectItem() {
		for( int i = 0 ; i < mGridAdapter.getCount(); i ++ ) {
		     	AnkiItem item = mGridAdapter.getItem( i ); 				    	
		     	if (item.isSelect() ){
		     		FileOperation.deletefile( item.getPath() ); 
		     	}
		}
		editMode( false );		
		updateView();
		updateCategoryList();
		// 削除しましたメッセージ
		CroutonMessage( getResources().getString( R.string.anki_delete_file) );
		
	}
	
	/**
	 * The target is built from the base folder, the chosen category and the file name: category
	 * Verbs and file a.png give BASE_PATH/Verbs/a.png. An existing target gets a confirmation
	 * dialog, which returns at once, so the loop goes on and the refresh below runs before the
	 * user answers; the dialog's OK handler refreshes again after its own move.
	 */
	private void moveItems( String category ) {
		
		for( int i = 0 ; i < mGridAdapter.getCount(); i ++ ) {
		     	AnkiItem item = mGridAdapter.getItem( i ); 				    	
		     	if (item.isSelect() ){
		     		String src = item.getPath();
		     		String dst = MyApplication.BASE_PATH + "/" + category + "/" + item.getTitle();
		     		File fileDst = new File( dst );
		     		if( fileDst.exists() ) {
		     			// Over write confirmation
		     			moveFile( src , dst );
		     		} else {
		     			FileOperation.movefile(src , dst , false);
		     		}
		     	}
		}
		updateView();
		editMode( false );	
		//通常モード時
	    setHomeBtnText();
		updateCategoryList();
	}
	
	
	/**
	 * Offers the subfolders directly under the base folder as targets. The dialog is kept in a
	 * field so the row listener can dismiss it after moving. Any dismissal, by choice or by back,
	 * runs the dismiss listener, which leaves edit mode and clears the flags.
	 */
	private void moveSelectItem() {
		
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, android.R.id.text1);
	    
	    File f = new File( MyApplication.BASE_PATH );
	    for (File file  : f.listFiles()) {
	        if (file.isDirectory()) {
	        	adapter.add( file.getName() );
	        }
	    }
	   
		
	    final ListView listView = new ListView(this);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		    	  String itemValue = (String) listView.getItemAtPosition(position);
		    	  moveItems( itemValue );
		    	  // Move
		    	  dialog.dismiss();
		    	  dialog = null;
		    }

	    });

	    dialog = new AlertDialog.Builder(this)
	                        .setTitle( getResources().getString(R.string.anki_select_category) )
	                        // don't set listener here
	                        .setView(listView).create();
	    

	    // add listener here
	    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(DialogInterface dialog) {
	        		// edit mode
	        			editMode(false);

	        			for( int i = 0 ; i < mGridAdapter.getCount(); i ++ ) {
	        				AnkiItem item = mGridAdapter.getItem( i ); 				    	
				    		item.setSelect( false );
	        			}
		        		mGridView.invalidateViews();	        		
		        		mGridView.invalidate();
	        }
	    });	   
	    dialog.show();
	    
	}
	/**
	 * true switches the grid to multiple choice, so taps toggle flags and checkboxes show. false
	 * closes the arc menu, returns to single choice and clears every flag. invalidateViews makes
	 * GridAdapter redraw, since it reads the choice mode to show or hide checkboxes.
	 */
	public void editMode( boolean mode ) {
		isEditMode = mode; 
		// Hide control panel
		if( !mode ) {
			arcMenu.closeMenu();
			mGridView.setChoiceMode(  GridView.CHOICE_MODE_SINGLE );

		    
		    for( int i = 0 ; i < mGridAdapter.getCount(); i ++ ) {
		    	AnkiItem item = mGridAdapter.getItem( i ); 				    	
		    	item.setSelect(false);
		    }
		    mGridView.invalidateViews();		
		} else {
			mGridView.setChoiceMode(   GridView.CHOICE_MODE_MULTIPLE );		   
		    mGridView.invalidateViews();		
		    mGridView.invalidate();
		}
	} 
	
	
	/**
	 * The dialog is given the base folder; its onOK callback adds the new name to the drawer.
	 */
	private void showCategoryCreator() {
		
        FragmentManager manager = getSupportFragmentManager();
        CreateCategoryDialogFragment dialog = new CreateCategoryDialogFragment(MyApplication.BASE_PATH);
        dialog.show(manager , "dialog");
        
	}
	
    /**
     * Sets up the create button, the action bar home button, the drawer list and the category
     * popup. A tap on a drawer row shows that category. A long press stores the row's name in
     * popupCategory and opens the popup 100 pixels to the right of the row.
     */
    private void initDrawerView() {

	    
		btnCreateCategory = (ImageButton)findViewById(R.id.button1);		
		btnCreateCategory.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showCategoryCreator();
		    }
		});
		
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);              

        

        mDrawerList =  (ListView)findViewById( R.id.left_drawer );        
        
        mAdapter = new CategoryAdapter(this);
        mDrawerList.setAdapter( mAdapter );
        
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					String name = mAdapter.getItem( position );				
					updateCategory( name );
						
			}
			});
        mDrawerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupCategory = mAdapter.getItem( position );
				popupWindowCategory.showAsDropDown(view, 100, 0);
				
				return true;
			}
		});               
        
        updateCategoryList();         
        
	    List<String> categoryPopup = new ArrayList<String>();
	    String rename = getResources().getString(R.string.rename_category);
	    String del = getResources().getString(R.string.delete_category);	    
	    // Each entry is "label::id". categoryPopupAdapter splits on "::" and stores the id as the
	    // row's tag, which CategoryDropdownOnItemClickListener parses back: 1 renames, 2 deletes.
	    // For example "Rename::1" shows "Rename" with tag "1". A label must not contain "::", or
	    // the id part would be wrong.
	    categoryPopup.add( rename + "::1" );
	    categoryPopup.add( del + "::2"   );
	    
	    // popUpContents must be filled before popupWindowCategory() runs, since that method builds
	    // its adapter from this array.
	    popUpContents = new String[ categoryPopup.size() ];
	    categoryPopup.toArray( popUpContents );
	    popupWindowCategory = popupWindowCategory();        
        
    }
    
	String[] popUpContents;
    PopupWindow popupWindowCategory;
    /**
     * Builds a popup 400 pixels wide holding a list of the rename and delete entries. It is
     * focusable, so it takes key and touch input instead of the window below.
     */
    public PopupWindow popupWindowCategory() {

        PopupWindow popupWindow = new PopupWindow(this);

        ListView listViewCategory = new ListView(this);
        listViewCategory.setAdapter(categoryPopupAdapter(popUpContents));

        listViewCategory.setOnItemClickListener(new CategoryDropdownOnItemClickListener());

        popupWindow.setFocusable(true);
        popupWindow.setWidth(400);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(listViewCategory);

        return popupWindow;
    }
    
    /**
     * convertView is not reused, so every row is built anew as a white 22-size TextView.
     */
    private ArrayAdapter<String> categoryPopupAdapter(String categoryPopupArray[]) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, categoryPopupArray) {

            public View getView(int position, View convertView, ViewGroup parent) {

                // setting the ID and text for every items in the list
            	String str = getItem(position);
            	String[] strArr = str.split( "::");
            	String text = strArr[0];
            	String id = strArr[1];
                // visual settings for the list item
                TextView listItem = new TextView(AnkiFolderActivity.this);

                listItem.setText(text);
                listItem.setTag(id);
                listItem.setTextSize(22);
                listItem.setPadding(10, 10, 10, 10);
                listItem.setTextColor(Color.WHITE);

                return listItem;
            }
        };

        return adapter;
    }
    
    
	
	/**
	 * Asks before replacing an existing file at dst; the message names src. Only OK moves, now
	 * passing true, and then refreshes the grid and drawer; Cancel and back do nothing.
	 */
	public void moveFile( final String src , final String dst ) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		// set title
		alertDialogBuilder.setTitle( getResources().getString( R.string.dialog_msg_same_filename) );
		
		
		String s = getResources().getString(R.string.override_file_confirm , src );
		
		// set dialog message
		alertDialogBuilder
			.setMessage( s )
			
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					FileOperation.movefile( src , dst , true );
					updateView();
					updateCategoryList();
					
				}
			  })
			.setNegativeButton( getResources().getString(R.string.cancel) ,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {					
				}
			});

			// create alert dialog
			alertDialogBuilder.setCancelable(true);
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		
		
	}
	
	/**
	 * Confirms before deleting all flagged items. Cancel leaves edit mode, while dismissing with
	 * back keeps edit mode and the flags.
	 */
	public void deleteFile() {
		
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		// set title
		alertDialogBuilder.setTitle( getResources().getString(R.string.anki_delete_confirmation_title) );
		alertDialogBuilder.setMessage( getResources().getString(R.string.anki_delete_confirmation) );
		
		// set dialog message
		alertDialogBuilder
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				deleteSelectItem(); 
			}
		  })
		.setNegativeButton( getResources().getString(R.string.cancel) , new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				editMode( false );
				
			}
		});
		

		// create alert dialog
		alertDialogBuilder.setCancelable( true );
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
				
		
	}
	
	/**
	 * The fragment is handed the current name; onChgCategorynameOK relists the drawer when the
	 * fragment reports success.
	 */
	public void renameCategory( String categoryName  ) {
		
	    FragmentManager fm = getSupportFragmentManager();
	    ChangeCategorynameDialogFragment changeCategorynameDialogFragment = new ChangeCategorynameDialogFragment( categoryName );
	    changeCategorynameDialogFragment.show(fm , "fragment_change_category");
		
	}
	
	/**
	 * Only OK deletes; Cancel and back leave the folder alone.
	 */
	public void deleteCategoryConfirm( final String categoryName  ) {
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		// set title
		alertDialogBuilder.setTitle( getResources().getString(R.string.anki_delete_category) );
		alertDialogBuilder.setMessage( getResources().getString(R.string.anki_delete_category_confirm) );
		
		// set dialog message
		alertDialogBuilder
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				deleteCategory(categoryName); 
			}
		  })
		.setNegativeButton( getResources().getString(R.string.cancel) , new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				
			}
		});
		

		// create alert dialog
		alertDialogBuilder.setCancelable( true );
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
				
	}
	
	/**
	 * Deletes children before their directory, since File.delete removes a directory only when it
	 * is empty.
	 */
	void DeleteRecursive( File fileOrDirectory ) {
	    if( fileOrDirectory.isDirectory()) {
	        for( File child : fileOrDirectory.listFiles() ) {
	            DeleteRecursive( child );
	        }
	    }
	    	fileOrDirectory.delete();
	}

	/**
	 * Removes the category folder with everything in it, then relists the drawer.
	 */
	public void deleteCategory( String name  ) {
		File file = new File( MyApplication.BASE_PATH + "/" + name );
		DeleteRecursive( file );
		updateCategoryList();
	}
	 	
	/**
	 * Rebuilds the drawer from the subfolders directly under the base folder. Files there are
	 * skipped, and a null listing leaves the list empty. invalidateViews makes each row recount
	 * its files.
	 */
	public void updateCategoryList() {
	    mAdapter.clear();
		File file = new File( MyApplication.BASE_PATH );
	    File[] files = file.listFiles();
	    if( files != null ) {
		    for( File f : files ) {	    
		    		if( f.isDirectory() ) {
		    			mAdapter.add( f.getName() );
		    		}
		    }    
	    }	    
	    mAdapter.notifyDataSetChanged();
	    mDrawerList.invalidate();	    
	    mDrawerList.invalidateViews();	    
	}
	
	@Override
	protected void onDestroy() {
		onDestroyAD();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		onPauseAD();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		onResumeAD();
	}	
	
	
	/**
	 * Returns only the regular files in root, so subfolders never reach the grid. SORT_BY_LASTMOD
	 * orders by modification time and any other value by name; a null listing, as for a missing
	 * folder, gives an empty list.
	 */
	public ArrayList sort( File root ) {
		File[] files = root.listFiles();
	
		ArrayList list = new ArrayList();
		if( files != null ) {
			for (int i=0; i< files.length; i++) {
			    if (files[i].isFile() == true) {
			    	list.add( files[i] ); 	
			    }				
			}
			if( sort_type == SORT_BY_LASTMOD ) {
				Collections.sort( list , lastmodComparator );					
			} else {
				Collections.sort( list , nameComparator );
			}				
			return list;
		}
		return list;
	}
	
    Comparator lastmodComparator = new Comparator() {
		public int compare(Object object1, Object object2) {
		      File file1 = (File) object1;
		      File file2 = (File) object2;
		      // newest first
		      return Long.compare(file2.lastModified(), file1.lastModified());
        }
     };
     
     /**
      * Compares names case-sensitively by char value, so B.png comes before a.png; the result is
      * narrowed to -1, 0 or 1.
      */
     Comparator nameComparator = new Comparator() {
		public int compare(Object object1, Object object2) {
		      File file1 = (File) object1;
		      File file2 = (File) object2;
		      
		      String s1 = file1.getName();
		      String s2 = file2.getName();
		      
		      int i = s1.compareTo( s2 );
		      if( i < 0 ) {
		    	  return -1;
		      } else if( i > 0 ) {
		    	  return 1;
		      }
		      return 0;
        }
     };
     /**
      * Kept from onCreateOptionsMenu so updateMenuCheck can move the check mark.
      */
     private Menu mSortMenu = null; 

     /**
      * Starts at last-modified order and is not saved, so a new activity starts with it again.
      */
     int sort_type = SORT_BY_LASTMOD;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Checks the entry for the current sort_type; any value but SORT_BY_NAME marks the
		// last-modified entry.
		getMenuInflater().inflate(R.menu.sort_menu, menu);
		mSortMenu = menu;
		int item_id;
		switch (sort_type ) {
		case SORT_BY_NAME:
			item_id = R.id.sort_by_name;
			break;
		default:
			item_id = R.id.sort_by_lastmod;
			break;
		}		
		updateMenuCheck( item_id );		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		// The grid is re-sorted only when the chosen order differs from the current one.
		updateMenuCheck( item.getItemId()  );
		switch ( item.getItemId() ) {
		case R.id.sort_by_lastmod:			
				if( sort_type != SORT_BY_LASTMOD ) {
					sort_type = SORT_BY_LASTMOD;
					updateView();		
				}		
				result = false;
			break;
		case R.id.sort_by_name:			
				if( sort_type != SORT_BY_NAME ){
					sort_type = SORT_BY_NAME;
					updateView();	
				}				
			break;
		default:
				result = false;
			break;
		}		
		return  result;
	}
	

	
	/**
	 * Opens the rename dialog for the file; onChgFilenameOK rebuilds the grid when it finishes.
	 */
	public void itemLongPress( String path ){
			
		    FragmentManager fm = getSupportFragmentManager();
		    ChangeFilenameDialogFragment changeFilenameDialogFragment = new ChangeFilenameDialogFragment( path );
		    changeFilenameDialogFragment.show(fm , "fragment_chg_filename");
		
	}
	

	/**
	 * Drawer rows. Each row lists its category folder every time it is drawn to show the file
	 * count: a folder with 4 images and 1 subfolder shows (4).
	 */
	public class CategoryAdapter extends ArrayAdapter<String> {
		 
	 	private LayoutInflater mInflater; 
	 	
	    public CategoryAdapter(Context context) {
	        super(context, android.R.layout.simple_list_item_1 );
	        mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	    
	    @Override
	    public View getView( int position , View convertView, ViewGroup parent) {
	    	// Recycled rows are reused, and only their texts are reset.
	    	if ( convertView == null) {
	    		convertView = mInflater.inflate( R.layout.slide_list_view_textview , null);
	    	}
    		String item = getItem(position);
	    	TextView name = (TextView)convertView.findViewById(R.id.name);
	    	
	    	int fileNum = 0; 
	   	    File file = new File( MyApplication.BASE_PATH + "/" + item);	    		    		 
     	    File[] files = file.listFiles();	    		    	
    	    if( files != null ){		    		    		
    	    	for( File f : files ) {	    
		    		if( f.isFile() ) {
		    			fileNum ++ ;
		    		}        		
    	    	}
    	    } 
	    	String strNum = "(" + fileNum + ")";	    	
	    	TextView num = (TextView)convertView.findViewById(R.id.num);

	        name.setText( item );
	    	num.setText( strNum );
	    	
	        return convertView;
	    }
	 }
	
	/**
	 * Each flag defaults to true when it was never stored. The saved state is set before the
	 * shared listener is attached, so restoring it does not write it back.
	 */
	public void initCheckboxColorSettings() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);						
		boolean red = sharedPref.getBoolean("RED", true );
		boolean yellow = sharedPref.getBoolean("YELLOW", true );
		boolean blue = sharedPref.getBoolean("BLUE", true );
		boolean green = sharedPref.getBoolean("GREEN", true );
		
		CheckBox cb_red = (CheckBox)findViewById(R.id.checkBox_red);
		cb_red.setChecked( red );
		cb_red.setOnCheckedChangeListener( listener );
		
		CheckBox cb_yellow = (CheckBox)findViewById(R.id.checkBox_yellow);
		cb_yellow.setChecked( yellow );
		cb_yellow.setOnCheckedChangeListener( listener );

		CheckBox cb_blue = (CheckBox)findViewById(R.id.checkBox_blue);
		cb_blue.setChecked( blue );
		cb_blue.setOnCheckedChangeListener( listener );
		
		CheckBox cb_green = (CheckBox)findViewById(R.id.checkBox_green);
		cb_green.setChecked( green );
		cb_green.setOnCheckedChangeListener( listener );
		
	}
	
	/**
	 * One listener serves all four boxes. The view id picks the preference key, and commit writes
	 * it at once.
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AnkiFolderActivity.this);			
			SharedPreferences.Editor editor = sharedPref.edit();
			switch (buttonView.getId()) {
			case R.id.checkBox_red:				
					editor.putBoolean("RED",  isChecked );
				break;
			case R.id.checkBox_yellow:
					editor.putBoolean("YELLOW",  isChecked );
				break;
			case R.id.checkBox_blue:
					editor.putBoolean("BLUE",  isChecked );
				break;
			case R.id.checkBox_green:
					editor.putBoolean("GREEN", isChecked );
				break;
			}	
			editor.commit();
		}		 
	};
			
	/**
	 * Grid cells. The checkbox image shows only in multiple-choice mode, on or off by the item's
	 * select flag, and is hidden otherwise.
	 */
	public class GridAdapter extends ArrayAdapter<AnkiItem> {
		 
	 	private LayoutInflater mInflater; 
	 	
	    public GridAdapter(Context context) {
	        super(context, android.R.layout.simple_list_item_1 );
	        mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	    
	    @Override
	    public View getView( int position , View convertView, ViewGroup parent) {
	    	ViewHolder holder ;
	    	AnkiItem item = getItem(position);	    	
	    	// Inflates the cell and caches its child views in a ViewHolder only for a new cell;
	    	// recycled cells take theirs from the tag.
	    	if ( convertView == null) {
	    		holder = new ViewHolder();
		    	convertView = mInflater.inflate( R.layout.pictureviewfragment_item , null);
		    	holder.layout = (LinearLayout)convertView.findViewById(R.id.anki_item_rootview);
		    	holder.text = (TextView)convertView.findViewById(R.id.title01);
		    	holder.image = (ImageView)convertView.findViewById(R.id.image01);
		    	holder.checkbox = (ImageView)convertView.findViewById(R.id.itemCheckBox);
		    	convertView.setTag( holder );	    	             
	    	} else {
	    		holder = (ViewHolder)convertView.getTag();
	    	}   	
	    	
	    	// Every child gets the position as its id, set again on each bind because cells are
	    	// recycled.
	    	holder.id = position;
	    	holder.layout.setId( position );
	        holder.text.setId( position );
	        holder.image.setId( position );	
	        holder.checkbox.setId( position );
	        
	        // Casts parent, so this adapter expects to be attached to a GridViewCompat.
	        GridViewCompat gvc = (GridViewCompat)parent;	        
	        if( gvc.getChoiceMode() == GridView.CHOICE_MODE_MULTIPLE ) {
		        if ( item.isSelect() ) {
		        	holder.checkbox.setImageResource( R.drawable.checkbox_on );
		        	holder.checkbox.setVisibility( View.VISIBLE );	        	
		        } else {
		        	holder.checkbox.setImageResource( R.drawable.checkbox_off );
		        	holder.checkbox.setVisibility( View.VISIBLE );	        	
		        }	
	        } else {
	        	holder.checkbox.setVisibility( View.INVISIBLE );	        						      
			}
	        // The thumbnail was decoded once in updateView; a null bitmap leaves the image empty.
	        holder.image.setImageBitmap( item.getThumnail() );
	    	holder.text.setText( item.getTitle() );
	    	
	        return convertView;
	    }
	 }
	
	/**
	 * A tap plays a 10 ms fade-in on the row and closes the popup, then acts on popupCategory; a
	 * tag other than 1 or 2 does nothing.
	 */
	public class CategoryDropdownOnItemClickListener implements AdapterView.OnItemClickListener {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	            Animation fadeInAnimation = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
	            fadeInAnimation.setDuration(10);
	            v.startAnimation(fadeInAnimation);

	            popupWindowCategory.dismiss();

	            String selectedItemString = (String) v.getTag();
	            int selectedItemTag = Integer.parseInt( selectedItemString);
	            
	            switch( selectedItemTag ) {
	            case 1:	            
            		renameCategory( popupCategory );	            
	            	break;
	            case 2:
	            		deleteCategoryConfirm( popupCategory );	            	
	            	break;
	            }

	        }

	    }
	
	/**
	 * One grid entry: the file name shown as its title, the absolute path used for opening, moving
	 * and deleting, a scaled thumbnail, and the select flag that the arc menu actions read.
	 */
	public class AnkiItem {
		boolean select = false ;
		String title = null;
		String path = null; 
		Bitmap thumnail = null;
		
		public AnkiItem( String title , String path ){
				this.title = title;
				this.path= path;
		}
		
		public boolean isSelect() {
			return select;
		}
		
		public void setSelect( boolean select ) {
			this.select = select;
		}
		
		public String getTitle() {
			return title;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public String getPath() {
			return path;
		}
		
		public void setPath(String path) {
			this.path = path;
		}
		
		public void setThumnail(Bitmap bmp) {
			this.thumnail = bmp; 
		}
		
		public Bitmap getThumnail() {
			return thumnail;
		}
		
	}
	
	
	/**
	 * Caches a cell's child views so getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		Bitmap thumnail;
		int id;
		LinearLayout layout; 
		TextView text;
		ImageView image;
		ImageView checkbox; 
	}
	
	class GridItemListner implements AdapterView.OnItemClickListener , AdapterView.OnItemLongClickListener  {

		 /**
		  * Returning true consumes the long press, so no click follows.
		  */
		 @Override
		 public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			 AnkiItem item = mGridAdapter.getItem( position );	
			 itemLongPress( item.path );
			
			 return true;
		}
		 
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  			AnkiItem item = mGridAdapter.getItem( position );	
    							
			// In edit mode a tap toggles the flag and redraws the checkbox; otherwise it opens the
			// image.
			if( mGridView.getChoiceMode() == GridView.CHOICE_MODE_MULTIPLE ) {
				item.setSelect( !item.isSelect() );
			    mGridView.invalidateViews();		
			    mGridView.invalidate();
			} else {
				startAnki( item.getPath() );
			}						
		}

	}	
	
	
	/**
	 * AnkiActivity receives the absolute file path under the PATH extra.
	 */
	public void startAnki( String path ) {
		Intent i = new Intent( this , AnkiActivity.class);
		i.putExtra("PATH" , path );
		startActivity( i );
	}
	
    @Override
    public void onBackPressed() {

            // Back first closes an open arc menu and leaves the activity only when the menu is
            // closed.
            if (arcMenu.isExpanded()) {
                    arcMenu.closeMenu();
            } else  {
                    super.onBackPressed();
            }
    }
	
   
	 
	
	/**
	 * Asks with the file's name, deletes that single file on OK, then refreshes the grid.
	 */
	private void DeleteFile( final String path ) {
		
		File f = new File( path );		
		String name = f.getName();
		
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		         		FileOperation.deletefile( path  );
		         		updateView();
		            break;
		        case DialogInterface.BUTTON_NEGATIVE:
		            //No button clicked
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder( this );

		String s = getResources().getString(R.string.delete_file_confirm , name );
		builder.setMessage( s )
			   .setPositiveButton("OK", dialogClickListener)
		       .setNegativeButton( getResources().getString(R.string.cancel)  , dialogClickListener).show();
		
	}
	 
	
	/**
	 * Replaces every grid item with fresh, unselected AnkiItems built from sort(current), so flags
	 * do not survive a refresh. inSampleSize asks the decoder to shrink each side. The decoder
	 * rounds the factor down to a power of two, so 15 acts as 8 and a 1600x1200 image decodes to
	 * 200x150.
	 */
	private void updateView() {
		mGridAdapter.clear();		
		File rootPath = new File( current );
		ArrayList list = sort( rootPath );
		
		for( int i = 0 ; i < list.size() ; i ++ ){
			File f = (File)list.get( i ) ;
			AnkiItem item = new AnkiItem(f.getName() , f.getAbsolutePath());		    		
			if (!f.isDirectory()) {	
				BitmapFactory.Options bmOp = new BitmapFactory.Options();
				bmOp.inSampleSize = 15;
			    item.setThumnail( BitmapFactory.decodeFile( f.getPath(), bmOp) ) ;					
			}
			mGridAdapter.add( item );
		}	    
		if( mGridView != null ) {		
		    mGridView.invalidateViews();
		    mGridView.invalidate();
		}
	}  
	
	private void updateMenuCheck( int item_id) {
		// Only a sort entry moves the mark; other items, such as home, leave it.
		if( mSortMenu != null && mSortMenu.findItem( item_id ) != null ) {
			MenuItem m_item;
			int size = mSortMenu.size();
			for( int i = 0 ; i < size ; i ++ ) {
				m_item = mSortMenu.getItem( i );
				if( m_item.getItemId() == item_id ) {
					m_item.setChecked( true );
				} else {
					m_item.setChecked( false );
				}
			}
		}
	}

	
	/**
	 * Counts only the files directly in the base folder, so 3 images and 2 category folders give
	 * Home(3). It also sets the activity title to Home.
	 */
	public void setHomeBtnText() {
		
	    int fileNum = 0;
	    File file = new File( MyApplication.BASE_PATH );	    		    
	    if( file.list() != null)
	    {
		    File[] files = file.listFiles();
		    for( File f : files ) {	    
		    		if( f.isFile() ) {
		    			fileNum ++ ;
		    		}        		
		    }
	    }
	    String strNum = "(" + fileNum + ")";							
	    
	    String title = "Home";
	    setTitle( title );	    
	    btnHome.setText( title + strNum);
	}
	
	/**
	 * Closes the drawer and shows the base folder. Edit mode is left untouched here; cilckHome
	 * leaves it.
	 */
	public void updateHome() {
		setHomeBtnText();
	    //通常モード時
		mDrawerLayout.closeDrawers();
		current = MyApplication.BASE_PATH;			
		updateView();
	}
	// Update the category view
	public void updateCategory( String name ) {
			setTitle( name );
			mDrawerLayout.closeDrawers();
			// The category name is appended to the base folder. editMode(false) after the rebuild
			// closes the arc menu.
			current = MyApplication.BASE_PATH + "/" + name  ;
			updateView();
			editMode( false );
	}

	@Override
	public void onCancel() {
		
	}

	/**
	 * Adds the created category at the end of the drawer list without relisting, so it stays in
	 * that spot until updateCategoryList runs.
	 */
	@Override
	public void onOK(String fileName) {
		mAdapter.add( fileName );		
		
	}
	
	@Override
	public void OnControlListener(boolean isExpanded) {
		// Ties edit mode to the arc menu: expanding enters it, and collapsing leaves it and clears
		// every flag.
		if( isExpanded ) {
			editMode( true );
		} else {
			editMode( false );			
		}
	}

	@Override
	public void onChgFilenameOK() {
		// Re-reads the folder so a renamed file shows its new name and takes its new place in the
		// order.
		updateView();
	}

	@Override
	public void onChgFilenameCancel() {
		
	}

	@Override
	public void onChgCategorynameOK() {
		updateCategoryList();
	}
	
}
