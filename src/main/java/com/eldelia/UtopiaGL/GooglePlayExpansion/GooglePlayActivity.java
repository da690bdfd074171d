/*
 * Prepares the native file system before startup. PreInitUtopia finds the expansion file under the
 * shared obb folder and measures it. It then passes the app's files and cache directories, plus a
 * path, offset and length for each of two resource sources, to JNILib, and after that registers
 * the activity. The expansion path is built from the package name and the version number that a
 * subclass returns from getAPKCodeVersion.
 */
package com.eldelia.UtopiaGL.GooglePlayExpansion;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.eldelia.UtopiaGL.JNILib;
import com.eldelia.UtopiaGL.UtopiaActivity;

import java.io.File;

public abstract class GooglePlayActivity extends UtopiaActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void PreInitUtopia(){
		String resApkFilePath = GetAPKExpansionFilename(); 
		String uresApkFilePath = GetResAPKFilePath();
		// The whole expansion file is treated as one region that starts at offset 0.
		GoogleEmbeddedFileDescriptor resFileDesc = new GoogleEmbeddedFileDescriptor().invoke(resApkFilePath);
	    EmbeddedFileDescriptor uresFileDesc = new EmbeddedFileDescriptor().invoke("ures0.mp3");
		
		JNILib.utopiaPreInitFileSystemParameters(
				getFilesDir().toString(),
				getCacheDir().toString(),
				resApkFilePath,resFileDesc.getOffset(),resFileDesc.getLength(), 
				uresApkFilePath,uresFileDesc.getOffset(),uresFileDesc.getLength());
		JNILib.utopiaPreInitSetActivity(this);
	}
	
	//--------------------------------------------------------------------------------------------
	//------------------------------------------------------------------------------ Embedded File
	protected class GoogleEmbeddedFileDescriptor{
		private long embeddedFileOffset = 0;
		private long embeddedFileLength = 0;
		public GoogleEmbeddedFileDescriptor(){}
		public long getOffset(){return embeddedFileOffset;}
		public long getLength(){return embeddedFileLength;}
		public GoogleEmbeddedFileDescriptor invoke(String targetFile) {
		    try{
		        File file = new File(targetFile);
		        embeddedFileOffset = 0;
		        // A missing file gets length 0 from File.length instead of an exception, so its
		        // path is still passed on, with length 0.
		        embeddedFileLength = file.length();
		    }
		    catch(Exception e){
		        Log.w("LVLDL", "file: '" + targetFile + "' couldn't be found", e);
		    }
		    return this;
		}
	}
	//------------------------------------------------------------------------------ Embedded File
	//--------------------------------------------------------------------------------------------

	private String GetAPKExpansionFilename() {
		int obb_version = getAPKCodeVersion();
		// For version 12 and package p, this gives <external storage>/Android/obb/p/main.12.p.obb.
		return Environment.getExternalStorageDirectory() + "/Android/obb/" + getPackageName() + "/main." + obb_version + "." + getPackageName() + ".obb";  
	}
	abstract protected int getAPKCodeVersion();
}
