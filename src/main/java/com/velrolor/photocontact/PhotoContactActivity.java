/*
 * Runs a paged home screen of square photo tiles placed on a grid of equal cells, where each tile
 * may be linked to a contact URI and to an icon PNG in the app files folder. The items list of
 * PhotoSlot entries and the cellOccupancy array are the shared state, and every placement, move,
 * swap, removal and template change updates both. In cellOccupancy, true means a cell is free and
 * false means a tile covers it. Touches flow through onTouch, which picks a tile, drags a bitmap
 * copy of it, and on release either moves the tile to a nearby free area or swaps contents with
 * the tile under the finger. Photo picking, cropping, template and backup choices come back
 * through onActivityResult by request code, and the layout is kept both in a database and in a
 * custom binary backup file. After initScreen or a restore, postNextItem paces nextItemTask on the
 * main handler, and most input waits for the static state field to return to 1.
 */
package com.velrolor.photocontact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoContactActivity extends Activity implements View.OnTouchListener {
	
	// Page setting
	static int state = 0;
	/**
	 * Grid width in cells; gridSize is the screen width divided by this, so a 480 px wide screen
	 * gives 40 px cells.
	 */
	private static int gridColumns = 12;
	/**
	 * Number of pages built by initScreen and sized into cellOccupancy; pageDotBitmaps has
	 * maxPageCount slots, so this count has to stay within it.
	 */
	static int pageCount = 3;
	private static int maxPageCount = 5;
	private static int defaultPage = 0;
	/**
	 * One indicator strip per page, filled by buildSelectionIcons and shown in pointImageView for
	 * the current page.
	 */
	static Bitmap[] pageDotBitmaps = new Bitmap[maxPageCount];
	/**
	 * Subtracted from raw touch Y values so that drag and new-tile positions are in the page's own
	 * coordinates.
	 */
	static int statusBarOffset;
	static int rawScreenHeight;
	/**
	 * Height in pixels of the default dot background that initScreen draws.
	 */
	static int pageHeightPx;
	/**
	 * Side of one grid cell in pixels; a tile of size n covers n by n cells, so a size 6 tile with
	 * 40 px cells is 240 px square.
	 */
	private static int gridSize;
	/**
	 * Number of whole cells that fit vertically; loadLayoutPresets also uses it to choose which
	 * template set applies.
	 */
	private static int gridRows;
	private static int screenWidth;
	/**
	 * Trimmed in onCreate to a whole number of cells and used to clamp drag positions.
	 */
	private static int screenHeight;
	
	// Comparator
	static Comparator itemComparator = new PhotoItemComparator();
	
	// Export Data File Headers
	public static String fileHeader = "********Photo Contact Puzzle export data file Header!!!*********";
	/**
	 * Byte counts that restoreFromFile reads back; both strings contain only ASCII characters, so
	 * their char length equals their encoded byte length.
	 */
	public static final int fileHeaderLength = fileHeader.length();
	public static String recordSeparator = "<##############>";
	public static final int recordSeparatorLength = recordSeparator.length();
	
	// Photo items
	private Cursor dbCursor;
	/**
	 * Scratch values for one row or record, reused by loadFromDatabase, saveToDatabase,
	 * restoreFromFile and backupToFile; each of those methods sets them before reading them.
	 */
	private Uri itemUri;
	private String itemUriString;
	private String itemIconFile;
	private int itemPosX;
	private int itemPosY;
	private int itemSize;
	private String cropFilePath;
	private String tempBitmapPath;
	private CustomViewPager viewPager;
	
	// Widget positions
	private RelativeLayout.LayoutParams badgeParams;
	private RelativeLayout.LayoutParams dragImageParams;
	
	// Animation
	private Animation dragAnimation;
	private Animation returnAnimation;
	private Animation scaleAnimationA;
	private Animation scaleAnimationB;
	private AnimationSet animationSetA;
	private AnimationSet animationSetB;
	
	/**
	 * Index in items of the tile being acted on; onTouch sets it on touch-down, and dialogs, crop
	 * results, template code and postNextItem read or step it, so many callers share it.
	 */
	int selectedIndex;
	/**
	 * Indexed as [page][column][row]; true means the cell is free and false means a tile covers
	 * it.
	 */
	private Boolean[][][] cellOccupancy;
	int currentPage = 0;
	int downRawX = 0;
	int downRawY = 0;
	
	private int dragX = 0;
	private int dragY = 0;
	private int touchOffsetX = 0;
	private int touchOffsetY = 0;
	private int dragSize = 0;
	/**
	 * Holds every tile of every page in one list; a tile's page field says which page view holds
	 * it, and indexOfNthOnPage counts through this list order.
	 */
	List items = new ArrayList<PhotoSlot>();
	/**
	 * Icon file names of removed tiles; the files are deleted from disk only when saveToDatabase
	 * runs, so until then the files still exist.
	 */
	private List removedImageNames = new ArrayList<String>();
	List pageViews = new ArrayList<View>();
	/**
	 * Set by markDirty and cleared after a load or a save; the save menu item, the back key and
	 * the exit item check it to decide whether to offer saving.
	 */
	private boolean dirty = false;
	boolean loading = false;
	private boolean dragging = false;
	/**
	 * Edge-scroll phase while a drag sits near a side: 0 is waiting, 1 is timing the first hold, 2
	 * is repeating; it resets to 0 whenever the finger leaves both edges.
	 */
	private int dragStep;
	int contactPhotoRowId;
	private long dragStartTime;
	private long touchDownTime;
	Intent cropIntent;
	String filesDirPath;
	Cursor queryCursor;
	/**
	 * Last bitmap decoded from a contact photo, a crop or a backup record; processCroppedFile and
	 * showPhotoSourceDialog leave it here for the dialog listeners that act afterwards.
	 */
	Bitmap decodedBitmap = null;
	private Handler handler = new Handler();
	boolean sdCardMounted = false;
	private Intent launchIntent;
	String backupPath;
	/**
	 * Template size lists for the current grid height, refilled by loadLayoutPresets; each int[]
	 * lists tile sizes in the order they are placed.
	 */
	public List layoutPresets = new ArrayList<int[]>();
	String restorePath;
	ProgressDialog progressDialog;
	/**
	 * Outcome of the last drop in onTouch: 0 means nothing changed, 1 means the tile moved to a
	 * free area, 2 means it swapped contents with another tile.
	 */
	private static int dropMode;
	private ImageView dragImageView;
	/**
	 * Source and target tiles of the last swap, read by the swap animation; while hovering,
	 * swapTargetIndex also holds the tile under the drag.
	 */
	private static int swapSourceIndex;
	private static int swapTargetIndex;
	/**
	 * Tile currently outlined under the dragged image, or -1 over free cells; it starts as the
	 * dragged tile itself.
	 */
	private static int hoverIndex;
	/**
	 * Whether highlightView is showing; it stays null until a drag starts, and onTouch sets it to
	 * false before any read.
	 */
	private static Boolean showingBorder;
	private TextView highlightView;
	ImageView pointImageView;
	QuickContactBadge badgeView;
	String tempPhotoPath;
	RelativeLayout mainLayout;
	SharedPreferences prefs;
	
	// Thread for item reload
	public Runnable nextItemTask = new PhotoLoadTask(this);
	
	// Handler callback
	Handler handlerCallback = new ResultHandler(this);
	
	// Event listeners for page and items
	private View.OnClickListener pageClickListener = new PageClickListener(this);
	/**
	 * These listeners are shared by every page layout and every tile view; initScreen and
	 * bindItemView attach them.
	 */
	private View.OnLongClickListener pageLongClickListener = new PageLongClickListener(this);
	private View.OnClickListener itemClickListener = new ItemClickListener(this);
	private View.OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the shared static state, which stays 0 until postNextItem finishes; onTouch
		// consumes touch-downs and onKeyDown ignores back in any state other than 1.
		state = 0;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        rawScreenHeight = screenHeight;
        // Cells are square. With a 480 by 854 px display, gridSize is 40 and gridRows is 21, and
        // screenHeight then becomes 840, which drops the leftover 14 px.
        gridSize = screenWidth / gridColumns;
        gridRows = screenHeight / gridSize;
        screenHeight = gridRows * gridSize;
        // Sized from pageCount here, so later page indexes must stay below that count; the Boolean
        // cells start as null and must be filled by resetAllPages before any free check unboxes
        // them.
        cellOccupancy = new Boolean[pageCount][gridColumns][gridRows];
        
        // Create main view layout
        setContentView(R.layout.main);
        mainLayout = (RelativeLayout) findViewById(R.id.MainLayout);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        
        // Creat badge view (contact photo home view)
        badgeView = (QuickContactBadge) findViewById(R.id.badge_home);
        // The badge parameters are kept so onTouch can move and resize the badge over a tapped
        // tile.
        badgeParams = (RelativeLayout.LayoutParams) (badgeView.getLayoutParams());
        
        // Item reposition anim view
        dragImageView = (ImageView) findViewById(R.id.imageView01);
        
        // slot highlight view
        highlightView = (TextView) findViewById(R.id.itemBorder);
        
        // Page scroll point image
        pointImageView = (ImageView) findViewById(R.id.imagePoint);
        
        // default anim view size and position 
        dragImageParams = (RelativeLayout.LayoutParams) (dragImageView.getLayoutParams());
        
        // Build file path
        filesDirPath = this.getApplicationContext().getFilesDir().getAbsolutePath();
        // Fixed scratch names: request 3 expects a photo at tempPhotoPath, and the crop activity
        // writes to cropFilePath; processCroppedFile deletes both files.
        tempBitmapPath = filesDirPath + "/" + "tmp12345.bmp";
        tempPhotoPath = Environment.getExternalStorageDirectory() + "/" + "tmp54321.jpg";
        cropFilePath = Environment.getExternalStorageDirectory() + "/" + "crop12345.bmp";
    	
        // Check sdcard
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		// The storage state is checked only here, so the backup menu keeps this answer for the
    		// whole life of the activity.
    		sdCardMounted = true;
    	}
    	
    	// Load preference settings
        prefs = getSharedPreferences("iniFile", Context.MODE_PRIVATE);
    	
    	// Get status bar height
    	startStatusBarHeightLoader();
    	
    	// Fetch launch intent data
    	launchIntent = this.getIntent();
    	
        // Set success
        setResult(Activity.RESULT_OK, launchIntent);
		
	}
	
	// Init screen, create page views and create item views
	public void initScreen ()
	{
		
		// Builds every page view with the same background and wires each page layout to the click,
		// long-click and touch listeners. It then loads tiles from the database, or from the first
		// template when there are none, and starts paced loading.
		LayoutInflater inflater = getLayoutInflater();
		Bitmap bitmapBackground;
		File bgImageFile = new File (filesDirPath + "/" + "background.png");
		
		// When no background.png exists yet, a white point is drawn at each cell corner and the
		// result is saved, so later launches decode the file instead.
		if (bgImageFile.exists() == false) {
			// Draw dot pattern image as default background
			bitmapBackground = Bitmap.createBitmap(screenWidth, pageHeightPx, Bitmap.Config.RGB_565);
			Canvas recordCanvas = new Canvas(bitmapBackground);
			Paint recordPaint  = new Paint();
	        recordPaint.setColor(Color.WHITE);
	        for (int col = 0; col < gridColumns; col ++)
	        	for (int row = 0; row < gridRows; row++)
	        		recordCanvas.drawPoint(col * gridSize, row * gridSize, recordPaint);
	        saveBitmapPng(bitmapBackground, bgImageFile);
		} else {
			// Load background image from file
			bitmapBackground = BitmapFactory.decodeFile(filesDirPath + "/" + "background.png");
		}
		
		// Create page views and set in pageViewer
        pageViews.clear();
		// Clearing items, removed names and occupancy first makes the method work for a full
		// rebuild as well as for a first start.
		items.clear();
		removedImageNames.clear();
		resetAllPages();

        // currentPage doubles as the loop counter here, so it is put back to defaultPage right
        // after the loop.
        for (currentPage = 0; currentPage < pageCount; currentPage++) {
        	pageViews.add(inflater.inflate(R.layout.page0, null));
        	((RelativeLayout)((View)pageViews.get(currentPage)).findViewById(R.id.PageLayout)).setBackgroundDrawable(new BitmapDrawable(bitmapBackground));
        	((RelativeLayout)((View)pageViews.get(currentPage)).findViewById(R.id.PageLayout)).setClickable(true);
        	((RelativeLayout)((View)pageViews.get(currentPage)).findViewById(R.id.PageLayout)).setOnClickListener(pageClickListener);
        	((RelativeLayout)((View)pageViews.get(currentPage)).findViewById(R.id.PageLayout)).setLongClickable(true);
        	((RelativeLayout)((View)pageViews.get(currentPage)).findViewById(R.id.PageLayout)).setOnLongClickListener(pageLongClickListener);
        	((RelativeLayout)((View)pageViews.get(currentPage)).findViewById(R.id.PageLayout)).setOnTouchListener(this);
        }
        
        currentPage = defaultPage;
        
        // Build page selection icons
        buildSelectionIcons(pageCount);
        
        // Show initial page
        viewPager.setCurrentItem(currentPage, true);
        // The dot strip is only set when there is more than one page.
        if (pageCount > 1)
        	pointImageView.setImageBitmap(pageDotBitmaps[currentPage]);
        
        // Set page adapter
        viewPager.setAdapter(new PhotoPagerAdapter(this));
        
        // Add event listener
        viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
        
        // Load items from database
        if (loadFromDatabase() == false) {
        	// No previous save, load default layout
        	loadDefaultLayout();
        }
    	
        // Start loading photo items
		selectedIndex = 0;
		currentPage = defaultPage;
    	// loadFromDatabase and loadDefaultLayout only fill the items list; postNextItem then posts
    	// nextItemTask at 10 ms spacing, starting from selectedIndex 0.
    	postNextItem(1);
		
	}
	
	// Get status bar height
	public void startStatusBarHeightLoader () {
		// Runs StatusBarHeightLoader on a plain background thread; onCreate does not wait for it
		// to finish.
		Thread getStatusBarHeightThread = new Thread(new StatusBarHeightLoader(this));
		getStatusBarHeightThread.start();
	}
	
	// Backup image items to file
	public void startBackup () {
		// Open progress dialog
		progressDialog = ProgressDialog.show(this, "", getString(R.string.backup_title), true);
		// Backup image items in background
		Thread performBackupThread = new Thread(new BackupTask(this));
		// backupPath must already be set, as onActivityResult does before calling; the progress
		// dialog stays up until onBackupRestoreFinished dismisses it.
		performBackupThread.start();
	}
	
	// Restore items from file
	public void startRestore () {
		// Open progress dialog
		progressDialog = ProgressDialog.show(this, "", getString(R.string.restore_title), true);
		// Restore items in background
		Thread performRestoreThread = new Thread(new RestoreTask(this));
		// restorePath must already be set and items already emptied, as onActivityResult does; the
		// dialog is dismissed in onBackupRestoreFinished.
		performRestoreThread.start();
	}

	// Continue loading items one by one
	public void postNextItem (int index) {
		// Each call with 1 either posts nextItemTask 10 ms later, while selectedIndex is still
		// below the item count, or, once every tile has been passed, resets selectedIndex to 0 and
		// sets state 1 so input is handled again. Any other argument does nothing.
		switch (index) {
		case 1:
			// Continue loading
			if (selectedIndex < items.size()) {
				handler.postDelayed(nextItemTask, 10);
				return;
			}
			// Set state
			selectedIndex = 0;
			state = 1;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		
		// With no items or no pages there is nothing for selectedIndex to point at, so the result
		// is dropped and showLowMemoryDialog offers only to finish.
		if (hasNoItems()) {
			// Item list empty, something went wrong
			showLowMemoryDialog();
			return;
		}
		
		switch (requestCode) {
		// Request 6 comes from openFileBrowser; the result code chooses backup (0) or restore (1),
		// and the path extra names a folder for a backup or a file for a restore.
		case 6:
			if (resultIntent != null) {
				if (resultCode == 0) {
					// Backup file
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					// The backup file name is the current local time as fourteen digits, from year
					// down to second, followed by a .pcd suffix inside the chosen folder.
					backupPath = resultIntent.getStringExtra("path") + "/" + sdf.format(new Date(System.currentTimeMillis())) + ".pcd";
					// Proceed backup
					startBackup();
				} else if (resultCode == 1) {
					// Restore file
					restorePath = resultIntent.getStringExtra("path");
					// Clear current data
			    	for (int index = items.size()-1; index >= 0; index --)
						removeItem(index);
					// Every tile goes through removeItem first, so its icon name is queued in
					// removedImageNames; restoreFromFile later takes names back off that queue
					// when a record reuses them.
					items.clear();
			    	resetAllPages();
			    	// Proceed restore
					startRestore();
				}
			}
			
			break;
		// Request 7 comes from openTemplateChooser; the chosen template index rebuilds the current
		// page, and a missing extra gives template 0.
		case 7:
			// Apply layout template
			if (resultIntent != null) {
				applyLayout(resultIntent.getIntExtra("default_layout", 0));
			}
			break;
		// Request 1 returns a picked contact, which is stored on the selected tile before the
		// photo source dialog opens; with no data the flow just returns to state 1.
		case 1:
			// Select photo from contact
			if (resultIntent != null && resultIntent.getData() != null) {
				setItemUri(resultIntent.getData());
				markDirty(selectedIndex);
				showPhotoSourceDialog();
			} else
				state = 1;
			break;

		// Request 2 returns a picked image; only content URIs go on to cropping, while other
		// schemes get a toast and the tile is redrawn unchanged.
		case 2:
			// Select photo from file system
			if (resultIntent != null && resultIntent.getData() != null) {
				
				// Check data source mime type
				if (resultIntent.getData().toString().substring(0, 7).toLowerCase().equals("content")) {
					// Start crop app
					startCrop(resultIntent.getData());
					
				} else if (resultIntent.getData().toString().substring(0, 4).toLowerCase().equals("http")) {
					// Do not support load image from network resource
					Toast.makeText(getApplicationContext(),
							getApplicationContext().getResources().getText(R.string.toast_local_file),
							Toast.LENGTH_SHORT).show();
					bindItemView(selectedIndex, false);
					state = 1;
					
				} else if (resultIntent.getData().toString().substring(0, 5).toLowerCase().equals("https")) {
					// Do not support load image from network resource
					Toast.makeText(getApplicationContext(),
							getApplicationContext().getResources().getText(R.string.toast_local_file),
							Toast.LENGTH_SHORT).show();
					bindItemView(selectedIndex, false);
					state = 1;
					
				} else {
					// File type not recognized
					Toast.makeText(getApplicationContext(),
							getApplicationContext().getResources().getText(R.string.toast_unknown_file),
							Toast.LENGTH_SHORT).show();
					bindItemView(selectedIndex, false);
					state = 1;
				}
				
			} else {
				// No file selected
				bindItemView(selectedIndex, false);
				state = 1;
				
			}
			break;
			
		// Request 3 expects camera output at tempPhotoPath; if nothing was written, the tile is
		// redrawn and the flow ends in state 1.
		case 3:
			// Photo from camera output to crop app
			File tempPhotoFile = new File (tempPhotoPath);
			if (tempPhotoFile.exists())
				startCrop(Uri.fromFile(tempPhotoFile));
			else {
				// Temp file missing, exit camera
				markDirty(selectedIndex);
				bindItemView(selectedIndex, false);
				state = 1;
			}
			break;
		// Request 4 is the crop started by startCrop, which deleted any earlier crop file, so an
		// existing file here is this crop's output; the tile is redrawn and marked unsaved either
		// way.
		case 4:
			File cropFile = new File (cropFilePath);
			if (cropFile.exists()) {
				// Crop file exists
				processCroppedFile (cropFile);
			}
			bindItemView(selectedIndex, false);
			markDirty(selectedIndex);
			state = 1;
			break;
		}
	}
	
	// Show result message of backup/restore and reload items
	public void onBackupRestoreFinished(String message) {
		// Ends a backup or restore: it closes the progress dialog, returns to the default page,
		// clears the occupancy of every page and restarts paced loading from tile 0.
		progressDialog.dismiss();
		Toast.makeText(getApplicationContext(),
				message,
				Toast.LENGTH_SHORT).show();
		currentPage = defaultPage;
		viewPager.setCurrentItem(currentPage, true);
		resetAllPages();
		selectedIndex = 0;
		postNextItem(1);
	}

	// Get photo items count on page
	public int countItemsOnPage(int page) {
		// Linear count over items; with tile pages [0,1,0,0], page 0 gives 3.
		int count = 0;
		for (int index = 0; index < items.size(); index ++) {
			if (((PhotoSlot)items.get(index)).getPage() == page)
				count++;
		}
		return count;
	}
	
	// Get photo item (itemNum on page) index in whole items list
	public int indexOfNthOnPage(int page, int itemNum) {
		// Returns the list index of the itemNum-th tile on a page, counting from 0 in list order,
		// or -1 when the page has fewer tiles. With pages [0,1,0,0], page 0 and itemNum 1, the
		// scan matches indexes 0 and 2 and returns 2.
		int currentItemNum = 0;
		int itemIndex = -1;
		// The count check first guarantees that the while loop finds enough matches before it
		// could run past the end of items.
		if (countItemsOnPage(page) <= itemNum) return itemIndex;
		while (currentItemNum < itemNum + 1) {
			itemIndex++;	
			if (((PhotoSlot)items.get(itemIndex)).getPage() == page) currentItemNum++;
		}
		return itemIndex;
	}
	
	// Apply layout template to current page
	public void applyLayout(int layoutIndex) {
		// Rebuilds the current page from template layoutIndex. The page's on-grid tiles first lose
		// their views and are parked at 1000,1000, outside the grid; template slots then reuse
		// those tiles in list order, and new empty tiles are made when the template has more
		// slots.
		loadLayoutPresets();
		
		// State 12 during the rebuild keeps touch-downs from being treated as tile picks, since
		// onTouch only acts on them in state 1.
		state = 12;
		
		// Remove existing items
		for (int index = items.size()-1; index >= 0; index --) 
			if (((PhotoSlot)items.get(index)).getPage() == currentPage && ((PhotoSlot)items.get(index)).getX() < gridColumns && ((PhotoSlot)items.get(index)).getY() < gridRows) {
				((RelativeLayout)((View)pageViews.get(((PhotoSlot)items.get(index)).getPage())).findViewById(R.id.PageLayout))
					.removeView(((PhotoSlot)items.get(index)).getView());
				((PhotoSlot)items.get(index)).setPosition(1000, 1000);
			}
		
		// Mark current page all free
		resetPage(currentPage);
		
		// Put photo slots into page
		for (selectedIndex = 0; selectedIndex < ((int[])layoutPresets.get(layoutIndex)).length; selectedIndex++) {
			// Find free space
			int gridXY = findFreeSlot(((int[])layoutPresets.get(layoutIndex))[selectedIndex],
					currentPage);
			// Slots are placed top-left first in template order. A slot that finds no room is
			// skipped, and the tile at that position in the page order stays parked.
			if (gridXY < 0) continue;
			// The n-th tile of the page takes slot n. Positions are packed as row*256+column, so
			// gridXY 1283 means column 3 (1283 & 0xff) and row 5 (1283 >> 8).
			int itemIndex = indexOfNthOnPage(currentPage, selectedIndex);
			if (itemIndex >= 0) {
				// "空き"枠に置き換え
				((PhotoSlot)items.get(itemIndex)).setPosition(gridXY & 0x000000ff, (gridXY & 0x0000ff00) >> 8);
				((PhotoSlot)items.get(itemIndex)).setSize(((int[])layoutPresets.get(layoutIndex))[selectedIndex]);
				
			} else {
				// "空き"枠が無い場合、新しい枠を追加
				items.add(new PhotoSlot(
						new TextView(this),
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT),
						null, // URI
						null, // iconFile		
						gridXY & 0x000000ff, (gridXY & 0x0000ff00) >> 8,
						((int[])layoutPresets.get(layoutIndex))[selectedIndex],
						currentPage));
			}
			
			// The cells are marked taken at once so that the next findFreeSlot call treats this
			// slot as used.
			markOccupied(gridXY & 0x000000ff, (gridXY & 0x0000ff00) >> 8,
					((int[])layoutPresets.get(layoutIndex))[selectedIndex], currentPage);
			
		}

		// Loads images to bind photo slot
		for (selectedIndex = 0; selectedIndex < countItemsOnPage(currentPage); selectedIndex ++) {
			// Refresh photo item
			if (((PhotoSlot)items.get(indexOfNthOnPage(currentPage, selectedIndex))).getX() < gridColumns
					&& ((PhotoSlot)items.get(indexOfNthOnPage(currentPage, selectedIndex))).getY() < gridRows)
				bindItemView(indexOfNthOnPage(currentPage, selectedIndex), true);
		}

		// Every tile inside the grid was bound above with add=true, because its view had been
		// removed; tiles left at 1000,1000 stay off screen but remain in items.
		selectedIndex = 0;
		markDirty(0);
		state = 1;
	}
	
	// Delete all photo slots and put the first layout template
	public void loadDefaultLayout() {
		// Replaces all tiles with empty ones laid out by template 0 of the active set on
		// currentPage. After placing them, it resets that page's occupancy, so those cells read as
		// free afterwards.
		loadLayoutPresets();
		
		// Cleanup
		resetAllPages();
		items.clear();
		
		for (selectedIndex = 0; selectedIndex < ((int[])layoutPresets.get(0)).length; selectedIndex++) {
			// Find free space
			int gridXY = findFreeSlot(((int[])layoutPresets.get(0))[selectedIndex], currentPage);
			// A template slot with no free square is dropped rather than added off the grid.
			if (gridXY >= 0) {
				items.add(new PhotoSlot(
						new TextView(this),
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT),
						null, // URI
						null, // iconFile		
						gridXY & 0x000000ff, (gridXY & 0x0000ff00) >> 8,
						((int[])layoutPresets.get(0))[selectedIndex],
						currentPage));
				markOccupied(gridXY & 0x000000ff, (gridXY & 0x0000ff00) >> 8,
						((int[])layoutPresets.get(0))[selectedIndex], currentPage);

			}

		}
		
		// Mark current page all free
		resetPage(currentPage);

		// markDirty makes the fresh layout count as unsaved even though the user edited nothing.
		selectedIndex = 0;
		markDirty(0);
	}
	
	
	// Check if item list or page list is missing or empty
	public boolean hasNoItems() {
		// Checked before any activity result is handled; true when either list is null or empty.
		return items == null || items.size() == 0 || pageViews == null || pageViews.size() == 0;
	}
	
	
	// Detect left/right swipe and switch page
	public boolean handleSwipe(MotionEvent ev, boolean restoreSelection) {
		// Turns a quick horizontal fling into a page change and reports whether one happened; with
		// restoreSelection set, it first shows the dragged tile again and hides the drag image.
		boolean swiped = false;
		// Update back selection image
		if (restoreSelection) {
			((PhotoSlot)items.get(selectedIndex)).getView().setVisibility(View.VISIBLE);
			dragImageView.setVisibility(View.INVISIBLE);
			state = 1;
		}
		
		// Fling rule: released within 300 ms of touch-down, more than 100 px sideways and under
		// 100 px vertically. A down at x 400 and an up at x 250 after 200 ms with 30 px vertical
		// travel gives -150, so the next page opens, clamped to the last page.
		if (SystemClock.uptimeMillis() - touchDownTime < 300) {
			if (ev.getRawX() - downRawX < -100
					&& Math.abs((int)ev.getRawY() - downRawY) < 100) {
				// Show next page
				swiped = true;
				currentPage++;
				if (currentPage >= pageCount)
					currentPage = pageCount - 1;
				viewPager.setCurrentItem(currentPage, true);
			} else if (ev.getRawX() - downRawX > 100
					&& Math.abs((int)ev.getRawY() - downRawY) < 100) {
				// Show previous page
				swiped = true;
				currentPage--;
				if (currentPage < 0)
					currentPage = 0;
				viewPager.setCurrentItem(currentPage, true);
			}
		}
		
		return swiped;
	}
	
	
	// Touch event for dragging
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// One listener serves page layouts and tile views. handled stays false on ordinary taps so
		// the click and long-click listeners still fire, and it becomes true for consumed downs
		// and finished drags.
		boolean  handled = false;
		if (ev.getAction() == MotionEvent.ACTION_MOVE){
			// Moves are ignored unless a touch-down in state 1 armed dragging.
			if (!dragging) return true;
			// State 11 means a drag image is already showing; it follows the finger while keeping
			// the initial grab offset.
			if (state == 11) {
				// Dragging a new slot
				dragX = (int) ev.getRawX() - touchOffsetX;
				// Raw screen coordinates minus the grab offset give the tile's top-left corner,
				// and the status bar height is taken off Y to match page coordinates.
				dragY = (int) ev.getRawY() - touchOffsetY - statusBarOffset;
				
				// The clamps keep the whole dragged square on the page; with a 480 px width and a
				// 240 px tile, dragX is held between 0 and 240.
				if (dragX < 0) dragX = 0;
				if (dragX + dragSize > screenWidth)
					dragX = screenWidth - dragSize;
				if (dragY < 0) dragY = 0;
					if (dragY + dragSize > screenHeight)
						dragY = screenHeight - dragSize;
					
				// Update dragImageView position
				dragImageView.setPadding(dragX, dragY, 0, 0);
				
				// Update slot highlight
				if (hoverChanged(pixelToGridX(dragX), pixelToGridY(dragY), hoverIndex, currentPage) == true) {
					// The outline is moved only when the cell under the drag's top-left corner
					// changes owner, so most moves skip the tile lookup.
					if (showingBorder == true) {
						highlightView.setVisibility(View.INVISIBLE);
						showingBorder = false;
					}
					// The swap target is whichever tile covers the top-left cell; it is outlined
					// unless it is the dragged tile itself.
					swapTargetIndex = itemIndexAt(pixelToGridX(dragX), pixelToGridY(dragY), currentPage);
					if (swapTargetIndex >= 0 && swapTargetIndex != selectedIndex) {
						// Show slot border
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) highlightView.getLayoutParams();
						params.height = ((PhotoSlot)items.get(swapTargetIndex)).getSize() * gridSize;
						params.width = ((PhotoSlot)items.get(swapTargetIndex)).getSize() * gridSize;
						params.leftMargin = gridToPixelX(((PhotoSlot)items.get(swapTargetIndex)).getX());
						params.topMargin = gridToPixelY(((PhotoSlot)items.get(swapTargetIndex)).getY());
						highlightView.setLayoutParams(params);
						highlightView.setVisibility(View.VISIBLE);
						showingBorder = true;
					}
					hoverIndex = swapTargetIndex;
				}
				
				
				// Holding within 40 px of an edge flips pages: the first flip comes after 1 s,
				// then one more every 2 s while the finger stays there, and the page bound is
				// rechecked on each event.
				if (ev.getRawX() >= screenWidth - 40 && currentPage < pageCount - 1) {
					// Reach right page boundary
					switch (dragStep) {
					// Phase 0 only records the moment the edge was reached.
					case 0:
						dragStartTime = SystemClock.uptimeMillis();
						dragStep++;
						break;
					case 1:
						if (SystemClock.uptimeMillis() - dragStartTime > 1000) {
							// Show next page
							currentPage++;
							viewPager.setCurrentItem(currentPage, true);
							dragStep++;
							dragStartTime = SystemClock.uptimeMillis();
						}
						break;
					case 2:
						if (SystemClock.uptimeMillis() - dragStartTime > 2000) {
							currentPage++;
							dragStartTime = SystemClock.uptimeMillis();
							viewPager.setCurrentItem(currentPage, true);
						}
						break;
					}
				} else if (ev.getRawX() <= 40 && currentPage > 0) {
					// Reach left page boundary
					switch (dragStep) {
					case 0:
						dragStartTime = SystemClock.uptimeMillis();
						dragStep++;
						break;
					case 1:
						if (SystemClock.uptimeMillis() - dragStartTime > 1000) {
							// Show previous page
							currentPage--;
							viewPager.setCurrentItem(currentPage, true);
							dragStep++;
							dragStartTime = SystemClock.uptimeMillis();
						}
						break;
					case 2:
						if (SystemClock.uptimeMillis() - dragStartTime > 2000) {
							currentPage--;
							dragStartTime = SystemClock.uptimeMillis();
							viewPager.setCurrentItem(currentPage, true);
						}
						break;
					}
				} else
					dragStep = 0;
				
				
			} else if (state == 1 && v != ((View)pageViews.get(currentPage)).findViewById(R.id.PageLayout)) {
				// A tile drag starts only after the finger travels more than 15 px on either axis,
				// which leaves short touches to the click and long-click listeners.
				if (Math.abs((int) ev.getRawX() - downRawX) > 15 || Math.abs((int) ev.getRawY() - downRawY) > 15) {
					// Start a reposition of photo slot
					((PhotoSlot)items.get(selectedIndex)).getView().getBackground().clearColorFilter();
					((PhotoSlot)items.get(selectedIndex)).getView().buildDrawingCache();
					// The view's drawing cache becomes the floating image; when there is none,
					// loadItemBitmap rebuilds the tile picture.
					Bitmap bitmap = ((PhotoSlot)items.get(selectedIndex)).getView().getDrawingCache();
					if (bitmap == null)
						bitmap = loadItemBitmap(selectedIndex);
					((PhotoSlot)items.get(selectedIndex)).getView().setVisibility(View.INVISIBLE);
					((PhotoSlot)items.get(selectedIndex)).getView().cancelLongPress();
					
					// Draw dragging object
					dragImageView.setImageBitmap(bitmap);
					// Padding positions the full-screen drag view so the copy starts exactly where
					// the tile was grabbed.
					dragImageView.setPadding(downRawX - touchOffsetX,
							downRawY - touchOffsetY - statusBarOffset, 0, 0);
					dragImageView.bringToFront();
					dragImageView.setVisibility(View.VISIBLE);
					dragImageView.postInvalidate();
					((RelativeLayout)((View)pageViews.get(currentPage)).findViewById(R.id.PageLayout)).postInvalidate();
					
					// set hover/dragging index
					hoverIndex = selectedIndex;
					showingBorder = false;
					// hoverIndex starts as the dragged tile, so the first move only outlines a
					// different tile.
					state = 11;
				}
				
			}
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN && state != 1) {
			// Cancel event
			Log.i("PhotoContact#xyz", "ACTION_DOWN+Cancel");
			// Downs in any state other than 1 are consumed, so nothing reacts while loading, a
			// dialog flow or a template rebuild is in progress.
			handled = true;
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN && state == 1) {
			// Find item index for tapped item
			if (v != ((View)pageViews.get(currentPage)).findViewById(R.id.PageLayout)) {
				// The tile that received the event is found by view identity; if none matches, the
				// bounds check leaves selectedIndex unchanged.
				int index = 0;
				while (index < items.size() && v != ((PhotoSlot)items.get(index)).getView()) index++;
				if (index >= 0 && index < items.size()) {
					// Set/reset drag parameters
					touchOffsetX = (int)ev.getX();
					touchOffsetY = (int)ev.getY();
					downRawX = (int)ev.getRawX();
					downRawY = (int)ev.getRawY();
					touchDownTime = SystemClock.uptimeMillis();
					selectedIndex = index;
					// The pressed tile is darkened with a light gray multiply filter, which is
					// cleared when a drag starts or on release.
					dragSize = ((PhotoSlot)items.get(selectedIndex)).getSize() * gridSize;
					dragging = true;
					((PhotoSlot)items.get(selectedIndex)).getView().getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
				}
			} else {
				touchDownTime = SystemClock.uptimeMillis();
				downRawX = (int)ev.getRawX();
				downRawY = (int)ev.getRawY();
				dragging = true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// dragging is cleared at the end of every up, so an up with no armed down is ignored
			// here.
			if (!dragging) return true;
			if (state == 11) {
				// Hide slot border
				dropMode = 0;
				if (showingBorder == true) {
					highlightView.setVisibility(View.INVISIBLE);
				}
				if (handleSwipe(ev, true) == false) {
					int newGridX = pixelToGridX(dragX);
					int newGridY = pixelToGridY(dragY);

					// Only the low side needs clamping here, because pixelToGridX and pixelToGridY
					// already cap the high side.
					if (newGridX < 0) newGridX = 0;
					if (newGridY < 0) newGridY = 0;
					// Remove old location
					markFree(((PhotoSlot)items.get(selectedIndex)).getX(), ((PhotoSlot)items.get(selectedIndex)).getY(),
							((PhotoSlot)items.get(selectedIndex)).getSize(), ((PhotoSlot)items.get(selectedIndex)).getPage());
					// Set new location
					int gridXY = findNearestFreeSlot(newGridX, newGridY, ((PhotoSlot)items.get(selectedIndex)).getSize(), currentPage);
					// A swap wins over a move: a tile under the drag exchanges contents, otherwise
					// a different free area or page moves the tile. If neither applies, dropMode
					// stays 0 and the tile keeps its place.
					if (hoverIndex >= 0 && hoverIndex != selectedIndex) {
						// Mode 2: swap two slots
						// Replace dragging object
						((PhotoSlot)items.get(hoverIndex)).getView().buildDrawingCache();
						Bitmap bitmap = ((PhotoSlot)items.get(hoverIndex)).getView().getDrawingCache();
						if (bitmap == null)
							bitmap = loadItemBitmap(hoverIndex);
						dragImageView.setImageBitmap(bitmap);
						// Swap two items
						swapItems(selectedIndex, hoverIndex);
						swapSourceIndex = selectedIndex;
						swapTargetIndex = hoverIndex;
						dropMode = 2;
					} else if (gridXY >= 0 && ((gridXY & 0x000000ff) != ((PhotoSlot)items.get(selectedIndex)).getX()
							|| ((gridXY & 0x0000ff00) >> 8) != ((PhotoSlot)items.get(selectedIndex)).getY()
							|| currentPage != ((PhotoSlot)items.get(selectedIndex)).getPage())) {
						// Mode 1: Move to free slot
						moveSelectedItem(gridXY & 0x000000ff, (gridXY & 0x0000ff00) >> 8,
							((PhotoSlot)items.get(selectedIndex)).getSize());
						dropMode = 1;
					}
					
					// Re-marks the tile's cells, at its new place or at the old place it kept,
					// which undoes the markFree above.
					markOccupied(((PhotoSlot)items.get(selectedIndex)).getX(), ((PhotoSlot)items.get(selectedIndex)).getY(),
							((PhotoSlot)items.get(selectedIndex)).getSize(), ((PhotoSlot)items.get(selectedIndex)).getPage());

					float deltaX;
					float deltaY;
					// Show selection image
					switch (dropMode) {
					// Modes 0 and 1 share one animation path. On the same page, the tile slides
					// from the drop point into its cell; if the tile now lives on another page,
					// the drag copy flies out to the right or left toward that page.
					case 0:
					case 1:
						// Move selected item to new slot
						if (((PhotoSlot)items.get(selectedIndex)).getPage() == currentPage) {
							// The start offset is the drop pixel minus the cell pixel; a drop at x
							// 130 into column 3 with 40 px cells starts 10 px right of the cell.
							deltaX = dragX - ((PhotoSlot)items.get(selectedIndex)).getX() * gridSize;
							deltaY = dragY - ((PhotoSlot)items.get(selectedIndex)).getY() * gridSize;
							// drag transition effect
			                dragAnimation = new TranslateAnimation(deltaX, 0, deltaY, 0);
			                dragAnimation.setDuration(300);
			                ((PhotoSlot)items.get(selectedIndex)).getView().setVisibility(View.VISIBLE);
			                ((PhotoSlot)items.get(selectedIndex)).getView().bringToFront();
			                ((PhotoSlot)items.get(selectedIndex)).getView().startAnimation(dragAnimation);
		                } else if (((PhotoSlot)items.get(selectedIndex)).getPage() > currentPage) {
		                	deltaX = dragX;
		                	deltaY = dragY;
			    			dragImageView.setPadding(0, 0, 0, 0);
		                	dragAnimation = new TranslateAnimation(deltaX, screenWidth,
		                			deltaY, ((PhotoSlot)items.get(selectedIndex)).getY() * gridSize);
			                dragAnimation.setDuration(300);
			                ((PhotoSlot)items.get(selectedIndex)).getView().setVisibility(View.VISIBLE);
			                dragImageView.setVisibility(View.INVISIBLE);
			                dragImageView.startAnimation(dragAnimation);

		                } else if (((PhotoSlot)items.get(selectedIndex)).getPage() < currentPage) {
		                	deltaX = dragX;
		                	deltaY = dragY;
			    			dragImageView.setPadding(0, 0, 0, 0);
		                	dragAnimation = new TranslateAnimation(deltaX,
		                			0 - ((PhotoSlot)items.get(selectedIndex)).getSize() * gridSize, deltaY,
		                			((PhotoSlot)items.get(selectedIndex)).getY() * gridSize);
			                dragAnimation.setDuration(300);
			                ((PhotoSlot)items.get(selectedIndex)).getView().setVisibility(View.VISIBLE);
			                dragImageView.setVisibility(View.INVISIBLE);
			                dragImageView.startAnimation(dragAnimation);
		                }
						state = 1;
		                break;
					case 2:
		                // In a swap, both tiles keep their geometry and only their contents moved,
		                // so each view animates from the other tile's position and size into its
		                // own.
		                animationSetA = new AnimationSet (true);
		                animationSetA.setInterpolator(new AccelerateInterpolator());
		                animationSetB = new AnimationSet (true);
		                animationSetB.setInterpolator(new AccelerateInterpolator());
		                
						if (((PhotoSlot)items.get(swapSourceIndex)).getPage() == currentPage) {
			                // Zooming
			                if (((PhotoSlot)items.get(swapTargetIndex)).getSize() != ((PhotoSlot)items.get(swapSourceIndex)).getSize()) {
			                	// Each scale runs from the size ratio to 1, anchored at the
			                	// top-left; a size 6 slot receiving content from a size 3 tile
			                	// starts at 3/6 = 0.5.
			                	scaleAnimationA = new ScaleAnimation(
				                	(float)((PhotoSlot)items.get(swapTargetIndex)).getSize() / ((PhotoSlot)items.get(swapSourceIndex)).getSize(), 1,
				                	(float)((PhotoSlot)items.get(swapTargetIndex)).getSize() / ((PhotoSlot)items.get(swapSourceIndex)).getSize(), 1,
				    				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				                scaleAnimationA.setDuration(300);
				                animationSetA.addAnimation(scaleAnimationA);

				                scaleAnimationB = new ScaleAnimation(
					                (float)((PhotoSlot)items.get(swapSourceIndex)).getSize() / ((PhotoSlot)items.get(swapTargetIndex)).getSize(), 1,
					                (float)((PhotoSlot)items.get(swapSourceIndex)).getSize() / ((PhotoSlot)items.get(swapTargetIndex)).getSize(), 1,
				    				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				                scaleAnimationB.setDuration(300);
				                animationSetB.addAnimation(scaleAnimationB);
			                }
			                
			                // Move
			                deltaX = gridToPixelX(((PhotoSlot)items.get(swapTargetIndex)).getX())
			                	- ((PhotoSlot)items.get(swapSourceIndex)).getX() * gridSize;
			                deltaY = gridToPixelY(((PhotoSlot)items.get(swapTargetIndex)).getY())
			                	- ((PhotoSlot)items.get(swapSourceIndex)).getY() * gridSize;
			                dragAnimation = new TranslateAnimation(deltaX, 0, deltaY, 0);
			                deltaX = dragX
			                	- ((PhotoSlot)items.get(swapTargetIndex)).getX() * gridSize;
			                deltaY = dragY
			                	- ((PhotoSlot)items.get(swapTargetIndex)).getY() * gridSize;
			                returnAnimation = new TranslateAnimation(deltaX, 0, deltaY, 0);
			                dragAnimation.setDuration(300);
			                returnAnimation.setDuration(300);
			                animationSetA.addAnimation(dragAnimation);
			                animationSetB.addAnimation(returnAnimation);
			    			
			    			// Set to visible
			                ((PhotoSlot)items.get(swapSourceIndex)).getView().setVisibility(View.VISIBLE);
			                ((PhotoSlot)items.get(swapTargetIndex)).getView().setVisibility(View.VISIBLE);
			                ((PhotoSlot)items.get(swapSourceIndex)).getView().bringToFront();
			                ((PhotoSlot)items.get(swapTargetIndex)).getView().bringToFront();
			                
			                // Start animations
			                ((PhotoSlot)items.get(swapSourceIndex)).getView().startAnimation(animationSetA);
			                ((PhotoSlot)items.get(swapTargetIndex)).getView().startAnimation(animationSetB);
			                
		                } else {
			                // Zooming
			                if (((PhotoSlot)items.get(swapTargetIndex)).getSize() != ((PhotoSlot)items.get(swapSourceIndex)).getSize()) {
				                scaleAnimationA = new ScaleAnimation(
					                (float)((PhotoSlot)items.get(swapTargetIndex)).getSize() / ((PhotoSlot)items.get(swapSourceIndex)).getSize(), 1,
					                (float)((PhotoSlot)items.get(swapTargetIndex)).getSize() / ((PhotoSlot)items.get(swapSourceIndex)).getSize(), 1,
				    				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				                scaleAnimationA.setDuration(300);
				                animationSetA.addAnimation(scaleAnimationA);

				                scaleAnimationB = new ScaleAnimation(
					                (float)((PhotoSlot)items.get(swapSourceIndex)).getSize() / ((PhotoSlot)items.get(swapTargetIndex)).getSize(), 1,
					                (float)((PhotoSlot)items.get(swapSourceIndex)).getSize() / ((PhotoSlot)items.get(swapTargetIndex)).getSize(), 1,
				    				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				                scaleAnimationB.setDuration(300);
				                animationSetB.addAnimation(scaleAnimationB);
			                }
			                
			                // Across pages, the floating copy, which now shows the target's old
			                // picture, moves from the target cell off the edge toward the source
			                // tile's page while the target tile animates in from the drop point.
			                if (((PhotoSlot)items.get(swapSourceIndex)).getPage() > currentPage) {
				                dragAnimation = new TranslateAnimation(
				                	((PhotoSlot)items.get(swapTargetIndex)).getX() * gridSize,
				                	screenWidth, ((PhotoSlot)items.get(swapTargetIndex)).getY() * gridSize,
				                	((PhotoSlot)items.get(swapSourceIndex)).getY() * gridSize);
			                } else {
				                dragAnimation = new TranslateAnimation(
				                	((PhotoSlot)items.get(swapTargetIndex)).getX() * gridSize, 0
				                	- ((PhotoSlot)items.get(swapSourceIndex)).getSize() * gridSize,
				                	((PhotoSlot)items.get(swapTargetIndex)).getY() * gridSize,
				                	((PhotoSlot)items.get(swapSourceIndex)).getY() * gridSize);
			                }

			                deltaX = dragX
			                	- ((PhotoSlot)items.get(swapTargetIndex)).getX() * gridSize;
			                deltaY = dragY
			                	- ((PhotoSlot)items.get(swapTargetIndex)).getY() * gridSize;
			                returnAnimation = new TranslateAnimation(deltaX, 0, deltaY, 0);
			                dragAnimation.setDuration(300);
			                returnAnimation.setDuration(300);
			                animationSetA.addAnimation(dragAnimation);
			                animationSetB.addAnimation(returnAnimation);
			                dragImageView.setPadding(0, 0, 0, 0);
			                dragImageView.setVisibility(View.INVISIBLE);
			                ((PhotoSlot)items.get(swapSourceIndex)).getView().setVisibility(View.VISIBLE);
			                ((PhotoSlot)items.get(swapTargetIndex)).getView().bringToFront();
			                dragImageView.startAnimation(animationSetA);
			                ((PhotoSlot)items.get(swapTargetIndex)).getView().startAnimation(animationSetB);
		                }
						state = 1;
		                break;
					}
				}
				// Cancel pending long click event
				v.cancelLongPress();
				// The up is consumed after a drag so the tile's click listener does not also fire,
				// and any pending long press has been cancelled.
				handled = true;
			} else {
				// On a tap, the quick contact badge is moved and sized over the tile and given its
				// contact URI; handled stays false so the click listener still runs.
				if (v != ((View)pageViews.get(currentPage)).findViewById(R.id.PageLayout)) {
					((PhotoSlot)items.get(selectedIndex)).getView().getBackground().clearColorFilter();
	
					// Update location
					badgeView.assignContactUri(((PhotoSlot)items.get(selectedIndex)).getUri());
					badgeParams.leftMargin = gridToPixelX(((PhotoSlot)items.get(selectedIndex)).getX());
					badgeParams.topMargin = gridToPixelY(((PhotoSlot)items.get(selectedIndex)).getY());
					badgeParams.height = ((PhotoSlot)items.get(selectedIndex)).getSize() * gridSize;
					badgeParams.width = ((PhotoSlot)items.get(selectedIndex)).getSize() * gridSize;
					badgeView.setLayoutParams(badgeParams);
					state =1;
					handled = false;
				} else {
					// Detect left/right swipe gesture
					handleSwipe(ev, false);
					// A tap on the page background is only checked for a fling.
					handled = false;
				}
			}
			
			// End of ACTION_UP
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			
			Log.i("PhotoContact#xyz", "ACTION_CANCEL");
		}
		return handled;
	}
	
	
	// Color matrix filter for gray scale filter
	protected static Bitmap toGrayscale(Bitmap bmpOriginal)
	{     
		// Draws the source through a zero-saturation colour matrix into a new RGB_565 bitmap of
		// the same size, which drops colour and any transparency.
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();
		
		// Convert bitmap to grey scale
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}
	
	// Draw a bitmap onto another bitmap at given position
	public void drawBitmapAt(Bitmap target, Bitmap source, int left, int top) {
		// Bitmap filtering keeps offset or scaled draws smooth; the target must be a mutable
		// bitmap for a Canvas to draw on it.
		new Canvas(target).drawBitmap(source, left, top, new Paint(Paint.FILTER_BITMAP_FLAG));
	}
    
	// Convert from grid to screen location
	public int gridToPixelX(int gridX) {
		// Column 3 with 40 px cells is x 120.
		return gridSize * gridX;
	}

	// Convert from grid to screen location
	public int gridToPixelY(int gridY) {
		return gridSize * gridY;
	}

	// Convert from screen position to grid location
	public int pixelToGridX(int pixelX) {
		// Integer division floors, and the result is capped at the last column; x 479 and x 480
		// with 40 px cells both give column 11. Negative input is not clamped here.
		if (pixelX / gridSize >= gridColumns) return gridColumns - 1;
		return pixelX / gridSize;
	}

	// Convert from screen position to grid location
	public int pixelToGridY(int pixelY) {
		// Same rule vertically, capped at the last row.
		if (pixelY / gridSize >= gridRows) return gridRows - 1;
		return pixelY / gridSize;
	}


	// Look for free squared space slot from upper-left
	public int findFreeSlot(int newSize, int inPage) {
        // Scans rows top to bottom, then columns left to right, and returns the first free n-by-n
        // square packed as row*256+column, or -1. The bounds keep the square inside the grid, so
        // size 6 on 12 columns tries columns 0 to 6.
        for (int rows = 0; rows < (gridRows - newSize + 1); rows++) {
        	for (int cols = 0; cols < (gridColumns - newSize + 1); cols++) {
        		if (isAreaFree(cols, rows, newSize, inPage)) return rows * 256 + cols;
        	}
        }
		return -1;
	}
	
	// Check if a squared area is inside the grid and all free
	public boolean isAreaFree(int gridX, int gridY, int newSize, int page) {
		// Any area reaching past a grid edge counts as not free, so callers may pass coordinates
		// near the border.
		if (gridX < 0 || gridY < 0 || newSize + gridX > gridColumns || newSize + gridY > gridRows) return false;
		for (int row = gridY; row < gridY + newSize; row++)
			for (int col = gridX; col < gridX + newSize; col++)
				if (cellOccupancy[page][col][row] == false) return false;
		return true;	
	}
	
	// Look for nearest free squared space slot from input location
	public int findNearestFreeSlot(int gridX, int gridY, int newSize, int inPage) {
		// Looks near a drop point for room for an n-by-n tile and returns row*256+column, or -1
		// when none of the tried spots fit.
		int newGridXY = -1;
		int cols;
		int rows;
		// Inputs are clamped into the grid first.
		if (gridX < 0) gridX = 0;
		if (gridY < 0) gridY = 0;
		if (gridX > gridColumns - 1) gridX = gridColumns - 1;
		if (gridY > gridRows - 1) gridY = gridRows - 1;

		// If the exact spot is taken, it walks left along the row and up each column from the drop
		// point, ending each walk at the first taken cell; setting cols to 0 ends the outer walk
		// after a hit.
		if (isAreaFree(gridX, gridY, newSize, inPage) == false) {
			rows = gridY;
			for (cols = gridX; cols >= 0; cols--) {
				if (cellOccupancy[inPage][cols][rows] == false) break;
				if (isAreaFree(cols, rows, newSize, inPage)) {
					newGridXY = cols + rows * 256;
					break;
				}
				
				for (rows = gridY; rows >= 0; rows--) {
					if (cellOccupancy[inPage][cols][rows] == false) break;
					if (isAreaFree(cols, rows, newSize, inPage)) {
						newGridXY = cols + rows * 256;
						cols = 0;
						break;
					}
				}
				rows = gridY;
			}
			
		} else
			newGridXY = gridX + gridY * 256;

		// If nothing was found, the spots one column right, one row down and one cell diagonally
		// down-right are tried in that order.
		if (newGridXY < 0 && gridX < gridColumns - 1 && isAreaFree(gridX + 1, gridY, newSize, inPage))
			newGridXY = gridX + 1 + gridY * 256;
		if (newGridXY < 0 && gridY < gridRows - 1 && isAreaFree(gridX, gridY + 1, newSize, inPage))
			newGridXY = gridX + (gridY + 1) * 256;
		if (newGridXY < 0 && gridX < gridColumns - 1 && gridY < gridRows - 1 && isAreaFree(gridX + 1, gridY + 1, newSize, inPage))
			newGridXY = gridX + 1 + (gridY + 1) * 256;
		return newGridXY;
	}

	// Mark photo item location occupied on grid sheet
	public void markOccupied(int gridX, int gridY, int newSize, int page) {
		// Precondition: the area must lie inside the grid, since there is no bounds check; writing
		// false marks the cells taken.
		for (int row = gridY; row < gridY + newSize; row++)
			for (int col = gridX; col < gridX + newSize; col++)
				cellOccupancy[page][col][row] = false;
	}

	// Mark photo item location free on grid sheet
	public void markFree(int gridX, int gridY, int newSize, int page) {
		// The inverse of markOccupied, with the same precondition; writing true marks the cells
		// free.
		for (int row = gridY; row < gridY + newSize; row++)
			for (int col = gridX; col < gridX + newSize; col++)
				cellOccupancy[page][col][row] = true;
	}

	
	// Mark all grid space on page free
	public void resetPage(int page) {
		// Setting every cell to true is what marks the page empty.
		for (int cols = 0; cols < gridColumns; cols++)
			for (int rows = 0; rows < gridRows; rows++)
				cellOccupancy[page][cols][rows] = true;
	}
	
	// Mark all empty
	public void resetAllPages() {
		// Only pages below pageCount are reset, which matches the array's first dimension.
		for (int page = 0; page < pageCount; page++) {
			resetPage(page);
		}
	}
	
	// Check if the cell is free or belongs to another item than the hovered one
	public Boolean hoverChanged(int gridX, int gridY, int excludeItemIndex, int onPage) {
		// Returns true when the cell under the drag no longer belongs to the tile at
		// excludeItemIndex. With no hovered tile, a taken cell counts as a change; with one, a
		// free cell, or a taken cell outside that tile's square or page, counts as a change.
		Boolean occupied = false;
		
		if (excludeItemIndex < 0) {
			if (cellOccupancy[onPage][gridX][gridY] == false)
				occupied = true;
		} else if (cellOccupancy[onPage][gridX][gridY] == true) {
			occupied = true;
		} else if (gridX < ((PhotoSlot)items.get(excludeItemIndex)).getX() || gridX >= ((PhotoSlot)items.get(excludeItemIndex)).getX() + ((PhotoSlot)items.get(excludeItemIndex)).getSize()
				|| gridY < ((PhotoSlot)items.get(excludeItemIndex)).getY() || gridY >= ((PhotoSlot)items.get(excludeItemIndex)).getY() + ((PhotoSlot)items.get(excludeItemIndex)).getSize()
				|| onPage != ((PhotoSlot)items.get(excludeItemIndex)).getPage()) occupied = true;
		
		return occupied;
	}
	
	// Check if input position falls on any photo slot
	public int itemIndexAt(int gridX, int gridY, int inPage) {
		// Returns the index of the tile that covers a cell on a page, or -1 for a free cell; a
		// taken cell is matched against each tile's square in list order.
		int i = -1;
		if (cellOccupancy[inPage][gridX][gridY] == false) {
			for (i = 0; i < items.size(); i++)
				if (gridX >= ((PhotoSlot)items.get(i)).getX() && gridX < ((PhotoSlot)items.get(i)).getX() + ((PhotoSlot)items.get(i)).getSize()
						&& gridY >= ((PhotoSlot)items.get(i)).getY() && gridY < ((PhotoSlot)items.get(i)).getY() + ((PhotoSlot)items.get(i)).getSize()
						&& inPage == ((PhotoSlot)items.get(i)).getPage()) return i;
		} else
			return i;
		return -1;
	}

	// Draw text into bitmap
    private Bitmap drawWrappedText(Bitmap b, String text)
    {
		// Writes up to four space-separated words as centred lines on a square bitmap, with text
		// one eighth of the side high; with no words or more than four, the bitmap is returned
		// untouched.
		List<String> lines = new ArrayList<String>();
        
        if (text == null) {
        	return b;        	
        }
        
        String[] split = text.split(" ");
        
        int height = b.getHeight();
        
        // Collect non-empty words
        lines.clear();
        for(int i=0;i<split.length;i++)
        {
        	// Empty pieces from repeated spaces are skipped, so a name with a double space between
        	// two words still gives two lines.
        	if (split[i].contains(" ") == false && split[i].length() != 0)
        		lines.add(split[i]);
        }
        
        Canvas canvas = new Canvas(b);
        Paint paint = new Paint();
        paint.setTextSize(height/8);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        
        // One line's height is the ascent plus the descent, and the baselines below are offset
        // from the centre by it so the block sits centred.
        int textHeight = Math.abs((int) paint.ascent()) + Math.abs((int) paint.descent());
        
        switch (lines.size()) {
        case 1:
            // X is height/2 because the bitmap is square and the text is centre-aligned; a single
            // line's baseline sits half a line below the centre, less the descent.
            canvas.drawText(lines.get(0), height/2, height/2 + textHeight/2 - Math.abs((int) paint.descent()), paint);
        	break;
        case 2:
            canvas.drawText(lines.get(0), height/2, height/2 - Math.abs((int) paint.descent()), paint);
            canvas.drawText(lines.get(1), height/2, height/2 + Math.abs((int) paint.ascent()), paint);
        	break;
        case 3:
            canvas.drawText(lines.get(0), height/2, height/2 - textHeight/2 - Math.abs((int) paint.descent()), paint);
            canvas.drawText(lines.get(1), height/2, height/2 + textHeight/2 - Math.abs((int) paint.descent()), paint);
            canvas.drawText(lines.get(2), height/2, height/2 + textHeight/2 + Math.abs((int) paint.ascent()), paint);
        	break;
        case 4:
            canvas.drawText(lines.get(0), height/2, height/2 - textHeight - Math.abs((int) paint.descent()), paint);
            canvas.drawText(lines.get(1), height/2, height/2 - Math.abs((int) paint.descent()), paint);
            canvas.drawText(lines.get(2), height/2, height/2 + Math.abs((int) paint.ascent()), paint);
            canvas.drawText(lines.get(3), height/2, height/2 + textHeight + Math.abs((int) paint.ascent()), paint);
        	break;
        
        }
        
        return b;
    }
	  
    // Load photo item image and apply gray scale filter if no contact linked
	private Bitmap loadItemBitmap(int item_num) {
		// Produces the tile picture at pixel size. A saved icon is scaled to the tile and turned
		// gray when no contact is linked; otherwise the placeholder drawable is used, with the
		// contact's display name written on it when one is found.
		String displayName = null;
		// A size 4 tile with 40 px cells is drawn at 160 by 160 px.
		int newSize = ((PhotoSlot)items.get(item_num)).getSize() * gridSize;
		String savedIconFile = ((PhotoSlot)items.get(item_num)).getIconFile();
		Bitmap newIconBitmap;
		File file = new File (filesDirPath + "/" + savedIconFile);
		// The File is built even for a null name, but it is only read when the name is set and the
		// file exists.
		if (savedIconFile != null && file.exists() == true) {
			newIconBitmap = BitmapFactory.decodeFile(file.toString());
			if (newIconBitmap != null) {
				newIconBitmap = Bitmap.createScaledBitmap(newIconBitmap, newSize, newSize, true);
				if (((PhotoSlot)items.get(item_num)).getUri() == null) newIconBitmap = toGrayscale(newIconBitmap);
				return newIconBitmap;
			}
		}
		
		if (((PhotoSlot)items.get(item_num)).getUri() != null) {
			Cursor contactCursor = getContentResolver().query(((PhotoSlot)items.get(item_num)).getUri(), null, null, null, null);
			// Only the first row's display_name is used.
			if (contactCursor.getCount() > 0) {
		        contactCursor.moveToFirst();
		        int nameFieldColumnIndex = contactCursor.getColumnIndex("display_name");
		        displayName = contactCursor.getString(nameFieldColumnIndex);
			}
			contactCursor.close();
			newIconBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.empty11), newSize, newSize, true);
			if (displayName != null)
				newIconBitmap = drawWrappedText(newIconBitmap, displayName);
		} else {
			newIconBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.empty11), newSize, newSize, true);
		}
		
		return newIconBitmap;
	}
	
	// Load photo item (from contact/file) and bind/add item on screen
	public void bindItemView(int item_num, boolean AddNewItem) {
		// Refresh contact info (uri)
		if (((PhotoSlot)items.get(item_num)).getUri() != null) {
			// Refreshes one tile. It drops the contact URI if the contact can no longer be read,
			// sizes and places the view from grid data, sets its picture, adds it to its page
			// layout when AddNewItem is true, and attaches the shared listeners. AddNewItem must
			// be false for a view that already has a parent, because adding such a view throws
			// IllegalStateException.
			queryCursor = getContentResolver().query(((PhotoSlot)items.get(item_num)).getUri(), null, null, null, null);
			// A missing cursor or an empty one means the contact is gone; clearing the URI makes
			// the tile gray and marks the list unsaved.
			if (queryCursor == null || queryCursor.moveToFirst() == false) {
				((PhotoSlot)items.get(item_num)).setUri(null);
				markDirty(0);
			}
			if (queryCursor != null) queryCursor.close();
		}
        
		// Update slot layout (location, size)
		((PhotoSlot)items.get(item_num)).getLayoutParams().height = ((PhotoSlot)items.get(item_num)).getSize() * gridSize;
        ((PhotoSlot)items.get(item_num)).getLayoutParams().width = ((PhotoSlot)items.get(item_num)).getSize() * gridSize;
        ((PhotoSlot)items.get(item_num)).getLayoutParams().leftMargin = gridToPixelX(((PhotoSlot)items.get(item_num)).getX());
        ((PhotoSlot)items.get(item_num)).getLayoutParams().topMargin = gridToPixelY(((PhotoSlot)items.get(item_num)).getY());

        // Update slot and attach layout
		((PhotoSlot)items.get(item_num)).getView().setLayoutParams(((PhotoSlot)items.get(item_num)).getLayoutParams());
		
        // Set item image as background
        ((PhotoSlot)items.get(item_num)).getView().setBackgroundDrawable(new BitmapDrawable(loadItemBitmap(item_num)));
		
		// Add item onto page
        if (AddNewItem)
        	((RelativeLayout)((View)pageViews.get(((PhotoSlot)items.get(item_num)).getPage())).findViewById(R.id.PageLayout))
    			.addView(((PhotoSlot)items.get(item_num)).getView(), ((PhotoSlot)items.get(item_num)).getLayoutParams());
        ((RelativeLayout)((View)pageViews.get(((PhotoSlot)items.get(item_num)).getPage())).findViewById(R.id.PageLayout)).postInvalidate();

        // Add to event listener
		((PhotoSlot)items.get(item_num)).getView().setClickable(true);
		((PhotoSlot)items.get(item_num)).getView().setLongClickable(true);
        ((PhotoSlot)items.get(item_num)).getView().setOnClickListener(itemClickListener);
        ((PhotoSlot)items.get(item_num)).getView().setOnLongClickListener(itemLongClickListener);
		((PhotoSlot)items.get(item_num)).getView().setOnTouchListener(this);
		
		return;
	}
	
	// Set uri
	private void setItemUri(Uri uri) {
		((PhotoSlot)items.get(selectedIndex)).setUri(uri);
	}
	
	// Apply crop app on photo
    public void startCrop(Uri uri) {
    	// Start cropping on Uri
        cropIntent = new Intent("com.android.camera.action.CROP");
        // Asks a crop activity, found by its action string, for a square crop written to
        // cropFilePath; the result comes back as request 4.
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("output", Uri.fromFile(new File(cropFilePath)));
        cropIntent.putExtra("crop", "true");
        int size = getImageSize(this, uri);
        // The output side is the image's shorter side capped at six cells; with 40 px cells, a
        // 1200 by 800 photo gives 800, which is capped to 240.
        if (size > gridSize * 6) size = gridSize * 6;
        cropIntent.putExtra("outputX", size);
        cropIntent.putExtra("outputY", size);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("scale", true);
        
        File cropFile = new File (cropFilePath);
        // Deleting the old output lets request 4 treat an existing file as fresh output.
        if (cropFile.exists()) cropFile.delete();
        
        // State 6 blocks touch handling until the result arrives; if no crop activity exists, the
        // state goes straight back to 1.
        state = 6;
        try {
			startActivityForResult(cropIntent, 4);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No Crop APP", Toast.LENGTH_SHORT).show();
			state = 1;
		}
    }

    // Get the shorter side of the image
    public static int getImageSize (Context context, Uri uri) {
    	InputStream input = null;
    	BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    	try {
    		input = context.getContentResolver().openInputStream(uri);
    		bitmapOptions.inPurgeable = true;
    		bitmapOptions.inInputShareable = true;
    		// Bounds-only decoding fills in the width and height without allocating pixels.
    		bitmapOptions.inJustDecodeBounds = true;
    		BitmapFactory.decodeStream(input, null, bitmapOptions);
    		input.close();
    	} catch (FileNotFoundException e) {
    		if (input != null) {
    			try {
					input.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
    		}
    	} catch (IOException e) {
			e.printStackTrace();
		}
    	// Returns the shorter side, so a 1200 by 800 image gives 800.
    	return (bitmapOptions.outWidth < bitmapOptions.outHeight ? bitmapOptions.outWidth : bitmapOptions.outHeight);
    }

    // Process crop app's output
	private void processCroppedFile(File cropbmp) {
		String updateIconFile;
		Bitmap b;
        // Turns the crop output into the tile's icon. It scales the image to six cells square when
        // needed and saves it under a new name from the uptime clock, so no existing icon file is
        // overwritten. It then offers to write the image into the linked contact's photo.
        b = BitmapFactory.decodeFile(cropbmp.toString());
        if (b != null) {
        	if (b.getHeight() != gridSize * 6)
        		b = Bitmap.createScaledBitmap(b, gridSize * 6, gridSize * 6, true);
			updateIconFile = Long.toString(SystemClock.uptimeMillis()) + ".png";
			((PhotoSlot)items.get(selectedIndex)).setIconFile(updateIconFile);
			File newFile = new File(filesDirPath + "/" + updateIconFile);
			saveBitmapPng(b, newFile);
			// Kept for the replace-photo dialog's listener, together with contactPhotoRowId.
			decodedBitmap = b;
	        contactPhotoRowId = 0;
	        // A tile with no contact, or a contact with no photo row, gives 0, and no question is
	        // asked.
	        if (((PhotoSlot)items.get(selectedIndex)).getUri() != null) {
	        	contactPhotoRowId = queryContactPhotoId(((PhotoSlot)items.get(selectedIndex)).getUri());
	        	if (contactPhotoRowId != 0)
	        		confirmReplacePhoto();
	        }
        }
        // Both scratch files are removed whether or not decoding worked.
        cropbmp.delete();
        File tempPhotoFile = new File (tempPhotoPath);
        if (tempPhotoFile.exists())
        	tempPhotoFile.delete();
	}

	// Search the photo Data row of the contact behind the given URI, and return its _ID value
	private int queryContactPhotoId(Uri photoContactUri) {
		// The projection is used only by the second query; the first query asks for all columns.
		String[] projection = new String[] {
		        "_id",
		        "mimetype",
		        "contact_id"
		    };
		// The first step reads the _id of the contact behind the URI; the second finds that
		// contact's Data row with the photo mime type. It returns that row's _id, or 0 when either
		// lookup comes up empty.
		queryCursor = managedQuery(photoContactUri, null, null, null, null);
		String data_ID = null;
		if (queryCursor.getCount() > 0) {
			queryCursor.moveToFirst();
	        data_ID = queryCursor.getString(queryCursor.getColumnIndex("_id"));
		}
		
		if (data_ID != null) {
		    String photoWhere = "contact_id='" + data_ID + "'"
		    		+ " AND mimetype='vnd.android.cursor.item/photo'";
		    queryCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, photoWhere, null, null);
			int photoRowId = 0;
			if (queryCursor.getCount() > 0) {
				queryCursor.moveToFirst();
		        photoRowId = queryCursor.getInt(queryCursor.getColumnIndexOrThrow("_id"));
			}
			queryCursor.close();
			return photoRowId;
		}
		return 0;
	}
	
	// Update photo in contacts
	void savePhotoToContact(Bitmap bitmap, int photoRowId) {
		// Overwrites data15, which holds the photo bytes of a photo Data row, in the row with the
		// given _id, storing a lossless PNG; a null bitmap changes nothing.
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			ContentValues values = new ContentValues();
			values.put("data15", baos.toByteArray());
			values.put("mimetype", "vnd.android.cursor.item/photo");
			getContentResolver().update(
					ContactsContract.Data.CONTENT_URI,
					values,
					"_id='" + Integer.toString(photoRowId) + "'",
					null);
		}
	}

	// Load contact photo bitmap
    private Bitmap loadContactPhoto(ContentResolver cr, long photoContactId) {
      // Opens the contact's stored photo; a null stream means the contact has no photo, and the
      // method then returns null.
      InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr,  ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, photoContactId));
      if (input != null) {
         Bitmap photo = BitmapFactory.decodeStream(input);
         try {
            input.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
         return photo;
      } else {
         return null;
      }
    }
    
    // Build page selection bullet
    public void buildSelectionIcons(int p_count) {
		// Draws a 20 px cell with a radius 4 dot for the current page and one with a radius 2 dot
		// for the others. For each page it then builds a strip p_count*20 px wide; with three
		// pages, strip 1 reads small, large, small.
		Bitmap newBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_4444);
	    newBitmap.eraseColor(0x00000000);
	    Canvas recordCanvas = new Canvas(newBitmap);
	    Paint recordPaint  = new Paint();
	    recordPaint.setColor(Color.WHITE);
	    recordCanvas.drawCircle(10, 10, 4, recordPaint);

	    Bitmap newBitmap2 = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_4444);
	    newBitmap2.eraseColor(0x00000000);
	    Canvas recordCanvas2 = new Canvas(newBitmap2);
	    recordCanvas2.drawCircle(10, 10, 2, recordPaint);
	    for (int page = 0; page < p_count; page++) {
	    	pageDotBitmaps[page] = Bitmap.createBitmap(p_count * 20, 20, Bitmap.Config.ARGB_4444);
	    	pageDotBitmaps[page].eraseColor(0x00000000);
	    	for (int cnt = 0; cnt < p_count; cnt++)
	    		if (cnt == page)
	    			drawBitmapAt(pageDotBitmaps[page], newBitmap, cnt * 20, 0);
	    		else
	    			drawBitmapAt(pageDotBitmaps[page], newBitmap2, cnt * 20, 0);
	    }
    }

    // Show layout list to select from
	private void openTemplateChooser() {
		// Show layout chooser
		Intent TemplateIntent = new Intent();
		// The template chooser receives the grid height and cell size, and its answer comes back
		// as request 7.
		TemplateIntent.setClass(this, Template.class);

		Bundle bundle = new Bundle();
		bundle.putInt("MaxGridY", gridRows);
		bundle.putInt("GridSize", gridSize);
		TemplateIntent.putExtras(bundle);

		startActivityForResult(TemplateIntent, 7);
	}
	
    // Inflate menu options
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		// These item ids are what onOptionsItemSelected switches on, while onPrepareOptionsMenu
		// addresses the same six items by position.
		menu.add(0, 1, 0, getResources().getText(R.string.option_template))
			.setIcon(R.drawable.layout_32);
		menu.add(0, 2, 0, getResources().getText(R.string.option_backup))
			.setIcon(R.drawable.backup_32);
		menu.add(0, 3, 0, getResources().getText(R.string.option_save))
			.setIcon(R.drawable.save_32);
		menu.add(0, 8, 0, getResources().getText(R.string.option_widget))
			.setIcon(R.drawable.widget_32);
		menu.add(0, 5, 0, getResources().getText(R.string.option_about))
			.setIcon(R.drawable.help_32);
		menu.add(0, 6, 0, getResources().getText(R.string.option_exit))
			.setIcon(R.drawable.power_32);
		installInflaterFactory();
    	return super.onCreateOptionsMenu(menu);
    }
    
    // Event listener for options menu
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		switch (item.getItemId()) {
			case 1:
				openTemplateChooser();
				break;
			case 2:
				// Backup needs the external storage that onCreate found mounted.
				if (sdCardMounted) showBackupRestoreDialog();
				else Toast.makeText(getApplicationContext(),
						getApplicationContext().getResources().getText(R.string.toast_no_sdcard),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Save changes
				if (dirty) {
					// Only unsaved changes are written; otherwise a no-change toast is shown.
					saveToDatabase();
					Toast.makeText(getApplicationContext(),
							getApplicationContext().getResources().getText(R.string.toast_save_ok),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.toast_no_change),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 8:
				// Opens the companion widget activity when its package can be loaded; otherwise it
				// opens the store page, with a web page as fallback when nothing handles the store
				// link.
				if (isDcwpInstalled(this)) {
					openWidgetActivity();
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.velrolor.dcwp2")));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=com.velrolor.dcwp2")));
					}
				}
				break;
			case 5:
				// Show about screen
				openAbout();
				break;
			case 6:
				// Exit
				if (dirty)
					confirmSaveAndExit();
				else {
					// Returns true right after finishing; with unsaved changes, the dialog decides
					// instead.
					finishActivity();
					return true;
				}
				break;
	    }
		return super.onOptionsItemSelected(item);
    }
    

    // Check if the companion widget app is installed
    private Boolean isDcwpInstalled(Context context) {
    	Context dcwpContext = null;
    	try {
    		// createPackageContext throws when the package is not installed; the exception is
    		// ignored, and the resulting null gives false.
    		dcwpContext = context.createPackageContext("com.velrolor.dcwp2", Context.CONTEXT_INCLUDE_CODE);
        } catch (Exception e) {
          
        }
    	if (dcwpContext != null && dcwpContext.getPackageName().equals("com.velrolor.dcwp2"))
    		return true;
    	else
    		return false;
	}
    
    // Start widget activity of the companion app
    private void openWidgetActivity() {
    	// Started for a result under request 9, which has no branch in onActivityResult.
    	Intent intent = new Intent(Intent.ACTION_MAIN);
    	intent.setComponent(new ComponentName("com.velrolor.dcwp2", "com.velrolor.dcwp2.WidgetActivity"));
    	startActivityForResult(intent, 9);
    }

    // Menu status setting
	@Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
		// Enables all six menu positions each time the menu opens.
		menu.getItem(0).setEnabled(true);
		menu.getItem(3).setEnabled(true);
		menu.getItem(4).setEnabled(true);
		menu.getItem(5).setEnabled(true);
		menu.getItem(1).setEnabled(true);
		menu.getItem(2).setEnabled(true);
		return true;
    }

    // Load database
    boolean loadFromDatabase() {
    	// Rebuilds items from the saved table and returns false when it holds no rows, so
    	// initScreen falls back to the default template. Only PhotoSlot entries are created here;
    	// their views are bound later.
    	boolean LoadResult = false;
  		
    	// Open database
    	PhotoDatabase mPhotoDatabase = new PhotoDatabase (this);
    	mPhotoDatabase.openDatabase();
        
        // Load from database
    	dbCursor = mPhotoDatabase.queryAll();
        
        // Create items
        if (dbCursor.getCount() > 0) {
        	items.clear();
        	resetAllPages();
        	for (int row = 0; row < dbCursor.getCount(); row++) {
        		dbCursor.moveToPosition(row);
        		itemUriString = dbCursor.getString(dbCursor.getColumnIndex("uri"));
        		// Empty strings stand for no URI and no icon, mirroring what saveToDatabase
        		// writes.
        		if (itemUriString.equals(""))
        			itemUri = null;
        		else
        			itemUri = Uri.parse(itemUriString);
        		itemIconFile = dbCursor.getString(dbCursor.getColumnIndex("iconfile"));
        		itemPosX = dbCursor.getInt(dbCursor.getColumnIndex("x"));
        		itemPosY = dbCursor.getInt(dbCursor.getColumnIndex("y"));
        		itemSize = dbCursor.getInt(dbCursor.getColumnIndex("size"));
        		if (itemIconFile.equals("")) {
        			// No icon file stored in database
        			itemIconFile = null;
        		} else {
        			// Found icon field in db
        			File file = new File (filesDirPath + "/" + itemIconFile);
        			// A row that names an icon missing from disk loses the name and marks the list
        			// unsaved.
        			if (file.exists() == false) {
        				// But icon file is missing
        				itemIconFile = null;
        				// Mark items dirty
        				markDirty(0);
        			}
        		}
        		// With seven columns the cursor carries a page column; otherwise every tile is put
        		// on page 0.
        		if (dbCursor.getColumnCount() == 7)
        			currentPage = dbCursor.getInt(dbCursor.getColumnIndex("page"));
        		else
        			currentPage = 0;
        		items.add(new PhotoSlot(
        				new TextView(this),
        				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT),
        				itemUri, 
        				itemIconFile,
        				itemPosX, itemPosY, itemSize, currentPage));
        	}
        	LoadResult = true;
        }
		
		// Close database
		mPhotoDatabase.closeDatabase();
		// Loading starts with no pending file deletions.
		removedImageNames.clear();
		dirty = false;
		
		return LoadResult;
		
    }
 	
    // Save to database
    final void saveToDatabase() {
		// Open database
		PhotoDatabase mPhotoDatabase = new PhotoDatabase (this);
		// Rewrites the whole table from items. It deletes all rows, sorts items with
		// itemComparator, inserts each tile with nulls stored as empty strings, and then deletes
		// the icon files of tiles removed since the last save.
		mPhotoDatabase.openDatabase();
		
		// Delete old data
		mPhotoDatabase.deleteAll();
		
		// Make sure restore is always in correct order
		Collections.sort(items, itemComparator);
		
		// Process all items    	
		for (int item_num = 0; item_num < items.size(); item_num++) {
			if (((PhotoSlot)items.get(item_num)).getUri() == null)
				itemUriString = "";
			else
				itemUriString = ((PhotoSlot)items.get(item_num)).getUri().toString();
			if (((PhotoSlot)items.get(item_num)).getIconFile() == null) {
				itemIconFile = "";
			} else
				itemIconFile = ((PhotoSlot)items.get(item_num)).getIconFile();
			itemPosX = ((PhotoSlot)items.get(item_num)).getX();
			itemPosY = ((PhotoSlot)items.get(item_num)).getY();
			itemSize = ((PhotoSlot)items.get(item_num)).getSize();
			int page = ((PhotoSlot)items.get(item_num)).getPage();

			mPhotoDatabase.insertPhoto(itemUriString, itemIconFile,
					itemPosX, itemPosY, itemSize, page);

		}
		
		mPhotoDatabase.closeDatabase();
		
		// Delete old images
		File file;
		// Files are deleted only after all rows are written, so an exception during the writes
		// leaves every icon file in place.
		for (int index = 0; index < removedImageNames.size(); index++) {
			file = new File(filesDirPath + "/" + removedImageNames.get(index));
			if (file.exists())
				file.delete();
		}
		removedImageNames.clear();
		dirty = false;
	}
    
    // Mark items not saved into database
    final void markDirty(int item_num) {
    	// The item index is not used; any change marks the whole list as unsaved.
    	dirty = true;
    }
    
	// Save bitmap to png file
	boolean saveBitmapPng(Bitmap b, File file) {

		// Returns true only when compressing, flushing and closing all succeed; any exception is
		// logged and gives false.
		boolean saved = false;

		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			b.compress(Bitmap.CompressFormat.PNG, 90, bos);
			bos.flush();
			bos.close();
			saved = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
    	return saved;
    }

    // Check if a file name resolves to a location inside the app files folder
    private boolean isInsideFilesDir(String name) {
    	try {
    		// Canonical paths resolve ".." and links, so "a.png" passes while "../x.png" fails;
    		// requiring the separator after the base path also rejects a sibling folder whose name
    		// starts with the same text.
    		String basePath = new File(filesDirPath).getCanonicalPath();
    		String targetPath = new File(filesDirPath + "/" + name).getCanonicalPath();
    		return targetPath.startsWith(basePath + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }

    // Check if image those items removed are restored (undo)
    private boolean removeFromRemovedList(String photoFile) {
    	boolean result = false;
    	// Removes matching names and reports whether any was found; a hit means the file is still
    	// on disk, because its deletion was only queued.
    	for (int index = 0; index < removedImageNames.size(); index++)
    		if (removedImageNames.get(index).equals(photoFile)) {
    			removedImageNames.remove(index);
    			result = true;
    		}
    	return result;
	}
	
	
	// Restore items from backup file
    public int restoreFromFile(String path) {
    	// Result codes: 4 means done, 5 a read or parse error, 6 an unreadable file, 7 a header
    	// mismatch.
    	final int resultCode_newFormat = 4;
    	final int resultCode_ProcessFailed = 5;
    	final int resultCode_FileNotReadable = 6;
    	final int resultCode_FileFormatNotSupported = 7;
    	int i = 0;
    	int num = 0;
    	int result = resultCode_newFormat;
    	FileInputStream fis = null;
    	// A 256 KB buffer holds one field at a time, including a record's PNG bytes.
    	byte[] bytes = new byte[1024 * 256];
    	
    	// Open backup/restore file
    	File file = new File (path);
    	
    	if (file.canRead()) {
    		// File readable
    		long fileSize = file.length();
    		try {
    			fis = new FileInputStream (file);
    			
    			// Fetch file header
    			num = 0;
    			// Reads repeat until the requested count arrives, since one read may return fewer
    			// bytes.
    			while (num < fileHeaderLength)
    				num = num + fis.read(bytes, num, fileHeaderLength - num);
    			i = i + num;
    			// The header is compared as text with fileHeader, and anything else returns 7 at
    			// once.
    			if (new String(bytes, 0, fileHeaderLength).equals(fileHeader) == false) {
    				// File not matched
    				fis.close();
    				result = resultCode_FileFormatNotSupported;
    				return result;
    			}
    			int bytesRead;
    			int bytesToRead;
    			int newSize = 0;
    			// Each record is the separator, then a 12-byte field with type 9 in byte 0, a
    			// count in bytes 4-7, and x, y, size and page in bytes 8-11. Next come the URI,
    			// icon-name and bitmap fields, each a 4-byte little-endian type and a 4-byte count
    			// followed by that many bytes. A wrong separator or type stops the loop and keeps
    			// what was already read.
    			while (i < fileSize) {
    				
    				// Read record separator
    				bytesRead = 0;
    				bytesToRead = recordSeparatorLength;
    				while (bytesRead < bytesToRead)
    					bytesRead = bytesRead + fis.read(bytes, bytesRead, bytesToRead - bytesRead);
    				i = i + bytesRead;
    				if (new String(bytes, 0, recordSeparatorLength).equals(recordSeparator) == false) {
    					// End reading
    					break;
    				}
    				
    				// Each field: type code (4 bytes) + byte count (4 bytes) + data
    				
    				// Read type code record
    				bytesRead = 0;
    				bytesToRead = 4+4+4;
    				while (bytesRead < bytesToRead)
    					bytesRead = bytesRead + fis.read(bytes, bytesRead, bytesToRead - bytesRead);
    				i = i + bytesRead;
    				// Type codes are checked by their low byte only.
    				int itemType = bytes[0];
    				
    				if (itemType == 9) {
    					// Get new item loc,size,page
    					itemPosX = bytes[8];
    					itemPosY = bytes[9];
    					itemSize = bytes[10];
    					currentPage = bytes[11];
    					
    				} else {
    					break;
    				}
    					

    				// Read item uri
    				bytesRead = 0;
    				bytesToRead = 4+4;
    				while (bytesRead < bytesToRead)
    					bytesRead = bytesRead + fis.read(bytes, bytesRead, bytesToRead - bytesRead);
    				i = i + bytesRead;
    				itemType = bytes[0];
    				// The length is little-endian; count bytes 10 01 00 00 give 16 + 256 = 272.
    				newSize = (bytes[4] & 0xff) + ((bytes[5] & 0xff) << 8) + ((bytes[6] & 0xff) << 16) + ((bytes[7] & 0xff) << 24);
    				if (itemType == 2) {
    					// Get item uri
    					bytesRead = 0;
    					bytesToRead = newSize;
    					while (bytesRead < bytesToRead)
    						bytesRead = bytesRead + fis.read(bytes, bytesRead, bytesToRead - bytesRead);
    					i = i + bytesRead;
    					String uriString = new String(bytes, 0, newSize);
    					// The 16-character placeholder that backupToFile writes stands for no URI.
    					if (uriString.equals("xxxxxxxxxxxxxxxx")) {
    						// No uri found in backup file
    						itemUri = null;
    					} else {
    						// Uri found in backup file
    						itemUri = Uri.parse(uriString);
    					}
    				} else {
    					break;
    				}
    					
    				// Read item icon file
    				bytesRead = 0;
    				bytesToRead = 4+4;
    				while (bytesRead < bytesToRead)
    					bytesRead = bytesRead + fis.read(bytes, bytesRead, bytesToRead - bytesRead);
    				i = i + bytesRead;
    				itemType = bytes[0];
    				// The icon-name length is taken from the low count byte alone.
    				newSize = bytes[4];
    				if (itemType == 4) {
    					bytesRead = 0;
    					bytesToRead = newSize;
    					while (bytesRead < bytesToRead)
    						bytesRead = bytesRead + fis.read(bytes, bytesRead, bytesToRead - bytesRead);
    					i = i + bytesRead;
    					itemIconFile = new String(bytes, 0, newSize);
    					// The placeholder means no icon, and a name that resolves outside the
    					// files folder is also dropped, so the bitmap below is only ever written
    					// inside that folder.
    					if (itemIconFile.equals("xxxxxxxxxxxxxxxx")) {
    						// Backup file included no icon file
    						itemIconFile = null;
    					} else if (isInsideFilesDir(itemIconFile) == false) {
    						// Icon file name points outside the app files folder
    						itemIconFile = null;
    					}
    				} else {
    					break;
    				}
    				
    				// Read item bitmap icon
    				bytesRead = 0;
    				bytesToRead = 4+4;
    				while (bytesRead < bytesToRead)
    					bytesRead = bytesRead + fis.read(bytes, bytesRead, bytesToRead - bytesRead);
    				i = i + bytesRead;
    				itemType = bytes[0];
    				newSize = (bytes[4] & 0xff) + ((bytes[5] & 0xff) << 8) + ((bytes[6] & 0xff) << 16) + ((bytes[7] & 0xff) << 24);
    				if (itemType == 3) {
    					bytesRead = 0;
    					bytesToRead = newSize;
    					while (bytesRead < bytesToRead)
    						bytesRead = bytesRead + fis.read(bytes, bytesRead, bytesToRead - bytesRead);
    					i = i + bytesRead;
    					// The PNG is saved under the recorded name unless that name was still
    					// queued for deletion, in which case the existing file is kept; without an
    					// icon name, the bytes are read and discarded.
    					if (itemIconFile != null) {
    						decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, newSize);
    						// Save icon to files
    						if (removeFromRemovedList(itemIconFile) == false)
    							saveBitmapPng(decodedBitmap, new File (filesDirPath + "/" + itemIconFile));
    					} else {
    						// No icon file, drop the bitmap
    						decodedBitmap = null;
    					}
    				} else {
    					break;
    				}
    				
    				// Add item if its area on the page is still free
    				if (currentPage < pageCount && isAreaFree(itemPosX, itemPosY, itemSize, currentPage) == true) {
    					// A record becomes a tile only if its page exists and its area is still
    					// free, which also drops records that overlap earlier ones.
    					items.add(new PhotoSlot(
    							new TextView(this),
    							new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT),
    							itemUri,
    							itemIconFile,
    							itemPosX, itemPosY, itemSize, currentPage));
    					markOccupied(itemPosX, itemPosY, itemSize, currentPage);
    					num++;
    				}

    			}
    			
    			fis.close();
    			// File restore done
    			result = resultCode_newFormat;

    		} catch (Exception e) {
    			// Something wrong
				e.printStackTrace();
    			// Any exception gives code 5, and tiles added before it stay in items.
    			result = resultCode_ProcessFailed;
    			try {
    				if (fis != null) fis.close();
    			} catch (IOException closeError) {
    				closeError.printStackTrace();
    			}
    		}

    	} else {
    		result = resultCode_FileNotReadable;
    	}
    	return result;
    }
    
	// Backup items to file
    public boolean backupToFile(String path) {
    	
    	// Writes the layout in the format restoreFromFile reads; on any exception it returns false
    	// and deletes the partial file.
    	boolean result = true;
    	byte[] fourBytes = new byte[4];
    	
    	// Create backup file
    	File file = new File (path);
    	FileOutputStream fos = null;
    	
    	try {
			file.createNewFile();
			fos = new FileOutputStream (file);
			// All writes go through the buffer, and closing it flushes to fos.
			BufferedOutputStream bos = new BufferedOutputStream(fos);
				
			// Write head
			bos.write(fileHeader.getBytes());
			
			// Write items
			for (int item_num = 0; item_num < items.size(); item_num++) {
				
				// Record separator
				bos.write(recordSeparator.getBytes());
				
				// Type code and byte count
				bos.write(intToBytes(9));
				// Record head: type 9 and count 4 as little-endian ints, then x, y, size and page
				// as single bytes.
				bos.write(intToBytes(4));
				
				// Write positon and size
				fourBytes[0] = (byte)((PhotoSlot)items.get(item_num)).getX();
				fourBytes[1] = (byte)((PhotoSlot)items.get(item_num)).getY();
				fourBytes[2] = (byte)((PhotoSlot)items.get(item_num)).getSize();
				fourBytes[3] = (byte)((PhotoSlot)items.get(item_num)).getPage();
				bos.write(fourBytes);

				// Write item uri
				bos.write(intToBytes(2));
				if (((PhotoSlot)items.get(item_num)).getUri() == null) {
					// A null URI is written as the 16-character placeholder, so every record keeps
					// the same field sequence.
					bos.write(intToBytes("xxxxxxxxxxxxxxxx".length()));
					bos.write("xxxxxxxxxxxxxxxx".getBytes());
				} else {
					bos.write(intToBytes(((PhotoSlot)items.get(item_num)).getUri().toString().length()));
					bos.write(((PhotoSlot)items.get(item_num)).getUri().toString().getBytes());
				}
				
                // Check icon file
                itemIconFile = ((PhotoSlot)items.get(item_num)).getIconFile();
            	File bitmapFile = new File (filesDirPath + "/" + itemIconFile);
                // Without an icon file on disk, both the name field and the bitmap field carry the
                // placeholder; restore then sees the name placeholder and discards the bitmap
                // bytes.
                if (itemIconFile == null || bitmapFile.exists() == false) {
	    			// Backup icon file
					bos.write(intToBytes(4));
					bos.write(intToBytes("xxxxxxxxxxxxxxxx".length()));
					bos.write("xxxxxxxxxxxxxxxx".getBytes());
            		// Backup bitmap
					bos.write(intToBytes(3));
					bos.write(intToBytes("xxxxxxxxxxxxxxxx".length()));
					bos.write("xxxxxxxxxxxxxxxx".getBytes());
	    		} else {
    				// Bitmap file exists
		    		// Backup icon file
					decodedBitmap = BitmapFactory.decodeFile(filesDirPath + "/" + itemIconFile);
					bos.write(intToBytes(4));
					bos.write(intToBytes(itemIconFile.length()));
					bos.write(itemIconFile.getBytes());
		    		// Backup bitmap
					bos.write(intToBytes(3));
					bos.write(intToBytes(bitmapToPngBytes(decodedBitmap).length));
					bos.write(bitmapToPngBytes(decodedBitmap));
	    		}
			
			}
			
			// Close output streams
			bos.close();
			fos.close();
			
		} catch (Exception e1) {
			// Handle exception: close the file and drop what was written of it
			e1.printStackTrace();
			result = false;
			try {
				if (fos != null) fos.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			// A failed backup leaves no file behind.
			file.delete();
		}
    	
    	return result;
    }
    
    // Convert int value to 4 bytes (little endian)
    public static byte[] intToBytes(int i) {
		// Little-endian; 300 (0x12C) gives 2C 01 00 00.
		byte[] targets = new byte[] {(byte) (i & 0xFF),
					(byte) ((i >> 8) & 0xFF),
					(byte) ((i >> 16) & 0xFF),
					(byte) ((i >> 24) & 0xFF)
					};
		return targets;
	}
	
	// Encode bitmap as png bytes
	public byte[] bitmapToPngBytes(Bitmap bitmap) {
		// PNG ignores the quality value, so the output is lossless.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
		return baos.toByteArray();
	}
    
    
	// Finish
    final void finishActivity() {
    	finish();
    }
    
    
	// Handle pressing key event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back acts only in state 1: with unsaved changes it asks first, otherwise it
			// finishes.
			switch (state) {
			case 1:
				if (dirty)
					confirmSaveAndExit();
				else {
					finishActivity();
					result = true;
				}
				break;
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
    	} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Outside state 1 the menu key is reported as handled.
			if (state == 1) {
				result = false;
			} else
				result = true;
		}
		return result;
    }
    
    // On Stoped
    @Override
    protected void onStop() {
        super.onStop();
        // These lifecycle overrides only log under a fixed tag.
        Log.i("PhotoContact#xyz", "onStop");
    }
    
    // On Destroy
    @Override
    protected void onDestroy() {
        Log.i("PhotoContact#xyz", "onDestroy");
        super.onDestroy();
    }   
    
    // On resumed
    @Override
    protected void onResume() {
    	super.onResume();
        Log.i("PhotoContact#xyz", "onResume");
    }
    
    // On restarted
    @Override
    protected void onRestart() {
    	super.onRestart();
        Log.i("PhotoContact#xyz", "onRestart");
    }

	// Pick or take photo
    final void showPhotoSourceDialog() {
    	// Cleared first so that a bitmap left over from an earlier step cannot select the list
    	// that includes the contact-photo entry.
    	decodedBitmap = null;
        if (((PhotoSlot)items.get(selectedIndex)).getUri() != null) {
	        // managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
	        queryCursor = managedQuery(((PhotoSlot)items.get(selectedIndex)).getUri(), null, null, null, null);
	        
	        if (queryCursor != null && queryCursor.moveToFirst() == true) {
		        // record exists
		        String contactIdInString = queryCursor.getString(queryCursor.getColumnIndex("_id"));
		        
		        // The contact _id is parsed as an int and then widened to long.
		        long contactIdInLong = Integer.parseInt(contactIdInString);
		        
		        // Load contact photo
				decodedBitmap = loadContactPhoto(getContentResolver(), contactIdInLong);
	        }
        }

		String[] content_data;
		// The list offered depends on whether the linked contact already has a photo.
		if (decodedBitmap != null)
			content_data = getResources().getStringArray(R.array.select_photo_contact_items);
		else
			content_data = getResources().getStringArray(R.array.select_photo_items);
		// State 3 holds while the non-cancelable dialog is open; the dialog's listeners take over
		// from there.
		state = 3;
		new AlertDialog.Builder(this)
			.setCancelable(false)
			.setTitle(getResources().getText(R.string.select_photo))
			.setItems(content_data, new PhotoSourceDialogListener (this))
			.setNegativeButton(getResources().getText(R.string.cancel_message), new ResetPhotoDialogListener (this))
			.show();
    }

    // Long click dialog
	final void showLongClickDialog() {
		// Options come from an array resource, and PhotoMenuDialogListener receives the choice.
		String[] content_data = getResources().getStringArray(R.array.long_click_items);
		new AlertDialog.Builder(this)
		.setItems(content_data, new PhotoMenuDialogListener (this))
		.setNegativeButton(getResources().getText(R.string.cancel_message), new CancelDialogListener (this))
		.show();
	}
    
    // Show Save Changed on Exit
    private void confirmSaveAndExit() {
		new AlertDialog.Builder(this)
			.setTitle(getResources().getText(R.string.exit_title))
			.setMessage(getResources().getText(R.string.save_confirm))
			.setPositiveButton(getResources().getText(R.string.save_message), new SaveAndExitListener(this))
			.setNegativeButton(getResources().getText(R.string.skip_message), new SkipAndExitListener(this))
			.show();
	}
    
    // Ask if replace photo in contacts
	private void confirmReplacePhoto() {
		// A positive answer goes to ApplyPhotoListener; decodedBitmap and contactPhotoRowId are
		// set on this activity before the dialog opens.
		new AlertDialog.Builder(this)
			.setMessage(getResources().getText(R.string.replace_phone_photo))
			.setPositiveButton(getResources().getText(R.string.yes_message), new ApplyPhotoListener(this))
			.setNegativeButton(getResources().getText(R.string.no_message), new DismissOnlyListener (this))
			.show();
	}
	
	// Ask whether to backup or restore
	private void showBackupRestoreDialog() {
		// Both answers lead to the file browser through their own listeners.
		new AlertDialog.Builder(this)
			.setMessage(getResources().getText(R.string.backup_restore_title))
			.setPositiveButton(getResources().getText(R.string.backup_message), new BackupBrowserListener(this))
			.setNegativeButton(getResources().getText(R.string.restore_message), new RestoreBrowserListener(this))
			.show();
	}
	
    // Open file browser
    void openFileBrowser (boolean isBackup) {
		// isBackup tells the browser which mode to run; the reply comes back as request 6, where
		// result code 0 means backup and 1 means restore.
		Intent FileBrowserIntent = new Intent();
		FileBrowserIntent.setClass(this, FileBrowser.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isBackup", isBackup);
		FileBrowserIntent.putExtras(bundle);

    	startActivityForResult(FileBrowserIntent, 6);
    }
	
    // Finish Activity after low memory error
    private void showLowMemoryDialog() {
		// Reached from onActivityResult when there are no tiles or pages; its one button goes to
		// FinishListener.
		new AlertDialog.Builder(this)
			.setMessage(getResources().getText(R.string.lowMemory_message))
			.setPositiveButton(getResources().getText(R.string.ok_message), new FinishListener (this))
			.show();
    }
	
	// Show about screen
	private void openAbout() {
		Intent AboutIntent = new Intent();
		AboutIntent.setClass(this, About.class);
		// Request 8 has no branch in onActivityResult.
		startActivityForResult(AboutIntent, 8);
	}
	
	// Confirm Item Deletion
    final void confirmDeleteItem() {
    	// A positive answer goes to DeleteItemListener.
    	new AlertDialog.Builder(this)
    		.setTitle(getResources().getText(R.string.delete_confirm))
    		.setPositiveButton(getResources().getText(R.string.ok_message), new DeleteItemListener(this))
			.setNegativeButton(getResources().getText(R.string.cancel_message), new CancelListener (this))
    		.show();
    }

    // Show new item size selection
    final void showNewItemDialog() {

    	String[] content_data;
    	// Offers the largest sizes that fit near the long-pressed point: a free size 6 area gives
    	// the full size list, otherwise size 4, otherwise size 3; if none fits, no dialog opens.
    	// downRawY has the status bar height taken off to match page rows.
    	if (findNearestFreeSlot(pixelToGridX(downRawX), pixelToGridY(downRawY - statusBarOffset), 6, currentPage) >= 0)
    		content_data = getResources().getStringArray(R.array.sml_items);
    	else if (findNearestFreeSlot(pixelToGridX(downRawX), pixelToGridY(downRawY - statusBarOffset), 4, currentPage) >= 0)
    		content_data = getResources().getStringArray(R.array.sm_items);
    	else if (findNearestFreeSlot(pixelToGridX(downRawX), pixelToGridY(downRawY - statusBarOffset), 3, currentPage) >= 0)
    		content_data = getResources().getStringArray(R.array.s_items);
    	else
    		return;

		new AlertDialog.Builder(this)
			.setTitle(getResources().getText(R.string.new_item_title))
			.setItems(content_data, new NewItemSizeListener(this))
			.setNegativeButton(getResources().getText(R.string.cancel_message), null)
			.show();
    }

    // Show item size change selection
    final void showChangeItemDialog() {
    	// Resizing always offers the full size list; no fit check is done here.
    	String[] content_data = getResources().getStringArray(R.array.sml_items);

		new AlertDialog.Builder(this)
			.setTitle(getResources().getText(R.string.change_item_title))
			.setItems(content_data, new ChangeItemSizeListener(this))
			.setNegativeButton(getResources().getText(R.string.cancel_message), null)
			.show();
    }

	// Remove selected image item
	final void removeItem(int item_num) {
		// Remove page item
    	if (((PhotoSlot)items.get(item_num)).getX() < gridColumns && ((PhotoSlot)items.get(item_num)).getY() < gridRows) {
	    	((RelativeLayout)((View)pageViews.get(((PhotoSlot)items.get(item_num)).getPage())).findViewById(R.id.PageLayout))
	    	.removeView(((PhotoSlot)items.get(item_num)).getView());
	    	// Tiles parked outside the grid by applyLayout have no view in a layout and no cells
	    	// to clear, so this step is skipped for them.
	    	markFree(((PhotoSlot)items.get(item_num)).getX(), ((PhotoSlot)items.get(item_num)).getY(),
	        		((PhotoSlot)items.get(item_num)).getSize(), currentPage);
    	}
    	
    	// Remember icon file for deletion
    	if (((PhotoSlot)items.get(item_num)).getIconFile() != null)
    		removedImageNames.add(((PhotoSlot)items.get(item_num)).getIconFile());
    	
    	// Remove photo item
    	items.remove(item_num);
    	// The icon file name was queued rather than deleted, so the file stays on disk until the
    	// next save.
    	markDirty(0);
	}

	// Add new item on current page
	final void addItem(int newX, int newY, int newSize) {
		// The new tile is empty and sits on currentPage at the given cells; it is marked taken,
		// selected and bound with add=true. Callers must pass an area that is free.
		items.add(new PhotoSlot(
				new TextView(getApplicationContext()),
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT),
				null,
				null,
				newX, newY, newSize, currentPage));
    	markOccupied(newX, newY, newSize, currentPage);

		// Select new item
		selectedIndex = items.size() - 1;


		// Add entry
		bindItemView(selectedIndex, true);

	}
	
	// Update item list
	final void moveSelectedItem(int newX, int newY, int newSize) {
    	((PhotoSlot)items.get(selectedIndex)).setPosition(newX, newY);
    	((PhotoSlot)items.get(selectedIndex)).setSize(newSize);
    	// Only the new cells are marked here; callers free the old cells first, as onTouch does
    	// before calling.
    	markOccupied(newX, newY, newSize, currentPage);
    	markDirty(selectedIndex);
    	
    	boolean addNewItem = false;
    	
    	// Moving to another page detaches the view from the old page layout, so bindItemView can
    	// add it to the new one.
    	if (((PhotoSlot)items.get(selectedIndex)).getPage() != currentPage) {
        	((RelativeLayout)((View)pageViews.get(((PhotoSlot)items.get(selectedIndex)).getPage())).findViewById(R.id.PageLayout))
        		.removeView(((PhotoSlot)items.get(selectedIndex)).getView());
        	((PhotoSlot)items.get(selectedIndex)).setPage(currentPage);
        	addNewItem = true;
    	}
    	
		// Replace item entry
		bindItemView(selectedIndex, addNewItem);
	}
	
	// Swap two slots' content
	private void swapItems(int item_numA, int item_numB) {
		// Swap two items
		Uri swapUri = ((PhotoSlot)items.get(item_numB)).getUri();
		// Only contents move; positions, sizes, pages and views stay, so each slot keeps its shape
		// and shows the other tile's picture.
		String swapIconFile = ((PhotoSlot)items.get(item_numB)).getIconFile();
		((PhotoSlot)items.get(item_numB)).setUri(((PhotoSlot)items.get(item_numA)).getUri());
		((PhotoSlot)items.get(item_numB)).setIconFile(((PhotoSlot)items.get(item_numA)).getIconFile());
		((PhotoSlot)items.get(item_numA)).setUri(swapUri);
		((PhotoSlot)items.get(item_numA)).setIconFile(swapIconFile);

		// Reset all
		bindItemView(item_numA, false);
		// Both views are already attached, so they are rebound with add=false.
		bindItemView(item_numB, false);
    	markDirty(item_numA);
	}
	
	// Set inflater factory for menu views
    protected void installInflaterFactory() {
    	getLayoutInflater().setFactory(new PhotoContactInflaterFactory (this));
    }
    
    // Load layout templates for current grid rows
    public void loadLayoutPresets() {
    	// The template set is chosen by whole rows: 21, 20, 19, 18 and 16 have their own sets, and
    	// any other count uses the 21-row set.
    	switch (gridRows) {
    	case 21:
    		loadPresets21();
			break;
    	case 20:
    		loadPresets20();
			break;
    	case 19:
    		loadPresets19();
			break;
    	case 18:
    		loadPresets18();
			break;
    	case 16:
    		loadPresets16();
			break;
    	default:
    		loadPresets21();
    		break;
    	}
    }
    
    // Layout templates for 21 grid rows (also default)
	public void loadPresets21() {
		// Each array lists tile sizes in the order applyLayout places them, top-left first. Index
		// 0 is what loadDefaultLayout uses; on 12 by 21 cells, its six 6s fill rows 0-17 and its
		// four 3s sit in row 18 at columns 0, 3, 6 and 9.
		layoutPresets.clear();
		layoutPresets.add(new int[] {6, 6, 6, 6, 6, 6, 3, 3, 3, 3});
		layoutPresets.add(new int[] {6, 6, 6, 6, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {6, 3, 3, 3, 3, 6, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 6, 3, 3, 3, 3, 6, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {6, 6, 6, 6, 4, 4, 4, 4, 4, 4});
		layoutPresets.add(new int[] {6, 3, 3, 3, 3, 6, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4});
		layoutPresets.add(new int[] {6, 6, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {6, 6, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 6, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4});
		layoutPresets.add(new int[] {6, 3, 3, 3, 3, 6, 3, 3, 3, 3, 6, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4});
		layoutPresets.add(new int[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
	}

	// Layout templates for 20 grid rows
	public void loadPresets20() {
		// Same scheme for 20 rows; the first entry puts four 6s in rows 0-11 and six 4s in rows
		// 12-19.
		layoutPresets.clear();
		layoutPresets.add(new int[] {6, 6, 6, 6, 4, 4, 4, 4, 4, 4});
		layoutPresets.add(new int[] {6, 6, 4, 4, 4, 4, 4, 4, 6, 6});
		layoutPresets.add(new int[] {6, 3, 3, 3, 3, 6, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4});
		layoutPresets.add(new int[] {6, 6, 6, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4});
		layoutPresets.add(new int[] {6, 6, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 6, 3, 3, 3, 3, 6, 3, 3, 3, 4, 4, 4});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 6, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4});
		layoutPresets.add(new int[] {6, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4});
		layoutPresets.add(new int[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4});
	}

	// Layout templates for 19 grid rows
	public void loadPresets19() {
		// For 19 rows, the first entry fills rows 0-11 with 6s, rows 12-15 with three 4s and rows
		// 16-18 with four 3s.
		layoutPresets.clear();
		layoutPresets.add(new int[] {6, 6, 6, 6, 4, 4, 4, 3, 3, 3, 3});
		layoutPresets.add(new int[] {6, 3, 3, 3, 3, 6, 3, 3, 3, 3, 4, 4, 4, 3, 3, 3, 3});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 6, 3, 3, 3, 3, 6, 3, 3, 3, 4, 4, 4});
		layoutPresets.add(new int[] {6, 6, 4, 4, 4, 4, 4, 4, 4, 4, 4});
		layoutPresets.add(new int[] {6, 6, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {6, 6, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {6, 6, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4});
		layoutPresets.add(new int[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3});
		layoutPresets.add(new int[] {4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
	}

	// Layout templates for 18 grid rows
	public void loadPresets18() {
		// For 18 rows, the first entry's six 6s cover the 12 by 18 grid exactly.
		layoutPresets.clear();
		layoutPresets.add(new int[] {6, 6, 6, 6, 6, 6});
		layoutPresets.add(new int[] {6, 6, 6, 6, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {6, 6, 3, 3, 3, 3, 3, 3, 3, 3, 6, 6});
		layoutPresets.add(new int[] {6, 3, 3, 3, 3, 6, 3, 3, 3, 3, 6, 3, 3, 3, 3});
		layoutPresets.add(new int[] {6, 6, 6, 6, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {6, 6, 4, 4, 4, 4, 4, 4, 4, 4, 4});
		layoutPresets.add(new int[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 6});
		layoutPresets.add(new int[] {6, 6, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 3, 3, 3, 6, 6, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 6, 6});
		layoutPresets.add(new int[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4});
		layoutPresets.add(new int[] {3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
	}

	// Layout templates for 16 grid rows
	public void loadPresets16() {
		// For 16 rows, the first entry puts four 6s in rows 0-11 and three 4s in rows 12-15.
		layoutPresets.clear();
		layoutPresets.add(new int[] {6, 6, 6, 6, 4, 4, 4});
		layoutPresets.add(new int[] {4, 4, 4, 6, 6, 6, 6});
		layoutPresets.add(new int[] {6, 3, 3, 3, 3, 6, 3, 3, 3, 3, 4, 4, 4});
		layoutPresets.add(new int[] {6, 6, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 6, 6});
		layoutPresets.add(new int[] {3, 3, 3, 3, 3, 6, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4});
		layoutPresets.add(new int[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4});
		layoutPresets.add(new int[] {4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
	}
	
	/**
	 * Builds a ViewCapturingParser from name, attrs, the views array and the inflater, and
	 * inflates from it with no root. An InflateException is caught and the method simply returns,
	 * so callers get only whatever the views array holds at that point.
	 */
	static void inflateSafely(String name, AttributeSet attrs, LayoutInflater inflater, View[] views)
	{
		try
		{
			inflater.inflate(new ViewCapturingParser(views, inflater, name, attrs), null, false);
			return;
		}
		catch (InflateException e)
		{
			return;
		}

	}
}
