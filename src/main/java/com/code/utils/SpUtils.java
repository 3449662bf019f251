/*
 * Wraps the app's default SharedPreferences in a singleton that reads and writes single typed
 * values, flips booleans, and copies the whole preference map to or from one serialized file under
 * the external storage root. Every accessor fetches the default preferences afresh from the static
 * context set by getInstance, so getInstance must run before any other call. Writes use commit, so
 * they finish before the method returns. Backup writes the map from getAll as one Java object;
 * restore reads it back through a stream that accepts only a fixed list of classes and replays
 * each entry into an editor by its runtime type.
 */
package com.code.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.InvalidClassException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SpUtils {
	/**
	 * Name of the backup file, placed inside the directory named by LIBRARYDIR_PATH.
	 */
	public static final String BACKUPSP_FILENAME="spname";
	/**
	 * Directory under the external storage root; the leading dot makes it a hidden folder in
	 * Unix-style listings.
	 */
	public static final String LIBRARYDIR_PATH=".yiqibuylibrarydirpath";
	/**
	 * Shared by every method and replaced on each getInstance call, so the context from the latest
	 * call is the one all later reads and writes use.
	 */
	private static Context sContext;
	private SpUtils(){}
	private static SpUtils mInstance=null;
	public static SpUtils getInstance(Context context){
		// Storing the application context keeps an Activity passed in from being held by this
		// static field after it is destroyed.
		sContext = context.getApplicationContext();
		if(mInstance==null){
			synchronized (SpUtils.class) {
				// Checked again inside the lock so two threads that both passed the first test do
				// not each construct an instance.
				if(mInstance==null){
					mInstance=new SpUtils();
				}
			}
		}
		return mInstance;
	}
	
	/*
	 * 获取所有的值
	 */
	public Map<String,?> getAll(String spName){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		return sp.getAll();
	}
	/*
	 * 存储方法
	 */
	public void put(String key,String value){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		Editor editor=sp.edit();
		editor.putString(key, value);
		// commit blocks until the value is saved, so it is stored before put returns; the other
		// put overloads follow the same pattern.
		editor.commit();
	}
	public void put(String key,int value){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		Editor editor=sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public void put(String key,long value){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		Editor editor=sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	public void put(String key,boolean value){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		Editor editor=sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	public boolean reverse(String key,boolean defValue){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		boolean value=sp.getBoolean(key, defValue);
		// Flips the stored value; a missing key starts from defValue, so reverse("k", false) on an
		// empty store saves and returns true.
		value=(value)?false:true;
		Editor editor=sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
		return value;
	}
	public void put(String key,float value){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		Editor editor=sp.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
 
	/*
	 * 取出方法
	 */
	public int getInt(String key,int defValue){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		// The getters return defValue only when the key is absent; a key stored with another type
		// makes SharedPreferences throw ClassCastException.
		return sp.getInt(key, defValue);
	}
	public long getLong(String key,long defValue){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		return sp.getLong(key, defValue);
	}
	public boolean getBoolean(String key,boolean defValue){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		return sp.getBoolean(key, defValue);
	} 
	public float getFloat(String key,float defValue){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		return sp.getFloat(key, defValue);
	}
	public String getString(String key,String defValue){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		return sp.getString(key, defValue);
	}
	
	/*
	 * 判断是否包含某个键
	 */
	public boolean has(String key){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		return sp.contains(key);
	}
	/*
	 * 删除一项数据信息
	 */
	public void remove(String key){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		// Removing a key that is absent still commits and leaves the store unchanged.
		sp.edit().remove(key).commit();
	}
	
	/**
	 * Serializes the whole preference map as a single object into spFile, overwriting its
	 * contents, and returns true only when the write and the in-try flush both succeed; any
	 * IOException is printed and yields false.
	 */
	private boolean backupSharedPreferencesDataToFile(File spFile){
		ObjectOutputStream output=null;
		FileOutputStream fileOutput=null;
		boolean backupResult=false;
		try {
			/*
			 * 创建对象输出流，将SharedPreferences对象的内容写入到该文件之中
			 */
			fileOutput=new FileOutputStream(spFile);
			output=new ObjectOutputStream(fileOutput);
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
			// getAll returns every entry at once, so each value keeps its Boolean, Integer, Long,
			// Float, String or Set type for restore to dispatch on.
			output.writeObject(sp.getAll());
			// the stream buffers what it writes: a full storage fails here, not as a success
			output.flush();
			backupResult=true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(output!=null){
				try {
					output.flush();
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// a failed flush skips output.close(), so the file is closed here as well
			if(fileOutput!=null){
				try {
					fileOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return backupResult;
	}
	/**
	 * Reads the map written by backupSharedPreferencesDataToFile and writes each entry into the
	 * default preferences in one commit; keys stored now but absent from the backup are kept, and
	 * a key in both takes the backup's value.
	 */
	private boolean restoreSharedPreferencesDataFromFile(File spFile){
		ObjectInputStream input=null;
		FileInputStream fileInput=null;
		boolean restoreResult=false;
		try {
			fileInput=new FileInputStream(spFile);
			input=new ObjectInputStream(fileInput){
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Every class descriptor in the stream, superclasses included, passes through
					// here before loading; a name outside isRestorableClass aborts the read with
					// InvalidClassException, which the IOException handler turns into false before
					// the editor is committed, so no preference changes.
					if(!isRestorableClass(desc.getName())){
						throw new InvalidClassException(desc.getName(), "Unexpected class in preferences backup");
					}
					return super.resolveClass(desc);
				}
			};
			Editor editor=PreferenceManager.getDefaultSharedPreferences(sContext).edit();
			/*
			 * 从文件之中获取SharedPreferences对象中所有的数据信息
			 */
			Map<String,?> entries=(Map<String, ?>) input.readObject();
			Iterator<?> ite=entries.entrySet().iterator(); 
			while(ite.hasNext()){
				Map.Entry<String, ?> entry=(Entry<String, ?>) ite.next();
				Object v=entry.getValue();
				String key=entry.getKey();
				// Dispatch follows the runtime type written by backup; a value of any other type
				// is skipped and its key is left as it was.
				if(v instanceof Boolean){
					editor.putBoolean(key, (Boolean) v);
				}else if(v instanceof Float){
					editor.putFloat(key, (Float) v);
				}else if(v instanceof Integer){
					editor.putInt(key, (Integer) v);
				}else if(v instanceof Long){
					editor.putLong(key, (Long) v);
				}else if(v instanceof String){
					editor.putString(key, ((String)v));
				}else if(v instanceof Set){
					editor.putStringSet(key, (Set<String>) v);
				}
	        } 
			editor.commit();
			restoreResult=true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}finally{
			if(input!=null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// a header that fails to read leaves input null, so the file is closed here
			if(fileInput!=null){
				try {
					fileInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return restoreResult;
	}
	/**
	 * Lists Number because Integer, Long and Float are serialized with Number as their
	 * serializable superclass, whose descriptor is resolved as well; a top-level map or set of any
	 * other class fails the read.
	 */
	private static boolean isRestorableClass(String name){
		return "java.util.HashMap".equals(name)
				|| "java.util.HashSet".equals(name)
				|| "java.lang.String".equals(name)
				|| "java.lang.Boolean".equals(name)
				|| "java.lang.Number".equals(name)
				|| "java.lang.Float".equals(name)
				|| "java.lang.Integer".equals(name)
				|| "java.lang.Long".equals(name);
	}
	/*
	 * 备份sp数据信息
	 */
	public boolean backupSharedPreferencesData(){
		/*
		 * 在sd卡的外置存储上面确定备份目录,不存在则创建
		 */
		File file=new File(android.os.Environment.getExternalStorageDirectory(),LIBRARYDIR_PATH);
		// If mkdirs fails, opening spFile later throws FileNotFoundException and the backup
		// returns false.
		if(!file.exists()){
			file.mkdirs();
		}
		/*
		 * 确定path路径所对应的文件是否存在,如果不存在那么创建这个文件
		 */
		File spFile=new File(file.getPath(), BACKUPSP_FILENAME);
		if(!spFile.exists()){
			try {
				spFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return backupSharedPreferencesDataToFile(spFile);
	}
	/*
	 * 恢复数据信息
	 */
	public boolean restoreSharedPreferencesData(){
		/*
		 * 从sd卡的外置存储上面读取备份文件
		 */
		File file=new File(android.os.Environment.getExternalStorageDirectory(),LIBRARYDIR_PATH);
		// The directory is created even on restore, so a first restore on a device leaves an empty
		// folder and returns false below.
		if(!file.exists()){
			file.mkdirs();
		}
		/*
		 * 确定path路径所对应的文件是否存在,如果存在那么获取这个文件中原有的信息
		 */
		File spFile=new File(file.getPath(), BACKUPSP_FILENAME);
		// With no backup file, restore returns false without touching preferences.
		if(spFile.exists()){
			return restoreSharedPreferencesDataFromFile(spFile);
		}
		return false;
	} 
}
