package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.view.DragEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.doclist.app.DocListDialog;
import com.valbetro.mvm.model.ReqConfWebParam;
import java.io.File;
import java.util.ArrayList;
import org.vudroid.core.DecodeServiceBase;
import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfPage;

public class ConferenceRoomActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

	boolean mIsCaptureImageDrag = false;

	private boolean mIsCaptureStarted = false;

	private String mExplorerPreviewTitle = null;
	Bitmap mDragBitmap;

	private boolean mIsMyUpload = false; // myUpload action mode (true:preview
	// mode)

	private DocListDialog mDocListDialog;

	private String mSelectedAgenda;

	private MvLibManager mMvManager;
	private ReqConfWebParam mReqConfParam;

	/**
	 * convert pdf to image
	 * 
	 * @param filePath
	 *            : pdf file path
	 * @param isforPreview
	 *            : upload image or convert for Preview
	 */
	private void convertPdf(final String filePath, final String fileName,
			final boolean isforPreview) {

		// The lock covers only creating and starting the thread; the rendering and upload run
		// outside it, and each call starts its own thread.
		synchronized (this) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					File pdfFile = new File(filePath);
					DecodeServiceBase decodeService = new DecodeServiceBase(
							new PdfContext());
					decodeService
							.setContentResolver(ConferenceRoomActivity.this
									.getContentResolver());
					decodeService.open(Uri.fromFile(pdfFile));
					int pageCount = decodeService.getPageCount();
					ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
					ArrayList<String> savePathList = new ArrayList<String>();

					for (int i = 0; i < pageCount; i++) {
						PdfPage page = (PdfPage) decodeService.getPage(i);
						RectF rectF = new RectF(0, 0, 1, 1);

						int width = page.getWidth();
						int height = page.getHeight();

						// Index i always equals the list size here, so this appends and list
						// position matches page number. Every page stays in memory until the loop
						// ends.
						bitmapList.add(i,
								page.renderBitmap(width, height, rectF));

						if (!isforPreview) {
							// fileName must contain a '.', since the name is cut at its last one;
							// "plan.v2.pdf", page 0, saves as
							// AGENDA_PATH/<confcode>/plan.v2_0.jpeg.
							savePathList
									.add(i,
											MvConstants.AGENDA_PATH
													+ "/"
													+ mReqConfParam
															.getConfcode()
													+ "/"
													+ fileName
															.substring(
																	0,
																	fileName.lastIndexOf('.'))
													+ "_" + i + ".jpeg");
						}

					}

					if (isforPreview) {

						// The title is set before the message is sent, so the handler for 300 can
						// read it.
						mExplorerPreviewTitle = fileName;

						Message msg = new Message();
						msg.what = 300;
						msg.obj = bitmapList;
						mHandler.sendMessage(msg);
					} else {
						String[] urlArray = new String[savePathList.size()];
						for (int i = 0; i < savePathList.size(); i++) {
							MVUtil.saveImage(savePathList.get(i), bitmapList.get(i),
									Bitmap.CompressFormat.JPEG);
							urlArray[i] = savePathList.get(i);
						}

						mMvManager.uploadDocument(createNextAgenda(),
								fileName,
								4,
								urlArray);

						Message msg = new Message();
						msg.what = 400;
						// Message 400 carries the page count, not the paths.
						msg.obj = savePathList.size();
						mHandler.sendMessage(msg);
					}
				}

			}).start();
		}

	}

	private void selectBoardProcess(String agendaCode) {

		mSelectedAgenda = agendaCode;
		setAgendaImage();
		if (MvConstants.ENABLE_DOCLIST) {
			mDocListDialog.notifySelectedFile(agendaCode);
			setDocControllBoxPageInfo();
			// The preview page is reset only once after the user's own upload, then the mode is
			// cleared.
			if (mIsMyUpload) {
				mDocListDialog.initTabletPreviewPage();
				mIsMyUpload = false;
			}
		}

	}

	/**
	 * 통합 기능 대응 : 보안모드 값 체크.
	 */

	private boolean checkSequreOptionTarget(int secureOption,
			MvConstants.SecureOptionTargetMode target) {
		boolean isEnable = false;
		// The enum ordinal is the bit position: ordinal 2 tests mask 4, so secureOption 5 (binary
		// 101) enables ordinals 0 and 2. Reordering the enum constants changes which bit each
		// target reads.
		int targetCode = 1 << target.ordinal();
		if ((secureOption & targetCode) != 0) {
			isEnable = true;
		}

		return isEnable;
	}

	private void showSecureAlert() {
		String message = "화상회의";
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setTitle(message)
				.setMessage(R.string.default_secure_toast)
				.setNeutralButton("확인", null).create();
		alert_confirm.show();
	}

	private class AuthRequstMessage {
		int isReject;
		int authType;
		int userIndex;
	}

	private class MvDragShadowBuilder extends View.DragShadowBuilder {

		// The drag shadow image, defined as a drawable object.
		private Drawable shadow;

		// Constructor
		public MvDragShadowBuilder(View v) {
			// Stores the View parameter passed to constructor.
			super(v);

			// Uses the captured image, or else a snapshot of the current view.
			if (mIsCaptureImageDrag) {

				// mDragBitmap must already hold the captured image when a capture drag builds its
				// shadow.
				shadow = new BitmapDrawable(getApplicationContext()
						.getResources(), mDragBitmap);
			} else {
				Bitmap resultBitmap = Bitmap.createBitmap(v.getWidth(),
						v.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(resultBitmap);
				v.draw(c);
				shadow = new BitmapDrawable(getApplicationContext()
						.getResources(), resultBitmap);
			}

		}

		// Defines a callback that sends the drag shadow dimensions and touch
		// point back to the
		// system.
		@Override
		public void onProvideShadowMetrics(Point size, Point touch) {

			// Defines local variables
			int width, height;

			if (mIsCaptureImageDrag) {
				width = getView().getWidth();
				height = getView().getHeight();
			} else {
				if (isTablet()) {
					width = getView().getWidth();
					height = getView().getHeight();
				} else {
					// On phones the snapshot shadow is half size: a 400x300 view gives a 200x150
					// shadow, touched at 100,75.
					width = (int) (getView().getWidth() * 0.5);
					height = (int) (getView().getHeight() * 0.5);
				}
			}

			shadow.setBounds(0, 0, width, height);
			size.set(width, height);
			touch.set(width / 2, height / 2);
		}

		// Defines a callback that draws the drag shadow in a Canvas that the
		// system constructs
		// from the dimensions passed in onProvideShadowMetrics().
		@Override
		public void onDrawShadow(Canvas canvas) {

			// Draws the shadow drawable in the Canvas passed in from the system.
			shadow.draw(canvas);
		}
	}

	protected class MvUserListDragEventListener implements View.OnDragListener {

		/**
		 * Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
		 * receiving the later drag events.
		 */
		public boolean onDrag(View v, DragEvent event) {

			// Defines a variable to store the action type for the incoming
			// event
			final int action = event.getAction();

			// Handles each of the expected events
			switch (action) {
			
			// ACTION_DRAG_EXITED event is signaled when the drag point moves
			// outside the bounds of the View
			// that is representing the current potential drop target. This
			// action can occur when a drag
			// point moves outside the bounds of the target View after an
			// ACTION_DRAG_ENTERED event has occurred.
			case DragEvent.ACTION_DRAG_EXITED:

				mIsCaptureStarted = false;
				break;

			case DragEvent.ACTION_DROP:

				if (mIsCaptureImageDrag) {

					changeChannelByDrag(event.getX(), event.getY(), false);

				} else {

					changeChannelByDrag(event.getX(), event.getY(), true);
					showUserListLayer();
				}

				// Resetting the flag makes the next drag a user-list drag unless capture is set
				// again.
				mIsCaptureImageDrag = false;
				mIsCaptureStarted = false;

				break;

			case DragEvent.ACTION_DRAG_ENDED:

				mIsCaptureStarted = false;
				break;
			default:
				break;
			}
			// Returns true to indicate to the system that the event was
			// successfully handled
			return true;
		}
	}

}
