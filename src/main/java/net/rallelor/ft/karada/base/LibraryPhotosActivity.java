/*
 * Lets the user pick photos from the device's external image store and returns their content URIs
 * to the caller. onCreate sizes square grid cells from the screen width and queries the media
 * store newest first. A background thread then walks the cursor, appends one ItemBean per image to
 * itemList and posts adapter refreshes to the UI thread in batches. itemList is shared between
 * that thread and the UI thread, so reads and appends lock on it. Thumbnails are decoded lazily in
 * getView, taps toggle selection, and the select button stops loading before building the result.
 */
package net.rallelor.ft.karada.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import net.rallelor.ft.karada.R;

public class LibraryPhotosActivity extends Activity {

	/**
	 * Key under which both the launching intent and the saved instance state carry the maximum
	 * selectable count.
	 */
	public static final String maxNumStringKey = "select_max_num";

	private Cursor sdCursor;
	private BaseAdapter adapter;
	private GridView itemView;

	private int thumbWidth;
	private int thumbHeight;

	private int itemsPerRow;
	private final float minThumbSizeDip = 65.0f;
	private final float paddingDip = 5.0f;
	/**
	 * Replaced in onCreate by itemsPerRow times 20, so the grid refreshes after every twenty rows
	 * of items.
	 */
	private int updateUnit = 10; //adapterの更新間隔(アイテム数で指定)

	private float thumbSizeDip; //外部参照不要
	private int padding;	//外部参照不要
	/**
	 * The loader pauses this long after each batch, which also bounds how long haltLoadThread can
	 * wait in join.
	 */
	private int sleepMS = 1000;//adapter更新ごとのスリープ時間

	private int maxNum = 5;	// デフォルトは5枚
	private List<ItemBean> itemList;
	private Thread loadThread;
	/**
	 * Set by haltLoadThread and polled by the loader once per cursor row.
	 */
	private boolean _halt = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.library_photos);

		//コンポーネントidの設定
		itemView = (GridView)findViewById(R.id.library_photos_itemview);

		//インテントまたは保存された状態から最大選択枚数を受け取る
		if(getIntent().hasExtra(maxNumStringKey)){
			// The intent value replaces the default of 5, and a value in the saved state below
			// takes precedence over both.
			maxNum = getIntent().getIntExtra(maxNumStringKey, maxNum);
		}
		if(savedInstanceState!=null){
			if(savedInstanceState.containsKey(maxNumStringKey)){
				maxNum = savedInstanceState.getInt(maxNumStringKey);
			}
		}

		//サムネイルサイズの算出
		DisplayMetrics dsm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dsm);
		float sppd = dsm.density;//スケールパーデンシティを取得
		int dspwDip = (int)(dsm.widthPixels/sppd);//画面幅をdipに変換

		// For a 360dip-wide screen, 360 / (65 + 10) = 4.8 truncates to 4 columns.
		itemsPerRow = (int)(dspwDip/(minThumbSizeDip+paddingDip*2)); //minThumbSizeDipを最小サムネイルサイズとして、画面に何個収まるかを算出

		// Integer division shares the width among the columns, then the padding is removed: 360 /
		// 4 = 90, minus 10, gives 80dip, converted to pixels below, with height equal to width.
		thumbSizeDip = dspwDip/itemsPerRow - paddingDip*2;
		thumbWidth = (int)(thumbSizeDip*sppd);
		thumbHeight = thumbWidth;

		padding = (int)(paddingDip*sppd);

		// With 4 columns the batch size is 4 * 2 * 10 = 80 items.
		updateUnit = itemsPerRow * 2;
		updateUnit = updateUnit * 10;
		itemView.setNumColumns(itemsPerRow);
		itemView.setColumnWidth(thumbWidth);

		//SDカードからのデータを取得(非同期)
		sdCursor = createSDCardCursor();
		// On an empty result nothing else is set up: no loader, adapter, click listener or
		// select-button handler.
		if (sdCursor.moveToFirst()) {
			//itemListがアイテムデータを持つ
			itemList = new ArrayList<ItemBean>();

			final Handler handler = new Handler();
			final int totalCount = sdCursor.getCount();

			loadThread = new Thread() {
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					//カーソルのアイテムすべてをループしてURIをアイテムリストに保存(サムネイルは表示時に読み込む)
					for(int i=1;i<=totalCount;i++) {
						if(_halt){
							break;
						}

						String id = LibraryPhotosActivity.this.getId(sdCursor);
						Uri uri = getUri(id);
						// Thumbnails start out empty; getView decodes each one when its cell is
						// shown.
						final Bitmap thumb = null;

						if(uri!=null){
							synchronized(itemList) {
								itemList.add(new ItemBean(thumb, uri));
							}
						}

						//ある程度たまったらadapterにnotifyしてスレッドをsleep
						if(i%updateUnit == 0) {
							postNotifyDataChanged(handler);
							
							//重い処理のためイベントを速く返すためスレッドをsleep
							try {
								Thread.sleep(sleepMS);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						sdCursor.moveToNext();
					}
					// Reached after the last row or an early break; the final post then shows
					// items added since the last batch.
					sdCursor.close();

					postNotifyDataChanged(handler);
				}
			};
			loadThread.start();

			//コンポーネントにアダプター、リスナーのセット
			adapter = new SDGridViewAdapter();
			itemView.setAdapter(adapter);
			itemView.setOnItemClickListener(itemListener);

			View selectButton = findViewById(R.id.library_photos_selectbutton);
			selectButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// This blocks until the loader exits, which may include the rest of a sleepMS
					// pause, so the list stops changing before selections are read.
					haltLoadThread();
					
					//選択された画像のUriを返す
					Intent intent = new Intent();
					Uri[] uriArray = getSelectedUri();
					// Exactly maxNum is accepted; more shows the dialog and keeps the screen open.
					if(uriArray.length>maxNum){
						showSelectedCountExceededDialog();
					}else{
						// The URIs are in list order, newest photo first, and the array may be
						// empty.
						intent.putExtra("uri_array", uriArray);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
		}
	}


	/**
	 * ロードスレッドを停止し、サムネイルを解放する
	 */
	protected void onDestroy(){
		// Stops the loader first so it isn't appending while the list is walked.
		haltLoadThread();

		//すべてのアイテムのサムネイルの解放
		if(itemList!=null){
			for(ItemBean item: itemList){
				Bitmap thumbnail = item.getThumbnail();
				if(thumbnail!=null){
					// Only thumbnails still held by their soft reference can be recycled; cleared
					// ones come back null.
					thumbnail.recycle();
				}
			}
		}
		super.onDestroy();
	}


	/**
	 * キャンセルとして画面を終了する
	 */
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}


	//スレッドを終了
	private void haltLoadThread(){
		// Does nothing when loading never started (empty cursor) or has already finished.
		if(loadThread != null && loadThread.isAlive()) {
			_halt = true;
			try {
				loadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * アダプターへのnotify要求をhandlerにpostするメソッド
	 * @param handler つなぎこむハンドラ
	 */
	private void postNotifyDataChanged(Handler handler){
		// adapter is assigned later in onCreate, but these runnables run on the UI thread only
		// after onCreate returns, by which time it is set.
		handler.post(new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}


	/**
	 * 現在選択されたuriを返すメソッド
	 * @return 選択されたuriの配列
	 */
	private Uri[] getSelectedUri(){
		List<Uri> uriList = new ArrayList<Uri>();
		//すべてのアイテムについて
		synchronized(itemList) {
			for(ItemBean item: itemList){
				//選択されていて、uriがnullでない
				if(item.isSelected()&&item.getUri()!=null){
					uriList.add(item.getUri());
				}
			}
		}
		return uriList.toArray(new Uri[uriList.size()]);
	}


	//SDカードのファイルリストを取得
	private Cursor createSDCardCursor() {
		String mTarget[] = {BaseColumns._ID, ImageColumns.DISPLAY_NAME};
		// Sorting newest taken first sets the grid order and the order of the returned URIs.
		String order = ImageColumns.DATE_TAKEN.concat(" desc");
		ContentResolver contentresolver = getContentResolver();
		Cursor cursor = contentresolver.query(
				Media.EXTERNAL_CONTENT_URI,
				mTarget, null, null, order);

		return cursor;
	}

	//画像サムネイルの作成
	private static Bitmap getThumbnail(Context context, Uri uri, int dspWidth, int dspHeight) {
		// Stays null if a stream cannot be opened or read; getView then shows an empty cell.
		Bitmap myBitmap = null;
		try {
			//画像全体を読み込み、サイズの情報だけ取得
			BitmapFactory.Options opg = new BitmapFactory.Options();
			// The first pass fills outWidth and outHeight without allocating pixels.
			opg.inJustDecodeBounds = true;

			InputStream in;
			in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opg);
			in.close();

			//画素数を削減して読み込み、指定幅に表示
			//（450×300の画像を100幅のviewに表示するなら、inSampleSize=3）
			BitmapFactory.Options op = new BitmapFactory.Options();
			int vScale = opg.outHeight/dspHeight;
			int hScale = opg.outWidth/dspWidth;

			// Takes the smaller ratio so neither side ends up below the target: 450x300 for a
			// 100x100 target gives vScale 3 and hScale 4, so inSampleSize is 3.
			if(vScale>hScale) {
				op.inSampleSize = hScale;
			} else {
				op.inSampleSize = vScale;
			}
			// RGB_565 drops alpha and uses two bytes per pixel, half of ARGB_8888.
			op.inPreferredConfig = Bitmap.Config.RGB_565;

			in = context.getContentResolver().openInputStream(uri);
			myBitmap = BitmapFactory.decodeStream(in, null, op);
			in.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return myBitmap;
	}

	//cursorからidのみ取得
	private String getId(Cursor cursor){
		// The row id as text, which getUri appends to the external images collection URI.
		return cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
	}

	//idからURIを作成
	private Uri getUri(String idStr) {
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idStr);
	}

	/***********************************************************************************************
	 * ItemBean
	 */
	private class ItemBean{
		/**
		 * Lets the garbage collector drop the bitmap under memory pressure; getView decodes it
		 * again when get() returns null.
		 */
		private SoftReference<Bitmap> thumbnail;
		private Uri contentUri;
		private boolean selected;
		/**
		 * Checkmark view last bound to this item by getView, so a tap can update it without
		 * refreshing the grid.
		 */
		private ImageView check;

		public ItemBean(Bitmap bitmap, Uri uri){
			thumbnail = new SoftReference<Bitmap>(bitmap);
			contentUri = uri;
			selected = false;
			check = null;
		}

		public Bitmap getThumbnail(){
			return thumbnail.get();
		}

		public void setThumbnail(Bitmap bitmap){
			thumbnail = new SoftReference<Bitmap>(bitmap);
		}

		public Uri getUri(){
			return contentUri;
		}

		public boolean isSelected(){
			return selected;
		}

		public void changeState(){
			selected = !selected;
		}

		public ImageView getCheckbox(){
			return check;
		}

		public void setCheckbox(ImageView view){
			check = view;
		}
	}

	/***********************************************************************************************
	 * GridViewのアダプタ
	 */
	class SDGridViewAdapter extends BaseAdapter{
		public SDGridViewAdapter() {}

		public int getCount() {
			synchronized(itemList) {
				return itemList.size();
			}
		}

		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			synchronized(itemList) {
				return itemList.get(position);
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout baseView;
			// Recycled cells are reused as they are; only newly inflated ones get their size and
			// padding.
			if((convertView != null) && (convertView instanceof FrameLayout)) {
				baseView = (FrameLayout)convertView;
			} else {
				//新たにview生成 library_photos_itemは単一のFrameLayout　baseViewのchildViewはimageViewとcheckBox
				baseView = (FrameLayout)getLayoutInflater().inflate(R.layout.library_photos_item, null);
				baseView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT));

				ImageView mThumbView = (ImageView)baseView.findViewById(R.id.library_photos_thumbnail);//サムネイル
				mThumbView.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight));
				mThumbView.setAdjustViewBounds(true);
				mThumbView.setScaleType(ImageView.ScaleType.CENTER);
				mThumbView.setPadding(padding, padding, padding, padding);
			}

			ItemBean item;
			synchronized(itemList) {
				item = itemList.get(position);
			}

			//アイテムのサムネイル読み込み
			Bitmap thumbnail = item.getThumbnail();

			//SoftReferenceが回収されていた場合
			if(thumbnail==null){
				// Target is half the cell size; the decoded bitmap is at least that and is shown
				// unscaled in the centre.
				thumbnail = getThumbnail(LibraryPhotosActivity.this, item.getUri(), thumbWidth/2, thumbHeight/2);
				item.setThumbnail(thumbnail);
			}

			//imageviewにビットマップをセット
			ImageView thumbView = (ImageView)baseView.findViewById(R.id.library_photos_thumbnail);
			thumbView.setImageBitmap(thumbnail);

			ImageView checkmark = (ImageView)baseView.findViewById(R.id.library_photos_checkbox);
			// Set on every bind, because a recycled cell may still show another item's checkmark.
			checkmark.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
			item.setCheckbox(checkmark);
			return baseView;
		}
	}


	/**
	 * 画像選択時のリスナー
	 */
	private AdapterView.OnItemClickListener itemListener =
		new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position , long id){
			ItemBean item;
			synchronized(itemList) {
				item = itemList.get(position);
			}
			// No limit is checked here; the count is enforced only when the select button is
			// pressed.
			item.changeState();
			ImageView check = item.getCheckbox();
			if(check!=null){
				check.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
			}
		}
	};


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning true lets the menu be shown although nothing is added to it.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		return true;
	}


	//選択枚数が設定された枚数を超えたことを、メッセージ表示
	private void showSelectedCountExceededDialog(){
		AlertDialog alert = new AlertDialog.Builder(this)
		.setTitle("選択できる写真は" + maxNum + "件までです。")
		.setPositiveButton("OK",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		alert.show();
	}

}
