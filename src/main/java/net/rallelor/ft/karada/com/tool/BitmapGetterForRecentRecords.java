/*
 * Does the same loading, caching and progress counting as its parent, but each ImageView is first
 * tagged through remember with an id and an activeId. A loaded image is drawn only if the view
 * still carries the tag it had when execute started. This lets a view be rebound to other data
 * during a download without the late result landing on it. Fetch errors lead to the shared error
 * dialog, and every outcome still counts toward doneCount.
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
import net.rallelor.ft.karada.com.util.HttpUtils;

public class BitmapGetterForRecentRecords extends BitmapGetter {

	/**
	 * ImageViewが擬似的に初期化された場合のデータ保持クラス。
	 */
	private static class Data {
		final String id;
		final int activeId;

		Data(String id, int activeId) {
			this.id = id;
			this.activeId = activeId;
		}
	}

	/**
	 * 事前にImageViewとDataを記録しておくマップ。
	 */
	private Map<ImageView, Data> dataMap = new ConcurrentHashMap<ImageView, Data>();

	/**
	 * ImageViewに対応するDataを記録する。
	 */
	public void remember(ImageView targetView, String id, int activeId) {
		dataMap.put(targetView, new Data(id, activeId));
	}

	/**
	 * remember must have been called for the view first, otherwise dataMap.get returns null and
	 * reading its fields throws a NullPointerException before any counter changes.
	 */
	@Override
	public void execute(final Activity context, final ImageView view, final String imageUrl) {

		// Snapshot of the tag as it is now, compared against the view's current tag when the
		// result comes back.
		final String id = dataMap.get(view).id;
		final int activeId = dataMap.get(view).activeId;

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

		final Handler handler = new Handler();
		new Thread(new Runnable() {
			Bitmap bitmap;
			@Override
			public void run() {

				if (isCached) {
					// キャッシュに存在しているので何もしない
				} else {
					// キャッシュに存在していないので取得する
					try {
						// A BodyAssistException from here is handled by the RuntimeException
						// branch below, which reports the error and increments doneCount.
						bitmap = HttpUtils.getBitmap(context, imageUrl);
						// A null result is turned into an IOException so it gets the same error
						// handling as a failed fetch.
						if (bitmap == null) throw new IOException();
						cacheMap.put(imageUrl, bitmap);
					} catch (RuntimeException e) {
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
						// Returning keeps the success post below from also being queued, so
						// doneCount rises only once for this call.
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
						if (id.equals(dataMap.get(view).id) && activeId == dataMap.get(view).activeId) {
							view.setVisibility(View.VISIBLE);
							view.setImageBitmap(isCached ? cacheMap.get(imageUrl) : bitmap);
						} else {
							// 違うViewに差し替られたとき(擬似的に初期化されたとき)は何もしない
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
			}
		}).start();

	}

}
