/*
 * Robolectric tests of ImageLoaderHelper's two sets of load methods, the ones taking a Context and
 * the ones taking a string tag, using native graphics so drawables really render. After
 * HttpActionsTest.startServices() brings up the HTTP services, each test loads an image from the
 * play.iqiyiUrl server, then a frame from a fake video file, then a missing source. Each result is
 * checked by the centre pixel the ImageView shows. Fixed colours stand for the poster, the frame
 * and each failure image.
 */
package com.zenletor.kit.play.domain.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenletor.kit.play.actions.HttpActionsTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderHelperTest {

	private static final int POSTER = 0xff3a6ea5;
	private static final int FRAME = 0xff20a040;
	private static final int NO_BANNER = 0xffc8b4b4;
	private static final int VIDEO_DEFAULT = 0xff555555;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;
	private ImageView view;

	@Before
	public void setUp() throws Exception {
		HttpActionsTest.startServices();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		view = new ImageView(activity);
		// The 160 by 90 view inside a root laid out at 480 by 800 has a non-zero size when a load
		// starts.
		root.addView(view, new FrameLayout.LayoutParams(160, 90));
		activity.setContentView(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/**
	 * The colour in the middle of what the view shows, once it shows the expected colour or time
	 * runs out.
	 */
	private int shownColour(int expected) throws InterruptedException {
		int colour = 0;
		// Polls up to 250 times at 20 ms, about five seconds, idling the main looper each time so
		// posted results apply; returns the last colour read, or 0 if no drawable ever appeared.
		for (int i = 0; i < 250 && colour != expected; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			Drawable drawable = view.getDrawable();
			if (drawable != null) {
				// Draws the drawable into a 16 by 16 bitmap and samples the centre pixel at (8,
				// 8).
				Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
				drawable.setBounds(0, 0, 16, 16);
				drawable.draw(new Canvas(bitmap));
				colour = bitmap.getPixel(8, 8);
			}
		}
		return colour;
	}

	private String video(String name) throws Exception {
		// The file is empty; only the frame registered with the shadow makes it readable as a
		// video.
		File file = folder.newFile(name);
		Bitmap frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
		frame.eraseColor(FRAME);
		// The shadow gives getFrameAtTime() the frame at time 1.
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(file.getPath()), 1, frame);
		return file.getPath();
	}

	@Test
	public void glideLoadsHttpImagesVideoFramesAndShowsTheErrorImage() throws Exception {
		ImageLoaderHelper helper = ImageLoaderHelper.getInstance(activity.getApplication());
		String poster = System.getProperty("play.iqiyiUrl") + "pic/1001.png";

		helper.loadWithTimeout(activity.getApplication(), poster, view);
		assertEquals(POSTER, shownColour(POSTER));
		helper.loadImage(activity.getApplication(), video("clip.mp4"), view);
		assertEquals(FRAME, shownColour(FRAME));
		// A missing URL on the rounded-fade path ends on the failure image, with no exception.
		helper.loadRoundedFade(activity.getApplication(), System.getProperty("play.iqiyiUrl") + "missing", view);
		assertEquals(NO_BANNER, shownColour(NO_BANNER));
	}

	@Test
	public void ownLoaderLoadsHttpImagesVideoFramesAndShowsTheFailureImage() throws Exception {
		ImageLoaderHelper helper = ImageLoaderHelper.getInstance(activity.getApplication());

		helper.loadWithTimeout("history", System.getProperty("play.iqiyiUrl") + "pic/1002.png", view);
		assertEquals(POSTER, shownColour(POSTER));
		helper.loadImage("history", video("other.mp4"), view);
		assertEquals(FRAME, shownColour(FRAME));
		// A path with no file and no registered frame ends on the default video image, and the
		// view keeps a drawable.
		helper.loadImage("history", new File(folder.getRoot(), "missing.mp4").getPath(), view);
		assertEquals(VIDEO_DEFAULT, shownColour(VIDEO_DEFAULT));
		assertTrue(view.getDrawable() != null);
	}
}
