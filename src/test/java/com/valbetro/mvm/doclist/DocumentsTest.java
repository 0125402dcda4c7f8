/*
 * Exercises a room's document list from end to end. Kim opens room "1234" in document mode, and
 * lee joins on the test server; every message that reaches lee is recorded in leeGot. Through the
 * list, the tests upload an image via the picker and a two-page PDF via the explorer, then rename,
 * delete and drag pages and turn through them. The assertions compare row labels read from the
 * ExpandableListView, the canvas's centre pixel, the page counter text and lee's latest messages.
 * The static helpers until, settle, shown, docRoom, upload and pixel are shared with
 * DrawBoardTest.
 */
package com.valbetro.mvm.doclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.RoomHost;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.app.DataUpDownDialog;
import com.valbetro.mvm.app.NotifyDialog;
import com.valbetro.mvm.doclist.app.DocListAddDialog;
import com.valbetro.mvm.doclist.app.DocListDialog;
import com.valbetro.mvm.doclist.app.DocListMoreDialog;
import com.valbetro.mvstub.MvServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The document list of a room on the conference stand-in, with pages the app uploads itself (an image, a two-page PDF). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentsTest {
	ConferenceRoomActivity room;
	DocListDialog list;
	ExpandableListView rows;
	/**
	 * Messages the server delivered to lee, in arrival order; leeLast reads the newest one.
	 */
	List<String> leeGot;

	/** Runs the main looper (and lets the app's worker threads run) until the condition holds, at most 50 s of app time. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		// Each pass advances the looper by 100 ms and sleeps 10 ms of real time so that worker
		// threads can post their results; 500 passes give the 50 s bound. When the bound runs out
		// the method simply returns, leaving the caller's asserts to report the failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Runs the main looper through the next two seconds of app time. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	public static <T extends Dialog> T shown(Class<T> type) {
		// Only a dialog that is still showing counts, so an earlier dismissed dialog of the same
		// type is skipped; null means none matched.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return type.cast(d);
		return null;
	}

	/** A room opened by "kim" on the stand-in, in document mode. */
	public static ConferenceRoomActivity docRoom() {
		ConferenceRoomActivity room = RoomHost.open("1234", "Weekly", "kim");
		// Switching to the document layer is what brings up the list button and the page controls
		// used by the tests.
		room.findViewById(R.id.conf_btn_layer_doc).performClick();
		settle();
		return room;
	}

	/** Adds an image of one colour through the document list's picker; the server makes it the page shown. */
	public static void upload(ConferenceRoomActivity room, String name, int color) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// A solid image, so the centre pixel read back later is simply the colour itself.
		Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		room.findViewById(R.id.btn_doc_list).performClick();
		shown(DocListDialog.class).findViewById(R.id.doc_list_add_btn).performClick();
		shown(DocListAddDialog.class).findViewById(R.id.doclist_add_img).performClick();
		// The add-image button starts a picker for a result; the test answers it with the file's
		// URI, as if the user had chosen that file.
		Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals("image/*", pick.getType());
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// Stops once the upload is refused (a NotifyDialog appears) or once the canvas shows the
		// colour. Both sides are ORed with 0x0F0F0F, so for Color.RED the target is 0xFFFF0F0F.
		until(() -> shown(NotifyDialog.class) != null || pixel(room.findViewById(R.id.canvas_image_view)) == (color | 0x0F0F0F));
	}

	/** The centre pixel of an image view's bitmap, the low bits of each channel dropped (pages come back as JPEG). */
	public static int pixel(View image) {
		Drawable d = ((ImageView) image).getDrawable();
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		// The OR sets the low four bits of R, G and B, so 0xFFFE0203 and 0xFFFF0000 both become
		// 0xFFFF0F0F; alpha is left as it is. A missing or non-bitmap drawable gives 0, which
		// matches no opaque colour.
		return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2) | 0x0F0F0F;
	}

	@Before
	public void setUp() {
		room = docRoom();
		// The server keeps appending to this inbox list as messages reach lee, so later reads see
		// new entries.
		leeGot = MvServer.inbox(MvServer.join("1234", "lee", "Lee"));
		room.findViewById(R.id.btn_doc_list).performClick();
		// This list dialog stays shown, and the helpers below read its rows and buttons.
		list = shown(DocListDialog.class);
		rows = list.findViewById(R.id.listView);
	}

	/** The rows shown, folder pages indented. */
	List<String> names() {
		List<String> l = new ArrayList<>();
		// Only child views that currently exist are read, so rows that are scrolled away or inside
		// collapsed groups are left out.
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView child = rows.getChildAt(i).findViewById(R.id.child_text);
			// A row that has child_text is a folder page and gets two leading spaces; any other
			// row is a group read from group_text. For example, "  doc.pdf 2" is page 2 in folder
			// doc.pdf.
			l.add(child != null ? "  " + child.getText() : ((TextView) rows.getChildAt(i).findViewById(R.id.group_text)).getText().toString());
		}
		return l;
	}

	View row(String name) {
		// An unknown name gives index -1, and getChildAt then returns null.
		return rows.getChildAt(names().indexOf(name));
	}

	/** Writes a PDF of two pages (blue, green) to Downloads and shares it from the explorer; returns the preview's page count. */
	int addPdf(String name) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Created here so that save can write even on a fresh environment.
		dir.mkdirs();
		try (PDDocument doc = new PDDocument()) {
			for (java.awt.Color c : new java.awt.Color[]{java.awt.Color.BLUE, java.awt.Color.GREEN}) {
				// The A6 page is slightly smaller than the 300 x 420 point rectangle, so the fill
				// covers the whole page and it renders as one colour.
				PDPage page = new PDPage(PDRectangle.A6);
				doc.addPage(page);
				try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
					s.setNonStrokingColor(c);
					s.addRect(0, 0, 300, 420);
					s.fill();
				}
			}
			doc.save(new File(dir, name));
		}
		list.findViewById(R.id.doc_list_add_btn).performClick();
		shown(DocListAddDialog.class).findViewById(R.id.doclist_add_pdf).performClick();
		ListView files = list.findViewById(R.id.explorer_listView);
		// Clicks the explorer entry whose adapter item equals the file name; if nothing matches,
		// no click happens and the wait below runs to its bound.
		for (int i = 0; i < files.getAdapter().getCount(); i++) if (name.equals(files.getAdapter().getItem(i))) files.performItemClick(null, i, i);
		until(() -> list.findViewById(R.id.explorer_preview).getVisibility() == View.VISIBLE);
		// The preview's page count is the item count of the ListView nested two levels inside
		// explorer_preview_image; this nesting must match the layout.
		int pages = ((ListView) ((ViewGroup) ((ViewGroup) list.findViewById(R.id.explorer_preview_image)).getChildAt(0)).getChildAt(0)).getAdapter().getCount();
		list.findViewById(R.id.explorer_preview_share_btn).performClick();
		// Confirms the sharing alert, after which the new folder row takes a while to appear.
		ok(null);
		until(() -> names().contains(name));
		return pages;
	}

	/** Confirms the alert on top, typing the text first if given. */
	void ok(String text) {
		// Idling first makes sure the alert created by the previous click is showing before any
		// text or button is touched.
		shadowOf(Looper.getMainLooper()).idle();
		// The first child of the alert's custom view is the field that receives the new name.
		if (text != null) ((EditText) ((ViewGroup) shown(AlertDialog.class).findViewById(android.R.id.custom)).getChildAt(0)).setText(text);
		RoomHost.alert(AlertDialog.BUTTON_POSITIVE);
	}

	/** Rename (with the new name) or delete (text null) through a row's "more" menu. */
	void more(String name, String text) {
		// Indented names are folder pages and use the child row's more button; all other names use
		// the group's button.
		row(name).findViewById(name.startsWith(" ") ? R.id.child_more : R.id.group_more).performClick();
		shown(DocListMoreDialog.class).findViewById(text == null ? R.id.doclist_more_delete : R.id.doclist_more_rename).performClick();
		ok(text);
	}

	/** A long press on one row, then a drop on the upper or lower edge of another. */
	void drag(String from, String to, boolean upper) {
		View source = row(from);
		long t = SystemClock.uptimeMillis();
		float y = source.getTop() + source.getHeight() / 2f;
		// A touch held for one second of looper time and then released acts as the long press that
		// starts the list's drag.
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 20, y, 0));
		View base = row(to);
		rows.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
		// The drop lands 2 px inside the target row's top or bottom edge, which chooses placement
		// above or below it.
		rows.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(20)
				.setY(upper ? base.getTop() + 2 : base.getBottom() - 2).build());
		settle();
	}

	String leeLast() {
		// Throws if lee has received nothing yet.
		return leeGot.get(leeGot.size() - 1);
	}

	void page(int button) {
		room.findViewById(button).performClick();
		settle();
	}

	@Test
	public void choosingRenamingDeletingMovingAndTurningPages() throws Exception {
		upload(room, "red.png", Color.RED);
		assertEquals(2, addPdf("doc.pdf"));
		// A DataUpDownDialog was shown during the PDF upload, but by now it has been dismissed.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DataUpDownDialog));
		assertNull(shown(DataUpDownDialog.class));
		TextView pageNo = room.findViewById(R.id.tv_docpage);
		View canvas = room.findViewById(R.id.canvas_image_view);
		page(R.id.btn_doc_left);
		// The four pages are the whiteboard, the image and the PDF's two pages.
		assertEquals("(1/4)page", pageNo.getText().toString());

		row("red.png").performClick();
		settle();
		assertEquals(View.VISIBLE, list.findViewById(R.id.doc_list_preview).getVisibility());
		assertEquals(Color.RED | 0x0F0F0F, pixel(list.findViewById(R.id.doc_list_preview_image)));
		list.findViewById(R.id.doc_list_preview_share_btn).performClick();
		ok(null);
		// Sharing the previewed page sends lee a board message that names it, and makes it the
		// page shown.
		assertEquals("board 0 agenda_0001", leeLast());
		assertEquals(Color.RED | 0x0F0F0F, pixel(canvas));
		// The image is the second of the four pages.
		assertEquals("(2/4)page", pageNo.getText().toString());
		page(R.id.btn_doc_right);
		assertEquals("board 0 agenda_0002", leeLast());
		assertEquals(Color.BLUE | 0x0F0F0F, pixel(canvas));

		more("red.png", "cover");
		// The rename also reaches lee as a board message for the same page id, with a different
		// number.
		assertEquals("board 10 agenda_0001", leeLast());
		more("  doc.pdf 1", null);
		// Deleting the PDF's first page sends two messages, which are compared as lee's last pair.
		assertEquals(Arrays.asList("board 0 agenda_0003", "board 7 agenda_0002"), leeGot.subList(leeGot.size() - 2, leeGot.size()));
		assertEquals(Arrays.asList("Whiteboard", "cover", "doc.pdf", "  doc.pdf 2"), names());
		assertEquals(Color.GREEN | 0x0F0F0F, pixel(canvas));
		// Once that page is gone the count drops to three, and the shown green page is the third.
		assertEquals("(3/3)page", pageNo.getText().toString());

		drag("cover", "  doc.pdf 2", false);
		// Dropped below the folder's last page, "cover" moves into the folder after it, and the
		// green page becomes the second page.
		assertEquals(Arrays.asList("Whiteboard", "doc.pdf", "  doc.pdf 2", "  cover"), names());
		assertEquals("(2/3)page", pageNo.getText().toString());
		page(R.id.btn_doc_left);
		// The whiteboard's centre is white; a further turn to the left is refused with the
		// first-page toast.
		assertEquals(Color.WHITE, pixel(canvas));
		page(R.id.btn_doc_left);
		assertEquals(room.getString(R.string.msg_first_page), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUploadTheServerCannotReadIsRefusedWithANotice() throws Exception {
		for (File f : new File(MvConstants.AGENDA_PATH + "1234").listFiles()) f.delete();
		// With the room's agenda directory removed, the server cannot read the upload, and
		// upload's wait ends when the refusal notice appears.
		new File(MvConstants.AGENDA_PATH + "1234").delete();
		upload(room, "red.png", Color.RED);
		NotifyDialog notice = shown(NotifyDialog.class);
		assertNotNull(notice);
		assertEquals(room.getString(R.string.msg_upload_denied), ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
		// The refused image adds no row.
		assertEquals(Arrays.asList("Whiteboard"), names());
	}

	/** Back in the room after leaving it, kim has uploaded nothing there: a page moved still follows the server's order. */
	@Test
	public void aPageMovedAfterRejoiningFollowsTheServer() throws Exception {
		addPdf("doc.pdf");
		room.finish();
		room = RoomHost.join("1234", "kim");
		room.findViewById(R.id.btn_doc_list).performClick();
		// Rejoining creates a new activity and dialog, so the fields are reassigned; this assumes
		// the list is the newest dialog.
		list = (DocListDialog) ShadowDialog.getLatestDialog();
		rows = list.findViewById(R.id.listView);
		settle();
		// Dropped on the upper edge of page 1, page 2 becomes first in the folder.
		drag("  doc.pdf 2", "  doc.pdf 1", true);
		assertEquals(Arrays.asList("Whiteboard", "doc.pdf", "  doc.pdf 2", "  doc.pdf 1"), names());
	}

	@Test
	public void aFoldersLastPageDroppedOnALaterFolderBecomesItsFirstPage() throws Exception {
		addPdf("a.pdf");
		addPdf("b.pdf");
		// a.pdf's page 2 goes after b.pdf's last page; then a.pdf's only remaining page goes above
		// b.pdf 1, which leaves a.pdf empty, and its folder row disappears.
		drag("  a.pdf 2", "  b.pdf 2", false);
		drag("  a.pdf 1", "  b.pdf 1", true);
		assertEquals(Arrays.asList("Whiteboard", "b.pdf", "  a.pdf 1", "  b.pdf 1", "  b.pdf 2", "  a.pdf 2"), names());
	}

	/** After a drag that ended outside the list, a folder page dragged within its folder still moves. */
	@Test
	public void aPageDraggedAfterADragEndedOutsideTheListMoves() throws Exception {
		addPdf("doc.pdf");
		// The long-click listener is called directly on the whiteboard row, which starts a drag
		// that no drop ever ends; the drag below must still work.
		rows.getOnItemLongClickListener().onItemLongClick(rows, row("Whiteboard"), 0, ExpandableListView.getPackedPositionForGroup(0));
		drag("  doc.pdf 2", "  doc.pdf 1", true);
		assertEquals(Arrays.asList("Whiteboard", "doc.pdf", "  doc.pdf 2", "  doc.pdf 1"), names());
	}

	/** On a tablet in the video view, the page previewed and shared from the list is deleted there, then the folder's last page: the folder goes. */
	@Test
	@Config(qualifiers = "sw600dp-large-land")
	public void onATabletTheChosenPageAndThenAFoldersLastPageAreDeleted() throws Exception {
		addPdf("doc.pdf");
		room.findViewById(R.id.conf_btn_layer_video).performClick();
		Thread.sleep(400);
		settle();
		row("  doc.pdf 2").performClick();
		settle();
		list.findViewById(R.id.doc_list_preview_share_btn).performClick();
		ok(null);
		// Deletes the page that was just previewed and shared.
		more("  doc.pdf 2", null);
		settle();
		assertEquals(Arrays.asList("Whiteboard", "doc.pdf", "  doc.pdf 1"), names());
		more("  doc.pdf 1", null);
		settle();
		// Deleting the folder's last page removes the folder row as well.
		assertEquals(Arrays.asList("Whiteboard"), names());
	}
}
