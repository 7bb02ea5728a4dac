/*
 * Reads and writes whole byte arrays to one file in the app's private files directory, through a
 * lazily created singleton. setContext must be called before read or write, because the path is
 * built from the context's files directory.
 */
package com.fentano.login;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStorage {

	// The file name is the same whatever class name is passed in
	String fileNameFor(String name){
		// Base64 with flag 0 can insert line breaks, so they are stripped to keep the encoded text
		// a single file-name segment.
		String f= Base64.encodeToString(("com.talritia.netsdk.data.Account$User").getBytes(), 0);
		f = f.replaceAll("\r", "").replaceAll("\n", "");
		return context.getFilesDir()+"/netsdk_"+f;
	}

	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	private static FileStorage instance;

	static public FileStorage getInstance(){
		if (instance == null) {
			instance = new FileStorage();
		}
		return instance;
	}

	public byte[] read(Class clazz) {
		try {
			String fileName = fileNameFor(clazz.getName());
			File file = new File(fileName);
			// A missing file returns null, which AccountStore treats as an empty account list.
			if(!file.exists()) {
				return null;
			}

			FileInputStream fis = new FileInputStream(file);
			byte[] b = new byte[fis.available()];
			fis.read(b);
			fis.close();

			return b;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void write(Class clazz,byte[] data) {
		try {
			String fileName = fileNameFor(clazz.getName());
			// Replaces the file's contents on each write. I/O errors are only printed, so the data
			// is dropped.
			FileOutputStream fos = new FileOutputStream(fileName);
			fos.write(data);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
