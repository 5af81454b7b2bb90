/*
 * Sets up a grid screen. onCreate reads MaxGridY and GridSize from the intent extras, allocates
 * the free-cell map and calls loadTemplate, which shows a progress dialog and runs a MosaicBuilder
 * on a new thread. The public helpers work over shared state: setupLayout picks a list of int
 * arrays by row count and fills the drawable ids, and findFreeSpot, isAreaFree, markUsed and
 * resetLayer read and write the free map for a square of a given edge length. scaleBitmap and
 * drawBitmap resize and paint bitmaps. The adapter, handler and item listener are built in the
 * constructor, and each is given this activity.
 */
package com.velrolor.photocontact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class Template extends Activity {
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.template);

        // More setup: grid on screen
        gridView = (GridView) findViewById(R.id.GridView01);
        
        // The extras must include MaxGridY and GridSize; a missing key reads as 0.
        Bundle bundle = getIntent().getExtras();
        
        // gridRows picks the layout set in setupLayout and bounds every row loop over the free
        // map.
        gridRows = bundle.getInt("MaxGridY");
        // The free map is indexed [layer][column][row], with as many rows as the grid.
        free = new Boolean[layerCount][gridColumns][gridRows];
        // Integer division: a GridSize of 45 gives 22.
        halfGridSize = bundle.getInt("GridSize") / 2;
        
        loadTemplate();
	    
	}

    ////////////////////////////////////////// Constructor /////////////////////////////////////////
    
    public Template() {
		// imageIds has two rows of 37 ids; setupLayout fills row 0 at indices 0 to 36.
		imageIds = new int[2][37];
        // The adapter, handler and item listener are made here, before onCreate runs, and each is
        // given this activity.
        adapter = new TemplateImageAdapter(this, this);
        handler = new TemplateSetupHandler(this);
        itemClickListener = new TemplateItemClickListener(this);
    }
    
    ////////////////////////////////// Setup methods /////////////////////////////////////
    
    public void loadTemplate() {
    	// This ProgressDialog.show overload makes an indeterminate dialog that cannot be
    	// cancelled; the reference is kept in progressDialog.
    	progressDialog = ProgressDialog.show(Template.this, "", 
                    getString(R.string.default_layout), true);
    	// The builder runs on a new thread and loadTemplate returns at once. Android views may
    	// only be changed on the UI thread, so view updates cannot be made directly from that
    	// thread.
    	new Thread(new MosaicBuilder(Template.this)).start();
		
	}

	/**
	 * Scans possible top-left corners row by row, left to right. It returns the first position
	 * where a size × size square fits in the layer, packed as row × 256 + column, or -1 when none
	 * fits. For example, a first fit at row 2, column 5 returns 517, and 517 % 256 = 5 and 517 /
	 * 256 = 2 recover it. The packing holds while gridColumns stays below 256.
	 */
	public int findFreeSpot(int size, int layer) {
    	boolean itFits;
    	
    	// The bounds stop where the square would run off the grid: with 12 columns and size 6, the
    	// column index runs from 0 to 6.
    	for (int j = 0; j < gridRows - size + 1; j++) {
	  		for (int i = 0; i < gridColumns - size + 1 ; i++) {
				itFits = isAreaFree(i, j, size, layer);
	    		if(itFits) return (j * 256 + i);
	    	}
    	}
    	    	
    	return -1;
    }
    	
	/**
	 * Returns true only when every cell of the size × size square with top-left corner (x, y) is
	 * free in the layer. The layer must be reset first: the map starts filled with null Booleans,
	 * and unboxing a null throws NullPointerException.
	 */
	public boolean isAreaFree(int x, int y, int size, int layer) {
		// Squares that overrun the right or bottom edge are rejected up front, before any array
		// access.
		if(x + size > gridColumns || y + size > gridRows) return false;
		for(int j = y; j < y + size; j++)
			for(int i = x; i < x + size; i++)
				if(!free[layer][i][j]) return false;
		
		return true;
	}
	
	/**
	 * Marks the size × size square at (x, y) as taken without checking it: cells already taken
	 * stay false, and a square past the grid edge throws ArrayIndexOutOfBoundsException.
	 */
	public void markUsed(int x, int y, int size, int layer) {
		for(int j = y; j < y + size; j++)
			for(int i = x; i < x + size; i++)
				free[layer][i][j] = false;
	}
	
	/**
	 * Sets every cell of one layer to true, which also replaces the initial nulls; it must run on
	 * a layer before isAreaFree reads that layer.
	 */
	public void resetLayer(int layer) {
		for (int i = 0; i < gridColumns; i++)
			for (int j = 0; j < gridRows; j ++)
				free[layer][i][j] = true;
	}
	
	/**
	 * Scales width and height separately to exactly size pixels, so the aspect ratio is lost: a
	 * 200 × 100 bitmap with size 50 gets factors 0.25 and 0.5 and becomes 50 × 50.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();    
        
        Matrix matrix = new Matrix();
        matrix.postScale((float) size / (float) width, (float) size / (float) height);
        
        // The last argument, false, turns off filtering during the scale.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        
        return resizedBitmap;
    }
	
	/**
	 * Paints source onto destination with its top-left corner at (left, top) pixels. destination
	 * must be a mutable bitmap, because a Canvas cannot wrap an immutable one.
	 */
	public void drawBitmap(Bitmap destination, Bitmap source, int left, int top) {
		Canvas canvas = new Canvas(destination);
		// A new Paint is made on each call; FILTER_BITMAP_FLAG asks for bitmap filtering when the
		// drawing is scaled or transformed.
		canvas.drawBitmap(source, left, top, new Paint(Paint.FILTER_BITMAP_FLAG));
	}
 	
    /**
     * Loads the layout list for the current gridRows and then fills row 0 of imageIds. Only 21,
     * 20, 19, 18 and 16 rows have their own set; any other count, 17 or 0 included, uses the
     * 21-row set.
     */
    public void setupLayout() {
    	switch(gridRows) {
    	case 21:
    		loadLayout21();
    		break;
    	case 20:
    		loadLayout20();
    		break;
    	case 19:
    		loadLayout19();
    		break;
    	case 18:
    		loadLayout18();
    		break;
    	case 16:
    		loadLayout16();
    		break;
    	default:
    		loadLayout21();
    	}
    	
    	// Row 0 maps index k to drawable xk for k from 0 to 36, using all 37 slots of the row.
    	imageIds[0][0] = R.drawable.x0;
    	imageIds[0][1] = R.drawable.x1;
    	imageIds[0][2] = R.drawable.x2;
    	imageIds[0][3] = R.drawable.x3;
    	imageIds[0][4] = R.drawable.x4;
    	imageIds[0][5] = R.drawable.x5;
    	imageIds[0][6] = R.drawable.x6;
    	imageIds[0][7] = R.drawable.x7;
    	imageIds[0][8] = R.drawable.x8;
    	imageIds[0][9] = R.drawable.x9;
    	imageIds[0][10] = R.drawable.x10;
    	imageIds[0][11] = R.drawable.x11;
    	imageIds[0][12] = R.drawable.x12;
    	imageIds[0][13] = R.drawable.x13;
    	imageIds[0][14] = R.drawable.x14;
    	imageIds[0][15] = R.drawable.x15;
    	imageIds[0][16] = R.drawable.x16;
    	imageIds[0][17] = R.drawable.x17;
    	imageIds[0][18] = R.drawable.x18;
    	imageIds[0][19] = R.drawable.x19;
    	imageIds[0][20] = R.drawable.x20;
    	imageIds[0][21] = R.drawable.x21;
    	imageIds[0][22] = R.drawable.x22;
    	imageIds[0][23] = R.drawable.x23;
    	imageIds[0][24] = R.drawable.x24;
    	imageIds[0][25] = R.drawable.x25;
    	imageIds[0][26] = R.drawable.x26;
    	imageIds[0][27] = R.drawable.x27;
    	imageIds[0][28] = R.drawable.x28;
    	imageIds[0][29] = R.drawable.x29;
    	imageIds[0][30] = R.drawable.x30;
    	imageIds[0][31] = R.drawable.x31;
    	imageIds[0][32] = R.drawable.x32;
    	imageIds[0][33] = R.drawable.x33;
    	imageIds[0][34] = R.drawable.x34;
    	imageIds[0][35] = R.drawable.x35;
    	imageIds[0][36] = R.drawable.x36;
    
	}
    
	/**
	 * Fills layouts with the arrays for a 21-row grid, in list order. In the first array, the
	 * squares of the entries sum to 6 × 36 + 4 × 9 = 252, which is 12 columns × 21 rows.
	 */
	public void loadLayout21() {
		
		// Clearing first makes each call replace the list instead of appending to it.
		layouts.clear();
		
		///////////  Layout Start  /////////////
        layouts.add(new int[]{6, 6, 6, 6, 6, 6,   3, 3, 3, 3});
		///////////  Layout End  /////////////

		///////////  Layout Start  /////////////
        layouts.add(new int[]{6, 6, 6, 6,   3, 3, 3, 3,   3, 3, 3, 3,   3, 3, 3, 3});
		///////////  Layout End  /////////////

		///////////  Layout Start  /////////////
        layouts.add(new int[]{6,   3, 3, 3, 3,   6,   3, 3, 3, 3, 3, 3, 3, 3, 3,  3, 3, 3, 3, 3, 3, 3});
		///////////  Layout End  /////////////

		///////////  Layout Start  /////////////
        layouts.add(new int[]{3, 3, 3, 3, 3,   6,  3,  3, 3, 3,   6,  3, 3, 3, 3, 3, 3,  3, 3, 3, 3, 3});
		///////////  Layout End  /////////////

		///////////  Layout Start  /////////////
        layouts.add(new int[]{6, 6, 6, 6,   4,  4, 4, 4, 4, 4});
		///////////  Layout End  /////////////

		///////////  Layout Start  /////////////
        layouts.add(new int[]{6,   3, 3, 3, 3,   6,   3, 3, 3, 3,    4, 4, 4, 4, 4, 4});
		///////////  Layout End  /////////////

		///////////  Layout Start  /////////////
        layouts.add(new int[]{6,6,   4,4,4,4,    4,4,  3,3,3,3,   3,3,3, 3});
		///////////  Layout End  /////////////

		///////////  Layout Start  /////////////
        layouts.add(new int[]{6,6,   4,4,4,4,    4,4,4,4,4,   3,3,3,3});
		///////////  Layout End  /////////////

		///////////  Layout Start  /////////////
        layouts.add(new int[]{3, 3, 3, 3, 3,   6,   3, 3, 3, 3,   3, 3, 3,   4, 4, 4, 4, 4, 4});
		///////////  Layout End  /////////////

		///////////  Layout Start  /////////////
        layouts.add(new int[]{6,   3, 3, 3, 3,   6,   3, 3, 3, 3,   6,    3,3,3,  3, 3, 3,   3,3});
		///////////  Layout End  /////////////

		///////////  Layout Start  /////////////
        layouts.add(new int[]{3,3,3,  3,3,3,  3, 3, 3,   3, 3, 3,  3,3,3,3,  4,4,4,4,4,4});
		///////////  Layout End  /////////////

		///////////  Layout Start  /////////////
        layouts.add(new int[]{4, 4,4,4,4,4,4,4,4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
		///////////  Layout End  /////////////

		///////////  Layout Start  /////////////
        layouts.add(new int[]{4, 4,4,4,4,4,4, 4,4,4,4,4,4,4,4});
		///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
        layouts.add(new int[]{3,3,3, 3,3,3, 3,3,3, 3,3,3, 3,3,3, 3,3,3, 3,3,3,   3,3,3, 3,3,3,3});
        ///////////  Layout End  /////////////

	}

	/**
	 * Same pattern for 20 rows; the first array gives 4 × 36 + 6 × 16 = 240 = 12 × 20.
	 */
	public void loadLayout20() {
		
		layouts.clear();
		
        ///////////  Layout Start  /////////////
        layouts.add(new int[]{6, 6, 6, 6, 4, 4, 4, 4, 4, 4});
		///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
        layouts.add(new int[]{6, 6,   4,4,4,4,    4,4, 6,6});
        ///////////  Layout End  /////////////
        
        ///////////  Layout Start  /////////////
        layouts.add(new int[]{6,  3, 3, 3, 3,  6,   3, 3, 3, 3,   4, 4, 4, 4, 4, 4});
        ///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
        layouts.add(new int[]{6,6,6, 3, 3,3,3, 4,4,4,4,4, 4});
        ///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
        layouts.add(new int[]{6,6,4,4,4,4,4,4,  3,3,3,3,3,3,3,3});
        ///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
        layouts.add(new int[]{3, 3, 3, 3, 3,   6,   3, 3, 3, 3,   6,   3, 3,3, 4,4,4});
        ///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
        layouts.add(new int[]{3,  3, 3, 3, 3,    6,    3, 3, 3, 3,     3,  3, 3,   4,4,4,4,4,4});
        ///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
        layouts.add(new int[]{6,   3, 3, 3, 3,  4, 4, 4, 4, 4, 4,    3, 3, 3, 3, 3, 3, 3, 3});
        ///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
        layouts.add(new int[]{4,4,4,4,4,4,   3,3,3,3,3,3,3,3,3,3, 3, 3, 3, 3, 3, 3});
        ///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
        layouts.add(new int[]{4, 4, 4,  3,3,3, 3,3,3, 3,3,3, 3,3,3, 3,3,3, 3,  4,4,4});
        ///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
        layouts.add(new int[]{3,3,3,3,3,3,  3,3,3,3,3,3,3,3,3,3,   4,4,4,4,4,4});
        ///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
        layouts.add(new int[]{4, 4,4,4,4,4,4,4,4, 4,4,4,4,4,4});
        ///////////  Layout End  /////////////


	}

	/**
	 * Same pattern for 19 rows; the first array gives 4 × 36 + 3 × 16 + 4 × 9 = 228 = 12 × 19.
	 */
	public void loadLayout19() {
		
		layouts.clear();
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6, 6, 6, 6,   4, 4, 4,    3, 3, 3, 3});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6,   3, 3, 3, 3,   6,   3, 3, 3, 3,    4, 4, 4,   3, 3, 3, 3});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{3, 3, 3, 3, 3,  6,   3, 3, 3, 3,  6,  3, 3, 3,     4, 4, 4});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6, 6,  4, 4, 4, 4,  4,4,4,4,4});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6, 6,  3, 3, 3, 3, 3, 3, 3, 3,  3,3,3,3,3,3,3,3});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6, 6,    4, 4, 4,   3,3,3,3,3,3,3, 3,3,3,3,3});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6, 6,   3,3,3, 3,3,3, 3,3,3,  3,3,3, 4,4,4});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{4,4,4,4,4,4,4,4,4,  4,4,4,3,3,3,3});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{4, 4, 4, 3,3,3,   3,3,3, 3, 3,3,3,3,   3,3,3, 3, 3, 3,3,3,3});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{3,3,3,3,3,3, 3,3,3,3,3,3, 3,3,3,3,3,3, 3,3,3,3,3,3});
		///////////  Layout End  /////////////
		
	}

	/**
	 * Same pattern for 18 rows; the first array gives 6 × 36 = 216 = 12 × 18.
	 */
	public void loadLayout18() {
		
		layouts.clear();
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6, 6, 6, 6, 6, 6});
		///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6, 6, 6, 6,   3, 3, 3, 3,   3, 3, 3, 3});
		///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6, 6,   3, 3, 3, 3,  3, 3, 3, 3,  6, 6});
		///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6, 3, 3, 3, 3,  6,   3,3,3,3,  6,  3,3,3, 3});
		///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6, 6, 6, 6,  3, 3, 3, 3,    3,3,3,3});
		///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6, 6, 4,4,4,4, 4,4,4,4,4});
		///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
		layouts.add(new int[]{4,4,4,4,4,4,  4,4,4,   6, 6});
		///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6, 6, 3,3,3,3,3,3,  3,3,3,3,3,3,3,3,3,3});
		///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
		layouts.add(new int[]{3,3,3,3,3,3,3,3,    6,6,    3,3,3,3,3,3,3,3});
		///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
		layouts.add(new int[]{3,3,3,3,3,3,3,3,   3,3,3,3,3,3,3,3,    6,6});
		///////////  Layout End  /////////////

        ///////////  Layout Start  /////////////
		layouts.add(new int[]{4, 4,4,4,4,4,4,4,4,   3,3,3,3,3,3,3, 3});
		///////////  Layout End  /////////////
		        
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{3, 3,3,3,3,3,3,3, 4,4,4,4,4,4,4,4,4});
		///////////  Layout End  /////////////
		        
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{3, 3,3,3, 4, 4,4,4,4,4,4,4, 4, 3,3,3,3});
		///////////  Layout End  /////////////
		        
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{3,3,3,3,3,3, 3,3,3,3,3,3, 3,3,3,3,3,3, 3,3,3,3,3,3});
		///////////  Layout End  /////////////
	}

	/**
	 * Same pattern for 16 rows; the first array gives 4 × 36 + 3 × 16 = 192 = 12 × 16.
	 */
	public void loadLayout16() {
		
		layouts.clear();
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6, 6, 6, 6,   4, 4, 4});
		///////////  Layout End  /////////////
		
		///////////  Layout Start  /////////////
		layouts.add(new int[]{4,4,4,   6,6,6,6});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6,   3, 3, 3, 3,   6,   3, 3, 3, 3,   4, 4, 4});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{6, 6,  4, 4, 4,  3,3,3,3,3,3,3,3});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{3,3,3,3,3,3,3,3,4,4,4,  6,6});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{3,3,3,3,3,   6,   3,3,3,3,3,3,3,  4,4,4});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{4,4,4,4,4,4,4,4,4,4,4,4});
		///////////  Layout End  /////////////
		
        ///////////  Layout Start  /////////////
		layouts.add(new int[]{4, 4,4,  3,3,3,3,3,3,3,3,3,3,3,  3,3,3,3,3});
		///////////  Layout End  /////////////
	}

    ////////////////////////////////// Fields ///////////////////////////////////

	int gridColumns = 12;
	int originX = 0;
    int originY = 0;
	/**
	 * Fixes the first dimension of the free map when onCreate runs.
	 */
	private int layerCount = 1;
	
	Handler handler;
    public int [][] imageIds;
    public TemplateImageAdapter adapter;
    GridView gridView;
    /**
     * Indexed [layer][column][row], where true means free. These are Boolean wrappers, so each
     * cell stays null until resetLayer or markUsed writes it.
     */
    public Boolean free[][][];
    /**
     * Each element is an int array; setupLayout clears and refills the list for the current
     * gridRows.
     */
    public List layouts = new ArrayList();
    public List spareLayouts = new ArrayList();
    public List bitmaps = new ArrayList();
    int cell;
    int layoutIndex = 0;
	AdapterView.OnItemClickListener itemClickListener;
    /**
     * Grid height in cells, from the MaxGridY extra; the width is fixed by gridColumns at 12.
     */
    int gridRows;
    int halfGridSize;
	ProgressDialog progressDialog;

}
