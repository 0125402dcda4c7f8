/*
 * Drives a ConferenceRoomActivity under Robolectric with the other users played through MvServer.
 * open() makes the local user presider of a four-seat room that two users join; join() makes the
 * local user a participant in a room a played host opened. Tests act on the room's views, then
 * check the screen and the messages MvServer recorded for each user, read through inbox and last.
 * A one-second looper idle follows each action so server callbacks and UI updates run before the
 * asserts. The static presenter-request flag is reset after every test.
 */
package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.valbetro.mvm.RoomHost.alert;
import static com.valbetro.mvm.RoomHost.names;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.RoomHost;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvstub.MvServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** Chat, participants, presider, presenter and rights in the room, with the others played through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomPeopleTest {

	/**
	 * Activity under test, set by open() or join().
	 */
	private ConferenceRoomActivity room;
	/**
	 * User indexes MvServer returned for the two joined users, used to read their inboxes and find
	 * their tiles.
	 */
	private int bob, amy;

	@After
	public void tearDown() {
		// Static flag that presenterUnderEachMethod turns on; without this reset it would carry
		// into later tests.
		MvConstants.ENABLE_REQUEST_PRESENTER = false;
	}

	/** I (kim, user 1) open a room of four seats and preside; Bob and Amy join. */
	private void open() {
		// Opens the room through the login's bridge call rather than a room button, then takes the
		// activity that resulted.
		RoomHost.bridge(RoomHost.login("kim")).REQConfOpen("", RoomHost.CPS, "7000", "kim", "", "", "4", "1234", "Weekly", "", "");
		room = RoomHost.room();
		// Each join is idled before the next, so the users arrive in a fixed order; the list
		// asserts expect Bob before Amy.
		bob = MvServer.join("1234", "bob", "Bob");
		idle();
		amy = MvServer.join("1234", "amy", "Amy");
		idle();
	}

	/** A played host (user 1) opens the room and presides; I (kim, user 2) join, and wait out (in real time) the room's first three seconds without toasts. */
	private void join() throws InterruptedException {
		MvServer.openRoom("77", "T", "host");
		room = RoomHost.join("77", "kim");
		// Costs each test that joins three real seconds, because looper idling does not advance
		// this wait.
		Thread.sleep(3000);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void click(View v) {
		v.performClick();
		idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Latest message MvServer recorded for that user; get(-1) throws if the inbox is empty.
	 */
	private static String last(int userIndex) {
		List<String> inbox = MvServer.inbox(userIndex);
		return inbox.get(inbox.size() - 1);
	}

	private ConferenceUser user(int userIndex) {
		return room.getConferenceUserByUserIndex(userIndex);
	}

	private ListView list() {
		return room.findViewById(R.id.conf_userlist_view);
	}

	/** The presider's dialog opened with the more button of a list row. */
	private Dialog more(int row) {
		// Builds a fresh row view from the adapter and clicks its more button. Row 0 is the
		// presider, listed first, so row 1 is the first other user.
		click(list().getAdapter().getView(row, null, list()).findViewById(R.id.conf_userlist_item_more));
		return ShadowDialog.getLatestDialog();
	}

	private View tile(int userIndex) {
		// Tiles carry the user index as their tag, so findViewWithTag finds a user's tile.
		return room.findViewById(R.id.coference_room_layout).findViewWithTag(userIndex);
	}

	@Test
	public void chatShowsMyLineOnceAndOthersWithNameAndColour() {
		open();
		EditText line = room.findViewById(R.id.conf_chat_et);
		ViewGroup lines = room.findViewById(R.id.conf_chat_contentsLayer);
		// A send with an empty line adds nothing: after that click and "hello", exactly one line
		// is shown and the field is cleared.
		click(room.findViewById(R.id.conf_chat_sendBtn));
		line.setText("hello");
		click(room.findViewById(R.id.conf_chat_sendBtn));
		assertEquals(1, lines.getChildCount());
		assertEquals("", line.getText().toString());
		// Other users receive the line as "chat <sender index> <text>"; the local user is index 1.
		assertEquals("chat 1 hello", last(amy));
		MvServer.chat(bob, "hi all", "0x000000FF");
		idle();
		// Row 1, since the local line is row 0. A row holds the name view, then a container whose
		// first child is the text.
		ViewGroup row = (ViewGroup) lines.getChildAt(1);
		TextView text = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertEquals("Bob", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("hi all", text.getText().toString());
		assertEquals(Color.RED, text.getCurrentTextColor());
		assertEquals(2, lines.getChildCount());
		int panel = ((ColorDrawable) room.findViewById(R.id.conf_chatLayer).getBackground()).getColor();
		// The name must be clearly lighter than the panel: a luminance gap above 0.5 on the 0 to 1
		// scale.
		assertTrue(Color.luminance(((TextView) row.getChildAt(0)).getCurrentTextColor()) - Color.luminance(panel) > 0.5f);
	}

	/** A line from a user index the room no longer lists (Bob, just gone) is shown without a name. */
	@Test
	public void chatFromAUserNoLongerListedIsShown() {
		open();
		MvServer.leave(bob);
		idle();
		// Delivered straight through jniOnTextChat, carrying the departed user's index in the
		// JSON.
		RoomHost.server().jniOnTextChat(true, ("{\"userIndex\":\"" + bob + "\",\"text\":\"bye\",\"color\":\"0x00000000\"}").getBytes());
		idle();
		ViewGroup row = (ViewGroup) ((ViewGroup) room.findViewById(R.id.conf_chat_contentsLayer)).getChildAt(0);
		// An unknown index still gets a row, with an empty name.
		assertEquals("", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("bye", ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText().toString());
	}

	@Test
	public void withoutTheChatRightTheSendButtonRequestsIt() throws InterruptedException {
		join();
		EditText line = room.findViewById(R.id.conf_chat_et);
		TextView send = room.findViewById(R.id.conf_chat_sendBtn);
		// Revoking text_chat for user 2, the local user here, disables the input line.
		MvServer.grant(2, "text_chat", false);
		idle();
		assertFalse(line.isEnabled());
		click(send);
		assertEquals("You asked for chat.", toast());
		// Without the right, Send becomes a request to the host, "auth request 2 7": user 2 asks
		// for type 7, which the rights test labels "chat".
		assertEquals("auth request 2 7", last(1));
		// answer replies to the pending request; after a denial the line stays disabled.
		MvServer.answer(false);
		idle();
		assertEquals("Your request for chat was denied.", toast());
		assertFalse(line.isEnabled());
		// A second request, this time granted, enables the line and restores the button text.
		click(send);
		MvServer.answer(true);
		idle();
		assertTrue(line.isEnabled());
		assertEquals(room.getString(R.string.send), send.getText().toString());
	}

	@Test
	public void userListFollowsJoinsAndLeavesAndIsFilteredAndSorted() {
		open();
		int cid = MvServer.join("1234", "cid", "Cid");
		idle();
		// The presider is first with the "(Host)" suffix, the others follow in join order, and the
		// count shows 4.
		assertEquals(Arrays.asList("kim (Host)", "Bob", "Amy", "Cid"), names(room));
		assertEquals("4", ((TextView) room.findViewById(R.id.current_user_cnt)).getText().toString());
		EditText search = room.findViewById(R.id.conf_userlist_searchbox);
		// The filter keeps kim and Amy, whose names contain "m"; Bob and Cid do not.
		search.setText("m");
		assertEquals(Arrays.asList("kim (Host)", "Amy"), names(room));
		search.setText("");
		Spinner order = room.findViewById(R.id.conf_userlist_align_type);
		// Order 1 sorts names ascending (Amy, Bob, Cid) and order 2 descending; the host stays
		// first in both.
		order.setSelection(1);
		idle();
		assertEquals(Arrays.asList("kim (Host)", "Amy", "Bob", "Cid"), names(room));
		order.setSelection(2);
		idle();
		assertEquals(Arrays.asList("kim (Host)", "Cid", "Bob", "Amy"), names(room));
		// Leaving removes the row and drops the count to 3.
		MvServer.leave(cid);
		idle();
		assertEquals(Arrays.asList("kim (Host)", "Bob", "Amy"), names(room));
		assertEquals("3", ((TextView) room.findViewById(R.id.current_user_cnt)).getText().toString());
	}

	/** The drop of a drag on the room at (x, y). */
	private void drop(int x, int y) {
		View root = room.findViewById(R.id.coference_room_layout);
		// Android delivers later drag events only to views that took part in DRAG_STARTED, so the
		// start is dispatched before the drop.
		root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
		root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(x).setY(y).build());
		idle();
	}

	/** From the user list (Amy to the free seat 3), then the presider's drag of a tile (Bob to the seat Amy left). */
	@Test
	public void draggingAUserOntoAFreeSeatMovesItThere() {
		open();
		click(room.findViewById(R.id.conf_btn_userList));
		// The free seat 3 is the cell at Bob's x in Amy's row. y is in room coordinates: the tile
		// parent's top plus Amy's top plus 5.
		int left = tile(bob).getLeft(), top = tile(amy).getTop(), seat2 = tile(amy).getLeft();
		int y = ((View) tile(amy).getParent()).getTop() + top + 5;
		// A long press on list row 2 (Amy, after the host and Bob) starts the drag from the list.
		list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(2), 2, 2);
		drop(left + 5, y);
		assertEquals(3, user(amy).getChannel());
		// After the drop, the tile's margins must equal that cell's left and top.
		ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) tile(amy).getLayoutParams();
		assertEquals(Arrays.asList(left, top), Arrays.asList(at.leftMargin, at.topMargin));
		// A DOWN and a MOVE of 6 px on Bob's tile start a tile drag; the drop on Amy's old cell
		// puts Bob on channel 2 and leaves Amy on 3.
		tile(bob).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 3, 3, 0));
		tile(bob).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 9, 9, 0));
		idle();
		drop(seat2 + 5, y);
		assertEquals(2, user(bob).getChannel());
		assertEquals(3, user(amy).getChannel());
	}

	@Test
	public void presiderDialogActionsReachTheTargetAndTheScreenFollows() {
		open();
		Dialog dialog = more(1);
		assertEquals("Bob", ((TextView) dialog.findViewById(R.id.presider_dialog_username)).getText().toString());
		click(dialog.findViewById(R.id.presider_board_checkbox));
		click(dialog.findViewById(R.id.presider_audio_checkbox));
		// Unchecking board and audio in the dialog clears both rights on Bob's record.
		assertFalse(user(bob).getAuthInfo().isBoard() || user(bob).getAuthInfo().isAudio());
		click(dialog.findViewById(R.id.presider_stop_video_checkbox));
		// Stopping video sends "authControl 0 false" to Bob and sets device 0's state to 1.
		assertEquals("authControl 0 false", last(bob));
		assertEquals(1, user(bob).getUserDeviceInfo()[0].getDeviceState());
		click(dialog.findViewById(R.id.presider_remove_video));
		// Removing video moves Bob to channel 4 and closes the dialog.
		assertEquals(4, user(bob).getChannel());
		assertFalse(dialog.isShowing());

		// A single DOWN on another user's tile is enough to open the presider dialog for that
		// user.
		tile(amy).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 3, 3, 0));
		idle();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Amy", ((TextView) dialog.findViewById(R.id.presider_dialog_username)).getText().toString());
		click(dialog.findViewById(R.id.presider_kick));
		// Kicking needs confirmation; the positive button sends "banished" and drops Amy's row.
		alert(AlertDialog.BUTTON_POSITIVE);
		assertEquals("banished", last(amy));
		assertEquals(Arrays.asList("kim (Host)", "Bob"), names(room));

		// After the handover is confirmed, the local user is no longer presider, so the
		// camera-for-all button is gone.
		click(more(1).findViewById(R.id.presider_enable_btn));
		assertEquals("Make Bob the host?", alert(AlertDialog.BUTTON_POSITIVE));
		assertEquals(Arrays.asList("Bob (Host)", "kim"), names(room));
		assertEquals(View.GONE, room.findViewById(R.id.conf_userlist_cam_btn).getVisibility());
	}

	@Test
	public void cameraOrMicOffForAllReachesEveryoneElse() {
		open();
		click(room.findViewById(R.id.conf_userlist_cam_btn));
		alert(AlertDialog.BUTTON_POSITIVE);
		click(room.findViewById(R.id.conf_userlist_mic_btn));
		alert(AlertDialog.BUTTON_POSITIVE);
		// Each other user must receive authControl false for devices 0 and 1, and both devices
		// must go to state 1.
		for (int u : new int[]{bob, amy}) {
			assertTrue(MvServer.inbox(u).containsAll(Arrays.asList("authControl 0 false", "authControl 1 false")));
			assertEquals(Arrays.asList(1, 1), Arrays.asList(user(u).getUserDeviceInfo()[0].getDeviceState(), user(u).getUserDeviceInfo()[1].getDeviceState()));
		}
		// The local presider, user 1, keeps camera state 0.
		assertEquals(0, user(1).getUserDeviceInfo()[0].getDeviceState());
	}

	@Test
	public void presenterUnderEachMethod() throws InterruptedException {
		MvConstants.ENABLE_REQUEST_PRESENTER = true;
		join();
		CheckBox presenter = room.findViewById(R.id.conf_btn_presenter);
		assertEquals(View.VISIBLE, presenter.getVisibility());
		// Under the starting method, a click only sends a request and leaves the box unchecked
		// until the answer comes.
		click(presenter);
		assertEquals("presenter request 2", last(1));
		assertFalse(presenter.isChecked());
		MvServer.answer(false);
		idle();
		assertEquals("Your request for presenter was denied.", toast());
		click(presenter);
		MvServer.answer(true);
		idle();
		assertTrue(presenter.isChecked());
		assertEquals(Arrays.asList("host (Host)", "kim (Presenter)"), names(room));
		click(presenter);
		assertEquals("presenter released", last(1));
		assertEquals(Arrays.asList("host (Host)", "kim"), names(room));

		// Method 0 hides the button. Method 2 takes the role at once with "presenter 2", with no
		// request.
		MvServer.presenterMethod("77", 0);
		idle();
		assertEquals(View.GONE, presenter.getVisibility());
		MvServer.presenterMethod("77", 2);
		idle();
		click(presenter);
		assertEquals("presenter 2", last(1));
		assertTrue(presenter.isChecked());
		click(presenter);

		// Under method 3, a click takes the role directly while nobody holds it; once Bob is
		// presenter, the click becomes a request.
		MvServer.presenterMethod("77", 3);
		bob = MvServer.join("77", "bob", "Bob");
		idle();
		click(presenter);
		assertEquals("presenter 2", last(1));
		click(presenter);
		MvServer.requestPresenter(bob);
		MvServer.answer(true);
		idle();
		click(presenter);
		assertEquals("presenter request 2", last(1));
		assertEquals(Arrays.asList("host (Host)", "kim", "Bob (Presenter)"), names(room));
	}

	@Test
	public void presiderDeniesOrSetsARequestedPresenter() {
		open();
		MvServer.requestPresenter(bob);
		idle();
		// A denial sends "presenter denied" to Bob; acceptance sends "presenter 2" and marks Bob's
		// row "(Presenter)".
		assertEquals("Bob asks for presenter. Allow it?", alert(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("presenter denied", last(bob));
		MvServer.requestPresenter(bob);
		idle();
		alert(AlertDialog.BUTTON_POSITIVE);
		assertEquals("presenter 2", last(bob));
		assertEquals(Arrays.asList("kim (Host)", "Bob (Presenter)", "Amy"), names(room));
	}

	/** Each request type names the right it asks for, and accepting it flips that right (MvLibManager.REQ_AUTH_TYPE_*). */
	@Test
	public void requestedRightIsNamedAndGrantedOrRefused() {
		open();
		// Types 2 to 7 index both arrays at type - 2. Types 2 and 5 share the label "document
		// control" but flip different rights: board and share control.
		String[] labels = {"document control", "audio sharing", "screen sharing", "document control", "media sharing", "chat"};
		List<Predicate<AuthInfo>> rights = Arrays.asList(AuthInfo::isBoard, AuthInfo::isAudio, AuthInfo::isShare, AuthInfo::isShareControl, AuthInfo::isMedia,
				AuthInfo::isText_chat);
		for (int type = 2; type <= 7; type++) {
			boolean before = rights.get(type - 2).test(user(bob).getAuthInfo());
			MvServer.requestAuth(bob, type);
			idle();
			assertEquals("Bob asks for " + labels[type - 2] + ". Allow it?", alert(AlertDialog.BUTTON_POSITIVE));
			// Accepting toggles the right, so the expected value is the negation of the one read
			// before the request.
			assertEquals("type " + type, !before, rights.get(type - 2).test(user(bob).getAuthInfo()));
		}
		MvServer.requestAuth(amy, 3);
		idle();
		alert(AlertDialog.BUTTON_NEGATIVE);
		// The refused type 3 is answered with "auth denied 3", and Amy keeps the audio right she
		// had.
		assertEquals("auth denied 3", last(amy));
		assertTrue(user(amy).getAuthInfo().isAudio());
	}

	@Test
	public void remoteSettingIsAppliedAndAnswered() {
		open();
		Setting setting = Setting.getInstance(room);
		// Clears the local inbox so the pause messages checked below can only come from this
		// remote setting.
		MvServer.inbox(1).clear();
		MvServer.remoteSetting(bob, 1, 2, 3, 2, true, true, true);
		idle();
		// These arguments lead to mic volume 7, speaker volume 6, camera status 2, mic and speaker
		// off, and "pauseRecvAudio true" without a video pause.
		assertEquals(Arrays.asList(7, 6, 2), Arrays.asList(setting.getMicVolume(), setting.getSpeakerVolume(), setting.getCameraStatus()));
		assertFalse(setting.isMicOn() || setting.isSpeakerOn());
		assertTrue(MvServer.inbox(1).contains("pauseRecvAudio true"));
		assertFalse(MvServer.inbox(1).contains("pauseRecvVideo true"));
		MvServer.remoteSetting(bob, 1, 0, 0, 0, false, false, false);
		idle();
		// The all-zero call gets this reply to Bob.
		assertEquals("remoteSetting 2 3 true true true", last(bob));
		MvServer.remoteSetting(bob, 1, 2, 0, 0, false, false, false);
		idle();
		// With a 2 in the same place and zeros after it, the camera status becomes 1 and mic and
		// speaker turn back on.
		assertEquals(1, setting.getCameraStatus());
		assertTrue(setting.isMicOn() && setting.isSpeakerOn());
	}
}
