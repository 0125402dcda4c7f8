/*
 * Static helpers shared across the app: creating and clearing folders under the agenda, log and
 * cache paths, JSON parsing into media-share and drawing models (either by hand with org.json or
 * through one shared Gson instance), color conversion between packed ints and hex strings in RGB
 * or BGR order, bitmap and file I/O, a plain HTTP GET body reader, an APK download, and small
 * geometry and channel lookups. Most methods are stateless. The exceptions are makeAgendaDirectory
 * and getStatusBarHeight, which read the context stored by setContext, so setContext must be
 * called before either of them.
 */
package com.valbetro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.google.gson.Gson;
import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.draw.DrawDefines;
import com.valbetro.mvm.model.DrawData;
import com.valbetro.mvm.model.MVRect;
import com.valbetro.mvm.model.MediaShareInfo;
import com.valbetro.mvm.model.VideoPosition;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MVUtil {
	
	private static final String TAG = "mvm_util";
	/**
	 * Set only through setContext. makeAgendaDirectory reads it for resources, and
	 * getStatusBarHeight casts it to Activity.
	 */
	private static Context mContext = null;
	/**
	 * Gson is thread-safe, so one shared instance serves every parse method here.
	 */
	private static Gson mGson= new Gson();
	
	/**
	 * 폴더생성
	 * @param agendaName : 폴더명
	 * @return 폴더생성 경우 : treu, 폴도생성 실패 : false
	 */
	public static boolean makeAgendaDirectory(String agendaName) {
		// Reports true whenever the folder was absent before the call, whatever mkdirs returned.
		boolean isNewDir = false;
		
		//화면 공유용 이미지 저장 폴더 생성
		File agendaDir = new File(MvConstants.AGENDA_PATH + agendaName);
		if (!agendaDir.exists()) {
			agendaDir.mkdirs();
			isNewDir = true;
		}
		//fake bg image
		File mixerFile = new File(MvConstants.MIXER_BG_PATH);
		// The background JPEG is rewritten from the bundled drawable whenever it is missing, for
		// example after deleteMixerImage. This step dereferences mContext.
		if (!mixerFile.exists()) {
			drawableToJpg(mContext.getResources(), R.drawable.video640_video, mixerFile.getAbsolutePath());
		}
		return isNewDir;
	}
	
	/**
	 * 화면공유용 배경 이미지 삭제
	 */
	public static void deleteMixerImage() {
		File mixerFile = new File(MvConstants.MIXER_BG_PATH);
		if (mixerFile.exists()) {
			mixerFile.delete();
		}
	}
	
	/**
	 * drawable resource를 jpg로 변환한 후 지정된 경로에 저장하는 메소드
	 * @param res
	 * @param drawableRes
	 * @param filePath
	 */
	public static void drawableToJpg(Resources res, int drawableRes, String filePath){
	    Bitmap bp;
	    File file;
	    try{
	        bp=BitmapFactory.decodeResource(res, drawableRes);
	        file=new File(filePath);
	        FileOutputStream fos=new FileOutputStream(file);
	        // Quality 100 is the maximum JPEG quality. Any failure, such as a decode returning
	        // null or an unwritable path, is only printed, so the caller gets no signal.
	        bp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	        fos.flush();
	        fos.close();
	        // The bitmap is recycled only after compress has finished writing, because it is not
	        // used again.
	        bp.recycle();
	    }catch(Exception e){
	        e.printStackTrace();
	    }
	}
	
	/**
	 *
	 * 로그폴더 생성
	 * @return	로그폴더생성 경우 : treu, 로그폴도생성 실패 : false
	 */
	public static boolean makeLogDirectory(){
		boolean isNewDir = false;
		
		File agendaDir = new File(MvConstants.LOG_PATH);
		if (!agendaDir.exists()) {
			// Returns false both when the folder already existed and when mkdirs failed.
			isNewDir = agendaDir.mkdirs();
		}
		return isNewDir;
	}
	
	/**
	 * 절대경로 취득
	 * @param contentUri : 경로
	 * @return 절대경로
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try { 
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            // Throws IllegalArgumentException when the provider has no DATA column.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            // Reads the first row only. The finally block still closes the cursor after this
            // return.
            return cursor.getString(column_index);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
	
	/**
	 * JSONObject데이터 파싱
	 * @param json : 전송받은 JSONObject
	 * @param clazz
	 * @return	항목별 데이터
	 */
	public static <T> T parseJsonData(String json, Class<T> clazz) {
		// Malformed JSON surfaces as Gson's JsonSyntaxException, which is not caught here.
		return mGson.fromJson(json, clazz);
	}
	
	/**
	 * JSONObject데이터 파싱(JSONObject->String)
	 * @param jsonObj : 전송받은 JSONObject
	 * @param clazz
	 * @return 항목별 데이터
	 */
	public static <T> T parseJsonData(JSONObject jsonObj, Class<T> clazz) {
		return mGson.fromJson(jsonObj.toString(), clazz);
	}
	
	/**
	 * rgb색상을 hex값으로 변경 
	 * @param colorVal : 색상값
	 * @return hex
	 */
	public static String getHexColor(int colorVal) {
		// Drops the alpha byte by taking hex digits 2 to 8. Example: 0xFF102030 gives "ff102030",
		// then "#102030". This needs an eight-digit hex string, so the alpha byte must be at least
		// 0x10.
		return "#" + Integer.toHexString(colorVal).substring(2, 8);
	}
	
	/**
	 * color값을 hex 값으로 변경(String)
	 * @param value : 색상값
	 * @return hex값
	 */
	public static String rgbToHexColor(int value) {
		// Masks off alpha and zero-pads to six uppercase digits. Example: 0xFF0A0B0C gives
		// "0A0B0C".
		return String.format("%06X", 0xFFFFFF & value);
	}
	
	/**
	 * 자료공유 json decode
	 * @param json : 자료공유정보
	 * @return 메소드 호출부에서 판별하여 캐스팅
	 */
	public static Object parseMediaJson(String json) {
		MediaShareInfo mediaInfo = new MediaShareInfo();
		JSONObject shareInfo;
		
		try {
			// Every key below is required. A missing key or a wrong type throws JSONException, and
			// the method then returns null instead of a partly filled object.
			shareInfo = new JSONObject(json);
			
			mediaInfo.setUserIndex(shareInfo.getInt("userIndex"));
			mediaInfo.setTotalPlayTime(shareInfo.getInt("totalPlayTime"));
			mediaInfo.setCurrentPlayTime(shareInfo.getInt("currentPlayTime"));
			mediaInfo.setFileName(shareInfo.getString("fileName"));
			mediaInfo.setVideo(shareInfo.getBoolean("isVideo"));
			mediaInfo.setMove(shareInfo.getBoolean("isMove"));
			mediaInfo.setMute(shareInfo.getBoolean("isMute"));
			mediaInfo.setPlayState(shareInfo.getInt("playState"));
			mediaInfo.setVolume(shareInfo.getInt("volume"));
			mediaInfo.setState(shareInfo.getBoolean("isState"));
			mediaInfo.setSpeed(shareInfo.getInt("speed"));			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mediaInfo;
	}
	
	/**
	 * 레이저포인터 좌표값 변환
	 * @param coordinate : 좌표
	 * @return 리틀엔디안 byte order
	 */
	public static int getLaserPointerCoordi(byte[] coordinate) {
		// Reads only the first two bytes as a signed little-endian short. Example: {0x34, 0x12}
		// gives 0x1234 = 4660, and {0xFF, 0xFF} gives -1. Fewer than two bytes throws
		// BufferUnderflowException.
		return ByteBuffer.wrap(coordinate).order(ByteOrder.LITTLE_ENDIAN).getShort();
	}
	
	/**
	 * 사용자 아이콘 외각선 색 리턴
	 * @param userColor
	 * @return
	 */
	public static int getOutLineColor(int userColor) {
		// Darkens each channel by 30 and clamps at 0, then rebuilds an opaque color. Example:
		// 0x2080FF gives r=2, g=98, b=225.
		int r = ((userColor >> 16) & 0xFF) - 30;
		int g = ((userColor >> 8) & 0xFF) - 30;
		int b = ((userColor >> 0) & 0xFF) - 30;
		
		if (r < 0) r = 0;
		if (g < 0) g = 0;
		if (b < 0) b = 0;
		
		return Color.rgb(r, g, b);
	}
	
	/**
	 * BGR -> RGB 값으로 변환
	 * @param value
	 * @return
	 */
	public static String bgrToRgbPrefix(String value) {
		// Keeps the first four characters unchanged and appends the swapped channels. Example:
		// "0x00112233" gives "0x00332211", a form Integer.decode accepts.
		String prefix = value.substring(0, 4);
		String convertRgb = bgrToRgb(value);
		return prefix + convertRgb; 
	}
	
	/**
	 * BGR -> RGB 값으로 변환
	 * @param value
	 * @return
	 */
	public static String bgrToRgb(String value) {
		// The input must have at least ten characters. Characters 4 to 10 are read as three
		// two-digit pairs and returned in reverse order.
		String r = value.substring(4, 6);
		String g = value.substring(6, 8);
		String b = value.substring(8, 10);
		
		return b + g + r;
	}
	
	/**
	 * BGR를 RGB int값으로 변환
	 * @param value
	 * @return
	 */
	public static int bgrToRgbInt(String value) {
		// Example: "0x00112233" gives "#332211", which Color.parseColor treats as opaque.
		return Color.parseColor("#" + bgrToRgb(value));
	}
	
	/**
	 * 그리기 정보 json decode
	 * @param json
	 * @return
	 */
	public static DrawData parseDrawData(String json) {
		DrawData drawData = new DrawData();
		JSONObject drawJson;
		
		try {
			drawJson = new JSONObject(json);
			drawData.setDrawType(drawJson.getInt("drawType"));
			drawData.setFigureType(drawJson.getInt("figureType"));
			drawData.setBrush(drawJson.getBoolean("isBrush"));
			drawData.setThickness(drawJson.getInt("thickness"));
			drawData.setPointCount(drawJson.getInt("pointCount"));			
			// The color string arrives in BGR order and is reordered to RGB before Integer.decode.
			// A non-numeric string throws NumberFormatException, which the JSONException handler
			// does not catch.
			drawData.setColor(Integer.decode(bgrToRgbPrefix(drawJson.getString("color"))));
			drawData.setFontSize(drawJson.getDouble("fontSize"));
			drawData.setText(drawJson.getString("text"));
			drawData.setAgenda(drawJson.getString("agenda"));	
			drawData.setShow(drawJson.getBoolean("isShow"));
			
			JSONArray pointArray = drawJson.getJSONArray("points");
			List<int[]> points = new ArrayList<int[]>();
			
			int size = pointArray.length();
			// Each point [x, y] becomes a segment [x, y, nextX, nextY]. The last point pairs with
			// itself. Example: [[1,2],[3,4]] gives [1,2,3,4] and [3,4,3,4]. An empty array gives
			// an empty list.
			for (int i = 0; i < size; i++) {
				JSONArray currentPoint = pointArray.getJSONArray(i);
				int[] arr = new int[4];
				arr[0] = currentPoint.getInt(0);
				arr[1] = currentPoint.getInt(1);
				if (i < size - 1) {
					JSONArray nextPoint = pointArray.getJSONArray(i+1);
					arr[2] = nextPoint.getInt(0);
					arr[3] = nextPoint.getInt(1);
				} else {
					arr[2] = currentPoint.getInt(0);
					arr[3] = currentPoint.getInt(1);
				}
				points.add(arr);
			}
			
			drawData.setPoints(points);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return drawData;
	}
	
	/**
	 * 그리기 정보 json decode (멀티)
	 * @param json
	 * @return
	 */
	public static List<DrawData> parseDrawDataMulti(String json) {
		List<DrawData> list = new ArrayList<DrawData>();
		JSONArray array;
		
		try {
			array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				DrawData drawData = new DrawData();
				JSONObject jObject = array.getJSONObject(i);
				
				// 그리기 일괄 삭제 명령일 경우
				if (jObject.getInt("drawType") == DrawDefines.DRAW_TYPE_CLEAR) {
					// A clear command discards everything parsed before it in this batch, so only
					// entries after the last clear are returned.
					list.clear();
					continue;
				}
				
				drawData.setDrawType(jObject.getInt("drawType"));
				drawData.setFigureType(jObject.getInt("figureType"));
				drawData.setBrush(jObject.getBoolean("isBrush"));
				drawData.setThickness(jObject.getInt("thickness"));
				drawData.setPointCount(jObject.getInt("pointCount"));			
				drawData.setColor(Integer.decode(bgrToRgbPrefix(jObject.getString("color"))));
				drawData.setFontSize(jObject.getDouble("fontSize"));
				drawData.setText(jObject.getString("text"));
				drawData.setAgenda(jObject.getString("agenda"));
				
				// Segments are built the same way as in parseDrawData. isShow is not read for
				// batch entries.
				JSONArray pointArray = jObject.getJSONArray("points");
				List<int[]> points = new ArrayList<int[]>();
				
				int size = pointArray.length();
				for (int j = 0; j < size; j++) {
					JSONArray currentPoint = pointArray.getJSONArray(j);
					int[] arr = new int[4];
					arr[0] = currentPoint.getInt(0);
					arr[1] = currentPoint.getInt(1);
					if (j < size - 1) {
						JSONArray nextPoint = pointArray.getJSONArray(j+1);
						arr[2] = nextPoint.getInt(0);
						arr[3] = nextPoint.getInt(1);
					} else {
						arr[2] = currentPoint.getInt(0);
						arr[3] = currentPoint.getInt(1);
					}
					points.add(arr);
				}
				
				drawData.setPoints(points);
				list.add(drawData);
			}
		} catch (JSONException e) {
			// A bad entry stops the loop. The entries parsed before it are still returned rather
			// than null.
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * JSONArray데이터 파싱
	 * @param json : 전송받은 JSONArray
	 * @param clazz
	 * @return	항목별 데이터
	 */
	public static Object[] parseJsonArrayData(String json, Class clazz) {
		JSONArray array = null;
		JSONObject jsonObj = null;
		Object[] convObj = null;
		
		try {
			// Returns null when the text is not a JSON array. If one element is not an object, the
			// array is returned with nulls in the slots that were not filled.
			array = new JSONArray(json);
			convObj = new Object[array.length()];

			for (int i = 0 ; i < array.length() ; i++ ) {
				jsonObj = array.getJSONObject(i);
				convObj[i] = mGson.fromJson(jsonObj.toString(), clazz);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convObj;
	}
	
	/**
	 * String(JSON)값을 JSONObject로 변환 
	 * @param json : String(JSON)
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject parseStringToJSON(String json) throws JSONException {
		return new JSONObject(json);
	}

	/**
	 * String으로된 컬러정보를 int값으로 변경
	 * @param json : JSONObject
	 * @param colors : color값
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject decodeColorStringToRgbInt(String json, String ... colors) throws JSONException {  
		JSONObject jsonObj = parseStringToJSON(json);
		for (String color : colors) {
			// Only keys that are present, non-null and hold a String are replaced. Integer.decode
			// accepts "0x", "#" and decimal forms, so "0x10" becomes 16. Keys that are absent or
			// already numeric are left untouched.
			if (!jsonObj.isNull(color)) {
				Object tempColor = jsonObj.get(color);
				if (tempColor.getClass() == String.class) {
					jsonObj.put(color, Integer.decode((String) tempColor).intValue());
				}
			}
		}
		return jsonObj;
	}
	
	/**
	 * 캐시 폴더 전체 삭제
	 * @param path	
	 */
	public static void removeCachedShareFile(String path) {
		
		File f = new File(path);
		
		if(!f.exists()) {
			return;
		}
		
		// Deletes depth-first, so every directory is empty by the time f.delete runs on it.
		File[] listFileCache = f.listFiles();
		
		for(File file : listFileCache ) {
			if(file.isDirectory()) {
				removeCachedShareFile(file.getAbsolutePath());
			}
			else {
				file.delete();
			}
		}
		
		f.delete();
		
		return;
	}
	
	
	/**
	 * 이미지 방향 체크
	 * @param path		파일 경로
	 * @return	회전각도
	 */
	public static int getExifOrientation(String path) {
		
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			Log.e(TAG, "getExifOrientation : can't read exif");
		}
		
        if (exif != null) {
	        // -1 marks a missing orientation tag.
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	
	        if (orientation != -1) {
	            // We only recognize a subset of orientation tag values.
	            switch (orientation) {
	
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                    return 90;
	                case ExifInterface.ORIENTATION_ROTATE_180:
	                	return 180;
	
	                case ExifInterface.ORIENTATION_ROTATE_270:
	                	return 270;
	
	                // Normal, flipped and transposed orientations all fall through and report 0,
	                // as does an unreadable file.
	                default:
	            }
	        }
        }
        
        return 0;
	}
	
	/**
	 * Returns {width, height}. The pair stays {0, 0} only if an exception is thrown.
	 */
	public static int[] getBitmapSize(String path) {
		int[] outSize = { 0, 0 };
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the image header is decoded, so no pixel memory is allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			outSize[0] = options.outWidth;
			outSize[1] = options.outHeight;
		} catch(Exception e) {
		}
		return outSize;
	}
	
	/**
	 * 비트맵을 파일로 저장
	 * 
	 * @param dstPath
	 *            저장할 파일 이름 및 경로
	 */
	public static void saveImage(String dstPath, Bitmap saveBitmap, Bitmap.CompressFormat format) {

		File file = new File(dstPath);
		FileOutputStream out = null;

		try {
			// createNewFile does nothing when the file already exists. The FileOutputStream then
			// truncates it.
			file.createNewFile();
			out = new FileOutputStream(file);

			// Quality 50. PNG ignores this value.
			saveBitmap.compress(format, 50, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Get실행
	 * 
	 * @param conn
	 * @return
	 */
	public static String sendForGet(HttpURLConnection conn) throws IOException {
		StringBuffer response = new StringBuffer();
		BufferedReader in = null;

		try {
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String temp;
			while ((temp = in.readLine()) != null) {
				// Blank lines are skipped, and the other lines are trimmed and joined with no
				// separator, so line breaks in the body are lost.
				if (!"".equals(temp)) {
					response.append(temp.trim());
				}
			}
		} catch (SocketException e) {
			Log.e("ShareModule", " sendForGet() SocketException : " + e.getMessage(), e);
			throw e;
		} catch (IOException e) {
			Log.e("ShareModule", " sendForGet() IOException : " + e.getMessage(), e);
			throw e;
		} finally {

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("ShareModule", "sendForGet : close() : " + e.getMessage(), e);
				}
			}
		}

		return response.toString();
	}
	

	/**
	 * 파일 다운로드
	 */
	public static boolean downloadNewestVersion(String version, String seq) {
	
		File savefile = new File(MvConstants.AGENDA_PATH + "mv_" + version + ".apk");
		InputStream input = null;
		OutputStream output = null;
		try{
			// The APK is saved as AGENDA_PATH + "mv_" + version + ".apk", so a second download of
			// the same version overwrites the first.
			input = new URL(MvConstants.UPDATE_ADDR+"/filedownload.do?seq=" + seq).openStream();
			
			File savedir = new File(MvConstants.AGENDA_PATH);
	    	if(!savedir.exists())
	    		savedir.mkdirs();
	    	
	    	output = new FileOutputStream(savefile);
	    	byte[] buffer = new byte[1024];
	    	int len=0;
	    	while((len=input.read(buffer))>0){
	    		output.write(buffer,0,len);
	    	}
	    	output.flush();
	    	output.close();
		} catch(IOException e){
			e.printStackTrace();
			// Once the output file has been opened, a failed transfer deletes the partial APK.
			if (output != null) {
				closeQuietly(output);
				savefile.delete();
			}
			return false;
		} finally {
			// Closing an already closed stream again is harmless, so both streams are closed on
			// every path.
			closeQuietly(input);
			closeQuietly(output);
		}
		return true;
	}
	
	/**
	 * wifi사용여부 
	 * @param context
	 * @return wifi사용중 : true, wifi미사용 : false
	 */
	public static boolean isUseWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Reports true while Wi-Fi is only connecting, as well as when it is connected.
		if(net.isConnectedOrConnecting() == true)
			return true;
		else
			return false;
	}

	/**
	 * ServiceContext 저장
	 */
	public static void setContext(Context context) {
		// The context must be an Activity if getStatusBarHeight will be called.
		mContext = context;
	}

	/**
	 * 상태바 높이 리턴
	 */
	public static int getStatusBarHeight() {
		Rect rect= new Rect();
		((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		// The top of the visible display frame is taken as the status bar height.
		return rect.top;
	}
	
	/**
	 * +++ 로그파일명에 대한 고유한 명칭을 만들어서 리턴 
	 * @return 파일명
	 */
	public static String getNativeLogFilename(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

		Calendar cal = Calendar.getInstance( ) ; 
		// The name has one-second resolution, so two calls in the same second return the same
		// path.
		return MvConstants.LOG_PATH + "[lib]91_" + dateFormat.format(cal.getTime()) + ".log";
	}

	public static void fileCopy(String src, String dst) {
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
		    inputStream = new FileInputStream(src);
		    outputStream = new FileOutputStream(dst);
		    
		    int temp = 0;

			// Copies one byte per read call with no buffer.
			while ((temp = inputStream.read()) != -1) {
				outputStream.write(temp);
			}
			
			inputStream.close();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inputStream);
			closeQuietly(outputStream);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 파일타입 리턴
	 * @param filePath 파일경로(파일명 포함)
	 * @return file type
	 */
	public static String fileTypeName(String filePath) {
		// Without a dot, lastIndexOf gives -1, so the whole path is returned in lowercase.
		// Example: "a/B.JPG" gives "jpg".
		int typeIndex = filePath.lastIndexOf(".");
		int typeLen = filePath.length();
		String type = filePath.substring(typeIndex+1, typeLen);
		return type.toLowerCase();
	}

	/**
	 * Scans upward from start for the first channel no user holds. Example: users on 3 and 4 with
	 * start 3 give 5. Reaching 65535, or starting there, returns 0.
	 */
	public static int getBlankChannelIndex(List<ConferenceUser> userList, int start) {
		int channel = start;
		while (true) {
			if(channel >= 65535) {
				channel = 0;
				break;
			}
			boolean isContinue = false;
			for(int i = 0; i < userList.size(); i++) {
				if( userList.get(i).getChannel() == channel){
					isContinue = true;
				}
			}
			if(isContinue) {
				channel++;
			} else {
				break;
			}
		}
		
		return channel;
	}
	
	public static boolean isTouchInside(VideoPosition videoPosition, float x, float y) {
		// The edges count as inside.
		return( x >= videoPosition.getLeft()
				&& x <= videoPosition.getLeft() + videoPosition.getWidth()
				&& y >= videoPosition.getTop() 
				&& y <= videoPosition.getTop() + videoPosition.getHeight()); 
	}
	
	public static android.graphics.Rect parseRect(String json) {
		MVRect mvRect = parseJsonData(json, MVRect.class);
		android.graphics.Rect rect;		
		// Gson yields null for empty input, which maps to an empty rectangle.
		if(mvRect == null){
			rect = new android.graphics.Rect(0,0,0,0);
		} else {
			// Converts left/top/width/height into the left/top/right/bottom form that Rect
			// expects.
			rect = new android.graphics.Rect(
					mvRect.getLeft(),
					mvRect.getTop(),
					mvRect.getLeft() + mvRect.getWidth(),
					mvRect.getTop() + mvRect.getHeight()
				);
		}
		return rect;
	}
	
	/**
	 * inSampleSize 출력
	 * 
	 * @param size
	 * @return
	 */
	public static int calcInSampleSize(int size) {
		int value = 1;
		// Rounds down to a power of two, capped at 16. Example: 11 gives 8. Zero and negative
		// values give 1.
		if(size >= 16) {
			value = 16;
		} else if (size >= 8) {
			value = 8;
		} else if (size >= 4) {
			value = 4;
		} else if (size >= 2) {
			value = 2;
		} else {
			value = 1;
		}
		
		return value;
	}
	
	/**
	 * rgb color value to byte[]
	 * 
	 * @param color
	 * @return
	 */
	public static byte[] rgbToByteArray(int color) {
		byte[] rgbValue = new byte[3];
		
		// Alpha is dropped, and the bytes are ordered R, G, B.
		rgbValue[0] = (byte)((color >> 16) & 0xFF);
		rgbValue[1] = (byte)((color >> 8) & 0xFF);
		rgbValue[2] = (byte)((color >> 0) & 0xFF);
		
		return rgbValue;
	}
}
