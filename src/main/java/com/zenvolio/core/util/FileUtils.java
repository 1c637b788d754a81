/*
 * Copies bytes to a target path, either from another file or from an app asset, and creates the
 * target's parent folders first. Both methods stream through a fixed buffer and return true after
 * closing both streams. They return false on an IOException or when the source path equals the
 * target path.
 */
package com.zenvolio.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * 将文件从sourceFile复制到targetFile
	 * @param sourceFile 源文件路径
	 * @param targetFile 目标文件路径
	 * @return
	 */
	public static boolean copyFile(String sourceFile ,String targetFile){
		
		File file = new File(sourceFile);
		if(!file.exists()){
			return false;
		}
		
		// Copying a file onto itself is refused because opening the output stream would truncate
		// the source before it could be read.
		if(targetFile.equals(sourceFile)){
			return false;
		}
		
		//创建目标文件所用目录
		String folder=targetFile.substring(0, targetFile.lastIndexOf(File.separator));
		File dir = new File(folder);
		dir.mkdirs();
		
		File target= new File(targetFile);
		try {
			//输入文件流 
			FileInputStream inputStream = new FileInputStream(sourceFile);
			//输出文件流
			FileOutputStream outputStream = new FileOutputStream(target);
			//操作文件缓冲区
			byte[] tempBytes = new byte[1024];
			int tempByteCount = 0;
			//读取数据
			while ((tempByteCount = inputStream.read(tempBytes)) != -1) {
				//写入数据
				outputStream.write(tempBytes, 0, tempByteCount);
			}
			inputStream.close();
			outputStream.close();
			return true;
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * 将assets目录中的文件复制到targetFile
	 * @param ctx 上下文
	 * @param fileSourcePathFromAsset assets目录中文件路径
	 * @param targetFile 目标文件路径
	 * @return
	 */
	public static boolean copyFileFromAssets(Context ctx , 
			String fileSourcePathFromAsset ,String targetFile){
		
		//逻辑检查
		if(targetFile.equals(fileSourcePathFromAsset)){
			LogUtils.e("FileUtils" , "copyFileFromAssets, source file path equals target file path.");
			return false;
		}
		
		//创建目标文件所用目录
		String folder=targetFile.substring(0, targetFile.lastIndexOf(File.separator));
		File dir = new File(folder);
		if(!dir.exists() || !dir.isDirectory())
			dir.mkdirs();
		
		File target= new File(targetFile);
		try {
			//输入文件流 
			InputStream inputStream = ctx.getAssets().open(fileSourcePathFromAsset);
			//输出文件流
			FileOutputStream outputStream = new FileOutputStream(target);
			//操作文件缓冲区
			byte[] tempBytes = new byte[4096];
			int tempByteCount = 0;
			//读取数据
			while ((tempByteCount = inputStream.read(tempBytes)) != -1) {
				//写入数据
				outputStream.write(tempBytes, 0, tempByteCount);
			}
			inputStream.close();
			outputStream.close();
			return true;
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
		return false;
	}
}
