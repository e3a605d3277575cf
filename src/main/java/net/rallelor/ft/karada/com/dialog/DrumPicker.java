/*
 * Builds a slot-machine style picker: a horizontal row of columns, each a ScrollView holding a
 * padded vertical stack of fixed-height TextViews. Callers add each Column with addColumn and may
 * call setInitialIndices. The next onLayout scrolls every column to its initial row. A touch
 * listener lets the ScrollView drag freely, then on release snaps the scroll position to a whole
 * row. getResultIndex turns each column's scroll offset back into a row index, and
 * getResults/getResultString map those indices to strings. draw paints a frame and a highlighted
 * lens over the middle visible row.
 */
package net.rallelor.ft.karada.com.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DrumPicker extends LinearLayout {
	
	private Context context;
	private boolean isOnCreate = true;
	/**
	 * rowHeight, screenRowNums and overScrollPadding are raw pixels and row counts; the
	 * positioning in onLayout, the snapping in the touch listener and the index math in
	 * getResultIndex all rely on them together.
	 */
	private int rowHeight = 100;
	private int screenRowNums = 3;
	private int textSize = 20;
	private int padding = 20;
	/**
	 * Blank space added above and below each column's rows, so the first and last rows can scroll
	 * into the middle of the window.
	 */
	private int overScrollPadding = 800;
	
	/**
	 * Screen density, used to convert each Column width from dp into pixels.
	 */
	private float scale; 
	private ArrayList<ScrollView> columnViews = new ArrayList<ScrollView>();
	private ArrayList<Column> columns = new ArrayList<Column>();
	
	
	
	public DrumPicker(Context context, AttributeSet attrs) {
		this(context);
	}
	
	public DrumPicker(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		this.context = context;
		scale = this.context.getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
	}
	
	public void setTextSize( int size ) { textSize = size; }
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Initial positions are applied only on the first layout after creation or after
		// setInitialIndices, so later layouts keep the user's scroll position.
		if ( isOnCreate == true ) {
			int n = columnViews.size();
			for ( int i=0; i < n; ++i ) {
				ScrollView view = columnViews.get(i);
				// Places row initialIndex in the middle slot; with 3 rows of 100 px and index 2:
				// 800 - (1 - 2) * 100 = 900, which getResultIndex reads back as row 2.
				view.scrollTo( getScrollX(), overScrollPadding - ((screenRowNums-1)/2-columns.get(i).getInitialIndex()) * rowHeight );
			}
			isOnCreate = false;
		}
	}

	/**
	 * Ignored unless there is exactly one index per column; it only re-arms isOnCreate, so the new
	 * positions take effect on the next onLayout.
	 */
	public void setInitialIndices( int[] list ) {
		if ( columns.size() == list.length ) {
			for ( int i=0; i<columns.size(); ++i ) {
				columns.get(i).setInitalIndex(list[i]);
			}
			isOnCreate = true;
		}
	}
    /**
     * columnViews and columns stay parallel: index i in both refers to the same column.
     */
    public void addColumn( Column column ) {
    	ScrollView sv = createSingleScrollView( context, column );
    	columnViews.add(sv);
    	columns.add(column);
    	this.addView( sv );
    }



    public List<Column> getColumns() {
    	return columns;
    }

	
    private ScrollView createSingleScrollView(Context context, Column column) {
		LinearLayout lv = new LinearLayout(context);
		lv.setOrientation(LinearLayout.VERTICAL);
		lv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT) );
		lv.setPadding( 0, overScrollPadding, 0, overScrollPadding );
		lv.setBackgroundColor(Color.WHITE);

		List<String> rows = column.getRows();
		for ( String row : rows ) {
			TextView tv = createSingleTextView(context);
			tv.setText(row);
			lv.addView(tv);
		}
		int width = (int) (column.getWidth() * scale );	
	  	final ScrollView sv = new ScrollView( context );
		sv.setLayoutParams(new LinearLayout.LayoutParams(width,screenRowNums*rowHeight));
    	// The fade covers the rows above and below the middle slot; with 3 rows this is one row
    	// height.
    	sv.setFadingEdgeLength( rowHeight * (screenRowNums - 1 ) / 2 );
    	sv.setVerticalScrollBarEnabled(false);
    	sv.setPadding( 0, 0, 0, 0 );
    	sv.setBackgroundColor(Color.BLACK);
    	sv.addView(lv);
    	sv.setSmoothScrollingEnabled( true );
    	// Passes 1 and the row count, which the listener turns into the first and last row indices
    	// 0 and size - 1.
    	sv.setOnTouchListener( new VerticalScrollViewListener( sv, 1, rows.size() ) );
		return sv;
	}

	/**
	 * Lets the ScrollView handle DOWN and MOVE itself while estimating a drag velocity; on UP it
	 * takes over and snaps to a row.
	 */
	private class VerticalScrollViewListener implements OnTouchListener {

		private long lastTime;
		private float lastY;
		private float velocity;
		private int topIndex;
		private int bottomIndex;

		
		
		public VerticalScrollViewListener( ScrollView sv, int top, int bottom ) {
			topIndex = top - 1;
			bottomIndex = bottom - 1;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = true;
			final int action = event.getAction(); 
		    switch ( action ) {
		    case MotionEvent.ACTION_DOWN: {
		    	lastTime = event.getEventTime();
		    	velocity = 0;
		    	lastY = event.getY();
		    	ret = false;
		        break;
		    }
		    case MotionEvent.ACTION_MOVE: {
		    	long dt = event.getEventTime() - lastTime;
		    	lastTime += dt;
		    	// signed square of the drag speed, used as fling offset on release
		    	velocity = 10.0f * (event.getY() - lastY) / dt;
		    	// For example, a 5 px downward drag over 10 ms gives 10 * 5 / 10 = 5, squared to
		    	// 25, so the release target shifts 25 px toward earlier rows.
		    	if ( velocity > 0 ) {
		    		velocity *= velocity;
		    	} else {
		    		velocity = -velocity * velocity;
		    	}
		    	lastY = event.getY();
		    	ret = false;
		    	break;
		    }
		    // ret stays true here, so the ScrollView never receives the UP event and its own fling
		    // does not start; the smooth scroll below replaces it.
		    case MotionEvent.ACTION_UP: {
		    	ScrollView sv = (ScrollView)v;
		    	// Row k sits in the middle slot when scrollY = practicalPadding + k * rowHeight,
		    	// e.g. 700 + 100k with the defaults.
		    	int practicalPadding = overScrollPadding - rowHeight;
		    	int y = sv.getScrollY() - (int)velocity;
		    	int r = (y - practicalPadding) % rowHeight;
		    	// Past the half-row boundary beyond the first or last row, the target is clamped
		    	// to that row; with defaults, y < 750 snaps to 700, row 0.
		    	if ( y < (practicalPadding + rowHeight* ( 2 * topIndex + 1 ) / 2) ) {
		    		sv.smoothScrollTo( sv.getScrollX(), practicalPadding + rowHeight * topIndex );
		    	} else if ( y >= (practicalPadding + rowHeight* (2 * bottomIndex - 1 ) / 2 ) ) {
		    		sv.smoothScrollTo( sv.getScrollX(), practicalPadding + rowHeight * bottomIndex );
		    	} else {
		    		// Rounds to the nearest row; y = 1030 gives r = 30 and snaps to 1000 (row 3),
		    		// and y = 1080 gives r = 80 and snaps to 1100 (row 4).
		    		if ( r < rowHeight / 2 ) {
		    			sv.smoothScrollTo( sv.getScrollX(), y - r );
		    		} else {
		    			sv.smoothScrollTo( sv.getScrollX(), y - r + rowHeight );
		    		}
		    	}
		        break;
		    }
		    default:
		    	ret = false;
		    };
			return ret;
		}
	}

	private TextView createSingleTextView(Context context) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,rowHeight));
		tv.setTextSize(textSize);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(padding, 0, padding, 0);
		tv.setTextColor(Color.BLACK);
		return tv;
	}


	/**
	 * Reverses the snapping formula, rounds to the nearest row and clamps the result to the
	 * column's row range.
	 */
	public int[] getResultIndex() {
		int columnNum = columnViews.size();
		int[] resultIndex = new int[columnNum];
		for ( int i=0; i<columnNum; ++i ) {
			ScrollView sv = columnViews.get( i );
			int rowCount = columns.get(i).getRows().size();
			// With defaults, scrollY 900 gives y = 200 and row = 250 / 100 = 2.
			int y = sv.getScrollY() - overScrollPadding + rowHeight;
			int row = ( y + rowHeight / 2 ) / rowHeight;
        	if ( row < 0 ) {
    			row = 0;
    		} else if ( row >= rowCount ) {
    			row = rowCount - 1;
    		}
        	resultIndex[i] = row;
        }
		return resultIndex;
	}
	
	public String[] getResults() {
		int nums = columnViews.size();
		String [] results = new String[nums];
		int[] resultIndex = getResultIndex();
		for ( int i=0; i<nums; ++i ) {
        	results[i] = columns.get(i).getRows().get(resultIndex[i]);
        }
		return results;
	}


	public String getResultString() {
		StringBuilder builder = new StringBuilder();
		for ( String str : getResults() ) {
			// Every value, including the last, is followed by a space.
			builder.append( str + " " );
		}
		return builder.toString();
	}

	@Override
	public void draw(Canvas canvas) {
		// Overlays are drawn after super.draw, so they cover the columns.
		super.draw(canvas);
	
		Paint frame = new Paint();
		frame.setColorFilter(new PorterDuffColorFilter( Color.argb(128,128,128,128), PorterDuff.Mode.MULTIPLY));
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(4);

		Paint lensFrame = new Paint(frame);
		lensFrame.setColor(Color.argb(128,0,192,255));

		Paint lens = new Paint();
		lens.setStyle(Paint.Style.FILL);

		Paint lensFlare = new Paint(lens);
		// The lens color is set after lensFlare copies lens, so lensFlare inherits only the fill
		// style.
		lens.setColor(Color.argb(64,0,192,255));
		lensFlare.setColor(Color.argb(128,255, 255, 255));



		
		// Top of the middle visible row; 100 px with 3 rows of 100 px.
		int lensTop =  ( rowHeight * (screenRowNums-1) ) / 2;
		// Starts at the first column's left edge and advances by each column's width, so the boxes
		// follow the columns across the view.
		int svLeft = columnViews.get(0).getLeft();
		for ( ScrollView sv : columnViews ) {
	        canvas.drawRect( svLeft + 2, 2, svLeft + sv.getWidth() - 2, sv.getHeight() - 2, frame );
	        
	        canvas.drawRect( svLeft + 10, lensTop + 6, svLeft + sv.getWidth() - 10, lensTop + rowHeight - 6, lensFrame );
	        canvas.drawRect( svLeft + 10, lensTop + 6, svLeft + sv.getWidth() - 10, lensTop + rowHeight - 6, lens );
	        // These two rectangles together whiten the upper half of the lens.
	        canvas.drawRect( svLeft + 10, lensTop + 6, svLeft + sv.getWidth() - 10, lensTop  + rowHeight/2 - 6, lensFlare );
	        canvas.drawRect( svLeft + 10, lensTop  + rowHeight/2 - 6, svLeft + sv.getWidth() - 10, lensTop + rowHeight/2, lensFlare );
	        svLeft += sv.getWidth();
		}
	}

	/**
	 * Holds one column's row strings, its width in dp and the row to show initially.
	 */
	public class Column {
		private int width = 0;
		private List<String> rows;
		private int initialIndex = 0;
		
		/**
		 * The given list is stored as is, not copied.
		 */
		public Column( List<String> rows, int width ) {
			this.width = width;
			this.rows = rows;
		}
		
		public Column( List<String> rows, int width, int initialIndex ) {
			this(rows,width); 
			this.initialIndex = initialIndex;
		}
		
		/**
		 * Copies the array into a new list, skipping null entries; a null array gives an empty
		 * column.
		 */
		public Column( String[] rows, int width ) {
			this.width = width;
			this.rows = new ArrayList<String>();
			if ( rows != null ) {
				for ( String row: rows ) {
					if ( row != null ) {
						this.rows.add( new String( row ) );	
					}
				}
			}
		}
		
		public Column( String[] rows, int width, int initialIndex ) {
			this( rows, width);
			this.initialIndex = initialIndex;
		}
		
		public int getWidth() { return width; }
		public List<String> getRows() { return rows; }
		public int getInitialIndex() { return initialIndex; }
		public void setInitalIndex( int index ) { initialIndex = index; }
	}

	/**
	 * Generates labels from begin to end inclusive, each formatted with one decimal place and
	 * wrapped in the optional prefix and suffix.
	 */
	public static List<String> createNumericStrings( float begin, float end, float step, String prefix, String suffix ) {
		List<String> rows = new ArrayList<String>();
		// The step sign is flipped when needed so the loop moves toward end; e.g. begin 10, end 0,
		// step 2 becomes -2 and yields 10.0, 8.0, ..., 0.0.
		if ( !( step *  begin < step * end ) ) {
			step = -step;
		}
		for ( float  f = begin; begin < end ? f <= end : f >= end; f += step ) {
			StringBuilder builder = new StringBuilder();
			if ( prefix != null ) {
				builder.append( prefix );
			}
			builder.append( String.format( "%.1f", f ) );
			if ( suffix != null ) {
				builder.append( suffix );
			}
			rows.add( builder.toString() );
		}
		return rows;
	}
	
	public static List<String> createNumericStrings( int begin, int end, int step, String prefix, String suffix ) {
		List<String> rows = new ArrayList<String>();
		if ( step *  begin >= step * end ) {
			step = -step;
		}
		// When begin equals end the loop emits the single value begin.
		for ( int i = begin; begin < end ? i <= end : i >= end; i += step ) {
			StringBuilder builder = new StringBuilder();
			if ( prefix != null ) {
				builder.append( prefix );
			}
			builder.append( i );
			if ( suffix != null ) {
				builder.append( suffix );
			}
			rows.add( builder.toString() );
		}
		return rows;
	}

	public static List<String> createNumericStrings( int begin, int end, int step, String prefix, String suffix, int digit ) {
		List<String> rows = new ArrayList<String>();
		if ( step *  begin >= step * end ) {
			step = -step;
		}
		// Builds a zero-padded format; digit 2 gives "%02d", so 5 becomes "05".
		String formatStr = String.format("%%0%dd", digit );
		for ( int i = begin; begin < end ? i <= end : i >= end; i += step ) {
			StringBuilder builder = new StringBuilder();
			if ( prefix != null ) {
				builder.append( prefix );
			}
			builder.append( String.format( formatStr, i ) );
			if ( suffix != null ) {
				builder.append( suffix );
			}
			rows.add( builder.toString() );
		}
		return rows;
	}
	
}
