/*
 * Loads an image from a URL into an ImageView on a worker thread, reusing bitmaps kept in an
 * in-memory cache, and drives the title progress indicator. Each execute call adds one to
 * bitmapCount on the calling thread, then posts exactly one runnable back to that thread, whatever
 * the outcome. That runnable adds one to doneCount, and when the two counters match it hides the
 * indicator and clears the dialog flag. Failures within one batch show at most one error dialog.
 */
package net.rallelor.ft.karada.com.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.exception.BodyAssistException;
import net.rallelor.ft.karada.com.util.HttpUtils;

public class BitmapGetter {

	/**
	 * ダイアログが表示済みか否か。
	 * ダイアログがすでに表示されている場合は二重表示を防ぐ。
	 */
	protected volatile boolean showedDialog = false;
	/**
	 * 出すべきBitmapの数。
	 * くるくるを消すタイミングを決めるにあたり使用する。
	 */
	protected int bitmapCount = 0;
	/**
	 * 完了したBitmapの数。
	 * これがbitmapCountと一致したらくるくるを消す。
	 */
	protected int doneCount = 0;
	/**
	 * キャッシュ。
	 * 一度取得した画像を保持し、可能であれば再利用する。
	 */
	protected Map<String, Bitmap> cacheMap = new ConcurrentHashMap<String, Bitmap>();

	/**
	 * Must be called on a thread with a Looper, normally the UI thread, because the Handler below
	 * binds to the calling thread and findViewById touches the view tree. Example: three calls in
	 * a row make bitmapCount 3, and the indicator disappears only when the third completion
	 * runnable runs.
	 */
	public void execute(final Activity context, final ImageView view, final String imageUrl) {

		// Bitmapの処理が行われる度にカウントアップ
		synchronized (this) {
			bitmapCount++;
		}

		// キャッシュに画像が存在しているか
		final boolean isCached = cacheMap.containsKey(imageUrl) && cacheMap.get(imageUrl) != null;

		// キャッシュに無い場合はくるくるを起動する
		if (isCached) {
			// nop
		} else {
			context.findViewById(R.id.title_progress).setVisibility(View.VISIBLE);
		}

		// Created here rather than in the worker, so every post below runs back on the calling
		// thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			// Holds the downloaded image between the worker and the success runnable; it stays
			// null on the cached path.
			Bitmap bitmap;
			@Override
			public void run() {

				if (isCached) {
					// キャッシュに存在しているので何もしない
				} else {
					// キャッシュに存在していないので取得する
					try {
						try {
							bitmap = HttpUtils.getBitmap(context, imageUrl);
						} catch (BodyAssistException e) {
							// The exception is only logged, so bitmap stays null and the check
							// below sends this failure into the IOException branch.
							e.printStackTrace();
						}
						if (bitmap == null) throw new IOException();
						// Stored only after the null check, since ConcurrentHashMap rejects null
						// values.
						cacheMap.put(imageUrl, bitmap);
					} catch (IllegalStateException e) {
						handler.post(new Runnable() {
							public void run() {
								// すでにダイアログが表示されていないかチェック
								if (showedDialog) {
									// すでに表示されているので何もしない
								} else {
									// まだ表示されていないので表示する
									AlertDialog.Builder dialog = new AlertDialog.Builder(context);
									dialog.setTitle("接続エラー");
									dialog.setMessage("画像の取得に失敗しました。もう一度行って下さい。");
									try {
										dialog.create().show();
									} catch (WindowManager.BadTokenException e1) {
										e1.printStackTrace();
										// ダイアログが表示できない場合はToastを出す
										Toast.makeText(context, "接続に失敗しました。もう一度行ってください。",
												1000).show();
									}
									// 表示済みであることを記録
									showedDialog = true;
								}
								synchronized (this) {
									if (++doneCount == bitmapCount) {
										context.findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);
										// クリア
										showedDialog = false;
									}
								}
							}
						});
						// Returning skips the success post, so each call queues one completion
						// runnable and doneCount rises once.
						return;
					} catch (IOException e) {
						// 画像が取得できなかったときに発生する
						handler.post(new Runnable() {
							public void run() {
								// すでにダイアログが表示されていないかチェック
								if (showedDialog) {
									// すでに表示されているので何もしない
								} else {
									// まだ表示されていないので表示する
									AlertDialog.Builder dialog = new AlertDialog.Builder(context);
									dialog.setTitle("接続エラー");
									dialog.setMessage("画像の取得に失敗しました。もう一度行って下さい。");
									try {
										dialog.create().show();
									} catch (WindowManager.BadTokenException e1) {
										e1.printStackTrace();
										// ダイアログが表示できない場合はToastを出す
										Toast.makeText(context, "接続に失敗しました。もう一度行ってください。",
												1000).show();
									}
									// 表示済みであることを記録
									showedDialog = true;
								}
								synchronized (this) {
									if (++doneCount == bitmapCount) {
										context.findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);
										// クリア
										showedDialog = false;
									}
								}
							}
						});
						return;
					}
				}

				// キャッシュ済みまたは取得に成功したときはここに来る
				handler.post(new Runnable() {
					public void run() {
						// imageUrlをもつImageViewに対して描画する
						view.setVisibility(View.VISIBLE);
						// On a hit the bitmap is read from the cache at this moment; on a miss the
						// freshly downloaded one is used.
						view.setImageBitmap(isCached ? cacheMap.get(imageUrl) : bitmap);
						synchronized (this) {
							if (++doneCount == bitmapCount) {
								context.findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);
								// クリア
								showedDialog = false;
							}
						}
					}
				});
			}
		}).start();

	}

}
