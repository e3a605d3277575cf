/*
 * Robolectric tests that drive the exercise screens as a signed-in member. The first test goes
 * from the menu to themes, a theme's exercise list and an exercise's detail. It records the
 * exercise as done, checks the change on screen and through the server API, then plays the video
 * with a shadow MediaPlayer. The second test covers a session with no sign-in, an unknown exercise
 * id, and the 503 maintenance path.
 */
package net.rallelor.ft.karada.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MainActivity;
import net.rallelor.ft.karada.concierge.JobsHost;

/**
 * [ExerciseJobsTest]<br>
 * Exercise themes, a theme's exercises, an exercise done and its video.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseJobsTest extends JobsHost {

	/** Themes by level → a theme's exercises → "did it" counts the play → the video plays with its info. */
	@Test
	public void themeToExerciseDoneAndVideo() throws Exception {
		member();
		// fromMenu returns the theme screen after its calls have settled, so its texts can be read
		// at once.
		ExerciseThemeActivity themes = fromMenu(R.id.exercise);
		String t = texts(themes);
		assertTrue(t, t.contains("わたしさんにおすすめのテーマ\nはじめてのストレッチ\n総消費カロリー  22kcal\n脂肪燃焼ウォーク"));
		assertTrue(t, t.contains("ほかの運動テーマ\n筋力アップ\n総消費カロリー 42kcal"));
		assertEquals(View.GONE, themes.findViewById(R.id.bottom).getVisibility());
		// Row 0 is the first recommended theme, the one whose exercises the next screen shows.
		row(themes, R.id.list, 0).performClick();
		ExerciseListActivity list = next(themes);
		assertTrue(texts(list).contains("はじめてのストレッチ\n運動が久しぶりの方向けのやさしいテーマです。\n総消費カロリー 22kcal"));
		assertEquals(View.GONE, list.findViewById(R.id.more).getVisibility());
		// Row 1 is the theme's second exercise; the API check below fetches exercise_id 2 and
		// expects it under theme 1.
		row(list, R.id.list, 1).performClick();
		ExerciseDetailActivity detail = next(list);
		assertTrue(texts(detail).contains("大腿ストレッチ\n脚の疲れをとります。\n消費カロリー\n11 kcal"));
		assertTrue(texts(detail).contains("0回（今日：0回）"));
		detail.findViewById(R.id.regist).performClick();
		// The registration call and the refreshed counts must finish before the toast and the
		// counts are read.
		settle();
		assertEquals("実施しました。", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(detail).contains("1回（今日：1回）"));
		assertTrue(api(me, "exercise/get_exercise", "exercise_id", "2").contains("<theme_id>1</theme_id>"));
		detail.findViewById(R.id.image).performClick();
		// The intent is kept because getNextStartedActivity consumes it, and its "url" extra is
		// needed three more times.
		Intent play = shadowOf(detail).getNextStartedActivity();
		VideoActivity video = open(play);
		VideoView view = video.findViewById(R.id.video);
		assertEquals(play.getStringExtra("url"), shadowOf(view).getVideoURIString());
		// Robolectric's shadow player must know the media at this URL before setDataSource;
		// MediaInfo(60000, 0) gives a 60000 ms clip with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("url")), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(play.getStringExtra("url"));
		player.prepare();
		// The test calls the VideoView's prepared listener by hand with its own prepared player,
		// and then expects the screen to have started playback in it.
		shadowOf(view).getOnPreparedListener().onPrepared(player);
		assertTrue(player.isPlaying());
		assertTrue(texts(video).contains("エクササイズ部位:太もも\nおすすめ回数:10×2セット"));
	}

	/** Signed out: back to the start (104); an unknown exercise: the server's message; server down: maintenance. */
	@Test
	public void signedOutUnknownAndServerDown() throws Exception {
		// member() has not run yet, so the screen opens with no signed-in member.
		ExerciseThemeActivity themes = open(new Intent(context(), ExerciseThemeActivity.class));
		settle();
		assertEquals(MainActivity.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ログインしてください。", ShadowToast.getTextOfLatestToast());
		// The member signs in only after the signed-out check, so the next screens have a session.
		member();
		open(new Intent(context(), ExerciseDetailActivity.class).putExtra("exercise_id", "99"));
		settle();
		assertEquals("運動が見つかりません。", alert());
		// maintenance stops the stub and restarts it after this step, so any test step that
		// follows gets a working server again.
		maintenance(() -> open(new Intent(context(), ExerciseListActivity.class).putExtra("theme_id", "1")));
	}
}
