/*
 * Static helpers shared across the app for storage layout, file I/O, HTTP downloads, unit
 * conversion, status-bar styling and small text formatting. The main shared state is the static
 * path fields in Constant and values kept in the "enspeakdictpref" preferences through PrefUtil.
 * initDirAndPath picks Constant.WORDS_DIR_PATH and then calls setAllPath, which derives every
 * other storage path from it. The user-info, destroy-list and download-count file helpers read
 * those derived paths. Until that setup has run they return early, or return null, an empty list
 * or 0.
 */
package com.dormerel.highteach.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Toast;

import com.renvonor.englishsenior.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class CommonUtil {
	/**
	 * Returns true only when all of these hold: a username is stored, it is none of three fixed
	 * account names, the stored points are above zero, and the create-into count is above one. For
	 * example, 5 points with a count of 1 gives false.
	 */
	public static boolean isShowKetangbang(Context context) {
		String username = PrefUtil.getUsername(context);
		if (username != null && !username.equals("10000000001") && !username.equals("10000000002") && !username.equals("test01")) {
			if (PrefUtil.getPoints(context) <= 0) {
				return false;
			}
			if (PrefUtil.get_CREATE_INTO_TIMES(context) <= 1) {
				return false;
			}
			
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A path counts as the old storage layout when it contains either marker substring. setAllPath
	 * uses the same test to decide where the database and state files live.
	 */
	public static boolean isOldStorageMody(String path) {
		if (path == null) {
			return false;
		}
		
		if (path.contains("wordshighteach_new") || path.contains("wordshighteach")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Converts with the real display metrics and truncates toward zero. If reading the metrics
	 * throws, it assumes a density of 2, so 40 dp becomes 80 px.
	 */
	public static int dipToPx(Context context, int value) {
		try {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
		} catch (Exception e) {
			return value * 2;
		}
	}
	
	/**
	 * Divides by the density and truncates. With density 3, 100 px becomes 33 dp. The fallback
	 * assumes a density of 2.
	 */
	public static int pxToDip(Context context, int value) {
		try {
			return (int) (value / context.getResources().getDisplayMetrics().density);
		} catch (Exception e) {
			return value / 2;
		}
	}
	
	/**
	 * Turns any non-empty path into its 32-character MD5 hex string, so the result is safe to use
	 * as a file name. A null or empty path maps to the fixed name "record".
	 */
	public static String formatRecordPath(String path) {
		if (path == null || path.length() == 0) {
				return "record";
		} else {
			return getMD5Pwd(path);
		}
	}
	
	public static boolean night(Context context) {
		return PrefUtil.get_IS_NIGHT(context);
	}
	
	/**
	 * Returns null before KitKat, or when the app-specific external directory under the "mounted"
	 * subfolder is unavailable or does not exist. Callers such as initDirAndPath can therefore
	 * store a null root.
	 */
	public static String getPackageStorePath(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			File root = context.getExternalFilesDir("mounted");
			if (root != null && root.exists()) {
				return root.getAbsolutePath();
			} else {
				return null;
			}
		}
		
		return null;
	}
	
	public static void showToast(Context context, String tip) {
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The anonymous BuilderDialog only overrides the positive action, which cancels the dialog.
	 */
	public static void showTipDialog(Context context, String title, String message) {
		new BuilderDialog(context) {

			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}
		}.showTipDialog(title, message);
	}
	
	/**
	 * The slide-in transition is applied right after startActivity so that it affects this
	 * transition. The current activity is finished after the new one starts only when isFinish is
	 * true.
	 */
	public static void gotoActivity(Activity from, Bundle bd, Class<?> to, boolean isFinish) {
		Intent intent = new Intent();
		intent.setClass(from, to);
		if (bd != null) {
			intent.putExtras(bd);
		}
		
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		if (isFinish) {
			from.finish();
		}
	}
	
	public static void gotoActivity(Activity from, Bundle bd, Class<?> to) {
		CommonUtil.gotoActivity(from, bd, to, false);
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. With density 3.0, a value of
	 * 10.2 dp gives 30.6 + 0.5 = 31.1, which becomes 31.
	 */
	public static int dip2px(Context context, float dpValue) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (dpValue * scale + 0.5f);
	 }
	 
	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
	 
	/**
	 * Returns the device model URL-encoded as UTF-8, so spaces become '+'. If encoding throws, the
	 * raw model string is returned.
	 */
	public static String getOSModel() {
				String model = Build.MODEL;

				try {
							model = URLEncoder.encode(model, "utf-8");
				} catch (Exception e) {
							e.printStackTrace();
				}

				return model;
	 }
	 
	/**
	 * Below API 23 this always returns an empty string. Otherwise it matches the stored word-play
	 * speed by exact float equality against the five steps from 0.6 to 1.4. Any other stored value
	 * yields an empty string.
	 */
	public static String getSpeedStr_word(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return "";
		}
		
		float speed = PrefUtil.get_PLAY_SPEED_WORD(context);
		if (speed == 0.6f) {
			return "慢×2";
		} else if (speed == 0.8f) {
			return "慢速";
		} else if (speed == 1.0f) {
			return "原速";
		} else if (speed == 1.2f) {
			return "快速";
		} else if (speed == 1.4f) {
			return "快×2";
		}
		
		return "";
	}
	
	/**
	 * Uses integer division, so the percentage is truncated. For example, 1 of 3 gives 100 / 3 =
	 * 33, which becomes "33%".
	 */
	public static String getBaifen(int yi, int er) {
		int num = (yi * 100) / er;
		return num + "%";
	}
	
	/**
	 * Follows the same mapping as getSpeedStr_word, but reads the listening speed preference
	 * instead.
	 */
	public static String getSpeedStr_listen(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return "";
		}
		
		float speed = PrefUtil.get_PLAY_SPEED_LISTEN(context);
		if (speed == 0.6f) {
			return "慢×2";
		} else if (speed == 0.8f) {
			return "慢速";
		} else if (speed == 1.0f) {
			return "原速";
		} else if (speed == 1.2f) {
			return "快速";
		} else if (speed == 1.4f) {
			return "快×2";
		}
		
		return "";
	}

	/**
	 * A stored root that lacks the "wordshighteach_new" marker is treated as already writable
	 * without asking. Before API 23 the storage permission is granted at install time, so the
	 * result is true. Otherwise the runtime grant of WRITE_EXTERNAL_STORAGE decides.
	 */
	public static boolean isHavePermissonSd(Context context) {
		SharedPreferences pref = context.getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE);
		String path = PrefUtil.get_ROOT_PATH(pref, context);
		if (path != null && !path.contains("wordshighteach_new")) {
			return true;
		}
	
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		
		return isHavePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
	
	public static boolean isPkgInstalled(Context context, String pkg) {
		return false;
	}
	
	public static void initDirAndPath(Context context) {
		initDirAndPath(context, false);
	}
	
	/**
	 * Chooses Constant.WORDS_DIR_PATH and then derives every other path through setAllPath, so it
	 * must run before any helper that reads Constant paths.
	 */
	public static void initDirAndPath(Context context, boolean isFromPackegeStore) {
		SharedPreferences pref = context.getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE);
		
		// In package-store mode, a missing root or a root with the new-layout marker is moved to
		// the app-specific directory, which may be null. Any other saved root is kept. The choice
		// is saved in both cases.
		if (isFromPackegeStore) {
			String uriOld = PrefUtil.get_ROOT_PATH(pref, context);
			if (uriOld == null || uriOld.contains("wordshighteach_new")) {
				Constant.WORDS_DIR_PATH = CommonUtil.getPackageStorePath(context);
			} else {
				Constant.WORDS_DIR_PATH = uriOld;
			}
			
			PrefUtil.save_ROOT_PATH(pref, context, Constant.WORDS_DIR_PATH);
		} else {
			// In the other mode the legacy saved root wins, then the current saved root. Only when
			// both are null does it fall back to ROOT_PATH02, and only that fallback is written
			// back to the preferences.
			String uriOld = PrefUtil.get_ROOT_PATH_OLD(pref, context);
			if (uriOld == null) {
				uriOld = PrefUtil.get_ROOT_PATH(pref, context);
			}
			
			if (uriOld == null) {
				Constant.WORDS_DIR_PATH = Constant.ROOT_PATH02;
				PrefUtil.save_ROOT_PATH(pref, context, Constant.WORDS_DIR_PATH);
			} else {
				Constant.WORDS_DIR_PATH = uriOld;
			}
		}
		
		CommonUtil.setAllPath(context);
	}
	
	/**
	 * getUniqueStr runs before the null check. It can create and commit a "udid" value even when
	 * no root is set and nothing else is assigned.
	 */
	public static void setAllPath(Context context) {
		try {
			SharedPreferences pref = context.getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE);
			String uniqueStr = getUniqueStr(pref, context);
			if (Constant.WORDS_DIR_PATH == null) {
				return;
			}
			
			File rootFile = new File(Constant.WORDS_DIR_PATH);
			// Creates the root and its "record" subfolder up front so that later writes into them
			// do not fail for lack of a directory.
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}

			File rootFile2 = new File(Constant.WORDS_DIR_PATH + "/record/");
			if (!rootFile2.exists()) {
				rootFile2.mkdirs();
			}
			
			// In the old layout the database folder and the three small state files sit at the
			// external storage root. In the new layout they sit inside WORDS_DIR_PATH.
			if (Constant.WORDS_DIR_PATH.contains("wordshighteach_new") || Constant.WORDS_DIR_PATH.contains("wordshighteach")) {
				Constant.DB_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.sys_li_wordsenior_new";
				// The first database folder name is preferred. If it does not exist, the second
				// name is used without checking whether it exists.
				File file = new File(Constant.DB_DIR_PATH);
				if (!file.exists()) {
					Constant.DB_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.sys_renvonor_ensenior";
				}
				
				Constant.STORAGE_PATH_DOWNLOADCOUNT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.qqhigh02/temp.txt";
				Constant.STORAGE_PATH_DESTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/des/temp.txt";
				Constant.STORAGE_PATH_USERINFO = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qqloyuefu/temp.txt";
			} else {
				Constant.DB_DIR_PATH = Constant.WORDS_DIR_PATH + "/.sys_li_wordsenior_new";
				File file = new File(Constant.DB_DIR_PATH);
				if (!file.exists()) {
					Constant.DB_DIR_PATH = Constant.WORDS_DIR_PATH + "/.sys_renvonor_ensenior";
				}
				
				Constant.STORAGE_PATH_DOWNLOADCOUNT = Constant.WORDS_DIR_PATH + "/.qqhigh02/temp.txt";
				Constant.STORAGE_PATH_DESTORY = Constant.WORDS_DIR_PATH + "/des/temp.txt";
				Constant.STORAGE_PATH_USERINFO = Constant.WORDS_DIR_PATH + "/qqloyuefu/temp.txt";
			}
			
			// Most prefixes end with the unique string, so with a udid of "ab12" the first one
			// becomes WORDS_DIR_PATH + "/examwordnewab12_". The exam and recite prefixes carry no
			// unique string.
			Constant.STORE_PATH_QIANZUI_EXAMWORD = Constant.WORDS_DIR_PATH + "/examwordnew" + uniqueStr;
			Constant.STORE_PATH_QIANZUI_EXAMWORD_DUANYU = Constant.WORDS_DIR_PATH + "/duanyu" + uniqueStr;
			Constant.STORE_PATH_QIANZUI_EXAMWORD_CHINESE = Constant.WORDS_DIR_PATH + "/examwordch" + uniqueStr;
			Constant.STORE_PATH_QIANZUI_LISTEN = Constant.WORDS_DIR_PATH + "/exam";
			Constant.STORE_PATH_QIANZUI_RECITE = Constant.WORDS_DIR_PATH + "/recite";
			Constant.STORE_PATH_QIANZUI_LISTEN_BOOK = Constant.WORDS_DIR_PATH + "/listen_book" + uniqueStr;
			Constant.STORE_PATH_QIANZUI_LISTEN_BOOK_NEW = Constant.WORDS_DIR_PATH + "/listen_booknew" + uniqueStr;
			Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_MONI = Constant.WORDS_DIR_PATH + "/listen_moni" + uniqueStr;
			Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_ZHENTI = Constant.WORDS_DIR_PATH + "/listen_zhenti" + uniqueStr;
			Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_MONI_NEW = Constant.WORDS_DIR_PATH + "/listen_moninew" + uniqueStr;
			Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN_CH = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_word_exam_zimu_en_ch";
			Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_word_exam_zimu_en";
			Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN_CH = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_word_exam_other_en_ch";
			Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_word_exam_other_en";
			Constant.STORAGE_PATH_ROOT_PREFIX_ZHUANTI_XIEZUO = Constant.WORDS_DIR_PATH + "/zuowen" + uniqueStr;
			Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO_CHU = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_grammer_chu";
			Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_CHONGCI_VIDEO = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_examchongci";
			Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO_LISTEN = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_examvideolisten";
			Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_BOOK = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_videobook";
		} catch (Exception e) {
			
		}
	}

	/**
	 * Unlike isHavePermissonSd, this ignores the stored root and checks only the API level and the
	 * runtime grant.
	 */
	public static boolean isHavePermissonSd_single(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		
		if (isHavePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return true;
		}
		
		return false;
	}

	public static boolean isHavePermission(Context context, String permission) {
		return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	} 

	/**
	 * Only the "wordshighteach_new" marker is checked here. A root containing just
	 * "wordshighteach" therefore counts as package store here, while isOldStorageMody counts it as
	 * old.
	 */
	public static boolean isPackageStore() {
		if (Constant.WORDS_DIR_PATH == null) {
			return false;
		}
		
		if (!Constant.WORDS_DIR_PATH.contains("wordshighteach_new")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns true only when the installed app carries the debuggable flag. Any failure reading
	 * the application info yields false.
	 */
	public static boolean isAble(Context context) {
		try {
			if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			    return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	
	/**
	 * The percentage is truncated, and exactly 100 is shown as 99. For example, 50 of 200 gives
	 * "25%", and 200 of 200 gives "99%".
	 */
	public static String getPercentStr(long completed, long max) {
		int baifen = (int)(((float)completed / (float)max) * 100);
		if (baifen == 100) {
			baifen = 99;
		}
		
		return baifen + "%";
	}
	
	/**
	 * Strips a leading option label from the text. With optionName "A", the text "A. apple"
	 * becomes " apple", "A、dog" becomes "dog", and "Aapple" becomes "apple". A label found at
	 * position 2 or later leaves the text unchanged.
	 */
	public static String getOption(String word, String optionName) {
		int index = word.indexOf(optionName + ".");
		if (index == -1) {
			index = word.indexOf(optionName + "．");
		}
		if (index == -1) {
			index = word.indexOf(optionName + "、");
		}
		
		// The two-character cut applies only when a label with punctuation starts at index 0 or 1.
		// Otherwise, a bare label at index 0 or 1 drops a single character.
		if (index == -1 || index >= 2) {
			index = word.indexOf(optionName);
			if (index == -1 || index >= 2) {
				
			} else {
				word = word.substring(index + 1);
			}
		} else {
			word = word.substring(index + 2);
		}
		
		return word;
	}
	
	// need thread
	public static boolean downloadFile(String url, String path, boolean isDeleteFirst, Handler handler, long alreadyDownloadSize) {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			Log.v("info", "url:" + url);
			Log.v("info", "storePath" + path);
			File file = new File(path);
			if (file.exists()) {
				if (!isDeleteFirst) {
					return downResumeFile(url, path, handler, alreadyDownloadSize);
				} else {
					file.delete();
				}
			}

			URL u = new URL(url); 
			URLConnection urlConn = u.openConnection();
			urlConn.setConnectTimeout(20 * 1000);
			urlConn.setReadTimeout(40 * 1000);
			InputStream is = urlConn.getInputStream();
			bis = new BufferedInputStream(is);
			bos = new BufferedOutputStream(new FileOutputStream(file, false));
			byte[] buffer = new byte[100 * 1024];
			int len = 0;
			// Progress is reported as a cumulative Long in Message.obj with what = 2, offset by
			// alreadyDownloadSize. The handler must therefore be non-null, or the first chunk
			// throws and the call returns false.
			long totalSize = alreadyDownloadSize;
			while((len = bis.read(buffer, 0, 100 * 1024)) != -1) {
				bos.write(buffer, 0, len);
				totalSize += len;
				
				Message msg = new Message();
   		    	msg.obj = totalSize;
   		    	msg.what = 2;
   		    	handler.sendMessage(msg);
			}
			
			bos.flush();
			// Any result under 10000 bytes is deleted and treated as a failed download.
			if (file.length() < 10000) {
				file.delete();
				return false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The two streams are closed in separate try blocks so that a failure closing the
			// input still lets the output close.
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
			}
			
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
			}
		}
		
		return true;
	}
	
	/**
	 * Appends to an existing partial file. It seeks to the current length and asks the server for
	 * the remaining bytes with a Range header starting at that offset.
	 */
	private static boolean downResumeFile(String url, String path, Handler handler, long alreadyDownloadSize) {
        Log.v("info", "download_resume_url:" + url);
		Log.v("info", "download_resume_storePath" + path);
		HttpURLConnection con = null;
		RandomAccessFile oSavedFile = null;
		try {
			File file = new File(path);  
            if (!file.exists()) {  
               file.createNewFile();  
            }

            oSavedFile = new RandomAccessFile(new File(path), "rw");
            long downLength = oSavedFile.length();
            oSavedFile.seek(downLength);
            
            URL u = new URL(url); 
            con = (HttpURLConnection) u.openConnection();

            con.setConnectTimeout(20 * 1000);
            con.setReadTimeout(40 * 1000);
           
			con.setRequestProperty("User-Agent", "NetFox");
            con.setRequestProperty("RANGE", "bytes=" + downLength + "-");
            
            byte[] b = new byte[100 * 1024];  
            InputStream is = con.getInputStream(); 

            // A reported content length of 0 writes nothing but still returns true. No
            // minimum-size check is applied on this path.
            if (con.getContentLength() == 0) {
                
            } else {
            	// Progress totals start from alreadyDownloadSize plus the bytes already on disk,
            	// then use the same what = 2 message format as downloadFile.
            	long totalSize = alreadyDownloadSize + downLength;
            	int nRead;  
                while ((nRead = is.read(b)) != -1) {
                	oSavedFile.write(b, 0, nRead);
            		totalSize += nRead;
            		
            		Message msg = new Message();
       		    	msg.obj = totalSize;
       		    	msg.what = 2;
       		    	handler.sendMessage(msg);
                }
				
                is.close();
                oSavedFile.close(); 
            }
            
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
            if (con != null) {  
                con.disconnect();  
            }
            try {
				if (oSavedFile != null) {
					oSavedFile.close();
				}
			} catch (IOException e) {
			}
        }
		
		return true;
	}
	
	/**
	 * Cycles the main server base URL through three fixed values in a fixed order. Any
	 * unrecognised value restarts the cycle at the first. The new choice is persisted.
	 */
	public static void changeUriIp(Context context) {
		if (Constant.URL_IP.equals("http://203.0.113.1:8080")) {
			Constant.URL_IP = "http://203.0.113.4:8080";
		} else if (Constant.URL_IP.equals("http://203.0.113.4:8080")) {
			Constant.URL_IP = "http://203.0.113.2:8080";
		} else {
			Constant.URL_IP = "http://203.0.113.1:8080";
		}
		
		PrefUtil.save_URL_IP_USE(context, Constant.URL_IP);
	}
	
	/**
	 * Uses the same three-step rotation for the secondary server URL, but holds the result only in
	 * memory.
	 */
	public static void changeOtherUriIp(Context context) {
		if (Constant.URL_IP_OTHER.equals("http://203.0.113.1:8080")) {
			Constant.URL_IP_OTHER = "http://203.0.113.4:8080";
		} else if (Constant.URL_IP_OTHER.equals("http://203.0.113.4:8080")) {
			Constant.URL_IP_OTHER = "http://203.0.113.2:8080";
		} else {
			Constant.URL_IP_OTHER = "http://203.0.113.1:8080";
		}
	}

	/**
	 * Replaces each full-width space with two ASCII spaces, trims, then drops leading characters
	 * up to the first letter, digit, character at or above 126, or opening bracket. For example,
	 * "..abc" becomes "abc". If none of those is found, the trimmed string is returned as is.
	 */
	public static String removeSpace(String blankString) {
		blankString = blankString.replace("　", "  ");
		blankString = blankString.trim();
		int index = 0;
		for (int i = 0; i < blankString.length(); i++) {
			char c = blankString.charAt(i);
			if (isEnglish(c) || isNumber(c) || isHanzi(c) || isFu(c)) {
				index = i;
				break;
			}
		}
		
		blankString = blankString.substring(index);
		return blankString;
	}
	
	public static boolean isFu(char c) {
		if (c == '[' ||  c == '【' || c == '（' || c == '(') {
			return true;
		}
		
		return false;
	}
	
	public static boolean isEnglish(char c) {
		if (c >= 'a' && c <= 'z') {
			return true;
		} else if (c >= 'A' && c <= 'Z') {
			return true;
		}
		
		return false;
	}
	
	/**
	 * The test is a plain threshold at code 126, so every non-ASCII character passes, as does '~'.
	 */
	public static boolean isHanzi(char c) {
		if (c >= 126) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isNumber(char c) {
		if (c >= '0' && c <= '9') {
			return true;
		}
		
		return false;
	}
	
	public static boolean isWifi(Context context) {
		return true;
	}
	
	public static void fullScreen(final Activity activity) {
		fullScreen(activity, -2);
	}
	
	/**
	 * The value -2 means no colour was given. Everything is skipped below API 23, and night mode
	 * uses the dark colour regardless of the argument. Exceptions are swallowed, so styling
	 * failures never reach the caller.
	 */
	public static void fullScreen(final Activity activity, int color) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Window window = activity.getWindow();
		        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);   
		        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);   
				if (PrefUtil.get_IS_NIGHT(activity)) {
			        window.setStatusBarColor(activity.getResources().getColor(R.color.dark_topbg_color));   
			        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
				} else {
					if (color != -2) {
				        window.setStatusBarColor(color);
				        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
					} else {
						window.setStatusBarColor(activity.getResources().getColor(R.color.bottom_bar_text_color_select));   
						window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Replaces the three server hosts with short labels, removes one fixed word, then keeps the
	 * text from the first colon onward, colon included. For example, "java.net.X: timeout" becomes
	 * ": timeout".
	 */
	public static String getExceptionShowStr(String e) {
        if (e == null) {
        	return "";
        }
        
        try {
	        e = e.replace("203.0.113.1", "ip1");
			e = e.replace("203.0.113.2", "ip2");
			e = e.replace("203.0.113.4", "ip4");
			e = e.replace("englishhighteach", "");
			
			int index = e.indexOf(":");
			
			if (index != -1) {
				e = e.substring(index);
			}
			
			return e;
        } catch (Exception e1) {
        	e1.printStackTrace();
			return "";
		}
	}
	
	/**
	 * A linear search by equals. destoryId must be non-null whenever the list is non-empty.
	 */
	public static boolean isUserDesotry(ArrayList<String> desList, String destoryId) {
		if (desList == null) {
			return false;
		}
		
		for (int i = 0; i < desList.size(); i++) {
			if (destoryId.equals(desList.get(i))) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Creates only the parent directories, never the file itself. The name must contain '/',
	 * because a result of -1 from lastIndexOf makes substring throw.
	 */
	public static void createFile(String filename) {
		File file = new File(filename);
		if (file.exists()) {
			return;
		}
		
		int i = filename.lastIndexOf("/");
		String str = filename.substring(0, i);
		file = new File(str);
		
		if (!file.exists()) {
			boolean isSuc = file.mkdirs();
			Log.e("info", isSuc + "");
		}
	}

	/**
	 * Shifts every char code down by one, the inverse of addSecret. For example, "bcd" becomes
	 * "abc".
	 */
	public static String removeSecret(String of) {
		StringBuffer sb = new StringBuffer();
		char[] chs = of.toCharArray();
		for (int i = 0; i < chs.length; i++) {
			sb.append((char) (chs[i] - 1));
		}
		
		return sb.toString();
	}
	
	/**
	 * Shifts every char code up by one. For example, "abc" becomes "bcd".
	 */
	public static String addSecret(String of) {
		StringBuffer sb = new StringBuffer();
		char[] chs = of.toCharArray();
		for (int i = 0; i < chs.length; i++) {
			sb.append((char) (chs[i] + 1));
		}
		
		return sb.toString();
	}
	
	/**
	 * URL-decodes first and then shifts down, so it undoes addSecret followed by URL encoding. If
	 * decoding is unsupported, the raw string is shifted instead.
	 */
	public static String removeAndDecode(String of) {
		try {
			of = URLDecoder.decode(of, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return CommonUtil.removeSecret(of);
	}

	/**
	 * Returns -1 when the package info cannot be read.
	 */
	public static int getVersionCode(Context context) {
			int verCode = -1;
			try {
						verCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
									0).versionCode;
			} catch (Exception e) {
						e.printStackTrace();
			}

			return verCode;
	}
	
	/**
	 * Produces the 32-character lowercase hex MD5 of the platform-default bytes. Negative bytes
	 * are lifted into the range 0 to 255 and values below 16 get a leading zero, so byte -1
	 * becomes "ff" and byte 5 becomes "05".
	 */
	public static String getMD5Pwd(String str) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}

		md5.update(str.getBytes());
		byte[] array = md5.digest();
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < array.length; i++) {
			int tmp = array[i];
			if (tmp < 0) {
				tmp += 256;
			}
			if (tmp < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(tmp));
		}

		return sb.toString(); 
	}
	
	/**
	 * Looks up the id in order: the "udid" key in the given preferences, then PrefUtil's stored
	 * value, then a new id derived from the device model. The derived id is committed, so later
	 * calls return it.
	 */
	public static String getUUID(SharedPreferences pref, Context context) {
		String uuid = pref.getString("udid", null);
		if (uuid == null) {
			uuid = PrefUtil.getUUID(context);
		}
		
		if (uuid != null) {
			return uuid;
		}
		
		return createModelUdid(pref, context);
	}
	
	/**
	 * Unlike getUniqueStr, this never creates an id. It returns null when none is stored, and
	 * otherwise the id followed by "_".
	 */
	public static String getOnlyUniqueStr(Context context) {
		String id = PrefUtil.get_UNIQUE_STR(context);
		if (id != null) {
			return id +"_";
		}
		return null;
	}
	
	public static String getUniqueStr(SharedPreferences pref, Context context) {
		return getUUID(pref, context) + "_";
	}

	/**
	 * The id is the first four hex characters of the MD5 of the URL-encoded model, with a fixed
	 * default if hashing fails. commit writes synchronously, so the value is on disk before it is
	 * returned.
	 */
	private static String createModelUdid(SharedPreferences pref, Context context) {
		String udid = "0123";
		String machine = CommonUtil.getOSModel();
		String machineMd5 = null;
		try {
			machineMd5 = CommonUtil.getMD5Pwd(machine);
			if (machineMd5 != null && machineMd5.length() > 4) {
				udid = machineMd5.substring(0, 4);
			}
		} catch (Exception e) {
			
		}

		pref.edit().putString("udid", udid).commit();
		
		return udid;
	}
	
	/**
	 * On first use it stores the current time in milliseconds as a string, so every later call
	 * returns that same value.
	 */
	public static String getLocalMacInfo(Context context) {
		String str = PrefUtil.get_MAC_INFO(context);
		if (TextUtils.isEmpty(str)) {
			str = System.currentTimeMillis() + "";
			PrefUtil.save_MAC_INFO(context, str);
		}
		
		return str;
	}

	/**
	 * Overwrites the file with two lines, the sn and then the password. loadUserInfoFromFile reads
	 * them back in that order.
	 */
	public static void saveUserInfoToFile(String sn, String password) {
		try {
			if (Constant.STORAGE_PATH_USERINFO == null) {
				return;
			}
			
			String filePath = Constant.STORAGE_PATH_USERINFO;
			CommonUtil.createFile(filePath);
			FileOutputStream fos = new FileOutputStream(filePath);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write(sn + "\n" + password);

			bw.flush();
			bw.close();
		} catch (Exception e) {
  			e.printStackTrace();
		}
	}
	
	/**
	 * The second entry is null when the file holds only one line. A missing file makes the call
	 * return null.
	 */
	public static String[] loadUserInfoFromFile() {
		try {
			if (Constant.STORAGE_PATH_USERINFO == null) {
				return null;
			}
			
			String filePath = Constant.STORAGE_PATH_USERINFO;
			File file = new File(filePath);
			
	    	FileInputStream fis = new FileInputStream(file);
	    	InputStreamReader isr = new InputStreamReader(fis, "utf-8");
	    	BufferedReader br = new BufferedReader(isr);
	    	String[] userInfo = new String[2];
	    	userInfo[0] = br.readLine();
	    	userInfo[1] = br.readLine();
	    	br.close();
	    	isr.close();
	    	return userInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Opens the file in append mode, so each call adds one line and earlier entries are kept.
	 */
	public static void saveDestoryToFile(String data) {
		try {
			if (Constant.STORAGE_PATH_DESTORY == null) {
				return;
			}
			
			String filePath = Constant.STORAGE_PATH_DESTORY;
			CommonUtil.createFile(filePath);
			FileOutputStream fos = new FileOutputStream(filePath, true);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write(data + "\n");

			bw.flush();
			bw.close();
		} catch (Exception e) {
  			e.printStackTrace();
		}
	}
	
	/**
	 * Lines of 4 characters or fewer are skipped. A missing file gives an empty list, never null.
	 */
	public static ArrayList<String> loadDestoryFromFile() {
		ArrayList<String> list = new ArrayList<String>();
		try {
			if (Constant.STORAGE_PATH_DESTORY == null) {
				return list;
			}
			
			String filePath = Constant.STORAGE_PATH_DESTORY;
			File file = new File(filePath);
			
	    	FileInputStream fis = new FileInputStream(file);
	    	InputStreamReader isr = new InputStreamReader(fis, "utf-8");
	    	BufferedReader br = new BufferedReader(isr);
	    	String str = null;
	    	while ((str = br.readLine()) != null) {
	    		if (str.length() > 4) {
	    			list.add(str);
	    		}
	    	}
	    	br.close();
	    	isr.close();
	    	return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * oldPath must be a directory, because listFiles returns null for a plain file. Copying
	 * recurses into subfolders and stops at the first failed entry, which leaves a partial copy.
	 */
	public static boolean copyFileFolder(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
        	return false;
        }
        
        File[] files = oldFile.listFiles();
        File newFile = new File(newPath);
        if(!newFile.exists()){
        	newFile.mkdirs();
        }
        
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {//如果是子文件夹
            	boolean isSuc = copyFileFolder(files[i].getPath() + File.separator, newPath + File.separator + files[i].getName() + File.separator);
            	if (!isSuc) {
            		return false;
            	}
            }
            else {
            	boolean isSuc = copyFile(files[i].getPath(), newPath + File.separator + files[i].getName());
            	if (!isSuc) {
            		return false;
            	}
            }
        }
        
        return true;
        
    }
	
	/**
	 * Creates the parent folders first, then overwrites the target in 1 KB chunks.
	 * try-with-resources closes both streams on success and on failure.
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		CommonUtil.createFile(newPath);
		try (InputStream in = new FileInputStream(oldPath); OutputStream out = new FileOutputStream(newPath)) {
			byte[] buf = new byte[1024];
			int len = 0;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Opens a chat deep link through an external app. If no app handles it, a toast is shown
	 * instead of letting the exception escape.
	 */
	public static void startQQ(Activity context) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
		} catch (Exception e) {
			Toast.makeText(context, "QQ启动失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * needSize is in megabytes, matching the truncated megabyte value from getSdStorge.
	 */
	public static boolean checkSdStorge(int needSize) {
		long size = getSdStorge();
		if (size >= needSize) {
			return true;
		}

		return false;
	}
	
	/**
	 * Free space equals available blocks times block size, truncated to whole megabytes. For
	 * example, 2560 blocks of 4096 bytes give 10485760 bytes, which is 10 MB.
	 */
	public static long getSdStorge() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		return availableBlocks * blockSize / 1024 / 1024;
	}

	/**
	 * Uses the same calculation as getSdStorge, but counts all blocks instead of the available
	 * ones.
	 */
	public static long getSdStorge_full() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();

		return blockCount * blockSize / 1024 / 1024;
	}

	/**
	 * Formats the free megabytes of the given path as a display label. It returns an empty string
	 * when the path cannot be read.
	 */
	public static String getSdStorge(String path) {
		try {
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return "[ 剩余" + availableBlocks * blockSize / 1024 / 1024 + " M ]";
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * Deletes children before their parent, because a directory must be empty to be deleted. A
	 * path that does not exist is silently ignored.
	 */
	public static void delete(String fileName) {
		File file = new File(fileName);
		if (file.isFile()) {
			file.delete();
			return;
		}
		
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i].getAbsolutePath());
			}
			file.delete();
		}
	}
	
	/**
	 * Overwrites the file with the count as plain text.
	 */
	public static void inputDownloadCountToFile(int count) {
		try {
			if (Constant.STORAGE_PATH_DOWNLOADCOUNT == null) {
				return;
			}
			
			String filePath = Constant.STORAGE_PATH_DOWNLOADCOUNT;
			CommonUtil.createFile(filePath);
			FileOutputStream fos = new FileOutputStream(filePath);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write(count + "");

			bw.flush();
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing file is first seeded with 0. An empty or unparsable file, or any read error, also
	 * yields 0.
	 */
	public static int loadDonwloadCountFromFile() {
		try {
			if (Constant.STORAGE_PATH_DOWNLOADCOUNT == null) {
				return 0;
			}
			
			String filePath = Constant.STORAGE_PATH_DOWNLOADCOUNT;
			File file = new File(filePath);
			if (!file.exists()) {
				CommonUtil.createFile(filePath);
				CommonUtil.inputDownloadCountToFile(0);
			}
			
	    	FileInputStream fis = new FileInputStream(file);
	    	InputStreamReader isr = new InputStreamReader(fis, "utf-8");
	    	BufferedReader br = new BufferedReader(isr);
	    	int count = Integer.valueOf(br.readLine().trim());
	    	br.close();
	    	isr.close();
	    	return count;
		} catch (Exception e) {
				e.printStackTrace();
		}
		
		return 0;
	}
	
	public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	
	/**
	 * Rounds to the nearest dp. With density 3, 31 px gives 10.33 + 0.5 = 10.83, which becomes 10.
	 */
	public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
	
	/**
	 * Formats time as zero-padded minutes and seconds without wrapping into hours. For example,
	 * 125000 ms gives "02:05", and 3600000 ms gives "60:00".
	 */
	public static String msecToTime(long msec) {
			long min = msec / (60 * 1000);
			long sec = (msec - min * 60 * 1000) / (1000);
			String tmp = "";
			if (min < 10) {
				tmp = "0" + min;
			} else {
				tmp = "" + min;
			}
		
			tmp += ":";
			if (sec < 10) {
				tmp += ("0" + sec);
			} else {
				tmp += ("" + sec);
			}
		
			return tmp;
	}
	
	/**
	 * Maps a book id to its statistics key. Ids 2000 and 2300 share a key, and unknown ids give an
	 * empty string.
	 */
	public static String getTongjiStr(int bookId) {
		 if (bookId == 2000 || bookId == 2300) {
			return "y_en_h_book_rjbn";
		 } else if (bookId == 0) {
			 return "y_en_h_book_rjbo";
		 } else if (bookId == 3500) {
			 return "y_en_h_book_njb";
		 } else if (bookId == 3000) {
			 return "y_en_h_book_bsd";
		 } else if (bookId == 2500) {
			 return "y_en_h_book_wys";
		 } else {
			 return "";
		 }
	}
	
	public static boolean isHuaweiTryUse(int n, int times, int time) {
		return false;
	}

	// 验证问题的显示文字，例如 "7+5" 显示为 "7+5 = ?"
	public static String getVerifyValue(String verifyCode) {
		return verifyCode + " = ?";
	}
	
	// 列表底部留白，最后几行不被"下载整册"按钮挡住
	public static View getFooterSpaceView(Context context) {
		View view = new View(context);
		// The height is 80 dp converted with dipToPx. AbsListView.LayoutParams is used because a
		// list's child views carry that type.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dipToPx(context, 80)));
		return view;
	}
	
	
}
