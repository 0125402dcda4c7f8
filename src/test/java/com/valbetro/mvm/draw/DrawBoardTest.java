/*
 * Drives the shared drawing board of a room opened by DocumentsTest.docRoom, with lee joined on
 * the server. Local strokes are touch events whose page points are mapped through the page image's
 * matrix. Peer drawings and a laser pointer are injected through MvServer. Results are read from
 * the board bitmap and from how many whiteboard draw messages lee received. The tests cover each
 * tool, a page change restoring drawings, a long stroke, a full board and text placed on a page
 * over 2048 px wide.
 */
package com.valbetro.mvm.draw;

import static com.valbetro.mvm.doclist.DocumentsTest.shown;
import static com.valbetro.mvm.doclist.DocumentsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.valbetro.Multiview.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.app.DrawFullDialog;
import com.valbetro.mvm.app.TextInputDialog;
import com.valbetro.mvm.doclist.DocumentsTest;
import com.valbetro.mvm.doclist.app.DocListAddDialog;
import com.valbetro.mvm.doclist.app.DocListDialog;
import com.valbetro.mvstub.MvServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The drawing board of a room on the conference stand-in, with "lee" in the room as another participant. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawBoardTest {
	/**
	 * The whiteboard page id, used both to filter lee's inbox and to address the injected
	 * drawings.
	 */
	static final String WHITEBOARD = "agenda_0000";
	ConferenceRoomActivity room;
	ShareDrawBoardView board;
	List<String> leeGot;
	int lee;

	@Before
	public void setUp() throws Exception {
		room = DocumentsTest.docRoom();
		lee = MvServer.join("1234", "lee", "Lee");
		leeGot = MvServer.inbox(lee);
		board = room.findViewById(R.id.canvas_board_view);
		stroke(150, 150, 150, 150); // a tap hides the room's menus, which keep the palette disabled
	}

	/** The board's pixel at a page point. */
	int at(int x, int y) {
		// Reads the bitmap in the same page coordinates that stroke takes, before mapping.
		return board.getBitmap().getPixel(x, y);
	}

	/** The drawings of this page that reached lee. */
	long sent() {
		// Counts only exact "draw agenda_0000" messages; drawings for other pages or with extra
		// text are not counted.
		return leeGot.stream().filter(("draw " + WHITEBOARD)::equals).count();
	}

	int ink() {
		Bitmap b = board.getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		int n = 0;
		// Every pixel that is not the zero value counts, so ink of any colour or alpha adds to the
		// total.
		for (int p : px) if (p != 0) n++;
		return n;
	}

	/** A finger down at the first page point, moved through the others, up at the last; shown where the page image is. */
	void stroke(float... page) {
		// Cloned because mapPoints rewrites its array in place, which would change the caller's
		// array.
		float[] xy = page.clone();
		((ImageView) room.findViewById(R.id.canvas_image_view)).getImageMatrix().mapPoints(xy);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// The first pair is DOWN, the last is UP and the rest are MOVE; a single pair sends
			// only DOWN, and two equal pairs make a tap. Event times step by i, so they keep
			// increasing.
			int a = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			board.dispatchTouchEvent(MotionEvent.obtain(t, t + i, a, xy[i], xy[i + 1], 0));
		}
		settle();
	}

	void tool(int id) {
		room.findViewById(id).performClick();
	}

	@Test
	public void toolsDrawAndSendPeersDrawAndAPageChangeRedrawsThePage() throws Exception {
		tool(R.id.canvas_btn_pen);
		stroke(40, 100, 80, 100, 120, 100, 160, 100, 200, 100, 240, 100);
		tool(R.id.canvas_btn_brush);
		stroke(40, 200, 80, 200, 120, 200, 160, 200, 200, 200, 240, 200);
		tool(R.id.canvas_btn_eraser);
		tool(R.id.canvas_btn_eraser_line);
		stroke(150, 60, 150, 80, 150, 100, 150, 120, 150, 140, 150, 160);
		tool(R.id.canvas_btn_text);
		stroke(40, 300, 40, 300);
		TextInputDialog input = shown(TextInputDialog.class);
		((EditText) ((ViewGroup) input.findViewById(R.id.dialog_parent_linear)).getChildAt(1)).setText("Hi");
		input.findViewById(R.id.btn_yes).performClick();
		settle();
		// Pen, brush, line eraser and text give four draw messages in all.
		assertEquals(4, sent());
		assertEquals(Color.BLACK, at(100, 100));
		int highlight = Color.alpha(at(100, 200));
		// A brush pixel that is neither clear nor opaque shows that the brush draws translucent
		// ink.
		assertTrue(highlight > 0 && highlight < 255);
		// The line eraser's vertical stroke at x=150 removed the pen line at that point.
		assertEquals(0, at(150, 100));
		// Drawings injected as lee, with their arguments used as given; the checks rely only on
		// the red pixels left at (500,600) and (740,440).
		for (int i = 0; i < 6; i++) MvServer.draw(lee, WHITEBOARD, 171, 7 + i, new int[][]{{400 + 100 * i, 400}, {480 + 100 * i, 480}});
		MvServer.draw(lee, WHITEBOARD, 169, 0, new int[][]{{400, 600}, {600, 600}});
		settle();
		assertEquals(Color.RED, at(500, 600));
		assertEquals(Color.RED, at(740, 440));
		// The total ink on this page, kept for comparison after returning to it.
		int drawn = ink();

		DocumentsTest.upload(room, "red.png", Color.RED);
		// The uploaded image becomes the shown page, and its board starts empty.
		assertEquals(0, ink());
		tool(R.id.btn_doc_left);
		settle();
		assertEquals(Color.BLACK, at(100, 100));
		assertEquals(0, at(150, 100));
		assertEquals(Color.RED, at(740, 440));
		// Redrawn on return, the ink must be within a tenth of the earlier amount; for example,
		// 20000 pixels drawn allows a difference under 2000.
		assertTrue(Math.abs(ink() - drawn) < drawn / 10);

		tool(R.id.canvas_btn_eraser);
		tool(R.id.canvas_btn_eraser_all);
		assertEquals(0, ink());
		// Clearing everything sends one more message, which makes five.
		assertEquals(5, sent());
	}

	@Test
	public void aStrokeOfMoreThan300PointsIsSentWhole() throws Exception {
		tool(R.id.canvas_btn_pen);
		// 702 points, 0.4 apart, span page x from 10 to 290.4.
		float[] xy = new float[2 * 702];
		for (int i = 0; i < 702; i++) {
			xy[2 * i] = 10 + i * 0.4f;
			xy[2 * i + 1] = 100;
		}
		stroke(xy);
		// Lee must get three draw messages, and x=280, near the end of the stroke, must be inked.
		assertEquals(3, sent());
		assertEquals(Color.BLACK, at(280, 100));
	}

	@Test
	public void anotherParticipantsLaserPointerShowsOnThePageShown() throws Exception {
		DocumentsTest.upload(room, "red.png", Color.RED);
		tool(R.id.btn_doc_left);
		settle();
		MvServer.laser(lee, 200, 200);
		settle();
		Bitmap picture = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		// The whole view is rendered into a fresh picture, whose pixels are in view coordinates;
		// that is why the page point is mapped before reading.
		board.draw(new Canvas(picture));
		float[] xy = {200, 200};
		((ImageView) room.findViewById(R.id.canvas_image_view)).getImageMatrix().mapPoints(xy);
		// the pointer's picture ends just above and left of the point
		assertEquals(Color.rgb(255, 23, 68), picture.getPixel((int) xy[0] - 4, (int) xy[1] - 4));
	}

	@Test
	public void aFullBoardAsksThePresiderToClearIt() throws Exception {
		// 900 short lines from lee, one per row from y=10 upward; lee's own drawings leave sent()
		// at zero.
		for (int i = 0; i < 900; i++) MvServer.draw(lee, WHITEBOARD, 169, 0, new int[][]{{10, 10 + i}, {20, 10 + i}});
		settle();
		tool(R.id.canvas_btn_pen);
		stroke(40, 100, 120, 100, 200, 100);
		DrawFullDialog full = shown(DrawFullDialog.class);
		assertNotNull(full);
		// Still zero, so the local stroke was held back while the full dialog was shown.
		assertEquals(0, sent());
		// (15,500) lies on the line for i=490, so lee's ink is still present before the
		// confirmation.
		assertNotEquals(0, at(15, 500));
		full.findViewById(R.id.dialog_draw_full_btn_ok).performClick();
		settle();
		assertEquals(0, ink());
		stroke(40, 100, 120, 100, 200, 100);
		assertNull(shown(DrawFullDialog.class));
		// After clearing, the same stroke goes through, and lee gets two messages.
		assertEquals(2, sent());
	}

	@Test
	public void textTypedAtTheRightEdgeOfAWidePageIsSentAndDrawn() throws Exception {
		// a page over 2048 px wide is shown at half size, so the board's rate is 2
		File f = new File(room.getCacheDir(), "wide.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(3000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		tool(R.id.btn_doc_list);
		shown(DocListDialog.class).findViewById(R.id.doc_list_add_btn).performClick();
		shown(DocListAddDialog.class).findViewById(R.id.doclist_add_img).performClick();
		Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// Waits until the board is 1500 px wide, half the 3000 px image.
		DocumentsTest.until(() -> board.getBitmap() != null && board.getBitmap().getWidth() == 1500);
		tool(R.id.canvas_btn_text);
		// The text is tapped 5 px inside the right edge of the 1500 px board.
		stroke(1495, 100, 1495, 100);
		TextInputDialog input = shown(TextInputDialog.class);
		((EditText) ((ViewGroup) input.findViewById(R.id.dialog_parent_linear)).getChildAt(1)).setText("Hi");
		input.findViewById(R.id.btn_yes).performClick();
		settle();
		assertTrue(leeGot.stream().anyMatch(s -> s.startsWith("draw ")));
		assertNotEquals(0, ink());
	}
}
