/*
 * Lists storage volumes with their path, label, removable and emulated flags, free space and
 * writability. From API 23 with a context the list comes from the app's external files
 * directories; otherwise the hidden mount service is read by reflection. If nothing usable is
 * found, a single entry for /storage/emulated/0 is returned. It also moves files or folder trees
 * by copy then delete, and deletes directory trees that hold no files.
 */
package com.galredor.podcast;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageUtils {

	/**
	 * Without a context, volume labels are left null and the reflection path is used on every API
	 * level.
	 */
	public static StorageVolume[] getStorageVolumes() {
		return getStorageVolumes(null, false);
	}
	
	public static StorageVolume[] getStorageVolumes(Context context) {
	    return getStorageVolumes(context, true);
	}
	
	/**
	 * Lists the mounted storage volumes through the hidden mount service.
	 *
	 * @param context used to resolve volume labels; labels are skipped when null
	 * @param writeRequired skip volumes that can't be written
	 */
	@SuppressLint("NewApi")
	public static StorageVolume[] getStorageVolumes(Context context, boolean writeRequired) {
			// From API 23 volumes come from getExternalFilesDirs when there is a context, and
			// writeRequired is not applied.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null){
				return getExternalStorageVolumes(context);
			}

		    ArrayList<StorageVolume> validVolumes = new ArrayList<StorageVolume>();
		    try {
		    	// Hidden platform classes are reached by reflection:
		    	// ServiceManager.getService("mount") returns a binder, which
		    	// IMountService.Stub.asInterface turns into a callable service.
		    	Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);

				Method asInterface = Class.forName("android.os.storage.IMountService$Stub").getMethod("asInterface", IBinder.class);

				Object mountService = invokeHidden(getService, null, "mount");
				
		        // No mount service means the reflection path can't list volumes, so the single
		        // default entry is returned at once.
		        if (mountService == null)
		        {
		    		File file = new File("/storage/emulated/0");
		    		validVolumes.add(new StorageVolume("/storage/emulated/0", "SDcard", false, true, file.getFreeSpace(), file.canWrite()));
			        return validVolumes.toArray(new StorageVolume[validVolumes.size()]);
		        }

				mountService = invokeHidden(asInterface, null, mountService);
				Method method = mountService.getClass().getMethod("getVolumeList");

		        Parcelable[] vols = (Parcelable[]) invokeHidden(method, mountService);

				Method getPath = Class.forName("android.os.storage.StorageVolume").getMethod("getPath");

				Method getDescription;
				Object[] descriptionArgs = null;
					// From Jelly Bean, StorageVolume.getDescription takes a Context, so the
					// argument array differs by API level.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
						getDescription = Class.forName("android.os.storage.StorageVolume").getMethod("getDescription", Context.class);
						descriptionArgs = new Object[] {context};
					}else{
						getDescription = Class.forName("android.os.storage.StorageVolume").getMethod("getDescription");
						descriptionArgs = null;
				}


				Method isRemoveable = Class.forName("android.os.storage.StorageVolume").getMethod("isRemovable");
				Method isEmulated = Class.forName("android.os.storage.StorageVolume").getMethod("isEmulated");

				// A volume is kept only if its path exists, is a directory and is readable, and
				// also writable when writeRequired is set; every rejection is logged with its
				// reason.
				for (Parcelable vol : vols) {
					
					String path = (String) invokeHidden(getPath, vol);
					String  description = null;
					if(context != null){
						description  = (String) invokeHidden(getDescription, vol, descriptionArgs);
					}

					// Unboxing throws NullPointerException if invokeHidden returned null; it is caught
					// below like a reflection failure.
					boolean removeable = (Boolean) invokeHidden(isRemoveable, vol);
					boolean emulated = (Boolean) invokeHidden(isEmulated, vol);
					File file= new File(path);
				    if (!file.exists()) {
					    Log.i("StorageUtils", "File  not exists: " + path);
				    } else if (!file.isDirectory()) {
					    Log.i("StorageUtils", "File is not a directory: " + path);
				    } else if (!file.canRead()) {
					    Log.i("StorageUtils", "File can't read: " + path);
				    } else if (!file.canWrite() && writeRequired) {
					    Log.i("StorageUtils", "File can't write: " + path);
				    } else {
						    Log.i("StorageUtils", "bytesAvailable:" + file.getFreeSpace()+" path"+path);
						    // Free space and writability are read at the moment of listing.
						    validVolumes.add(new StorageVolume(path, description, removeable, emulated, file.getFreeSpace(), file.canWrite()));
				    }
				}

				Log.i("StorageUtils", "volumes length:" + vols.length +"list size:" + validVolumes.size());
				return validVolumes.toArray(new StorageVolume[validVolumes.size()]);

			} catch (NoSuchMethodException e) {

				e.printStackTrace();

			} catch (ClassNotFoundException e) {

				e.printStackTrace();

			} catch (NullPointerException e) {

				e.printStackTrace();

			}
			
		    // Reached after a caught failure; an empty list then gets the same default
		    // /storage/emulated/0 entry.
		    if (validVolumes.size() == 0)
		    {
		    	File file = new File("/storage/emulated/0");
		    	validVolumes.add(new StorageVolume("/storage/emulated/0", "SDcard", false, true, file.getFreeSpace(), file.canWrite()));
		    }
		    return validVolumes.toArray(new StorageVolume[validVolumes.size()]);

	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static StorageVolume[] getExternalStorageVolumes(Context c){
		ArrayList<StorageVolume> validVolumes = new ArrayList<StorageVolume>();
		File[] externalFiles = c.getExternalFilesDirs(null);
		for(File externalFile : externalFiles){
			// A volume that is not mounted gives a null entry.
			if(externalFile == null) continue;
			File file = new File(externalFile.getAbsolutePath());
			// The root is the part of the path before "/Android/data/"; e.g.
			// "/storage/sdcard1/Android/data/pkg/files" gives "/storage/sdcard1".
			String volumeRoot = externalFile.getAbsolutePath().substring(0, externalFile.getAbsolutePath().indexOf("/Android/data/"));
			Log.i("StorageUtils", volumeRoot + "### external file:" + externalFile.getAbsolutePath());
			validVolumes.add(new StorageVolume(volumeRoot, volumeRoot , Environment.isExternalStorageRemovable(externalFile), 
					Environment.isExternalStorageEmulated(externalFile), file.getFreeSpace(), true));
		}
		return  validVolumes.toArray(new StorageVolume[validVolumes.size()]);
	}
	
	

    /**
     * Any exception from the call is logged and turned into null, so callers get null both on
     * failure and on a real null result.
     */
    private static Object invokeHidden(Method m, Object subject, Object... params) {

        try {

            return m.invoke(subject, params);

        } catch (Exception e) {

            Log.e("StorageUtils", "Exception", e);

        }

        return null;

    }

	/**
	 * Moves a file or a whole tree by copying, then deleting each source file; source directories
	 * themselves are left in place.
	 */
	public static void  moveFile(File src, File target) throws IOException {
        // Moving a path onto itself does nothing, which also keeps the copy below from truncating
        // the source it reads.
        if (src.getAbsolutePath().equals(target.getAbsolutePath()))
        {
            Log.i("StorageUtils", "move file same location:" + src);
            return;
        }

		// Directories are handled depth first: the target folder is created, then each child moves
		// to the same name under it.
		if (src.isDirectory()) { 
			if (!target.exists()) {
				target.mkdirs();
			}
	        
	        String[] children = src.list();
	        Log.i("StorageUtils", " children.length:" + children.length);
	        for (int i = 0; i < children.length; i++) {  
	        	Log.i("StorageUtils", " copy file:" + src + " target:" + target + "  children[i]:" + children[i]);
	             
	        	moveFile(new File(src, children[i]), new File(target, children[i]));  
	        }  
	    }  
	    else { 
			InputStream in = null;
			OutputStream out = null;

			if (!target.getParentFile().exists())
				target.getParentFile().mkdirs();
			// Makes sure the target file exists; FileOutputStream then truncates it, so an
			// existing target is overwritten.
			target.createNewFile();
			
        byte[] buf = new byte[1024]; 

       
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(target);
			   
			int len; 
	          
			// Copies in 1024-byte chunks until read signals the end with -1.
			while ((len = in.read(buf)) > 0) { 
			    	
				out.write(buf, 0, len);

			 }
			in.close();
			out.close();
			// The source is deleted only after both streams close without error; the delete result
			// is only logged.
			Log.i("StorageUtils", src.delete() + " file copied:" + src + " target:" + target);

              	
		} catch (IOException e) {   
		    Log.w("StorageUtils", " copy file exception"+ " source:"+ src+" target:" 
		                           + target);
		    Crashlytics.log(Log.WARN, "StorageUtils", " copy file exception"+ " source:"+ src+" target:" 
                   + target);
		    // On a copy error the source is kept, the streams are closed and the exception is
		    // rethrown to the caller.
		    if (in != null) in.close();
		    if (out != null) out.close();
		    throw e;
		}  
	    }  
	}
	
    /**
     * Deletes, depth first, every directory under target and target itself when they hold no files
     * at any depth.
     */
    public static void deleteEmptyDirs(File target) {
        if (target.exists() && target.isDirectory()) {
            boolean isEmpty=true;

            File[] children = target.listFiles();

            if (children == null || children.length == 0)
            {
                boolean res = target.delete();
                Log.i("StorageUtils", "children is null delete " + target.getAbsolutePath() + " " + res);
            }
            else {
                 // Subdirectories are pruned first; a plain file directly inside marks this
                 // directory as not empty.
                 for (File child : children) {
                     if (child.isDirectory()) {
                         deleteEmptyDirs(child);
                     }
                     else {
                        Log.i("StorageUtils", " is not empty, child:" + child.getAbsolutePath());
                        isEmpty = false;
                     }
                 }
            }

            if (isEmpty)
            {
                  // The listing is read again because pruned subdirectories are gone while a
                  // subdirectory holding files remains; e.g. with a/b empty and a/c/x.mp3, b is
                  // deleted, c is kept, and a is kept because it still lists c.
                  children = target.listFiles();
                  if (children != null && children.length != 0)
                  {
                      Log.i("StorageUtils", "check2 child is not null");
                  }
                  else {
                      target.delete();
                      Log.i("StorageUtils", "check2 delete:" + target.getAbsolutePath());
                  }
             }
        }
        else {
            Log.i("StorageUtils", "!target.exists !target.isDirectory()");
        }
    }
}
