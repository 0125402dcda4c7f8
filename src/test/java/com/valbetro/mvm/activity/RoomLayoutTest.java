/*
 * Drives a ConferenceRoomActivity under Robolectric, with the local user presiding over room 1234
 * and a second user joined through MvServer. It checks the layout dialog, the room-settings
 * dialog, view-mode switching, tile zoom, status-bar name options and the network antenna. setUp
 * fixes the status-bar constants and web option 236 before the room opens, and the flow-control
 * test reopens a room after changing that option. Main-looper work runs only when a helper calls
 * idle, so each action is followed by an idle before its effect is asserted. View-mode buttons
 * also need a real 400 ms sleep before that idle.
 */
package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valbetro.mvm.RoomHost.server;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.RoomHost;
import com.valbetro.mvm.widget.StatusBarLayer;
import com.valbetro.mvstub.MvServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Layout, room settings, view modes and the status bar in a room on the stand-in, kim presiding, Lee joined. */
@RunWith(RobolectricTestRunner.class)
public class RoomLayoutTest {

	/**
	 * Activity under test. Tests that finish it and open or join another room reassign this field,
	 * so the helpers always read the current room.
	 */
	private ConferenceRoomActivity mRoom;
	/**
	 * User index MvServer returned for the joined user. Tiles are tagged with user indexes, so
	 * tile(mLee) finds that user's view.
	 */
	private int mLee;

	@Before
	public void setUp() {
		// These are static constants that outlive a single test, so each test puts the name
		// position back to bottom-centre and re-enables names before the room is built.
		MvConstants.SETTING_STATUSBAR_CONTENT_LOC = MvConstants.SETTING_STATUSBAR_CONTENT_POS_BC;
		MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE = false;
		// Turns on the flow control that the antenna tests rely on;
		// flowCallbacksIgnoredWithoutFlowControl sets it to 0 for a room of its own.
		MvServer.setWebOption(236, 1);
		mRoom = RoomHost.open("1234", "Weekly", "kim");
		mLee = MvServer.join("1234", "lee", "Lee");
		// Lets the join and the room's startup callbacks run on the paused main looper, so each
		// test starts with both users present.
		idle(1000);
	}

	/**
	 * Robolectric's paused main looper runs queued and delayed tasks only when advanced; idleFor
	 * runs everything due within the given span of fake time.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Payloads are written with single quotes, and each one becomes a double quote before UTF-8
	 * encoding, so a payload cannot hold a literal apostrophe.
	 */
	private static byte[] json(String s) {
		return s.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Reads the private mStatusBarLayer field by reflection; if that field is renamed, every tile
	 * lookup breaks.
	 */
	private StatusBarLayer statusBar() {
		return ReflectionHelpers.getField(mRoom, "mStatusBarLayer");
	}

	/**
	 * Scans the status-bar children for a tag equal to the boxed user index. It returns null when
	 * no child carries that tag.
	 */
	private View tile(int userIndex) {
		for (int i = 0; i < statusBar().getChildCount(); i++)
			if (Integer.valueOf(userIndex).equals(statusBar().getChildAt(i).getTag())) return statusBar().getChildAt(i);
		return null;
	}

	/**
	 * Clicks a room button, gives its handler 100 ms of looper time and returns the newest dialog.
	 * If the click opened nothing, that is the same dialog as before, which
	 * participantFollowsServerMode relies on.
	 */
	private Dialog click(int id) {
		mRoom.findViewById(id).performClick();
		idle(100);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Counts the layout options in one definition grid of the layout dialog.
	 */
	private static int count(Dialog d, int grid) {
		return ((ViewGroup) d.findViewById(grid)).getChildCount();
	}

	/** Picks the layout image showing that drawable and confirms. */
	private void chooseLayout(Dialog d, int drawable) {
		ViewGroup grid = d.findViewById(R.id.default_definition);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View image = grid.getChildAt(i).findViewById(R.id.confLayoutImage);
			// Every image whose tag equals the drawable id is clicked. With no match, nothing is
			// picked and OK is still pressed.
			if (Integer.valueOf(drawable).equals(image.getTag())) image.performClick();
		}
		d.findViewById(R.id.conf_layout_ok_btn).performClick();
		// One second of looper time lets the chosen layout go to the server, come back and rebuild
		// the tiles.
		idle(1000);
	}

	private void doubleTap(View v) {
		// Two DOWN/UP pairs at the same point, 100 ms apart, each UP 10 ms after its DOWN. This
		// falls within the platform's double-tap timeout, so the tile's gesture handling sees a
		// double tap.
		long t = SystemClock.uptimeMillis();
		for (long at : new long[]{t, t + 100}) {
			v.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, 10, 10, 0));
		}
		idle(100);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static int selected(Dialog d, int id) {
		return ((Spinner) d.findViewById(id)).getSelectedItemPosition();
	}

	/**
	 * Identifies the antenna state by the drawable resource its background was created from, read
	 * through the Robolectric drawable shadow.
	 */
	private int antenna() {
		return shadowOf(mRoom.findViewById(R.id.conf_network_antenna).getBackground()).getCreatedFromResId();
	}

	/** The dialog offers the server's layouts; a 4-unit layout is sent and the video area shows both users. */
	@Test
	public void layoutChosenIsSentAndVideoAreaFollows() {
		// Before a layout is chosen, only one tile is shown.
		assertEquals(1, statusBar().getChildCount());
		Dialog d = click(R.id.conf_btn_layout);
		// The full offer is 17 + 13 + 4 = 34 layouts across the three definition grids.
		assertEquals(17, count(d, R.id.default_definition));
		assertEquals(13, count(d, R.id.high_definition));
		assertEquals(4, count(d, R.id.hd_definition));
		chooseLayout(d, R.drawable.btn_regular_009);
		// After the layout comes back, a second tile appears, tagged with mLee and labelled with
		// that user's display name.
		assertEquals(2, statusBar().getChildCount());
		assertEquals("Lee", ((TextView) tile(mLee).findViewById(R.id.statusbar_tv)).getText().toString());
	}

	/** The layout list replaces the earlier one when it comes twice (no layout twice) or after the dialog was shown. */
	@Test
	public void layoutListComingTwiceOrLateReplacesTheOffer() {
		server().jniOnSupportMvConfType(json("[{'mvConfType':'4'},{'mvConfType':'28'},{'mvConfType':'2'}]"));
		// The same three-type list arrives twice but must not double the offer: the dialog shows 2
		// default items plus 1 high-definition item, not 4 plus 2.
		server().jniOnSupportMvConfType(json("[{'mvConfType':'4'},{'mvConfType':'28'},{'mvConfType':'2'}]"));
		idle(100);
		Dialog d = click(R.id.conf_btn_layout);
		assertEquals(2, count(d, R.id.default_definition));
		assertEquals(1, count(d, R.id.high_definition));
		// Cancel closes without sending. The next list arrives while the dialog is closed and
		// fully replaces the offer: its single type leaves the default grid empty and adds one HD
		// item.
		d.findViewById(R.id.conf_layout_cancel_btn).performClick();
		server().jniOnSupportMvConfType(json("[{'mvConfType':'22'}]"));
		idle(100);
		d = click(R.id.conf_btn_layout);
		assertEquals(0, count(d, R.id.default_definition));
		assertEquals(1, count(d, R.id.hd_definition));
	}

	/** The document layout (8) is sent with the document view; after a video layout the presider's Document button works. */
	@Test
	public void documentLayoutSwitchesToDocumentView() throws InterruptedException {
		chooseLayout(click(R.id.conf_btn_layout), R.drawable.btn_regular_009);
		// mMode 1 goes with the visible canvas layer (document view), and 0 with the video
		// layouts.
		chooseLayout(click(R.id.conf_btn_layout), R.drawable.btn_regular_docu);
		assertEquals(View.VISIBLE, mRoom.findViewById(R.id.conf_canvasLayer).getVisibility());
		assertEquals(1, (int) ReflectionHelpers.getField(mRoom, "mMode"));
		chooseLayout(click(R.id.conf_btn_layout), R.drawable.btn_regular_009);
		assertEquals(0, (int) ReflectionHelpers.getField(mRoom, "mMode"));
		mRoom.findViewById(R.id.conf_btn_layer_doc).performClick();
		// The debounce is not advanced by looper time, so a real 400 ms sleep has to outlast it
		// before the idle lets the request go out.
		Thread.sleep(400);
		idle(100);
		assertEquals(1, (int) ReflectionHelpers.getField(mRoom, "mMode"));
	}

	/** Rights, title, video settings, user limit and mixer level are sent, come back from the server and show. */
	@Test
	public void roomSettingsAreSentAndComeBack() {
		Dialog d = click(R.id.conf_btn_config);
		assertEquals("Weekly", text(d, R.id.conf_config_title));
		// Frame-rate progress 9 is shown as "10": the label is progress + 1, so the later progress
		// 14 reads "15".
		assertEquals(9, ((SeekBar) d.findViewById(R.id.frame_seekbar)).getProgress());
		assertEquals("10", text(d, R.id.frame_value));
		((EditText) d.findViewById(R.id.conf_config_title)).setText("Monthly");
		// The chat box starts checked, so this click unchecks it; the audio box is left checked.
		d.findViewById(R.id.conf_config_chat).performClick();
		((Spinner) d.findViewById(R.id.capture_size_spinner)).setSelection(5);
		((Spinner) d.findViewById(R.id.video_definition_spinner)).setSelection(2);
		((Spinner) d.findViewById(R.id.maxuser_spinner)).setSelection(2);
		((SeekBar) d.findViewById(R.id.frame_seekbar)).setProgress(14);
		assertEquals(View.VISIBLE, d.findViewById(R.id.conf_config_mixerlevel_layout).getVisibility());
		((SeekBar) d.findViewById(R.id.mixerlevel_seekbar)).setProgress(4);
		// Idles before OK so any work posted by the widget changes has run first.
		idle(100);
		d.findViewById(R.id.conf_config_ok_btn).performClick();
		idle(100);
		assertEquals("Monthly", ((TextView) mRoom.findViewById(R.id.conf_title)).getText().toString());
		assertEquals("3", ((TextView) mRoom.findViewById(R.id.max_user_cnt)).getText().toString());
		// The reopened dialog must show each value as it came back from the server.
		d = click(R.id.conf_btn_config);
		assertFalse(((CheckBox) d.findViewById(R.id.conf_config_chat)).isChecked());
		assertTrue(((CheckBox) d.findViewById(R.id.conf_config_audio)).isChecked());
		assertEquals(5, selected(d, R.id.capture_size_spinner));
		assertEquals(2, selected(d, R.id.video_definition_spinner));
		assertEquals(2, selected(d, R.id.maxuser_spinner));
		assertEquals(14, ((SeekBar) d.findViewById(R.id.frame_seekbar)).getProgress());
		assertEquals("15", text(d, R.id.frame_value));
		assertEquals("5", text(d, R.id.mixerlevel_value));
	}

	/** Out-of-range video settings from the server fall back each on its own; an unchecked frame rate is sent as 0. */
	@Test
	public void videoSettingsOutOfRangeAndFrameRateOff() {
		// Capture size 3 stays at position 3 while quality 7 falls back to position 0, so each
		// field is checked on its own.
		server().jniOnRoomVideoSettingInfo(json("{'captureSize':'3','quality':'7','framerate':'10'}"));
		idle(100);
		Dialog d = click(R.id.conf_btn_config);
		assertEquals(3, selected(d, R.id.capture_size_spinner));
		assertEquals(0, selected(d, R.id.video_definition_spinner));
		d.findViewById(R.id.conf_config_framerate_check).performClick();
		d.findViewById(R.id.conf_config_ok_btn).performClick();
		idle(100);
		d = click(R.id.conf_btn_config);
		// The unchecked frame rate comes back from the server as an unchecked box.
		assertFalse(((CheckBox) d.findViewById(R.id.conf_config_framerate_check)).isChecked());
		d.findViewById(R.id.conf_config_cancel_btn).performClick();
		// Capture size 9 is out of range and lands on position 1, a different fallback from
		// quality's 0.
		server().jniOnRoomVideoSettingInfo(json("{'captureSize':'9','quality':'1','framerate':'10'}"));
		idle(100);
		assertEquals(1, selected(click(R.id.conf_btn_config), R.id.capture_size_spinner));
	}

	/** The presider's document button is sent (after the debounce) and the view follows the server; video back. */
	@Test
	public void viewModeSwitchIsSentAndFollowed() throws InterruptedException {
		mRoom.findViewById(R.id.conf_btn_layer_doc).performClick();
		Thread.sleep(400);
		idle(100);
		// The canvas layer and the pressed background on the Document button appear only after the
		// request has gone out and the mode has come back.
		assertEquals(View.VISIBLE, mRoom.findViewById(R.id.conf_canvasLayer).getVisibility());
		assertEquals(R.drawable.bg_conf_menu_press, shadowOf(mRoom.findViewById(R.id.conf_btn_layer_doc).getBackground()).getCreatedFromResId());
		mRoom.findViewById(R.id.conf_btn_layer_video).performClick();
		Thread.sleep(400);
		idle(100);
		assertEquals(R.drawable.bg_conf_menu_press, shadowOf(mRoom.findViewById(R.id.conf_btn_layer_video).getBackground()).getCreatedFromResId());
	}

	/** A secure option for media only (web option 253, bit 2) leaves the document controller shown in the document view. */
	@Test
	public void documentControllerStaysWhenOnlyMediaIsSecured() throws InterruptedException {
		// Set before the switch so the document view is built with this option in force.
		MvServer.setWebOption(253, 2);
		mRoom.findViewById(R.id.conf_btn_layer_doc).performClick();
		Thread.sleep(400);
		idle(100);
		assertEquals(1, (int) ReflectionHelpers.getField(mRoom, "mMode"));
		assertEquals(View.VISIBLE, mRoom.findViewById(R.id.doclist_controller_box).getVisibility());
	}

	/** A participant gets no layout or settings dialog, cannot switch the view and follows the mode the server sets. */
	@Test
	public void participantFollowsServerMode() throws InterruptedException {
		// Closes the presided room and joins another one where a played host presides, so this
		// activity runs as a participant.
		mRoom.finish();
		MvServer.openRoom("5678", "Daily", "park");
		mRoom = RoomHost.join("5678", "kim");
		Dialog before = ShadowDialog.getLatestDialog();
		// A participant's layout and settings buttons open no dialog, so the latest dialog is
		// still the one from before.
		assertEquals(before, click(R.id.conf_btn_layout));
		assertEquals(before, click(R.id.conf_btn_config));
		mRoom.findViewById(R.id.conf_btn_layer_doc).performClick();
		Thread.sleep(400);
		idle(100);
		// Even after the debounce, a participant's Document button leaves mMode at 0.
		assertEquals(0, (int) ReflectionHelpers.getField(mRoom, "mMode"));
		// Only the server's view-mode callback with mode 1 moves the participant to the document
		// view.
		server().jniOnViewMode(true, 1);
		idle(100);
		assertEquals(View.VISIBLE, mRoom.findViewById(R.id.conf_canvasLayer).getVisibility());
		assertEquals(R.drawable.bg_conf_menu_press, shadowOf(mRoom.findViewById(R.id.conf_btn_layer_doc).getBackground()).getCreatedFromResId());
	}

	/** A double tap on Lee's tile shows Lee alone, filling the video area; another double tap goes back. */
	@Test
	public void doubleTapShowsOneUserBigAndBack() {
		chooseLayout(click(R.id.conf_btn_layout), R.drawable.btn_regular_009);
		// Width of the tile in the four-unit layout, kept to compare against the zoomed and
		// restored sizes.
		int width = tile(mLee).getLayoutParams().width;
		doubleTap(tile(mLee));
		// While zoomed, only the tapped user's tile remains, and it is wider.
		assertEquals(1, statusBar().getChildCount());
		assertTrue(tile(mLee).getLayoutParams().width > width);
		doubleTap(tile(mLee));
		// After the second double tap, a further second of looper time brings back both tiles at
		// the original width.
		idle(1000);
		assertEquals(2, statusBar().getChildCount());
		assertEquals(width, tile(mLee).getLayoutParams().width);
	}

	/** The names on the tiles follow the status-bar settings: position, size, hidden. */
	@Test
	public void tileNamesFollowStatusBarSettings() {
		click(R.id.conf_btn_layer_setting_statusbar);
		// These settings are views in the room itself, not a dialog: open the screen-setting view,
		// then pick top-left.
		mRoom.findViewById(R.id.layout_screenSettingView).performClick();
		mRoom.findViewById(R.id.statusbar_setting_setloc_tl).performClick();
		SeekBar size = mRoom.findViewById(R.id.statusbar_setting_font_scaler);
		size.setProgress(100);
		// setProgress does not call onStopTrackingTouch, so the test calls the listener itself;
		// the size check below depends on that call.
		shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
		idle(1000);
		View me = statusBar().getChildAt(0);
		assertEquals(Gravity.TOP | Gravity.LEFT, ((LinearLayout) me.findViewById(R.id.statusbar_nameview_toplayer)).getGravity());
		TextView name = me.findViewById(R.id.statusbar_tv);
		// Progress 100 gives 20 sp, converted to pixels with scaledDensity.
		assertEquals(20f * mRoom.getResources().getDisplayMetrics().scaledDensity, name.getTextSize(), 0.01f);
		mRoom.findViewById(R.id.statusbar_setting_name_visible).performClick();
		// Hiding the name uses INVISIBLE, not GONE, so the name area keeps its space.
		assertEquals(View.INVISIBLE, me.findViewById(R.id.statusbar_nameview_parent).getVisibility());
		// Top-left is stored as 1 under "pos" in pref_statusbar; the -1 default would mean nothing
		// was written.
		assertEquals(1, mRoom.getSharedPreferences("pref_statusbar", 0).getInt("pos", -1));
	}

	/** The flow callbacks set the antenna and show the flow-control toasts; a good state clears the antenna. */
	@Test
	public void flowCallbacksSetAntennaAndToasts() {
		// Send state 2 shows the ico_network01 antenna and a bad-transmit toast with a custom
		// view.
		server().jniOnFlowSendState(2);
		idle(100);
		assertEquals(R.drawable.ico_network01, antenna());
		assertEquals(mRoom.getString(R.string.msg_conf_flowcontrol_bad_transmit), text(ShadowToast.getLatestToast().getView()));
		// Network state 1 moves the antenna to ico_network04. Send state 0, the good state, then
		// sets ico_network03.
		server().jniOnNetworkState(1);
		idle(100);
		assertEquals(R.drawable.ico_network04, antenna());
		server().jniOnFlowSendState(0);
		idle(100);
		assertEquals(R.drawable.ico_network03, antenna());
	}

	/**
	 * Reads the message from the custom toast view's text field; it overloads text(Dialog, int).
	 */
	private static String text(View toast) {
		return ((TextView) toast.findViewById(R.id.toast_msg_flowcontrol)).getText().toString();
	}

	/** Without flow control (web option 236) the callbacks change nothing. */
	@Test
	public void flowCallbacksIgnoredWithoutFlowControl() {
		mRoom.finish();
		// setUp's room was opened with option 236 at 1, so a new room is opened with it at 0.
		MvServer.setWebOption(236, 0);
		mRoom = RoomHost.open("4321", "Other", "kim");
		int before = antenna();
		// Records the antenna and clears the toast record, so any change made by the callbacks
		// would show.
		ShadowToast.reset();
		server().jniOnFlowSendState(3);
		server().jniOnNetworkState(1);
		idle(100);
		assertEquals(before, antenna());
		assertNull(ShadowToast.getLatestToast());
	}

	/** The tablet room layout opens; in the document view its video toggle shows; back in video the tiles are where they were. */
	@Test
	@Config(qualifiers = "sw600dp-large-land")
	public void tabletRoomOpens() throws InterruptedException {
		// With the sw600dp-large-land qualifier, the tablet layout inflates: it has the right
		// video layer and no phone video layout.
		assertNotNull(mRoom.findViewById(R.id.conf_video_rightLayer));
		assertNull(mRoom.findViewById(R.id.video_layout_phone));
		chooseLayout(click(R.id.conf_btn_layout), R.drawable.btn_regular_009);
		int[] before = new int[2], after = new int[2];
		// Screen position of the tile before the round trip to the document view; the x coordinate
		// must match afterwards.
		tile(mLee).getLocationOnScreen(before);
		mRoom.findViewById(R.id.conf_btn_layer_doc).performClick();
		Thread.sleep(400);
		idle(1000);
		assertEquals(View.VISIBLE, mRoom.findViewById(R.id.video_show_toggle_btn).getVisibility());
		mRoom.findViewById(R.id.conf_btn_layer_video).performClick();
		Thread.sleep(400);
		idle(1000);
		tile(mLee).getLocationOnScreen(after);
		assertEquals(before[0], after[0]);
	}
}
